/*
 * Drives an activity's comment screen through the Driver rule and its in-process server. Each test
 * signs in as 1001, opens the first hot activity's detail from the dashboard, picks the comment
 * menu item, and waits for a seeded comment. The helpers find a comment's list position from its
 * model content, and look up rows in the server's "comments" table by content. That way the
 * assertions check both the screen and what the server stored. The first test adds, replies and
 * deletes. The second checks that whitespace is not sent and that another user's comment offers no
 * delete.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.ActivityComment;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivityComentActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityDetailCommentTest {

    @Rule
    public final Driver app = new Driver();

    /** From the activities tab to the first activity's detail, then its comment item. */
    private Activity openComments(DashboardActivity dashboard) throws Exception {
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        app.await(dashboard, "香山红叶一日穿越");
        ListView list = ((PullToRefreshListView) dashboard.findViewById(R.id.activity_grid_content_refreshlistview))
                .getRefreshableView();
        // Position getHeaderViewsCount() is the first data row, because the pull-to-refresh list
        // puts header rows before the adapter's items.
        app.clickRow(list, list.getHeaderViewsCount());
        Activity detail = app.next(dashboard);
        // clickMenuItem returns false when no item with this id is handled, so a missing menu
        // entry fails here rather than in a later wait.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.activity_comment));
        Activity comments = app.next(detail);
        assertTrue(comments instanceof ActivityComentActivity);
        // Waiting on a seeded comment makes sure the list is filled before any test reads its
        // rows.
        app.await(comments, "请问需要自带午餐吗？");
        return comments;
    }

    private static ListView list(Activity comments) {
        return ((PullToRefreshListView) comments.findViewById(R.id.trail_log_comment_listview)).getRefreshableView();
    }

    /** The list position of the comment with the text. */
    private static int row(Activity comments, String content) {
        ListView list = list(comments);
        // Scans every adapter position, headers included, and matches only ActivityComment items.
        // The returned index is therefore a list position that clickRow and the long-click
        // listener accept. It throws instead of returning -1, so the failure names the missing
        // text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ActivityComment && content.equals(((ActivityComment) item).getContent())) {
                return i;
            }
        }
        throw new AssertionError("no comment " + content);
    }

    private JsonObject stored(String content) {
        for (JsonObject c : app.server.tables.get("comments")) {
            if (content.equals(c.get("content").getAsString())) {
                return c;
            }
        }
        // Null means the server holds no comment with this text; the deletion check depends on it.
        return null;
    }

    private void send(Activity comments, String text) throws Exception {
        ((EditText) comments.findViewById(R.id.log_comment_edit)).setText(text);
        // Setting the text only fills the box; the commit click is what sends it.
        app.click(comments, R.id.log_coment_commit_btn);
    }

    @Test
    public void commentsListAddReplyAndDeleteMine() throws Exception {
        Activity comments = openComments(app.signIn("1001"));
        String text = app.show(comments, "activity comments");
        assertTrue(text, text.contains("请问需要自带午餐吗？") && text.contains("需要自带，山顶没有餐厅。"));

        send(comments, "周六几点集合？");
        assertTrue(app.await(comments, "周六几点集合？").contains("周六几点集合？"));
        JsonObject added = stored("周六几点集合？");
        // The signed-in 1001 account is stored as creator 1, and the first hot row is activity 1.
        assertEquals(1, added.get("created_by").getAsLong());
        assertEquals(1, added.get("activity_id").getAsLong());

        // Tapping someone else's comment makes the next send a reply; the hint shows that
        // comment's author.
        app.clickRow(list(comments), row(comments, "请问需要自带午餐吗？"));
        assertEquals("回复云端徒步:", ((EditText) comments.findViewById(R.id.log_comment_edit)).getHint().toString());
        send(comments, "八点");
        assertTrue(app.await(comments, "八点").contains("八点"));
        // A reply is stored with the author prefix joined to the typed text, e.g. "回复云端徒步: 八点".
        // Its parent_id is 101, the id the lunch question has in the server's data.
        assertEquals(101, stored("回复云端徒步: 八点").get("parent_id").getAsLong());

        ListView list = list(comments);
        int mine = row(comments, "周六几点集合？");
        // Calls the listener directly with no row view, as a long press would, passing the
        // adapter's item id for that position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, mine, list.getAdapter().getItemId(mine));
        assertTrue(app.dialog(), app.dialog().contains("确定删除评论?"));
        ArrayList<View> confirm = new ArrayList<View>();
        // The dialog's message also contains 确定, and the search matches by contained text, so
        // several views can match. The last one found is taken as the button.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        app.click(confirm.get(confirm.size() - 1));
        assertEquals("评论已删除", ActivityDetailTest.toast());
        assertEquals(null, stored("周六几点集合？"));
        // Settling lets the list redraw after the deletion before its text is read.
        app.settle();
        assertFalse(app.text(comments).contains("周六几点集合？"));
    }

    @Test
    public void blankCommentIsNotSentAndOthersCommentCannotBeDeleted() throws Exception {
        Activity comments = openComments(app.signIn("1001"));
        // The count is taken first, so an equal count afterwards shows that nothing was posted for
        // whitespace-only text.
        int before = app.server.tables.get("comments").size();
        send(comments, "   ");
        assertEquals(before, app.server.tables.get("comments").size());

        ListView list = list(comments);
        int others = row(comments, "请问需要自带午餐吗？");
        // False means the long press was not consumed, so no delete dialog opens for another
        // user's comment.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, others, 0));
    }
}
