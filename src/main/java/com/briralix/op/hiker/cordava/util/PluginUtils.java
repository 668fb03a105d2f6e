/*
 * Constant asset URLs of the bundled HTML5 pages: activity detail and activity list routes.
 */
package com.briralix.op.hiker.cordava.util;

public class PluginUtils {

    public static final String PAGE_INDEX_ACTIVITY_DETAIL = "file:///android_asset/ihiking-html5-pages/index.html#/activity";
    public static final String PAGE_INDEX_ACTIVITY_LIST = "file:///android_asset/ihiking-html5-pages/index.html#/activityList";

}
