// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): a location is a device,
// so the fix comes from settings, with no network: the system properties hiker.location.lat and
// hiker.location.lng (degrees), and, when the option asks for an address, hiker.location.province,
// hiker.location.city and hiker.location.district; hiker.location.accuracy gives the radius in
// metres (0, unknown, by default). They are read when the fix is made. start() and
// requestLocation() each ask for one fix, which reaches the registered listeners on the main
// thread; without lat and lng set there is no fix, and nothing is delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private boolean mPending;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
        requestLocation();
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Asks for one fix; a fix already asked for and not yet delivered answers this call too. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        if (!mPending) {
            mPending = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPending = false;
                    if (mStarted) {
                        deliver();
                    }
                }
            });
        }
        return 0;
    }

    public void stop() {
        mStarted = false;
    }

    private void deliver() {
        BDLocation location = makeLocation(mOption.mNeedAddress);
        if (location == null) {
            Log.i(TAG, "no fix: hiker.location.lat and hiker.location.lng are not set");
            return;
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }

    static BDLocation makeLocation(boolean withAddress) {
        String lat = System.getProperty("hiker.location.lat");
        String lng = System.getProperty("hiker.location.lng");
        if (lat == null || lng == null) {
            return null;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        float radius = Float.parseFloat(System.getProperty("hiker.location.accuracy", "0"));
        return new BDLocation(time, BDLocation.TypeNetWorkLocation, Double.parseDouble(lat),
                Double.parseDouble(lng), radius,
                withAddress ? System.getProperty("hiker.location.province") : null,
                withAddress ? System.getProperty("hiker.location.city") : null,
                withAddress ? System.getProperty("hiker.location.district") : null);
    }
}
