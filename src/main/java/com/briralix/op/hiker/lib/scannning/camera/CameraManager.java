package com.briralix.op.hiker.lib.scannning.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera: opens it on a preview surface, hands preview frames and focus results to
 * a handler, and knows the framing square the user aims at. The square is centred on the screen;
 * ViewfinderView draws it and the decoder reads only the part of each frame under it.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    private static final int MIN_FRAME_SIDE = 240;

    private static final int MAX_FRAME_SIDE = 720;

    /** Largest preview the decoder is given, in pixels. */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager sCameraManager;

    private final Context mContext;

    private Camera mCamera;

    private boolean mPreviewing;

    /** Size of the surface the preview is shown on. */
    private int mViewWidth;

    private int mViewHeight;

    /** Size of the camera's frames, as the camera gives them (landscape). */
    private int mPreviewWidth;

    private int mPreviewHeight;

    private Rect mFramingRect;

    private Handler mPreviewHandler;

    private int mPreviewMessage;

    private Handler mAutoFocusHandler;

    private int mAutoFocusMessage;

    public static void init(Context context) {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    private CameraManager(Context context) {
        mContext = context;
    }

    /**
     * Opens the camera and shows its preview on the holder's surface, which is width x height
     * pixels (0 when not laid out yet, then the screen's size stands in). A camera that cannot be
     * opened throws a RuntimeException.
     */
    public void openDriver(SurfaceHolder holder, int width, int height) throws IOException {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mViewWidth = width > 0 ? width : dm.widthPixels;
        mViewHeight = height > 0 ? height : dm.heightPixels;
        if (mCamera == null) {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IOException("no camera");
            }
            mCamera.setPreviewDisplay(holder);
            configure();
        }
        mFramingRect = null;
    }

    private void configure() {
        Camera.Parameters parameters = mCamera.getParameters();
        int longSide = Math.max(mViewWidth, mViewHeight);
        int shortSide = Math.min(mViewWidth, mViewHeight);
        float wanted = (float) longSide / shortSide;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width * size.height > MAX_PREVIEW_PIXELS) {
                    continue;
                }
                float diff = Math.abs((float) size.width / size.height - wanted);
                if (best == null || diff < bestDiff - 0.01f
                        || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        try {
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera refused the parameters", e);
        }
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        if (isPortrait()) {
            mCamera.setDisplayOrientation(90);
        }
    }

    /** True when the surface is taller than wide; frames are then turned before decoding. */
    public boolean isPortrait() {
        return mViewHeight > mViewWidth;
    }

    public void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewHandler = null;
            mAutoFocusHandler = null;
            mPreviewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message what, with the frame's width and
     * height as arg1 and arg2 and its bytes as obj.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (mCamera != null && mPreviewing) {
            mPreviewHandler = handler;
            mPreviewMessage = what;
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    /**
     * Focuses once; the handler gets message what a moment after, so that it can ask again.
     */
    public void requestAutoFocus(Handler handler, int what) {
        if (mCamera != null && mPreviewing) {
            mAutoFocusHandler = handler;
            mAutoFocusMessage = what;
            try {
                mCamera.autoFocus(mAutoFocusCallback);
            } catch (RuntimeException e) {
                Log.w(TAG, "auto focus failed", e);
            }
        }
    }

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = mPreviewHandler;
            if (handler != null) {
                handler.obtainMessage(mPreviewMessage, mPreviewWidth, mPreviewHeight, data).sendToTarget();
                mPreviewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = mAutoFocusHandler;
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(mAutoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                mAutoFocusHandler = null;
            }
        }
    };

    /**
     * The square to aim at, in the coordinates of the preview surface: three fifths of the
     * surface's short side, centred.
     */
    public Rect getFramingRect() {
        if (mFramingRect == null) {
            if (mViewWidth == 0 || mViewHeight == 0) {
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                mViewWidth = dm.widthPixels;
                mViewHeight = dm.heightPixels;
            }
            int side = Math.min(mViewWidth, mViewHeight) * 3 / 5;
            side = Math.max(MIN_FRAME_SIDE, Math.min(MAX_FRAME_SIDE, side));
            side = Math.min(side, Math.min(mViewWidth, mViewHeight));
            int left = (mViewWidth - side) / 2;
            int top = (mViewHeight - side) / 2;
            mFramingRect = new Rect(left, top, left + side, top + side);
        }
        return mFramingRect;
    }

    /**
     * The framing square in the coordinates of a frame as the decoder sees it: turned upright
     * when the surface is portrait.
     */
    public Rect getFramingRectInPreview() {
        Rect rect = new Rect(getFramingRect());
        int frameWidth = isPortrait() ? mPreviewHeight : mPreviewWidth;
        int frameHeight = isPortrait() ? mPreviewWidth : mPreviewHeight;
        rect.left = rect.left * frameWidth / mViewWidth;
        rect.right = rect.right * frameWidth / mViewWidth;
        rect.top = rect.top * frameHeight / mViewHeight;
        rect.bottom = rect.bottom * frameHeight / mViewHeight;
        rect.intersect(0, 0, frameWidth, frameHeight);
        return rect;
    }

    /**
     * The part of a frame (width x height, already upright) under the framing square.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(),
                false);
    }
}
