/*
 * Signs in, opens the carousel's web advertisement from the activities tab, and drives its page
 * through AdvertisementDetailInfo actions. The first load URL carries the access token, device
 * type and app version. onAdvertisementLoaded sets the title and a back URL, which a back press
 * then loads instead of closing the screen. onAdvertisementInit opens the share dialog, and
 * onActivityItemClick opens the activity detail.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.AdvertismentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PluginAdvertisementTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void adPageLoadsWithTokenAndOpensTheActivityItTaps() throws Exception {
        DashboardActivity dashboard = app.signIn("1001");
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        app.await(dashboard, "香山红叶一日穿越");
        // The carousel's second advertisement is the web page one.
        ArrayList<View> pages = new ArrayList<View>();
        // Carousel pages are found by the content description 2, and the first match is tapped.
        dashboard.findViewById(R.id.activity_grid_content_head_view_carouse_viewpager)
                .findViewsWithText(pages, "2", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        app.click(pages.get(0));
        Activity ad = app.next(dashboard);
        assertTrue(ad instanceof AdvertismentActivity);
        assertEquals("新手徒步指南", ad.getTitle().toString());
        WebView page = (WebView) ad.findViewById(R.id.advertisment_webview);
        String loaded = shadowOf(page).getLastLoadedUrl();
        // The server url must match literally, followed by a 32-character lowercase hex token,
        // device_type 2 and any app version.
        assertTrue(loaded, loaded.matches(Pattern.quote(app.server.url())
                + "/pages/guide\\.html\\?access_token=[0-9a-f]{32}&device_type=2&app_version=.*"));

        // The page names its title and lets itself be shared; it hands its share texts.
        app.exec(page, "AdvertisementDetailInfo", "onAdvertisementLoaded",
                "[{\"is_share\":1,\"title\":\"新手指南合集\",\"back_url\":\"/pages/home.html\"}]");
        assertEquals("新手指南合集", ad.getTitle().toString());
        // Once a back_url is set, a back press loads it with a token appended rather than
        // finishing; the url stays relative as given.
        ad.onBackPressed();
        assertFalse(ad.isFinishing());
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("/pages/home.html?access_token="));
        app.exec(page, "AdvertisementDetailInfo", "onAdvertisementInit", "[{\"share_title\":\"新手指南合集\"}]");
        // onAdvertisementInit shows the share dialog, which is dismissed so that later dialog
        // checks start clean.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        app.exec(page, "AdvertisementDetailInfo", "onActivityItemClick", "[{\"id\":1,\"title\":\"香山红叶一日穿越\"}]");
        Activity detail = app.next(ad);
        assertTrue(detail instanceof ActivitySearchDetailActivity);
        assertEquals("香山红叶一日穿越", detail.getTitle().toString());
        String handed = shadowOf((WebView) detail.findViewById(R.id.activity_detail_content_webview)).getLastLoadedUrl();
        // The detail page's url contains the Base64 of the UTF-8 bytes of 香山公园东门, so that text
        // reaches the page encoded.
        assertTrue(handed, handed.contains(Base64.getEncoder().encodeToString("香山公园东门".getBytes(StandardCharsets.UTF_8))));
    }
}
