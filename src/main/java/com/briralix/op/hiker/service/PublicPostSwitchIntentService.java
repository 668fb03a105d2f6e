/*
 * Shows and removes one upload-progress notification for publishing travelog images;
 * onHandleIntent is empty, so all the work is done in the static methods. initNotification saves
 * the title and counts in static fields, fills a custom RemoteViews layout with the title, time,
 * progress text and bar, and posts it under a fixed id. Each call therefore replaces the previous
 * notification, and dismissUploadNotification cancels that same id.
 */
package com.briralix.op.hiker.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.StrUtils;

import java.util.Date;

public class PublicPostSwitchIntentService extends IntentService {
    private static final String TAG_NAME = PublicPostSwitchIntentService.class.getSimpleName();
    /**
     * The same id is used by notify and cancel, so only one upload notification exists at a time.
     */
    private static final int NOTIFICATION_ID = 91263;
    /**
     * Written only by initNotification; the counts drive the progress bar.
     */
    private static String mTitle = "";
    private static int mCurrentCount = 0;
    private static int mMaxCount = 0;

    public PublicPostSwitchIntentService() {
        super(TAG_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * Lint warning suppressed because the Notification.Builder path only runs behind the SDK check
     * below.
     */
    @SuppressLint("NewApi")
    public static void initNotification(Context context, String title, int postCurrentCount,
            int postMaxCount) {
        mTitle = title;
        mCurrentCount = postCurrentCount;
        mMaxCount = postMaxCount;
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        long when = System.currentTimeMillis();
        int icon = R.drawable.logo_notify;
        // On Honeycomb and later the Builder is used; older versions fall back to the
        // three-argument Notification constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.logo_notify)
                    .setTicker(context.getString(R.string.post_public_notification_title))
                    .setWhen(when).getNotification();
        } else {
            notification = new Notification(icon,
                    context.getString(R.string.post_public_notification_title),
                    when);
        }

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.post_public_notification_layout);

        // A tap opens DashboardActivity with CLEAR_TOP and extra value 5, which the dashboard
        // reads to choose what to show.
        Intent intent = new Intent(context, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.briralix.op.hiker.should.show.type", 5);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0, so the tap
        // always carries this intent's extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        contentView.setOnClickPendingIntent(R.id.post_public_notification_layout, pIntent);

        // An empty title leaves the layout's default text in place.
        if(!StrUtils.isEmpty(title)){
            contentView.setTextViewText(R.id.post_public_notification_textview_name, title);
        }
        String time = DateUtil.formatDateToString(
                new Date(System.currentTimeMillis()), "HH:mm");
        contentView.setTextViewText(R.id.post_public_notification_textview_time, time);
        // The text shows both counts: postCurrentCount 3 and postMaxCount 10 give "(3/10)", and
        // the bar below is drawn at 3 of 10.
        contentView.setTextViewText(R.id.post_public_notification_textview_progeress,
                "正在上传游记图片(" + postCurrentCount + "/" + postMaxCount + ")...");
        contentView.setProgressBar(R.id.post_public_notification_progressbar,
                mMaxCount, mCurrentCount, false);

        // AUTO_CANCEL removes the notification once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentView = contentView;

        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    public static void dismissUploadNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_ID);
    }
}
