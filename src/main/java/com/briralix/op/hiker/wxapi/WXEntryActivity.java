package com.briralix.op.hiker.wxapi;

import com.briralix.op.hiker.HiKingApp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    /**
     * <pre>
     * Before invoke WeChat client to perform authentication or sharing , need
     * invoke this method to check whether WeChat support API for current WeChat client.
     * </pre>
     * 
     * @return
     * 
     *         true : curent WeChat Client have installed and supports the API<br>
     *         false : current WeChat Client not installed or does not support the API
     */
    public static boolean isAccess() {
        // A new API handle is created on each call and nothing is cached between checks.
        IWXAPI api = WXAPIFactory.createWXAPI(HiKingApp.getContext(),
                "YOUR_WECHAT_APP_ID");
        boolean isWXAppInstalled = api.isWXAppInstalled();
        boolean isWXAppSupportAPI;
        // The support check is only made when WeChat is installed. Otherwise the result is false
        // without asking.
        if (isWXAppInstalled) {
            isWXAppSupportAPI = api.isWXAppSupportAPI();
            return isWXAppInstalled && isWXAppSupportAPI;
        } else {
            return false;
        }
    }
}
