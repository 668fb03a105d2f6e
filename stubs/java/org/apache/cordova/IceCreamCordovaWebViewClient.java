// Stand-in for Apache Cordova 3.x (org.apache.cordova.IceCreamCordovaWebViewClient): the web view
// client for Android 3.0 and later; here the same as CordovaWebViewClient.
package org.apache.cordova;

public class IceCreamCordovaWebViewClient extends CordovaWebViewClient {

    public IceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }
}
