/*
 * Signs in as user 1001, opens the order list from the profile header, and walks through one
 * order's detail. It checks the detail text, the leader's phone dialog that starts a tel: call,
 * the title that opens the activity detail, and the option that cancels the order. The
 * cancellation is checked on screen and in the server's orders table, where reg_status becomes 5.
 * When the list is opened again, it shows the order cancelled and the detail hides the option.
 * orders opens the list, order finds a server row by id, and button with find locate a dialog
 * button by its text.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.SingedUpActivityDetailActivity;
import com.briralix.op.hiker.ui.profile.ProfileActivityActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user's orders from the profile: an order's detail, calling its leader, opening its activity
 * and cancelling it, after which it shows cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void orderFromProfileShowsDetailCallsLeaderAndCancels() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        // The profile header must show the user's nickname before its order entry is clicked.
        app.await(dashboard, "山野行者");
        Activity orders = orders(dashboard);
        app.await(orders, "玉龙雪山三日穿越");
        String text = app.show(orders, "my orders");
        // The list holds this user's two orders and no 香山红叶 one.
        assertTrue(text, text.contains("杭州九溪十八涧徒步") && text.contains("玉龙雪山三日穿越") && !text.contains("香山红叶"));

        // The newest order (1002) comes first.
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.joinedactivity_listview)).getRefreshableView();
        // Position 2 is the second order, 1001, coming after the header row and the newer 1002.
        app.clickRow(list, 2);
        Activity detail = app.next(orders);
        assertTrue(detail instanceof SingedUpActivityDetailActivity);
        app.await(detail, "阿杭");
        text = app.show(detail, "order detail");
        // The detail shows the order number, activity, leader, meeting place, 李山, its status and
        // the ￥60 price.
        assertTrue(text, text.contains("1001") && text.contains("杭州九溪十八涧徒步") && text.contains("阿杭")
                && text.contains("九溪公交站") && text.contains("李山") && text.contains("报名成功") && text.contains("￥60"));

        app.click(detail, R.id.signed_up_detail_activity_text_view_together_leader);
        // Tapping the leader opens a phone dialog, and its call button starts an intent whose data
        // is the leader's tel: URI.
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.phone_dialog_call_btn));
        Intent call = app.started(detail);
        assertEquals("tel:13900000002", call.getDataString());

        // The order's title leads to the detail of activity 2.
        app.click(detail, R.id.signed_up_detail_activity_text_view_title);
        Intent open = app.started(detail);
        assertEquals(ActivitySearchDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getLongExtra("activityId", 0));

        app.click(detail, R.id.signed_up_detail_activity_text_view_option);
        // The option button opens a dialog in which 取消订单 confirms the cancellation.
        app.click(button("取消订单"));
        text = app.show(detail, "order cancelled");
        assertTrue(text, text.contains("已取消"));
        assertTrue(app.dialog(), app.dialog().contains("订单已取消"));
        JsonObject order = order(1001);
        // The server's own row now reads reg_status 5, so the cancellation reached the server and
        // not only the screen.
        assertEquals(5, order.get("reg_status").getAsInt());
        // Confirming the result dialog is what closes the detail.
        app.click(button("确定"));
        assertTrue(detail.isFinishing());

        // Opened again, the list shows it cancelled and its detail offers no second cancel.
        orders = orders(dashboard);
        app.await(orders, "已取消");
        text = app.show(orders, "my orders after cancelling");
        // The cancelled order is listed next to the other order, which is still 报名成功.
        assertTrue(text, text.contains("已取消") && text.contains("报名成功"));
        list = ((PullToRefreshListView) orders.findViewById(R.id.joinedactivity_listview)).getRefreshableView();
        app.clickRow(list, 2);
        detail = app.next(orders);
        assertTrue(app.await(detail, "已取消").contains("已取消"));
        // The option view is no longer shown, so a cancelled order cannot be cancelled again.
        assertFalse(detail.findViewById(R.id.signed_up_detail_activity_text_view_option).isShown());
    }

    private Activity orders(DashboardActivity dashboard) throws Exception {
        app.click(dashboard, R.id.profile_second_head_view_orderlist_layout);
        Activity orders = app.next(dashboard);
        assertTrue(orders instanceof ProfileActivityActivity);
        return orders;
    }

    private JsonObject order(long id) {
        for (JsonObject o : app.server.tables.get("orders")) {
            // Returns the server's live JsonObject, so reads see changes the app makes; it returns
            // null when no row has the id.
            if (o.get("id").getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    /** The button of the showing dialog that reads the text. */
    private static View button(String text) {
        // Takes the most recently created dialog and searches its whole decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Only Button views count, and their text must equal the given text exactly; the search is
        // depth-first and returns null when nothing matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
