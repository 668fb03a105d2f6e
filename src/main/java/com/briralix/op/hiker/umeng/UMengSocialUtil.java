package com.briralix.op.hiker.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import com.briralix.op.hiker.umeng.model.SnsInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParser;

/**
 * The app's one door to the social SDK: sharing, platform sign-in and sign-out. Platforms are
 * named by the codes below; their app ids come from an asset read once by init, shaped as
 * 
 * <pre>
 * &lt;sns_app_config&gt;
 *     &lt;platform name="weibo" app_id="..." app_key="..." /&gt;
 *     &lt;platform name="qq" app_id="..." app_key="..." /&gt;
 *     &lt;platform name="qzone" app_id="..." app_key="..." /&gt;
 *     &lt;platform name="wechat_friend" app_id="..." app_secret="..." /&gt;
 *     &lt;platform name="wechat_friend_circle" app_id="..." app_secret="..." /&gt;
 * &lt;/sns_app_config&gt;
 * </pre>
 */
public class UMengSocialUtil {

    private static final String TAG = "UMengSocialUtil";

    public static final int PLATFORM_SINA = 1000;

    public static final int PLATFORM_QZONE = 1002;

    public static final int PLATFORM_WEIXIN = 1003;

    public static final int PLATFORM_WEIXIN_CIRCLE = 1004;

    public static final int PLATFORM_QQ = 1005;

    /** Status code the SDK reports for a finished request. */
    public static final int STATUS_SUCCESS = 200;

    private static final String DESCRIPTOR = "com.umeng.share";

    /** Attributes of each platform element of the config asset, keyed by platform name. */
    private static final Map<String, Map<String, String>> sConfig = new HashMap<String, Map<String, String>>();

    private static UMSocialService sController;

    public interface UMengShareListener {
        public void onStart();

        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }

    public interface UMengLogoutListener {
        public void onStart();

        public void onComplete(int status, SocializeEntity entity);
    }

    public interface UMengOauthListener {
        public void onStart(SHARE_MEDIA platform);

        public void onComplete(Bundle value, SHARE_MEDIA platform);

        public void onError(SocializeException e, SHARE_MEDIA platform);

        public void onCancel(SHARE_MEDIA platform);
    }

    public interface UMengDataListener {
        public void onStart();

        public void onComplete(int status, Map<String, Object> info);
    }

    /**
     * Reads the platform settings from the given asset and creates the SDK controller. A missing
     * or broken asset leaves every platform without app ids.
     */
    public static void init(Context context, String configAsset) {
        sConfig.clear();
        InputStream in = null;
        try {
            in = context.getAssets().open(configAsset);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "platform".equals(parser.getName())) {
                    Map<String, String> attrs = new HashMap<String, String>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    if (attrs.get("name") != null) {
                        sConfig.put(attrs.get("name"), attrs);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + configAsset, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
        sController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
    }

    private static UMSocialService getController() {
        if (sController == null) {
            sController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
        }
        return sController;
    }

    /** The setting of a platform, or "" when the config has none. */
    private static String config(String platform, String key) {
        Map<String, String> attrs = sConfig.get(platform);
        String value = attrs == null ? null : attrs.get(key);
        return value == null ? "" : value;
    }

    public static SHARE_MEDIA toShareMedia(int platform) {
        switch (platform) {
            case PLATFORM_SINA:
                return SHARE_MEDIA.SINA;
            case PLATFORM_QZONE:
                return SHARE_MEDIA.QZONE;
            case PLATFORM_WEIXIN:
                return SHARE_MEDIA.WEIXIN;
            case PLATFORM_WEIXIN_CIRCLE:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case PLATFORM_QQ:
                return SHARE_MEDIA.QQ;
            default:
                return null;
        }
    }

    /**
     * Registers the platform's handler with its app ids before a share or a sign-in. QQ and
     * QZone handlers need the activity in front.
     */
    private static void addPlatform(Context context, SHARE_MEDIA media) {
        if (media == SHARE_MEDIA.SINA) {
            getController().getConfig().setSsoHandler(new SinaSsoHandler());
        } else if (media == SHARE_MEDIA.WEIXIN) {
            new UMWXHandler(context, config("wechat_friend", "app_id"), config("wechat_friend", "app_secret"))
                    .addToSocialSDK();
        } else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            UMWXHandler handler = new UMWXHandler(context, config("wechat_friend_circle", "app_id"),
                    config("wechat_friend_circle", "app_secret"));
            handler.setToCircle(true);
            handler.addToSocialSDK();
        } else if (media == SHARE_MEDIA.QQ && context instanceof Activity) {
            new UMQQSsoHandler((Activity) context, config("qq", "app_id"), config("qq", "app_key")).addToSocialSDK();
        } else if (media == SHARE_MEDIA.QZONE && context instanceof Activity) {
            new QZoneSsoHandler((Activity) context, config("qzone", "app_id"), config("qzone", "app_key"))
                    .addToSocialSDK();
        }
    }

    /**
     * Shares the content to one platform. Weibo takes the text alone (callers put the link in
     * it); the other platforms show the title and open the link. An unknown code shares nothing.
     */
    public static void shareContent(Activity activity, int platform, SnsInfo info,
            final UMengShareListener listener) {
        SHARE_MEDIA media = toShareMedia(platform);
        if (media == null || info == null) {
            Log.w(TAG, "nothing to share to platform " + platform);
            return;
        }
        addPlatform(activity, media);
        UMSocialService controller = getController();

        UMImage image = null;
        if (info.mBitmap != null) {
            image = new UMImage(activity, info.mBitmap);
        } else if (info.mImage != null && info.mImage.length() > 0) {
            image = new UMImage(activity, info.mImage);
        }
        if (image != null && media != SHARE_MEDIA.SINA) {
            image.setTitle(info.mTitle);
            image.setTargetUrl(info.mLink);
        }
        controller.setShareContent(info.mContent);
        controller.setShareMedia(image);

        controller.postShare(activity, media, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (listener != null) {
                    listener.onComplete(platform, eCode, entity);
                }
            }
        });
    }

    /**
     * Asks the platform to authorize this app. The result bundle holds uid and access_token (or
     * access_key).
     */
    public static void doOauthVerify(Context context, int platform, final UMengOauthListener listener) {
        SHARE_MEDIA media = toShareMedia(platform);
        if (media == null) {
            Log.w(TAG, "unknown platform " + platform);
            return;
        }
        addPlatform(context, media);
        getController().doOauthVerify(context, media, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                listener.onStart(platform);
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                listener.onComplete(value, platform);
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                listener.onError(e, platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                listener.onCancel(platform);
            }
        });
    }

    /**
     * Fetches the authorized user's information from the platform; see UserInfo for the keys.
     */
    public static void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMengDataListener listener) {
        getController().getPlatformInfo(context, platform, new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                listener.onComplete(status, info);
            }
        });
    }

    /**
     * Removes the authorization of every platform. The listener hears onStart once, and
     * onComplete once all platforms have answered, with the first failing status, or 200.
     */
    public static void logoutSnsAccount(Context context, final UMengLogoutListener listener) {
        final SHARE_MEDIA[] platforms = {
                SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ
        };
        final AtomicInteger left = new AtomicInteger(platforms.length);
        final int[] result = {
            STATUS_SUCCESS
        };
        if (listener != null) {
            listener.onStart();
        }
        for (SHARE_MEDIA media : platforms) {
            getController().deleteOauth(context, media, new SocializeListeners.SocializeClientListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int status, SocializeEntity entity) {
                    synchronized (result) {
                        if (status != STATUS_SUCCESS && result[0] == STATUS_SUCCESS) {
                            result[0] = status;
                        }
                    }
                    if (left.decrementAndGet() == 0 && listener != null) {
                        listener.onComplete(result[0], entity);
                    }
                }
            });
        }
    }

    /**
     * Hands an activity result to the platform handler that started it, so a sign-in made in the
     * platform's app reaches its listener.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler handler = getController().getConfig().getSsoHandler(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
