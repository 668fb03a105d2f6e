/*
 * Opens the trail tab's topics tab, waits for the topic list to fill, and checks the "new" mark on
 * each topic banner. It then follows one topic to its trails and one trail to its detail screen.
 * Rows are reached through the pull-to-refresh list's inner ListView, so the positions used here
 * count its header row.
 */
package com.briralix.op.hiker.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailRecommendActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The trail tab's topics, then the trails of one topic. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrailTopicTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void topicListsItsTrails() throws Exception {
        DashboardActivity dashboard = app.launch();
        app.click(dashboard, R.id.dashboard_bottom_layout_trail);
        // The trail tab's second tab: topics.
        View tab = dashboard.findViewById(R.id.route_view_pager);
        // Climbs from the pager to the enclosing TabHost, because the tab widget is reached only
        // through it.
        while (!(tab instanceof TabHost)) {
            tab = (View) tab.getParent();
        }
        app.click(((TabHost) tab).getTabWidget().getChildTabViewAt(1));
        ListView topics = ((PullToRefreshListView) dashboard.findViewById(R.id.trail_item_recommend_listview)).getRefreshableView();
        // The inner list counts the header and footer that the pull-to-refresh list adds, so 4
        // means 2 topics plus those rows, which matches the wrapped count of 2 below. The test
        // settles up to ten times to let the topics load.
        for (int i = 0; i < 10 && topics.getCount() < 4; i++) {
            app.settle();
        }
        app.show(dashboard, "trail topics");
        // Each topic is its banner picture; the new one carries the "new" mark.
        assertEquals(2, ((HeaderViewListAdapter) topics.getAdapter()).getWrappedAdapter().getCount());
        // Child 0 is the header, so children 1 and 2 are the first and second topics; only the
        // first shows the mark.
        assertEquals(View.VISIBLE, topics.getChildAt(1).findViewById(R.id.trial_recommend_fragment_is_new).getVisibility());
        assertEquals(View.GONE, topics.getChildAt(2).findViewById(R.id.trial_recommend_fragment_is_new).getVisibility());

        app.clickRow(topics, 1);
        Activity topic = app.next(dashboard);
        assertTrue(topic instanceof TrailRecommendActivity);
        String text = app.await(topic, "玉龙雪山环线");
        app.show(topic, "trails of a topic");
        assertTrue(text, text.contains("香山-八大处穿越") && text.contains("玉龙雪山环线"));
        assertFalse(text, text.contains("九溪十八涧"));

        ListView trails = ((PullToRefreshListView) topic.findViewById(R.id.trail_recommend_listview)).getRefreshableView();
        // Position 2 is the topic's second trail once the header is skipped, and its detail screen
        // receives trail id 3.
        app.clickRow(trails, 2);
        Activity detail = app.next(topic);
        assertTrue(detail instanceof TrailDetailActivity);
        assertEquals(3L, detail.getIntent().getLongExtra(TrailDetailActivity.TRAILID, 0));
    }
}
