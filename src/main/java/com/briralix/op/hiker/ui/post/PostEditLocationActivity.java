/*
 * Lets the user pick a place for one photo. The photo arrives in the intent and goes back as the
 * activity result. A map-centre pin drives reverse geocoding, which fills the list with nearby
 * places and records the current city. A typed keyword instead runs a paged in-city place search,
 * and its results share that list. Tapping a list entry, removing the location, or returning from
 * the add-location screen each writes the photo back with RESULT_OK and finishes.
 */
package com.briralix.op.hiker.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.manager.LocationManager;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.post.adapter.PostEditLocationsAdapter;
import com.briralix.op.hiker.ui.post.model.PostEditLocationModel;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ViewUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PostEditLocationActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener{
	
    /**
     * Serves as the extra key both for the photo read in onCreate and for the photo put into every
     * result intent this activity sets.
     */
    public static final String KEY_POST_IMAGES_INFO = "com.briralix.op.hiker.post.edit.location.images.info";
    /**
     * Request code for the add-location screen; onActivityResult handles only this code.
     */
    private static final int REQUEST_TYPE_ADD_LOCATION = 1;
    private static final int DEFAULT_ZOOM = 14;
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private GeoCoder mGeoCoder;
	/**
	 * Created lazily on the first reverse geocode and reused afterwards, with only its location
	 * replaced on each call.
	 */
	private ReverseGeoCodeOption mReverseGeoCodeOption;
	private PoiSearch mPoiSearch;
	
	private RelativeLayout mLayoutAdd;
	private PullToRefreshListView mListViewLocations;
	private PostEditLocationsAdapter mAdapterLocations;
	private EditText mEditTextSearch;
	private ImageView mImageViewClear;
	private ImageView mImageViewMoveBack;
	private TextView mTextViewLocationName; 
	private RelativeLayout mLayoutMap;
	private String mKeyWord;
	
	private List<PostEditLocationModel> mListLocations;
	/**
	 * Set only by a reverse-geocode result with a non-empty city, and passed as the city for
	 * keyword searches.
	 */
	private String mCurrentCity;
	/**
	 * Pin that follows the map centre; its position is what gets reverse geocoded. It stays null
	 * when neither the photo nor the device has a location.
	 */
	private Marker mMarkerSelected;
	/**
	 * Marks the device position. Whenever it is non-null, mMarkerSelected is also non-null,
	 * because both initLocation branches add the selected marker first.
	 */
	private Marker mMarkerCurrent;
	private boolean mIsPhotoGps = false;
	private TravelogImageSelectPhoto mPhoto;
	/**
	 * Next page to request from the place search. It is reset to 1 on a new keyword or a city
	 * change and advanced only in onGetPoiResult.
	 */
	private int mCurrentPage = 1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_edit_location);
        
        Intent intent = getIntent();
        if(intent == null) {
        	finish();
        }
        
        // The photo is edited in place by every exit path and then returned under the same key.
        mPhoto = intent.getParcelableExtra(KEY_POST_IMAGES_INFO);
        if(mPhoto == null) {
        	finish();
        }
        
        setTitle(getString(R.string.post_edit_location_title));    
        init();
        initLocation();
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.post_create_menu, menu);
        // Reuses the menu's finish item, retitled, as the remove-location action.
        MenuItem item = menu.findItem(R.id.post_create_finish);
        item.setTitle(getString(R.string.post_edit_location_remove_location));
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.post_create_finish:
            // Removing a location clears both text fields and sets both coordinates to 0.
            // initLocation treats a 0 coordinate as no location.
            mPhoto.setLocation("");
            mPhoto.setAddress("");
            mPhoto.setLat(0);
            mPhoto.setLng(0);
            Intent intent = new Intent();
            intent.putExtra(KEY_POST_IMAGES_INFO, mPhoto);
            setResult(RESULT_OK, intent);
            finish();
            result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	protected void init() {
		mMapView = (MapView) findViewById(R.id.post_edit_location_map);
		mLayoutAdd = (RelativeLayout) findViewById(R.id.post_edit_location_layout_add);
		mListViewLocations = (PullToRefreshListView) findViewById(R.id.post_edit_location_listview_locations);
		mEditTextSearch = (EditText) findViewById(R.id.post_edit_location_edittext_search);
		mImageViewClear = (ImageView) findViewById(R.id.post_edit_location_imageview_delete);
		mImageViewMoveBack = (ImageView) findViewById(R.id.post_edit_location_imageview_back);
		mTextViewLocationName = (TextView) findViewById(R.id.post_edit_location_textview_location);
		mLayoutMap = (RelativeLayout) findViewById(R.id.post_edit_location_location_map);
		
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();
		mGeoCoder = GeoCoder.newInstance();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mLayoutAdd.setOnClickListener(this);
		// Reverse-geocode results replace the whole list with the places near the pin. A null
		// result or a null POI list leaves the list as it was.
		mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            	if(result == null || result.getAddressDetail() == null) {
            		return;
            	}
            	String city = result.getAddressDetail().city;
            	// A new non-empty city restarts paging, so a later search in that city asks for
            	// page 1 again.
            	if((!StrUtils.isEmpty(city)) && (!city.equals(mCurrentCity))) {
            		mCurrentCity = city;
            		mCurrentPage = 1;
            	}
            	List<PoiInfo> list = result.getPoiList();
            	PostEditLocationModel model = null;
            	if(list != null) {
	            	mListLocations.clear();
	            	for(PoiInfo info:list) {
	            		model = getLocationModel(info);
	            		mListLocations.add(model);
	            	}
	            	mAdapterLocations.notifyDataSetChanged();
            	}
            }
            
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
        });
		
		// The list must exist before initLocation runs, because initLocation triggers the first
		// reverse geocode, whose callback clears and fills this list.
		mListLocations = new ArrayList<PostEditLocationModel>();
		mAdapterLocations = new PostEditLocationsAdapter(this, mListLocations);
        mListViewLocations.setAdapter(mAdapterLocations);
        mListViewLocations.setShowIndicator(false);
        // Pull-up loading stays off until onGetPoiResult finds that more pages exist.
        mListViewLocations.setMode(PullToRefreshBase.Mode.DISABLED);
        
        initAction();
	}

	private void initAction() {
		mImageViewClear.setOnClickListener(this);
		mImageViewMoveBack.setOnClickListener(this);
		
		mEditTextSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key-down event, so one Enter press starts one search and not a
				// second one on key-up.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			        ViewUtil.hideKeyBoard(PostEditLocationActivity.this);
			        mKeyWord = mEditTextSearch.getText().toString().trim();
			        mCurrentPage = 1;
			        doSearchAction();
				}
				// Returns false so the key event still reaches the EditText's normal handling.
				return false;
			}
		});
		
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any text hides the map and shows the clear button. An empty field shows the map
				// again and hides the button.
				String key = mEditTextSearch.getText().toString();
				if(StrUtils.isEmpty(key)) {
					mImageViewClear.setVisibility(View.GONE);
					mLayoutMap.setVisibility(View.VISIBLE);
				} else {
					mImageViewClear.setVisibility(View.VISIBLE);
					mLayoutMap.setVisibility(View.GONE);
				}
			}
		});
		
		mListViewLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include the pull-to-refresh header views, so the header count is
				// subtracted. Positions outside the data, such as a header, are ignored.
				int headerCount = mListViewLocations.getRefreshableView().getHeaderViewsCount();
                if (position - headerCount < 0 || position - headerCount >= mListLocations.size()) {
                    return;
                }
                PostEditLocationModel model = mListLocations.get(position - headerCount);
                // The model's location field holds the place's street address and its name holds
                // the place name. They become the photo's address and location respectively.
                mPhoto.setAddress(model.getLocation());
                mPhoto.setLocation(model.getName());
                mPhoto.setLat(model.getLat());
                mPhoto.setLng(model.getLng());
                
                Intent intent = new Intent();
                intent.putExtra(KEY_POST_IMAGES_INFO, mPhoto);
                setResult(RESULT_OK, intent);
                finish();
			}
		});
		
		mListViewLocations.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests mCurrentPage, which onGetPoiResult has already advanced to the
				// next unread page.
				doSearchAction();
			}
			
		});
	}
	
	/**
	 * Does nothing while the keyword is empty. The progress dialog appears only for a first page;
	 * later pages rely on the list's own pull-up indicator.
	 */
	private void doSearchAction() {
		if(!StrUtils.isEmpty(mKeyWord)) {
			if(mCurrentPage == 1) {
		        startProgressDialog("", false, false);
			}
	        PoiCitySearchOption option = new PoiCitySearchOption();
	        option.keyword(mKeyWord);
	        option.city(mCurrentCity);
	        option.pageNum(mCurrentPage);
	        mPoiSearch.searchInCity(option);
	        
	        // Hides the map for every search, including one started from Enter while the text
	        // watcher has already hidden it.
	        mLayoutMap.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Centres the map and adds the markers, then asks for nearby places. The photo's coordinates
	 * take priority over the device location.
	 */
	private void initLocation(){
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {   
				resetIconLocation(mapStatus); 
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Moving the pin on every status event keeps it at the map centre, but the reverse
				// geocode runs only when a move finishes.
				resetIconLocation(mapStatus);
				updateLocationList();
			}
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
				resetIconLocation(mapStatus);
			}
		});
		
		if(StrUtils.isEmpty(mPhoto.getAddress())) {
			mTextViewLocationName.setVisibility(View.GONE);
		} else {
			mTextViewLocationName.setVisibility(View.VISIBLE);
			mTextViewLocationName.setText(mPhoto.getAddress());
		}
		
		// Both coordinates must be non-zero to count as a photo location. For example, a photo
		// with lat 30.5 and lng 0 falls through to the device-location branch.
		if((mPhoto.getLat() != 0) && (mPhoto.getLng() != 0)) {
			mIsPhotoGps = true;
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
	                new LatLng(mPhoto.getLat(), mPhoto.getLng()), DEFAULT_ZOOM);
	        mBaiduMap.setMapStatus(mapStatusUpdate);
	        // 定义Maker坐标点
	        LatLng point = new LatLng(mPhoto.getLat(), mPhoto.getLng());
	        // 构建Marker图标 
	        BitmapDescriptor bitmap = BitmapDescriptorFactory
	                .fromResource(R.drawable.icon_location_piclocation_90x98);
	        // 构建MarkerOption，用于在地图上添加Marker
	        MarkerOptions optionSelected = new MarkerOptions()
	                .position(point)
	                .icon(bitmap);
			
			// 增加选中的Marker
	        mMarkerSelected = (Marker) mBaiduMap.addOverlay(optionSelected);
	        
			// The device position, when known, gets its own marker; the selected marker stays on
			// the photo.
			double[] geo = LocationManager.getLatLng();
			if(geo != null) {
				LatLng latLng = new LatLng(geo[0], geo[1]);
				BitmapDescriptor bitmap2 = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_location_mylocation_64x64);

				MarkerOptions optionCurrent = new MarkerOptions()
						.position(latLng).icon(bitmap2);
				mMarkerCurrent = (Marker) mBaiduMap.addOverlay(optionCurrent);
			}
		} else {
			mIsPhotoGps = false;
			// Without photo coordinates, the selected and current markers both start at the device
			// position. If that is unknown too, no marker is added and the map keeps its default
			// view.
			double[] geo = LocationManager.getLatLng();
			if(geo != null) {
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
		                new LatLng(geo[0], geo[1]), DEFAULT_ZOOM);
		        mBaiduMap.setMapStatus(mapStatusUpdate);
		        // 定义Maker坐标点
		        LatLng latLng = new LatLng(geo[0], geo[1]);
		        // 构建Marker图标 
		        BitmapDescriptor bitmapPic = BitmapDescriptorFactory
		                .fromResource(R.drawable.icon_location_piclocation_90x98);
		        // 构建MarkerOption，用于在地图上添加Marker
		        MarkerOptions optionSelected = new MarkerOptions()
		                .position(latLng)
		                .icon(bitmapPic);
				
				// 增加选中的Marker
		        mMarkerSelected = (Marker) mBaiduMap.addOverlay(optionSelected);
		        
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_location_mylocation_64x64);

				MarkerOptions optionCurrent = new MarkerOptions()
						.position(latLng).icon(bitmap);
				mMarkerCurrent = (Marker) mBaiduMap.addOverlay(optionCurrent);
			}
		}
		
		// Fills the list for the starting position. It has no effect when no selected marker was
		// added.
		updateLocationList();
	}
	
	/**
	 * Reads the map's own current status rather than the passed one, and moves the pin to its
	 * target, the map centre.
	 */
	private void resetIconLocation(MapStatus mapStatus) {
    	MapStatus ms = mBaiduMap.getMapStatus();
    	if(mMarkerSelected != null) {
    		mMarkerSelected.setPosition(ms.target);
    	}
    }
	
	/**
	 * Results arrive asynchronously in the geocoder listener registered in init.
	 */
	private void updateLocationList(){
		if(mMarkerSelected != null) {
			LatLng pos = mMarkerSelected.getPosition();
			if(mReverseGeoCodeOption == null) {
				mReverseGeoCodeOption = new ReverseGeoCodeOption();
			}
			mReverseGeoCodeOption.location(pos);
			mGeoCoder.reverseGeoCode(mReverseGeoCodeOption);
		}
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
        mPoiSearch.destroy();
        mGeoCoder.destroy();
        mMapView.onDestroy();
        mMapView = null;
    }
	
	@Override
	protected void refreshData() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_edit_location_imageview_delete:
			// Clearing the text also fires the text watcher, which sets the same visibility.
			mEditTextSearch.setText("");
			mImageViewClear.setVisibility(View.GONE);
			mLayoutMap.setVisibility(View.VISIBLE);
			break;
		case R.id.post_edit_location_imageview_back:
			// no current-location marker when the device location is unknown
			if (mMarkerCurrent == null) {
				break;
			}
			LatLng latLng = mMarkerCurrent.getPosition();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
	                latLng, DEFAULT_ZOOM);
	        mBaiduMap.animateMapStatus(mapStatusUpdate);
	        // Moves the pin at once while the map animates. The status-change callbacks then keep
	        // it centred and reverse geocode the new spot.
	        mMarkerSelected.setPosition(latLng);
			break;
		case R.id.post_edit_location_layout_add:
			Intent intent = new Intent(PostEditLocationActivity.this, PostEditAddLocationActivity.class);
			// The add-location screen takes the photo under its own key but returns it under
			// KEY_POST_IMAGES_INFO, which is the key read below.
			intent.putExtra("com.briralix.op.hiker.post.edit.add.location.images.info", mPhoto);
			startActivityForResult(intent, REQUEST_TYPE_ADD_LOCATION);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == REQUEST_TYPE_ADD_LOCATION) && (resultCode == RESULT_OK)) {
            if (data != null) {
                // The photo edited by the add-location screen replaces this one and is passed
                // straight through as this activity's result.
                mPhoto = data.getParcelableExtra(KEY_POST_IMAGES_INFO);
                Intent intent = new Intent();
                intent.putExtra(KEY_POST_IMAGES_INFO, mPhoto);
                setResult(RESULT_OK, intent);
            }
            // Finishes after any successful add, even when no data came back. In that case no
            // result is set here.
            finish();
        } 
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Dismisses the dialog even for later pages, where doSearchAction did not show it.
		dismissProgressDialog();
		// Only a first page replaces the list; later pages append to it.
		if(mCurrentPage == 1) {
			mListLocations.clear();
		} 
		List<PoiInfo> list = result.getAllPoi();
		PostEditLocationModel model = null;
		if(list != null) {
	        for(PoiInfo info:list) {
	        	model = getLocationModel(info);
	        	mListLocations.add(model);
	        }
		}
		// For example, with 3 pages in total: after page 1 the counter becomes 2 and pull-up is
		// enabled. After page 2 it becomes 3. After page 3, 3 < 3 fails and pull-up is disabled.
		if(mCurrentPage < result.getTotalPageNum()) {
			mCurrentPage ++;
	        mListViewLocations.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			mListViewLocations.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		mAdapterLocations.notifyDataSetChanged();
		// Ends any pull-up indicator started by onPullUpToRefresh.
		mListViewLocations.onRefreshComplete();
	}
	
	/**
	 * Both name and address in the model get the place name, while location gets the place's
	 * street address. The item click reads name and location.
	 */
	private PostEditLocationModel getLocationModel(PoiInfo info) {
		PostEditLocationModel model = new PostEditLocationModel();
		model.setName(info.name);
		model.setAddress(info.name);
		model.setLat(info.location.latitude);
		model.setLng(info.location.longitude);
		model.setLocation(info.address);
		return model;
	}
}
