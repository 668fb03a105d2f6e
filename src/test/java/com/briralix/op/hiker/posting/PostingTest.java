/*
 * Robolectric tests of photo posting, from the gallery picker through editing, choosing or
 * creating a log and the background upload. Each test checks the screens and also the Driver's
 * fake server tables and files. Every test begins in start, which writes JPEGs with EXIF data into
 * the camera folder, registers the Gallery provider, signs in and sets the network type. The
 * helpers picker, pick, edit and chooser must run in that order, because each one takes the
 * activity the previous one reached. Uploads run asynchronously, so the tests call settle in
 * bounded loops until the server's posts table reaches the expected count.
 */
package com.briralix.op.hiker.posting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.Gallery;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.service.PublicPostIntentService;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.post.PostCreateActivity;
import com.briralix.op.hiker.ui.post.PostCreateLogActivity;
import com.briralix.op.hiker.ui.post.PostEditActivity;
import com.briralix.op.hiker.ui.post.PostImageSelectDeleteActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Posting photos: pick, edit, choose or create the log, the background upload; the single post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostingTest {

    /** The photos' EXIF times, as the edit screen shows them. */
    private static final List<String> TAKEN = Arrays.asList("2026/03/14 09:30", "2026/03/14 11:05", "2026/03/15 08:00");

    /**
     * A new Driver for each test, so server tables and uploaded files never carry over from one
     * test to the next.
     */
    @Rule
    public final Driver app = new Driver();

    /**
     * Three photos picked from the gallery, one given a text, time and place, published to a log
     * made on the way: the wall and the server hold the three posts, the photos uploaded.
     */
    @Test
    public void threePhotosEditedAndPublishedToANewLog() throws Exception {
        // The test starts on wifi, so the upload can begin as soon as the log is chosen.
        DashboardActivity dashboard = start(true);
        Activity select = picker(dashboard, 3);
        // The category tip lists the albums. These must include the all-photos entry and the
        // camera folder that start wrote the photos into.
        app.click(select, R.id.travelog_image_select_bottom_cata_tip);
        assertTrue(app.text(select), app.text(select).contains("所有照片") && app.text(select).contains("Camera"));
        Activity create = pick(select, 3);

        // Grid cell 0 opens the edit screen for the first picked photo.
        Activity edit = edit(create);
        ((EditText) edit.findViewById(R.id.post_edit_edittext_desc)).setText("山顶的日出");
        // updateDate takes a zero-based month, so the 2 below is the third month, matching the 03
        // the edit screen then shows.
        Dialog time = timeDialog(edit);
        ((DatePicker) time.findViewById(R.id.dialog_time_picker_data)).updateDate(2026, 2, 13);
        app.click(time.findViewById(R.id.dialog_time_picker_title_right));
        ((TimePicker) time.findViewById(R.id.dialog_time_picker_time)).setHour(17);
        ((TimePicker) time.findViewById(R.id.dialog_time_picker_time)).setMinute(45);
        // The footer confirms the dialog, after the date and then the time have been set.
        // setHour(17) is in 24-hour form and is shown as 17:45.
        app.click(time.findViewById(R.id.dialog_time_picker_footer));
        app.click(edit, R.id.post_edit_layout_edit_location);
        // The location screen opens first, and its add button opens the screen for naming a new
        // place.
        Activity where = app.next(edit);
        app.click(where, R.id.post_edit_location_layout_add);
        Activity add = app.next(where);
        ((EditText) add.findViewById(R.id.post_edit_add_location_head_edittext_name)).setText("香炉峰");
        ((MapView) add.findViewById(R.id.post_edit_add_location_mapview)).getMap()
                .setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(39.99, 116.19), 14));
        // Finishing with the map centred at 39.99, 116.19 gives the post that latitude, which is
        // checked later on the server row.
        menu(add, R.id.post_create_finish);
        // back takes the new-place screen and then the location screen off the stack, returning to
        // the edit screen with the place chosen.
        app.back(add, where);
        app.back(where, edit);
        // The edit screen must show both the new time and the new place before its changes are
        // kept.
        assertTrue(app.text(edit), app.text(edit).contains("2026/03/13 17:45") && app.text(edit).contains("香炉峰"));
        menu(edit, R.id.post_create_finish);
        app.back(edit, create);

        // Finishing the review opens the log chooser, which lists the user's existing logs.
        menu(create, R.id.post_create_finish);
        Activity choose = app.next(create);
        ListView logs = (ListView) choose.findViewById(R.id.post_select_travelog_listview);
        assertTrue(app.text(choose), app.text(choose).contains("八大处的雪") && app.text(choose).contains("香山的秋天"));
        // Row 0 of the chooser carries the control for adding a log, which is used here to create
        // the target log.
        app.click(logs.getChildAt(0).findViewById(R.id.post_select_travelog_add_layout));
        Activity newLog = app.next(choose);
        ((EditText) newLog.findViewById(R.id.create_travelog_edittext)).setText("香山一日");
        menu(newLog, R.id.create_travelog_activity_menu_finish);
        app.back(newLog, choose);
        // The selected-count menu item publishes. The toast reports that the log was saved and is
        // syncing in the background.
        menu(choose, R.id.travelog_selected_count);
        assertEquals("游记已保存，正在后台同步", app.toast());
        Activity wall = app.next(choose);
        assertTrue(wall instanceof TravelogWallActivity);
        // The wall must show the new log's name, the edited text and the place under the edited
        // time.
        String shown = app.await(wall, "2026/03/13 17:45");
        assertTrue(shown, shown.contains("香山一日") && shown.contains("山顶的日出") && shown.contains("香炉峰"));

        JsonObject log = log("香山一日");
        // The upload runs after the wall opens, so settle runs up to 30 rounds until the new log
        // holds three posts on the server.
        for (int i = 0; i < 30 && posts(log).size() < 3; i++) {
            app.settle();
        }
        List<JsonObject> posts = posts(log);
        assertEquals(3, posts.size());
        List<String> days = new ArrayList<String>();
        for (JsonObject post : posts) {
            String day = day(post);
            days.add(day);
            // Only the edited photo has the changed time, so only its row is checked for text,
            // place and latitude (within 1e-6).
            if (day.equals("2026/03/13 17:45")) {
                assertEquals("山顶的日出", post.get("description").getAsString());
                assertEquals("香炉峰", post.get("location").getAsString());
                assertEquals(39.99, post.get("lat").getAsDouble(), 1e-6);
            }
            String picture = post.getAsJsonArray("pictures").get(0).getAsJsonObject().get("picture").getAsString();
            // The picture URL must point at a file the server received. The lookup uses the URL
            // from its upload path onward, so the host part doesn't matter.
            assertTrue(picture, app.server.files.containsKey(picture.substring(picture.indexOf("/img/up/"))));
        }
        assertTrue(days.toString(), days.contains("2026/03/13 17:45"));
        days.remove("2026/03/13 17:45");
        // Once the edited time is removed, the other two days must be EXIF times. containsAll
        // doesn't check which photo each time came from.
        assertTrue(days.toString(), TAKEN.containsAll(days));
    }

    /**
     * The time dialog shows the photo's own date and time as they read; a future time is refused
     * with the code's text. Publishing with no photo picked gets the code's message.
     */
    @Test
    public void timeDialogShowsThePhotosTimeAndRefusesTheFuture() throws Exception {
        Activity select = picker(start(true), 3);
        // Publishing before any photo is ticked is refused with a toast, and the test stays on the
        // picker.
        menu(select, R.id.travelog_selected_count);
        assertEquals("请至少选择一张照片", app.toast());
        Activity edit = edit(pick(select, 3));
        // The edit screen's first text line is the photo's EXIF time as the screen shows it.
        String own = app.text(edit).split("\n")[0].trim();
        assertTrue(own, TAKEN.contains(own));

        Dialog time = timeDialog(edit);
        NumberPicker[] date = pickers(time.findViewById(R.id.dialog_time_picker_data));
        NumberPicker[] clock = pickers(time.findViewById(R.id.dialog_time_picker_time));
        // The month wheel shows names, so its shown value is found at value minus min value. For
        // example, value 2 with min 0 gives the third name.
        String month = date[0].getDisplayedValues()[date[0].getValue() - date[0].getMinValue()];
        // The hour wheel counts in 12 hours, and the am/pm wheel at 1 adds 12. For example, 5 with
        // pm reads 17.
        int hour = clock[0].getValue() + (clock[2].getValue() == 1 ? 12 : 0);
        // The shown time is reformatted with US month abbreviations, so it can be compared with
        // the wheels' text. A third-month time becomes yyyy/Mar/dd HH:mm.
        String read = new SimpleDateFormat("yyyy/MMM/dd HH:mm", java.util.Locale.US)
                .format(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(own));
        assertEquals(read, String.format("%d/%s/%02d %02d:%02d", date[2].getValue(), month, date[1].getValue(),
                hour, clock[1].getValue()));

        ((DatePicker) time.findViewById(R.id.dialog_time_picker_data)).updateDate(2030, 0, 1);
        // A date years ahead shows the refusal text in the dialog and disables the footer.
        assertTrue(app.dialog(), app.dialog().contains("时间不能晚于现在"));
        assertFalse(time.findViewById(R.id.dialog_time_picker_footer).isEnabled());
        ((DatePicker) time.findViewById(R.id.dialog_time_picker_data)).updateDate(2026, 2, 1);
        // Moving back to a past day puts the done text back in the dialog.
        assertTrue(app.dialog(), app.dialog().contains("完成"));
        app.click(time.findViewById(R.id.dialog_time_picker_footer));
        // yyyy/MM/dd plus the space is 11 characters, so substring(11) is the unchanged HH:mm.
        // Only the day moved.
        assertTrue(app.text(edit), app.text(edit).contains("2026/03/01 " + own.substring(11)));
    }

    /**
     * An upload cut off at its first call (the network drops) waits on the wall; once the network
     * is back it is resumed from the wall, and while it runs the wall, the profile and the
     * notification show its progress; the server then holds the three posts in the chosen log.
     */
    @Test
    public void cutUploadResumedFromTheWallShowsItsProgress() throws Exception {
        DashboardActivity dashboard = start(true);
        Activity choose = chooser(dashboard, 3);
        // The log is found by name with row, not by a fixed position, so the order of the
        // chooser's logs doesn't matter.
        app.clickRow((ListView) choose.findViewById(R.id.post_select_travelog_listview), 1 + row(choose, "八大处的雪"));
        // The publish click is made without settling, and the network is removed before the wall
        // is taken. The upload's first call therefore finds no network.
        assertTrue(shadowOf(choose).clickMenuItem(R.id.travelog_selected_count));
        // A negative type clears the active network.
        network(choose, -1);
        final Activity wall = app.next(choose);
        app.await(wall, "八大处的雪");
        JsonObject log = log("八大处的雪");
        assertEquals(0, posts(log).size());
        // Neither posts nor files reached the server, so the whole upload is still pending.
        assertTrue(app.server.files.isEmpty());

        // The receiver adds one string per progress broadcast. Each string is the count, plus a
        // tag for each place (notification, profile row, last wall row) that showed the same
        // progress.
        final List<String> progress = new ArrayList<String>();
        final ListView profile = (ListView) dashboard.findViewById(R.id.profile_listview);
        final ListView posts = (ListView) wall.findViewById(R.id.activity_album_list);
        wall.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only status 3 is recorded. The expected list below has one entry for each count
                // from 0 to 3.
                if (intent.getIntExtra(PublicPostIntentService.KEY_UPLOAD_POST_FINISH_STATUS, -1) != 3) {
                    return;
                }
                NotificationManager notes = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification's RemoteViews are applied to a throwaway frame so that its text
                // can be read.
                String note = Driver.text(shadowOf(notes).getAllNotifications().get(0).contentView
                        .apply(context, new FrameLayout(context)));
                int current = intent.getIntExtra(PublicPostIntentService.KEY_UPLOAD_POST_CURRENT, -1);
                int max = intent.getIntExtra(PublicPostIntentService.KEY_UPLOAD_POST_MAX, -1);
                // The profile's first data row is taken as the syncing log. Its bar must match
                // current and max exactly.
                View row = profile.getAdapter().getView(profile.getHeaderViewsCount(), null, profile);
                ProgressBar bar = (ProgressBar) row.findViewById(R.id.profile_travelog_progessbar_sync);
                // The last wall row is rebuilt from the adapter, so it reflects the adapter's
                // state when the broadcast arrives.
                View last = posts.getAdapter().getView(posts.getAdapter().getCount() - 1, null, posts);
                progress.add(current + "/" + max
                        + (note.contains("正在上传游记图片(" + current + "/" + max + ")") ? " notification" : "")
                        + (Driver.text(row).contains("同步中") && bar.getProgress() == current && bar.getMax() == max ? " profile" : "")
                        + (Driver.text(last).contains("同步中") ? " wall" : ""));
            }
        }, new IntentFilter("com.briralix.op.hiker.broadcast.post.upload"), Context.RECEIVER_EXPORTED);

        // With wifi back, the wall's edit button asks whether to start syncing the pending log.
        network(wall, ConnectivityManager.TYPE_WIFI);
        app.click(wall, R.id.travelog_bottom_layout_computer_edit);
        assertTrue(app.dialog(), app.dialog().contains("游记还没有同步，现在开始同步吗？"));
        app.clickDialog("开始同步");
        for (int i = 0; i < 30 && posts(log).size() < 3; i++) {
            app.settle();
        }
        // Four entries, 0/3 to 3/3, and every place showed each one.
        assertEquals(Arrays.asList("0/3 notification profile wall", "1/3 notification profile wall",
                "2/3 notification profile wall", "3/3 notification profile wall"), progress);
        assertEquals(3, posts(log).size());
        assertEquals(3, app.server.files.size());
        NotificationManager notes = (NotificationManager) wall.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification is left once the upload has finished.
        assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
        String shown = app.await(wall, "2026/03/15 08:00");
        assertTrue(shown, shown.contains("2026/03/14 09:30") && shown.contains("2026/03/14 11:05"));
    }

    /**
     * On the phone's network, with uploads set to wifi only (the default), the log chosen waits on
     * the device and the server gets nothing; when wifi comes the upload starts from the wall and
     * completes.
     */
    @Test
    public void onThePhonesNetworkTheUploadWaitsForWifi() throws Exception {
        // The test runs on the phone's network, with the wifi-only setting at its default.
        DashboardActivity dashboard = start(false);
        Activity choose = chooser(dashboard, 3);
        app.clickRow((ListView) choose.findViewById(R.id.post_select_travelog_listview), 1 + row(choose, "香山的秋天"));
        menu(choose, R.id.travelog_selected_count);
        Activity wall = app.next(choose);
        String waiting = app.await(wall, "2026/03/15 08:00");
        assertTrue(waiting, waiting.contains("香山的秋天") && waiting.contains("2026/03/14 09:30"));
        JsonObject log = log("香山的秋天");
        // The seeded log already has 2 posts. The three new ones stay on the device, and the
        // server gets no files.
        assertEquals(2, posts(log).size());
        assertTrue(app.server.files.isEmpty());
        app.click(wall, R.id.travelog_bottom_layout_computer_edit);
        // The wall warns that syncing is set to wifi only. Cancelling leaves the server unchanged.
        assertTrue(app.dialog(), app.dialog().contains("你设置了仅在WiFi下同步，当前不是WiFi网络"));
        app.clickDialog("取消");
        assertEquals(2, posts(log).size());

        network(wall, ConnectivityManager.TYPE_WIFI);
        app.click(wall, R.id.travelog_bottom_layout_computer_edit);
        app.clickDialog("开始同步");
        // The 2 existing posts plus the 3 uploaded ones make 5.
        for (int i = 0; i < 30 && posts(log).size() < 5; i++) {
            app.settle();
        }
        assertEquals(5, posts(log).size());
        List<String> days = new ArrayList<String>();
        for (JsonObject post : posts(log)) {
            days.add(day(post));
        }
        // containsAll passes whatever days the 2 seeded posts have, as long as all three EXIF
        // times are there.
        assertTrue(days.toString(), days.containsAll(TAKEN));
        String shown = app.await(wall, "2026/03/15 08:00");
        assertTrue(shown, shown.contains("2026/03/14 09:30"));
    }

    /**
     * A single post from the picker's detail: two photos, the text required (the code's message
     * without it), posted to the user's latest log; then edited (another text, one photo deleted
     * on the photo review): the server holds the post as edited.
     */
    @Test
    public void singlePostFromThePickersDetailCreatedThenEdited() throws Exception {
        DashboardActivity dashboard = start(true);
        Activity select = picker(dashboard, 3);
        GridView grid = grid(select);
        // Tapping the thumbnail, not its selector, opens the detail pager at photo 0.
        app.click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_item_image));
        Activity detail = app.next(select);
        // The bottom selector ticks the current photo. After paging to photo 1 and ticking again,
        // 2 are selected.
        app.click(detail, R.id.post_image_detail_bottom_selector);
        ((ViewPager) detail.findViewById(R.id.post_image_detail_viewpager)).setCurrentItem(1);
        app.settle();
        app.click(detail, R.id.post_image_detail_bottom_selector);
        assertTrue(app.text(detail), app.text(detail).contains("已选择2张"));
        app.click(detail, R.id.post_image_detail_title_done);
        Activity create = app.next(detail);
        assertTrue(create instanceof PostCreateActivity);
        // The create screen names the user's latest log as the target.
        String shown = app.await(create, "八大处的雪");
        // The text from the first year prefix to the end of that line, with double spaces
        // collapsed, must be one of the EXIF times.
        assertTrue(shown, TAKEN.contains(shown.substring(shown.indexOf("2026/")).split("\n")[0].replace("  ", " ")));
        int before = app.server.table("posts").size();
        // Photos without text are refused, and the posts table keeps its size.
        menu(create, R.id.post_create_finish);
        assertEquals("请输入文字或选择照片", app.toast());
        assertEquals(before, app.server.table("posts").size());

        // A description of the full 500 characters is kept whole, with 0 left.
        EditText desc = (EditText) create.findViewById(R.id.post_create_edittext_desc);
        // new char[500] holds 500 '\0' characters, each replaced by the same character. All 500
        // stay in the box, and the counter reads 0.
        desc.setText(new String(new char[500]).replace('\0', '山'));
        assertEquals(500, desc.length());
        assertEquals("0", ((TextView) create.findViewById(R.id.post_create_textview_desc_tip)).getText().toString());
        desc.setText("山路上的小松鼠");
        menu(create, R.id.post_create_finish);
        // The screen finishes once the post is sent, so settle runs for up to 30 rounds until
        // then.
        for (int i = 0; i < 30 && !create.isFinishing(); i++) {
            app.settle();
        }
        assertEquals("帖子已发表至八大处的雪", app.toast());
        // The started activity must carry a show-type extra of 4. The default of 0 makes a missing
        // extra fail.
        assertEquals(4, app.started(create).getIntExtra("com.briralix.op.hiker.should.show.type", 0));
        List<JsonObject> posts = posts(log("八大处的雪"));
        assertEquals(1, posts.size());
        JsonObject post = posts.get(0);
        assertEquals("山路上的小松鼠", post.get("description").getAsString());
        assertTrue(day(post), TAKEN.contains(day(post)));
        assertEquals(2, post.getAsJsonArray("pictures").size());
        // The second photo's picture_id is kept, so the deletion on the review screen can later be
        // shown to have removed the first photo.
        String kept = post.getAsJsonArray("pictures").get(1).getAsJsonObject().get("picture_id").getAsString();

        // The edit screen is started by the log's album page, which no screen hosts: opened as it
        // opens it, with the post as the app reads it from the server.
        PostLiveVo read = APIManager.getInstance().getPostDetail(post.get("id").getAsLong()).getObject();
        // The intent carries the edit flag, the post's photo-comment model, the log's id and name,
        // and a not-from-home flag, all built from the post the app read back.
        Intent editing = new Intent(dashboard, PostCreateActivity.class)
                .putExtra(PostCreateActivity.KEY_POST_IS_EDIT_POST, true)
                .putExtra(PostCreateActivity.KEY_POST_EDIT_POST, read.getPhotoCommentModel())
                .putExtra(PostCreateActivity.KEY_POST_LOG_ID, read.getLog().getId())
                .putExtra(PostCreateActivity.KEY_POST_IS_FROM_HOME, false)
                .putExtra(PostCreateActivity.KEY_POST_LOG_NAME, read.getLog().getName());
        Activity edit = app.open(editing);
        assertTrue(app.text(edit), app.text(edit).contains("山路上的小松鼠") && app.text(edit).contains("编辑照片"));
        ((EditText) edit.findViewById(R.id.post_create_edittext_desc)).setText("山路上的两只小松鼠");
        // The first image slot opens the photo review at 1 of 2.
        app.click(edit, R.id.post_create_image_select_1);
        Activity review = app.next(edit);
        assertTrue(review instanceof PostImageSelectDeleteActivity);
        assertTrue(app.text(review), app.text(review).contains("1/2"));
        // The delete needs the confirm click, and the counter then reads 1/1.
        app.click(review, R.id.post_image_detail_title_delete);
        app.clickDialog("确定");
        assertTrue(app.text(review), app.text(review).contains("1/1"));
        app.click(review, R.id.post_image_detail_title_back);
        // Going back returns to the edit screen, which then has one photo left.
        app.back(review, edit);
        menu(edit, R.id.post_create_finish);
        for (int i = 0; i < 30 && !edit.isFinishing(); i++) {
            app.settle();
        }
        assertEquals("帖子已更新至八大处的雪", app.toast());
        post = posts(log("八大处的雪")).get(0);
        assertEquals("山路上的两只小松鼠", post.get("description").getAsString());
        assertEquals(1, post.getAsJsonArray("pictures").size());
        // The photo left is the one kept earlier. The post's time is unchanged by the edit.
        assertEquals(kept, post.getAsJsonArray("pictures").get(0).getAsJsonObject().get("picture_id").getAsString());
        assertTrue(day(post), TAKEN.contains(day(post)));
    }

    /** Twenty-one photos go up in two batches of one batch_uuid: twenty posts, then the last one. */
    @Test
    public void postsGoUpInBatchesOfTwenty() throws Exception {
        // These 18 photos join the 3 from start for 21 in all. Their minutes run from 10 to 27, so
        // every EXIF time differs.
        for (int i = 0; i < 18; i++) {
            photo("d" + i + ".jpg", Color.GRAY, "2026:03:16 10:" + (10 + i) + ":00", null, null);
        }
        Activity choose = chooser(start(true), 21);
        app.clickRow((ListView) choose.findViewById(R.id.post_select_travelog_listview), 1 + row(choose, "香山的秋天"));
        menu(choose, R.id.travelog_selected_count);
        app.next(choose);
        JsonObject log = log("香山的秋天");
        // The bound here is 60 rounds, twice the other tests', for 21 uploads.
        for (int i = 0; i < 60 && posts(log).size() < 2 + 21; i++) {
            app.settle();
        }
        // The log's 2 seeded posts plus 21 new ones.
        assertEquals(2 + 21, posts(log).size());
        List<String> batches = new ArrayList<String>();
        String uuid = null;
        // Only batches with posts are kept. Each must have a 32-hex-digit batch_uuid equal to the
        // first one seen.
        for (JsonObject batch : app.server.table("post_batches")) {
            if (batch.get("posts").getAsInt() > 0) {
                batches.add(batch.get("posts").getAsInt() + " is_last " + batch.get("is_last").getAsInt());
                assertTrue(batch.toString(), batch.get("batch_uuid").getAsString().matches("[0-9a-f]{32}")
                        && (uuid == null || uuid.equals(batch.get("batch_uuid").getAsString())));
                uuid = batch.get("batch_uuid").getAsString();
            }
        }
        // The 21 posts are split into 20 with is_last 0, then 1 with is_last 1.
        assertEquals(Arrays.asList("20 is_last 0", "1 is_last 1"), batches);
    }

    /** From the dashboard to the log chooser with the photos picked. */
    private Activity chooser(DashboardActivity dashboard, int count) throws Exception {
        Activity create = pick(picker(dashboard, count), count);
        menu(create, R.id.post_create_finish);
        Activity choose = app.next(create);
        // The chooser is returned only once a seeded log's name shows, so the callers can find
        // their rows.
        app.await(choose, "香山的秋天");
        return choose;
    }

    /** The position of the log among the chooser's logs. */
    private int row(Activity choose, String name) {
        ListView list = (ListView) choose.findViewById(R.id.post_select_travelog_listview);
        // Every adapter row past the headers is checked by its rendered text. The position
        // returned counts from the first data row, and a missing name fails the test with that
        // name.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (Driver.text(list.getAdapter().getView(i, null, list)).contains(name)) {
                return i - list.getHeaderViewsCount();
            }
        }
        throw new AssertionError(name);
    }

    /** Signed in as user 1 with three photos in the gallery, on wifi or on the phone's network. */
    private DashboardActivity start(boolean wifi) throws Exception {
        // GPS values are EXIF rationals in degrees, minutes and seconds. For example,
        // 39/1,54/1,0/1 is 39 degrees 54 minutes. The second photo has no position.
        photo("a.jpg", Color.RED, "2026:03:14 09:30:00", "39/1,54/1,0/1", "116/1,23/1,0/1");
        photo("b.jpg", Color.GREEN, "2026:03:14 11:05:00", null, null);
        photo("c.jpg", Color.BLUE, "2026:03:15 08:00:00", "40/1,0/1,0/1", "116/1,0/1,0/1");
        // The photos are written first, then the Gallery provider is registered under MediaStore's
        // authority for the picker's queries.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        network(dashboard, wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
        return dashboard;
    }

    private void network(Context context, int type) {
        // A type below 0 sets a null active network, which stands for no network. Any other type
        // gives a connected NetworkInfo of that type.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /** The dashboard's "+" opens the picker, which lists the gallery's photos. */
    private Activity picker(DashboardActivity dashboard, int count) throws Exception {
        app.click(dashboard, R.id.dashboard_add_bottom);
        Activity select = app.next(dashboard);
        GridView grid = grid(select);
        // The adapter can be null until loading is done, so settle runs up to 20 rounds until it
        // holds count items.
        for (int i = 0; i < 20 && (grid.getAdapter() == null || grid.getAdapter().getCount() < count); i++) {
            app.settle();
        }
        // The count must be exact, so photos left over from outside start would fail the test.
        assertEquals(count, grid.getAdapter().getCount());
        return select;
    }

    private static GridView grid(Activity select) {
        return ((PullToRefreshGridView) select.findViewById(R.id.travelog_image_select_gridview)).getRefreshableView();
    }

    /** Ticks the photos and goes on: each is read (EXIF, place) and the review screen opens. */
    private Activity pick(Activity select, int count) throws Exception {
        GridView grid = grid(select);
        for (int i = 0; i < count; i++) {
            // Each click goes to the selector of a freshly built row view, not to the tile, so it
            // ticks the photo instead of opening the detail.
            app.click(grid.getAdapter().getView(i, null, grid).findViewById(R.id.photo_item_selector));
        }
        assertTrue(app.text(select), app.text(select).contains("已选择" + count + "张"));
        menu(select, R.id.travelog_selected_count);
        // Reading each photo can take several rounds, so settle runs up to 60 rounds until an
        // activity has been started.
        for (int i = 0; i < 60 && shadowOf(select).peekNextStartedActivity() == null; i++) {
            app.settle();
        }
        Activity create = app.next(select);
        assertTrue(create instanceof PostCreateLogActivity);
        // The review grid holds one more cell than there are photos, so 3 photos give 4 cells.
        assertEquals(count + 1, ((GridView) create.findViewById(R.id.post_create_log_grid_view)).getAdapter().getCount());
        return create;
    }

    private Activity edit(Activity create) throws Exception {
        app.clickRow((GridView) create.findViewById(R.id.post_create_log_grid_view), 0);
        Activity edit = app.next(create);
        assertTrue(edit instanceof PostEditActivity);
        return edit;
    }

    private Dialog timeDialog(Activity edit) throws Exception {
        app.click(edit, R.id.post_edit_layout_edit_time);
        // The latest dialog is taken, so nothing else may open a dialog between the click and this
        // call.
        return ShadowDialog.getLatestDialog();
    }

    /** The number wheels of a date (month, day, year) or time (hour, minute, am/pm) picker. */
    private static NumberPicker[] pickers(android.view.View picker) {
        List<NumberPicker> found = new ArrayList<NumberPicker>();
        collect(picker, found);
        return found.toArray(new NumberPicker[0]);
    }

    /**
     * The search is depth-first, with children in index order, so the wheels come out in layout
     * order. It doesn't look inside a NumberPicker.
     */
    private static void collect(android.view.View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private void menu(Activity activity, int id) throws Exception {
        // clickMenuItem returns false when the id is missing from the menu, which fails the test.
        // settle then lets the click's work run.
        assertTrue(shadowOf(activity).clickMenuItem(id));
        app.settle();
    }

    /**
     * The first log whose name matches is returned, and a missing name fails the test.
     */
    private JsonObject log(String name) {
        for (JsonObject log : app.server.table("travelogs")) {
            if (log.get("name").getAsString().equals(name)) {
                return log;
            }
        }
        throw new AssertionError(name);
    }

    private List<JsonObject> posts(JsonObject log) {
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonObject post : app.server.table("posts")) {
            // Ids are compared as longs, so a log's posts are found however the number is stored
            // in the JSON.
            if (post.get("log_id").getAsLong() == log.get("id").getAsLong()) {
                posts.add(post);
            }
        }
        return posts;
    }

    private static String day(JsonObject post) {
        // The day field holds seconds, so it is multiplied by 1000 for Date's milliseconds and
        // formatted the way the screens show it.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new java.util.Date(post.get("day").getAsLong() * 1000));
    }

    private static void photo(String name, int color, String time, String lat, String lng) throws Exception {
        Gallery.camera().mkdirs();
        File file = new File(Gallery.camera(), name);
        // Each photo is a real decodable JPEG: a 400×300 bitmap filled with one colour and
        // compressed at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // EXIF is set after the stream is closed. saveAttributes writes the time and, only when
        // lat is given, both coordinates with N and E references.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, time);
        if (lat != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, lat);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lng);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        }
        exif.saveAttributes();
    }
}
