/*
 * Checks, on Robolectric with the Driver rule's fake server, that starting the app stores server
 * data in the local DAOs, and that the search screens then show it. It also checks that collect
 * rows left with the init status are sent when the app starts again. The first test adds rows on
 * the server, launches, and polls the DAOs until the background work has filled them. It then
 * walks the trail and activity search screens. The second test writes two unsynced rows and
 * rebuilds both managers' singletons twice. It then checks the server's favorites and the local
 * row counts.
 */
package com.briralix.op.hiker.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ActivityCollectedDaoImpl;
import com.briralix.op.hiker.database.AdvertisementSplashDaoImpl;
import com.briralix.op.hiker.database.AreaDaoImpl;
import com.briralix.op.hiker.database.TrailCrowdDaoImpl;
import com.briralix.op.hiker.database.TravelogCollectedDaoImpl;
import com.briralix.op.hiker.database.TravelogRecommendVoDaoImpl;
import com.briralix.op.hiker.manager.ActivityManager;
import com.briralix.op.hiker.manager.TravelogManager;
import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.model.AdvertisementSplash;
import com.briralix.op.hiker.model.AreaStatistics;
import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.model.base.BaseTrailCrowd;
import com.briralix.op.hiker.model.vo.TravelogRecommendVo;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.util.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** What the app syncs at its start (static data, configuration, recommended logs) and the screens that show it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SyncTest {

    /**
     * Both tests share this rule: its server field holds the fake server's tables, and its methods
     * start, tap and read the screens.
     */
    @Rule
    public final Driver app = new Driver();

    /**
     * Turns one JSON object literal into the row form the server tables hold; text that is not a
     * JSON object makes getAsJsonObject throw.
     */
    private static JsonObject row(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void theStartStoresWhatTheScreensShow() throws Exception {
        // What the server holds when the app starts, beside the seed.
        app.server.table("activity_tags").add(row("{\"id\": 3, \"name\": \"溯溪\", \"description\": \"\", \"type\": 1}"));
        // Each search screen must later show a tag added here, 冰川 for trails and 溯溪 for
        // activities, so both tag tables get a new row.
        app.server.table("trail_tags").add(row("{\"id\": 4, \"name\": \"冰川\", \"description\": \"冰川线路\", \"type\": 1}"));
        app.server.table("trail_crowds").add(row("{\"id\": 4, \"name\": \"摄影\", \"description\": \"沿途景色适合拍照。\"}"));
        // Flagging travelog 3 adds a recommended log; the poll below waits for at least three
        // recommended rows, and the assert expects 八大处寻秋 among them.
        app.server.find("travelogs", 3).addProperty("recommended", 1);
        // A changed title lets splash() tell the synced copy apart: the poll and the assert need
        // exactly this string.
        app.server.find("advertisements", 3).addProperty("title", "开屏：初雪");

        DashboardActivity dashboard = app.launch();
        // The two services work on their own threads.
        for (int i = 0; i < 40 && (TravelogRecommendVoDaoImpl.getInstance().queryTravelogRecommendList().size() < 3
                || crowds().size() < 4 || !"开屏：初雪".equals(splash())); i++) {
            // The loop polls at most 40 times at 100 ms, about four seconds. It stops once three
            // recommended logs, four crowds and the new splash title are all stored, so a slow
            // sync makes the asserts fail with their lists instead of hanging.
            Thread.sleep(100);
            app.settle();
        }
        // The local areas must number exactly four and include the three named ones; the fourth
        // may have any name.
        List<String> areas = new ArrayList<String>();
        for (AreaStatistics area : AreaDaoImpl.getInstance().queryForAll(AreaStatistics.class)) {
            areas.add(area.getAreaName());
        }
        assertTrue(areas.toString(), areas.size() == 4 && areas.containsAll(java.util.Arrays.asList("北京", "浙江", "云南")));
        assertTrue(crowds().toString(), crowds().contains("摄影"));
        assertEquals("开屏：初雪", splash());
        List<String> logs = new ArrayList<String>();
        for (TravelogRecommendVo log : TravelogRecommendVoDaoImpl.getInstance().queryTravelogRecommendList()) {
            logs.add(log.getName());
        }
        // The recommended names must include the three listed and leave out 八大处的雪, so a log
        // without the flag is not stored as recommended.
        assertTrue(logs.toString(), logs.contains("香山的秋天") && logs.contains("九溪烟树") && logs.contains("八大处寻秋"));
        assertTrue(logs.toString(), !logs.contains("八大处的雪"));

        // The search screens show the tags that the start stored.
        app.click(dashboard, R.id.dashboard_bottom_layout_trail);
        app.click(dashboard, R.id.trail_fragment_action_bar_search);
        Activity trails = app.next(dashboard);
        // show returns the screen's text, which the assert checks and also prints if it fails.
        String text = app.show(trails, "trail search tags");
        // The new tag 冰川 is checked together with 秋色, which this test never adds, so tags already
        // on the server must reach the screen as well.
        assertTrue(text, text.contains("冰川") && text.contains("秋色"));

        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        // The activity tab's search icon sits inside a shared action bar, so it is found in two
        // steps: the bar first, then its right icon.
        app.click(dashboard.findViewById(R.id.activity_grid_content_common_actionbar)
                .findViewById(R.id.common_actionbar_imageview_right_icon));
        Activity activities = app.next(dashboard);
        text = app.show(activities, "activity search tags");
        assertTrue(text, text.contains("溯溪") && text.contains("香山"));
    }

    @Test
    public void collectsLeftUnsyncedAtAColdStartAreSentOnceAndMarkedSynced() throws Exception {
        // Both rows below use user id 1, and favored and the local counts also look for user 1.
        app.signIn("1001");
        // Collects whose tasks the last run stopped before the server's answer.
        TravelogCollected log = new TravelogCollected();
        log.setUserId(1);
        log.setTravelogId(3);
        log.setStatus(Constants.DB_ITEM_STATUS_INIT);
        TravelogCollectedDaoImpl.getInstance().create(log);
        ActivityCollected activity = new ActivityCollected();
        activity.setUserId(1);
        activity.setActivityId(3);
        activity.setStatus(Constants.DB_ITEM_STATUS_INIT);
        ActivityCollectedDaoImpl.getInstance().create(activity);

        // The app starts again: its managers read the unsynced rows; the worker runs them.
        for (int start = 0; start < 2; start++) {
            // Clearing the static mInstance fields makes getInstance build fresh managers, as at a
            // cold start, so each pass reads the unsynced rows anew.
            ReflectionHelpers.setStaticField(TravelogManager.class, "mInstance", null);
            ReflectionHelpers.setStaticField(ActivityManager.class, "mInstance", null);
            // The asserts come straight after execute with no settle, so the rows must already be
            // marked synced when execute returns.
            TravelogManager.getInstance().execute();
            ActivityManager.getInstance().execute();
            assertTrue(TravelogCollectedDaoImpl.getInstance().getUnsyncModels().isEmpty());
            assertTrue(ActivityCollectedDaoImpl.getInstance().getUnsyncModels().isEmpty());
        }
        // Both collects must reach the server's favorites for user 1 and object 3, each with its
        // own object_type; the table is printed on failure.
        assertTrue(app.server.table("favorites").toString(), favored(2, 3) && favored(0, 3));
        // One local row each after two starts means that neither start added a copy of the
        // collect.
        assertEquals(1, TravelogCollectedDaoImpl.getInstance().getTrails(1).size());
        assertEquals(1, ActivityCollectedDaoImpl.getInstance().getActivityCollecteds(1).size());
    }

    /**
     * Scans the server's favorites. A row matches only when user_id is 1 and object_type and
     * object_id equal the arguments. A row that lacks one of these keys makes get return null, so
     * getAsLong throws.
     */
    private boolean favored(long type, long id) {
        for (JsonObject f : app.server.table("favorites")) {
            if (f.get("user_id").getAsLong() == 1 && f.get("object_type").getAsLong() == type
                    && f.get("object_id").getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Names of every crowd stored locally; the poll calls it until four are present.
     */
    private static List<String> crowds() {
        List<String> names = new ArrayList<String>();
        for (BaseTrailCrowd crowd : TrailCrowdDaoImpl.getInstance().queryForAll(BaseTrailCrowd.class)) {
            names.add(crowd.getName());
        }
        return names;
    }

    private static String splash() {
        List<AdvertisementSplash> splash = AdvertisementSplashDaoImpl.getInstance().queryForAll(AdvertisementSplash.class);
        // Returns the first stored splash's title, or null when none is stored. The poll puts the
        // literal first in its equals call, so a null result only keeps it waiting.
        return splash.isEmpty() ? null : splash.get(0).getTitle();
    }
}
