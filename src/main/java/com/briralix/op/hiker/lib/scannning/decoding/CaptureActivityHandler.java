package com.briralix.op.hiker.lib.scannning.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.briralix.op.hiker.lib.scannning.camera.CameraManager;
import com.briralix.op.hiker.ui.qrcode.QRScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Runs the scan loop on the scanner's main thread: starts the preview, keeps the camera
 * focusing, feeds frames to the decoding thread, and hands each decoded code to the activity.
 * After a code the loop waits a moment and goes on, so that the activity can take another one
 * if it refuses this one.
 */
public final class CaptureActivityHandler extends Handler {

    static final int AUTO_FOCUS = 1;

    static final int RESTART_PREVIEW = 2;

    static final int DECODE_SUCCEEDED = 3;

    static final int DECODE_FAILED = 4;

    static final int DECODE = 5;

    static final int QUIT = 6;

    static final String BARCODE_BITMAP = "barcode_bitmap";

    /** Pause after a decoded code before the next frame is read. */
    private static final long RESTART_DELAY_MS = 1500L;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final QRScanActivity mActivity;

    private final DecodeThread mDecodeThread;

    private State mState;

    public CaptureActivityHandler(QRScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        mActivity = activity;
        mDecodeThread = new DecodeThread(this, decodeFormats, characterSet,
                new ViewfinderResultPointCallback(activity.getViewfinderView()));
        mDecodeThread.start();
        mState = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Focus again while scanning; a result stops the cycle until the next restart.
                if (mState == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                // A frame decoded while the loop was being stopped is dropped.
                if (mState == State.DONE) {
                    break;
                }
                mState = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(BARCODE_BITMAP);
                mActivity.handleDecode((Result) message.obj, barcode);
                if (mState != State.DONE) {
                    sendEmptyMessageDelayed(RESTART_PREVIEW, RESTART_DELAY_MS);
                }
                break;
            case DECODE_FAILED:
                // Nothing found in this frame: read the next one.
                if (mState == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the loop and waits for the decoding thread to end, so that no message arrives after
     * the camera is closed.
     */
    public void quitSynchronously() {
        mState = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(mDecodeThread.getHandler(), QUIT).sendToTarget();
        try {
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(AUTO_FOCUS);
        removeMessages(RESTART_PREVIEW);
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (mState == State.SUCCESS) {
            mState = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            mActivity.drawViewfinder();
        }
    }
}
