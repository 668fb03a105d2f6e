/*
 * Goes through the in-app sign-up: from the first hot activity's detail to its periods, then the
 * sign-up form of the first free period, the contacts picker, the order and the success screen,
 * checking screen text and the server's "orders" table along the way. periodOfFirstActivity()
 * holds the shared path up to the form, including the check that the full period opens nothing, so
 * both tests start from the same form. The first test follows a sign-up through to the user's
 * order list; the second empties the period's quota on the server before submitting and expects
 * the order to be refused with nothing stored.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivitySuccessActivity;
import com.briralix.op.hiker.ui.profile.ProfileActivityActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Signing up for an activity from its detail: the periods, the period's detail with members picked
 * from the contacts and the cost the server quotes, the order and the success screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignUpTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void signUpFromDetailMakesOrderInUsersOrders() throws Exception {
        Activity register = periodOfFirstActivity();
        app.await(register, "老周");
        String text = app.show(register, "sign-up form");
        // The form shows the period's details from the server, including ￥100 per person.
        assertTrue(text, text.contains("北京西站北广场") && text.contains("老周") && text.contains("￥100/人"));

        // Submitting before anyone is ticked.
        app.click(register, R.id.activity_register_layout_submit);
        // Submitting with no members is caught before any screen opens.
        assertEquals("请先添加报名人员", toast());
        assertNull(app.started(register));

        app.click(register, R.id.activity_register_layout_activity_registered);
        Activity contacts = app.next(register);
        app.click(contacts, R.id.contact_people_submit_btn);
        // The picker refuses an empty choice as well and stays open.
        assertEquals("请至少选择一位参加人", toast());
        assertFalse(contacts.isFinishing());
        // The rows are read only after the last contact's name has appeared.
        app.await(contacts, "王溪");
        ListView list = (ListView) contacts.findViewById(R.id.contact_people_activity_list_view);
        app.click(list.getChildAt(0).findViewById(R.id.contact_people_layout_main));
        app.click(list.getChildAt(1).findViewById(R.id.contact_people_layout_main));
        app.click(contacts, R.id.contact_people_submit_btn);
        app.back(contacts, register);
        text = app.show(register, "sign-up form with members");
        // Two members at ￥100 each give the quote ￥ 200/2人.
        assertTrue(text, text.contains("李山") && text.contains("王溪") && text.contains("￥ 200/2人"));

        app.click(register, R.id.activity_register_layout_submit);
        Activity success = app.next(register);
        assertTrue(success instanceof ActivitySuccessActivity);
        app.await(success, "王溪");
        text = app.show(success, "signed up");
        assertTrue(text, text.contains("香山红叶一日穿越") && text.contains("李山") && text.contains("王溪"));
        List<JsonObject> orders = app.server.tables.get("orders");
        JsonObject order = orders.get(orders.size() - 1);
        // The stored order ties user 1 to period 11, the row picked first in the period list, for
        // 2 people costing 2 × 100 = 200.
        assertEquals(1, order.get("user_id").getAsLong());
        assertEquals(11, order.get("period_id").getAsLong());
        assertEquals(2, order.get("reg_num").getAsLong());
        assertEquals(200, order.get("cost").getAsLong());

        // "查看订单" goes home, which opens the user's orders with the new one first.
        app.click(success, R.id.activity_btn_order_information);
        // The button returns to home, and home then opens the orders screen on its own, so two
        // next() calls are needed.
        Activity home = app.next(success);
        Activity mine = app.next(home);
        assertTrue(mine instanceof ProfileActivityActivity);
        app.await(mine, "香山红叶一日穿越");
        text = app.show(mine, "my orders");
        // The new order is listed before the order for the other activity, and shows its id and
        // two members.
        assertTrue(text, text.indexOf("香山红叶一日穿越") < text.indexOf("杭州九溪十八涧徒步")
                && text.contains(order.get("id").getAsString()) && text.contains("报名人数：2人"));
    }

    @Test
    public void periodFilledMeanwhileIsRefused() throws Exception {
        Activity register = periodOfFirstActivity();
        app.click(register, R.id.activity_register_layout_activity_registered);
        Activity contacts = app.next(register);
        app.await(contacts, "王溪");
        ListView list = (ListView) contacts.findViewById(R.id.contact_people_activity_list_view);
        app.click(list.getChildAt(0).findViewById(R.id.contact_people_layout_main));
        app.click(contacts, R.id.contact_people_submit_btn);
        app.back(contacts, register);
        // Someone else takes the last places before the user submits.
        for (JsonObject p : app.server.tables.get("activity_periods")) {
            if (p.get("id").getAsLong() == 11) {
                p.addProperty("quota", 0);
            }
        }
        // Order count before the submit, to show that none is added.
        int orders = app.server.tables.get("orders").size();

        app.click(register, R.id.activity_register_layout_submit);
        // The refusal surfaces as the generic network error toast.
        assertEquals("网络错误，请稍后再试", toast());
        // The form opens nothing and stays open, and the orders table keeps its size.
        assertNull(app.started(register));
        assertFalse(register.isFinishing());
        assertEquals(orders, app.server.tables.get("orders").size());
    }

    /** Signs in, opens the first hot activity, taps register and picks its first period, passing the full one. */
    private Activity periodOfFirstActivity() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        app.await(dashboard, "香山红叶一日穿越");
        ListView hot = ((PullToRefreshListView) dashboard.findViewById(R.id.activity_grid_content_refreshlistview))
                .getRefreshableView();
        // Skips the list's header views so the index points at the first activity.
        app.clickRow(hot, hot.getHeaderViewsCount());
        Activity detail = app.next(dashboard);

        app.click(detail, R.id.activity_tab_layout_register_layout);
        Activity choose = app.next(detail);
        // Waits for the full period's label, so the list is filled before its rows are clicked.
        app.await(choose, "名额已满");
        String text = app.show(choose, "periods");
        // Three periods, at ¥100, ¥110 and ¥80.
        assertTrue(text, text.contains("¥100") && text.contains("¥110") && text.contains("¥80"));
        assertTrue("the full period says so: " + text, text.contains("名额已满"));
        ListView periods = (ListView) choose.findViewById(R.id.activity_register_choose_listview);
        app.clickRow(periods, 1);
        // Row 1 is the full period: tapping it starts no screen.
        assertNull("a full period opens nothing", app.started(choose));
        // Row 0 is period 11 at ¥100 per person; the sign-up form it opens is returned.
        app.clickRow(periods, 0);
        return app.next(choose);
    }

    private static String toast() {
        // Trimmed text of the most recent toast.
        return Driver.text(ShadowToast.getLatestToast().getView()).trim();
    }
}
