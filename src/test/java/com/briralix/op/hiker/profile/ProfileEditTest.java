/*
 * Checks profile editing end to end against the Driver's server: the nickname, gender, region and
 * avatar saved from the edit screen and shown again on the profile, and a new cover picked from
 * the dashboard. Both pictures go through pick, which chooses the album in the chooser dialog,
 * answers the gallery request with a generated solid green PNG, saves the crop and hands each
 * result back to the screen that asked. Robolectric starts nothing by itself, so each started
 * intent is opened with app.open and each result is passed back with app.result in the order the
 * screens expect. Saved values are read from rows of the server's users table.
 */
package com.briralix.op.hiker.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ChooseImageActivity;
import com.briralix.op.hiker.ui.city.ChooseCityActivity;
import com.briralix.op.hiker.ui.profile.ProfileEditActivity;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/** Editing my profile (nickname, gender, region, avatar) and changing my cover, pictures through the picker and crop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileEditTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void editedNicknameGenderRegionAndAvatarAreSavedAndShownOnTheProfile() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "粉丝 2");
        app.click(dashboard, R.id.profile_avatar);
        // The started intent is kept as editRequest so the edit screen's result can later be
        // delivered against the same request.
        Intent editRequest = app.started(dashboard);
        Activity edit = app.open(editRequest);
        assertTrue(edit instanceof ProfileEditActivity);
        EditText nickname = (EditText) edit.findViewById(R.id.profile_edit_edittext_nickname);
        assertEquals("山野行者", nickname.getText().toString());

        nickname.setText("");
        // With the nickname empty, the complete item only raises a toast and the screen stays
        // open.
        menu(edit, R.id.profile_edit_menu_complish);
        app.settle();
        assertEquals(edit.getString(R.string.profile_edit_nickname_cannot_be_null), toast());

        // The region from the city list.
        app.click(edit, R.id.profile_edit_textview_region);
        Intent cityRequest = app.started(edit);
        Activity city = app.open(cityRequest);
        assertTrue(city instanceof ChooseCityActivity);
        ListView cities = (ListView) city.findViewById(R.id.activity_choose_city_listview).findViewById(android.R.id.list);
        // The row is found by its text rather than a fixed index, so reordering the list does not
        // break the test.
        app.clickRow(cities, position(cities, "杭州"));
        assertTrue(city.isFinishing());
        // The chooser's result code and intent are delivered to the edit screen as the answer to
        // cityRequest; the region then reads province and city with four spaces between them.
        app.result(edit, cityRequest, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("浙江    杭州", ((android.widget.TextView) edit.findViewById(R.id.profile_edit_textview_region)).getText().toString());

        // The avatar: gallery, crop, upload.
        app.click(edit, R.id.profile_edit_imageview_avatar);
        // The avatar tap opened the chooser dialog; pick goes through the album, the gallery
        // answer and the crop.
        pick(edit);
        // The row is fetched once, and the assertions after the save read this same object, so
        // they rely on the server updating its rows in place.
        JsonObject user = user(1);
        // The file as it was sent (the upload shrinks it in place first) is what the avatar's URL serves.
        byte[] sent = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "tmp_avatar.jpg").toPath());
        byte[] served = read(app.server.url() + user.get("avatar").getAsString());
        // Arrays.copyOf cuts served down to the sent length, so only that leading part of the
        // response must match the uploaded file.
        assertArrayEquals(sent, Arrays.copyOf(served, sent.length));

        nickname.setText("山野新名");
        edit.findViewById(R.id.profile_edit_radiobutton_female).performClick(); // checks it; it has no click listener
        // Saving with the complete item, now with a nickname, the female gender and the picked
        // region.
        menu(edit, R.id.profile_edit_menu_complish);
        app.settle();
        // A successful save closes the edit screen.
        assertTrue(edit.isFinishing());
        assertEquals("山野新名", user.get("nickname").getAsString());
        assertEquals("f", user.get("gender").getAsString());
        assertEquals("浙江    杭州", user.get("location").getAsString());
        // The city id the server stores for 杭州 as picked from the list.
        assertEquals("40", user.get("city_id").getAsString());

        // The edit screen's result goes to the dashboard as the answer to editRequest.
        app.result(dashboard, editRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Back on the profile, which fetches itself again as it resumes.
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // The pause comes first, so the resume follows a real pause as when returning from another
        // screen.
        instrumentation.callActivityOnPause(dashboard);
        instrumentation.callActivityOnResume(dashboard);
        // await returns the dashboard's text once the new name appears.
        String text = app.await(dashboard, "山野新名");
        assertTrue(text, text.contains("山野新名") && text.contains("浙江    杭州"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewCoverIsUploadedSavedAndShown() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "粉丝 2");
        View cover = dashboard.findViewById(R.id.app_profile_background);
        long t = android.os.SystemClock.uptimeMillis();
        // A down at (50, 50) and an up at (52, 51) 50 ms later form one short tap on the cover,
        // with a move of only 2 and 1 pixels.
        cover.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        cover.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 52, 51, 0));
        app.settle();
        // The tap opens the change-cover dialog; its text doubles as the failure message.
        assertTrue(app.dialog(), app.dialog().contains("更换背景"));
        byte[] picture = pick(dashboard);
        JsonObject user = user(1);
        // The upload runs on its own thread, then the cover is saved.
        for (int i = 0; i < 20 && user.get("cover").getAsString().startsWith("/img/"); i++) {
            app.settle();
        }
        String url = user.get("cover").getAsString();
        assertTrue(url, url.startsWith(app.server.url() + "/"));
        // The saved cover is a full URL on the test server whose content equals the cropped bytes
        // exactly.
        assertArrayEquals(picture, read(url));
        // One more settle, so the dashboard shows the new cover before its drawable is read.
        app.settle();
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) cover).getDrawable()).getBitmap();
        // The centre pixel must be within 7 of rgb(40, 160, 90), the colour pick paints, on each
        // channel; red 46 passes, red 48 fails. The pixel in hex is the failure message.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 40) < 8 && Math.abs(Color.green(pixel) - 160) < 8
                && Math.abs(Color.blue(pixel) - 90) < 8);
    }

    /** Picks "from the album" in the chooser dialog, then the gallery's picture and the crop; returns the cropped bytes. */
    private byte[] pick(Activity caller) throws Exception {
        // The first ListView in the latest dialog holds the choices; row 1 is the album entry.
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        app.clickRow(choices, 1);
        // The caller's started intent opens the fetch screen, which itself starts the gallery
        // request checked below.
        Intent fetchRequest = app.started(caller);
        Activity fetch = app.open(fetchRequest);
        Intent galleryRequest = app.started(fetch);
        // The gallery is not opened; its request is only checked for ChooseImageActivity and then
        // answered directly.
        assertEquals(ChooseImageActivity.class.getName(), galleryRequest.getComponent().getClassName());
        File photo = new File(caller.getCacheDir(), "photo.png");
        // A 120 by 80 picture in one solid colour, so any crop of it keeps that colour for the
        // cover check.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 160, 90));
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The gallery answers with the picked photo's path, as ChooseImageActivity does.
        app.result(fetch, galleryRequest, Activity.RESULT_OK,
                new Intent().putExtra(ChooseImageActivity.INTENT_VALUE_IMAGE_PATH, photo.getPath()));
        // Once the gallery answer arrives, the fetch screen starts the crop screen.
        Intent cropRequest = app.started(fetch);
        Activity crop = app.open(cropRequest);
        // The crop screen's 保存 button is found by its text in the view tree.
        app.click(button(crop.getWindow().getDecorView(), "保存"));
        app.result(fetch, cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The fetch screen finishes once the crop result has been delivered to it.
        assertTrue(fetch.isFinishing());
        byte[] cropped = Files.readAllBytes(new File(shadowOf(fetch).getResultIntent()
                .getStringExtra("com.briralix.op.hiker.ui.activity.ImageFetchActivity.intent.key.file.path")).toPath());
        // The fetch screen's result goes to the caller as the answer to fetchRequest, and the
        // settle lets the caller act on it before returning.
        app.result(caller, fetchRequest, shadowOf(fetch).getResultCode(), shadowOf(fetch).getResultIntent());
        app.settle();
        return cropped;
    }

    /** Chooses the item of the screen's options menu, as a tap on the action bar does. */
    static void menu(Activity activity, int id) {
        // The menu is filled by the activity first, so findItem sees only the items the activity
        // itself adds; an id it never adds reaches onMenuItemSelected as null.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
    }

    /** The text of the latest toast (the app's toasts carry their own text view). */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise the trimmed text of the toast's
        // view.
        return toast == null ? null : Driver.text(toast.getView()).trim();
    }

    /**
     * Linear scan of the server's users table by numeric id; a missing id throws an AssertionError
     * rather than returning null, so the test fails at the lookup.
     */
    private JsonObject user(long id) {
        for (JsonObject u : app.server.tables.get("users")) {
            if (u.get("id").getAsLong() == id) {
                return u;
            }
        }
        throw new AssertionError("no user " + id);
    }

    private static byte[] read(String url) throws Exception {
        // Appends a fixed suffix to the URL, then reads the whole response body into memory.
        return new URL(url + "!iv2m2w720q75").openStream().readAllBytes();
    }

    /**
     * Each row is built fresh with getView and no view to reuse, then compared by its trimmed text
     * for an exact match; the first match wins, and no match throws an AssertionError.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Driver.text(list.getAdapter().getView(i, null, list)).trim().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** The button with the text in the view tree, or null. */
    static Button button(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled button text still matches;
        // the search is depth first and the first match in child order wins.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * The same depth-first search as button but by type; the root itself is returned when it
     * already matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = find(((ViewGroup) view).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
