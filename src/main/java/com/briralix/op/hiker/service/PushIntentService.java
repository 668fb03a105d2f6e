/*
 * Opens the right screen when a push notification is tapped. onHandleIntent reads the serialized
 * payload, push id, type code and notification id from the intent. If both the type and the
 * notification id are present, it calls jumpToActivity when a payload exists and reports the push
 * as read through RegisterManager. jumpToActivity maps the type code to an Activity, fills that
 * screen's extras from the payload, logs a click event through UMengUtil for most types, and
 * starts the Activity in a new task. The advertisement type first fetches the ad's details from
 * the API to choose a picture.
 */
package com.briralix.op.hiker.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.http.collector.model.NotifactionListActionDataInfo;
import com.briralix.op.hiker.model.Advertisement;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.AdvertismentActivity;
import com.briralix.op.hiker.ui.profile.MessageActivity;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailRecommendActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.UMengUtil;
import com.tuisongbao.android.register.RegisterManager;

public class PushIntentService extends IntentService {
    private static final String TAG_NAME = PushIntentService.class.getSimpleName();

    /**
     * Keys for the extras read from the incoming intent; the notification id is read as a long.
     */
    public static final String KEY_PUSH_ID = "com_pushyun_nid";
    public static final String IS_PUSH_PASSTHROUTH = "1";
    public static final String KEY_PUSH_PASSTHROUTH = "notification_passthrough";
    public static final String KEY_DATA = "data";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TYPE = "type";
    public static final String KEY_NOTIFICATION_ID = "notificationId";

    /**
     * Type codes carried in the KEY_TYPE extra. Codes 11 to 17, and any code not listed, open
     * MessageActivity in the switch below.
     */
    private static final int MSG_TYPE_ACTIVITY = 0;

    private static final int MSG_TYPE_ACTIVITY_REPLY = 1;

    private static final int MSG_TYPE_LOG_REPLY = 2;

    private static final int MSG_TYPE_PHOTO_REPLY = 3;

    private static final int MSG_TYPE_LOG = 4;

    private static final int MSG_TYPE_ADVERTISE = 5;

    private static final int MSG_TYPE_ACTIVITY_ADVERTISE = 6;

    private static final int MSG_TYPE_TRAIL = 7;

    private static final int MSG_TYPE_SPECIAL = 8;

    private static final int MSG_TYPE_ACTIVITY_REG = 9;

    public PushIntentService() {
        super(TAG_NAME);
    }

    /**
     * IntentService runs this on a worker thread, so the advertisement API call reached from here
     * runs off the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();

        if (context != null) {

            NotifactionListActionDataInfo data = (NotifactionListActionDataInfo) intent
                    .getSerializableExtra(KEY_DATA);
            String pushId = intent.getStringExtra(KEY_PUSH_ID);
            // -1 is the default for a missing extra; without a type nothing happens, not even the
            // read report.
            int type = intent.getIntExtra(KEY_TYPE, -1);
            if (type != -1) {
                long notificationId = intent.getLongExtra(KEY_NOTIFICATION_ID, -1);
                // The push is reported as read whenever a type and a notification id are present,
                // even if the payload is missing and no screen opens.
                if (notificationId != -1) {
                    if (data != null) {
                        // The service itself is passed as the context; starting an Activity from
                        // it needs the NEW_TASK flag added at the end of jumpToActivity.
                        jumpToActivity(this, data, pushId, type, notificationId);
                    }
                    RegisterManager.notificationRead(pushId);
                }
            }

        }
    }

    /**
     * Every payload field is read before the switch, so data must be non-null. For type 5 the
     * method waits on an API request on the calling thread before it starts the Activity.
     */
    public static void jumpToActivity(Context context, NotifactionListActionDataInfo data,
            String pushId,
            int type, long notificationId) {
        Intent intentNotify = null;// separate types of notifications to
                                   // activity

        long activityId = data.getActivity_id();
        long trailId = data.getTrail_id();
        long logId = data.getLogs_id();
        data.getPicture_id();
        long advertisementId = data.getAdvertisement_id();
        long specialId = data.getSpecial_id();
        String dataTitle = data.getTitle();
        String url = data.getUrl();

        switch (type) {
            // Activity detail, marked with source type 9 and the notification id so the detail
            // screen knows it was opened from a push.
            case MSG_TYPE_ACTIVITY:
                intentNotify = new Intent(context,
                        ActivitySearchDetailActivity.class);
                intentNotify.putExtra("activityId", activityId);
                intentNotify.putExtra("activityName", dataTitle);
                intentNotify.putExtra(
                        "com.briralix.hiker.activity.detail.from.type",
                        9);
                intentNotify.putExtra(
                        "com.briralix.hiker.activity.detail.notify_id",
                        notificationId);

                UMengUtil.sendNotificationClickEvent(context,
                        "想去的活动", dataTitle);
                break;

            // Reply-type notifications all open MessageActivity with is_from_notify set; they
            // differ only in the event label logged.
            case MSG_TYPE_ACTIVITY_REPLY:
                // activity reply
                intentNotify = new Intent(context, MessageActivity.class);
                intentNotify.putExtra("is_from_notify", true);
                UMengUtil.sendNotificationClickEvent(context,
                        "活动回复", dataTitle);
                break;
            case MSG_TYPE_LOG_REPLY:
                // log reply
                intentNotify = new Intent(context, MessageActivity.class);
                intentNotify.putExtra("is_from_notify", true);
                UMengUtil.sendNotificationClickEvent(context,
                        "日志回复", dataTitle);
                break;
            // Photo replies open the message list without logging a click event.
            case MSG_TYPE_PHOTO_REPLY:
                // photo reply
                intentNotify = new Intent(context, MessageActivity.class);
                intentNotify.putExtra("is_from_notify", true);
                break;
            // The travelog wall gets the log id as album_id, the trail id, the notification id,
            // and source type 3.
            case MSG_TYPE_LOG:
                intentNotify = new Intent(context, TravelogWallActivity.class);
                intentNotify.putExtra(
                        "TRAVELOGNAME",
                        dataTitle);
                intentNotify.putExtra(
                        "album_id", logId);
                intentNotify.putExtra(
                        "trail_id", trailId);
                intentNotify
                        .putExtra(
                                "com.briralix.ihiking.trave.log.is.from.notify",
                                true);
                intentNotify.putExtra("com.briralix.ihiking.trave.log.notify.id",
                        notificationId);
                intentNotify.putExtra(
                        "com.briralix.hiker.trave.log.from.type",
                        3);

                UMengUtil.sendNotificationClickEvent(context,
                        "日志", dataTitle);
                break;
            // Advertisement: title, URL and id come from the payload; the picture extra is only
            // set when the ad details request succeeds.
            case MSG_TYPE_ADVERTISE:
                intentNotify = new Intent(context, AdvertismentActivity.class);
                intentNotify.putExtra("AdvertismentTitle",
                        dataTitle);
                intentNotify.putExtra("AdvertismentUrl",
                        url);
                intentNotify.putExtra("AdvertismentID",
                        advertisementId);
                NetResult<Advertisement> netResult = APIManager.getInstance().getAdvertisementInfo(
                        advertisementId);
                if (netResult.isSuccess()) {
                    Advertisement ad = netResult.getObject();
                    // The share picture is preferred; when it is empty the ad's picture URL is
                    // used.
                    if(StrUtils.isEmpty(ad.getSharePic())){
                        intentNotify.putExtra("AdvertismentPicture",
                                netResult.getObject().getPictureUrl());
                    }else {
                        intentNotify.putExtra("AdvertismentPicture",
                                netResult.getObject().getSharePic());
                    }
                }
                intentNotify.putExtra(
                        "com.briralix.ihiking.advertisement.is.from.notify",
                        true);
                intentNotify.putExtra(
                        "com.briralix.ihiking.advertisement.notify.id",
                        notificationId);
                UMengUtil.sendNotificationClickEvent(context,
                        "广告", dataTitle);
                break;

            // Same screen and extras as MSG_TYPE_ACTIVITY; only the logged event label differs.
            case MSG_TYPE_ACTIVITY_ADVERTISE:
                // activity type
                intentNotify = new Intent(context,
                        ActivitySearchDetailActivity.class);
                intentNotify.putExtra("activityId", activityId);
                intentNotify.putExtra("activityName", dataTitle);
                intentNotify.putExtra(
                        "com.briralix.hiker.activity.detail.from.type",
                        9);
                intentNotify.putExtra(
                        "com.briralix.hiker.activity.detail.notify_id",
                        notificationId);
                UMengUtil.sendNotificationClickEvent(context,
                        "活动", dataTitle);

                break;
            // Trail detail, keyed by the payload's trail id, with source type 3 and the
            // notification id.
            case MSG_TYPE_TRAIL:
                // trail
                intentNotify = new Intent(context, TrailDetailActivity.class);
                intentNotify.putExtra("TrailDetailActivity_id", trailId);
                intentNotify.putExtra("TrailDetailActivity_name", dataTitle);
                intentNotify.putExtra(
                        "com.briralix.hiker.TrailDetailActivity.is.from.notify",
                        true);
                intentNotify.putExtra(
                        "com.briralix.hiker.TrailDetailActivity.notify_id",
                        notificationId);
                intentNotify.putExtra(
                        "com.briralix.hiker.trave.from.type",
                        3);
                UMengUtil.sendNotificationClickEvent(context,
                        "路线", dataTitle);

                break;
            // A special topic opens the trail recommendation list using the payload's special id
            // and title.
            case MSG_TYPE_SPECIAL:
                intentNotify = new Intent(context, TrailRecommendActivity.class);
                intentNotify.putExtra("com.briralix.op.hiker.trail.recommend.name", dataTitle);
                intentNotify.putExtra("com.briralix.op.hiker.trail.recommend.id", specialId);
                intentNotify.putExtra(
                        "com.briralix.op.hiker.trail.recommend.is.from.notify", true);
                intentNotify.putExtra(
                        "com.briralix.op.hiker.trail.recommend.notify.id",
                        notificationId);
                UMengUtil.sendNotificationClickEvent(context,
                        "路线专题", dataTitle);
                break;
            case MSG_TYPE_ACTIVITY_REG:
                // activity registration
                intentNotify = new Intent(context, MessageActivity.class);
                intentNotify.putExtra("is_from_notify", true);
                UMengUtil.sendNotificationClickEvent(context, "报名活动",
                        dataTitle);
                break;

            // Unnamed codes 11 to 17 all open MessageActivity; only 13 and 15 log an event, with
            // the same label as MSG_TYPE_LOG_REPLY.
            case 11:
                intentNotify = new Intent(context, MessageActivity.class);
                intentNotify.putExtra("is_from_notify", true);
                break;

            case 12:
                intentNotify = new Intent(context, MessageActivity.class);
                intentNotify.putExtra("is_from_notify", true);
                break;

            case 13:
                // log reply
                intentNotify = new Intent(context, MessageActivity.class);
                intentNotify.putExtra("is_from_notify", true);
                UMengUtil.sendNotificationClickEvent(context,
                        "日志回复", dataTitle);
                break;

            case 14:
                intentNotify = new Intent(context, MessageActivity.class);
                intentNotify.putExtra("is_from_notify", true);
                break;

            case 15:
                intentNotify = new Intent(context, MessageActivity.class);
                intentNotify.putExtra("is_from_notify", true);
                UMengUtil.sendNotificationClickEvent(context,
                        "日志回复", dataTitle);
                break;

            case 16:
                intentNotify = new Intent(context, MessageActivity.class);
                intentNotify.putExtra("is_from_notify", true);
                break;

            case 17:
                intentNotify = new Intent(context, MessageActivity.class);
                intentNotify.putExtra("is_from_notify", true);
                break;

            // Any other code still opens the message list, so a tap always leads to some screen.
            default:
                intentNotify = new Intent(context, MessageActivity.class);
                intentNotify.putExtra("is_from_notify", true);
                break;

        }

        // Every branch of the switch, default included, assigns intentNotify, so this block always
        // runs.
        if (intentNotify != null) {
            // NEW_TASK is required when starting an Activity from a non-Activity context;
            // BROUGHT_TO_FRONT reuses an existing task that holds the target.
            intentNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(intentNotify);
        }
    }
}
