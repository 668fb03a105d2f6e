/*
 * Shown after a successful new registration, it checks with a background HEAD request that the
 * server's result page answers 200 and then loads it in the Cordova web view with rank and percent
 * appended; any other outcome shows an error text. onCreate needs the parcelable result extra or
 * it finishes, initView builds the views and the main-thread Handler, and refreshData hides the
 * action bar, shows progress and starts the check. The worker thread posts one of two messages to
 * the handler, and the progress dialog is dismissed by the error message or when the page finishes
 * loading.
 */
package com.briralix.op.hiker.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.http.collector.model.ActivityRegisterCollectorInfo;
import com.briralix.op.hiker.ui.BaseCordovaActivity;

import org.apache.cordova.CordovaWebView;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * after registration success, it will jump this activity.
 * 
 * 
 */
public class ActivityRegSuccessActivity extends BaseCordovaActivity {
    /**
     * Extra keys filled by ActivityRegActivity; sender and receiver must use the same constants.
     */
    public static final String INTENT_REG_SUCCESS_RESULT = "com.augmentu,.op.hiker.activity.reg.success.result";

    public static final String INTENT_REG_SUCCESS_ACTIVITY_ID = "com.augmentu,.op.hiker.activity.reg.success.activity.id";

    private ActivityRegisterCollectorInfo mColltecotInfo;

    private CordovaWebView mWebView;

    private TextView mTextViewNoImage;

    private Handler mHandler;

    /**
     * Message codes posted from the check thread to mHandler.
     */
    private static final int MSG_CHECK_VALID_SUCCESS = 0x00;

    private static final int MSG_CHECK_VALID_ERROR = 0x01;

    private ImageView mImageViewBack;

    /**
     * Written by the check thread.
     */
    private int mStatusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_success);

        mColltecotInfo = getIntent().getParcelableExtra(INTENT_REG_SUCCESS_RESULT);
        if (mColltecotInfo == null) {
            finish();
            return;
        }
        // Reads -1 when the id extra is absent.
        mActivityId = getIntent().getLongExtra(INTENT_REG_SUCCESS_ACTIVITY_ID, -1);
        initView();
        refreshData();
    }

    @Override
    protected void initView() {
        super.initView();

        mWebView = (CordovaWebView) findViewById(R.id.activity_reg_success_webview);
        super.init(mWebView);

        mTextViewNoImage = (TextView) findViewById(R.id.no_image);

        mImageViewBack = (ImageView) findViewById(R.id.activity_reg_success_back);
        mImageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A Handler built without a Looper binds to the creating thread, here the main thread, so
        // handleMessage can touch views.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case MSG_CHECK_VALID_SUCCESS:
                        // With rank 3 and percent 80 a page url U becomes U?rank=3&percent=80; the
                        // "?" is added unconditionally.
                        String url = mColltecotInfo.getPage_url() + "?rank="
                                + mColltecotInfo.getRank() + "&percent="
                                + mColltecotInfo.getPercent();

                        // avoid WebView to take up blank image
                        mWebView.setVisibility(View.VISIBLE);
                        mTextViewNoImage.setVisibility(View.GONE);

                        // The page receives this fixed user agent string instead of the web view
                        // default.
                        mWebView.getSettings().setUserAgentString("AndroidApp");
                        loadUrl(url);

                        break;

                    case MSG_CHECK_VALID_ERROR:

                        // avoid WebView to take up blank image
                        dismissProgressDialog();
                        // The progress dialog is dismissed here because no page load will follow
                        // to dismiss it in onPageFinish.
                        mTextViewNoImage.setText(R.string.common_loading_error);
                        mTextViewNoImage.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    @Override
    protected void refreshData() {

        getSupportActionBar().hide();

        startProgressDialog("", false, true);
        checkVaildation();
    }

    /**
     * send a HEAD request to check whether the page can be reached
     */
    private void checkVaildation() {

        Thread thread = new Thread() {

            public void run() {

                // A new client per check; its connection manager is shut down in finally on every
                // path.
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpHead httpHead = new HttpHead(mColltecotInfo.getPage_url());

                    HttpResponse response = httpClient.execute(httpHead);
                    mStatusCode = response.getStatusLine().getStatusCode();

                    // Only 200 counts as reachable; any other status falls through to the error
                    // message.
                    if (mStatusCode == HttpStatus.SC_OK) {
                        Message msg = mHandler.obtainMessage(MSG_CHECK_VALID_SUCCESS);
                        msg.sendToTarget();
                        // Returning from inside try still runs the finally block.
                        return;
                    }

                } catch (Exception e) {
                    Log.e("WebView", "create http client error " + e.getMessage());
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }

                // Reached on a non-200 status or after an exception.
                Message msg = mHandler.obtainMessage(MSG_CHECK_VALID_ERROR);
                msg.sendToTarget();

            }
        };

        thread.start();
    }

    @Override
    public void onPageFinish(WebView view, String url) {

        super.onPageFinish(view, url);

        // Ends the progress dialog started in refreshData once the page has loaded.
        dismissProgressDialog();
    }
}
