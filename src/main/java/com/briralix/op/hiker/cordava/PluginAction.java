/*
 * String constants naming common plugin actions, such as loading data, showing progress, finishing
 * the activity or showing a toast.
 */
package com.briralix.op.hiker.cordava;

/**
 * @ClassName: PluginAction
 * @Description: Plugin action string
 * 
 */
public class PluginAction {
    /**
     * Private so the class is never instantiated.
     */
    private PluginAction() {}

    // Common
    public static final String ACTION_COMMON_LOADING_DATA       = "onLoad";

    public static final String ACTION_COMMON_SHOW_PROGRESS      = "showProgress";

    public static final String ACTION_COMMON_FINISH_ACTIVITY    = "finish";

    public static final String ACTION_COMMON_SHOW_TOAST         = "showToast";
}
