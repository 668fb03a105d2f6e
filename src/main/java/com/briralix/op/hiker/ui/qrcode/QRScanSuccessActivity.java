/*
 * Confirmation screen shown after a successful scan, fed the scan text and travelog id through
 * QRScanActivity's extra keys. The edit button sends the scan again, this time with the travelog
 * id. On success it logs an analytics event and returns to DashboardActivity. The cancel button,
 * back and home each log a quit event labelled with this stage before leaving.
 */
package com.briralix.op.hiker.ui.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.SendQrScanToPcTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;

public class QRScanSuccessActivity extends BaseActivity {

    private TextView mTextViewEdit;
    private TextView mTextViewCancel;
    private String mScanResult;
    private long mTravelogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.qrscan_success_activity);
        mScanResult = getIntent().getStringExtra(QRScanActivity.SCAN_RESULT);
        // Defaults to 0 when the extra is missing.
        mTravelogId = getIntent().getLongExtra(QRScanActivity.TRAVEL_LOG_ID, 0);
        initView();

    }

    @Override
    protected void initView() {
        mTextViewEdit = (TextView) this.findViewById(R.id.qrscan_success_activity_textview_edit);
        mTextViewCancel = (TextView) this.findViewById(R.id.qrscan_success_activity_textview_cancel);

        mTextViewEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress dialog stays up until mFeedBack dismisses it.
                startProgressDialog("", false);
                SendQrScanToPcTask task = new SendQrScanToPcTask(mTravelogId, mScanResult, mFeedBack);
                AsyncTaskExecutor.executeConcurrently(task);
            }
        });

        mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengUtil.sendQRQuitsEvent(QRScanSuccessActivity.this, "扫码完成");
                finish();
            }
        });
    }

    @Override
    protected void refreshData() {

    }

    private IFeedback mFeedBack = new IFeedback() {

        @Override
        public boolean onFeedback(String executorTag, boolean isCancel, Object arg) {
            if ("FEED_BACK_SEND_SCAN_TO_PC_TASK".equals(executorTag)) {
                dismissProgressDialog();
                NetResult<String> result = (NetResult<String>) arg;
                if (result.isSuccess()) {
                    UMengUtil.sendQRSuccessEvent(QRScanSuccessActivity.this);
                    Intent intent = new Intent(QRScanSuccessActivity.this, DashboardActivity.class);
                    // If DashboardActivity is already in the task, the activities above it,
                    // including this one, are cleared.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("com.briralix.op.hiker.should.show.type", 5);
                    startActivity(intent);
                } else {
                    // On failure the screen stays open, so the user can tap edit again.
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
            }
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        UMengUtil.sendQRQuitsEvent(this, "扫码完成");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            UMengUtil.sendQRQuitsEvent(this, "扫码完成");
        }
        super.onOptionsItemSelected(item);
        // Returns true whatever the item is, after the base class has handled it.
        return true;
    }
}
