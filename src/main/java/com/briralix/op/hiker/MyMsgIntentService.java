/*
 * Receives push messages through the push SDK's base service and turns each one into either a
 * system notification, a direct screen jump or only a tip refresh. onMessageDelivered keeps the
 * context and passes the raw map to initNotifyData. initNotifyData parses the payload into
 * collector, action and data models. It then picks a display rule by message type and packs the
 * data into a PushIntentService intent, which sendNotification wraps in a PendingIntent.
 * onRegistered stores the registration token on HiKingApp.
 */
package com.briralix.op.hiker;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.http.HttpSerializer;
import com.briralix.op.hiker.http.collector.model.NotifactionListActionDataInfo;
import com.briralix.op.hiker.http.collector.model.NotifactionListActionInfo;
import com.briralix.op.hiker.http.collector.model.NotifactionListCollectorInfo;
import com.briralix.op.hiker.manager.UpdateTipManager;
import com.briralix.op.hiker.service.PushIntentService;
import com.briralix.op.hiker.util.JsonUtil;
import com.briralix.op.hiker.util.MessageTipUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.UMengUtil;
import com.tuisongbao.android.service.NotificationIntentService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMsgIntentService extends NotificationIntentService {

    /**
     * Type codes matched against the parsed type in the switch of initNotifyData; a code with no
     * constant here falls to the default rule, except 17, which is matched as a literal.
     */
    private static final int MSG_TYPE_ACTIVITY              = 0;
    private static final int MSG_TYPE_ACTIVITY_REPLY        = 1;
    private static final int MSG_TYPE_LOG_REPLY             = 2;
    private static final int MSG_TYPE_PHOTO_REPLY           = 3;
    private static final int MSG_TYPE_LOG                   = 4;
    private static final int MSG_TYPE_ADVERTISE             = 5;
    private static final int MSG_TYPE_ACTIVITY_ADVERTISE    = 6;
    private static final int MSG_TYPE_TRAIL                 = 7;
    private static final int MSG_TYPE_SPECIAL               = 8;
    private static final int MSG_TYPE_ACTIVITY_REG          = 9;
    private static final int MSG_TYPE_UPDATE_CONFIG         = 10;
    
    /**
     * Static fields belong to the class, so every instance of this service shares one message
     * string and one list.
     */
    private static String mMsg = "";
    private Context mContext;

    private static ArrayList<String> mMsgList = new ArrayList<String>();

    public MyMsgIntentService() {
    }

    public static final String REFRESH_NOTIFICATION_KEY = "HIKING.REFRESH_NOTIFICATION_KEY";

    /**
     * The count is the size of the shared static list, so it is the same whatever service instance
     * is asked.
     */
    public static int getMsgCount() {
        return mMsgList.size();
    }

    public static ArrayList<String> getMsgList() {
        return mMsgList;
    }

    @Override
    protected void onMessageDelivered(Context context, HashMap<String, String> data) {
        super.onMessageDelivered(context, data);
        Log.i("push_msg", data.toString());
        // The context is kept in a field before parsing starts.
        mContext = context;
        // parse the data
        initNotifyData(context, data);
    }

    /**
     * The payload is normally a JSON string in "content"; "notification_passthrough" selects
     * notification (value "1", the default when the key is absent) or a direct jump (any other
     * value).
     */
    private void initNotifyData(Context context, HashMap<String, String> data) {
        String contentString = data.get("content");
        String notificationId = data.get("com_pushyun_nid");
        String passthrough = "1";
        if (data.containsKey("notification_passthrough")) {
            passthrough = data.get("notification_passthrough");
        }

        NotifactionListCollectorInfo collectinfo = new NotifactionListCollectorInfo();

        // With no "content" entry, the whole data map is serialized to JSON and parsed in its
        // place, so flat payloads still reach the same parser.
        if (TextUtils.isEmpty(contentString)) {
            contentString = JsonUtil.obj2Json(data);

        }
        try {
            JSONObject jsonObj = new JSONObject(contentString);
            HttpSerializer.deserializeJSONObject(collectinfo, jsonObj);

            String ntitle = collectinfo.getTitle();
            String body = collectinfo.getContent();
            NotifactionListActionInfo newsnotifyinfo = collectinfo
                    .getDetail();
            NotifactionListActionDataInfo newsdata;
            int type;
            long sender_id;
            // Without a nested detail object, the data fields, sender and type are read from the
            // top-level JSON instead.
            if (null == newsnotifyinfo) {// for local push message
                newsdata = new NotifactionListActionDataInfo();
                HttpSerializer.deserializeJSONObject(newsdata, jsonObj);
                sender_id = newsdata.getUser_id();
                type = newsdata.getType();
            } else {
                newsdata = newsnotifyinfo.getData();
                sender_id = collectinfo.getUser_id();
                type = newsnotifyinfo.getType();
            }
            // When no data model results, nothing further runs: no analytics event, no tip refresh
            // and no broadcast.
            if (newsdata != null) {
                long activity_id = newsdata.getActivity_id();
                long trail_id = newsdata.getTrail_id();
                long log_id = newsdata.getLogs_id();
                long photo_id = newsdata.getPicture_id();
                
                long advertisement_id = newsdata.getAdvertisement_id();
                long special_id = newsdata.getSpecial_id();
                long post_id = newsdata.getPost_id();
                
                String classTitle = newsdata.getTitle();
                // The data's n_title wins when the collector title is empty or n_title is set. For
                // example, title "A" with n_title "" stays "A", and title "A" with n_title "B"
                // becomes "B".
                ntitle = TextUtils.isEmpty(ntitle) || !TextUtils.isEmpty(newsdata.getN_title()) ? newsdata.getN_title() : ntitle;
                body = TextUtils.isEmpty(body) ? newsdata.getBody() : body;
                Intent intent = new Intent(context, PushIntentService.class);
                intent.putExtra("data", newsdata);
                intent.putExtra("com_pushyun_nid", notificationId);
                intent.putExtra("type", type);
                intent.putExtra("notificationId", collectinfo.getId());

                boolean send = false;

                
                // isSelf is true only for a nonzero sender that equals the current profile and a
                // role other than TRAVLER. For example, sender 42 with profile 42 gives true, and
                // sender 0 always gives false.
                boolean isSelf = checkAccess(sender_id);
                String dataType = null;
                switch (type) {
                case MSG_TYPE_ACTIVITY:
                    // Activity messages skip the sender check and are shown to any role but
                    // TRAVLER when an activity id is present.
                    send = HiKingApp.Role.TRAVLER != HiKingApp.getRole() && 0 != activity_id;
                    dataType = "想去的活动";
                    break;
                case MSG_TYPE_ACTIVITY_REPLY:
                    send = isSelf && 0 != activity_id;
                    dataType = "活动回复";
                    break;
                case MSG_TYPE_LOG_REPLY:
                    send = isSelf && 0 != log_id;
                    dataType = "日志回复";
                    break;
                case MSG_TYPE_PHOTO_REPLY:
                    // A photo reply is accepted with either a picture id or a post id.
                    send = isSelf && (0 != photo_id || 0 != post_id);
                    dataType = "照片回复";
                    break;
                case MSG_TYPE_LOG:
                    send = 0 != log_id;
                    dataType = "日志";
                    break;
                case MSG_TYPE_ADVERTISE:
                    send = 0 != advertisement_id;
                    dataType = "广告";
                    break;
                case MSG_TYPE_ACTIVITY_ADVERTISE:
                    send = 0 != activity_id;
                    dataType = "活动";
                    break;
                case MSG_TYPE_TRAIL:
                    send = 0 != trail_id;
                    dataType = "路线";
                    break;
                case MSG_TYPE_SPECIAL:
                    send = 0 != special_id;
                    dataType = "路线专题";
                    break;
                case MSG_TYPE_ACTIVITY_REG:
                    send = 0 != activity_id;
                    dataType = "活动报名";
                    break;
                // A configuration reload only triggers the fetch; send stays false, so only the
                // tip refresh follows.
                case MSG_TYPE_UPDATE_CONFIG:
                    // reload the configuration when asked to by a push message
                    APIManager.getInstance().getConfiguration();
                    dataType = "更新配置";
                    break;
                // Type 17 depends only on isSelf and leaves dataType null.
                case 17:
                    send = isSelf;
                    break;
                // Unknown types are shown only when a title exists; dataType stays null for them
                // too.
                default:
                    if (!StrUtils.isEmpty(ntitle)) {
                        send = true;
                    }
                    break;
                }
                
                // The analytics event fires for every parsed message, whether or not it is
                // displayed.
                UMengUtil.sendNotificationReceiveEvent(context, dataType, classTitle);
                if(send) {
                    // Every branch calls UpdateTipManager.executeNow. In notification mode the
                    // call happens before the notification is posted; in jump mode it happens
                    // after jumpToActivity.
                    if ("1".equalsIgnoreCase(passthrough)) {
                        UpdateTipManager.getInstance().executeNow();
                        sendNotification(context, intent, type, ntitle, ntitle, body);
                    } else {
                        PushIntentService.jumpToActivity(context, newsdata, notificationId, type, collectinfo.getId());
                        UpdateTipManager.getInstance().executeNow();
                    }
                } else {
                    UpdateTipManager.getInstance().executeNow();
                }

                // This broadcast depends only on role and a positive message id, not on send, so
                // hidden messages still update the home badge.
                if (HiKingApp.Role.TRAVLER != HiKingApp.getRole() && collectinfo.getId() > 0) {
                    sendNotificationBoradcast(context);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged: nothing is shown and tips are not refreshed.
            Log.e("PushService", "error json format " + contentString);
        }
    }

    private boolean checkAccess(long sender_id) {

        boolean access = (0 != sender_id)  
                && (HiKingApp.Role.TRAVLER != HiKingApp.getRole())
                && (sender_id == HiKingApp.getProfileID());
        return access;
    }

    /**
     * Sends the home action broadcast with the tip count from MessageTipUtil, so listeners can
     * update the unread indicator.
     */
    private void sendNotificationBoradcast(Context context) {
        Intent intent = new Intent();

        intent.setAction("com.briralix.op.hiker.broadcaster.home.action");
        intent.putExtra("com.briralix.op.hiker.broadcaster.home.action.key",
                1);
        intent.putExtra("message_num", MessageTipUtil.getHomeTip(
                -2, context));
        intent.putExtra("message_type",
                3);
        context.sendBroadcast(intent);
    }

    @SuppressLint("NewApi")
    private void sendNotification(Context context, Intent intent, int type, String tick,
            String title, String content) {
        // A null intent means nothing is posted.
        if (intent != null) {
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // All earlier notifications from this app are cleared first, so at most one is visible
            // after each post.
            mNotificationManager.cancelAll();

            int icon = R.drawable.logo_notify;
            CharSequence tickerText = tick;
            long when = System.currentTimeMillis();
            // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent, so a tap
            // always carries this message's extras.
            PendingIntent contentIntent = PendingIntent.getService(context, 0,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);

            Notification notification;
            // API 11 and later use Notification.Builder; older versions use the legacy
            // constructor. Both paths then get the same flags and content info.
            if (Build.VERSION.SDK_INT >= 11) {

                Notification.Builder builder = new Notification.Builder(context);
                builder.setSmallIcon(R.drawable.logo_notify);
                builder.setTicker(tickerText);
                builder.setWhen(when);
                notification = builder.getNotification();
            } else {
                notification = new Notification(icon, tickerText, when);

            }

            // Assigning the flags replaces any set by the builder, leaving only auto-cancel, so a
            // tap dismisses the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(context, title, content,
                    contentIntent);
            // Finds the platform's internal "icon" view id by reflection and puts the large icon
            // there. Any failure is printed, and the notification is still posted.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                try {
                    @SuppressLint("PrivateApi")
                    Class<?> rc = Class.forName("com.android.internal.R$id");
                    Field field = rc.getField("icon");
                    field.setAccessible(true);
                    int id_icon = field.getInt(null);
                    if (null != notification.contentView) {
                        notification.contentView.setImageViewResource(id_icon,
                                R.drawable.icon_notify_large);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The message type is used as the notification id, so a newer message of the same type
            // replaces the older one.
            mNotificationManager.notify(type, notification);
        }
    }

    @Override
    protected void onError(Context context, String errorCode) {
        super.onError(context, errorCode);
    }

    @Override
    protected void onRegistered(Context context, String registrationId, String service) {
        // The base class handles registration first; the registration id and service name are then
        // stored for later use.
        super.onRegistered(context, registrationId, service);
        HiKingApp.setPushToken(registrationId, service);

    }

    @Override
    protected boolean silentNotification() {
        return true;
    }
}
