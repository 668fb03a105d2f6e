/*
 * Works with a log's comments from two screens: the new one opened from the log's wall and the
 * older one opened directly by Intent. Each send is checked by the newest row of the server's
 * comments table and by the screen text. Clicking a row turns the next send into a reply, and a
 * long press deletes only the user's own comment. The row helper finds comments by their rendered
 * text, so positions do not rely on a fixed order.
 */
package com.briralix.op.hiker.travelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.travelog.TrailLogComentActivity;
import com.briralix.op.hiker.ui.travelog.TrailLogComentActivity2;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelogCommentTest {

    @Rule
    public final Driver app = new Driver();

    /** From another's wall: the log's comments; comment, reply, delete my own; an empty comment sends nothing. */
    @Test
    public void commentReplyAndDeleteMyOwnFromTheWall() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.click(dashboard, R.id.dashboard_bottom_layout_plaza);
        app.await(dashboard, "九溪烟树");
        // Row 2 opens the log with id 2, whose comments the assertions expect.
        app.clickRow(((PullToRefreshListView) dashboard.findViewById(R.id.trave_log_fragment_listview)).getRefreshableView(), 2);
        Activity wall = app.next(dashboard);
        app.click(wall, R.id.travelog_bottom_layout_plaza_comment);
        Activity comments = app.next(wall);
        assertTrue(comments instanceof TrailLogComentActivity);
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.trail_log_comment_listview)).getRefreshableView();
        String text = app.text(comments);
        assertTrue(text, text.contains("欢迎来杭州徒步。") && text.contains("这张九溪拍得真好。"));
        // Opened from the log's own wall, the screen leaves out the thumbnail that leads to it.
        assertNull(comments.getWindow().getDecorView().findViewById(R.id.actionbar_comment_item_imageview));

        // The table size before the click; an empty comment must leave it the same.
        int before = comments().size();
        app.click(comments, R.id.log_coment_commit_btn);
        assertEquals("an empty comment is not sent", before, comments().size());

        EditText input = (EditText) comments.findViewById(R.id.log_comment_edit);
        input.setText("下周也去九溪");
        app.click(comments, R.id.log_coment_commit_btn);
        // The newest server row is last, and it must carry the text, log 2 and author 1.
        JsonObject mine = comments().get(comments().size() - 1);
        assertEquals("下周也去九溪", mine.get("content").getAsString());
        assertEquals(2, mine.get("log_id").getAsLong());
        assertEquals(1, mine.get("created_by").getAsLong());
        assertTrue(app.text(comments), app.text(comments).contains("下周也去九溪"));

        // A reply to 云端徒步's comment.
        app.clickRow(list, row(list, "欢迎来杭州徒步。"));
        input.setText("好的，一起走");
        app.click(comments, R.id.log_coment_commit_btn);
        JsonObject reply = comments().get(comments().size() - 1);
        assertEquals("回复云端徒步: 好的，一起走", reply.get("content").getAsString());
        assertEquals(4, reply.get("parent_id").getAsLong());
        // The comment after a reply is a plain one again.
        input.setText("风景很美");
        // Once a reply is sent, the input goes back to plain comments, with no prefix and its
        // default hint.
        app.click(comments, R.id.log_coment_commit_btn);
        assertEquals("风景很美", comments().get(comments().size() - 1).get("content").getAsString());
        assertEquals(comments.getString(R.string.common_comment_title), input.getHint().toString());

        // A long press on 云端徒步's comment offers nothing; on my own reply it deletes it.
        int others = row(list, "欢迎来杭州徒步。");
        // The listener is called directly with a row view from the adapter; for another user's
        // comment it returns false, so no dialog opens.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(others, null, list), others, 0));
        int own = row(list, "好的，一起走");
        View row = list.getAdapter().getView(own, null, list);
        // For the user's own reply, the long press asks for confirmation before deleting.
        list.getOnItemLongClickListener().onItemLongClick(list, row, own, list.getAdapter().getItemId(own));
        assertTrue(app.dialog(), app.dialog().contains("确定删除评论?"));
        app.clickDialog("确定");
        // The text is read from the toast's view, which holds the message.
        assertEquals("评论已删除", Driver.text(ShadowToast.getLatestToast().getView()).trim());
        // The deleted reply's id must be gone from every stored comment.
        for (JsonObject c : comments()) {
            assertFalse(c.toString(), c.get("id").equals(reply.get("id")));
        }
        text = app.text(comments);
        assertTrue(text, !text.contains("好的，一起走") && text.contains("下周也去九溪"));
    }

    /** The old comments screen, opened directly: a log's comments, one on a photo with it, and sending one. */
    @Test
    public void oldCommentsScreenListsAndSends() throws Exception {
        app.signIn("1001");
        // The old screen reads the log id, trail id and trail name from these three extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrailLogComentActivity2.class);
        intent.putExtra(TrailLogComentActivity2.TRAILLOGID, 2L);
        intent.putExtra(TrailLogComentActivity2.TRAIL_ID, 2L);
        intent.putExtra(TrailLogComentActivity2.TRAILNAME, "九溪烟树");
        Activity old = app.open(intent);
        String text = app.text(old);
        assertTrue(text, text.contains("欢迎来杭州徒步。") && text.contains("这张九溪拍得真好。"));
        ListView list = ((PullToRefreshListView) old.findViewById(R.id.trail_log_comment_listview)).getRefreshableView();
        // Skipping the header rows, position 1 is the second comment, the one made on a photo,
        // whose photo view must be visible.
        View onPhoto = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertTrue(Driver.text(onPhoto).contains("这张九溪拍得真好。"));
        assertEquals(View.VISIBLE, onPhoto.findViewById(R.id.comment_photo).getVisibility());

        ((EditText) old.findViewById(R.id.log_comment_edit)).setText("旧页面也能评论");
        app.click(old, R.id.log_coment_commit_btn);
        JsonObject sent = comments().get(comments().size() - 1);
        assertEquals("旧页面也能评论", sent.get("content").getAsString());
        assertEquals(2, sent.get("log_id").getAsLong());
        assertTrue(app.text(old), app.text(old).contains("旧页面也能评论"));
    }

    private List<JsonObject> comments() {
        return app.server.tables.get("comments");
    }

    /** The position of the first comment row that shows the text. */
    private static int row(ListView list, String text) {
        // Starts after the header rows and builds each row's view to read its text. A missing text
        // throws AssertionError with a message, so no invalid position is returned.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (Driver.text(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
