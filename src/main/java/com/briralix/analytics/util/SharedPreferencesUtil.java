package com.briralix.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics state kept between runs (session id, user id, last location, session times), in
 * the preferences file named Constants.PREF_NAME.
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil sInstance;

    private final SharedPreferences mPrefs;

    private SharedPreferencesUtil(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil(context);
        }
        return sInstance;
    }

    /** The stored string, or null when there is none. */
    public String getString(String key) {
        return mPrefs.getString(key, null);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }

    /** The stored number, or 0 when there is none. */
    public long getLong(String key) {
        return mPrefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).commit();
    }

    /** The stored number, or 0 when there is none. */
    public float getFloat(String key) {
        return mPrefs.getFloat(key, 0f);
    }

    public void putFloat(String key, float value) {
        mPrefs.edit().putFloat(key, value).commit();
    }

    public boolean contains(String key) {
        return mPrefs.contains(key);
    }
}
