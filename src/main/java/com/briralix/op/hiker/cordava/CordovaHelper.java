package com.briralix.op.hiker.cordava;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.LOG;
import org.json.JSONObject;

/**
 * Hosts a Cordova web view for an activity that forwards its lifecycle calls here. The state goes
 * STARTING to RUNNING on the first onResume. It becomes EXITING on endActivity, or on onDestroy
 * when there is no web view.
 */
public class CordovaHelper implements CordovaInterface, IJSInterface {
    private static final String TAG = CordovaHelper.class.getSimpleName();
    private static int ACTIVITY_STARTING = 0;
    private static int ACTIVITY_RUNNING = 1;
    private static int ACTIVITY_EXITING = 2;
    
    private int mActivityState = ACTIVITY_STARTING;
    protected boolean mKeepRunning = true;
    private CordovaWebView mAppView;
    private JSHelper mJSHelper;
    private CordovaWebViewClient mWebViewClient;

    /**
     * One cached pool, handed to every plugin that asks this helper for threads.
     */
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();
    /**
     * Optional. Every forward checks it for null.
     */
    private OnWebClientPageFinishListener mOnPageFinishListener = null;
    protected boolean mActivityResultKeepRunning;
    private Activity mActivity;
    
    public interface OnWebClientPageFinishListener {
        public void onPageStart(WebView view, String url);
        public void onPageFinish(WebView view, String url);
        public void onProgressChanged(WebView view, int newProgress);
    }
    
    public CordovaHelper(Activity activity) {
        mActivity = activity;
    }
    
    public CordovaHelper(Activity activity, OnWebClientPageFinishListener listener) {
        mActivity = activity;
        mOnPageFinishListener = listener;
    }
    
    // Plugin to call when activity result is received
    protected CordovaPlugin mActivityResultCallback = null;

    /**
     * Builds the default clients, whose page events reach the listener given to the constructor.
     */
    public void init(CordovaWebView cordovaWebView) {
        init(cordovaWebView, makeWebViewClient(cordovaWebView), makeChromeClient(cordovaWebView));
    }
    
    @SuppressLint("NewApi")
    public void init(CordovaWebView cordovaWebView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
        LOG.d(TAG, "CordovaHelper.init()");
        
        // init web view
        mAppView = cordovaWebView;
        
        // mAppView must be set first. Each client is attached to the view and also given the view,
        // both ways.
        mAppView.setWebViewClient(webViewClient);
        mAppView.setWebChromeClient(webChromeClient);
        webViewClient.setWebView(mAppView);
        webChromeClient.setWebView(mAppView);
    }
    
    public CordovaWebView makeWebView() {
        return new CordovaWebView(mActivity);
    }
    
    public CordovaWebViewClient makeWebViewClient(CordovaWebView webView)
    {
        // Below API 11 the plain client is used, otherwise the IceCream one. Both forward start
        // and finish to the listener after the base handling.
        return Build.VERSION.SDK_INT < 11 ? new CordovaWebViewClient(this, webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mOnPageFinishListener != null) {
                    mOnPageFinishListener.onPageStart(view, url);
                }
            }            

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (mOnPageFinishListener != null) {
                    mOnPageFinishListener.onPageFinish(view, url);
                }
            }
        } : new IceCreamCordovaWebViewClient(this, webView) {
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mOnPageFinishListener != null) {
                    mOnPageFinishListener.onPageStart(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                
                if (mOnPageFinishListener != null) {
                    mOnPageFinishListener.onPageFinish(view, url);
                }
            }
        };
    }
    
    public CordovaChromeClient makeChromeClient(CordovaWebView webview) {
        return new CordovaChromeClient(this, webview) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                
                if (mOnPageFinishListener != null) {
                    mOnPageFinishListener.onProgressChanged(view, newProgress);
                }
            }
        };
    }
    
    public void loadUrl(String url) {
        if (mAppView != null) {
            mAppView.loadUrl(url);
        }
    }
    
    public CordovaWebView getWebView() {
        return mAppView;
    }
    
    public void clearCache() {
        if (mAppView != null) {
            mAppView.clearCache(true);
        }
    }
    
    public void clearHistory() {
        if (mAppView != null) {
            mAppView.clearHistory();
        }
    }
    
    public boolean backHistory() {
        return mAppView != null ? mAppView.backHistory() : false;
    }

    /** 
     * Called when the system is about to start resuming a previous activity.
     */
    public void onPause() {
        LOG.d(TAG, "Paused the application!");
        
        // Don't process pause if shutting down, since onDestroy() will be called
        if (mActivityState == ACTIVITY_EXITING) {
            return;
        }
        if (mAppView != null) {
            mAppView.handlePause(mKeepRunning);
        }
        
    }
    
    public void onNewIntent(Intent intent) {
        if (mAppView != null)
            mAppView.onNewIntent(intent);
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    public void onResume() {
        Config.init(mActivity);
        
        LOG.d(TAG, "Resuming the App");
        // The first resume only marks the state. handleResume is not called for it.
        if (mActivityState == ACTIVITY_STARTING) {
            mActivityState = ACTIVITY_RUNNING;
            return;
        }
        if (mAppView != null) {
            mAppView.handleResume(mKeepRunning, mActivityResultKeepRunning);
            // Restores multitasking after a result. Keep-running becomes true again if it was true
            // before startActivityForResult, and the saved value is cleared. E.g. true, then false
            // while waiting, handleResume(false, true), then true.
            if (!mKeepRunning || mActivityResultKeepRunning) {
                mKeepRunning = mActivityResultKeepRunning ? mActivityResultKeepRunning : mKeepRunning;
                mActivityResultKeepRunning = false;
            }
        }
    }

    /**
     * The final call you receive before your activity is destroyed.
     */
    public void onDestroy() {
        LOG.d(TAG, "CordovaHelper.onDestroy()");

        if (mAppView != null) {
            mAppView.handleDestroy();
        }
        else {
            // With no web view, the state goes straight to EXITING so that later onPause calls are
            // ignored.
            this.mActivityState = ACTIVITY_EXITING;
        }
    }

    /**
     * Send a message to all plugins.
     *
     * @param id The message id
     * @param data The message data
     * 
     * @see CordovaHelper.onMessage(String, Object)
     */
    public void postMessage(String id, Object data) {
        if (mAppView != null)
            mAppView.postMessage(id, data);
    }
    /**
     * Records the plugin that should receive the result of an activity, then starts the activity.
     *
     * @param command         The command object
     * @param intent          The intent to start
     * @param requestCode     The request code that is passed to callback to identify the activity
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.mActivityResultCallback = command;
        // Saves the current keep-running value for onResume to restore.
        this.mActivityResultKeepRunning = this.mKeepRunning;

        // If multitasking turned on, then disable it for activities that return results
        if (command != null) {
            mKeepRunning = false;
        }
        mActivity.startActivityForResult(intent, requestCode);
    }
    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                       allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(TAG, "Incoming Result");
        Log.d(TAG, "Request code = " + requestCode);
        // file chooser result for the web page
        if (mAppView != null && requestCode == CordovaChromeClient.FILECHOOSER_RESULTCODE) {
            ValueCallback<Uri> mUploadMessage = mAppView.getWebChromeClient_2().getValueCallback();
            Log.d(TAG, "did we get here?");
            // With no pending page callback this returns early, and the plugin callback below is
            // not called.
            if (null == mUploadMessage)
                return;
            // A cancelled chooser or a missing intent hands null to the page.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();

            Log.d(TAG, "result = " + result);
            mUploadMessage.onReceiveValue(result);
            
        }

        // The callback is not cleared after use, so this plugin also gets later results, including
        // file chooser ones, until it is replaced.
        CordovaPlugin callback = mActivityResultCallback;
        if (callback != null) {
            LOG.d(TAG, "We have a callback to send this result to");
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public boolean isUrlWhiteListed(String url) {
        return Config.isUrlWhiteListed(url);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.mActivityResultCallback = plugin;
    }

    /**
     * Get the Android activity.
     *
     * @return the Activity
     */
    @Override
    public Activity getActivity() {
        return mActivity;
    }

    public void endActivity() {
        // Set before finish so that the following onPause does nothing.
        mActivityState = ACTIVITY_EXITING;
        mActivity.finish();
    }
    
    /**
     * Called when a message is sent to plugin.
     *
     * @param id            The message id
     * @param data          The message data
     * @return              Object or null
     */
    @Override
    public Object onMessage(String id, Object data) {
        // Messages are not handled here. Always returns null.
        return null;
    }
        
    /**
     * Get the plugin thread pool
     */
    @Override
    public ExecutorService getThreadPool() {
        return mThreadPool;
    }
    
    @Override
    public void handleJS(String function, String json) {
        // Created on first use with the current mAppView and never replaced, so init must run
        // before the first handleJS.
        if(mJSHelper == null) {
            mJSHelper = new JSHelper(mAppView);
        }
        mJSHelper.handleJS(function, json);
    }
    
    @Override
    public void handleJS(String function, JSONObject json) {
        if(mJSHelper == null) {
            mJSHelper = new JSHelper(mAppView);
        }
        mJSHelper.handleJS(function, json);
    }
}
