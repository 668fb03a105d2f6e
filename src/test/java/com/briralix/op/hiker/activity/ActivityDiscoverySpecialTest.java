/*
 * Opens the special-activities screen directly with an intent that carries a special name. For 穿越
 * it checks that three activities are listed and that tapping one starts the detail screen with
 * that activity's id; for 冰川 it checks that the no-activities message shows. open builds and
 * starts the intent for a name, and titles reads the row titles between the list's headers and
 * footers.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.ActivitySpecialActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The activities of one special name; nothing in the app starts the screen, so it is opened with the name it reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityDiscoverySpecialTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void specialListsActivitiesOfItsNameOrSaysThereAreNone() throws Exception {
        app.launch();
        Activity special = open("穿越");
        // The pull-to-refresh wrapper holds the real ListView; rows are read and clicked on that
        // inner list.
        ListView list = ((PullToRefreshListView) special.findViewById(R.id.activity_special_list)).getRefreshableView();
        app.show(special, "special");
        assertEquals("  香山红叶一日穿越 多期\n  玉龙雪山三日穿越 多期\n  香山-八大处冬季穿越 多期\n", titles(list));
        // Adapter position 2 is the second listed title, 玉龙雪山三日穿越, and its detail intent carries
        // activity id 3.
        app.clickRow(list, 2);
        Intent detail = app.started(special);
        assertEquals(ActivitySearchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3L, detail.getLongExtra("activityId", 0));

        // A name with no activities gives an empty list and the 暂时没有相关活动 message.
        Activity none = open("冰川");
        String text = app.show(none, "special without activities");
        assertTrue(text, text.contains("暂时没有相关活动"));
    }

    private Activity open(String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySpecialActivity.class);
        // The name goes under INTENT_KEY_SPECIAL_NAME, the extra the screen reads its special
        // from.
        intent.putExtra(ActivitySpecialActivity.INTENT_KEY_SPECIAL_NAME, name);
        return app.open(intent);
    }

    private static String titles(ListView lv) {
        StringBuilder text = new StringBuilder();
        // Header rows at the start and footer rows at the end of the adapter are skipped, so only
        // activity rows are joined.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            text.append(Driver.text(lv.getAdapter().getView(i, null, lv).findViewById(R.id.activity_title_textview)));
        }
        return text.toString();
    }
}
