// Stand-in for Apache Cordova 3.x (org.apache.cordova.CordovaWebViewClient): Android's
// WebViewClient for a CordovaWebView; when a page finishes it gives the page the plugin bridge.
package org.apache.cordova;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {

    CordovaInterface cordova;
    CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.loadUrl("javascript:" + CordovaWebView.BRIDGE_JS);
    }
}
