/*
 * Opens an activity detail page and calls each plugin action on its WebView through app.exec. It
 * checks the JavaScript callback each action returns and the toasts, dialogs, broadcasts and
 * screens it causes. The actions belong to the Echo, ActivityDetailInfo, ActivityRegSuccess, Token
 * and App services. A second test checks that the expired-token action asks a signed-in user to
 * sign in again, whereas a guest is sent to the login screen. openDetail opens the first activity
 * from the activities tab, page finds the detail's WebView, ok builds the prefix of a successful
 * callback, and started checks which screen an intent targets.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.CommonMapView;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivityComentActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.login.LoginActivity;
import com.briralix.op.hiker.ui.post.PostCommentImageActivity;
import com.briralix.op.hiker.ui.profile.ProfileActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The page's plugin actions, each from the detail page that hosts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PluginActionsTest {

    @Rule
    public final Driver app = new Driver();

    private Activity openDetail(DashboardActivity dashboard) throws Exception {
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        app.await(dashboard, "香山红叶一日穿越");
        ListView list = ((PullToRefreshListView) dashboard.findViewById(R.id.activity_grid_content_refreshlistview))
                .getRefreshableView();
        // Passing the header count as the position picks the first activity row, 香山红叶一日穿越.
        app.clickRow(list, list.getHeaderViewsCount());
        return app.next(dashboard);
    }

    private static WebView page(Activity detail) {
        return (WebView) detail.findViewById(R.id.activity_detail_content_webview);
    }

    /**
     * The service and action are joined with no separator, followed by the success flag, so Echo
     * and showToast give javascript:cordova.callbackFromNative("EchoshowToast",true, as the
     * prefix.
     */
    private static String ok(String service, String action) {
        return "javascript:cordova.callbackFromNative(\"" + service + action + "\",true,";
    }

    private Intent started(Activity host, Class<?> screen) {
        Intent intent = app.started(host);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pageActionsReachTheirScreensAndCallbacks() throws Exception {
        Activity detail = openDetail(app.launch());
        WebView page = page(detail);

        // The common actions, through the plain Echo plugin.
        String reply = app.exec(page, "Echo", "showToast", "[{\"content\":\"已保存\"}]");
        // The message sits as escaped JSON inside the JavaScript string, which is why the quotes
        // around status are escaped.
        assertTrue(reply, reply.startsWith(ok("Echo", "showToast")) && reply.contains("\\\"status\\\":0"));
        assertEquals("已保存", ActivityDetailTest.toast());
        reply = app.exec(page, "Echo", "onLoad", "[{\"content\":\"加载完成\"}]");
        assertTrue(reply, reply.startsWith(ok("Echo", "onLoad")));
        assertEquals("加载完成", ActivityDetailTest.toast());
        reply = app.exec(page, "Echo", "showProgress", "[{\"content\":\"请稍候\"}]");
        assertTrue(reply, reply.startsWith(ok("Echo", "showProgress")));
        // showProgress leaves a dialog showing, which dismissProgressDialog below closes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        reply = app.exec(page, "Echo", "share", "[]");
        // Echo answers share with a failure callback whose status is 7.
        assertTrue(reply, reply.startsWith("javascript:cordova.callbackFromNative(\"Echoshare\",false,7,"));

        // The detail page's own actions.
        app.exec(page, "ActivityDetailInfo", "dismissProgressDialog", "[]");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.text(detail).contains("电话咨询"));
        // The comments for activity 1 come back inside the success callback.
        reply = app.exec(page, "ActivityDetailInfo", "getComments", "[{\"activity_id\":1,\"page\":1,\"page_size\":5}]");
        assertTrue(reply, reply.startsWith(ok("ActivityDetailInfo", "getComments"))
                && reply.contains("请问需要自带午餐吗？") && reply.contains("云端徒步"));
        app.exec(page, "ActivityDetailInfo", "onItemClick", "[{\"index\":0}]");
        Intent photos = started(detail, PostCommentImageActivity.class);
        // onItemClick opens the photo viewer at the tapped index.
        assertEquals(0, photos.getIntExtra("com.briralix.op.hiker.post.comment.image.current", -1));
        // Both photos of the post that the detail names.
        assertEquals(2, photos.getParcelableArrayListExtra("com.briralix.op.hiker.post.comment.image.photos").size());
        app.exec(page, "ActivityDetailInfo", "onClickUserItem", "[{\"id\":2,\"nickname\":\"云端徒步\"}]");
        // The tapped user's id becomes the profile_id extra.
        assertEquals(2, started(detail, ProfileActivity.class).getLongExtra("profile_id", 0));
        app.exec(page, "ActivityDetailInfo", "onClickAddress",
                "[{\"title\":\"香山红叶一日穿越\",\"address\":\"香山公园东门\",\"la\":39.99,\"lo\":116.2,\"level\":15}]");
        Intent map = started(detail, CommonMapView.class);
        // The map screen's title extra carries the address value, not the title value.
        assertEquals("香山公园东门", map.getStringExtra("com.briralix.op.hiker.ui.map.location.title"));
        assertEquals(39.99, map.getDoubleExtra("com.briralix.op.hiker.ui.map.location.latitude", 0), 1e-9);
        app.exec(page, "ActivityDetailInfo", "onClickShowMoreComments",
                "[{\"activity_id\":1,\"activity_name\":\"香山红叶一日穿越\"}]");
        // The comments screen loads activity 1's comments itself.
        Activity comments = app.next(detail);
        assertTrue(comments instanceof ActivityComentActivity);
        assertTrue(app.await(comments, "请问需要自带午餐吗？").contains("请问需要自带午餐吗？"));

        // A registration page's actions.
        app.exec(page, "ActivityRegSuccess", "onShareClick",
                "[{\"share_url\":\"http://127.0.0.1/activity/1\",\"share_weibo_desc\":\"我报名了香山红叶\",\"is_normal\":0}]");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The loop scans every broadcast sent so far, because other broadcasts may come before the
        // registration one.
        app.exec(page, "ActivityRegSuccess", "onRegSuccess", "[]");
        boolean sent = false;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= ActivitySearchDetailActivity.BroadCast_ActivitySearchDetailActivity_receiver_regSuccess
                    .equals(broadcast.getAction());
        }
        assertTrue(sent);

        // An expired token on a guest's page opens the login sheet.
        app.exec(page, "Token", "doActionWithExpiredToken", "[]");
        started(detail, LoginActivity.class);

        // Each way out closes its page.
        app.exec(page, "ActivityDetailInfo", "overrideBackbutton", "[]");
        // The other two ways out are tried on fresh detail screens for activity 2, because the
        // first detail is already finishing.
        assertTrue(detail.isFinishing());
        Intent again = new Intent(RuntimeEnvironment.getApplication(), ActivitySearchDetailActivity.class)
                .putExtra("activityId", 2L);
        Activity second = app.open(again);
        app.exec(page(second), "App", "overrideBackbutton", "[]");
        assertTrue(second.isFinishing());
        Activity third = app.open(again);
        app.exec(page(third), "Echo", "finish", "[]");
        assertTrue(third.isFinishing());
    }

    @Test
    public void expiredTokenOfASignedInUserAsksToSignInAgain() throws Exception {
        // The same action for a signed-in user shows a sign-in-again dialog instead of opening the
        // login screen.
        Activity detail = openDetail(app.signIn("1001"));
        app.exec(page(detail), "Token", "doActionWithExpiredToken", "[]");
        assertTrue(app.dialog(), app.dialog().contains("登录已过期，请重新登录"));
    }
}
