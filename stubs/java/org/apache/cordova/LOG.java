// Stand-in for Apache Cordova 3.x (org.apache.cordova.LOG): log lines go to Android's Log.
package org.apache.cordova;

import android.util.Log;

public class LOG {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
