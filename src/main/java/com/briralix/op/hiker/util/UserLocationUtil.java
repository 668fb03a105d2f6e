/*
 * Persists the user's chosen location id in a private SharedPreferences file and reads it back,
 * falling back to the database's GPS area when none is stored.
 */
package com.briralix.op.hiker.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.briralix.op.hiker.database.ActivityAreaDaoImpl;
import com.briralix.op.hiker.model.ActivityAreaStatistics;

public class UserLocationUtil {

	public final static String SP_KEY_LOCATION_ID = "com.briralix.op.hiker.key.locationid";
	public final static String SP_NAME_LOCATION = "com.briralix.op.hiker.sp.name.location";


	/**
	 * Returns the saved location id, falling back to the GPS area, or -1.
	 * @param context
	 */
	public static long getLoactionId(Context context) {
		long mLocationId;
		mLocationId = context
				.getSharedPreferences(SP_NAME_LOCATION, Context.MODE_PRIVATE)
				.getLong(SP_KEY_LOCATION_ID, -2);
		if (mLocationId == -2) {
			// nothing saved yet, use the GPS area
			ActivityAreaStatistics mActivityAreaGPS = ActivityAreaDaoImpl.getInstance().findGPSArea();
			if (mActivityAreaGPS != null) {
				// toInt turns a null id, or one beyond the int range, into -1.
				mLocationId = StrUtils.toInt(mActivityAreaGPS.getId(), -1);
			} else {
				mLocationId = -1;
			}
		}
		return mLocationId;
	}

	public static void saveLocationId(Context context, long locationId) {
		SharedPreferences sp;
		sp = context.getSharedPreferences(SP_NAME_LOCATION,
				Context.MODE_PRIVATE);
		// commit writes synchronously; its success result is ignored.
		sp.edit().putLong(SP_KEY_LOCATION_ID, locationId).commit();
	}
}
