/*
 * Shows the server's registration page for one activity in a Cordova web view. onCreate sets the
 * layout, initView attaches the web view, and refreshData posts the page load, building the URL
 * from the request host, the activity id extra, the current profile's access token and an app
 * flag.
 */
package com.briralix.op.hiker.ui.activity;

import android.os.Bundle;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.http.HttpUrl;
import com.briralix.op.hiker.ui.BaseCordovaActivity;

import org.apache.cordova.CordovaWebView;

/**
 * This class is used to show webView
 */
public class ActivityRegWebActivity extends BaseCordovaActivity {

    public static final String Intent_ActivityRegWebActivity_ActivityId = "Intent_ActivityRegWebActivity_ActivityId";

    private CordovaWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reg_web_layout);
        setTitle("活动报名");
        initView();
        refreshData();
    }

    @Override
    protected void initView() {
        super.initView();
        mWebView = (CordovaWebView) findViewById(R.id.activity_reg_webview);
        super.init(mWebView);
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // The load is posted to the web view's queue so it runs on the UI thread after the pending
        // layout work.
        mWebView.post(new Runnable() {

            @Override
            public void run() {

                // Defaults to 0 when the extra is missing.
                mActivityId =  getIntent().getLongExtra(Intent_ActivityRegWebActivity_ActivityId,0);
                loadUrl(HttpUrl.REQUEST_HOST_URL + "/activity/" + mActivityId + "/register?access_token="
                        + HiKingApp.getAccessToken(HiKingApp.getProfileID())
                        + "&tubu_app=1");
            }
        });
    }
}
