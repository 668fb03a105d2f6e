// Stand-in for the AugCloud shared library (com.augcloud.mobile.sharedlib.LocationWatcher): hears
// a location fix from Sharedlib.
package com.augcloud.mobile.sharedlib;

import android.location.Location;

public interface LocationWatcher {

    void onLocationReceived(Location location);
}
