/*
 * Shows one place on an embedded Baidu map with a label bubble, and offers to open that place in
 * an installed external map app. onCreate reads the title, coordinates and zoom from the intent
 * and falls back to the device's current position when no usable coordinates are given. initView
 * then centres the map, checks the non-system packages for the two supported map apps, and wires
 * their launch buttons. The detection flags also decide whether the options menu is inflated, and
 * its item shows or hides the layout that holds those buttons. Lifecycle callbacks are forwarded
 * to the map view, and a view event is reported on the first resume only.
 */
package com.briralix.op.hiker.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.manager.LocationManager;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.UMengUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CommonMapView extends BaseActivity {
    /**
     * Zoom level used when the intent carries no LOCATION_ZOOM extra.
     */
    private static final int DEFAULT_ZOOM                = 14;
    /**
     * Intent extra keys: callers put the coordinates as doubles, the zoom as an int and both
     * titles as strings.
     */
    public static final String LOCATION_LONGITUDE        = "com.briralix.op.hiker.ui.map.location.longitude";
    public static final String LOCATION_LATITUDE         = "com.briralix.op.hiker.ui.map.location.latitude";
    public static final String LOCATION_ZOOM             = "com.briralix.op.hiker.ui.map.location.zoom";
    public static final String TITLE                     = "com.briralix.op.hiker.ui.CommonMapView.title";
    // intent extra
    public static final String LOCATION_TITLE             = "com.briralix.op.hiker.ui.map.location.title";
    private MapView            mMapView                  = null;
    private BaiduMap           mBaiduMap;
    private int                mZoom;
    private double             mLatitude;
    private double             mLongitude;
    private String             mLocationTitle;
    private TextView           mTextViewBaidu;
    private TextView           mTextViewGaode;
    /**
     * Both flags are set in initView from the package scan, and onCreateOptionsMenu reads them to
     * decide whether any menu is shown.
     */
    private boolean            mIsBadiuAvilible          = false;
    private boolean            mIsGaoDeAvilible          = false;
    private LinearLayout       mLayoutMap;
    /**
     * Cleared after the first onResume, so the view event is sent once per activity instance and
     * not on later resumes.
     */
    private boolean            mIsFristIn                = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view_activity);
        // A null or empty title extra falls back to the fixed default page title.
        String title = getIntent().getStringExtra(TITLE);
        if (StrUtils.isEmpty(title)) {
            setTitle("目的地");
        } else {
            setTitle(title);
        }
        mZoom = getIntent().getIntExtra(LOCATION_ZOOM,
                DEFAULT_ZOOM);
        mLatitude = getIntent().getDoubleExtra(LOCATION_LATITUDE, 0);
        mLongitude = getIntent().getDoubleExtra(LOCATION_LONGITUDE, 0);
        mLocationTitle = getIntent().getStringExtra(LOCATION_TITLE);
        // Coordinates count as given only when both are strictly positive. A missing extra
        // (default 0), a zero or a negative value replaces both with the current position from
        // LocationManager, using index 0 as latitude and 1 as longitude. For example, lat 39.9
        // with lon 0 discards both values.
        if (!(mLatitude > 0 && mLongitude > 0)) {
            double[] currentPoint = LocationManager.getLatLng();
            mLatitude = currentPoint[0];
            mLongitude = currentPoint[1];
        }
        // initView needs mLatitude, mLongitude, mZoom and mLocationTitle already set, because it
        // builds the map centre and the bubble from them.
        initView();
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        // Built-in zoom and scale controls are hidden, so the map shows only the place and its
        // bubble.
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        mLayoutMap = (LinearLayout) findViewById(R.id.map_view_activity_layout_map);
        mTextViewBaidu = (TextView) findViewById(R.id.map_view_activity_text_view_baidu);
        mTextViewGaode = (TextView) findViewById(R.id.map_view_activity_text_view_gaode);
        // 通过PackageManager获取当前手机中已安装的应用，然后判断是否安装百度地图（com.baidu.BaiduMap）或高德地图（com.autonavi.minimap）
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        // 将非系统应用的包名逐一取出，放入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                // Only packages without the FLAG_SYSTEM bit are kept, so a map app installed as a
                // system app is not detected.
                if ((packageInfos.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    packageNames.add(packName);
                }
            }
        }

        mIsBadiuAvilible = packageNames.contains("com.baidu.BaiduMap");
        mIsGaoDeAvilible = packageNames.contains("com.autonavi.minimap");
        // Each launch button is made visible and clickable only when its app's package was found
        // among the kept names.
        if (mIsBadiuAvilible) {
            mTextViewBaidu.setVisibility(View.VISIBLE);
            mTextViewBaidu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                    	// Reports the chosen app together with the place title through UMengUtil
                    	// before launching it.
                    	UMengUtil.sendActivityMapView3RD(CommonMapView.this, mLocationTitle, "百度");
                        // Parses an intent: URI aimed at the bdapp scheme in package
                        // com.baidu.BaiduMap, with location given as latitude then longitude and
                        // the place title as the marker title.
                        Intent intent = Intent
                                .getIntent("intent://map/marker?location="
                                        + mLatitude
                                        + ","
                                        + mLongitude
                                        + "&title="
                                        + mLocationTitle
                                        + "&content=&src=ExampleCo|exampleapp"
                                        + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (mIsGaoDeAvilible) {
            mTextViewGaode.setVisibility(View.VISIBLE);
            mTextViewGaode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	UMengUtil.sendActivityMapView3RD(CommonMapView.this, mLocationTitle, "高德");
                    Intent intent = new Intent();
                    // Builds an androidamap viewMap URI that sends the title as poiname and
                    // latitude and longitude as separate parameters. The fields are read at tap
                    // time.
                    Uri uri = Uri
                            .parse("androidamap://viewMap?sourceApplication=徒步去&poiname="
                                    + mLocationTitle
                                    + "&lat="
                                    + mLatitude + "&lon=" + mLongitude + "&dev=0");
                    // A plain VIEW action with this custom scheme lets the system resolve the
                    // installed app that handles it.
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
        }
        // Centres the map on the place at mZoom, for example level 14 when no zoom extra was
        // passed.
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newLatLngZoom(latLng, mZoom);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        
        View overLayoutView = LayoutInflater.from(this).inflate(
                R.layout.baidu_overlay_view, null);
        String tempLocationTitle = mLocationTitle;
        // Titles longer than 20 characters are cut to their first 17 characters plus "...", so the
        // bubble text stays at 20 characters. A 25-character title shows characters 0 to 16 and
        // then the ellipsis. A null title is passed on unchanged.
        if (null != tempLocationTitle && tempLocationTitle.length() > 20) {
            tempLocationTitle = tempLocationTitle.substring(0, 17) + "...";
        }
        ((TextView) overLayoutView
                .findViewById(R.id.baidu_overlay_view_text_view_title)).setText(tempLocationTitle);
        // The bubble is anchored at the same point as the map centre, with no vertical offset.
        InfoWindow mInfoWindow = new InfoWindow(overLayoutView, latLng, 0);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; this method always returns true, so every selection
        // counts as handled here.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.map_view_baidu:
                // The menu item only shows or hides the layout holding the external-app buttons.
                if (mLayoutMap.getVisibility() == View.VISIBLE) {
                    mLayoutMap.setVisibility(View.GONE);
                } else {
                    mLayoutMap.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu, and with it the toggle item, is inflated only when at least one external map
        // app was found.
        if (mIsBadiuAvilible || mIsGaoDeAvilible) {
            getSupportMenuInflater().inflate(R.menu.map_view_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view's own destroy runs after the activity's.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the map view so its rendering restarts with the activity.
        mMapView.onResume();
        if (mIsFristIn) {
        	UMengUtil.sendActivityMapView(this, mLocationTitle);
        	mIsFristIn = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause to the map view so it stops rendering while the activity is paused.
        mMapView.onPause();
    }

}
