/*
 * Drives the activity search screen, reached from the dashboard's activities tab, through keyword,
 * tag, history-row, city and sort inputs, and checks each result by the row titles it renders.
 * Every test starts at openSearch, which taps the tab and then the action bar's right icon. choose
 * picks a row from the latest popup window, tag finds a tag view by its text, and titles joins the
 * result titles that sit between the list's headers and footers. Each expected string holds a
 * row's text as Driver.text renders it, with two leading spaces and a newline included.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchActivity;
import com.briralix.op.hiker.ui.widget.HikingSearchView;
import com.briralix.op.hiker.util.UserLocationUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Activity search from the activities tab: keyword, tag, history, city and sort filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityDiscoverySearchTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void searchByKeywordAndTagKeepsHistory() throws Exception {
        Activity search = openSearch();
        String text = app.text(search);
        // Before any search, the screen lists the tags, including 香山 and 雪山, and the empty-history
        // message.
        assertTrue(text, text.contains("香山") && text.contains("雪山") && text.contains("暂无搜索历史"));
        // The search view is found by type rather than by id; find returns the first match in a
        // depth-first walk of the window.
        HikingSearchView query = find(search.getWindow().getDecorView(), HikingSearchView.class);

        // An empty keyword is not submitted: the tags and history stay.
        query.setQuery("", true);
        app.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.activity_search_scroll_view).getVisibility());
        assertTrue(app.text(search).contains("暂无搜索历史"));

        // Tapping a tag searches for it at once, and only one activity matches 雪山.
        app.click(tag(search, "雪山"));
        assertEquals("  玉龙雪山三日穿越 多期\n", titles(search));

        // The second argument true submits the keyword, unlike the empty submission above, which
        // changed nothing.
        query.setQuery("九溪", true);
        app.settle();
        assertEquals("  杭州九溪十八涧徒步 多期\n", titles(search));

        // Clearing the text goes back to the history, which keeps the keyword; its row searches again.
        query.setQuery("", false);
        app.settle();
        text = app.show(search, "search history");
        assertTrue(text, text.contains("九溪") && !text.contains("暂无搜索历史"));
        // Row 0 of the history list is the keyword searched just before, so clicking it repeats
        // that search.
        app.clickRow((ListView) search.findViewById(R.id.activity_search_history_listview), 0);
        assertEquals("  杭州九溪十八涧徒步 多期\n", titles(search));
    }

    @Test
    public void searchByCityAndSortAndFindingNothing() throws Exception {
        Activity search = openSearch();
        // Choosing 全国 lifts the city limit, so all four activities appear.
        choose(search, R.id.activity_filter_location_layout, "全国");
        assertEquals("  香山红叶一日穿越 多期\n  杭州九溪十八涧徒步 多期\n  玉龙雪山三日穿越 多期\n  香山-八大处冬季穿越 多期\n", titles(search));

        // The same four activities come back in a new order once the sort is 价格最低.
        choose(search, R.id.activity_filter_sort_layout, "价格最低");
        assertEquals("  杭州九溪十八涧徒步 多期\n  香山红叶一日穿越 多期\n  香山-八大处冬季穿越 多期\n  玉龙雪山三日穿越 多期\n", titles(search));

        // Narrowing the city to 北京 keeps the price sort and leaves the two 香山 activities in it.
        choose(search, R.id.activity_filter_location_layout, "北京");
        assertEquals("  香山红叶一日穿越 多期\n  香山-八大处冬季穿越 多期\n", titles(search));
        assertTrue(app.text(search), app.text(search).contains("北京市 - 北京 海淀"));
        // After the city choice, UserLocationUtil reports location id 11 for the activity, so the
        // pick is recorded outside the filter label too.
        assertEquals(11, UserLocationUtil.getLoactionId(search));

        find(search.getWindow().getDecorView(), HikingSearchView.class).setQuery("雪山", true);
        app.settle();
        // A keyword with no match under the current city shows the empty message instead of rows.
        String text = app.show(search, "search finds nothing");
        assertTrue(text, text.contains("没有找到相关活动"));
        assertEquals("北京", ((TextView) search.findViewById(R.id.activity_filter_location_textview)).getText().toString());
        // The sort label lives in activity_filter_type_textview, and it keeps 价格最低 after the
        // failed search.
        assertEquals("价格最低", ((TextView) search.findViewById(R.id.activity_filter_type_textview)).getText().toString());
    }

    private Activity openSearch() throws Exception {
        DashboardActivity dashboard = app.launch();
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        app.click(dashboard.findViewById(R.id.activity_grid_content_common_actionbar)
                .findViewById(R.id.common_actionbar_imageview_right_icon));
        Activity search = app.next(dashboard);
        assertTrue(search instanceof ActivitySearchActivity);
        return search;
    }

    /** Opens a filter's popup and picks the row with the name. */
    private void choose(Activity search, int filter, String name) throws Exception {
        // The click opens a popup, and the application shadow's latest popup window is taken to be
        // this filter's.
        app.click(search, filter);
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Row text is trimmed before comparing because rows carry padding; a null convertView
            // makes getView build a fresh row each time.
            if (Driver.text(rows.getAdapter().getView(i, null, rows)).trim().equals(name)) {
                app.clickRow(rows, i);
                return;
            }
        }
        // A missing option fails the test here, naming the row that was asked for.
        throw new AssertionError("no row " + name);
    }

    private static View tag(Activity search, String name) {
        // Only direct children of the tags container are searched, and each one is cast to
        // TextView.
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.activity_search_tags_items);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (name.contentEquals(((TextView) tags.getChildAt(i)).getText())) {
                return tags.getChildAt(i);
            }
        }
        throw new AssertionError("no tag " + name);
    }

    /** The titles of the result rows, in order. */
    private static String titles(Activity search) {
        // getRefreshableView gives the inner ListView, whose adapter count includes header and
        // footer views.
        ListView lv = ((PullToRefreshListView) search.findViewById(R.id.activity_search_result_listview)).getRefreshableView();
        StringBuilder text = new StringBuilder();
        // The loop skips headers at the start and footers at the end; with one header, one footer
        // and two results, the count is 4 and i takes 1 and 2.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            text.append(Driver.text(lv.getAdapter().getView(i, null, lv).findViewById(R.id.activity_title_textview)));
        }
        return text.toString();
    }

    /**
     * Pre-order, depth-first search; it returns null when nothing matches, so a caller fails only
     * when it uses the result.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
