/*
 * Robolectric tests open the travel-log wall three ways: from the user's profile, from the plaza
 * list, and from a trail's related-logs screen. Each test sets up local or server data, clicks a
 * row, takes the wall with app.next, and checks the shown text against the Driver's server tables
 * for travelogs, reports and favorites. Two tests run as a guest through app.launch() with no
 * sign-in. The row helper skips list header views so that only real entries match.
 */
package com.briralix.op.hiker.travelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.service.PublicPostManager;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.ui.travelog.TravelogTrailRelatedTravelogActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelogWallTest {

    @Rule
    public final Driver app = new Driver();

    /** The wall of my log, opened from my profile: the server's posts and the one saved here, not yet uploaded. */
    @Test
    public void myLogWallShowsServerPostsAndTheOneNotUploadedAndCountsTheRead() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "香山的秋天");
        // A photo saved on this device to my log, its upload paused.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "creek.png");
        // An empty file is enough here, since the wall only needs the photo's description and its
        // path to exist.
        file.createNewFile();
        TravelogImageSelectPhoto photo = new TravelogImageSelectPhoto();
        photo.setImagePathCompressed(file.getPath());
        photo.setDesc("还没上传的溪边小憩");
        photo.setTime(1796590000000L);
        photo.setWidht(64);
        photo.setHeight(48);
        // The photo is saved as a post of log 1 on the device, and logStopToSync then pauses that
        // log's upload, so it appears on the wall without ever reaching the server.
        PublicPostManager.savePosts(1, "香山的秋天", Arrays.asList(photo));
        PublicPostManager.logStopToSync(UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(1));

        ListView profile = (ListView) dashboard.findViewById(R.id.profile_listview);
        app.clickRow(profile, row(profile, "香山的秋天"));
        Activity wall = app.next(dashboard);
        assertTrue(wall instanceof TravelogWallActivity);
        // The album list's rows are built from its adapter and added to the screen text, so posts
        // lying below the fold are checked as well.
        String text = app.text(wall) + rows((ListView) wall.findViewById(R.id.activity_album_list));
        assertTrue(text, text.contains("香山的秋天"));
        assertTrue(text, text.contains("登顶香炉峰，满山红叶。") && text.contains("第二天下山，路过碧云寺。"));
        assertTrue(text, text.contains("还没上传的溪边小憩"));
        // Opening the wall is counted on the server in that log's view_count.
        assertEquals(121, app.server.tables.get("travelogs").get(0).get("view_count").getAsInt());
    }

    /** Another's log from the plaza: reporting one of its posts reaches the server and the code's confirmation shows. */
    @Test
    public void reportFromPlazaWallReachesServer() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.click(dashboard, R.id.dashboard_bottom_layout_plaza);
        app.await(dashboard, "九溪烟树");
        // The pull-to-refresh widget wraps a ListView, and clicking and finding rows needs that
        // inner list.
        ListView plaza = ((PullToRefreshListView) dashboard.findViewById(R.id.trave_log_fragment_listview)).getRefreshableView();
        // The row at this position opens the log whose report below carries travelog_id 2.
        app.clickRow(plaza, 2);
        Activity wall = app.next(dashboard);
        String text = app.text(wall);
        assertTrue(text, text.contains("九溪烟树") && text.contains("云端徒步") && text.contains("溪水潺潺，茶园层叠。"));

        app.click(wall, R.id.travelog_post_item_linearlayout_report);
        assertTrue(app.dialog(), app.dialog().contains("真的要举报吗？"));
        app.clickDialog("举报");
        assertEquals("已发送到举报系统", Driver.text(ShadowToast.getLatestToast().getView()).trim());
        // The report row records the log, the post and the reporting user, the signed-in account's
        // id being 1.
        JsonObject report = app.server.tables.get("reports").get(0);
        assertEquals(2, report.get("travelog_id").getAsLong());
        assertEquals(2, report.get("post_id").getAsLong());
        assertEquals(1, report.get("user_id").getAsLong());
    }

    /** A trail's logs, opened with the extras the trail page passes; a row opens that log's wall. */
    @Test
    public void trailsLogsListThatTrailsLogsAndOpenTheWall() throws Exception {
        // No sign-in is made, so the related-logs screen and the wall both run for a guest.
        app.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelogTrailRelatedTravelogActivity.class);
        // The trail id is put as a long extra, the type the trail page uses.
        intent.putExtra(TravelogTrailRelatedTravelogActivity.TRAIL_ID, 1L);
        Activity related = app.open(intent);
        String text = app.text(related);
        // Its rows show each log's author and start date.
        assertTrue(text, text.contains("by 云端徒步") && text.contains("2026/11/15"));
        assertTrue(text, text.contains("by 山野行者") && text.contains("2026/11/01") && !text.contains("2026/11/08"));

        ListView list = ((PullToRefreshListView) related.findViewById(R.id.travelog_trail_related_travelog_listview)).getRefreshableView();
        app.clickRow(list, row(list, "2026/11/15"));
        Activity wall = app.next(related);
        text = app.text(wall);
        assertTrue(text, text.contains("八大处寻秋") && text.contains("八大处的银杏黄了。"));
        // Opening this wall counts the view on the third travelogs row of the server.
        assertEquals(41, app.server.tables.get("travelogs").get(2).get("view_count").getAsInt());
    }

    /** As a guest: collecting asks to sign in and sends nothing; a log gone from the server since the list showed it says so. */
    @Test
    public void guestIsAskedToSignInToCollectAndAGoneLogSaysSo() throws Exception {
        app.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelogTrailRelatedTravelogActivity.class);
        intent.putExtra(TravelogTrailRelatedTravelogActivity.TRAIL_ID, 1L);
        Activity related = app.open(intent);
        ListView list = ((PullToRefreshListView) related.findViewById(R.id.travelog_trail_related_travelog_listview)).getRefreshableView();
        app.clickRow(list, row(list, "2026/11/01"));
        Activity wall = app.next(related);
        // The favorites count taken beforehand shows that a guest's tap sends nothing.
        int favorites = app.server.tables.get("favorites").size();
        app.click(wall, R.id.travelog_bottom_layout_activity_great);
        assertTrue(app.started(wall).getComponent().getClassName().endsWith("LoginActivity"));
        assertEquals(favorites, app.server.tables.get("favorites").size());

        // The log is removed from the server after the list has shown it, so its row still opens a
        // wall that must handle the missing log.
        app.server.tables.get("travelogs").removeIf(log -> log.get("id").getAsLong() == 3);
        app.clickRow(list, row(list, "2026/11/15"));
        wall = app.next(related);
        String text = app.text(wall);
        assertTrue(text, text.contains("这篇游记已不存在"));
    }

    /** The position of the first row that shows the text. */
    private static int row(ListView list, String text) {
        // When a ListView has header views, its adapter counts them as the first positions, so the
        // search starts past them and the returned index is a full list position.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (Driver.text(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Unlike row, this starts at position 0, so any header view's text is included too.
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            text.append(Driver.text(adapter.getView(i, null, list)));
        }
        return text.toString();
    }
}
