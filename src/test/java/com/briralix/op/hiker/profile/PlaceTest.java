/*
 * Drives the app under Robolectric to check place handling: the city chooser reached from profile
 * editing, storing a location fix and showing its province on the activities tab, and the map
 * screen handing its point to an installed map app. Tests fake a device fix by setting
 * hiker.location.* system properties before signing in or launching, and the After method clears
 * them so each test begins without a fix. The Driver rule does the signing in, launching,
 * clicking, waiting and result delivery, and its server holds the users the tests sign in as.
 */
package com.briralix.op.hiker.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.briralix.op.hiker.Driver;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.manager.LocationManager;
import com.briralix.op.hiker.ui.CommonMapView;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.city.ChooseCityActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/** Choosing a city, locating the device, and a point on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaceTest {

    /**
     * The JUnit rule every test drives the app through; JUnit builds a new test instance, and so a
     * new Driver, for each test method.
     */
    @Rule
    public final Driver app = new Driver();

    /**
     * Runs after every test and clears all five location keys, including district, which locateIn
     * never sets, so a fix from one test cannot reach the next in the same JVM; the no-fix test
     * depends on this.
     */
    @After
    public void clearLocation() {
        for (String key : new String[] {"lat", "lng", "province", "city", "district"}) {
            System.clearProperty("hiker.location." + key);
        }
    }

    /**
     * Fakes a fix with latitude, longitude, province and city as system properties; each test that
     * uses it calls it before the dashboard is started.
     */
    private static void locateIn(String province, String city, double lat, double lng) {
        System.setProperty("hiker.location.lat", String.valueOf(lat));
        System.setProperty("hiker.location.lng", String.valueOf(lng));
        System.setProperty("hiker.location.province", province);
        System.setProperty("hiker.location.city", city);
    }

    @Test
    public void cityListIsAToZJumpsByLetterShowsTheLocatedCityAndReturnsTheChoice() throws Exception {
        // A Hangzhou fix with Zhejiang as its province; the chooser's located row below is
        // expected to show the province, not the city.
        locateIn("浙江", "杭州", 30.27, 120.15);
        DashboardActivity dashboard = app.signIn("1001");
        // Waits until the dashboard shows the signed-in user's fans count, so the profile has
        // loaded before the avatar is tapped.
        app.await(dashboard, "粉丝 2");
        app.click(dashboard, R.id.profile_avatar);
        Activity edit = app.next(dashboard);
        app.click(edit, R.id.profile_edit_textview_region);
        // Robolectric does not launch started activities by itself, so the intent the edit screen
        // started is taken and opened as a real activity.
        Intent request = app.started(edit);
        Activity city = app.open(request);
        assertTrue(city instanceof ChooseCityActivity);

        TextView located = (TextView) city.findViewById(R.id.listview_city_list_item_texview_locate_city);
        assertEquals("浙江", located.getText().toString());
        ListView list = (ListView) city.findViewById(R.id.activity_choose_city_listview).findViewById(android.R.id.list);
        // Runs of whitespace collapse to single spaces, so the check sees letter headers and
        // cities in order however the rows are laid out.
        String rows = ProfileTest.rows(list).replaceAll("\\s+", " ");
        // Each letter header is followed by its cities in order, for example C then 成都 and 重庆.
        assertTrue(rows, rows.contains("A 澳门 B 北京 C 成都 重庆 G 广州 H 杭州 N 宁波 S 上海 深圳 T 台湾 天津 X 香港"));

        // The letter bar: touching H scrolls to the H group; the letter shows while touched.
        View bar = city.findViewById(R.id.activity_choose_city_sidebar);
        // The touch lands 8.5/27 of the way down the bar's inner height, the middle of the ninth
        // of 27 equal bands, which the test expects to be H; with a 1000 px bar and no padding, y
        // is 8.5 × 1000 / 27 ≈ 314.8.
        float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) * 8.5f / 27;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Lets the app handle the touch before the selector and the list position are checked.
        app.settle();
        TextView selector = (TextView) city.findViewById(R.id.activity_choose_city_textview_selector);
        assertEquals("H", selector.getText().toString());
        assertEquals(View.VISIBLE, selector.getVisibility());
        // Scrolled as far towards H as the list goes (its end shows the rest).
        assertTrue(list.getFirstVisiblePosition() > 0);
        // The H header is on screen and 澳门, the first group's only city, has scrolled out of view.
        assertTrue(Driver.text(list).contains("  H\n") && !Driver.text(list).contains("澳门"));
        // Lifting at the same point 50 ms later ends the touch, after which the selector letter
        // must be hidden again.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(View.GONE, selector.getVisibility());

        // Tapping the located row picks it as the choice and closes the chooser.
        app.click(located);
        assertTrue(city.isFinishing());
        Intent result = shadowOf(city).getResultIntent();
        // The default 0 means a missing code extra fails the check instead of passing silently.
        assertEquals(6, result.getIntExtra(ChooseCityActivity.INTENT_KEY_CITY_CODE, 0));
        assertEquals("浙江", result.getStringExtra(ChooseCityActivity.INTENT_KEY_CITY_NAME));
    }

    @Test
    public void aFixIsStoredAndTheActivitiesTabTakesItsCity() throws Exception {
        locateIn("浙江", "杭州", 30.27, 120.15);
        DashboardActivity dashboard = app.launch();
        // getLatLng returns latitude then longitude; the fix must already be stored once launch
        // returns.
        double[] stored = LocationManager.getLatLng();
        assertEquals(30.27, stored[0], 1e-9);
        assertEquals(120.15, stored[1], 1e-9);
        // Switching to the activities tab, whose text should name the located province.
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        String text = app.text(dashboard);
        assertTrue(text, text.contains("浙江"));
    }

    @Test
    public void withoutAFixNothingIsStoredAndTheActivitiesTabCoversAllAreas() throws Exception {
        // No locateIn here, and the After method has cleared the properties, so the launch has no
        // fix.
        DashboardActivity dashboard = app.launch();
        double[] stored = LocationManager.getLatLng();
        // Without a fix both coordinates are stored as exactly 0, hence the zero delta.
        assertEquals(0, stored[0], 0);
        assertEquals(0, stored[1], 0);
        app.click(dashboard, R.id.dashboard_bottom_layout_activity);
        String text = app.text(dashboard);
        // The tab falls back to the all-areas label and must not show the province of an earlier
        // fix.
        assertTrue(text, text.contains(dashboard.getString(R.string.all_area)) && !text.contains("浙江"));
    }

    @Test
    public void mapShowsThePointAndHandsItToAnInstalledMapApp() throws Exception {
        // As a trail's start point opens it.
        Intent point = new Intent(RuntimeEnvironment.getApplication(), CommonMapView.class)
                .putExtra(CommonMapView.TITLE, "线路位置")
                .putExtra(CommonMapView.LOCATION_TITLE, "北京 香山")
                .putExtra(CommonMapView.LOCATION_LATITUDE, 39.99)
                .putExtra(CommonMapView.LOCATION_LONGITUDE, 116.19)
                .putExtra(CommonMapView.LOCATION_ZOOM, 13);
        // The map screen reads the point, title and zoom from the extras above; its BaiduMap
        // status is checked next.
        Activity map = app.open(point);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        assertEquals(39.99, baidu.getMapStatus().target.latitude, 1e-9);
        assertEquals(116.19, baidu.getMapStatus().target.longitude, 1e-9);
        assertEquals(13f, baidu.getMapStatus().zoom, 0);
        // The info window and its view are read from private fields by reflection to get the text
        // the marker shows.
        Object window = ReflectionHelpers.getField(baidu, "mInfoWindow");
        assertEquals("北京 香山", Driver.text((View) ReflectionHelpers.getField(window, "view")).trim());
        // With no map app installed, the screen adds no Baidu menu item and keeps the Baidu link
        // hidden.
        assertNull("no map app, no menu", menu(map).findItem(R.id.map_view_baidu));
        assertEquals(View.GONE, map.findViewById(R.id.map_view_activity_text_view_baidu).getVisibility());

        PackageInfo baiduApp = new PackageInfo();
        baiduApp.packageName = "com.baidu.BaiduMap";
        baiduApp.applicationInfo = new ApplicationInfo();
        baiduApp.applicationInfo.packageName = baiduApp.packageName;
        // Registers a package under Baidu Map's package name with the shadow package manager, so
        // the next map screen sees it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduApp);
        // A new map screen is opened so its menu and links are built with the package present.
        map = app.open(point);
        RoboMenu menu = menu(map);
        assertTrue(menu.findItem(R.id.map_view_baidu) != null);
        View apps = map.findViewById(R.id.map_view_activity_layout_map);
        boolean shown = apps.getVisibility() == View.VISIBLE;
        map.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.map_view_baidu));
        // Selecting the item toggles the panel of map apps; the test compares with the visibility
        // before the selection instead of fixing a direction.
        assertTrue(shown != (apps.getVisibility() == View.VISIBLE));
        // The Gaode link stays hidden, since only the Baidu package is installed.
        assertEquals(View.GONE, map.findViewById(R.id.map_view_activity_text_view_gaode).getVisibility());
        app.click(map, R.id.map_view_activity_text_view_baidu);
        Intent handed = app.started(map);
        assertEquals("com.baidu.BaiduMap", handed.getPackage());
        // The handed-off intent's URI carries the point's coordinates and its title.
        assertTrue(handed.toUri(0), handed.toUri(0).contains("location=39.99,116.19&title=北京 香山"));
        // Handing the point to the other app leaves the map screen open.
        assertFalse(map.isFinishing());
    }

    /**
     * Builds a fake options menu and lets the activity fill it through its own onCreatePanelMenu,
     * as the framework does before showing the panel; items the activity leaves out are then
     * absent and findItem returns null.
     */
    private static RoboMenu menu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }
}
