/*
 * Lets native code call page JavaScript functions by loading a generated "javascript:" URL into
 * the Cordova web view.
 */
package com.briralix.op.hiker.cordava;

import com.briralix.op.hiker.util.StrUtils;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class JSHelper implements IJSInterface {
    private CordovaWebView mWebView;
    
    public JSHelper(CordovaWebView webView) {
        mWebView = webView;
    }
    
    @Override
    public void handleJS(String function, String json) {
        if(!StrUtils.isEmpty(function)) {
            mWebView.loadUrl(genJS(function, json));
        }
    }

    @Override
    public void handleJS(String function, JSONObject json) {
        if(!StrUtils.isEmpty(function)) {
            mWebView.loadUrl(genJS(function, json == null ? "" : json.toString()));
        }
    }

    /**
     * For example, "onLoad" with {"a":1} gives
     * javascript:try{onLoad('{"a":1}');}catch(e){console.log(e);}; and an empty argument gives
     * onLoad().
     */
    private String genJS(String function, String json) {
        StringBuilder builder = new StringBuilder();
        builder.append(function);
        builder.append("(");
        // Backslashes are escaped first, because otherwise the backslashes added for quotes and
        // newlines would be doubled.
        if(!StrUtils.isEmpty(json)) {
            builder.append("'");
            // escape the argument so it stays inside the single-quoted JS string
            builder.append(json.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r"));
            builder.append("'");
        }
        builder.append(")");
        
        // The try/catch sends a missing function or a thrown error to the console instead of
        // breaking the page.
        return "javascript:try{" + builder.toString() + ";}catch(e){console.log(e);};";
    }
}
