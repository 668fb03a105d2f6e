/*
 * Covers the two ways the dashboard's trail tab finds trails. A region tile opens
 * TrailSearchActivity with that region's trails. The action-bar search takes a keyword, keeps a
 * history and offers tags. Results are checked through the screen text and through the TRAILID
 * extra of the detail screen that a row opens. The box and submit helpers type into the search
 * field and fire the keyboard's search action, then settle so the answer has rendered before any
 * text is read.
 */
package com.briralix.op.hiker.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.TrailNewTagDaoImpl;
import com.briralix.op.hiker.model.TrailNewTag;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailSearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Trails by region, keyword and tag from the dashboard's trail tab; the history; nothing found. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrailSearchTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void regionOpensItsTrailsAndKeywordOrTagFiltersThem() throws Exception {
        // A launch without sign-in is enough for both search paths.
        DashboardActivity dashboard = app.launch();
        app.click(dashboard, R.id.dashboard_bottom_layout_trail);
        app.await(dashboard, "华北");
        // The first region tile: 华北's 北京, with its count of trails.
        View beijing = dashboard.findViewById(R.id.trial_grid_fragment_layout_content_item_1);
        // "路线 1" on the tile means the region has a single trail, which is why only 香山-八大处穿越 may
        // appear below.
        assertTrue(app.text(beijing), app.text(beijing).contains("路线 1"));
        app.click(beijing);

        Activity search = app.next(dashboard);
        assertTrue(search instanceof TrailSearchActivity);
        String text = app.await(search, "香山-八大处穿越");
        app.show(search, "trails of a region");
        assertTrue(text, text.contains("香山-八大处穿越"));
        assertFalse(text, text.contains("九溪十八涧"));

        // The pull-to-refresh widget wraps the real ListView, and rows are clicked on that inner
        // view.
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.trail_search_result_listview)).getRefreshableView();
        // Position 0 is the header that the pull-to-refresh list adds, so position 1 is the first
        // trail.
        app.clickRow(list, 1);
        Activity detail = app.next(search);
        assertTrue(detail instanceof TrailDetailActivity);
        // The detail screen is told which trail to load only through this extra, and 1 is the
        // region's trail.
        assertEquals(1L, detail.getIntent().getLongExtra(TrailDetailActivity.TRAILID, 0));
    }

    @Test
    public void keywordTagHistoryAndNothingFound() throws Exception {
        DashboardActivity dashboard = app.launch();
        // The search tags come with the static data that the app syncs in the background at its start.
        for (int i = 0; i < 10 && TrailNewTagDaoImpl.getInstance().queryForAll(TrailNewTag.class).isEmpty(); i++) {
            app.settle();
        }
        app.click(dashboard, R.id.dashboard_bottom_layout_trail);
        app.click(dashboard, R.id.trail_fragment_action_bar_search);
        Activity search = app.next(dashboard);
        // The search tags that the start stored.
        String text = app.show(search, "trail search");
        assertTrue(text, text.contains("秋色") && text.contains("雪山"));

        // "九溪" matches only 九溪十八涧, so the other seeded trails must stay out of the results.
        submit(search, "九溪");
        text = app.await(search, "九溪十八涧");
        assertTrue(text, text.contains("九溪十八涧"));
        assertFalse(text, text.contains("玉龙雪山环线"));

        // A keyword with no match shows the empty message and clears the previous results.
        submit(search, "没有这条路");
        text = app.await(search, "没有找到相关线路");
        app.show(search, "nothing found");
        assertTrue(text, text.contains("没有找到相关线路"));
        assertFalse(text, text.contains("九溪十八涧"));

        // Back to the conditions: the history keeps both keywords, the latest first.
        box(search).setText("");
        // An empty field brings back the conditions view, where the keyword history is shown.
        app.settle();
        text = app.text(search);
        // The >= 0 check is needed because indexOf returns -1 for a missing keyword, and -1 would
        // pass the ordering check on its own.
        assertTrue(text, text.indexOf("没有这条路") >= 0 && text.indexOf("没有这条路") < text.indexOf("九溪"));

        // A tag searches the trails that carry it.
        View tags = search.findViewById(R.id.trail_search_tags_item);
        // The second tag is the one carried by 玉龙雪山环线 but not by 香山-八大处穿越.
        app.click(((android.view.ViewGroup) tags).getChildAt(1));
        text = app.await(search, "玉龙雪山环线");
        assertTrue(text, text.contains("玉龙雪山环线"));
        assertFalse(text, text.contains("香山-八大处穿越"));
    }

    private EditText box(Activity search) {
        return (EditText) search.findViewById(R.id.abs__search_src_text);
    }

    private void submit(Activity search, String keyword) throws Exception {
        EditText box = box(search);
        box.setText(keyword);
        // Firing IME_ACTION_SEARCH on the field runs its editor-action listener the way the
        // keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle();
    }
}
