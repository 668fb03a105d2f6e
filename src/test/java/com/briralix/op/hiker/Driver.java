package com.briralix.op.hiker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.login.SplashAdActivity;
import com.briralix.op.hiker.util.BuildConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.HikerServer;

/**
 * The one driver that the tests share: it starts the stand-in server on the "hiker.server" setting,
 * launches the app from its launcher to the dashboard, signs in through the login buttons, clicks,
 * opens the screens that the app started, lets the app's background work settle, and reads what a
 * screen shows (its visible text, the latest dialog and toast), saving screenshots under
 * target/start/. A test holds it as a JUnit rule: {@code @Rule public final Driver app = new Driver();}
 */
public class Driver extends ExternalResource {

    /** The stand-in server, seeded from stubs/server/seed.json, for what a test reads of its state. */
    public HikerServer server;
    private final File shots = new File("target/start");
    private int shotCount;

    @Override
    protected void before() throws Throwable {
        URL url = new URL(BuildConfig.getServer());
        server = new HikerServer(Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8))
                .start(url.getPort());
        shots.mkdirs();
        // Frames come only as the clock moves (see settle), so an endless animation (the splash
        // button) leaves the looper idle between frames.
        ShadowChoreographer.setPaused(true);
    }

    @Override
    protected void after() {
        System.clearProperty("hiker.sns.account");
        System.clearProperty("hiker.sns.name");
        server.stop();
    }

    /** From the launcher through the guide (and the splash advertisement, when one is stored) to the dashboard. */
    public DashboardActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity lead = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ViewPager pager = (ViewPager) lead.findViewById(R.id.lead_view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        swipeLeft(pager);
        Activity next = next(lead);
        if (next instanceof SplashAdActivity) {
            // Its button bounces without end, so the clock jumps the 3 s instead of stepping through them.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            shadowOf(Looper.getMainLooper()).idle();
            next = next(next);
        }
        assertTrue(next instanceof DashboardActivity);
        return (DashboardActivity) next;
    }

    /** Launches and signs in from the profile tab's Weibo button with the given SNS account. */
    public DashboardActivity signIn(String account) throws Exception {
        DashboardActivity dashboard = launch();
        click(dashboard, R.id.dashboard_bottom_layout_profile);
        System.setProperty("hiker.sns.account", account);
        click(dashboard, R.id.sina_login);
        return dashboard;
    }

    /** Opens the screen that an intent names, as Android would, and lets it load. */
    public Activity open(Intent intent) throws Exception {
        assertNotNull("a screen was started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the next screen that the given screen started. */
    public Activity next(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** The next intent that the screen started (an activity of another app, a dial, a share). */
    public Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Clicks the view with the id on the screen, then settles. */
    public void click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        assertNotNull("the screen has the view", view);
        click(view);
    }

    public void click(View view) throws Exception {
        assertTrue("the view takes the click", view.performClick());
        settle();
    }

    /** Taps a list row as a user does, then settles. */
    public void clickRow(AdapterView<?> list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        settle();
    }

    /**
     * Runs the main looper, the services the app started and its background tasks until quiet:
     * a few rounds at least, then until the tasks' pool has nothing running or queued.
     */
    public void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Thread.sleep(50);
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            if (i >= 5 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the screen shows the text (a few rounds at most); returns what it shows. */
    public String await(Activity activity, String expected) throws Exception {
        for (int i = 0; i < 10 && !text(activity).contains(expected); i++) {
            settle();
        }
        return text(activity);
    }

    public void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible text of the screen. */
    public String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    /** The visible text of the latest dialog that is showing, or "" when none is. */
    public String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : text(dialog.getWindow().getDecorView());
    }

    /** The text of the latest toast, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves the screen as a PNG and prints its visible text; returns the text. */
    public String show(Activity activity, String name) throws Exception {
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
        String text = text(root);
        System.out.println(text);
        return text;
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

    /**
     * Hands a result to the screen that started the request for one (what a finished screen set,
     * or what another app would answer), then settles.
     */
    public void result(Activity from, Intent request, int resultCode, Intent data) throws Exception {
        shadowOf(from).receiveResult(request, resultCode, data);
        settle();
    }
}
