// Stand-in for Apache Cordova 3.x (org.apache.cordova.CordovaWebView): Android's WebView that loads
// the pages it is given and carries their plugin calls. A page calls
// cordova.exec(success, fail, service, action, args); the bridge object "_cordovaNative" hands the
// call to the plugin that config.xml names for the service (made on first use), and the plugin's
// CallbackContext answers through cordova.callbackFromNative(id, ok, status, [message], keep).
// Pages without their own cordova.js get a small one when they finish loading.
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CordovaWebView extends WebView {

    private static final String TAG = "CordovaWebView";

    static final String BRIDGE_JS = "(function(){if(window.cordova&&window.cordova.exec)return;"
            + "var cbs={},n=0;window.cordova={"
            + "exec:function(ok,fail,service,action,args){var id=service+(n++);"
            + "if(ok||fail)cbs[id]={ok:ok,fail:fail};"
            + "_cordovaNative.exec(service,action,id,JSON.stringify(args||[]));},"
            + "callbackFromNative:function(id,ok,status,args,keep){var c=cbs[id];if(!c)return;"
            + "var f=ok?c.ok:c.fail;if(f)f.apply(null,args);if(!keep)delete cbs[id];}};"
            + "document.dispatchEvent(new Event('deviceready'));})();";

    private CordovaInterface mCordova;
    private CordovaChromeClient mChromeClient;
    private final Map<String, CordovaPlugin> mPlugins = new HashMap<String, CordovaPlugin>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public CordovaWebView(Context context) {
        super(context);
        setup();
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CordovaWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    /**
     * Unlike Cordova, no web view client or chrome client is set here; until the host sets a
     * CordovaWebViewClient, pages never get the bridge script.
     */
    private void setup() {
        if (getContext() instanceof CordovaInterface) {
            mCordova = (CordovaInterface) getContext();
        }
        Config.init(getContext());
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_cordovaNative");
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client instanceof CordovaWebViewClient && ((CordovaWebViewClient) client).cordova != null) {
            mCordova = ((CordovaWebViewClient) client).cordova;
        }
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mChromeClient = client instanceof CordovaChromeClient ? (CordovaChromeClient) client : null;
        super.setWebChromeClient(client);
    }

    public CordovaChromeClient getWebChromeClient_2() {
        return mChromeClient;
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean backHistory() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Pages get no pause or resume event, and plugins no pause or resume call, unlike Cordova's
     * handlePause and handleResume.
     */
    public void handlePause(boolean keepRunning) {
        onPause();
        if (!keepRunning) {
            pauseTimers();
        }
    }

    public void handleResume(boolean keepRunning, boolean activityResultKeepRunning) {
        resumeTimers();
        onResume();
    }

    public void handleDestroy() {
        mPlugins.clear();
        destroy();
    }

    public void onNewIntent(Intent intent) {
        // No plugin here reads new intents.
    }

    /** Hands a message to every plugin made so far. */
    public void postMessage(String id, Object data) {
        for (CordovaPlugin plugin : mPlugins.values()) {
            plugin.onMessage(id, data);
        }
    }

    private CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = mPlugins.get(service);
        if (plugin == null) {
            String className = Config.getPluginClass(service);
            if (className == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot make plugin " + className, e);
                return null;
            }
            plugin.initialize(mCordova);
            mPlugins.put(service, plugin);
        }
        return plugin;
    }

    /** Runs one plugin call on the main thread; an unknown service or action answers an error. */
    void exec(final String service, final String action, final String callbackId, final String rawArgs) {
        // Cordova runs execute on the JavaScript bridge's thread; here every call is posted to the
        // main thread, so it runs after the page's exec returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CallbackContext callbackContext = new CallbackContext(callbackId, CordovaWebView.this);
                CordovaPlugin plugin = getPlugin(service);
                if (plugin == null) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
                    return;
                }
                try {
                    if (!plugin.execute(action, rawArgs, callbackContext)) {
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                    }
                } catch (JSONException e) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
                }
            }
        });
    }

    void sendPluginResult(PluginResult result, String callbackId) {
        boolean ok = result.getStatus() == PluginResult.Status.OK
                || result.getStatus() == PluginResult.Status.NO_RESULT;
        // keep is always false, so the page drops the callback after one answer; Cordova passes
        // the result's keepCallback, which lets a plugin answer again.
        final String js = "javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + ok + "," + result.getStatus().ordinal() + ",[" + result.getJsMessage() + "],false);";
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }

    private class Bridge {
        @JavascriptInterface
        public String exec(String service, String action, String callbackId, String arguments) {
            CordovaWebView.this.exec(service, action, callbackId, arguments);
            return "";
        }
    }
}
