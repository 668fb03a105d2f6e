// Stand-in for the AugCloud shared library (com.augcloud.mobile.sharedlib.Sharedlib): the
// analytics helper's properties and device location. A property NAME is the system property
// hiker.sharedlib.NAME ("" when unset; e.g. hiker.sharedlib.AEDomain points the analytics log
// server at this machine). A location is a device, so getRealLocation answers from the settings
// hiker.location.lat, hiker.location.lng (degrees) and hiker.location.accuracy (metres, 0 when
// unset), on the main thread; without lat and lng there is no fix and nothing is delivered.
package com.augcloud.mobile.sharedlib;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

public class Sharedlib {

    private static Sharedlib sInstance;

    private Sharedlib() {
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new Sharedlib();
        }
    }

    /** The instance made by init (made here if init has not run). */
    public static synchronized Sharedlib getInstance() {
        if (sInstance == null) {
            sInstance = new Sharedlib();
        }
        return sInstance;
    }

    public String getProperty(String name) {
        return System.getProperty("hiker.sharedlib." + name, "");
    }

    public void getRealLocation(final LocationWatcher watcher) {
        final String lat = System.getProperty("hiker.location.lat");
        final String lng = System.getProperty("hiker.location.lng");
        if (watcher == null || lat == null || lng == null) {
            return;
        }
        final Location location = new Location("settings");
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
        location.setAccuracy(Float.parseFloat(System.getProperty("hiker.location.accuracy", "0")));
        location.setTime(System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                watcher.onLocationReceived(location);
            }
        });
    }
}
