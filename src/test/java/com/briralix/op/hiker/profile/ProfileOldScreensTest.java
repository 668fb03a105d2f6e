/*
 * Opens three profile screens directly by intent as the signed-in user 1001 and checks what they
 * show and save against the Driver's server: the detail list, the information editor and the fans
 * and follows lists. Edits go through each screen's dialogs, whose fields are found with the
 * search helpers here and whose buttons are tapped with ProfileEditTest's button helper. Saved
 * values are read from the server's users table after a settle.
 */
package com.briralix.op.hiker.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.DbHelper;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.ui.profile.FollowFansActivity;
import com.briralix.op.hiker.ui.profile.ProfileDetailActivity;
import com.briralix.op.hiker.ui.profile.ProfileInforEditActivity;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The old profile screens that nothing starts, opened directly: view and save through their tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileOldScreensTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void profileDetailShowsAndSavesMyProfileAndShowsAnotherNotStoredLocally() throws Exception {
        app.signIn("1001");
        // Without a profile id extra, the screen shows the signed-in user's own profile.
        Activity detail = app.open(new Intent(RuntimeEnvironment.getApplication(), ProfileDetailActivity.class));
        ListView rows = (ListView) detail.findViewById(R.id.profile_detail_listview);
        String text = ProfileTest.rows(rows);
        assertTrue(text, text.contains("山野行者") && text.contains("男"));
        // Row 0 carries the avatar, so building it with getView gives its image view for the check
        // below.
        ImageView avatar = (ImageView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.profile_detail_right_imageview);
        // Its literal image host is the server setting's (Profile.getAvatar already gives a whole URL).
        String uri = ImageLoader.getInstance().getLoadingUriForView(avatar);
        assertTrue(uri, uri.startsWith(app.server.url() + "/"));

        // Row 1 opens the nickname dialog, whose first EditText is the name field.
        app.clickRow(rows, 1);
        EditText name = (EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        name.setText("");
        button(detail.getString(R.string.common_confirm));
        // Confirming an empty name shows this toast instead of saving.
        assertEquals(detail.getString(R.string.setting_user_name_empty), ProfileEditTest.toast());

        app.clickRow(rows, 1);
        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView())).setText("老界面的名字");
        button(detail.getString(R.string.common_confirm));
        // user() settles first, so the save request has reached the server before the row is read.
        assertEquals("老界面的名字", user(1).get("nickname").getAsString());
        assertTrue(ProfileTest.rows(rows).contains("老界面的名字"));

        // Another user's profile, not stored on this device, is read from the server.
        assertEquals(null, new DbHelper<Profile>().query(Profile.class, 2101L));
        Activity other = app.open(new Intent(RuntimeEnvironment.getApplication(), ProfileDetailActivity.class)
                .putExtra(ProfileDetailActivity.ProfileIDString, 2101L));
        text = ProfileTest.rows((ListView) other.findViewById(R.id.profile_detail_listview));
        assertTrue(text, text.contains("林间小径"));
    }

    @Test
    public void profileInforEditShowsAndSavesTheNicknameAndFirstHikingDate() throws Exception {
        app.signIn("1001");
        Activity edit = app.open(new Intent(RuntimeEnvironment.getApplication(), ProfileInforEditActivity.class));
        String text = app.await(edit, "山野行者");
        // The home region shows as 北京 twice, with two spaces between.
        assertTrue(text, text.contains("山野行者") && text.contains("北京  北京"));
        // Its literal image host is the server setting's (the avatar it appends is already a whole URL).
        String uri = ImageLoader.getInstance().getLoadingUriForView((ImageView) edit.findViewById(R.id.person_avater_round));
        assertTrue(uri, uri.startsWith(app.server.url() + "/"));

        app.click(edit, R.id.person_nick_name);
        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView())).setText("新编辑的名字");
        button("确定");
        assertEquals("新编辑的名字", user(1).get("nickname").getAsString());

        // The first hiking date picked, 15 March 2014, is saved with its month counted from 1.
        app.click(edit, R.id.person_first_hiking_time_textview);
        DatePicker picker = (DatePicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class);
        // DatePicker counts months from 0, so 2 is March; the saved value is year/month/day with
        // month 3 and no zero padding.
        picker.updateDate(2014, 2, 15);
        button(edit.getString(android.R.string.ok));
        assertEquals("2014/3/15", user(1).get("first_hiking_date").getAsString());
    }

    @Test
    public void followFansShowsFansThenFollows() throws Exception {
        app.signIn("1001");
        // The profile_id extra picks whose fans and follows are listed.
        Activity lists = app.open(new Intent(RuntimeEnvironment.getApplication(), FollowFansActivity.class)
                .putExtra("profile_id", 1L));
        String text = app.await(lists, "林间小径");
        // The fans list comes first: 云端徒步 and 林间小径 are fans, while 石阶听雨 is not.
        assertTrue(text, text.contains("云端徒步") && text.contains("林间小径") && !text.contains("石阶听雨"));
        lists.findViewById(R.id.fans_follows_follow_rb).performClick(); // checks it; the group listens
        app.settle();
        // After the switch, the follows list shows 林间小径 again along with 石阶听雨, and 云端徒步 is gone.
        text = app.await(lists, "石阶听雨");
        assertTrue(text, text.contains("林间小径") && text.contains("石阶听雨") && !text.contains("云端徒步"));
    }

    /** Taps the dialog's button with the text. */
    private void button(String text) throws Exception {
        // Searches only the latest dialog's view tree, so it must be called while that dialog is
        // the one open.
        app.click(ProfileEditTest.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    private JsonObject user(long id) throws Exception {
        // Settles first so pending saves reach the server, then scans the users table by id and
        // throws if it is missing.
        app.settle();
        for (JsonObject u : app.server.tables.get("users")) {
            if (u.get("id").getAsLong() == id) {
                return u;
            }
        }
        throw new AssertionError("no user " + id);
    }

    private static android.view.View find(android.view.View view) {
        // Shortcut for the first EditText under the view, the name field in these screens'
        // dialogs.
        return find(view, EditText.class);
    }

    /** The first view of the type under view, or null. */
    private static android.view.View find(android.view.View view, Class<?> type) {
        // Depth first in child order; the root itself is returned when it matches, and the result
        // is typed as View, so callers cast it.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View v = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
