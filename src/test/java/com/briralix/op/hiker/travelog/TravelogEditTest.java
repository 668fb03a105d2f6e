/*
 * Robolectric tests drive the travel-log create, edit, cover, delete and offline-sync flows
 * through the Driver rule, then check what each step sent by reading the fake server's tables in
 * app.server. Each flow moves from screen to screen with app.next. Screens started for a result
 * are answered by hand through giveBack, which must run after the child screen has finished and
 * before the parent reads what it got back. The profile list is read fresh through reopenProfile,
 * rows and row. Server rows are checked against the device-side UserTravelogVoDaoImpl singleton,
 * so both stores have to agree after each flow.
 */
package com.briralix.op.hiker.travelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.Gallery;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.travelog.CreateTravelogActivity;
import com.briralix.op.hiker.ui.travelog.EditTravelogActivity;
import com.briralix.op.hiker.ui.travelog.SelectTravelogCoverActivity;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The qualifiers give every test the same 360dp by 640dp xhdpi screen, so layouts and list rows
 * build the same way on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelogEditTest {

    @Rule
    public final Driver app = new Driver();

    /** Create a log from my profile; rename my log and set its cover from the wall; delete it. */
    @Test
    public void createRenameSetCoverDelete() throws Exception {
        // The created_by of 1 asserted below is the id the server records for this account.
        DashboardActivity dashboard = app.signIn("1001");
        // Waiting for the existing log's name makes sure the profile list has loaded before any
        // click on it.
        app.await(dashboard, "香山的秋天");
        app.click(dashboard, R.id.profile_second_head_view_add_travelog_coupon);
        Activity create = app.next(dashboard);
        assertTrue(create instanceof CreateTravelogActivity);
        ((EditText) create.findViewById(R.id.create_travelog_edittext)).setText("雾灵山看云");
        menu(create, R.id.create_travelog_activity_menu_finish);
        // The new log is taken as the last row of the travelogs table, so this relies on the
        // server appending rows in order.
        JsonObject created = logs().get(logs().size() - 1);
        assertEquals("雾灵山看云", created.get("name").getAsString());
        assertEquals(1, created.get("created_by").getAsLong());
        Activity newWall = app.next(create);
        assertTrue(app.text(newWall), app.text(newWall).contains("雾灵山看云"));

        ListView mine = reopenProfile(dashboard);
        assertTrue(rows(mine), rows(mine).contains("雾灵山看云") && rows(mine).contains("香山的秋天"));

        // This existing log is the one with id 1, as the checks on logs().get(0) and
        // queryTravelogVoById(1) further down assume.
        app.clickRow(mine, row(mine, "香山的秋天"));
        Activity wall = app.next(dashboard);
        app.click(wall, R.id.travelog_bottom_layout_setting);
        // The request intent is kept here because giveBack later needs the same intent to route
        // the edit screen's result to the wall; peek leaves the started intent in place.
        Intent editing = shadowOf(wall).peekNextStartedActivityForResult().intent;
        Activity edit = app.next(wall);
        assertTrue(edit instanceof EditTravelogActivity);
        app.click(edit, R.id.edit_travelog_img);
        Intent picking = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity cover = app.next(edit);
        GridView photos = (GridView) cover.findViewById(R.id.select_travelog_cover_gridview);
        // The cover grid shows this log's two photos; picking position 1 should make the second
        // photo's path the cover asserted below.
        assertEquals(2, photos.getAdapter().getCount());
        app.clickRow(photos, 1);
        giveBack(cover, edit, picking);
        ((EditText) edit.findViewById(R.id.edit_travelog_edittext)).setText("香山红叶季");
        menu(edit, R.id.travel_log_edit_menu_complish);
        giveBack(edit, wall, editing);
        // The wall's resume path is run by hand after the result arrives, since that is where the
        // new name is expected to show.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(wall);
        String text = app.await(wall, "香山红叶季");
        assertTrue(text, text.contains("香山红叶季"));
        assertEquals("香山红叶季", logs().get(0).get("name").getAsString());
        // The server row and the local DAO copy must both carry the chosen cover path.
        assertEquals("/img/photo-12.png", logs().get(0).get("cover").getAsString());
        assertTrue(UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(1).getCover().contains("/img/photo-12.png"));
        mine = reopenProfile(dashboard);
        assertTrue(rows(mine), rows(mine).contains("香山红叶季"));

        // This second edit screen hands nothing back, so its request intent is not kept.
        app.click(wall, R.id.travelog_bottom_layout_setting);
        edit = app.next(wall);
        app.click(edit, R.id.edit_travelog_delete);
        assertTrue(app.dialog(), app.dialog().contains("要删除此游记及相关照片吗？"));
        app.clickDialog("删除");
        assertEquals("删除成功", Driver.text(ShadowToast.getLatestToast().getView()).trim());
        // After a delete the edit screen goes straight to the dashboard instead of returning to
        // the wall.
        assertTrue(app.started(edit).getComponent().getClassName().endsWith("DashboardActivity"));
        for (JsonObject log : logs()) {
            assertFalse(log.toString(), log.get("id").getAsLong() == 1);
        }
        // No post may still point at log 1, so deleting a log must also remove its posts on the
        // server.
        for (JsonObject post : app.server.tables.get("posts")) {
            assertFalse(post.toString(), post.get("log_id").getAsLong() == 1);
        }
        mine = reopenProfile(dashboard);
        assertTrue(rows(mine), !rows(mine).contains("香山红叶季") && rows(mine).contains("雾灵山看云"));
    }

    /** A photo of the log kept on the device outside the app's upload folder is loaded into its cell of the cover grid. */
    @Test
    public void coverGridLoadsAPhotoOnTheDevice() throws Exception {
        // The photo sits in the camera folder, not in the app's upload folder, so the cell has to
        // load it from a device path.
        File file = new File(Gallery.camera(), "a.jpg");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // An 80 by 60 JPEG is written so that a real, decodable file exists at the path.
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The log is built in memory with one post holding one photo and passed as an extra, so no
        // server data is involved.
        PostPhoto photo = new PostPhoto();
        photo.setPicture(file.getPath());
        PostLiveVo post = new PostLiveVo();
        post.setPhotos(new ArrayList<PostPhoto>(Arrays.asList(photo)));
        UserTravelogVo log = new UserTravelogVo();
        log.setPostLiveVos(new ArrayList<PostLiveVo>(Arrays.asList(post)));
        Activity cover = app.open(new Intent(RuntimeEnvironment.getApplication(), SelectTravelogCoverActivity.class)
                .putExtra(SelectTravelogCoverActivity.Intent_SelectTravelogCoverActivity, log));
        GridView photos = (GridView) cover.findViewById(R.id.select_travelog_cover_gridview);
        // The cell for position 0 is built directly with no view to reuse, which gives it a fresh
        // tag.
        ImageView cell = (ImageView) photos.getAdapter().getView(0, null, photos).findViewById(R.id.trail_item_image);
        // The image asked of the cell, which the loader's callback shows there, is the file.
        assertEquals("file://" + file.getPath(), cell.getTag());
    }

    /** An empty name, on creating and on renaming, gets the code's message and reaches no server. */
    @Test
    public void emptyNamesGetTheCodesMessage() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "香山的秋天");
        app.click(dashboard, R.id.profile_second_head_view_add_travelog_coupon);
        Activity create = app.next(dashboard);
        // The row count is taken before the attempt so the test can show that no log reached the
        // server.
        int before = logs().size();
        // The name field is left untouched, so the name is empty on finish.
        menu(create, R.id.create_travelog_activity_menu_finish);
        assertEquals("游记名称不能为空", Driver.text(ShadowToast.getLatestToast().getView()).trim());
        // The screen stays open so the user can type a name.
        assertFalse(create.isFinishing());
        assertEquals(before, logs().size());

        ListView mine = (ListView) dashboard.findViewById(R.id.profile_listview);
        app.clickRow(mine, row(mine, "香山的秋天"));
        Activity wall = app.next(dashboard);
        app.click(wall, R.id.travelog_bottom_layout_setting);
        Activity edit = app.next(wall);
        ((EditText) edit.findViewById(R.id.edit_travelog_edittext)).setText("  ");
        menu(edit, R.id.travel_log_edit_menu_complish);
        assertEquals("请输入游记名称", Driver.text(ShadowToast.getLatestToast().getView()).trim());
        assertFalse(edit.isFinishing());
        assertEquals("香山的秋天", logs().get(0).get("name").getAsString());
    }

    /** Created offline, a log is kept on the device; online again, its wall offers to sync it, and the server gets it. */
    @Test
    public void logCreatedOfflineIsKeptThenSynced() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "香山的秋天");
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current network is kept so it can be put back once the offline part is done.
        NetworkInfo online = ((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network is how the app sees the device as offline.
        network.setActiveNetworkInfo(null);
        int before = logs().size();
        app.click(dashboard, R.id.profile_second_head_view_add_travelog_coupon);
        Activity create = app.next(dashboard);
        ((EditText) create.findViewById(R.id.create_travelog_edittext)).setText("断网时建的游记");
        menu(create, R.id.create_travelog_activity_menu_finish);
        // The create screen still finishes offline, but the count check below shows the server got
        // nothing.
        assertTrue(create.isFinishing());
        assertEquals(before, logs().size());
        // The log is found by the uuid of the first unsynced entry, which assumes this log is the
        // only unsynced one.
        UserTravelogVo kept = UserTravelogVoDaoImpl.getInstance().queryTravelogVoByUUID(
                UserTravelogVoDaoImpl.getInstance().getLogByUnsync().get(0).getUuid());
        assertEquals("断网时建的游记", kept.getName());
        // A log made offline has a negative id until the server gives it a real one.
        assertTrue(kept.getId() < 0);

        network.setActiveNetworkInfo(online);
        ListView mine = reopenProfile(dashboard);
        assertTrue(rows(mine), rows(mine).contains("断网时建的游记") && rows(mine).contains("香山的秋天"));
        app.clickRow(mine, row(mine, "断网时建的游记"));
        Activity wall = app.next(dashboard);
        assertTrue(app.text(wall), app.text(wall).contains("断网时建的游记"));
        // On the phone's network it is not synced, as uploads are set to Wi-Fi only.
        app.click(wall, R.id.travelog_bottom_layout_computer_edit);
        assertTrue(app.dialog(), app.dialog().contains("你设置了仅在WiFi下同步，当前不是WiFi网络"));
        app.clickDialog("取消");
        // A connected Wi-Fi network satisfies the Wi-Fi-only upload setting, so the next tap
        // offers to sync instead.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.click(wall, R.id.travelog_bottom_layout_computer_edit);
        assertTrue(app.dialog(), app.dialog().contains("游记还没有同步，现在开始同步吗？"));
        app.clickDialog("开始同步");
        JsonObject synced = logs().get(logs().size() - 1);
        assertEquals("断网时建的游记", synced.get("name").getAsString());
        // The server keeps the device's uuid, which is what ties the synced row back to the local
        // one.
        assertEquals(kept.getUuid(), synced.get("uuid").getAsString());
        assertEquals(1, synced.get("created_by").getAsLong());
        UserTravelogVo local = UserTravelogVoDaoImpl.getInstance().queryTravelogVoByUUID(kept.getUuid());
        // After syncing, the local row takes the server's id and a sync status of 0.
        assertEquals(synced.get("id").getAsLong(), local.getId().longValue());
        assertEquals(0, local.getSyncStatus());
    }

    /**
     * Each call looks the travelogs table up again in app.server.tables, so the result reflects
     * the server as it is at that moment.
     */
    private List<JsonObject> logs() {
        return app.server.tables.get("travelogs");
    }

    private void menu(Activity activity, int id) throws Exception {
        // clickMenuItem returns false when the screen has no such item, so an item missing from
        // the menu fails here and not at a later assert.
        assertTrue(shadowOf(activity).clickMenuItem(id));
        // app.settle() runs before returning so that callers assert after the click's follow-up
        // work.
        app.settle();
    }

    /** The screen finished with a result, handed back to the one that started it. */
    private void giveBack(Activity from, Activity to, Intent request) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        // The child screen must already be finishing; otherwise the result code and intent read
        // below are not final.
        assertTrue(from.isFinishing());
        // The request intent must be the one the parent started the child with, so the result
        // reaches the right handler.
        shadowOf(to).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        app.settle();
    }

    /** Back on the profile tab (another tab, then it again), which reads my logs anew. */
    private ListView reopenProfile(DashboardActivity dashboard) throws Exception {
        // Switching to the plaza tab and back to the profile tab makes the profile read the logs
        // again.
        app.click(dashboard, R.id.dashboard_bottom_layout_plaza);
        app.click(dashboard, R.id.dashboard_bottom_layout_profile);
        return (ListView) dashboard.findViewById(R.id.profile_listview);
    }

    /**
     * Every row view is built fresh from the adapter, so rows that are off screen are included as
     * well.
     */
    private static String rows(AdapterView<?> list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(Driver.text(list.getAdapter().getView(i, null, list)));
        }
        return text.toString();
    }

    /**
     * Returns the first position whose row text contains the given text, and fails the test if no
     * row does.
     */
    private static int row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Driver.text(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
