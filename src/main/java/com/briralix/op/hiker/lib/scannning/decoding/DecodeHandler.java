/*
 * Takes DECODE messages that carry a raw preview frame and turns the frame upright when the screen
 * is portrait. It then decodes the part under the framing square with ZXing and posts
 * DECODE_SUCCEEDED or DECODE_FAILED back to CaptureActivityHandler, whose reply asks CameraManager
 * for the next frame. Everything runs on DecodeThread's looper, so frames are handled one at a
 * time and a slow decode only delays the ones after it.
 */
package com.briralix.op.hiker.lib.scannning.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.briralix.op.hiker.lib.scannning.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes one frame at a time on DecodeThread and answers CaptureActivityHandler with
 * DECODE_SUCCEEDED (the Result, and the scanned square as a grey bitmap) or DECODE_FAILED.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivityHandler mCaptureHandler;

    /**
     * One reader serves every frame, and the hints set once in the constructor stay in force for
     * each decodeWithState call.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    private boolean mRunning = true;

    DecodeHandler(CaptureActivityHandler captureHandler, Map<DecodeHintType, Object> hints) {
        mCaptureHandler = captureHandler;
        mReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!mRunning) {
            return;
        }
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                // After QUIT, any DECODE still queued is ignored. Quitting the looper lets
                // DecodeThread.run return, which ends the join in quitSynchronously.
                mRunning = false;
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        CameraManager camera = CameraManager.get();
        if (camera.isPortrait()) {
            // The camera gives landscape frames; turn the luminance plane a quarter clockwise.
            byte[] rotated = new byte[width * height];
            // Only the width x height luminance bytes are kept. For example, with width 4 and
            // height 2, the pixel at x 0, y 0 goes to index 0*2+2-0-1 = 1, the second byte of the
            // first row of a 2-wide picture, so the top-left corner ends up top-right.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            // The swapped sizes match the turned plane, as buildLuminanceSource expects.
            int tmp = width;
            width = height;
            height = tmp;
        }

        Result result = null;
        PlanarYUVLuminanceSource source = null;
        try {
            source = camera.buildLuminanceSource(data, width, height);
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // nothing in this frame
        } catch (IllegalArgumentException e) {
            // the square lies outside this frame
        } finally {
            // Runs after every attempt, found or not, so that no state from this frame carries
            // into the next.
            mReader.reset();
        }

        if (result != null) {
            Message message = Message.obtain(mCaptureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, toBitmap(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(mCaptureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }

    private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
        // renderThumbnail gives a downscaled grey copy of the cropped square as ARGB ints, row
        // after row, so the stride passed to createBitmap is the thumbnail width.
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
