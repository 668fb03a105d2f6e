package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Toast;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ReadCountDaoImpl;
import com.briralix.op.hiker.manager.ReadingStatisticsManager;
import com.briralix.op.hiker.model.ReadCount;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.login.LoginActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityDetailTest {

    @Rule
    public final Driver app = new Driver();

    /** Opens the first activity of the activities tab's list. */
    private Activity openFromActivitiesTab(DashboardActivity dashboard) throws Exception {
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        app.await(dashboard, "香山红叶一日穿越");
        ListView list = ((PullToRefreshListView) dashboard.findViewById(R.id.activity_grid_content_refreshlistview))
                .getRefreshableView();
        app.clickRow(list, list.getHeaderViewsCount());
        return app.next(dashboard);
    }

    /** The text of the latest toast (the app's toasts carry their own text view). */
    static String toast() {
        // Null when no toast has been shown since the last reset; the offline test relies on this
        // after ShadowToast.reset.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : Driver.text(toast.getView()).trim();
    }

    private static String base64(String text) {
        // Encodes the UTF-8 bytes with the standard alphabet and padding. The contains checks only
        // pass if the page data encodes these strings byte for byte the same way.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private boolean collected(long user, long activity) {
        // object_type 0 marks an activity favorite. All three fields must match, so other users'
        // favorites and other object types are ignored.
        for (JsonObject f : app.server.tables.get("favorites")) {
            if (f.get("user_id").getAsLong() == user && f.get("object_type").getAsLong() == 0
                    && f.get("object_id").getAsLong() == activity) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void detailFromActivitiesTabCollectsCallsAndShares() throws Exception {
        Activity detail = openFromActivitiesTab(app.signIn("1001"));
        assertTrue(detail instanceof ActivitySearchDetailActivity);
        WebView page = (WebView) detail.findViewById(R.id.activity_detail_content_webview);
        String handed = shadowOf(page).getLastLoadedUrl();
        // The activity data reaches the page as the argument of _app.deviceReady, not through a
        // network request by the page.
        assertTrue(handed, handed.startsWith("javascript:try{_app.deviceReady('"));
        assertTrue(handed, handed.contains("\"name\":\"activity-detail\"") && handed.contains(base64("北京 香山"))
                && handed.contains(base64("香山公园东门")) && handed.contains("\"phone\":\"01062000000\"")
                && handed.contains("\"comment_count\":2"));

        // The page, once drawn, dismisses the progress: the native bar shows.
        app.exec(page, "ActivityDetailInfo", "dismissProgressDialog", "[]");
        String text = app.show(detail, "activity detail");
        assertTrue(text, text.contains("香山红叶一日穿越") && text.contains("电话咨询") && text.contains("收藏"));

        // The same tap toggles. The first adds the favorite and the second removes it, each
        // confirmed by its toast and by the server table.
        app.click(detail, R.id.activity_tab_layout_collect_layout);
        assertEquals("添加收藏成功", toast());
        assertTrue(app.text(detail).contains("已收藏"));
        assertTrue(collected(1, 1));
        app.click(detail, R.id.activity_tab_layout_collect_layout);
        assertEquals("已取消收藏", toast());
        assertFalse(collected(1, 1));

        app.click(detail, R.id.activity_tab_layout_call_layout);
        assertTrue(app.dialog(), app.dialog().contains("01062000000") && app.dialog().contains("北京山友会"));
        View call = ShadowDialog.getLatestDialog().findViewById(R.id.phone_dialog_call_btn);
        app.click(call);
        // started returns the intent the detail launched; the two asserts pin both the action and
        // the dialled number from the dialog.
        Intent dial = app.started(detail);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:01062000000"), dial.getData());

        // Sharing is only required to open some dialog with text; its content is not checked.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.activity_share));
        app.settle();
        assertTrue(app.dialog(), app.dialog().length() > 0);
    }

    @Test
    public void dataUriOpensThePageUnknownActivityFailsGuestCollectAsksLogin() throws Exception {
        // launch rather than signIn leaves the user signed out, so the collect tap below must ask
        // for login.
        app.launch();
        // The link carries activityId 2 and the URI-encoded name; the title asserted below is that
        // name decoded.
        Activity byUri = app.open(new Intent(RuntimeEnvironment.getApplication(), ActivitySearchDetailActivity.class)
                .setData(Uri.parse("hiker://activity?activityId=2&activityName=" + Uri.encode("杭州九溪十八涧徒步"))));
        WebView page = (WebView) byUri.findViewById(R.id.activity_detail_content_webview);
        String handed = shadowOf(page).getLastLoadedUrl();
        assertTrue(handed, handed.contains(base64("九溪公交站")) && handed.contains("\"period_id\":21"));
        assertEquals("杭州九溪十八涧徒步", byUri.getTitle().toString());

        app.exec(page, "ActivityDetailInfo", "dismissProgressDialog", "[]");
        int favorites = app.server.tables.get("favorites").size();
        app.click(byUri, R.id.activity_tab_layout_collect_layout);
        // A guest's tap starts LoginActivity, and the unchanged favorites count shows that nothing
        // reached the server.
        assertEquals(LoginActivity.class.getName(), app.started(byUri).getComponent().getClassName());
        assertEquals(favorites, app.server.tables.get("favorites").size());

        Activity unknown = app.open(new Intent(RuntimeEnvironment.getApplication(), ActivitySearchDetailActivity.class)
                .putExtra("activityId", 99L));
        assertTrue(app.text(unknown), app.text(unknown).contains("加载失败，点击重试"));
    }

    @Test
    public void offlineCollectReachesNoServer() throws Exception {
        Activity detail = openFromActivitiesTab(app.signIn("1001"));
        app.exec((WebView) detail.findViewById(R.id.activity_detail_content_webview),
                "ActivityDetailInfo", "dismissProgressDialog", "[]");
        // Clearing earlier toasts lets a null toast below prove that none was shown while offline.
        ShadowToast.reset();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the tap still switches the label to 已收藏 locally but sends
        // nothing and shows no toast.
        shadowOf(network).setActiveNetworkInfo(null);
        app.click(detail, R.id.activity_tab_layout_collect_layout);
        assertTrue(app.text(detail).contains("已收藏"));
        assertEquals(null, toast());
        assertFalse(collected(1, 1));
    }

    @Test
    public void readIsCountedOnTheServer() throws Exception {
        openFromActivitiesTab(app.launch());
        // The reads stored for the activity (the app's workers share one statistics manager, so a
        // round may have sent this read already).
        int reads = 0;
        for (ReadCount count : ReadCountDaoImpl.getInstance().queryForAll(ReadCount.class)) {
            // Adds up the clicks stored for object type 0, id 1 only, which is the activity just
            // opened.
            reads += count.getObject_type() == 0 && count.getObject_id() == 1 ? count.getClick() : 0;
        }
        // The upload is due (its two minutes passed); the app's worker sends it on its next round.
        ReadingStatisticsManager.getInstance().resetLastRunTime();
        JsonObject activity = app.server.tables.get("activities").get(0);
        // At least 1, since this open counts one read. If more reads are stored, the server must
        // reach that total; for example, 2 stored reads need click >= 2.
        int least = Math.max(1, reads);
        // Polls up to 400 times at 50 ms, about 20 seconds in all, sleeping the test thread
        // instead of settling the main looper.
        for (int i = 0; i < 400 && !(activity.has("click") && activity.get("click").getAsInt() >= least); i++) {
            Thread.sleep(50);
        }
        assertTrue(activity.toString(), activity.has("click") && activity.get("click").getAsInt() >= least);
    }
}
