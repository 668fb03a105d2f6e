/*
 * Robolectric tests of the session kept by HiKingApp (profile ID, role and access token), checked
 * together with the local Profile table and the fake server's users, tokens and favorites. Tests
 * begin either signed out with app.launch or signed in with app.signIn. The system property
 * hiker.sns.account sets which account the next social sign-in button gives. Several tests act on
 * the first post of the plaza feed, reached through openPlaza, to see what a like or a share does
 * for a guest, for a signed-in user and for one whose token was dropped by the server.
 */
package com.briralix.op.hiker.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.MyMsgIntentService;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.login.LoginActivity;
import com.briralix.op.hiker.ui.setting.SettingActivity;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.util.BuildConfig;
import com.briralix.op.hiker.database.DbHelper;
import com.google.gson.JsonObject;
import com.tuisongbao.android.service.NotificationIntentService;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Sign-in, the push token, the 401 re-login, the share dialog and log out, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SessionTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void signInFromProfileTabShowsProfile() throws Exception {
        // Signing in with "1001" gives profile ID 1 and the USER role, and the server's tokens map
        // ties the app's access token to user 1.
        DashboardActivity dashboard = app.signIn("1001");
        String text = app.await(dashboard, "山野行者");
        assertTrue(text, text.contains("山野行者"));
        assertEquals(1L, (long) HiKingApp.getProfileID());
        assertEquals(HiKingApp.Role.USER, HiKingApp.getRole());
        assertEquals(Long.valueOf(1), app.server.tokens.get(HiKingApp.getAccessToken(1)));
    }

    @Test
    public void guestLikeOpensLoginSheetWhoseQqSignInReturnsToTheFeed() throws Exception {
        DashboardActivity dashboard = openPlaza(app.launch());
        // findViewById returns the first like button in the feed, the one on the post openPlaza
        // waited for.
        app.click(dashboard.findViewById(R.id.plaza_live_item_bottom_layout_good));
        Activity sheet = app.next(dashboard);
        assertTrue(sheet instanceof LoginActivity);

        // Set before the tap so the qq_login sign-in gives account "2002", which becomes profile
        // 2.
        System.setProperty("hiker.sns.account", "2002");
        app.click(sheet, R.id.qq_login);
        assertTrue("the sheet closes", sheet.isFinishing());
        // The sheet reports RESULT_OK back, and the profile tab then shows the new user.
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals(2L, (long) HiKingApp.getProfileID());
        app.click(dashboard, R.id.dashboard_bottom_layout_profile);
        assertTrue(app.await(dashboard, "云端徒步").contains("云端徒步"));
    }

    @Test
    public void weChatSignInOpensItsDownloadPageUntilWeChatIsInstalled() throws Exception {
        DashboardActivity dashboard = app.launch();
        app.click(dashboard, R.id.dashboard_bottom_layout_profile);
        System.setProperty("hiker.sns.account", "3003");
        // Without an app named com.tencent.mm installed, the tap starts the download page instead
        // of signing in, so the profile ID stays negative.
        app.click(dashboard, R.id.weixin_login);
        Intent download = app.started(dashboard);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://weixin.qq.com/m", download.getDataString());
        assertTrue(HiKingApp.getProfileID() < 0);

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm with the shadow package manager lets the next
        // tap sign in.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        app.click(dashboard, R.id.weixin_login);
        // The server's user row for the new profile records the provider and the open id taken
        // from the property.
        JsonObject user = app.server.find("users", HiKingApp.getProfileID());
        assertEquals("wechat_friend", user.get("provider").getAsString());
        assertEquals("3003", user.get("open_id").getAsString());
        assertTrue(app.await(dashboard, "粉丝").contains("3003"));
    }

    @Test
    public void signInWithoutAnAccountIsCancelledAndKeepsTheGuestView() throws Exception {
        DashboardActivity dashboard = app.launch();
        app.click(dashboard, R.id.dashboard_bottom_layout_profile);
        // No account is given for this sign-in, so it is cancelled: the guest view with its
        // sign-in button stays and the server holds no token.
        app.click(dashboard, R.id.sina_login);
        assertTrue(app.text(dashboard).contains("微博登录"));
        assertTrue(HiKingApp.getProfileID() < 0);
        assertTrue(app.server.tokens.isEmpty());
    }

    @Test
    public void pushTokenReachesTheServerAfterSignIn() throws Exception {
        // Delivered before any sign-in, as the push library's registered action with a
        // registration id and a service name.
        Intent registered = new Intent(NotificationIntentService.ACTION_REGISTERED)
                .setClass(RuntimeEnvironment.getApplication(), MyMsgIntentService.class)
                .putExtra("registrationId", "reg-7f3a").putExtra("service", "tps");
        RuntimeEnvironment.getApplication().startService(registered);
        // The service handles the intent before anyone is signed in, so the test shows the id is
        // kept until there is a user to send it for.
        app.settle();
        app.signIn("1001");
        JsonObject user = app.server.find("users", 1);
        assertEquals("reg-7f3a", user.get("device_token").getAsString());
        assertEquals("tps", user.get("push_service").getAsString());
    }

    @Test
    public void expiredTokenAsksToSignInAgainAndTheNewTokenWorks() throws Exception {
        DashboardActivity dashboard = openPlaza(app.signIn("1001"));
        // Clearing the server's tokens leaves the app holding a token the server no longer knows,
        // so the next request is refused.
        app.server.tokens.clear();
        app.click(dashboard.findViewById(R.id.plaza_live_item_bottom_layout_good));
        assertTrue(app.dialog(), app.dialog().contains("登录已过期，请重新登录"));
        // Confirming signs the user out: negative profile ID, the TRAVLER role and no stored
        // Profile rows.
        app.clickDialog("确定");
        assertTrue(HiKingApp.getProfileID() < 0);
        assertEquals(HiKingApp.Role.TRAVLER, HiKingApp.getRole());
        assertTrue(new DbHelper<Profile>().queryForAll(Profile.class).isEmpty());

        // A login sheet opens after the confirm; signing in there as "1001" gives the user a new
        // token.
        Activity sheet = app.next(dashboard);
        assertTrue(sheet instanceof LoginActivity);
        System.setProperty("hiker.sns.account", "1001");
        app.click(sheet, R.id.sina_login);
        // The refused tap was taken back, so the next tap gives the like with the new token.
        app.click(dashboard.findViewById(R.id.plaza_live_item_bottom_layout_good));
        // An empty string from app.dialog means no dialog is showing.
        assertEquals("", app.dialog());
        assertTrue(liked(1, 2));
    }

    @Test
    public void shareDialogHandsThePostsTextLinkAndPictureToThePlatform() throws Exception {
        DashboardActivity dashboard = openPlaza(app.launch());
        app.click(dashboard.findViewById(R.id.plaza_live_item_bottom_layout_share));
        String platforms = app.dialog();
        for (String name : new String[] {"微信好友", "微信朋友圈", "新浪微博"}) {
            assertTrue(platforms, platforms.contains(name));
        }
        app.clickDialog("新浪微博");
        // getController is static and reached by reflection; the controller keeps what was handed
        // to the chosen platform in private fields.
        UMSocialService sns = ReflectionHelpers.callStaticMethod(UMengSocialUtil.class, "getController");
        String link = BuildConfig.getServer() + "/trail/0/log/2?tubu_ch=2";
        // The shared content is the post's text directly followed by the link built from the
        // configured server address.
        assertEquals("溪水潺潺，茶园层叠。" + link, ReflectionHelpers.getField(sns, "mShareContent"));
        Object image = ReflectionHelpers.getField(sns, "mShareMedia");
        // The picture is the fake server's photo URL with the suffix after ! kept as the app
        // appends it.
        assertEquals(app.server.url() + "/img/photo-21.png!iv2m2w720q75", ReflectionHelpers.getField(image, "mUrl"));
    }

    @Test
    public void logOutFromSettingsClearsTheUserAndShowsTheGuestProfile() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        app.click(dashboard, R.id.profile_setting_imageview);
        Activity settings = app.next(dashboard);
        assertTrue(settings instanceof SettingActivity);
        app.click(settings, R.id.logout);
        // Logs left unsynced on the device (by earlier tests in this process) change the button's label.
        app.clickDialog(app.dialog().contains("未同步") ? "仍然退出" : "确定");
        // All session state is cleared: no profile ID, the TRAVLER role, an empty access token and
        // no stored Profile rows.
        assertEquals("已退出登录", app.toast());
        assertTrue(HiKingApp.getProfileID() < 0);
        assertEquals(HiKingApp.Role.TRAVLER, HiKingApp.getRole());
        assertEquals("", HiKingApp.getAccessToken(1));
        assertTrue(new DbHelper<Profile>().queryForAll(Profile.class).isEmpty());

        // Logging out starts a new dashboard from the settings screen, and it shows the guest
        // profile.
        DashboardActivity guest = (DashboardActivity) app.next(settings);
        app.click(guest, R.id.dashboard_bottom_layout_profile);
        assertTrue(app.text(guest).contains("微博登录"));
        openPlaza(guest);
        // As a guest the like opens the login sheet and records nothing on the server for user 1.
        app.click(guest.findViewById(R.id.plaza_live_item_bottom_layout_good));
        assertTrue(app.next(guest) instanceof LoginActivity);
        assertFalse(liked(1, 2));
    }

    /** Whether the server holds the user's like of the post. */
    private boolean liked(long user, long post) {
        // A favorites row must match the user, object type 5 and the object id; one match is
        // enough.
        for (JsonObject f : app.server.table("favorites")) {
            if (f.get("user_id").getAsLong() == user && f.get("object_type").getAsLong() == 5
                    && f.get("object_id").getAsLong() == post) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches to the plaza tab and waits until the first post's text shows, so callers can tap
     * its buttons.
     */
    private DashboardActivity openPlaza(DashboardActivity dashboard) throws Exception {
        app.click(dashboard, R.id.dashboard_bottom_layout_plaza);
        app.await(dashboard, "溪水潺潺");
        return dashboard;
    }
}
