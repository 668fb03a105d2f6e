/*
 * Drives the contacts screen reached from Settings through the Driver rule, and checks each change
 * both on screen and in the server's "contacts" table. The one test signs in, walks dashboard,
 * settings and contacts, then adds, edits and deletes a contact in that order, so each step's
 * expected row positions and counts build on the step before. mine() narrows the table to the
 * signed-in user's rows, button() and find() locate a dialog button by its text, and toast() reads
 * the latest toast.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ContactPeopleActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's contacts from Settings: listed, added, edited and deleted, kept per user by the
 * server; a contact with no name or a bad phone number is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignUpContactsTest {

    /**
     * A new Driver per test: it signs in, moves between screens and holds the server whose tables
     * the assertions read.
     */
    @Rule
    public final Driver app = new Driver();

    @Test
    public void contactsFromSettingsAreAddedEditedAndDeleted() throws Exception {
        // Account 1001 signs in as the user whose rows carry user_id 1, which is what mine()
        // filters on.
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        app.click(dashboard, R.id.profile_setting_imageview);
        Activity settings = app.next(dashboard);
        app.click(settings, R.id.personal_setting_contact);
        Activity contacts = app.next(settings);
        assertTrue(contacts instanceof ContactPeopleActivity);
        app.await(contacts, "王溪");
        String text = app.show(contacts, "contacts from settings");
        // The two contacts of this user are listed, and the third name checked must be absent.
        assertTrue(text, text.contains("李山") && text.contains("王溪") && !text.contains("赵云"));

        // Add: a missing name and a short phone number are caught before anything is sent.
        shadowOf(contacts).clickMenuItem(R.id.contact_people_menu_add);
        Activity add = app.next(contacts);
        app.click(add, R.id.activity_register_member_button_submit);
        // An empty form is refused on the missing name first, with a toast.
        assertEquals("请输入姓名", toast());
        ((EditText) add.findViewById(R.id.activity_register_member_edittext_name)).setText("孙岭");
        ((EditText) add.findViewById(R.id.activity_register_member_edittext_tel)).setText("1380000003");
        ((EditText) add.findViewById(R.id.activity_register_member_edittext_identify)).setText("110101198805055678");
        app.click(add, R.id.activity_register_member_button_submit);
        // The 10-digit number 1380000003 fails the phone format check even with name and ID filled
        // in.
        assertEquals("手机号码格式不正确", toast());
        // Still two rows for user 1: neither refused submit reached the server.
        assertEquals(2, mine().size());
        ((EditText) add.findViewById(R.id.activity_register_member_edittext_tel)).setText("13800000033");
        app.click(add, R.id.activity_register_member_button_submit);
        app.back(add, contacts);
        text = app.show(contacts, "contact added");
        assertTrue(text, text.contains("孙岭") && text.contains("13800000033"));
        // The new contact is the user's third row, after the two that were there.
        assertEquals("孙岭", mine().get(2).get("name").getAsString());

        // Edit the first row (sorted by pinyin: 李山, 孙岭, 王溪).
        ListView list = (ListView) contacts.findViewById(R.id.contact_people_activity_list_view);
        // Row 0 is the first in pinyin order, the contact whose phone 13800000011 is checked next.
        app.click(list.getChildAt(0).findViewById(R.id.contact_people_layout_edit));
        Activity edit = app.next(contacts);
        EditText phone = (EditText) edit.findViewById(R.id.activity_register_member_edittext_tel);
        assertEquals("13800000011", phone.getText().toString());
        phone.setText("13900000011");
        app.click(edit, R.id.activity_register_member_button_submit);
        app.back(edit, contacts);
        text = app.show(contacts, "contact edited");
        assertTrue(text, text.contains("13900000011") && !text.contains("13800000011"));
        // The server kept that contact at index 0 of the user's rows and changed only its phone.
        assertEquals("13900000011", mine().get(0).get("phone").getAsString());

        // Delete the last row after confirming.
        app.click(list.getChildAt(2).findViewById(R.id.contact_people_layout_delete));
        // Delete asks for confirmation in a dialog; its confirm button is found by its text.
        app.click(button("确定"));
        text = app.show(contacts, "contact deleted");
        assertFalse(text, text.contains("王溪"));
        // 3 - 1 = 2 rows left for user 1; the table's 4 rows in all include 2 of other users, so
        // the delete removed exactly one row.
        assertEquals(2, mine().size());
        assertEquals(4, app.server.tables.get("contacts").size());
    }

    /**
     * Reads the shared server table on each call, so the result reflects every change made so far.
     */
    private List<JsonObject> mine() {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject c : app.server.tables.get("contacts")) {
            if (c.get("user_id").getAsLong() == 1) {
                mine.add(c);
            }
        }
        return mine;
    }

    /** The button of the showing dialog that reads the text. */
    private static View button(String text) {
        // getLatestDialog picks the most recently shown dialog, and its whole view tree is
        // searched.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, so styled button text matches too.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first in child order: the first matching button wins.
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing in this subtree matches, which lets the parent loop try the next
        // child.
        return null;
    }

    private static String toast() {
        // Trimmed so whitespace around the toast's text does not break the equality checks.
        return Driver.text(ShadowToast.getLatestToast().getView()).trim();
    }
}
