/*
 * Tips screen that starts the QR scanner when its text is tapped. It forwards the travelog id it
 * was launched with, which defaults to 0, and logs an analytics event for the start. Back and home
 * log a quit event labelled with the not-yet-started stage.
 */
package com.briralix.op.hiker.ui.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.util.UMengUtil;

/**
 * Shows the scanning tips and opens the QR code scanner.
 */
public class SweepTipActivity extends BaseActivity {

    private TextView mTextView;
    private static final int ACTIVITY_RESULT_REQUEST_CODE_SETTING = 2;
    private long mTravelogId;
    /**
     * The key this screen reads its travelog id from; it differs from
     * QRScanActivity.TRAVEL_LOG_ID, under which the id is passed on.
     */
    public static final String Intent_TravelogWallActivity_TravelogId = "Intent_TravelogWallActivity_TravelogId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweep_tip);
        
        mTravelogId = getIntent().getLongExtra(Intent_TravelogWallActivity_TravelogId, 0);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("");
        mTextView = (TextView) this.findViewById(R.id.sweeptip_text4);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengUtil.sendQRStartEvent(SweepTipActivity.this);
                Intent mIntent = new Intent(SweepTipActivity.this, QRScanActivity.class);
                mIntent.putExtra(QRScanActivity.TRAVEL_LOG_ID, mTravelogId);
                startActivity(mIntent);
                // Finishing removes the tips screen from the back stack, so leaving the scanner
                // does not return here.
                finish();
            }
        });
    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onBackPressed() {
        UMengUtil.sendQRQuitsEvent(this, "未开始");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            UMengUtil.sendQRQuitsEvent(this, "未开始");
        }
        super.onOptionsItemSelected(item);
        // Returns true whatever the item is, after the base class has handled it.
        return true;
    }

}
