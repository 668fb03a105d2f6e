/*
 * Walks one sign-up from the dashboard's hot list to the coupon screen, with two members ticked,
 * and checks how the coupon screen answers each code before a valid one changes the quote and the
 * stored order. The codes are tried in a fixed order on one coupon screen: empty, unknown,
 * expired, not for this activity, then valid, and only the last one closes the screen. After going
 * back, the sign-up form shows the discount, and submitting writes the code and the lowered cost
 * into the newest row of the server's "orders" table.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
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
 * A coupon on the sign-up form: the server's refusals are shown, and a valid code is carried into
 * the quoted cost and the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignUpCouponTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void validCouponLowersCostAndOrderWrongOnesAreRefused() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        app.await(dashboard, "香山红叶一日穿越");
        ListView hot = ((PullToRefreshListView) dashboard.findViewById(R.id.activity_grid_content_refreshlistview))
                .getRefreshableView();
        // Header views take the first positions of the list, so adding their count selects the
        // first hot activity.
        app.clickRow(hot, hot.getHeaderViewsCount());
        Activity detail = app.next(dashboard);
        app.click(detail, R.id.activity_tab_layout_register_layout);
        Activity choose = app.next(detail);
        // Row 0 is a period with free places; the full one is row 1, as SignUpTest checks.
        app.clickRow((ListView) choose.findViewById(R.id.activity_register_choose_listview), 0);
        Activity register = app.next(choose);
        app.click(register, R.id.activity_register_layout_activity_registered);
        Activity contacts = app.next(register);
        app.await(contacts, "王溪");
        ListView list = (ListView) contacts.findViewById(R.id.contact_people_activity_list_view);
        app.click(list.getChildAt(0).findViewById(R.id.contact_people_layout_main));
        // Ticking the first two contacts makes two members, so the base quote is 2 × ￥100 = ￥200.
        app.click(list.getChildAt(1).findViewById(R.id.contact_people_layout_main));
        app.click(contacts, R.id.contact_people_submit_btn);
        app.back(contacts, register);

        app.click(register, R.id.activity_register_layout_activity_coupon);
        Activity coupon = app.next(register);
        EditText code = (EditText) coupon.findViewById(R.id.activity_register_coupon_edittext);
        app.click(coupon, R.id.activity_register_coupon_button_submit);
        // An empty code is caught on the screen with a toast.
        assertEquals("请输入优惠劵", toast());
        code.setText("NOSUCHCODE");
        app.click(coupon, R.id.activity_register_coupon_button_submit);
        // An unknown code is checked in the screen's own text rather than through toast().
        assertTrue(app.show(coupon, "unknown coupon").contains("优惠码无效"));
        code.setText("AUTUMN10");
        app.click(coupon, R.id.activity_register_coupon_button_submit);
        assertEquals("该优惠券已过期", toast());
        code.setText("LAKE15");
        app.click(coupon, R.id.activity_register_coupon_button_submit);
        assertEquals("该优惠券不适用于该活动", toast());
        // None of the refusals closed the coupon screen, so the same field is reused for the next
        // code.
        assertFalse(coupon.isFinishing());

        code.setText("HIKE20");
        app.click(coupon, R.id.activity_register_coupon_button_submit);
        app.back(coupon, register);
        String text = app.show(register, "sign-up form with coupon");
        // HIKE20 takes 20 off the 200 for two members, giving ￥ 180/2人.
        assertTrue(text, text.contains("新人立减20元") && text.contains("￥ 180/2人"));

        app.click(register, R.id.activity_register_layout_submit);
        // The screen the submit opens is not checked here; only the stored order is.
        app.next(register);
        List<JsonObject> orders = app.server.tables.get("orders");
        // The newest order is the last row of the table.
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("HIKE20", order.get("prize_code").getAsString());
        // The order stores the discounted 180, not the base 200.
        assertEquals(180, order.get("cost").getAsLong());
    }

    private static String toast() {
        return Driver.text(ShadowToast.getLatestToast().getView()).trim();
    }
}
