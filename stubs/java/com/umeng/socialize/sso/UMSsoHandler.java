// Stand-in for the UMeng social SDK (com.umeng.socialize.sso.UMSsoHandler): a platform's handler,
// added to the SDK's shared config. Signing in through a platform's app is not rebuilt, so there is
// no platform answer to take back.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private final SHARE_MEDIA mPlatform;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        mPlatform = platform;
    }

    /** The activity request code of this platform's sign-in. */
    public int getRequestCode() {
        return 0x5500 + mPlatform.ordinal();
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
