/*
 * Covers commenting on a forum post: writing a comment, replying to another user's comment, and
 * deleting one's own by long-press, plus the guest, blank-input and not-mine cases. openPost
 * reaches the post detail through the comment button of the second post in category 1 of trail 1.
 * comments() rereads the server's bbs_comments table so that each change on screen can be matched
 * with what the server stored. Comment rows are counted from the list's header count and run
 * newest first.
 */
package com.briralix.op.hiker.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForumCommentTest {

    @Rule
    public final Driver app = new Driver();

    /** Opens the second post of trail 1's first category from its comment button, as the trail detail leads there. */
    private Activity openPost() throws Exception {
        // Opens the list with the same three extras that the trail detail passes.
        Activity posts = app.open(new Intent(RuntimeEnvironment.getApplication(), TrailBBSListActivity.class)
                .putExtra(TrailBBSListActivity.TITLE, "路况交流")
                .putExtra(TrailBBSListActivity.TRAILID, 1L)
                .putExtra(TrailBBSListActivity.BBSCATID, 1L));
        ListView list = ((PullToRefreshListView) posts.findViewById(R.id.trail_bbs_listview)).getRefreshableView();
        // getView with a null convertView builds the row even when it lies below the fold, so its
        // comment button can be clicked.
        app.click(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)
                .findViewById(R.id.trail_bbs_item_bottom_layout_comment));
        Activity post = app.next(posts);
        // Waiting for a seeded comment makes sure the comment list is loaded before a test reads
        // rows by index.
        app.await(post, "谢谢提醒");
        return post;
    }

    private List<JsonObject> comments() {
        // This is the server's live table. New comments are appended, so the last element is the
        // most recent one.
        return app.server.tables.get("bbs_comments");
    }

    /** Comment, reply to another's comment, delete my own: the list and its count follow, the server holds it. */
    @Test
    public void commentReplyAndDeleteMine() throws Exception {
        app.signIn("1001");
        Activity post = openPost();
        EditText input = (EditText) post.findViewById(R.id.common_comment_edit);
        input.setText("周末我也去");
        app.click(post, R.id.common_coment_commit_btn);
        String text = app.text(post);
        // Adding one comment moves the count from 2条 to 3条.
        assertTrue(text, text.contains("山野行者: 周末我也去") && text.contains("3条"));
        JsonObject added = comments().get(comments().size() - 1);
        assertEquals("周末我也去", added.get("content").getAsString());
        assertEquals(1, added.get("bbs_id").getAsLong());
        // The account that signs in as "1001" is user id 1 on the server, and that is the id
        // stored as the author.
        assertEquals(1, added.get("created_by").getAsLong());

        // Rows: the new comment, 云端徒步's reply, my first comment.
        ListView list = ((PullToRefreshListView) post.findViewById(R.id.trail_bbs_comment_listview)).getRefreshableView();
        int head = list.getHeaderViewsCount();
        // head + 1 is the second row, the other user's reply. Clicking it turns the input into a
        // reply, and the hint shows who it addresses.
        app.clickRow(list, head + 1);
        assertEquals("回复云端徒步:", input.getHint().toString());
        input.setText("好的");
        app.click(post, R.id.common_coment_commit_btn);
        text = app.text(post);
        assertTrue(text, text.contains("山野行者回复云端徒步: 好的") && text.contains("4条"));
        JsonObject reply = comments().get(comments().size() - 1);
        // The reply is stored with its "回复name: " prefix inside the content. parent_id 2 is the id
        // of the comment being answered.
        assertEquals("回复云端徒步: 好的", reply.get("content").getAsString());
        assertEquals(2, reply.get("parent_id").getAsLong());

        // Long-press my first comment (now the fourth row) and confirm.
        list.getOnItemLongClickListener().onItemLongClick(list, null, head + 3, 0);
        // The long-press listener is called directly with a null view. Two comments were added
        // above, so my first comment moved from row 2 to row 4 (head + 3).
        assertTrue(app.dialog(), app.dialog().contains("确定删除评论?"));
        app.clickDialog("确定");
        text = app.text(post);
        assertFalse(text, text.contains("谢谢提醒！"));
        // Deleting one comment takes the count from 4条 back to 3条. The comment added first in this
        // test stays.
        assertTrue(text, text.contains("3条") && text.contains("周末我也去"));
        assertEquals("评论已删除", Driver.text(ShadowToast.getLatestToast().getView()).trim());
        // The deleted comment was the one with id 1, and it is gone from the server table.
        assertTrue(comments().stream().noneMatch(c -> c.get("id").getAsLong() == 1));
        app.show(post, "forum comments");
    }

    /** A guest's comment opens the sign-in sheet; a blank comment is not sent; another's comment has no delete. */
    @Test
    public void guestBlankAndOthersComment() throws Exception {
        // Starts the app without signing in, so commenting has to send the user to sign in.
        app.launch();
        Activity post = openPost();
        EditText input = (EditText) post.findViewById(R.id.common_comment_edit);
        input.setText("写点什么");
        app.click(post, R.id.common_coment_commit_btn);
        Activity login = app.next(post);
        assertTrue(login instanceof LoginActivity);
        // The table still holds its seeded size of 3, so the guest's comment was not sent.
        assertEquals(3, comments().size());
        // The property is set before the social sign-in click, and the test then expects the login
        // screen to finish.
        System.setProperty("hiker.sns.account", "1001");
        app.click(login, R.id.sina_login);
        assertTrue(login.isFinishing());

        input.setText("   ");
        app.click(post, R.id.common_coment_commit_btn);
        // Input made only of spaces counts as blank: no record is added and the screen still reads
        // 2条.
        assertEquals(3, comments().size());
        assertTrue(app.text(post).contains("2条"));

        ListView list = ((PullToRefreshListView) post.findViewById(R.id.trail_bbs_comment_listview)).getRefreshableView();
        // The first row is the other user's reply. Its long-press returns false and opens no
        // dialog, so there is no delete for it.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0));
        assertEquals("", app.dialog());
    }
}
