package com.briralix.op.hiker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.briralix.op.hiker.database.AdvertisementSplashDaoImpl;
import com.briralix.op.hiker.model.AdvertisementSplash;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.login.SplashAdActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The start, as a user meets it: the app launched from its launcher against the stand-in server
 * (the "hiker.server" setting), the guide swiped through, the splash advertisement that the
 * configuration stored, then the dashboard and its tabs. Each screen it passes is saved as a PNG
 * under target/start/ and its visible text is printed. Run alone: mvn -q test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void startGoesThroughGuideAndSplashToFilledDashboard() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof HiKingApp);
        // What the app starts in the background at its start fetches the configuration, whose
        // splash advertisement is stored and its picture cached while the user reads the guide.
        for (int i = 0; i < 10 && !splashReady(); i++) {
            app.settle();
        }

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity lead = app.open(launch);
        app.show(lead, "guide, first page");

        ViewPager pager = (ViewPager) lead.findViewById(R.id.lead_view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        app.settle();
        app.show(lead, "guide, last page");
        app.swipeLeft(pager);

        Activity next = app.next(lead);
        assertTrue("the stored splash advertisement is shown", next instanceof SplashAdActivity);
        app.show(next, "splash advertisement");
        // Its button bounces without end, so the clock jumps the 3 s instead of stepping through them.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();

        Activity dashboard = app.next(next);
        assertTrue(dashboard instanceof DashboardActivity);
        app.show(dashboard, "dashboard");

        int[] tabs = {R.id.dashboard_bottom_layout_activity, R.id.dashboard_bottom_layout_trail,
                R.id.dashboard_bottom_layout_plaza, R.id.dashboard_bottom_layout_profile};
        String[] names = {"dashboard, activities", "dashboard, trails", "dashboard, plaza", "dashboard, profile"};
        // What each tab shows of the server's seeded data.
        String[] seeded = {"香山红叶一日穿越", "华北", "九溪烟树", "微博登录"};
        for (int i = 0; i < tabs.length; i++) {
            app.click(dashboard, tabs[i]);
            app.await(dashboard, seeded[i]);
            String text = app.show(dashboard, names[i]);
            assertTrue(names[i] + " shows " + seeded[i] + ":\n" + text, text.contains(seeded[i]));
        }
    }

    private static boolean splashReady() {
        List<AdvertisementSplash> splashes = AdvertisementSplashDaoImpl.getInstance().queryForAll(AdvertisementSplash.class);
        if (splashes == null || splashes.isEmpty()) {
            return false;
        }
        File picture = ImageLoader.getInstance().getDiscCache().get(splashes.get(0).getPictureUrl());
        return picture != null && picture.exists();
    }
}
