/*
 * Builds the ZXing hints once from the requested formats and character set, then runs a looper on
 * its own thread with a DecodeHandler bound to it. Callers reach that handler through getHandler,
 * which blocks on a latch until run has created it.
 */
package com.briralix.op.hiker.lib.scannning.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread frames are decoded on, away from the main thread. With no formats given it looks
 * for QR codes.
 */
final class DecodeThread extends Thread {

    private final CaptureActivityHandler mCaptureHandler;

    private final Map<DecodeHintType, Object> mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    private final CountDownLatch mHandlerReady = new CountDownLatch(1);

    private Handler mHandler;

    DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet,
            ResultPointCallback resultPointCallback) {
        mCaptureHandler = captureHandler;
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        mHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            mHints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // This callback lets the decoder report candidate points to the viewfinder while it works.
        mHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    /** Waits until the thread's looper runs. */
    Handler getHandler() {
        try {
            mHandlerReady.await();
        } catch (InterruptedException e) {
            // continue
        }
        // If the wait was interrupted before run got this far, the result can still be null.
        return mHandler;
    }

    @Override
    public void run() {
        // prepare must come first, because the DecodeHandler made next binds to the looper of the
        // thread that creates it.
        Looper.prepare();
        mHandler = new DecodeHandler(mCaptureHandler, mHints);
        mHandlerReady.countDown();
        Looper.loop();
    }
}
