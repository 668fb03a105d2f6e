/*
 * Walks a hiker through a trail's forum under Robolectric, against the backend that the Driver
 * rule exposes as app.server. The first test goes from the category list to the posts of the first
 * category, then to one post with its comments, then to that post's photos full screen. Each hop
 * clicks a view in the current activity, takes the activity that click started from app.next, and
 * checks the screen's text. The second test edits a seeded post on the server before opening
 * anything, so the list is built from the changed data.
 */
package com.briralix.op.hiker.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailBBSImageDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailBBSListActivity;
import com.briralix.op.hiker.ui.trail.TrailDetailExperienceActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForumBrowseTest {

    /**
     * JUnit builds a new instance of the class for every test method, so each test gets its own
     * Driver and its own app.server.
     */
    @Rule
    public final Driver app = new Driver();

    /** A trail's forum categories, the posts of one, a post with its comments, its photos full screen. */
    @Test
    public void categoriesPostsPostWithCommentsAndPhotos() throws Exception {
        app.signIn("1001");
        // The trail detail opens the categories with the trail's id.
        Activity cats = app.open(new Intent(RuntimeEnvironment.getApplication(), TrailDetailExperienceActivity.class)
                .putExtra(TrailDetailExperienceActivity.TRAILID, 1L));
        // app.show returns the activity's visible text, and the test matches two category names in
        // that text.
        String text = app.show(cats, "forum categories");
        assertTrue(text, text.contains("路况交流") && text.contains("装备与补给"));

        // The pull-to-refresh wrapper holds the real ListView. Header views come before the data
        // rows, so the first category sits at index getHeaderViewsCount(), which is 1 when there
        // is one header.
        ListView catList = ((PullToRefreshListView) cats.findViewById(R.id.traildetail_experience_layout_listview)).getRefreshableView();
        // getChildAt only works for a row that is laid out on screen, which the first category is;
        // the post row below is built through the adapter instead.
        app.click(catList.getChildAt(catList.getHeaderViewsCount()).findViewById(R.id.traildetail_experience_item_textview));
        Activity posts = app.next(cats);
        assertTrue(posts instanceof TrailBBSListActivity);
        text = app.show(posts, "forum posts");
        // The seeded post 冬季装备清单 belongs elsewhere, so its absence shows that the list holds only
        // this category's posts.
        assertTrue(text, text.contains("周六约走八大处") && text.contains("香山北线路况") && !text.contains("冬季装备清单"));
        assertTrue(text, text.indexOf("周六约走八大处") < text.indexOf("香山北线路况"));
        // A comment preview appears inside its post's row as "name: text".
        assertTrue(text, text.contains("山野行者: 谢谢提醒！"));

        ListView postList = ((PullToRefreshListView) posts.findViewById(R.id.trail_bbs_listview)).getRefreshableView();
        // The second post's row (below the screen's fold) as the list binds it.
        app.click(postList.getAdapter().getView(postList.getHeaderViewsCount() + 1, null, postList)
                .findViewById(R.id.trail_bbs_item_content_title));
        Activity post = app.next(posts);
        assertTrue(post instanceof TrailBBSDetailActivity);
        // The detail fills in its comments after it opens, so the test waits for one comment's
        // text before it reads the screen.
        text = app.await(post, "谢谢提醒");
        app.show(post, "forum post");
        // 2条 is the comment count label. The reply shows with its "回复name:" prefix, next to the
        // name of the user who replied.
        assertTrue(text, text.contains("北线台阶有结冰，下山请注意。") && text.contains("2条")
                && text.contains("回复山野行者: 不客气，注意安全") && text.contains("云端徒步"));

        app.click(post, R.id.trail_bbs_detail_head_second_imageview);
        Activity photo = app.next(post);
        assertTrue(photo instanceof TrailBBSImageDetailActivity);
        text = app.show(photo, "forum photo");
        // The viewer was opened from the second thumbnail, so its counter reads 2/2.
        assertTrue(text, text.contains("2/2"));
        // Browsing must leave the server unchanged: post 1 still has exactly two stored comments.
        assertEquals(2, app.server.tables.get("bbs_comments").stream().filter(c -> c.get("bbs_id").getAsLong() == 1).count());
    }

    /** A post whose comment count is larger than the comments its row holds is listed with those it holds. */
    @Test
    public void postCountingMoreCommentsThanItHoldsIsListed() throws Exception {
        // Post 2 holds one comment and counts two earlier ones besides.
        app.server.find("bbs", 2).addProperty("comment_count", 2);
        // The post list is built after the server edit above, so it reads the inflated
        // comment_count.
        app.signIn("1001");
        Activity cats = app.open(new Intent(RuntimeEnvironment.getApplication(), TrailDetailExperienceActivity.class)
                .putExtra(TrailDetailExperienceActivity.TRAILID, 1L));
        ListView catList = ((PullToRefreshListView) cats.findViewById(R.id.traildetail_experience_layout_listview)).getRefreshableView();
        app.click(catList.getChildAt(catList.getHeaderViewsCount()).findViewById(R.id.traildetail_experience_item_textview));
        Activity posts = app.next(cats);
        String text = app.await(posts, "周六约走八大处");
        // The row still shows the one comment that the post actually holds, even though its count
        // claims more.
        assertTrue(text, text.contains("周六约走八大处") && text.contains("云端徒步: 算我一个"));
    }
}
