/*
 * Flips wish and visit on trail 1's detail screen and checks three places: the counts on the page,
 * user 1's favorites on the server, and the wished and visited lists on the profile. A second wish
 * click cancels the wish, and the count and list follow. With the server stopped, the local wish
 * row and wished count must stay as they were. A guest is sent to LoginActivity and the server's
 * favorites stay unchanged. The holds helper reads user 1's favorites for one object_type on trail
 * 1.
 */
package com.briralix.op.hiker.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.database.TrailWishedDaoImpl;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.login.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Wish and visit on a trail's page, kept by the server and listed on the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrailWishVisitTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void wishAndVisitFlipOnServerAndShowInProfileLists() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        // The shared helper from TrailDetailTest opens the first trail of the Beijing region,
        // which is trail 1.
        Activity detail = TrailDetailTest.openFirstTrailOfBeijing(app, dashboard);
        String text = app.text(detail);
        // At the start, trail 1 has one wish from another user and no visit.
        assertTrue(text, text.contains("想去 1") && !text.contains("去过 1"));

        app.click(detail, R.id.trail_tab_layout_wish_layout);
        assertEquals("添加想去成功", app.toast());
        app.click(detail, R.id.trail_tab_layout_visit_layout);
        text = app.show(detail, "wished and visited");
        // The wish raises the count from 1 to 2, and the visit shows one.
        assertTrue(text, text.contains("想去 2") && text.contains("去过 1"));
        // Type 1 is stored by the wish click and type 4 by the visit click.
        assertTrue(holds(1, 1) && holds(4, 1));

        // The profile's lists: wished (newest first) and visited.
        app.click(dashboard, R.id.dashboard_bottom_layout_profile);
        app.click(dashboard, R.id.profile_foot_view_trail_want);
        Activity mine = app.next(dashboard);
        app.await(mine, "香山-八大处穿越");
        app.show(mine, "my wished trails");
        text = Driver.text(mine.findViewById(R.id.wish_listview));
        // Newest first: the trail just wished must come before 玉龙雪山环线, which user 1 had wished
        // before. The >= 0 check keeps a missing title, where indexOf returns -1, from passing the
        // order check.
        assertTrue(text, text.indexOf("香山-八大处穿越") >= 0 && text.indexOf("香山-八大处穿越") < text.indexOf("玉龙雪山环线"));
        ((ViewPager) mine.findViewById(R.id.profile_trail_viewpager)).setCurrentItem(1);
        // The pager's second page is the visited list, which also loads from the server.
        app.await(mine, "九溪十八涧");
        app.show(mine, "my visited trails");
        text = Driver.text(mine.findViewById(R.id.visit_listview));
        assertTrue(text, text.contains("九溪十八涧") && text.contains("香山-八大处穿越"));

        // Wished again: the wish is cancelled, its count follows, and the list loses it.
        app.click(detail, R.id.trail_tab_layout_wish_layout);
        // Clicking wish on an already-wished trail cancels it, and the count drops back to 1.
        assertEquals("取消想去成功", app.toast());
        text = app.text(detail);
        assertTrue(text, text.contains("想去 1"));
        assertFalse(holds(1, 1));
        // A new list screen is opened so the list is loaded again after the cancel.
        app.click(dashboard, R.id.profile_foot_view_trail_want);
        mine = app.next(dashboard);
        app.await(mine, "玉龙雪山环线");
        text = Driver.text(mine.findViewById(R.id.wish_listview));
        assertTrue(text, text.contains("玉龙雪山环线") && !text.contains("香山-八大处穿越"));
    }

    @Test
    public void offlineCancelAndWishLeaveTheStoredWishAndCount() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.await(dashboard, "山野行者");
        Activity detail = TrailDetailTest.openFirstTrailOfBeijing(app, dashboard);
        app.click(detail, R.id.trail_tab_layout_wish_layout);
        // The local wished count is recorded right after the wish, for comparison while offline.
        long wished = ProfileDaoImpl.getInstance().queryProfileByUserId(1L).getWishedCount();
        assertNotNull(TrailWishedDaoImpl.getInstance().getTrail(1, 1));

        // The server is unreachable: neither the cancel nor the wish again changes the stored wish or count.
        app.server.stop();
        // With the server stopped, the cancel click must leave both the local wish row and the
        // count untouched.
        app.click(detail, R.id.trail_tab_layout_wish_layout);
        assertNotNull(TrailWishedDaoImpl.getInstance().getTrail(1, 1));
        assertEquals(wished, ProfileDaoImpl.getInstance().queryProfileByUserId(1L).getWishedCount());
        // A second click, still offline, must likewise change neither.
        app.click(detail, R.id.trail_tab_layout_wish_layout);
        assertNotNull(TrailWishedDaoImpl.getInstance().getTrail(1, 1));
        assertEquals(wished, ProfileDaoImpl.getInstance().queryProfileByUserId(1L).getWishedCount());
    }

    @Test
    public void guestIsSentToLogin() throws Exception {
        // The number of favorites before the guest's clicks, so the test can show that neither
        // click reaches the server.
        int favorites = app.server.tables.get("favorites").size();
        Activity detail = TrailDetailTest.openFirstTrailOfBeijing(app, app.launch());
        app.click(detail, R.id.trail_tab_layout_wish_layout);
        // Returns the Intent that the detail screen started, which must target LoginActivity.
        Intent login = app.started(detail);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        app.click(detail, R.id.trail_tab_layout_visit_layout);
        assertEquals(LoginActivity.class.getName(), app.started(detail).getComponent().getClassName());
        assertTrue(app.text(detail).contains("想去 1"));
        assertEquals(favorites, app.server.tables.get("favorites").size());
    }

    /** Whether user 1's favorite of the type on trail 1 is on the server. */
    private boolean holds(int type, long trail) {
        // Unlike a plain count, this also matches user_id 1, so favorites from other users do not
        // count.
        for (JsonObject f : app.server.tables.get("favorites")) {
            if (f.get("user_id").getAsLong() == 1 && f.get("object_type").getAsInt() == type
                    && f.get("object_id").getAsLong() == trail) {
                return true;
            }
        }
        return false;
    }
}
