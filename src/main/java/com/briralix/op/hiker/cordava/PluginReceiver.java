/*
 * Mutable holder for one plugin call: the action name, the arguments as raw text, as JSON and as
 * parsed BasePluginArgs, and the Cordova CallbackContext used to reply. Setters store what they
 * are given without checks, so the three argument forms only agree when the caller fills them from
 * the same input.
 */
package com.briralix.op.hiker.cordava;

import com.briralix.op.hiker.cordava.arg.BasePluginArgs;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * 
 * @ClassName: PluginReceiver 
 * @Description: Plugin receive the message from webview
 *
 */
public class PluginReceiver {
    // Private variable
    private String mAction;
    private String mRawArgs;
    private JSONObject mJSONArgs;
    private BasePluginArgs mPluginArgs;
    /**
     * Stays null until set; replying through getCallbackContext before then yields null.
     */
    private CallbackContext mCallbackContext;

    /**
     * Public getters & setters
     */
    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public String getRawArgs() {
        return mRawArgs;
    }

    public void setRawArgs(String rawArgs) {
        this.mRawArgs = rawArgs;
    }

    public JSONObject getJSONArgs() {
        return mJSONArgs;
    }

    public void setJSONArgs(JSONObject jSONArgs) {
        this.mJSONArgs = jSONArgs;
    }

    public BasePluginArgs getPluginArgs() {
        return mPluginArgs;
    }

    public void setPluginArgs(BasePluginArgs pluginArgs) {
        this.mPluginArgs = pluginArgs;
    }

    public CallbackContext getCallbackContext() {
        return mCallbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.mCallbackContext = callbackContext;
    }
    

    /**
     * Every field is included, so logging this prints the full raw arguments.
     */
    @Override
    public String toString() {
        return "PluginReceiver [mAction=" + mAction + ", mRawArgs=" + mRawArgs + ", mJSONArgs="
                + mJSONArgs + ", mPluginArgs=" + mPluginArgs + ", mCallbackContext="
                + mCallbackContext + "]";
    }
}
