/*
 * Wraps android.util.Log under Constants.TAG and writes a message only while the static flag set
 * through setDebug is true; otherwise each call does nothing.
 */
package com.briralix.analytics.util;

import android.util.Log;

/**
 * The analytics library's log. It stays silent until AeAgent.openAELog turns it on.
 */
public class Logger {

    /**
     * Static, so one setting covers every caller in the process; it starts false, so nothing is
     * logged until setDebug(true).
     */
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(Constants.TAG, msg);
        }
    }

    public static void w(String msg) {
        if (sDebug) {
            Log.w(Constants.TAG, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (sDebug) {
            Log.w(Constants.TAG, msg, tr);
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e(Constants.TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sDebug) {
            Log.e(Constants.TAG, msg, tr);
        }
    }
}
