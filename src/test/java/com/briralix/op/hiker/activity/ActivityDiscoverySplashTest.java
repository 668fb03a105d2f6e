/*
 * Rewrites the server's splash advertisement to point at a given object type and id, runs the
 * static-resource sync until that advertisement and its picture are stored locally, launches
 * through the guide pager, and taps the splash image. Types 1 to 4 lead to the web advertisement,
 * the activity detail, the trail detail and the trail recommendation screens, and the object id is
 * passed on as an extra. The second test goes from the trail detail to that trail's activities and
 * into one activity's detail. tapSplash repeats the whole sequence for every tap, because the
 * splash shown depends on what the sync stored.
 */
package com.briralix.op.hiker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.AdvertisementSplashDaoImpl;
import com.briralix.op.hiker.model.AdvertisementSplash;
import com.briralix.op.hiker.service.SyncStaticResourceService;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.AdvertismentActivity;
import com.briralix.op.hiker.ui.login.SplashAdActivity;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailRecommendActivity;
import com.briralix.op.hiker.ui.wish.LastActivityActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * The splash advertisement that the configuration stored, tapped at the start: each object type
 * opens its screen; a trail's page leads on to the trail's activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityDiscoverySplashTest {

    @Rule
    public final Driver app = new Driver();

    @Test
    public void splashTapOpensTheScreenOfEachObjectType() throws Exception {
        Activity splash = tapSplash("1", "0");
        Intent intent = app.started(splash);
        assertEquals(AdvertismentActivity.class.getName(), intent.getComponent().getClassName());
        // The relative url that tapSplash writes comes back prefixed with the server's url.
        assertEquals(app.server.url() + "/pages/autumn.html", intent.getStringExtra(AdvertismentActivity.ADVERTISMENT_URL));
        assertEquals("开屏：走进秋天的山谷", intent.getStringExtra(AdvertismentActivity.ADVERTISMENT_TITLE));

        // Type 2 with id 2 starts the activity detail with activityId 2.
        intent = app.started(tapSplash("2", "2"));
        assertEquals(ActivitySearchDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra("activityId", 0));

        // Type 3 with id 1 starts the trail detail with trail id 1.
        intent = app.started(tapSplash("3", "1"));
        assertEquals(TrailDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra(TrailDetailActivity.TRAILID, 0));

        // Type 4 opens the recommendation screen for id 2, and the splash screen finishes itself
        // as it does so.
        splash = tapSplash("4", "2");
        Activity topic = app.next(splash);
        assertTrue(topic instanceof TrailRecommendActivity);
        assertEquals(2L, topic.getIntent().getLongExtra(TrailRecommendActivity.KEY_TRAIL_RECOMMEND_ID, 0));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void trailPageListsTheTrailsActivities() throws Exception {
        Activity trail = app.next(tapSplash("3", "1"));
        assertTrue(trail instanceof TrailDetailActivity);
        // The trail page's activity section opens the list of the trail's activities.
        app.click(trail, R.id.traildetail_carte_content_activity);
        Activity activities = app.next(trail);
        assertTrue(activities instanceof LastActivityActivity);
        app.show(activities, "a trail's activities");
        ListView list = ((PullToRefreshListView) activities.findViewById(R.id.search_account_list)).getRefreshableView();
        StringBuilder titles = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.append(Driver.text(list.getAdapter().getView(i, null, list).findViewById(R.id.activity_title_textview)));
        }
        // Only the two 香山 activities belong to trail 1.
        assertEquals("  香山红叶一日穿越 多期\n  香山-八大处冬季穿越 多期\n", titles.toString());
        assertTrue(app.text(activities), app.text(activities).contains("北京市 - 北京 香山"));
        // Adapter position 2 is the second title, 香山-八大处冬季穿越, whose detail intent carries activity
        // id 4.
        app.clickRow(list, 2);
        Intent detail = app.started(activities);
        assertEquals(ActivitySearchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4L, detail.getLongExtra("activityId", 0));
    }

    /**
     * Gives the server's splash advertisement the object, lets the configuration be fetched and
     * stored as at the app's start, launches through the guide and taps the advertisement.
     */
    private Activity tapSplash(String type, String id) throws Exception {
        // Every advertisement row with a splash member is edited in place on the server's table,
        // so the next configuration fetch serves the new type, id and relative url.
        for (JsonObject ad : app.server.tables.get("advertisements")) {
            if (ad.has("splash")) {
                ad.addProperty("object_type", type);
                ad.addProperty("object_id", id);
                ad.addProperty("url", "/pages/autumn.html");
            }
        }
        Application application = RuntimeEnvironment.getApplication();
        // Starting the sync service is what fetches the configuration and stores the
        // advertisement, as at the app's start.
        application.startService(new Intent(application, SyncStaticResourceService.class));
        // Settles at most ten times and stops as soon as stored sees the new type with its cached
        // picture; after ten rounds, the launch goes ahead anyway.
        for (int i = 0; i < 10 && !stored(type); i++) {
            app.settle();
        }
        // The package's launch intent opens the guide screen first.
        Activity lead = app.open(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        ViewPager pager = (ViewPager) lead.findViewById(R.id.lead_view_pager);
        // The pager jumps to its last page, and a left swipe past that page moves on to the splash
        // screen.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        app.settle();
        app.swipeLeft(pager);
        Activity splash = app.next(lead);
        assertTrue(splash instanceof SplashAdActivity);
        // The splash screen is returned after the tap so that callers can read what it started or
        // whether it finished.
        app.click(splash, R.id.avertisement_splash_image);
        return splash;
    }

    /**
     * Returns false for a null or empty table, or when the first stored splash still has another
     * type, as after an earlier tap in the same test.
     */
    private static boolean stored(String type) {
        List<AdvertisementSplash> splashes = AdvertisementSplashDaoImpl.getInstance().queryForAll(AdvertisementSplash.class);
        if (splashes == null || splashes.isEmpty() || !type.equals(splashes.get(0).getObjectType())) {
            return false;
        }
        // The picture must also exist in ImageLoader's disc cache, so the splash has an image to
        // show and tap.
        File picture = ImageLoader.getInstance().getDiscCache().get(splashes.get(0).getPictureUrl());
        return picture != null && picture.exists();
    }
}
