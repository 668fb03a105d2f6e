/*
 * Covers the actions under each post row in trail 1's first category: liking and unliking,
 * reporting, and deleting, for a signed-in user and for a guest. openPosts stores the list
 * activity and its ListView in fields that row() reads, so it has to run first. row(n) rebuilds
 * the row each time, so every read reflects the adapter's current data. likes() and the bbs,
 * bbs_reports and bbs_comments tables on app.server confirm what reached the server. Row 0 is post
 * id 2 (mine) and row 1 is post id 1 (another user's).
 */
package com.briralix.op.hiker.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.login.LoginActivity;
import com.briralix.op.hiker.ui.trail.TrailBBSListActivity;
import com.google.gson.JsonObject;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForumPostActionsTest {

    @Rule
    public final Driver app = new Driver();

    private Activity posts;
    /**
     * Both fields are set by openPosts and reused by row().
     */
    private ListView list;

    /** Trail 1's first category, opened as the trail detail opens it: my post first, then 云端徒步's. */
    private void openPosts() throws Exception {
        posts = app.open(new Intent(RuntimeEnvironment.getApplication(), TrailBBSListActivity.class)
                .putExtra(TrailBBSListActivity.TITLE, "路况交流")
                .putExtra(TrailBBSListActivity.TRAILID, 1L)
                .putExtra(TrailBBSListActivity.BBSCATID, 1L));
        list = ((PullToRefreshListView) posts.findViewById(R.id.trail_bbs_listview)).getRefreshableView();
    }

    /** A post's row as the list binds it. */
    private View row(int post) {
        // getView with a null convertView builds a new row for the post at index post, counted
        // from the first data row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + post, null, list);
    }

    private long likes(long post) {
        // Counts the server's favourite records for one post id that use object_type 6. The like
        // made from this list is stored that way.
        return app.server.tables.get("favorites").stream()
                .filter(f -> f.get("object_type").getAsLong() == 6 && f.get("object_id").getAsLong() == post).count();
    }

    private String toast() {
        return Driver.text(ShadowToast.getLatestToast().getView()).trim();
    }

    /** Like flips with its count, a report reaches the server, deleting my post removes it. */
    @Test
    public void likeReportAndDeleteMine() throws Exception {
        app.signIn("1001");
        openPosts();
        // The label keeps two trailing spaces after the number, so the exact string is compared.
        assertEquals("3  ", ((TextView) row(1).findViewById(R.id.trail_bbs_item_bottom_textview_good)).getText().toString());
        app.click(row(1).findViewById(R.id.trail_bbs_item_bottom_layout_good));
        // One click raises the label from 3 to 4 and adds one favourite record. The second click
        // undoes both.
        assertEquals("4  ", ((TextView) row(1).findViewById(R.id.trail_bbs_item_bottom_textview_good)).getText().toString());
        assertEquals(1, likes(1));
        app.click(row(1).findViewById(R.id.trail_bbs_item_bottom_layout_good));
        assertEquals("3  ", ((TextView) row(1).findViewById(R.id.trail_bbs_item_bottom_textview_good)).getText().toString());
        assertEquals(0, likes(1));

        // Row 1 belongs to another user, so it offers report but no delete.
        assertEquals(View.GONE, row(1).findViewById(R.id.trail_bbs_item_bottom_selector_delete).getVisibility());
        app.click(row(1).findViewById(R.id.trail_bbs_item_bottom_selector_report));
        assertTrue(app.dialog(), app.dialog().contains("确定要举报这条内容吗？"));
        app.clickDialog("举报");
        assertEquals("举报成功", toast());
        // The table starts with no reports, so the first entry is this one: user 1 reporting post
        // 1.
        JsonObject report = app.server.tables.get("bbs_reports").get(0);
        assertEquals(1, report.get("bbs_id").getAsLong());
        assertEquals(1, report.get("user_id").getAsLong());

        // Row 0 is my own post, so it shows delete and hides report.
        assertEquals(View.GONE, row(0).findViewById(R.id.trail_bbs_item_bottom_selector_report).getVisibility());
        app.click(row(0).findViewById(R.id.trail_bbs_item_bottom_selector_delete));
        assertTrue(app.dialog(), app.dialog().contains("确定要删除吗？"));
        app.clickDialog("删除");
        String text = app.show(posts, "forum post deleted");
        assertFalse(text, text.contains("周六约走八大处"));
        assertTrue(text, text.contains("香山北线路况"));
        assertTrue(app.server.tables.get("bbs").stream().noneMatch(p -> p.get("id").getAsLong() == 2));
        // Deleting post 2 also removes its comments from the server.
        assertTrue(app.server.tables.get("bbs_comments").stream().noneMatch(c -> c.get("bbs_id").getAsLong() == 2));
    }

    /** A guest's like opens the sign-in sheet; a guest's report is refused by the server and says so. */
    @Test
    public void guestLikeAndReport() throws Exception {
        // Starts the app without signing in, as a guest.
        app.launch();
        openPosts();
        app.click(row(1).findViewById(R.id.trail_bbs_item_bottom_layout_good));
        assertTrue(app.next(posts) instanceof LoginActivity);
        // The guest's like opens sign-in and stores nothing.
        assertEquals(0, likes(1));

        app.click(row(0).findViewById(R.id.trail_bbs_item_bottom_selector_report));
        // A guest still gets the confirm dialog. The refusal arrives only after the request is
        // sent.
        app.clickDialog("举报");
        assertEquals("举报失败", toast());
        assertTrue(app.server.tables.get("bbs_reports").isEmpty());
    }
}
