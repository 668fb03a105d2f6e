/*
 * Exercises the dashboard's activities tab against the Driver's server. It covers the hot list
 * filtered by the chosen city, pull-up paging and pull-down refresh, the empty message, the
 * category carousel opening a filtered search, and the ad carousel opening either an activity
 * detail or a web page. The first test adds hot activities in area 33 before launch so that the
 * city's list spans more than one page. The helpers read rows by building each adapter view and
 * taking its text, and find carousel items by their content description.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.AdvertismentActivity;
import com.briralix.op.hiker.util.UserLocationUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The dashboard's activities tab: hot activities by city, the category and advertisement carousels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityDiscoveryGridTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void hotListFollowsChosenCityRefreshesAndPages() throws Exception {
        List<JsonObject> activities = app.server.tables.get("activities");
        // Twenty-one added hot rows plus the seeded hot 杭州九溪十八涧徒步 give area 33 a total of 22. That
        // is a first page of 20 and a second page of 2, which the counts 20 and 22 below check.
        for (int i = 1; i <= 21; i++) {
            activities.add(hot(100 + i, "九溪夜徒步第" + i + "期"));
        }
        DashboardActivity dashboard = app.launch();
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        app.await(dashboard, "香山红叶一日穿越");
        PullToRefreshListView list = (PullToRefreshListView) dashboard.findViewById(R.id.activity_grid_content_refreshlistview);
        String text = rowsText(list);
        // Before a city is chosen, the list mixes cities, each row reading "city - destination".
        // 玉龙雪山三日穿越 is in the data but not hot, so it is absent.
        assertTrue(text, text.contains("北京市 - 北京 香山") && text.contains("杭州市 - 浙江 杭州"));
        assertFalse("not hot", text.contains("玉龙雪山三日穿越"));

        View bar = dashboard.findViewById(R.id.activity_grid_content_common_actionbar);
        app.click(bar.findViewById(R.id.common_actionbar_linearlayout_title_bg));
        // The city picker is a popup window, reached through the latest popup the shadow
        // application recorded.
        ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        app.clickRow(cities, row(cities, "浙江"));
        text = app.await(dashboard, "杭州九溪十八涧徒步");
        app.show(dashboard, "hot activities in zhejiang");
        assertTrue(text, text.contains("浙江") && text.contains("杭州九溪十八涧徒步"));
        assertFalse(rowsText(list), rowsText(list).contains("北京市"));
        // Choosing 浙江 stores location id 33, the same area_id the added rows carry.
        assertEquals(33, UserLocationUtil.getLoactionId(dashboard));
        assertEquals(20, rows(list));

        // Up at the list's end loads the next page; down at its top loads the first page anew.
        ListView lv = list.getRefreshableView();
        // Selects the last data row before any footers, so the list sits at its end and an upward
        // pull asks for the next page.
        lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
        app.settle();
        // A negative distance pulls up from the bottom; the positive pull below pulls down from
        // the top.
        app.pull(list, -600);
        assertEquals(22, rows(list));
        // Inserted at the head of the table, so the reloaded first page starts with it. This shows
        // the refresh replaced the rows rather than appending to them.
        activities.add(0, hot(200, "九溪新开线"));
        list.getRefreshableView().setSelection(0);
        app.settle();
        app.pull(list, 600);
        app.await(dashboard, "九溪新开线");
        assertTrue(rowsText(list), rowsText(list).startsWith("  九溪新开线"));
        // The refresh drops back to one page of 20, discarding the second page's two rows.
        assertEquals(20, rows(list));

        // A city without hot activities shows the list's own message.
        app.click(bar.findViewById(R.id.common_actionbar_linearlayout_title_bg));
        cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        // No hot activity is in this province's area, so the list empties and shows its own
        // message.
        app.clickRow(cities, row(cities, "云南"));
        text = app.await(dashboard, "暂时没有相关活动");
        assertTrue(text, text.contains("云南") && text.contains("暂时没有相关活动"));
        assertEquals(0, rows(list));
    }

    @Test
    public void categoryTapOpensSearchFilteredByIt() throws Exception {
        DashboardActivity dashboard = app.launch();
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        app.await(dashboard, "雪山穿越");
        // The category is found by content description, so its name must be set as the view's
        // description.
        app.click(described(dashboard, "雪山穿越"));
        // peek leaves the intent queued, so app.next can still open the search screen from it.
        Intent intent = shadowOf(dashboard).peekNextStartedActivity();
        assertEquals(ActivitySearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = app.next(dashboard);
        String text = app.await(search, "玉龙雪山三日穿越");
        app.show(search, "category search");
        assertTrue(text, text.contains("玉龙雪山三日穿越"));
        assertFalse(text, text.contains("香山红叶一日穿越") || text.contains("杭州九溪十八涧徒步"));
    }

    @Test
    public void adTapOpensActivityDetailOrAdPage() throws Exception {
        DashboardActivity dashboard = app.launch();
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        app.await(dashboard, "香山红叶一日穿越");
        View ads = dashboard.findViewById(R.id.activity_grid_content_head_view_carouse_viewpager);

        // Ad 1 names activity 1; ad 2 is a page.
        app.click(described(ads, "1"));
        Intent detail = app.started(dashboard);
        assertEquals(ActivitySearchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra("activityId", 0));
        // The name passed on is the ad's own title, not the activity's title 香山红叶一日穿越.
        assertEquals("冬季雪山徒步季", detail.getStringExtra("activityName"));

        app.click(described(ads, "2"));
        Activity page = app.next(dashboard);
        assertTrue(page instanceof AdvertismentActivity);
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.advertisment_webview)).getLastLoadedUrl();
        // Only a prefix is checked, so anything after the page path in the URL does not matter.
        assertTrue(url, url.startsWith(app.server.url() + "/pages/guide.html"));
        assertEquals("新手徒步指南", page.getTitle().toString());
    }

    private static JsonObject hot(long id, String title) {
        // Every added row is hot, in area 33 and 杭州市, with one fixed start_time and a cost of 50;
        // only the id and title differ.
        return JsonParser.parseString("{\"id\": " + id + ", \"start_time\": 1799280000, \"trail_id\": 2, \"title\": \""
                + title + "\", \"is_hot\": 1, \"destination\": \"浙江 杭州\", \"area_id\": 33, \"city\": \"杭州市\", "
                + "\"activity_status\": 0, \"min_cost\": 50, \"max_cost\": 50, \"cost\": 50, \"days\": 1}").getAsJsonObject();
    }

    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by containment over the row's whole text, so the first row mentioning the
            // name wins.
            if (Driver.text(list.getAdapter().getView(i, null, list)).contains(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // Counts data rows only: the adapter count minus header and footer rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The text of each of the list's rows, in order. */
    private static String rowsText(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        StringBuilder text = new StringBuilder();
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            text.append(Driver.text(lv.getAdapter().getView(i, null, lv)));
        }
        return text.toString();
    }

    private static View described(Activity activity, String description) {
        return described(activity.getWindow().getDecorView(), description);
    }

    private static View described(View root, String description) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches content descriptions ignoring case and by containment, so the
        // loop keeps only an exact match. For example, "1" alone would also find a view described
        // "12".
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View v : found) {
            if (description.contentEquals(v.getContentDescription())) {
                return v;
            }
        }
        throw new AssertionError("no view described " + description);
    }
}
