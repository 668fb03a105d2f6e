/*
 * Robolectric tests that drive the dashboard's plaza list through the Driver rule. The first test
 * waits for the seeded logs to load, taps the second one and checks that its wall opens. The
 * second test adds 20 logs to the server's travelogs table, then launches. It checks that the
 * first page holds 20 logs and that pulling up appends the rest below them. The seeding must
 * happen before launch, so the first page the app loads already includes the added logs.
 */
package com.briralix.op.hiker.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The plaza's recommended logs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlazaLogTest {

    /**
     * JUnit builds a new test-class instance for each test, so each test gets its own Driver and
     * its own server tables.
     */
    @Rule
    public final Driver app = new Driver();

    @Test
    public void recommendedLogOpensItsWall() throws Exception {
        // The plaza opens on its logs; tapped again, it reloads them from the first page.
        DashboardActivity dashboard = app.launch();
        app.click(dashboard, R.id.dashboard_bottom_layout_plaza);
        ListView list = ((PullToRefreshListView) dashboard.findViewById(R.id.trave_log_fragment_listview)).getRefreshableView();
        // The list loads asynchronously, so settle runs up to 10 rounds until the second seeded
        // log shows. If it never shows, the assertion that follows reports the list's text.
        for (int i = 0; i < 10 && !Driver.text(list).contains("九溪烟树"); i++) {
            app.settle();
        }
        String text = Driver.text(list);
        assertTrue(text, text.contains("香山的秋天") && text.contains("九溪烟树"));
        // Row 0 is the list's pull header; the second log is row 2.
        app.clickRow(list, 2);
        // The activity reached from the dashboard after the row tap must be the log's wall, and
        // the wall must show the same log's name.
        Activity wall = app.next(dashboard);
        assertTrue(wall instanceof TravelogWallActivity);
        text = app.show(wall, "recommended log's wall");
        assertTrue(text, text.contains("九溪烟树"));
    }

    @Test
    public void pullingUpAddsTheNextPageBelowTheFirst() throws Exception {
        // 20 more recommended logs: the first page holds the two seeded ones and 18 of these.
        for (int id = 101; id <= 120; id++) {
            // Each copy starts from the first seeded row, so it has every field the list reads,
            // and then gets its own id, name and uuid. deepCopy leaves the seeded row untouched
            // when the copy is edited.
            JsonObject log = app.server.table("travelogs").get(0).deepCopy();
            log.addProperty("id", id);
            log.addProperty("name", "推荐游记" + id);
            log.addProperty("uuid", "uuid-" + id);
            app.server.table("travelogs").add(log);
        }
        DashboardActivity dashboard = app.launch();
        app.click(dashboard, R.id.dashboard_bottom_layout_plaza);
        PullToRefreshListView logs = (PullToRefreshListView) dashboard.findViewById(R.id.trave_log_fragment_listview);
        ListView list = logs.getRefreshableView();
        app.await(dashboard, "九溪烟树");
        // The adapter count includes the pull header and any footers, so both are subtracted. The
        // 2 seeded logs plus 18 added ones give 20.
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Selecting the last data row scrolls the list to its end; the pull that follows (a
        // negative distance) then asks for the next page.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        app.settle();
        app.pull(logs, -600);
        // The 2 added logs left over from the first page are appended: 20 + 2 = 22.
        assertEquals(22, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        list.setSelection(0);
        app.settle();
        // Back at the top, the first seeded log is still shown, so the next page was added below
        // the first page rather than replacing it.
        assertTrue(Driver.text(list), Driver.text(list).contains("香山的秋天"));
    }
}
