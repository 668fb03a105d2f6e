/*
 * Checks the two profile lists reached from the dashboard: the signed-in user's own posts and the
 * posts they liked. The test first likes the second post of trail 1's first category from that
 * category's list. It then opens each list from the dashboard that signIn returned and compares
 * titles and order. The liked list has to show that new like at its top, so the like must come
 * before that list is opened.
 */
package com.briralix.op.hiker.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.profile.UserBBSListActivity;
import com.briralix.op.hiker.ui.profile.UserFavoriteBBSListActivity;
import com.briralix.op.hiker.ui.trail.TrailBBSListActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForumUserPostsTest {

    @Rule
    public final Driver app = new Driver();

    /** From my profile: my posts, and the posts I liked, with one just liked in a category's list. */
    @Test
    public void myPostsAndLikedPosts() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        Activity posts = app.open(new Intent(RuntimeEnvironment.getApplication(), TrailBBSListActivity.class)
                .putExtra(TrailBBSListActivity.TITLE, "路况交流")
                .putExtra(TrailBBSListActivity.TRAILID, 1L)
                .putExtra(TrailBBSListActivity.BBSCATID, 1L));
        ListView list = ((PullToRefreshListView) posts.findViewById(R.id.trail_bbs_listview)).getRefreshableView();
        // Row 1 is another user's post. Liking it here gives the liked list a fresh entry.
        app.click(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list)
                .findViewById(R.id.trail_bbs_item_bottom_layout_good));

        app.click(dashboard, R.id.profile_second_head_view_bbs_layout);
        Activity mine = app.next(dashboard);
        assertTrue(mine instanceof UserBBSListActivity);
        // 冬季装备清单 is not in category 1, so waiting for it shows the list gathers my posts from more
        // than one category.
        String text = app.await(mine, "冬季装备清单");
        app.show(mine, "my forum posts");
        assertTrue(text, text.contains("周六约走八大处") && text.contains("冬季装备清单"));
        // Posts by other users do not appear in my list.
        assertFalse(text, text.contains("香山北线路况") || text.contains("九溪溪水涨了"));

        app.click(dashboard, R.id.profile_foot_view_favorite_bbs);
        Activity liked = app.next(dashboard);
        assertTrue(liked instanceof UserFavoriteBBSListActivity);
        app.await(liked, "香山北线路况");
        app.show(liked, "liked forum posts");
        ListView likedList = ((PullToRefreshListView) liked.findViewById(R.id.trail_bbs_listview)).getRefreshableView();
        int head = likedList.getHeaderViewsCount();
        // Data rows are the adapter count minus headers and footers. Here that leaves 3 liked
        // posts.
        assertEquals(3, likedList.getAdapter().getCount() - head - likedList.getFooterViewsCount());
        View first = likedList.getAdapter().getView(head, null, likedList);
        text = Driver.text(first);
        // The first row is the post just liked, written by another user, so it carries report and
        // no delete.
        assertTrue(text, text.contains("香山北线路况") && text.contains("云端徒步") && text.contains("举报") && !text.contains("删除"));
        assertTrue(Driver.text(likedList.getAdapter().getView(head + 1, null, likedList)).contains("冬季装备清单"));
        // The other two liked posts follow in this order.
        assertTrue(Driver.text(likedList.getAdapter().getView(head + 2, null, likedList)).contains("九溪溪水涨了"));
    }
}
