/*
 * Checks the two web sign-up screens against the Driver's server: the registration page's URL and
 * content, and the success page's share button. The registration screen is opened by intent with
 * activity 1; its loaded URL must carry the signed-in user's access token, and fetching that URL
 * over HTTP shows the server serves the form. The old form then registers for activity 1 to reach
 * the success page, whose HTML holds the share call's arguments; these are passed to the Cordova
 * bridge the web view exposes, and the share dialog must appear. loaded() waits for and reads a
 * web view's URL, and fetch() performs the HTTP step.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.activity.ActivityRegActivity;
import com.briralix.op.hiker.ui.activity.ActivityRegWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web sign-up pages: the registration page loaded with the user's token, and the success
 * page, whose share button opens the share choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignUpWebTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void registrationPageCarriesTokenAndSuccessPageShares() throws Exception {
        app.signIn("1001");
        // The token is read after sign-in, so the expected URL holds the same token the screen
        // appended.
        String token = HiKingApp.getAccessToken(HiKingApp.getProfileID());

        // Nothing in the app opens the registration page; opened as Android would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRegWebActivity.class);
        intent.putExtra(ActivityRegWebActivity.Intent_ActivityRegWebActivity_ActivityId, 1L);
        Activity web = app.open(intent);
        String url = loaded(web, R.id.activity_reg_webview);
        // The server's /activity/1/register with the token and tubu_app=1 as query parameters.
        assertEquals(app.server.url() + "/activity/1/register?access_token=" + token + "&tubu_app=1", url);
        String page = fetch(url);
        // The fetched page holds the activity's title and a phone input.
        assertTrue(page, page.contains("香山红叶一日穿越 报名") && page.contains("name=\"phone\""));

        // The success page, after the old form registers.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), ActivityRegActivity.class);
        form.putExtra(ActivityRegActivity.KEY_ACTIVITY_ID, 1L);
        Activity reg = app.open(form);
        ((EditText) reg.findViewById(R.id.dialog_activity_reg_name_input)).setText("李山");
        ((EditText) reg.findViewById(R.id.dialog_activity_reg_identify_input)).setText("110101199001011234");
        ((EditText) reg.findViewById(R.id.dialog_activity_reg_tel_input)).setText("13800000011");
        app.click(reg, R.id.dialog_activity_reg_finish);
        Activity success = app.next(reg);
        url = loaded(success, R.id.activity_reg_success_webview);
        page = fetch(url);
        // The fresh registration is the first for activity 1, so the page reports place 1.
        assertTrue(page, page.contains("你是第 1 位报名者"));

        // The page's share button calls the plugin, as its cordova.exec does.
        Matcher share = Pattern.compile("\"ActivityRegSuccess\",\"onShareClick\",(\\[.*?\\])\\)'").matcher(page);
        assertTrue(page, share.find());
        WebView view = (WebView) success.findViewById(R.id.activity_reg_success_webview);
        // _cordovaNative is the name under which Cordova adds its JavaScript bridge to the web
        // view.
        Object bridge = shadowOf(view).getJavascriptInterface("_cordovaNative");
        // exec takes service, action, callback id and the arguments as JSON, the order in which
        // cordova.exec sends them.
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        // Lets reflection call the method whatever the visibility of the bridge's class.
        exec.setAccessible(true);
        // ActivityRegSuccess0 serves as the callback id, and the array from the page as the
        // arguments.
        exec.invoke(bridge, "ActivityRegSuccess", "onShareClick", "ActivityRegSuccess0",
                share.group(1));
        // Settled once before the dialog's text is read.
        app.settle();
        String dialog = app.dialog();
        assertTrue(dialog, dialog.contains("分享到"));
    }

    /** The URL that the screen's web view loaded, once it has. */
    private String loaded(Activity screen, int webView) throws Exception {
        WebView view = (WebView) screen.findViewById(webView);
        // Up to ten settle rounds, stopping once a URL has loaded; if none loads, null is
        // returned.
        for (int i = 0; i < 10 && shadowOf(view).getLastLoadedUrl() == null; i++) {
            app.settle();
        }
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The page at the URL, as the web view gets it from the server. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A non-200 answer fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // Decoded as UTF-8 so the Chinese text compares; try-with-resources closes the stream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
