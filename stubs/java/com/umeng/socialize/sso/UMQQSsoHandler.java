// Stand-in for the UMeng social SDK (com.umeng.socialize.sso.UMQQSsoHandler): the QQ handler, with
// the app's QQ id and key.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

    final String mAppId;
    final String mAppKey;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        this(SHARE_MEDIA.QQ, appId, appKey);
    }

    UMQQSsoHandler(SHARE_MEDIA platform, String appId, String appKey) {
        super(platform);
        mAppId = appId;
        mAppKey = appKey;
    }
}
