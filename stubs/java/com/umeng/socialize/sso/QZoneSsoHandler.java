// Stand-in for the UMeng social SDK (com.umeng.socialize.sso.QZoneSsoHandler): the QZone handler,
// with the app's QQ id and key.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMQQSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(SHARE_MEDIA.QZONE, appId, appKey);
    }
}
