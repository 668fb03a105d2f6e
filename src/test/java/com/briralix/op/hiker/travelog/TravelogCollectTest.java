/*
 * Collects another user's log from its wall, and uncollecting it reverses every step. Each time it
 * checks the count on the wall's button, the log's fav_count on the server, user 1's favorite row,
 * and the profile's collected-logs screen. Both collect and uncollect go through the same button.
 */
package com.briralix.op.hiker.travelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelogCollectTest {

    @Rule
    public final Driver app = new Driver();

    /** Collect another's log on its wall: it joins my collected logs; uncollect: it leaves them. */
    @Test
    public void collectThenUncollectFromTheWall() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.click(dashboard, R.id.dashboard_bottom_layout_plaza);
        app.await(dashboard, "九溪烟树");
        // Row 2 of the plaza list opens the log whose server id is 2, the one that the helpers
        // below read.
        app.clickRow(((PullToRefreshListView) dashboard.findViewById(R.id.trave_log_fragment_listview)).getRefreshableView(), 2);
        Activity wall = app.next(dashboard);
        TextView count = (TextView) wall.findViewById(R.id.travelog_bottom_textview_activity_great);
        // The seeded log has 5 collections, so one click must show 6 and store fav_count 6; a
        // second click brings both back to 5.
        assertEquals("5", count.getText().toString());

        app.click(wall, R.id.travelog_bottom_layout_activity_great);
        assertEquals("6", count.getText().toString());
        assertTrue(collected());
        assertEquals(6, log2().get("fav_count").getAsInt());
        String text = collectedLogs(dashboard);
        // 八大处寻秋 is a log the user had already collected, so it must stay listed through both
        // clicks.
        assertTrue(text, text.contains("九溪烟树") && text.contains("八大处寻秋"));

        app.click(wall, R.id.travelog_bottom_layout_activity_great);
        assertEquals("5", count.getText().toString());
        assertTrue(!collected());
        assertEquals(5, log2().get("fav_count").getAsInt());
        text = collectedLogs(dashboard);
        assertTrue(text, !text.contains("九溪烟树") && text.contains("八大处寻秋"));
    }

    private JsonObject log2() {
        // This relies on table order: index 1 is the second travelog row, the one with id 2.
        return app.server.tables.get("travelogs").get(1);
    }

    private boolean collected() {
        for (JsonObject f : app.server.tables.get("favorites")) {
            // Log collections are favorites with object_type 2, here by user 1 on log 2.
            if (f.get("user_id").getAsLong() == 1 && f.get("object_type").getAsLong() == 2 && f.get("object_id").getAsLong() == 2) {
                return true;
            }
        }
        return false;
    }

    /** My profile's collected logs, opened from its row, as they show now. */
    private String collectedLogs(DashboardActivity dashboard) throws Exception {
        app.click(dashboard, R.id.dashboard_bottom_layout_profile);
        ListView profile = (ListView) dashboard.findViewById(R.id.profile_listview);
        // The footer is the adapter's last item. Asking the adapter for its view, rather than for
        // a visible child, works wherever the list is scrolled.
        View footer = profile.getAdapter().getView(profile.getAdapter().getCount() - 1, null, profile);
        app.click(footer.findViewById(R.id.profile_foot_view_favorite_traillog));
        Activity favorites = app.next(dashboard);
        return app.text(favorites);
    }
}
