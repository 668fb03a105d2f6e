// Stand-in for the UMeng social SDK (com.umeng.socialize.controller.UMSocialService): sign-in and
// sharing through social platforms are not rebuilt here.
// - Sign-in (doOauthVerify) completes with the account that the system property hiker.sns.account
//   names, read at call time: "uid:token" (a value without ':' is the uid and also the token);
//   hiker.sns.name gives the account's screen name (the uid when unset). Without the property the
//   sign-in answers as cancelled. getPlatformInfo then answers 200 with uid and screen_name for a
//   platform signed in to, and STATUS_NOT_AUTHORIZED otherwise; deleteOauth forgets the sign-in.
// - Sharing (postShare) sends nothing and answers STATUS_NOT_SHARED.
// Every answer reaches its listener before the call returns.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_NOT_AUTHORIZED = -101;
    public static final int STATUS_NOT_SHARED = -102;

    private final SocializeEntity mEntity;
    private final Map<SHARE_MEDIA, String[]> mSignedIn = new HashMap<SHARE_MEDIA, String[]>();
    private String mShareContent;
    private UMImage mShareMedia;

    UMSocialService(String descriptor) {
        mEntity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void setShareMedia(UMImage media) {
        mShareMedia = media;
    }

    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, STATUS_NOT_SHARED, mEntity);
        }
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        String account = System.getProperty("hiker.sns.account");
        if (account == null || account.length() == 0) {
            listener.onCancel(platform);
            return;
        }
        int colon = account.indexOf(':');
        String uid = colon < 0 ? account : account.substring(0, colon);
        String token = colon < 0 ? account : account.substring(colon + 1);
        synchronized (mSignedIn) {
            mSignedIn.put(platform, new String[] {
                    uid, System.getProperty("hiker.sns.name", uid)
            });
        }
        Bundle value = new Bundle();
        value.putString("uid", uid);
        value.putString("access_token", token);
        listener.onComplete(value, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        String[] account;
        synchronized (mSignedIn) {
            account = mSignedIn.get(platform);
        }
        listener.onStart();
        if (account == null) {
            listener.onComplete(STATUS_NOT_AUTHORIZED, null);
            return;
        }
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("uid", account[0]);
        info.put("screen_name", account[1]);
        listener.onComplete(STATUS_SUCCESS, info);
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        synchronized (mSignedIn) {
            mSignedIn.remove(platform);
        }
        if (listener != null) {
            listener.onStart();
            listener.onComplete(STATUS_SUCCESS, mEntity);
        }
    }
}
