/*
 * Tests the collected-activities screen, opened directly by intent with a profile_id extra,
 * against the server's favorites table. The main test reads user 1's collected titles and checks
 * that a row tap starts the detail with its activityId. It then collects and uncollects activity 1
 * from its detail page, reopening the list each time to see the change. favorites() renders the
 * table as user:type:id entries so that order is pinned as well as content. The other test covers
 * a user with nothing collected and an unknown user.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivityCollectedActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The signed-in user's collected activities. Nothing on the profile reaches the screen (its
 * links' ids name no view), so it is opened as Android would, with the profile id it reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityDiscoveryCollectedTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void collectedListFollowsCollectingOnDetailPages() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        Activity collected = openCollected();
        // Each title comes back as two spaces, the name and a newline. The table holds activities
        // 2 then 3 for user 1, but the screen lists 3 (玉龙雪山) before 2 (杭州九溪), so it shows the
        // table in reverse.
        assertEquals("  玉龙雪山三日穿越\n  杭州九溪十八涧徒步\n", titles(collected));
        // Position 2 counts the list's header rows; the row it hits is activity 2, as the
        // activityId check shows.
        app.clickRow(list(collected), 2);
        Intent row = app.started(collected);
        assertEquals(ActivitySearchDetailActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(2L, row.getLongExtra("activityId", 0));

        // Activity 1, opened from the hot list, is collected on its detail page, then uncollected.
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        app.await(dashboard, "香山红叶一日穿越");
        ListView hot = ((PullToRefreshListView) dashboard.findViewById(R.id.activity_grid_content_refreshlistview)).getRefreshableView();
        app.clickRow(hot, hot.getHeaderViewsCount());
        Activity detail = app.next(dashboard);
        assertEquals(1L, detail.getIntent().getLongExtra("activityId", 0));
        app.click(detail, R.id.activity_tab_layout_collect_layout);
        assertEquals("添加收藏成功", toast());
        assertEquals("已收藏", ((TextView) detail.findViewById(R.id.activity_tab_layout_collect_textview)).getText().toString());
        // The new favorite is appended after the entries for 2 and 3. The reopened list below
        // shows it first, which matches the reversed order.
        assertEquals("1:0:2 1:0:3 1:0:1 ", favorites());
        // Reopened rather than refreshed, so the titles reflect the server at this moment.
        collected = openCollected();
        app.show(collected, "collected activities");
        assertEquals("  香山红叶一日穿越\n  玉龙雪山三日穿越\n  杭州九溪十八涧徒步\n", titles(collected));

        app.click(detail, R.id.activity_tab_layout_collect_layout);
        assertEquals("已取消收藏", toast());
        assertEquals("收藏", ((TextView) detail.findViewById(R.id.activity_tab_layout_collect_textview)).getText().toString());
        // Uncollecting removes only activity 1's entry and leaves the other two in their order.
        assertEquals("1:0:2 1:0:3 ", favorites());
        assertEquals("  玉龙雪山三日穿越\n  杭州九溪十八涧徒步\n", titles(openCollected()));
    }

    @Test
    public void someoneWithoutCollectedActivitiesOrUnknownGetsTheCodesMessage() throws Exception {
        app.launch();
        // User 2 has no collected activities, so the list shows its empty message rather than
        // rows.
        String text = app.show(openCollected(2L), "no collected activities");
        assertTrue(text, text.contains("TA还没有收藏活动"));
        // An unknown user is refused by the server: the screen offers to load again.
        text = app.text(openCollected(99L));
        assertTrue(text, text.contains("加载失败"));
    }

    /** The app's toasts carry their text in a view of their own. */
    private static String toast() {
        return Driver.text(ShadowToast.getLatestToast().getView()).trim();
    }

    /** The collected activities (object type 0) among the server's favorites, in order. */
    private String favorites() {
        String favorites = "";
        for (JsonObject f : app.server.tables.get("favorites")) {
            if (f.get("object_type").getAsLong() == 0) {
                // JsonElement's toString prints numbers bare, giving e.g. 1:0:2 for user 1's
                // activity 2. Every entry, the last included, ends with a space.
                favorites += f.get("user_id") + ":" + f.get("object_type") + ":" + f.get("object_id") + " ";
            }
        }
        return favorites;
    }

    private Activity openCollected() throws Exception {
        return openCollected(1L);
    }

    private Activity openCollected(long profileId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCollectedActivity.class);
        intent.putExtra("profile_id", profileId);
        return app.open(intent);
    }

    private static ListView list(Activity collected) {
        return ((PullToRefreshListView) collected.findViewById(R.id.activity_collected_listview)).getRefreshableView();
    }

    private static String titles(Activity collected) {
        ListView lv = list(collected);
        StringBuilder text = new StringBuilder();
        // Skips header and footer rows, builds each row's view fresh, and reads only its name
        // view.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            text.append(Driver.text(lv.getAdapter().getView(i, null, lv).findViewById(R.id.list_item_activity_collected_name)));
        }
        return text.toString();
    }
}
