package com.briralix.op.hiker.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.CommonMapView;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.post.PostCommentImageActivity;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A trail's detail page, reached from the trail tab: what it shows and where its parts lead. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrailDetailTest {

    @Rule
    public final Driver app = new Driver();

    /** From the start: trail tab, the region 北京, its first trail. */
    static Activity openFirstTrailOfBeijing(Driver app, DashboardActivity dashboard) throws Exception {
        app.click(dashboard, R.id.dashboard_bottom_layout_trail);
        app.await(dashboard, "华北");
        app.click(dashboard, R.id.trial_grid_fragment_layout_content_item_1);
        Activity search = app.next(dashboard);
        app.await(search, "香山-八大处穿越");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.trail_search_result_listview)).getRefreshableView();
        app.clickRow(list, 1);
        Activity detail = app.next(search);
        app.await(detail, "八大处出口怎么回市区");
        return detail;
    }

    @Test
    public void detailShowsTheTrailAndItsPartsLeadOn() throws Exception {
        Activity detail = openFirstTrailOfBeijing(app, app.launch());
        String text = app.show(detail, "trail detail");
        String[] shown = {"香山-八大处穿越", "北京 海淀", "经典的京西穿越线路。", "1/4",
                "新手 +2", "亲子 +1", // crowd tags from its scores
                "爬升不大，一天走完很舒服。", // its latest score
                "全部活动（2）", "活动 2", "北京出发", // its activities, each by its club and start city
                "游记 3", "by 山野行者", "by 云端徒步", // its travelogs
                "九溪十八涧", "玉龙雪山环线", // related trails
                "周末去香山人多吗？", "八大处出口怎么回市区", // its forum posts
                "想去 1"};
        for (String s : shown) {
            assertTrue(s + " in:\n" + text, text.contains(s));
        }

        // A picture opens the full-screen photos of all four pictures, at the one tapped.
        ViewPager pictures = (ViewPager) detail.findViewById(R.id.traildetail_head_viewpager);
        app.click(pictures.getChildAt(0));
        Intent photos = app.started(detail);
        assertEquals(PostCommentImageActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(4, photos.getParcelableArrayListExtra("com.briralix.op.hiker.post.comment.image.photos").size());

        // The start point opens the map at the trail's place.
        app.click(detail, R.id.traildetail_content_layout_location_textview);
        Intent map = app.started(detail);
        assertEquals(CommonMapView.class.getName(), map.getComponent().getClassName());
        assertEquals(39.99, map.getDoubleExtra("com.briralix.op.hiker.ui.map.location.latitude", 0), 1e-6);
        assertEquals(116.19, map.getDoubleExtra("com.briralix.op.hiker.ui.map.location.longitude", 0), 1e-6);

        // A related trail opens its own detail page (the pager's first tile holds the first one).
        ViewPager related = (ViewPager) detail.findViewById(R.id.relatetrail_item_pic_layout);
        app.click(related.getChildAt(0).findViewById(R.id.relatetrail_first_item_layout));
        Activity other = app.next(detail);
        String otherText = app.await(other, "溪水与茶园相伴。");
        app.show(other, "related trail");
        assertTrue(otherText, otherText.contains("九溪十八涧") && otherText.contains("溪水与茶园相伴。"));
    }
}
