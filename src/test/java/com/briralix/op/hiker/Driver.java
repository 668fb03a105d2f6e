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
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.briralix.analytics.util.SharedPreferencesUtil;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.UIHandle;
import com.briralix.op.hiker.ui.login.SplashAdActivity;
import com.briralix.op.hiker.util.BuildConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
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
    private final Map<Activity, ActivityController<? extends Activity>> screens =
            new HashMap<Activity, ActivityController<? extends Activity>>();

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
        // The app keeps its list of open screens, its analytics preferences and its message timer
        // in static fields, which would otherwise carry this test's screens into the next one.
        if (HiKingApp.timer != null) {
            HiKingApp.timer.cancel();
            HiKingApp.timer = null;
        }
        ReflectionHelpers.setStaticField(UIHandle.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "sInstance", null);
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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Leaves the screen as the user does when another app or screen covers it: paused, then stopped. */
    public void leave(Activity activity) throws Exception {
        screens.get(activity).pause().stop();
        settle();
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
        assertTrue("the view takes the click", view.performClick() || view instanceof CompoundButton);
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
            if (i >= 5 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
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

    /** Clicks the view in the latest showing dialog whose text is the label (a button, a row), then settles. */
    public void clickDialog(String label) throws Exception {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull("the dialog shows " + label, view);
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View
                && !(clickable.getParent() instanceof AdapterView)) {
            clickable = (View) clickable.getParent();
        }
        if (clickable.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) clickable.getParent();
            int position = list.getPositionForView(clickable);
            list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
            settle();
        } else {
            click(clickable);
        }
    }

    /** The first visible view under root that shows exactly the text, or null. */
    public static View find(View root, String label) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast, or null. */
    public String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return text(toast.getView()).trim();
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
     * Drags a finger vertically over the view by dy pixels (down when positive) and lets go, as a
     * pull to refresh (down, at the top of a list) or to load more (up, at its end) does; then settles.
     */
    public void pull(View view, int dy) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? view.getHeight() / 4f : view.getHeight() * 3 / 4f;
        float[] steps = {0, Math.signum(dy) * 40, Math.signum(dy) * 50, dy};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i < steps.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + steps[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /**
     * Calls a plugin as the page in the web view does: cordova.exec(ok, fail, service, action, args)
     * reaches the "_cordovaNative" bridge with the JSON argument array. Settles, then returns what
     * the view loaded last: the page's callback when the plugin answered.
     */
    public String exec(android.webkit.WebView view, String service, String action, String args) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("_cordovaNative");
        assertNotNull("the page has the bridge", bridge);
        java.lang.reflect.Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, service, action, service + action, args);
        settle();
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The screen has finished: its result goes back to the screen that started it for a result, which then settles. */
    public void back(Activity screen, Activity caller) throws Exception {
        assertTrue("the screen finished", screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /** Comes back to a screen that was left (see leave) when the screen above it closes: it restarts and resumes, then settles. */
    public void returnTo(Activity activity) throws Exception {
        screens.get(activity).restart().resume();
        settle();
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
