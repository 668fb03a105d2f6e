// Stand-in for Apache Cordova 3.x (org.apache.cordova.CordovaChromeClient): Android's
// WebChromeClient for a CordovaWebView. A page's file input opens a chooser (request code 5173);
// the chosen file goes back to the page through getValueCallback().
package org.apache.cordova;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Only the file chooser is handled here; Cordova's client also answers alert, confirm and prompt
 * dialogs itself, while here WebChromeClient's defaults take them.
 */
public class CordovaChromeClient extends WebChromeClient {

    public static final int FILECHOOSER_RESULTCODE = 5173;

    private final CordovaInterface cordova;
    private CordovaWebView appView;
    private ValueCallback<Uri> mUploadMessage;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }

    public ValueCallback<Uri> getValueCallback() {
        return mUploadMessage;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        mUploadMessage = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                mUploadMessage = null;
                filePathCallback.onReceiveValue(value == null ? null : new Uri[] {
                    value
                });
            }
        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        cordova.getActivity().startActivityForResult(Intent.createChooser(intent, null), FILECHOOSER_RESULTCODE);
        return true;
    }
}
