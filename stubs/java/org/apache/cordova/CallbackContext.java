// Stand-in for Apache Cordova 3.x (org.apache.cordova.CallbackContext): sends a plugin's answer back
// to the page that made the call; a call is answered once.
package org.apache.cordova;

public class CallbackContext {

    private final String mCallbackId;
    private final CordovaWebView mWebView;
    private boolean mFinished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        mCallbackId = callbackId;
        mWebView = webView;
    }

    public void sendPluginResult(PluginResult result) {
        synchronized (this) {
            if (mFinished) {
                return;
            }
            mFinished = true;
        }
        mWebView.sendPluginResult(result, mCallbackId);
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
