/*
 * Opens three screens directly from Intents that carry the extras each one reads, then checks the
 * text they render and the rows the test server's tables hold afterwards. Every test except the
 * guest one first signs in as "1001". The guest test opens a list without a token and expects the
 * sign-in-again dialog. The count helper scans the server's favorites table for one object_type
 * and trail, so the wish and tick assertions depend on the favorites already stored there before
 * each test.
 */
package com.briralix.op.hiker.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.activity.GetTrailVOListActivity;
import com.briralix.op.hiker.ui.travelog.TravelogActivity;
import com.briralix.op.hiker.ui.visited.RouteScoreActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The old trail screens that nothing starts, opened directly with the extras they read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrailOldScreensTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own Driver and
     * its own server tables.
     */
    @Rule
    public final Driver app = new Driver();

    /**
     * Signs in as 1001 and blocks until the nickname shows, so every later open runs with that
     * user's token.
     */
    private void signIn() throws Exception {
        app.await(app.signIn("1001"), "山野行者");
    }

    @Test
    public void oldTrailPageShowsItsLogsAndWishes() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelogActivity.class);
        // Trail 1 is the trail whose seeded logs and favorites the assertions below count.
        intent.putExtra(TravelogActivity.TRAILID, 1L);
        intent.putExtra(TravelogActivity.TRAILNAME, "香山-八大处穿越");
        Activity page = app.open(intent);
        // "1 人" is the wish count before the click; after the wish click the same place must read
        // "2 人".
        String text = app.await(page, "1 人");
        app.show(page, "old trail page");
        assertTrue(text, text.contains("北京 海淀") && text.contains("2 人打分") && text.contains("4.5"));
        // The grid's adapter holds the trail's logs, and three is the number seeded for trail 1.
        assertEquals(3, ((android.widget.GridView) page.findViewById(R.id.travelog_gridview)).getAdapter().getCount());

        app.click(page, R.id.travelog_wished_layout);
        assertEquals("添加想去成功", app.toast());
        text = app.await(page, "2 人");
        assertTrue(text, text.contains("2 人"));
        // One stored type-1 favorite on trail 1 plus this user's new wish gives 2.
        assertEquals(2, count(1, 1));
    }

    @Test
    public void tickedTrailsBecomeVisitedAndWished() throws Exception {
        signIn();
        Activity list = app.open(new Intent(RuntimeEnvironment.getApplication(), GetTrailVOListActivity.class));
        // User 1 has wished trail 3 and visited trails 2 and 3: trail 1 is left to tick.
        String text = app.await(list, "香山-八大处穿越");
        app.show(list, "trails to tick");
        assertTrue(text, text.contains("香山-八大处穿越") && !text.contains("九溪十八涧"));
        ListView rows = (ListView) list.findViewById(R.id.trail_route_listview);
        // getChildAt counts header rows as children, so the first trail row is the child at index
        // getHeaderViewsCount(), which is 0 when there are no headers.
        int first = rows.getHeaderViewsCount();
        app.click(rows.getChildAt(first).findViewById(R.id.has_visited_checkbox));
        app.click(rows.getChildAt(first).findViewById(R.id.wanna_go_checkbox));

        // This menu item submits the ticks; after settling, the screen finishes and the server
        // holds the new favorites.
        shadowOf(list).clickMenuItem(R.id.album_upload_picture);
        app.settle();
        assertTrue(list.isFinishing());
        // Type 1 goes from one row to two with user 1's wish, and type 4 goes from none to one
        // with the visit.
        assertEquals(2, count(1, 1));
        assertEquals(1, count(4, 1));
    }

    @Test
    public void guestGetsTheSignInAgainDialog() throws Exception {
        // Launching without signIn leaves the app with no token for the list's request.
        app.launch();
        Activity list = app.open(new Intent(RuntimeEnvironment.getApplication(), GetTrailVOListActivity.class));
        // The server answers 401 to a call without a token, and the app asks to sign in again.
        String text = app.dialog();
        assertTrue(text, text.contains(list.getString(R.string.dialog_autherror_message)));
    }

    @Test
    public void activityRatingNeedsStarsThenReachesServer() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteScoreActivity.class);
        intent.putExtra(RouteScoreActivity.ACTIVITY_ID, 1L);
        intent.putExtra(RouteScoreActivity.CAPTAIN_ID, 1L);
        Activity score = app.open(intent);
        app.show(score, "rate an activity");

        // Committing with no stars only toasts, and the server never creates the activity_scores
        // table, so get returns null rather than an empty list.
        app.click(score, R.id.commit_operation);
        assertEquals("请先评分", app.toast());
        assertEquals(null, app.server.tables.get("activity_scores"));

        ((RatingBar) score.findViewById(R.id.message_ratingBar)).setRating(4);
        // radio0 is the choice that reaches the server as captain_score 1, as the assertion below
        // shows.
        score.findViewById(R.id.radio0).performClick();
        ((EditText) score.findViewById(R.id.message_score_content)).setText("领队很负责。");
        app.click(score, R.id.commit_operation);
        assertTrue(score.isFinishing());
        List<JsonObject> scores = app.server.tables.get("activity_scores");
        assertEquals(1, scores.size());
        assertEquals(1, scores.get(0).get("user_id").getAsLong());
        assertEquals(1, scores.get(0).get("activity_id").getAsLong());
        assertEquals(1, scores.get(0).get("captain_score").getAsLong());
        assertEquals("领队很负责。", scores.get(0).get("short_comment").getAsString());
    }

    /** How many favorites of the type the trail has on the server. */
    private int count(int type, long trail) {
        // Counts matching rows from every user, not only user 1; a favorites table that has not
        // been created makes the loop throw a NullPointerException.
        int n = 0;
        for (JsonObject f : app.server.tables.get("favorites")) {
            if (f.get("object_type").getAsInt() == type && f.get("object_id").getAsLong() == trail) {
                n++;
            }
        }
        return n;
    }
}
