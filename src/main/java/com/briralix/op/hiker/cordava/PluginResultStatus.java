package com.briralix.op.hiker.cordava;

/**
 * @ClassName PluginResultStatus
 * @Description Plugin result status: success or network unavailable
 */
public enum PluginResultStatus {
    /**
     * value() gives the numeric code, 0 or -1. toString gives the readable name, not the constant
     * name.
     */
    PLUGIN_RESULT_OK ( 0, "Success"),

    PLUGIN_RESULT_NETWORK_UNAVAILABLE (-1, "Network Unavailable");

    public int value() {
        return mValue;
    }

    PluginResultStatus(int value, String name) {
        this.mValue = value;
        this.mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }

    // Private variable of pluginresultstatus
    private final int mValue;
    private final String mName;
}
