/*
 * Wraps a Baidu LocationClient in a singleton that turns one-shot position fixes into app Location
 * objects. init must run first: it configures the client once, and requestLocation does nothing
 * before it. requestLocation registers a listener, starts the client and asks for a fix.
 * CustomLocationListener then saves the raw coordinates to SharedPreferences, converts GPS and
 * network fixes by resolving province, city and district names through HikingDBHelper, notifies
 * every registered listener and stops the client. Listeners stay registered until
 * removeLocationListener is called.
 */
package com.briralix.op.hiker.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.staticdb.HikingDBHelper;
import com.briralix.op.hiker.model.CityInfo;
import com.briralix.op.hiker.model.Location;
import com.briralix.op.hiker.util.StrUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {
	private static final String LOG_TAG = LocationManager.class.getSimpleName();

	private static LocationManager mInstance;

	private LocationClient mLocationClient;

	/**
	 * Stops init from running twice, and gates requestLocation and stop.
	 */
	private boolean mIsInit = false;

	private Context mContext;

	private CustomLocationListener mMyLocationListener;

	private List<LocationListener> mListenerList;

	private final static String SP_KEY_LNG = "com.briralix.op.hiker.location.manager.lng";

	private final static String SP_KEY_LAT = "com.briralix.op.hiker.location.manager.lat";

	private final static String SP_NAME = "com.briralix.op.hiker.location.manager.lng.lat";

	public interface LocationListener {
		public void onReceiveLocation(Location aLocation);
	}

	private LocationManager() {
		mIsInit = false;
		mListenerList = new ArrayList<LocationListener>();
	}

	public static LocationManager getInstance() {
		if (null == mInstance) {
			mInstance = new LocationManager();
		}
		return mInstance;
	}

	public void init(Context aContext) {
		if (!mIsInit) {
			// An Activity is swapped for its application context, so the long-lived singleton does
			// not keep the Activity.
			if (aContext instanceof Activity) {
				mContext = aContext.getApplicationContext();
			} else {
				mContext = aContext;
			}

			mLocationClient = new LocationClient(mContext);
			mMyLocationListener = new CustomLocationListener();
			mLocationClient.registerLocationListener(mMyLocationListener);

			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setNeedDeviceDirect(false);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);

			mIsInit = true;
		}
	}

	/**
	 * The values are stored as strings, and getLatLng parses them back with Double.valueOf.
	 */
	public final static void saveLatLng(double aLat, double aLng) {
		SharedPreferences sp = HiKingApp.getContext().getSharedPreferences(
				SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(SP_KEY_LNG, String.valueOf(aLng))
				.putString(SP_KEY_LAT, String.valueOf(aLat)).commit();
	}

	/**
	 * Returns {latitude, longitude}; before any save, both parse from the "0" defaults to 0.0.
	 */
	public final static double[] getLatLng() {
		double[] result = new double[2];
		SharedPreferences sp = HiKingApp.getContext().getSharedPreferences(
				SP_NAME, Context.MODE_PRIVATE);
		double lat = Double.valueOf(sp.getString(SP_KEY_LAT, "0"));
		double lng = Double.valueOf(sp.getString(SP_KEY_LNG, "0"));
		result[0] = lat;
		result[1] = lng;
		return result;
	}

	public void addLocationListener(LocationListener aListener) {
		if (aListener != null)
			mListenerList.add(aListener);
	}

	public void removeLocationListener(LocationListener aListener) {
		if (aListener != null)
			mListenerList.remove(aListener);
	}

	/**
	 * Before init nothing happens, and the listener is not added either.
	 */
	public void requestLocation(LocationListener aLocationListener) {
		if (mIsInit) {
			addLocationListener(aLocationListener);
			mLocationClient.start();
			// A fix is requested only if start has left the client running.
			if (mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			}
		}
	}

	public void stop() {
		if (mIsInit) {
			mLocationClient.stop();
		}
	}

	/**
	 * Returns null for a null input; address parts with empty names are skipped, and their fields
	 * stay unset.
	 */
	private Location parseLocation(BDLocation aLocation) {
		Location location = null;
		if (null != aLocation) {
			location = new Location();
			// FIXME: Temporarily setting, the surplus value will be set later.
			location.setLatitude(aLocation.getLatitude());
			location.setLongitude(aLocation.getLongitude());
			location.setStreet(aLocation.getStreet());
			location.setStreetNumber(aLocation.getStreetNumber());

			CityInfo provinceInfo = null;
			CityInfo cityInfo = null;
			// Set Province
			if (!StrUtils.isEmpty(aLocation.getProvince())) {
				provinceInfo = HikingDBHelper.getInstance(mContext)
						.queryByCityName(aLocation.getProvince());
				location.setProvince(provinceInfo);
			}
			// Set City
			if (!StrUtils.isEmpty(aLocation.getCity())) {
				// The city lookup is scoped by the province id when a province was found, and by
				// name alone otherwise.
				if (provinceInfo != null) {
					// The case of Beijing or Shanghai
					if (aLocation.getCity().equals(aLocation.getProvince())) {
						cityInfo = new CityInfo();
						provinceInfo.copyTo(cityInfo);
					} else {
						cityInfo = HikingDBHelper.getInstance(mContext)
								.queryByCityName(provinceInfo.getCityId(),
										aLocation.getCity());
					}
				} else {
					cityInfo = HikingDBHelper.getInstance(mContext)
							.queryByCityName(aLocation.getCity());
				}
				location.setCity(cityInfo);
			}
			// Set District
			if (!StrUtils.isEmpty(aLocation.getDistrict())) {
				CityInfo districtInfo;
				// The district lookup uses the narrowest area found: the city id first, then the
				// province id, then the name alone.
				if (cityInfo != null) {
					districtInfo = HikingDBHelper.getInstance(mContext)
							.queryByCityName(cityInfo.getCityId(),
									aLocation.getDistrict());
				} else if (provinceInfo != null) {
					districtInfo = HikingDBHelper.getInstance(mContext)
							.queryByCityName(provinceInfo.getCityId(),
									aLocation.getDistrict());
				} else {
					districtInfo = HikingDBHelper.getInstance(mContext)
							.queryByCityName(aLocation.getDistrict());
				}
				location.setDistrict(districtInfo);
			}
		}

		return location;
	}

	/**
	 * Each callback logs the fix, saves its coordinates, notifies listeners for GPS and network
	 * fixes only, and then stops the client.
	 */
	public class CustomLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Receive Location
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");

			// save lat and lng
			LocationManager.saveLatLng(location.getLatitude(),
					location.getLongitude());

			// The coordinates above were saved for every location type, including types that
			// notify no listener.
			sb.append(location.getRadius());
			// Only GPS and network results produce a Location; any other type is just logged, and
			// stop() still runs.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append(location.getDirection());

				// parseLocation returns non-null here, because location was already dereferenced
				// above and so is not null.
				triggerListener(parseLocation(location));
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());

				sb.append("\noperationers : ");
				sb.append(location.getOperators());

				sb.append("\nProvince : ");
				sb.append(location.getProvince());

				sb.append("\nCityCode : ");
				sb.append(location.getCityCode());

				sb.append("\nCity : ");
				sb.append(location.getCity());

				sb.append("\nDistrict : ");
				sb.append(location.getDistrict());

				sb.append("\nStreet : ");
				sb.append(location.getStreet());

				Location localLocation = parseLocation(location);
				if (localLocation != null) {
					Log.i(LOG_TAG, "localLocation:" + localLocation.toString());
					triggerListener(localLocation);
				}
			}
			Log.i(LOG_TAG, sb.toString());
			// Stopping after every callback makes each requestLocation yield a single fix; another
			// fix needs another requestLocation.
			stop();
		}
	}

	private void triggerListener(Location aLocation) {
		// Walking backwards lets a listener remove itself during its callback: with [a, b, c], c
		// runs first, and if it removes itself, b is still at index 1 next.
		int count = mListenerList.size();
		for (int i = count - 1; i >= 0; i--) {
			LocationListener l = mListenerList.get(i);
			l.onReceiveLocation(aLocation);
		}
	}
}
