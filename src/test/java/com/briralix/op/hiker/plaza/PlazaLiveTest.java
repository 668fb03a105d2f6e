/*
 * Tests the plaza's live feed against the fake server. It covers item texts with like counts and
 * first comments, liking another user's item, opening its comments ready to write, reporting it,
 * and deleting one's own item. It also covers loading an older page by pulling up from the end.
 * Helper row scrolls through the list to find a row by its text, and count tallies server rows by
 * one key. The static helpers find and toast are shared with the album and picker tests.
 */
package com.briralix.op.hiker.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.post.PostCommentActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The plaza's live feed: its items, like, comment, report and delete, and its paging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlazaLiveTest {

    /**
     * The rule signs in, taps, and holds the server tables the counts read.
     */
    @Rule
    public final Driver app = new Driver();

    @Test
    public void likeCommentReportAndDeleteFromTheFeed() throws Exception {
        // Signed in as 1001, so the feed marks which items are the user's own, which decides
        // report or delete.
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        ListView list = openLive(dashboard);
        app.show(dashboard, "plaza live");
        // Driver.text returns a row's text; each item must show its like count and its first
        // comment with the author.
        String text = Driver.text(row(list, "九溪烟树"));
        assertTrue(text, text.contains("4次赞") && text.contains("山野行者: 茶园真美！"));
        text = Driver.text(row(list, "香山的秋天"));
        assertTrue(text, text.contains("2次赞") && text.contains("云端徒步: 红叶正当时。"));

        // Like the other user's item: its count goes from 4 to 5 and the server holds the like.
        View other = row(list, "九溪烟树");
        // The like count is taken before the click, so the check holds whatever the seed already
        // has.
        int likes = count("favorites", "object_id", 2);
        app.click(other.findViewById(R.id.plaza_live_item_bottom_layout_good));
        assertTrue(Driver.text(row(list, "九溪烟树")).contains("5次赞"));
        // Posts row at index 1 is the liked post; its fav_count goes from 4 to 5.
        assertEquals(5, app.server.tables.get("posts").get(1).get("fav_count").getAsInt());
        assertEquals(likes + 1, count("favorites", "object_id", 2));

        // Its comment button opens the post's comments, ready to write.
        app.click(row(list, "九溪烟树").findViewById(R.id.plaza_live_item_bottom_layout_comment));
        // The started intent is only inspected, not opened; its input extra must be true.
        Intent comment = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PostCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertTrue(comment.getBooleanExtra(PostCommentActivity.KEY_COMMENT_PHOTO_SHOW_INPUT, false));

        // Report it, after the warning.
        app.click(row(list, "九溪烟树").findViewById(R.id.plaza_live_item_bottom_layout_report));
        // clickDialog presses the warning's button with that label; one report row for travelog 2
        // must follow.
        app.clickDialog("举报");
        assertEquals("已发送到举报系统", toast());
        assertEquals(1, count("reports", "travelog_id", 2));

        // My own item offers delete instead of report; deleted, it is gone from the feed and the server.
        View mine = row(list, "香山的秋天");
        // The user's own item hides its report button and offers delete instead.
        assertEquals(View.GONE, mine.findViewById(R.id.plaza_live_item_bottom_layout_report).getVisibility());
        app.click(mine.findViewById(R.id.plaza_live_item_bottom_layout_delete));
        app.clickDialog("删除");
        // After the delete the list scrolls to the top and settles, so its text reflects the
        // rebuilt feed; broadcast 1 must be gone from the server.
        list.setSelection(0);
        app.settle();
        assertFalse(Driver.text(list).contains("香山的秋天"));
        assertTrue(Driver.text(list).contains("九溪烟树"));
        assertEquals(0, count("broadcasts", "id", 1));
    }

    @Test
    public void pullingUpLoadsOlderItems() throws Exception {
        // 20 newer broadcasts of 九溪烟树 fill the first page; the two seeded ones are older.
        List<JsonObject> broadcasts = app.server.tables.get("broadcasts");
        // Ids 3 to 22 make 20 rows of type 1 for log 2; with the two seeded ones the server holds
        // 22.
        for (int id = 3; id <= 22; id++) {
            JsonObject b = new JsonObject();
            b.addProperty("id", id);
            b.addProperty("type", 1);
            b.addProperty("log_id", 2);
            broadcasts.add(b);
        }
        DashboardActivity dashboard = app.launch();
        ListView list = openLive(dashboard);
        PullToRefreshListView live = (PullToRefreshListView) dashboard.findViewById(R.id.plaza_live_fragment_listview);
        // Items are the adapter count less headers and footers; the first page shows 20, and mode
        // BOTH allows a pull from the end.
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(PullToRefreshBase.Mode.BOTH, live.getMode());

        // A pull from the end of the list.
        list.setSelection(list.getCount() - 2);
        app.settle();
        list.scrollListBy(list.getHeight() * 2);
        app.settle();
        long t = SystemClock.uptimeMillis();
        // The drag goes from y 700 up to y 100 in ten 60 px steps over 200 ms, then lifts at 250
        // ms; an upward drag at the bottom pulls from the end.
        live.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 700, 0));
        for (int i = 1; i <= 10; i++) {
            live.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 300, 700 - 60 * i, 0));
        }
        live.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 300, 100, 0));
        app.settle();
        // The two older items are added, making 22, and afterwards only pull-from-start is left.
        assertEquals(22, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(Driver.text(row(list, "香山的秋天")).contains("香山的秋天"));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, live.getMode());
    }

    /** The plaza tab, then its live tab, tapped again to refresh it for the signed-in user. */
    private ListView openLive(DashboardActivity dashboard) throws Exception {
        app.click(dashboard, R.id.dashboard_bottom_layout_plaza);
        TabHost tabs = (TabHost) dashboard.findViewById(android.R.id.tabhost);
        app.click(tabs.getTabWidget().getChildTabViewAt(0));
        app.click(tabs.getTabWidget().getChildTabViewAt(0));
        return ((PullToRefreshListView) dashboard.findViewById(R.id.plaza_live_fragment_listview)).getRefreshableView();
    }

    /** The row that shows the name, scrolled into view. */
    private View row(ListView list, String name) throws Exception {
        // Each position is tried as the selection and the visible children are scanned after a
        // settle. The first child containing the name is returned; if none does, the whole list
        // text goes into the AssertionError.
        for (int pos = 0; pos < list.getCount(); pos++) {
            list.setSelection(pos);
            app.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Driver.text(list.getChildAt(i)).contains(name)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + name + " in\n" + Driver.text(list));
    }

    /** The server's row of the table with the id. */
    static JsonObject find(Driver app, String table, long id) {
        // A linear scan; every row before the match must have an id, or getAsLong fails on the
        // null from get.
        for (JsonObject row : app.server.tables.get(table)) {
            if (row.get("id").getAsLong() == id) {
                return row;
            }
        }
        throw new AssertionError("no " + table + " " + id);
    }

    /** The app's toasts carry their text in their own view. */
    static String toast() {
        // The text is trimmed; with no toast shown, getLatestToast gives null and getView throws.
        return Driver.text(ShadowToast.getLatestToast().getView()).trim();
    }

    private int count(String table, String key, long value) {
        // Rows without the key are skipped, and only a numeric value equal to value adds one.
        int n = 0;
        for (JsonObject row : app.server.tables.get(table)) {
            if (row.has(key) && row.get(key).getAsLong() == value) {
                n++;
            }
        }
        return n;
    }
}
