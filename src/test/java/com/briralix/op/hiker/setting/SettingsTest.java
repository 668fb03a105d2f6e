/*
 * Robolectric tests of the settings screen, of the app's update checks and of its analytics. Most
 * tests reach SettingActivity through openSettings, which signs in with "1001" and taps the
 * settings icon on the profile tab; the update and analytics tests start signed out with
 * app.launch. Work that finishes later, such as clearing the cache or flushing analytics, is
 * awaited with bounded loops of app.settle, and the assertions after a loop still fail if the
 * result never came. The UMengUtil listener is static, so the test that sets it also clears it.
 */
package com.briralix.op.hiker.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.analytics.thread.SessionInitThread;
import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.SharedPreferencesUtil;
import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.setting.AboutActivity;
import com.briralix.op.hiker.ui.setting.RecommendActivity;
import com.briralix.op.hiker.util.UMengUtil;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings (wifi-only, cache, about, recommended apps, feedback, updates) and analytics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    @Rule
    public final Driver app = new Driver();

    /**
     * Waits for the user's name on the profile tab before tapping settings, so the signed-in
     * profile is showing.
     */
    private Activity openSettings() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        app.click(dashboard, R.id.profile_setting_imageview);
        return app.next(dashboard);
    }

    @Test
    public void wifiOnlySwitchIsKeptAndClearingTheCacheEmptiesIt() throws Exception {
        Activity settings = openSettings();
        // On until the user turns it off.
        assertTrue(((CheckBox) settings.findViewById(R.id.setting_wifi_switch)).isChecked());
        // Turning the switch off is stored: HiKingApp reports false and a second settings screen
        // opened afterwards starts unchecked.
        app.click(settings, R.id.setting_wifi_switch);
        assertFalse(HiKingApp.getUploadTravelogWifiOnly());
        assertFalse(((CheckBox) app.open(new Intent(settings, settings.getClass()))
                .findViewById(R.id.setting_wifi_switch)).isChecked());

        // The image loader's disk cache folder, filled by the pictures loaded on the way to this
        // screen.
        File cache = ImageLoader.getInstance().getDiscCache().getDirectory();
        assertTrue("pictures were cached", cache.list().length > 0);
        String rows = app.text(settings);
        assertTrue(rows, rows.contains("清除缓存") && rows.contains("检查更新") && rows.contains("退出登录"));
        String size = ((TextView) settings.findViewById(R.id.setting_image_cache_size)).getText().toString();
        // The size label must look like "12.5KB" or "3M" and must not be zero, so "0KB", "0.0KB"
        // and "0.00KB" are refused.
        assertTrue(size, size.matches("[0-9.]+(KB|M)") && !size.matches("0(\\.0+)?KB"));
        app.click(settings, R.id.clear_cache);
        app.clickDialog("确定");
        // The done toast may come only after several rounds of settling; ten rounds bound the
        // wait.
        for (int i = 0; i < 10 && !"缓存已清除".equals(app.toast()); i++) {
            app.settle();
        }
        assertEquals("缓存已清除", app.toast());
        assertEquals(0, cache.list().length);
        // After clearing, the label reads "0 KB" with a space, unlike the format matched before.
        assertTrue(app.text(settings).contains("0 KB"));
    }

    @Test
    public void aboutAndRecommendedAppsShowTheirContentAndLinks() throws Exception {
        Activity settings = openSettings();
        app.click(settings, R.id.about);
        Activity about = app.next(settings);
        assertTrue(about instanceof AboutActivity);
        assertTrue(app.text(about).contains("4.5.2"));
        app.click(about, R.id.user_server);
        // Each about link starts an intent: the user agreement opens its page, and the phone
        // number starts ACTION_CALL with a tel: URI.
        assertEquals("http://www.site.example/useragreement", app.started(about).getDataString());
        app.click(about, R.id.phone_num);
        Intent call = app.started(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // The settings screen is still open below the about screen, so its recommendation row is
        // tapped directly.
        app.click(settings, R.id.app_recommend_setting);
        Activity recommend = app.next(settings);
        assertTrue(recommend instanceof RecommendActivity);
        assertTrue(app.text(recommend).contains("骑行"));
        app.click(recommend, R.id.qixing_layout);
        assertEquals("http://dl.download.example/qixing.apk", app.started(recommend).getDataString());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        Activity settings = openSettings();
        app.click(settings, R.id.suggestion);
        assertTrue(app.dialog().contains("意见反馈"));
        // Confirming an empty feedback shows a prompt toast and leaves the dialog open for input.
        app.clickDialog("确定");
        assertEquals("请输入反馈内容", app.toast());
        assertTrue("the dialog stays open", ShadowDialog.getLatestDialog().isShowing());

        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.suggestion_edit_text);
        input.setText("轨迹上传太慢");
        // With text, confirming closes the dialog and thanks the user.
        app.clickDialog("确定");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("感谢你的反馈", app.toast());
        // The text is read back from the private mReplies list of the feedback agent's default
        // conversation, where the newest reply is last.
        List<Reply> replies = ReflectionHelpers.getField(new FeedbackAgent(settings).getDefaultConversation(), "mReplies");
        assertEquals("轨迹上传太慢", replies.get(replies.size() - 1).content);
    }

    @Test
    public void updateChecksAnswerNoUpdate() throws Exception {
        final List<Integer> answers = new ArrayList<Integer>();
        // The static listener records every update-check state; it is set to null at the end so
        // later tests don't add to this list.
        UMengUtil.setMListener(new UMengUtil.CheckStateListener() {
            @Override
            public void checkState(int state) {
                answers.add(state);
            }
        });
        // The dashboard checks 2 s after it opens, silently.
        DashboardActivity dashboard = app.launch();
        // Moving the shadow clock on by 2 s lets the delayed check fire; settle then runs what it
        // posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        app.settle();
        // Exactly one answer, NOUPDATE, with neither a dialog nor a toast.
        assertEquals(Arrays.asList(UMengUtil.NOUPDATE), answers);
        assertEquals("", app.dialog());
        assertEquals(null, app.toast());

        app.click(dashboard, R.id.dashboard_bottom_layout_profile);
        // Signs in from the guest profile with account 1001 through the sina_login button.
        System.setProperty("hiker.sns.account", "1001");
        app.click(dashboard, R.id.sina_login);
        app.await(dashboard, "山野行者");
        app.click(dashboard, R.id.profile_setting_imageview);
        Activity settings = app.next(dashboard);
        // A manual check from settings tells the user by toast and adds the second answer to the
        // list.
        app.click(settings, R.id.new_vision_check);
        assertEquals("已经是最新版本", app.toast());
        assertEquals(2, answers.size());
        UMengUtil.setMListener(null);
    }

    @Test
    public void forcedUpdateDownloadsTheAppAndOpensTheInstaller() throws Exception {
        DashboardActivity dashboard = app.launch();
        // Raising the server's minimum version to 9.0 makes the next check demand an update, shown
        // once the trail tab opens.
        app.server.table("app").get(0).addProperty("min_version", "9.0");
        app.click(dashboard, R.id.dashboard_bottom_layout_trail);
        assertTrue(app.dialog(), app.dialog().contains("发现新版本，请更新后使用"));
        app.clickDialog("立即更新");

        Application context = RuntimeEnvironment.getApplication();
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        // Accepting queues exactly one download, whose id the dashboard keeps in its shared
        // preferences; -1 is read if none was stored.
        assertEquals(1, shadow.getRequestCount());
        long id = context.getSharedPreferences(DashboardActivity.SP_UPDATING_NAME, 0)
                .getLong(DashboardActivity.SP_KEY_LAST_UPDATING_ID, -1);
        assertEquals(app.server.url() + "/download/hiker.apk", shadowOf(shadow.getRequest(id)).getUri().toString());

        // Marks that download successful and sends the completion broadcast with its id, as the
        // system would.
        shadowOf(shadow.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        app.settle();
        // The installer intent opens the downloaded file with the package archive MIME type.
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString(), install.getDataString().endsWith("/Download/tubuqi.apk"));
    }

    @Test
    public void analyticsSessionsPagesAndEventsReachTheServer() throws Exception {
        DashboardActivity dashboard = app.launch();
        Activity about = app.open(new Intent(dashboard, AboutActivity.class));
        // Leaving the about screen ends its page, which the closed session's record should list
        // first.
        app.leave(about);
        // The user leaves for longer than the 30 s session timeout; the next page starts a new
        // session and the records of the last one are flushed.
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(dashboard);
        // Both stored times move back 60 s, twice the 30 s timeout, so opening the next page
        // counts as a new session.
        prefs.putLong(Constants.LAST_SESSION, prefs.getLong(Constants.LAST_SESSION) - 60000);
        prefs.putLong(SessionInitThread.PAGE_START_TIME, prefs.getLong(SessionInitThread.PAGE_START_TIME) - 60000);
        app.open(new Intent(dashboard, RecommendActivity.class));
        List<JsonObject> records = app.server.table("analytics");
        // The terminate record arrives later; up to twenty settle rounds wait for it.
        for (int i = 0; i < 20 && !has(records, "terminate"); i++) {
            app.settle();
        }
        // The last record is taken as the terminate record, and its session id ties the events to
        // that session.
        JsonObject terminate = records.get(records.size() - 1).getAsJsonObject("terminate");
        String session = terminate.get("sid").getAsString();
        boolean event = false;
        for (JsonObject record : records) {
            // event becomes true when any event record carries the same session id.
            event |= record.has("event") && session.equals(record.getAsJsonObject("event").get("sid").getAsString());
        }
        assertTrue("the dashboard's events of that session: " + records, event);
        assertEquals(records.toString(), "AboutActivity", terminate.getAsJsonArray("activities")
                .get(0).getAsJsonObject().get("action").getAsString());
    }

    /**
     * Holds the list's monitor while scanning, so a writer that locks the same list can't change
     * it during the loop.
     */
    private static boolean has(List<JsonObject> records, String kind) {
        synchronized (records) {
            for (JsonObject record : records) {
                if (record.has(kind)) {
                    return true;
                }
            }
        }
        return false;
    }
}
