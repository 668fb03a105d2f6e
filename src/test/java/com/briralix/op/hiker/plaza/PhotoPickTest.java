/*
 * Drives the profile cover's picker. A tap on the cover and a dialog choice start
 * ImageFetchActivity, which starts the gallery screen or the camera, then CropImage, and finally
 * returns a file path. Results do not travel between these screens on their own here, so deliver
 * hands each finished screen's code and intent to the screen that started it, in the order they
 * close. The tests cover a gallery photo cropped to 640x640, a cancelled pick, an empty gallery,
 * and a camera shot that is first missing and then present. openPicker signs in once per test and
 * keeps the dashboard in a field.
 */
package com.briralix.op.hiker.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.Gallery;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.lib.crop.CropImage;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ChooseImageActivity;
import com.briralix.op.hiker.ui.activity.ImageFetchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Picking a photo for the profile's cover from the gallery, cropped to 640x640, or cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoPickTest {

    /**
     * Each test signs in, taps and reads the server through this rule.
     */
    @Rule
    public final Driver app = new Driver();

    @Test
    public void galleryPhotoIsCroppedForTheCover() throws Exception {
        // The two pictures are 800x600 red and 300x500 blue; either may be listed first, so the
        // colour check later follows the picked path.
        picture("a.png", 800, 600, Color.RED);
        picture("b.png", 300, 500, Color.BLUE);
        Activity fetch = openPicker();
        Activity choose = app.next(fetch);
        assertTrue(choose instanceof ChooseImageActivity);
        GridView grid = ((PullToRefreshGridView) choose.findViewById(R.id.travelog_image_select_gridview)).getRefreshableView();
        // The grid fills asynchronously, so settle runs up to ten times until two children are
        // laid out.
        for (int i = 0; i < 10 && grid.getChildCount() < 2; i++) {
            app.settle();
        }
        app.show(choose, "gallery");
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the first cell's image picks it; the chooser stores the path under the full
        // extra key and finishes.
        app.click(grid.getChildAt(0).findViewById(R.id.photo_item_image));
        String picked = shadowOf(choose).getResultIntent()
                .getStringExtra("com.briralix.op.hiker.ui.activity.ChooseImageActivity.intent.value.image.path");
        assertTrue(choose.isFinishing());
        // Handing the chooser's result back makes the fetch screen start the crop screen for that
        // path.
        deliver(fetch, choose);

        Activity crop = app.next(fetch);
        assertTrue(crop instanceof CropImage);
        // The crop screen must get the picked file's Uri as its data.
        assertEquals(Uri.fromFile(new File(picked)), crop.getIntent().getData());
        app.show(crop, "crop");
        // The save button is found by its text; its result then goes back to the fetch screen.
        clickText(crop, "保存");
        deliver(fetch, crop);

        // The cropped 640x640 picture's path goes back to the profile.
        assertTrue(fetch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fetch).getResultCode());
        String path = shadowOf(fetch).getResultIntent().getStringExtra(ImageFetchActivity.INTENT_KEY_FILE_PATH);
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(640, cropped.getWidth());
        assertEquals(640, cropped.getHeight());
        // Saved as a JPEG: the picked picture's colour, near enough.
        int pixel = cropped.getPixel(320, 320);
        assertTrue(Integer.toHexString(pixel), picked.endsWith("a.png") ? Color.red(pixel) > 240 && Color.blue(pixel) < 16
                : Color.blue(pixel) > 240 && Color.red(pixel) < 16);
    }

    @Test
    public void cancelledPickReturnsNothing() throws Exception {
        picture("a.png", 800, 600, Color.RED);
        Activity fetch = openPicker();
        Activity choose = app.next(fetch);
        // Back on the chooser finishes it without a result; the fetch screen must then cancel with
        // no intent and leave no tmp_avatar.jpg in external storage.
        choose.onBackPressed();
        app.settle();
        deliver(fetch, choose);
        assertTrue(fetch.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fetch).getResultCode());
        assertNull(shadowOf(fetch).getResultIntent());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tmp_avatar.jpg").exists());
    }

    @Test
    public void emptyGalleryClosesItsProgressDialog() throws Exception {
        // No picture is written in this test, so the gallery scan finds nothing.
        Activity choose = app.next(openPicker());
        assertTrue(choose instanceof ChooseImageActivity);
        app.settle();
        // With no pictures on the device the scan ends and its progress dialog goes away.
        assertFalse("the progress dialog still shows", ((ChooseImageActivity) choose).isProgressDialogShowing());
    }

    @Test
    public void cameraPhotoIsCroppedAndAMissingOneRefused() throws Exception {
        // Storage is reported mounted before the camera choice, which is row 0 of the dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity fetch = openPicker(0);
        // The camera answers OK without writing its picture: the code's message, nothing returned.
        Intent capture = shadowOf(fetch).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        shadowOf(fetch).receiveResult(capture, Activity.RESULT_OK, null);
        app.settle();
        assertEquals("获取图片失败", PlazaLiveTest.toast());
        assertTrue(fetch.isFinishing());
        assertNull(shadowOf(fetch).getResultIntent());

        // Taken again, the camera writes its picture where it was asked to; it is cropped.
        fetch = openPicker(0);
        capture = shadowOf(fetch).getNextStartedActivityForResult().intent;
        // The test writes a 900x700 green PNG at the path named in EXTRA_OUTPUT before answering
        // OK, standing in for the camera.
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap bitmap = Bitmap.createBitmap(900, 700, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(shot);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(fetch).receiveResult(capture, Activity.RESULT_OK, null);
        app.settle();
        Activity crop = app.next(fetch);
        assertTrue(crop instanceof CropImage);
        clickText(crop, "保存");
        deliver(fetch, crop);
        assertEquals(Activity.RESULT_OK, shadowOf(fetch).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(fetch).getResultIntent().getStringExtra(ImageFetchActivity.INTENT_KEY_FILE_PATH));
        assertEquals(640, cropped.getWidth());
        // Green above 240 at the centre shows the camera picture, not an earlier one, was cropped.
        assertTrue(Color.green(cropped.getPixel(320, 320)) > 240);
    }

    private Activity openPicker() throws Exception {
        // Row 1 of the dialog is the album choice.
        return openPicker(1);
    }

    /**
     * JUnit makes a new instance per test, so this starts null in each test and is set by the
     * first openPicker.
     */
    private DashboardActivity dashboard;

    /** Signed in, a tap on the profile's cover and a choice (0 camera, 1 album) start the picker. */
    private Activity openPicker(int choice) throws Exception {
        // Only the first call registers the provider, signs in and waits for the profile name;
        // later calls reuse the dashboard.
        if (dashboard == null) {
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            dashboard = app.signIn("1001");
            app.await(dashboard, "山野行者");
        }
        View cover = dashboard.findViewById(R.id.app_profile_background);
        // A DOWN and an UP 50 ms apart at (20, 20) tap the cover.
        long t = SystemClock.uptimeMillis();
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        app.settle();
        // The dialog must offer the album option; its view is found by text and its parent taken
        // as the ListView, so choice is a row index in that list.
        assertTrue(app.dialog(), app.dialog().contains("从相册选择"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> lists = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(lists, "从相册选择", View.FIND_VIEWS_WITH_TEXT);
        ListView list = (ListView) lists.get(0).getParent();
        app.clickRow(list, choice);
        Activity fetch = app.next(dashboard);
        assertTrue(fetch instanceof ImageFetchActivity);
        return fetch;
    }

    /** Hands the finished screen's result to the screen that started it, as Android does. */
    private void deliver(Activity to, Activity from) throws Exception {
        // getNextStartedActivityForResult takes the oldest pending start of to, so each call must
        // match exactly one start, in order.
        Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        app.settle();
    }

    private void clickText(Activity activity, String text) throws Exception {
        ArrayList<View> found = new ArrayList<View>();
        // The first view whose text matches is clicked; if none matches, get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        app.click(found.get(0));
    }

    static void picture(String name, int w, int h, int color) throws Exception {
        // mkdirs runs first so the file can be written; each call writes a solid w by h PNG under
        // the given name.
        Gallery.camera().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(new File(Gallery.camera(), name));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
