package com.briralix.op.hiker.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.post.PostCommentActivity;
import com.briralix.op.hiker.ui.post.PostCommentImageActivity;
import com.briralix.op.hiker.ui.profile.ProfileFavoriteActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Posts liked in the feed listed as the profile's favourite pictures, and their photos full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlazaFavoriteTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void likedPostsAreListedAndTheirPhotosOpenFullScreen() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        app.click(dashboard, R.id.dashboard_bottom_layout_plaza);
        TabHost tabs = (TabHost) dashboard.findViewById(android.R.id.tabhost);
        app.click(tabs.getTabWidget().getChildTabViewAt(0));
        ListView feed = ((PullToRefreshListView) dashboard.findViewById(R.id.plaza_live_fragment_listview)).getRefreshableView();
        // Like both items, 九溪烟树 (one photo) first, then 香山的秋天 (two photos).
        for (int i = 0; i < 2; i++) {
            feed.setSelection(feed.getHeaderViewsCount() + i);
            app.settle();
            app.click(feed.getChildAt(0).findViewById(R.id.plaza_live_item_bottom_layout_good));
        }

        app.click(dashboard, R.id.dashboard_bottom_layout_profile);
        app.await(dashboard, "山野行者");
        app.click(dashboard, R.id.profile_foot_view_favorite_photo);
        Activity favorites = app.next(dashboard);
        assertTrue(favorites instanceof ProfileFavoriteActivity);
        GridView grid = ((PullToRefreshGridView) favorites.findViewById(R.id.trail_log_comment_gridview)).getRefreshableView();
        app.show(favorites, "favourite pictures");
        assertEquals(2, grid.getAdapter().getCount());

        // The latest like first: 九溪烟树's photo opens after the two of 香山的秋天, under its log's title.
        app.clickRow(grid, 1);
        Activity photos = app.next(favorites);
        assertTrue(photos instanceof PostCommentImageActivity);
        ViewPager pager = (ViewPager) photos.findViewById(R.id.post_comment_image_view_pager);
        assertEquals(2, pager.getCurrentItem());
        String text = app.await(photos, "九溪烟树");
        app.show(photos, "favourite photo full screen");
        assertTrue(text, text.contains("云端徒步") && text.contains("溪水潺潺，茶园层叠。"));
        assertEquals("5", ((TextView) photos.findViewById(R.id.post_comment_image_bottom_fav_num)).getText().toString());

        // Unliked here, its count and the server follow.
        app.click(photos, R.id.post_comment_image_bottom_fav);
        assertEquals("4", ((TextView) photos.findViewById(R.id.post_comment_image_bottom_fav_num)).getText().toString());
        assertEquals(4, PlazaLiveTest.find(app, "posts", 2).get("fav_count").getAsInt());
        for (com.google.gson.JsonObject f : app.server.tables.get("favorites")) {
            assertTrue(f.get("object_id").getAsLong() != 2);
        }

        // Its comment button opens the post's comments; share offers the platforms.
        app.click(photos, R.id.post_comment_image_bottom_comment);
        assertEquals(PostCommentActivity.class.getName(), app.started(photos).getComponent().getClassName());
        app.click(photos, R.id.post_comment_image_bottom_share);
        assertTrue(app.dialog().length() > 0);

        // Swiped back, the photo is the other post's, under its own log.
        pager.setCurrentItem(1);
        text = app.await(photos, "香山的秋天");
        assertTrue(text, text.contains("登顶香炉峰，满山红叶。"));

        // The log's cover in the title opens the log's wall.
        app.click(photos, R.id.post_comment_image_title_cover);
        Activity wall = app.next(photos);
        assertTrue(wall instanceof TravelogWallActivity);
        assertTrue(app.await(wall, "香山的秋天").contains("香山的秋天"));
    }
}
