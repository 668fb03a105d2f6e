package com.briralix.op.hiker.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.NewTipsDaoImpl;
import com.briralix.op.hiker.database.ReadCountDaoImpl;
import com.briralix.op.hiker.manager.ReadingStatisticsManager;
import com.briralix.op.hiker.manager.UpdateTipManager;
import com.briralix.op.hiker.model.NewTips;
import com.briralix.op.hiker.model.ReadCount;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.profile.MessageActivity;
import com.briralix.op.hiker.ui.profile.ProfileActivity;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.briralix.op.hiker.ui.travelog.TrailLogComentActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Notices, their targets and deletion; unread counts; read counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesTest {

    @Rule
    public final Driver app = new Driver();

    private Activity openMessages() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        app.click(dashboard, R.id.profile_message_click_layout);
        Activity messages = app.next(dashboard);
        assertTrue(messages instanceof MessageActivity);
        app.await(messages, "关注了你");
        return messages;
    }

    @Test
    public void noticesOpenTheirTargetsAndCanBeDeleted() throws Exception {
        Activity messages = openMessages();
        String text = app.show(messages, "notices");
        assertTrue(text, text.contains("云端徒步 关注了你"));
        assertTrue(text, text.contains("红叶真美"));
        assertTrue("another user's notice is not listed", !text.contains("山野行者 关注了你"));

        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.message_list)).getRefreshableView();
        // Newest first, after the list's pull-to-refresh header.
        Class<?>[] targets = {ProfileActivity.class, TrailDetailActivity.class, TrailLogComentActivity.class,
                ActivitySearchDetailActivity.class};
        for (int i = 0; i < targets.length; i++) {
            app.clickRow(list, i + 1);
            Intent opened = app.started(messages);
            assertEquals(targets[i].getName(), opened.getComponent().getClassName());
        }
        // The log's comments carry the log's thumbnail in the action bar; it opens the log's wall.
        app.clickRow(list, 3);
        Activity logComments = app.next(messages);
        app.click(logComments.getWindow().getDecorView().findViewById(R.id.actionbar_comment_item_imageview));
        Intent wall = app.started(logComments);
        assertEquals(TravelogWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(1, wall.getLongExtra("album_id", 0));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        app.clickDialog("确定");
        assertEquals(Arrays.asList(1L, 2L, 3L, 5L), ids());
        assertTrue(!app.text(messages).contains("@云端徒步 关注了你"));

        // 清空 in the menu deletes the rest: on the server, in the list, and the badge's count.
        NewTips tips = NewTipsDaoImpl.getInstance().getDefaultNewTips();
        tips.setNoticeCount(3);
        NewTipsDaoImpl.getInstance().saveNewTips(tips);
        shadowOf(messages).clickMenuItem(R.id.msg_clear);
        app.clickDialog("确定");
        app.settle();
        assertEquals(Arrays.asList(5L), ids());
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertEquals(0, NewTipsDaoImpl.getInstance().getDefaultNewTips().getNoticeCount());
    }

    @Test
    public void badgesCountNewNoticesAndClearWhenRead() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        // As if the tip poll's minute had passed: the worker's next round (it wakes every 10 s)
        // reads the new tips and tells the dashboard.
        UpdateTipManager.getInstance().resetLastRunTime();
        TextView tab = (TextView) dashboard.findViewById(R.id.dashboard_bottom_textview_profile_tip);
        for (int i = 0; i < 50 && tab.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(500);
            app.settle();
        }
        assertEquals("4", tab.getText().toString());
        View entry = dashboard.findViewById(R.id.profile_new_message_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals("4", ((TextView) dashboard.findViewById(R.id.profile_message_count_textview)).getText().toString());

        app.click(dashboard, R.id.profile_message_click_layout);
        Activity messages = app.next(dashboard);
        app.leave(dashboard);
        app.await(messages, "关注了你");
        // The server counts no new notice after this read, and the dashboard shown again has no badges.
        assertTrue(app.server.find("users", 1).has("notices_read_time"));
        messages.finish();
        app.returnTo(dashboard);
        assertEquals(View.GONE, tab.getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.dashboard_bottom_textview_profile_tip_point).getVisibility());
        assertEquals(View.INVISIBLE, entry.getVisibility());
    }

    @Test
    public void readsAreCountedAndSentByTheWorker() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        ReadingStatisticsManager.getInstance().readTravelog(2);
        ReadingStatisticsManager.getInstance().readTravelog(2);
        // As if the two minutes since the last upload had passed: the worker's next round (it
        // wakes every 10 s) sends them.
        ReadingStatisticsManager.getInstance().resetLastRunTime();
        // Reads stored on the device by earlier tests in this process may go along: at least these two arrive.
        for (int i = 0; i < 50 && app.server.find("travelogs", 2).get("view_count").getAsLong() < 82; i++) {
            Thread.sleep(500);
        }
        assertTrue(app.server.find("travelogs", 2).get("view_count").getAsLong() >= 82);
        for (ReadCount sent : ReadCountDaoImpl.getInstance().queryForAll(ReadCount.class)) {
            assertEquals(0, sent.getClick());
        }
    }

    @Test
    public void readsAreKeptWhenTheUploadFailsAndSentOnceTheServerIsBack() throws Exception {
        app.signIn("1001");
        ReadingStatisticsManager.getInstance().readTravelog(3);
        ReadingStatisticsManager.getInstance().readTravelog(3);
        int reads = clicks(3);
        long views = app.server.find("travelogs", 3).get("view_count").getAsLong();
        // The upload fails while the server is unreachable: the reads stay stored.
        app.server.stop();
        ReadingStatisticsManager.getInstance().execute();
        assertEquals(reads, clicks(3));

        // With the server back, the next upload sends them.
        app.server.start(new URL(app.server.url()).getPort());
        ReadingStatisticsManager.getInstance().execute();
        assertTrue(app.server.find("travelogs", 3).get("view_count").getAsLong() >= views + reads);
        assertEquals(0, clicks(3));
    }

    /** The stored reads of the travelog, not yet sent. */
    private static int clicks(long travelogId) {
        for (ReadCount count : ReadCountDaoImpl.getInstance().queryForAll(ReadCount.class)) {
            if (count.getObject_type() == 2 && count.getObject_id() == travelogId) {
                return count.getClick();
            }
        }
        return 0;
    }

    private List<Long> ids() {
        List<Long> out = new ArrayList<Long>();
        for (JsonObject notice : app.server.table("notices")) {
            out.add(notice.get("id").getAsLong());
        }
        return out;
    }
}
