/*
 * Runs a camera QR-code scanner that uploads a valid scanned code and, on success, opens
 * QRScanSuccessActivity. The camera opens in initCamera, called from onResume when the preview
 * surface already exists, or from surfaceCreated once it appears. CaptureActivityHandler then
 * calls handleDecode with each decoded result, and doDecode checks the text and starts
 * SendQrScanToPcTask. mFeedBack receives the task's outcome. onPause stops the handler and closes
 * the camera driver, so the next resume has to reopen both.
 */
package com.briralix.op.hiker.ui.qrcode;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.lib.scannning.camera.CameraManager;
import com.briralix.op.hiker.lib.scannning.decoding.CaptureActivityHandler;
import com.briralix.op.hiker.lib.scannning.decoding.InactivityTimer;
import com.briralix.op.hiker.lib.scannning.view.ViewfinderView;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.SendQrScanToPcTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class QRScanActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Created only in initCamera and set back to null in onPause after quitSynchronously, so each
     * resume builds a fresh one.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView mViewfinderView;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; onResume uses it to open the
     * camera at once or wait for the surface callback.
     */
    private boolean mHasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer mInactivityTimer;
    private MediaPlayer mMediaPlayer;
    private boolean mPlayBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean mVibrate;
    private static final long VIBRATE_DURATION = 200L;
    private int mViewWidth;
    private int mViewHeight;
    private boolean mIsDebug = false;
    private ImageView mImageView;
    private ImageView mImageViewResult;
    private SurfaceView mSurfaceView;
    /**
     * Holds the last scanned text: a valid code that is forwarded to the success screen, or the
     * last invalid code, which suppresses repeated analytics events.
     */
    private String mScanResult;
    /**
     * Intent extra keys, also read by QRScanSuccessActivity and written by SweepTipActivity.
     */
    public static final String SCAN_RESULT = "com.briralix.op.hiker.ui.qrcode.scan.result";
    public static final String TRAVEL_LOG_ID = "com.briralix.op.hiker.ui.qrcode.scan.travelogid";
    private long mTravelogId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_common_qrcode_scan);
        // Defaults to 0 when the launching intent carries no travelog id.
        mTravelogId = getIntent().getLongExtra(TRAVEL_LOG_ID, 0);
        init();
        initZXing();
    }

    @Override
    protected void refreshData() {
    }

    private void init() {
        mImageViewResult = (ImageView) findViewById(R.id.common_qrcode_result_view);
        mSurfaceView = (SurfaceView) findViewById(R.id.common_qrcode_preview_view);
    }

    private void initZXing() {
        // Must run before the CameraManager.get() calls in initCamera and onPause.
        CameraManager.init(getApplication());
        mViewfinderView = (ViewfinderView) findViewById(R.id.common_qrcode_viewfinder_view);

        mHasSurface = false;

        if (mInactivityTimer == null) {
            mInactivityTimer = new InactivityTimer(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        // These may still be 0 on the first resume, before layout; surfaceCreated reads them
        // again.
        mViewWidth = mSurfaceView.getWidth();
        mViewHeight = mSurfaceView.getHeight();

        if (surfaceHolder != null) {

            // A surface that survived a pause can be used directly; otherwise surfaceCreated opens
            // the camera once the surface exists.
            if (mHasSurface) {
                initCamera(surfaceHolder, mViewWidth, mViewHeight);
            } else {
                surfaceHolder.addCallback(this);
                // Push buffers are required for camera preview on old platform versions and
                // ignored on newer ones.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

        }

        decodeFormats = null;
        characterSet = null;
        mVibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Decoding stops before the driver closes so the handler no longer uses the camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    private void initCamera(SurfaceHolder surfaceHolder, int width, int height) {
        // An IOException finishes the activity silently. A RuntimeException shows a
        // non-cancellable, single-button warning whose button finishes it. In both cases no decode
        // handler is created.
        try {
            CameraManager.get().openDriver(surfaceHolder, width, height);
        } catch (IOException ioe) {
            finish();
            return;
        } catch (RuntimeException e) {
            TipDialog dialog = new TipDialog(getString(R.string.common_dialog_warning), getString(R.string.no_permission_camera),
                    QRScanActivity.this);
            dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.setSingleBotton(true);
            dialog.show();
            return;
        }

        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    protected void onDestroy() {
        if (mInactivityTimer != null) {
            mInactivityTimer.shutdown();
        }

        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            mViewWidth = mSurfaceView.getWidth();
            mViewHeight = mSurfaceView.getHeight();
            if (holder != null) {
                initCamera(holder, mViewWidth, mViewHeight);
            }

            // The content area's top offset is passed to the viewfinder.
            int top = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
            mViewfinderView.setMarginTop(top);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    /**
     * Returns null until the camera has opened, and again after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        if (mViewfinderView != null) {
            mViewfinderView.drawViewfinder();
        }
    }

    /**
     * While true, handleDecode ignores results so only one upload runs at a time; it is reset only
     * when the upload fails.
     */
    private boolean mIsSending = false;

    /**
     * On success it opens the success screen with the scan text and travelog id, then finishes. On
     * failure it shows a network-error toast and lets scanning send again.
     */
    private IFeedback mFeedBack = new IFeedback() {

        @Override
        public boolean onFeedback(String executorTag, boolean isCancel, Object arg) {
            if ("FEED_BACK_SEND_SCAN_TO_PC_TASK".equals(executorTag)) {
                dismissProgressDialog();
                // Assumes the task always delivers a NetResult<String> for this tag.
                NetResult<String> result = (NetResult<String>) arg;
                if (result.isSuccess()) {
                    Intent intent = new Intent(QRScanActivity.this, QRScanSuccessActivity.class);
                    intent.putExtra(SCAN_RESULT, mScanResult);
                    intent.putExtra(TRAVEL_LOG_ID, mTravelogId);
                    startActivity(intent);
                    finish();
                } else {
                    mIsSending = false;
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
            }
            return false;
        }
    };

    private void doDecode(String scanResult) {
        if (StrUtils.isEmpty(scanResult) || !scanResult.startsWith("tubu-")) {
            ToastUtil.showShortToast("无效的二维码");
            if (scanResult != null && !scanResult.equals(mScanResult)) {
                mScanResult = scanResult;
                UMengUtil.sendQRInvalidSuccessEvent(this, mScanResult);
            }
        } else {
            mScanResult = scanResult;
            // Passes 0 as the first argument, whereas QRScanSuccessActivity passes mTravelogId.
            SendQrScanToPcTask task = new SendQrScanToPcTask(0, mScanResult, mFeedBack);
            AsyncTaskExecutor.executeConcurrently(task);
            startProgressDialog("", false);
            mIsSending = true;
        }
    }

    /**
     * Called with each decoded result; every call first resets the inactivity timer. In debug mode
     * the barcode bitmap is shown instead of being sent, and the text is trimmed before it is
     * checked.
     */
    public void handleDecode(Result obj, Bitmap barcode) {
        if (mInactivityTimer != null) {
            mInactivityTimer.onActivity();
        }

        if (mIsDebug) {
            mImageViewResult.setImageBitmap(barcode);
            mImageViewResult.setVisibility(View.VISIBLE);
        } else if (obj != null && !mIsSending) {
            doDecode(obj.getText().trim());
        }
    }

    @Override
    public void onBackPressed() {
        // Logs a quit event labelled with the scanning stage before leaving.
        UMengUtil.sendQRQuitsEvent(this, "扫码中");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            UMengUtil.sendQRQuitsEvent(this, "扫码中");
        }
        super.onOptionsItemSelected(item);
        // Returns true whatever the item is, after the base class has handled it.
        return true;
    }
}
