/*
 * Lets the user pick and name a location for one photo on a Baidu map, then hands the updated
 * photo back to the caller as the activity result. onCreate reads the photo from the intent extra
 * and finishes at once if it is absent. It then calls init, which binds the views and obtains
 * mBaiduMap, and after that initLocation, which centres the map and creates both markers. A
 * map-status listener keeps the selected marker pinned to the map centre while the map moves. On
 * the finish menu item, that centre position and the typed name are written into the photo and
 * returned.
 */
package com.briralix.op.hiker.ui.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.manager.LocationManager;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * This class is used for the new activity of picture location
 * 
 */
public class PostEditAddLocationActivity extends BaseActivity {

    /**
     * Intent extra key the caller uses to pass the photo in; the result goes back under a
     * different literal key in onOptionsItemSelected.
     */
    public static final String KEY_POST_IMAGES_INFO = "com.briralix.op.hiker.post.edit.add.location.images.info";

    /**
     * Zoom level used for the initial camera and for the jump back to the device location.
     */
    private static final int DEFAULT_ZOOM = 14;

    private MapView mMapView;

    private EditText mEditTextName;

    private EditText mEditTextAddress;

    private ImageView mImageViewMoveBack;

    private TextView mTextViewAddress;

    /**
     * Photo received from the caller; it is changed in place with the chosen coordinates and name
     * and then returned as the result extra.
     */
    private TravelogImageSelectPhoto mPhoto;

    /**
     * Marker at the device position reported by LocationManager; it stays fixed and is the target
     * of the back button.
     */
    private Marker mMarkerCurrent;

    /**
     * Marker for the chosen point; the map-status listener keeps it at the map centre, so its
     * position is what gets saved.
     */
    private Marker mMarkerSelected;

    private BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_edit_add_location);
        Intent intent = getIntent();
        // Finishing here skips init, so mMapView stays null; onDestroy checks for that.
        if (intent == null) {
            finish();
            return;
        }
        mPhoto = intent.getParcelableExtra(KEY_POST_IMAGES_INFO);
        if (mPhoto == null) {
            finish();
            return;
        }
        setTitle(getString(R.string.post_edit_add_location_title));
        init();
        initLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.post_create_menu, menu);
        MenuItem item = menu.findItem(R.id.post_create_finish);
        item.setTitle(getString(R.string.common_finish));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.post_create_finish:
                // The name is trimmed, so input made only of spaces counts as empty and blocks
                // finishing.
                String nameLocation = mEditTextName.getText().toString().trim();
                if (!StrUtils.isEmpty(nameLocation)) {
                    // This equals the current map centre, because resetIconLocation moves this
                    // marker to the map target on every status change.
                    LatLng location = mMarkerSelected.getPosition();
                    Intent intent = new Intent();
                    mPhoto.setLat(location.latitude);
                    mPhoto.setLng(location.longitude);
                    mPhoto.setLocation(nameLocation);
                    intent.putExtra("com.briralix.op.hiker.post.edit.location.images.info", mPhoto);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // With no name entered, the activity stays open and only shows a toast asking
                    // for a location name.
                    ToastUtil.showShortToast("请输入的位置名称");
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Must run before initLocation, which relies on mBaiduMap being assigned here.
     */
    protected void init() {
        mMapView = (MapView) findViewById(R.id.post_edit_add_location_mapview);

        mEditTextName = (EditText) findViewById(R.id.post_edit_add_location_head_edittext_name);

        mEditTextAddress = (EditText) findViewById(R.id.post_edit_add_location_head_edittext_address);

        mImageViewMoveBack = (ImageView) findViewById(R.id.post_edit_add_location_imageview_back);

        mTextViewAddress = (TextView) findViewById(R.id.post_edit_add_location_textview_location);

        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();

        mImageViewMoveBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates back to the device marker at DEFAULT_ZOOM; the animation fires status
                // callbacks, which keep the selected marker on the map centre.
                LatLng latLng = mMarkerCurrent.getPosition();
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng,
                        DEFAULT_ZOOM);
                mBaiduMap.animateMapStatus(mapStatusUpdate);
                mMarkerSelected.setPosition(latLng);
            }
        });
    }

    /**
     * Registers the status listener before any marker exists, which is why resetIconLocation
     * tolerates a null mMarkerSelected.
     */
    private void initLocation() {
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
                resetIconLocation(arg0);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                resetIconLocation(arg0);
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
                resetIconLocation(arg0);
            }

        });
        // The address line is hidden when the photo carries no address.
        if (StrUtils.isEmpty(mPhoto.getAddress())) {
            mTextViewAddress.setVisibility(View.GONE);
        } else {
            mTextViewAddress.setVisibility(View.VISIBLE);
            mTextViewAddress.setText(mPhoto.getAddress());
        }
        // A zero in either coordinate counts as unset: for example lat 30.5 and lng 0 falls to the
        // else branch and centres on the device location.
        if (mPhoto.getLat() != 0 && mPhoto.getLng() != 0) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
                    mPhoto.getLat(), mPhoto.getLng()), DEFAULT_ZOOM);
            mBaiduMap.setMapStatus(mapStatusUpdate);
            LatLng point = new LatLng(mPhoto.getLat(), mPhoto.getLng());
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_location_piclocation_90x98);
            OverlayOptions optionSelected = new MarkerOptions().position(point).icon(bitmap);
            mMarkerSelected = (Marker) (mBaiduMap.addOverlay(optionSelected));
            
            // Element 0 of the array is used as latitude and element 1 as longitude.
            double[] currentPoint = LocationManager.getLatLng();
            LatLng pointCurrent = new LatLng(currentPoint[0] ,currentPoint[1]);
            BitmapDescriptor bitmapCurrent = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_location_mylocation_64x64);
            OverlayOptions optionCurrent = new MarkerOptions().position(pointCurrent).icon(bitmapCurrent);
            mMarkerCurrent = (Marker) (mBaiduMap.addOverlay(optionCurrent));
        }else{
            // Without stored coordinates, both markers start on the device position, so the chosen
            // point defaults to where the device is.
            double[] currentPoint = LocationManager.getLatLng();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
                    currentPoint[0],currentPoint[1]), DEFAULT_ZOOM);
            mBaiduMap.setMapStatus(mapStatusUpdate);
            LatLng pointCurrent = new LatLng(currentPoint[0], currentPoint[1]);
            BitmapDescriptor bitmapSelected = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_piclocation_90x98);
            OverlayOptions optionSelected = new MarkerOptions().position(pointCurrent).icon(bitmapSelected);
            mMarkerSelected = (Marker) (mBaiduMap.addOverlay(optionSelected) );
            
            BitmapDescriptor bitmapCurrent = BitmapDescriptorFactory.fromResource(R.drawable.icon_location_mylocation_64x64);
            OverlayOptions optionCurrent = new MarkerOptions().position(pointCurrent).icon(bitmapCurrent);
            mMarkerCurrent = (Marker) (mBaiduMap.addOverlay(optionCurrent) );
        }
    }

    /**
     * Reads the target from the map's own current status rather than from the callback argument.
     */
    private void resetIconLocation(MapStatus mapView) {
        MapStatus mapStatus = mBaiduMap.getMapStatus();
        // Guards against status callbacks that arrive before initLocation has created the marker.
        if(mMarkerSelected != null){
            mMarkerSelected.setPosition(mapStatus.target);
        }
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished before init ran, because the intent or photo was missing.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = null;
    }
}
