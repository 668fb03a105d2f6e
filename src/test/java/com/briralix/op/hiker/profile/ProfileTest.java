/*
 * Robolectric tests that drive the app through the Driver rule as the user who signs in with
 * "1001". They check that user's own profile tab, its reload while offline, following another user
 * from that user's profile, and adding and deleting travel logs. Each test checks both the screen
 * text and the rows of the fake server in app.server.tables, so any check of those rows first lets
 * pending work finish with app.settle. The helpers read list rows either through the adapter
 * (rows, position), which covers every row, or through the laid-out child views (rowOf), which can
 * be clicked.
 */
package com.briralix.op.hiker.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.database.TrailWishedDaoImpl;
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.profile.FansActivity;
import com.briralix.op.hiker.ui.profile.FollowsActivity;
import com.briralix.op.hiker.ui.profile.ProfileActivity;
import com.briralix.op.hiker.util.Constants;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My profile and another user's, following them, their fans and my follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {

    /**
     * JUnit builds a new ProfileTest for each test method, so each test gets a fresh Driver rule.
     */
    @Rule
    public final Driver app = new Driver();

    @Test
    public void myProfileShowsNameCountsAndLogsAndItsLinksOpenTheirScreens() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        // Waits for the fan count to show before reading, so the checks below see the loaded
        // profile; the returned text is what the assertions search.
        String text = app.await(dashboard, "粉丝 2");
        app.show(dashboard, "my profile");
        assertTrue(text, text.contains("山野行者") && text.contains("北京  北京"));
        // The newline and two spaces are how the returned text separates the logs label from its
        // count, so this literal must match that layout exactly.
        assertTrue(text, text.contains("关注 2") && text.contains("粉丝 2") && text.contains("我的游记\n  2"));
        // rows asks the adapter for every row, so logs scrolled off screen are still included.
        text = rows((ListView) dashboard.findViewById(R.id.profile_listview));
        // The >= 0 check is needed because a missing first title gives -1, which is below any
        // index and would pass the order check; a missing second title gives -1 and fails it.
        assertTrue(text, text.indexOf("八大处的雪") >= 0 && text.indexOf("八大处的雪") < text.indexOf("香山的秋天"));

        // links and screens are parallel arrays: the click on links[i] must start the activity
        // named screens[i], so both keep the same length and order; two links expect
        // ProfileActivityActivity.
        int[] links = {R.id.profile_foot_view_activity_fav, R.id.profile_foot_view_favorite_traillog,
                R.id.profile_second_head_view_orderlist_layout, R.id.profile_second_head_view_bbs_layout,
                R.id.profile_second_head_view_travelog_layout, R.id.profile_message_click_layout,
                R.id.profile_setting_imageview, R.id.profile_fans_textview, R.id.profile_follows_textview};
        String[] screens = {"ProfileActivityActivity", "ProfileFavoriteActivity", "ProfileActivityActivity",
                "UserBBSListActivity", "ProfileTravelogListActivity", "MessageActivity", "SettingActivity",
                "FansActivity", "FollowsActivity"};
        for (int i = 0; i < links.length; i++) {
            app.click(dashboard, links[i]);
            // Read right after each click, so each intent is matched to the link that started it.
            Intent started = app.started(dashboard);
            // The greedy pattern removes everything up to the last dot, so a short name such as
            // .ui.profile.FansActivity becomes FansActivity.
            assertEquals(screens[i], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
    }

    @Test
    public void myProfileLoadedOfflineKeepsTheStoredWishedCount() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "粉丝 2");
        long me = HiKingApp.getProfileID();
        // The stored wished count before the offline wish, compared at the end.
        long wished = ProfileDaoImpl.getInstance().queryProfileByUserId(me).getWishedCount();
        // A wish made offline waits in the store, unsynced.
        Wished wish = new Wished();
        wish.setUserId(me);
        wish.setId(3L);
        wish.setStatus(Constants.DB_ITEM_STATUS_INIT);
        TrailWishedDaoImpl.getInstance().create(wish);
        // Stopping the server makes every later request from the app fail, which is the offline
        // case under test.
        app.server.stop();

        // The profile tab loads twice with the server unreachable.
        for (int i = 0; i < 2; i++) {
            // Switching to the trail tab and back is what makes the profile tab load again.
            app.click(dashboard, R.id.dashboard_bottom_layout_trail);
            app.click(dashboard, R.id.dashboard_bottom_layout_profile);
        }
        // Neither failed load may fold the unsynced wish into the stored count, so it must still
        // equal the value read before.
        assertEquals(wished, ProfileDaoImpl.getInstance().queryProfileByUserId(me).getWishedCount());
    }

    @Test
    public void followingAUserFromTheirProfileChangesTheListsButtonAndCounts() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "粉丝 2");
        app.click(dashboard, R.id.profile_fans_textview);
        Activity fans = app.next(dashboard);
        String text = app.await(fans, "林间小径");
        assertTrue(text, text.contains("云端徒步") && text.contains("林间小径"));

        // The avatar in a fans row opens that user's profile.
        ListView rows = (ListView) fans.findViewById(R.id.fans_follows_listview).findViewById(android.R.id.list);
        // rowOf returns a laid-out child view, so the avatar found in it carries the click
        // listener the adapter gave it.
        app.click(rowOf(rows, "云端徒步").findViewById(R.id.fans_and_follow_item_avatar_imageview));
        Activity other = app.next(fans);
        assertTrue(other instanceof ProfileActivity);
        text = app.await(other, "云端徒步");
        app.show(other, "another user's profile");
        // Before following, the button reads + 关注 and the other user has two fans.
        assertTrue(text, text.contains("+ 关注") && text.contains("粉丝 2") && text.contains("她的游记\n  2"));
        text = rows((ListView) other.findViewById(R.id.profile_listview));
        assertTrue(text, text.indexOf("八大处寻秋") >= 0 && text.indexOf("八大处寻秋") < text.indexOf("九溪烟树"));

        // One tap follows: the label and the fan count change at once and are read with app.text,
        // without waiting.
        app.click(other, R.id.profile_follow_click_layout);
        text = app.text(other);
        assertTrue(text, text.contains("已关注") && text.contains("粉丝 3"));
        // follows settles first, so the request has reached the server before its table is
        // scanned; user 1 is the signed-in user, user 2 the one followed.
        assertTrue(follows(1, 2));

        app.click(other, R.id.profile_fans_textview);
        Activity theirFans = app.next(other);
        assertTrue(theirFans instanceof FansActivity);
        assertTrue(app.await(theirFans, "山野行者").contains("山野行者"));

        // The dashboard is still below the opened screens, so its follows link can be clicked
        // here.
        app.click(dashboard, R.id.profile_follows_textview);
        Activity myFollows = app.next(dashboard);
        assertTrue(myFollows instanceof FollowsActivity);
        text = app.await(myFollows, "云端徒步");
        assertTrue(text, text.contains("云端徒步") && text.contains("林间小径") && text.contains("石阶听雨"));

        // A second tap on the same button unfollows, bringing the label and count back and
        // removing the server row.
        app.click(other, R.id.profile_follow_click_layout);
        text = app.text(other);
        assertTrue(text, text.contains("+ 关注") && text.contains("粉丝 2"));
        assertFalse(follows(1, 2));
    }

    @Test
    public void myLogsListAddsAndDeletesALog() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "粉丝 2");
        app.click(dashboard, R.id.profile_second_head_view_travelog_layout);
        Activity logs = app.next(dashboard);
        ListView list = (ListView) logs.findViewById(R.id.profile_travelog_listview).findViewById(android.R.id.list);
        String text = rows(list);
        assertTrue(text, text.contains("香山的秋天") && text.contains("八大处的雪"));

        ProfileEditTest.menu(logs, R.id.profile_travelog_add_menu_submit);
        Activity create = app.next(logs);
        // Finishing with an empty title is refused with the post_log_title_cannot_empty toast.
        ProfileEditTest.menu(create, R.id.create_travelog_activity_menu_finish);
        app.settle();
        assertEquals(create.getString(R.string.post_log_title_cannot_empty), ProfileEditTest.toast());
        ((android.widget.EditText) create.findViewById(R.id.create_travelog_edittext)).setText("新的一程");
        ProfileEditTest.menu(create, R.id.create_travelog_activity_menu_finish);
        app.settle();
        // With a title the create screen finishes and the server gets a travelog with that name.
        assertTrue(create.isFinishing());
        assertTrue(logNamed("新的一程") != null);
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the list screen, as returning from the create screen would, is what
        // makes the new log appear in it.
        instrumentation.callActivityOnPause(logs);
        instrumentation.callActivityOnResume(logs);
        app.settle();
        assertTrue(rows(list).contains("新的一程"));

        int position = position(list, "香山的秋天");
        // The listener is called directly with a fresh row view from the adapter, the matching
        // position and id 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, 0);
        app.settle();
        // Confirms the delete in the dialog the long click opened; the log then leaves both the
        // server table and the list.
        app.click(ProfileEditTest.button(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        assertTrue(logNamed("香山的秋天") == null);
        text = rows(list);
        assertTrue(text, !text.contains("香山的秋天") && text.contains("八大处的雪") && text.contains("新的一程"));
        // Back from the list: it unregisters its receiver here, not in a later test's sign-in.
        logs.onBackPressed();
        assertTrue(logs.isFinishing());
    }

    /**
     * Scans the server's travelogs table and returns the first row whose name equals the given
     * one, or null when none does.
     */
    private JsonObject logNamed(String name) {
        for (JsonObject log : app.server.tables.get("travelogs")) {
            if (name.equals(log.get("name").getAsString())) {
                return log;
            }
        }
        return null;
    }

    /**
     * Returns the first adapter index whose row text contains the name, so a name that is part of
     * an earlier row's text matches there; with no match the test fails.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Driver.text(list.getAdapter().getView(i, null, list)).contains(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** The text of every row of a list (headers and footers too), as its adapter makes them. */
    static String rows(ListView list) {
        // Row texts are joined without a separator, so a search string could match across two
        // neighbouring rows.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(Driver.text(list.getAdapter().getView(i, null, list)));
        }
        return text.toString();
    }

    /**
     * Unlike position, looks only at child views already laid out, because a clickable view is
     * needed; a row not on screen fails the test.
     */
    private android.view.View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Driver.text(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * True when the server's follows table holds a row from user to following; app.settle runs
     * first so requests started by the last click are done.
     */
    private boolean follows(long user, long following) throws Exception {
        app.settle();
        for (JsonObject f : app.server.tables.get("follows")) {
            if (f.get("user_id").getAsLong() == user && f.get("following_id").getAsLong() == following) {
                return true;
            }
        }
        return false;
    }
}
