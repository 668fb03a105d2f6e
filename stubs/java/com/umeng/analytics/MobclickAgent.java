// Stand-in for the UMeng analytics SDK (com.umeng.analytics.MobclickAgent): an analytics service is
// not rebuilt here; page and event reports go to the debug log only, and there are no online
// parameters (getConfigParams answers "").
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /**
     * Ignores the flag, which in the real agent turns automatic activity duration tracking on or
     * off.
     */
    public static void openActivityDurationTrack(boolean track) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return "";
    }

    /**
     * Unlike the real agent, no session is started here or ended in onPause.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "page end " + pageName);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "event " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.d(TAG, "event " + eventId + " " + map + " value " + value);
    }

    public static void onEventDuration(Context context, String eventId, long duration) {
        Log.d(TAG, "event " + eventId + " duration " + duration);
    }

    public static void onEventDuration(Context context, String eventId, Map<String, String> map, long duration) {
        Log.d(TAG, "event " + eventId + " " + map + " duration " + duration);
    }
}
