/*
 * Exercises the app's handling of push messages under Robolectric. push builds an intent carrying
 * a JSON body and hands it to MyMsgIntentService. awaitNotification polls the shadow notification
 * manager using the message type as the notification id, and tap sends a notification's content
 * intent and polls for the activity it starts. One test walks types 0 to 17 and the passthrough
 * jump, one follows a wish's tag change through PushChannelManager's worker via its log output,
 * and one checks that type 10 reloads the splash advertisements without notifying.
 */
package com.briralix.op.hiker.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.MyMsgIntentService;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.AdvertisementSplashDaoImpl;
import com.briralix.op.hiker.database.MessageDaoImpl;
import com.briralix.op.hiker.manager.PushChannelManager;
import com.briralix.op.hiker.model.AdvertisementSplash;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.AdvertismentActivity;
import com.briralix.op.hiker.ui.profile.MessageActivity;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailRecommendActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tuisongbao.android.service.NotificationIntentService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** Push messages of each type: the notification, its tap and the screen it opens; the configuration reload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {

    /**
     * The Driver rule gives the tests their server (app.server) and the helpers for signing in,
     * clicking, settling the main looper and catching started activities.
     */
    @Rule
    public final Driver app = new Driver();

    /** The push stand-in hands a message on to the app's service as the push service would. */
    private void push(String content, boolean passthrough) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The body goes under content, and push-1 is the push id that the tap on a notification
        // later reports as read.
        Intent intent = new Intent(context, MyMsgIntentService.class).setAction(NotificationIntentService.ACTION_MESSAGE)
                .putExtra("content", content).putExtra("com_pushyun_nid", "push-1");
        // Passing false adds notification_passthrough 0, which the first test shows leads to an
        // immediate jump without a notification. Passing true leaves the extra out, and a
        // notification is posted.
        if (!passthrough) {
            intent.putExtra("notification_passthrough", "0");
        }
        context.startService(intent);
        // settle runs pending main-looper work only; the service may still be busy on its own
        // thread, which is why callers poll afterwards.
        app.settle();
    }

    /**
     * detail.type picks the handling and screen, and detail.data holds the target ids. For
     * example, message(3, 7, "\"trail_id\": 2") gives id 3, type 7 and data {"trail_id": 2}.
     * user_id 1 is the signed-in user, the one the tests count unread notices for.
     */
    private static String message(long id, int type, String data) {
        return "{\"id\": " + id + ", \"title\": \"新消息\", \"content\": \"看看吧\", \"user_id\": 1, \"detail\": {\"type\": "
                + type + ", \"data\": {" + data + "}}}";
    }

    private NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /** Waits for the notification of the type (the service works on its own thread); null when none comes. */
    private Notification awaitNotification(int type) throws Exception {
        // Each round sleeps and then settles, so main-looper work the service queued also runs;
        // the lookup uses the message type as the notification id.
        for (int i = 0; i < 20 && notifications().getNotification(type) == null; i++) {
            Thread.sleep(100);
            app.settle();
        }
        return notifications().getNotification(type);
    }

    /** Taps the notification: its intent goes to PushIntentService, which opens the screen; returns that intent. */
    private Intent tap(Notification notification, Activity from) throws Exception {
        // send() fires the notification's PendingIntent. The started activity only shows up after
        // the looper settles, so up to 20 settle rounds are tried, and null comes back if nothing
        // starts.
        notification.contentIntent.send();
        Intent opened = null;
        for (int i = 0; i < 20 && opened == null; i++) {
            app.settle();
            opened = app.started(from);
        }
        return opened;
    }

    @Test
    public void eachTypeOpensItsScreenFromTheNotification() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        // The user's notices are stored when read; a push names one of them by its id.
        app.click(dashboard, R.id.profile_message_click_layout);
        // Opening the messages screen stores the user's notices on the device. That leaves 4
        // unread, so the type 7 push below has a stored notice to mark read.
        app.await(app.next(dashboard), "关注了你");
        assertEquals(4, MessageDaoImpl.getInstance().countUnreadByUserId(1));

        // Both arrays are indexed by type. For example, type 0 sends activity_id 1 and expects
        // ActivitySearchDetailActivity, while type 4 sends logs_id and trail_id and expects
        // TravelogWallActivity. Both arrays have 10 entries, so types 10 and up get an empty data
        // object and expect MessageActivity.
        String[] data = {"\"activity_id\": 1", "\"activity_id\": 1", "\"logs_id\": 1", "\"picture_id\": 1",
                "\"logs_id\": 1, \"trail_id\": 1", "\"advertisement_id\": 1", "\"activity_id\": 1", "\"trail_id\": 2",
                "\"special_id\": 1", "\"activity_id\": 1"};
        Class<?>[] screens = {ActivitySearchDetailActivity.class, MessageActivity.class, MessageActivity.class,
                MessageActivity.class, TravelogWallActivity.class, AdvertismentActivity.class,
                ActivitySearchDetailActivity.class, TrailDetailActivity.class, TrailRecommendActivity.class,
                MessageActivity.class};
        // Type 10 is skipped here because it reloads the configuration instead of notifying;
        // typeTenReloadsTheConfiguration covers it.
        for (int type = 0; type <= 17; type++) {
            if (type == 10) {
                continue;
            }
            // Type 7 reuses id 3 so that opening its trail screen lowers the unread count from 4
            // to 3 below. The others get 100 plus the type, so each push has its own id.
            long id = type == 7 ? 3 : 100 + type;
            // Starting from no notifications means the poll can only be satisfied by this type's
            // own message.
            manager().cancelAll();
            push(message(id, type, type < data.length ? data[type] : ""), true);
            Notification notification = awaitNotification(type);
            assertNotNull("type " + type + " is notified", notification);
            Intent opened = tap(notification, dashboard);
            assertNotNull("type " + type + " opens a screen", opened);
            Class<?> expected = type < screens.length ? screens[type] : MessageActivity.class;
            assertEquals("type " + type, expected.getName(), opened.getComponent().getClassName());
            if (type == 7) {
                // The tap reports the push read to the push service, and the trail's screen,
                // opened from the notification, marks the notice read.
                assertEquals("notification read push-1", ShadowLog.getLogsForTag("RegisterManager").get(0).msg);
                Activity trail = app.open(opened);
                app.await(trail, "九溪十八涧");
                assertEquals(3, MessageDaoImpl.getInstance().countUnreadByUserId(1));
            }
        }

        // A message without its target, or not meant for this user, is not shown.
        manager().cancelAll();
        // trail_id 0 names no target. The next message is re-addressed to user 2, who is not
        // signed in. Neither should produce a notification.
        push(message(120, 7, "\"trail_id\": 0"), true);
        push(message(121, 2, "\"logs_id\": 1").replace("\"user_id\": 1", "\"user_id\": 2"), true);
        // Waiting out the full poll for type 7 also gives the type 2 message time to arrive, so it
        // is checked without a wait of its own.
        assertNull(awaitNotification(7));
        assertNull(notifications().getNotification(2));

        // One that asks for it jumps to its screen at once, without a notification.
        push(message(122, 7, "\"trail_id\": 1"), false);
        // With no notification to tap, the started activity is polled straight from the dashboard;
        // the trail id arrives in the TrailDetailActivity_id extra.
        Intent opened = null;
        for (int i = 0; i < 20 && opened == null; i++) {
            app.settle();
            opened = app.started(dashboard);
        }
        assertEquals(TrailDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getLongExtra("TrailDetailActivity_id", 0));
        assertEquals(0, notifications().size());
    }

    @Test
    public void aWishRegistersTheTrailsPushTag() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.click(dashboard, R.id.dashboard_bottom_layout_trail);
        // From the trail tab's grid, the first item opens a search list. Row 1, after the
        // pull-to-refresh header, opens the trail, whose screen shows a wish count of 1.
        app.await(dashboard, "华北");
        app.click(dashboard, R.id.trial_grid_fragment_layout_content_item_1);
        Activity search = app.next(dashboard);
        app.await(search, "香山-八大处穿越");
        app.clickRow(((PullToRefreshListView) search.findViewById(R.id.trail_search_result_listview)).getRefreshableView(), 1);
        Activity trail = app.next(search);
        app.await(trail, "想去 1");

        // The same button toggles: this click adds a favourite with object_type 1 and object_id 1,
        // and the second click removes it.
        app.click(trail, R.id.trail_tab_layout_wish_layout);
        assertEquals("添加想去成功", app.toast());
        assertTrue(app.server.table("favorites").stream().anyMatch(f -> f.get("user_id").getAsLong() == 1
                && f.get("object_type").getAsLong() == 1 && f.get("object_id").getAsLong() == 1));
        // The push tag follows on the worker's next round (it wakes every 10 s).
        assertEquals("tag trail_1 registered", awaitTag(0));

        app.click(trail, R.id.trail_tab_layout_wish_layout);
        assertEquals("取消想去成功", app.toast());
        assertEquals("tag trail_1 unregistered", awaitTag(1));
        assertTrue(app.server.table("favorites").stream().noneMatch(f -> f.get("user_id").getAsLong() == 1
                && f.get("object_type").getAsLong() == 1 && f.get("object_id").getAsLong() == 1));
    }

    /**
     * The push channel manager's answer for its index-th tag change, once the worker has made it: as
     * if the manager's 10 s had passed, its next round (the worker wakes every 10 s) applies the change.
     */
    private String awaitTag(int index) throws Exception {
        // Entries under the Push Channel Call Back tag are counted in order, so the register
        // answer is index 0 and the unregister answer index 1. Up to 80 rounds of 500 ms give the
        // worker about 40 s.
        PushChannelManager.getInstance().resetLastRunTime();
        for (int i = 0; i < 80 && ShadowLog.getLogsForTag("Push Channel Call Back").size() <= index; i++) {
            Thread.sleep(500);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Push Channel Call Back");
        assertTrue("the tag changed", logs.size() > index);
        return logs.get(index).msg;
    }

    @Test
    public void typeTenReloadsTheConfiguration() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        // Changes advertisement 3 on the server only. The type 10 push must make the app fetch the
        // configuration again for the first stored splash row to take this title.
        app.server.find("advertisements", 3).addProperty("title", "开屏：初雪");
        push(message(0, 10, ""), true);
        String title = null;
        // Up to 20 rounds of 100 ms, reading the stored splash table each time, until the new
        // title appears.
        for (int i = 0; i < 20 && !"开屏：初雪".equals(title); i++) {
            Thread.sleep(100);
            AdvertisementSplash splash = AdvertisementSplashDaoImpl.getInstance().queryForAll(AdvertisementSplash.class).get(0);
            title = splash.getTitle();
        }
        assertEquals("开屏：初雪", title);
        // Type 10 posts nothing, leaves the dashboard open and starts no activity.
        assertNull("it is never shown", notifications().getNotification(10));
        assertFalse(dashboard.isFinishing());
        assertTrue(app.started(dashboard) == null);
    }
}
