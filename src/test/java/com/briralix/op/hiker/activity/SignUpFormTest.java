/*
 * Opens the old registration form directly by intent, and checks its field validation, its first
 * registration into the server's "activity_regs" table, the success page that follows, and a later
 * change of that registration. The steps must run in this order because reopening the form depends
 * on the stored registration: the finish button reads 完成 the first time and 修改 once a registration
 * exists. form() builds the shared intent, type() overwrites all three fields at once, and last()
 * reads what the success page's web view loaded.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.activity.ActivityRegActivity;
import com.briralix.op.hiker.ui.activity.ActivityRegSuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The old single sign-up form, which nothing in the app opens: it checks its fields, registers
 * with the server, shows the server's success page, and later changes the registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignUpFormTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void oldFormRegistersShowsSuccessPageAndChangesRegistration() throws Exception {
        app.signIn("1001");
        Activity form = app.open(form());
        // With no registration yet, the finish button offers to complete rather than to change.
        assertEquals("完成", ((TextView) form.findViewById(R.id.dialog_activity_reg_finish)).getText().toString());

        // The form may hold what this profile typed before; the checks run on what it holds now.
        type(form, "", "110101199001011234", "13800000011");
        app.click(form, R.id.dialog_activity_reg_finish);
        assertEquals("请输入姓名", toast());
        // 1380000001 has 10 digits, one short of the 11-digit number accepted later.
        type(form, "李山", "110101199001011234", "1380000001");
        app.click(form, R.id.dialog_activity_reg_finish);
        assertEquals("请输入正确的手机号码", toast());
        // Neither refused finish reached the server.
        assertTrue(app.server.tables.get("activity_regs").isEmpty());

        type(form, "李山", "110101199001011234", "13800000011");
        app.click(form, R.id.dialog_activity_reg_finish);
        List<JsonObject> regs = app.server.tables.get("activity_regs");
        // regs is the table's list; the checks at the end expect the change to update this same
        // row.
        assertEquals(1, regs.size());
        assertEquals("13800000011", regs.get(0).get("phone").getAsString());
        Activity success = app.next(form);
        assertTrue(success instanceof ActivityRegSuccessActivity);
        // The page is there (a HEAD request answers 200), so it is loaded with the user's place.
        for (int i = 0; i < 10 && last(success) == null; i++) {
            app.settle();
        }
        // The URL carries activity 2 from the intent and rank=1 for this first registration.
        assertEquals(app.server.url() + "/activity/2/reg/success?rank=1&percent=0", last(success));
        app.show(success, "success page");

        // Opened again, the form holds the registration and changes it.
        form = app.open(form());
        // Reopened, the form is filled from the stored registration and offers to change it.
        assertEquals("修改", ((TextView) form.findViewById(R.id.dialog_activity_reg_finish)).getText().toString());
        assertEquals("13800000011", ((EditText) form.findViewById(R.id.dialog_activity_reg_tel_input)).getText().toString());
        type(form, "李山", "110101199001011234", "13900000011");
        app.click(form, R.id.dialog_activity_reg_finish);
        assertEquals("修改成功", toast());
        // A change shows a toast and stays on the form: no success page is started.
        assertNull(app.started(form));
        assertEquals(1, regs.size());
        // Still one row, now holding the new phone.
        assertEquals("13900000011", regs.get(0).get("phone").getAsString());
    }

    private static Intent form() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRegActivity.class);
        intent.putExtra(ActivityRegActivity.KEY_ACTIVITY_ID, 2L);
        intent.putExtra(ActivityRegActivity.KEY_ACTIVITY_NAME, "杭州九溪十八涧徒步");
        return intent;
    }

    /**
     * All three fields are set every time, so whatever the form held before is replaced.
     */
    private static void type(Activity form, String name, String cardId, String phone) {
        ((EditText) form.findViewById(R.id.dialog_activity_reg_name_input)).setText(name);
        ((EditText) form.findViewById(R.id.dialog_activity_reg_identify_input)).setText(cardId);
        ((EditText) form.findViewById(R.id.dialog_activity_reg_tel_input)).setText(phone);
    }

    /**
     * null until the web view has loaded something, which the waiting loop relies on.
     */
    private static String last(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.activity_reg_success_webview)).getLastLoadedUrl();
    }

    private static String toast() {
        return Driver.text(ShadowToast.getLatestToast().getView()).trim();
    }
}
