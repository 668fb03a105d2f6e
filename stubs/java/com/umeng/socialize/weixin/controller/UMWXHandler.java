// Stand-in for the UMeng social SDK (com.umeng.socialize.weixin.controller.UMWXHandler): the WeChat
// handler, for friends or, with setToCircle(true), for the friends' circle.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    final String mAppId;
    final String mAppSecret;
    private boolean mToCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(SHARE_MEDIA.WEIXIN);
        mAppId = appId;
        mAppSecret = appSecret;
    }

    public void setToCircle(boolean toCircle) {
        mToCircle = toCircle;
    }

    @Override
    public int getRequestCode() {
        return mToCircle ? super.getRequestCode() + 0x10 : super.getRequestCode();
    }
}
