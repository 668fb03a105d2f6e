package com.briralix.op.hiker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briralix.op.hiker.database.AdvertisementSplashDaoImpl;
import com.briralix.op.hiker.model.AdvertisementSplash;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.login.SplashAdActivity;
import com.briralix.op.hiker.util.BuildConfig;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.HikerServer;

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

    private HikerServer server;
    private final File shots = new File("target/start");
    private int shotCount;
    private final List<Activity> screens = new ArrayList<Activity>();

    @Before
    public void startServer() throws Exception {
        URL url = new URL(BuildConfig.getServer());
        server = new HikerServer(Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8))
                .start(url.getPort());
        shots.mkdirs();
        // Frames come only as the clock moves (see settle), so an endless animation (the splash
        // button) leaves the looper idle between frames.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startGoesThroughGuideAndSplashToFilledDashboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HiKingApp);
        // What the app starts in the background at its start fetches the configuration, whose
        // splash advertisement is stored and its picture cached while the user reads the guide.
        for (int i = 0; i < 10 && !splashReady(); i++) {
            settle();
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity lead = open(launch);
        show(lead, "guide, first page");

        ViewPager pager = (ViewPager) lead.findViewById(R.id.lead_view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        show(lead, "guide, last page");
        swipeLeft(pager);

        Activity next = open(shadowOf(lead).getNextStartedActivity());
        assertTrue("the stored splash advertisement is shown", next instanceof SplashAdActivity);
        show(next, "splash advertisement");
        // Its button bounces without end, so the clock jumps the 3 s instead of stepping through them.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();

        Activity dashboard = open(shadowOf(next).getNextStartedActivity());
        assertTrue(dashboard instanceof DashboardActivity);
        show(dashboard, "dashboard");

        int[] tabs = {R.id.dashboard_bottom_layout_activity, R.id.dashboard_bottom_layout_trail,
                R.id.dashboard_bottom_layout_plaza, R.id.dashboard_bottom_layout_profile};
        String[] names = {"dashboard, activities", "dashboard, trails", "dashboard, plaza", "dashboard, profile"};
        // What each tab shows of the server's seeded data.
        String[] seeded = {"香山红叶一日穿越", "华北", "九溪烟树", null};
        for (int i = 0; i < tabs.length; i++) {
            dashboard.findViewById(tabs[i]).performClick();
            settle();
            for (int wait = 0; wait < 10 && seeded[i] != null
                    && !visibleText(dashboard.getWindow().getDecorView()).contains(seeded[i]); wait++) {
                settle();
            }
            String text = show(dashboard, names[i]);
            if (seeded[i] != null) {
                assertTrue(names[i] + " shows " + seeded[i] + ":\n" + text, text.contains(seeded[i]));
            }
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

    private Activity open(Intent intent) throws Exception {
        assertNotNull("a screen was started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        screens.add(activity);
        settle();
        return activity;
    }

    /** Runs the main looper, the services the app started and its background work until quiet. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Thread.sleep(100);
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the screen as a PNG and prints its visible text. */
    private String show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(shots, String.format("%02d-%s.png", ++shotCount, name.replaceAll("[^a-z]+", "-")));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ", " + file + ")");
        String text = visibleText(root);
        System.out.println(text);
        return text;
    }

    private static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
