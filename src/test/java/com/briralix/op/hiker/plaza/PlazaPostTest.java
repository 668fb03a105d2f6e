/*
 * Robolectric tests of a feed post's comment screen and of the full-screen photo screen. The main
 * test signs in and opens the comments of the feed's first item. It then works the comment box in
 * a fixed order: a blank comment, a new comment, a reply picked by tapping a row, a delete by long
 * press and one more comment. After each step it checks both the screen and the server's comments
 * list. The row positions and list indexes rely on that order: newest comments come first, and a
 * reply target set by a tap must be cleared once the reply is sent.
 */
package com.briralix.op.hiker.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.post.PostCommentActivity;
import com.briralix.op.hiker.ui.post.PostSimpleImageActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A post's detail from the feed: its comments, comment, reply, delete, and its photos full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlazaPostTest {

    /**
     * A new Driver for each test, since JUnit builds a fresh instance of the test class per test.
     */
    @Rule
    public final Driver app = new Driver();

    @Test
    public void commentReplyAndDeleteOnAPostAndOpenItsPhotos() throws Exception {
        // The test waits for the signed-in user's name to show before switching tabs, so the
        // dashboard has finished loading first.
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        app.click(dashboard, R.id.dashboard_bottom_layout_plaza);
        TabHost tabs = (TabHost) dashboard.findViewById(android.R.id.tabhost);
        // Tab 0 of the plaza's TabHost is the live feed whose list is read next.
        app.click(tabs.getTabWidget().getChildTabViewAt(0));
        ListView feed = ((PullToRefreshListView) dashboard.findViewById(R.id.plaza_live_fragment_listview)).getRefreshableView();
        // The first item is the latest broadcast, 九溪烟树 of the other user.
        app.click(feed.getChildAt(feed.getHeaderViewsCount()).findViewById(R.id.plaza_live_item_bottom_layout_comment));
        Activity post = app.next(dashboard);
        assertTrue(post instanceof PostCommentActivity);
        // await returns the screen's text once the seeded comment shows. The count label must read
        // 1 before anything is added.
        String text = app.await(post, "茶园真美！");
        app.show(post, "post detail");
        assertTrue(text, text.contains("溪水潺潺，茶园层叠。") && text.contains("1条"));
        // The log's thumbnail stands in the action bar and opens the log's wall.
        app.click(post.getWindow().getDecorView().findViewById(R.id.actionbar_comment_item_imageview));
        // The wall is started with the log's id as a long album_id extra. Reading it with a
        // default of 0 makes a missing extra fail the comparison with 2.
        Intent wall = app.started(post);
        assertEquals(TravelogWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals(2, wall.getLongExtra("album_id", 0));
        // The same list object is read again after each send, so the checks rely on the server
        // adding to it in place. The value before is the index the next new comment will take.
        List<JsonObject> comments = app.server.tables.get("comments");
        int before = comments.size();

        // An empty comment is not sent.
        EditText edit = (EditText) post.findViewById(R.id.common_comment_edit);
        // Whitespace-only text counts as empty, so nothing reaches the server and the size stays
        // the same.
        edit.setText("  ");
        app.click(post, R.id.common_coment_commit_btn);
        assertEquals(before, comments.size());

        edit.setText("秋天再来");
        app.click(post, R.id.common_coment_commit_btn);
        text = app.text(post);
        // The new comment shows, and the count label goes from 1 to 2.
        assertTrue(text, text.contains("秋天再来") && text.contains("2条"));
        assertEquals("秋天再来", comments.get(before).get("content").getAsString());
        // The comment is stored against post 2, the same id the wall was opened with.
        assertEquals(2, comments.get(before).get("post_id").getAsLong());

        // A tap on a comment replies to it.
        ListView list = ((PullToRefreshListView) post.findViewById(R.id.post_comment_listview)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        // With newest first, row first + 1 is the seeded comment (id 201), just below the comment
        // sent a moment ago. Tapping it sets the box's hint to the reply prefix.
        app.clickRow(list, first + 1);
        assertEquals("回复山野行者:", edit.getHint().toString());
        edit.setText("同感");
        app.click(post, R.id.common_coment_commit_btn);
        // The stored text is the hint prefix, a space and the typed text, and parent_id points at
        // the tapped comment.
        assertEquals("回复山野行者: 同感", comments.get(before + 1).get("content").getAsString());
        assertEquals(201, comments.get(before + 1).get("parent_id").getAsLong());

        // A long press on my comment deletes it, after the warning.
        int row = first + 1; // newest first: 同感, 秋天再来, 茶园真美！
        // The long-click listener is called directly, with a freshly built row view. Row first + 1
        // now holds the user's own earlier comment.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, 0);
        app.clickDialog("确定");
        text = app.text(post);
        assertFalse(text, text.contains("秋天再来"));
        // Three comments minus the deleted one leaves the label at 2 again, and the table shrinks
        // from before + 2 to before + 1.
        assertTrue(text, text.contains("2条"));
        assertEquals(before + 1, comments.size());

        // After the reply, a comment is top-level again.
        edit.setText("再补一句");
        app.click(post, R.id.common_coment_commit_btn);
        // Once the earlier comment is removed, the reply moves to index before, so the new comment
        // lands at before + 1. A parent_id of 0 shows that the reply target was cleared.
        assertEquals("再补一句", comments.get(before + 1).get("content").getAsString());
        assertEquals(0, comments.get(before + 1).get("parent_id").getAsLong());

        // Its photo opens full screen.
        app.click(post, R.id.post_comment_header_post_image_1);
        Activity photos = app.next(post);
        assertTrue(photos instanceof PostSimpleImageActivity);
        // The pager has exactly one page, for the post's one photo.
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.post_simple_image_view_pager)).getAdapter().getCount());
    }

    @Test
    public void photosScreenWithoutItsPhotoListCloses() throws Exception {
        // Started with no photo list, the full-screen photos close instead of failing.
        Activity photos = app.open(new Intent(RuntimeEnvironment.getApplication(), PostSimpleImageActivity.class));
        assertTrue(photos.isFinishing());
    }
}
