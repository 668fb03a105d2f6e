/*
 * Each onDraw reads the framing square from CameraManager, paints the mask, corner marks and
 * moving scan line, and draws the decoder's candidate points scaled from frame to view
 * coordinates. It then asks for another draw of the square after 30 ms, so the view keeps
 * animating. Points arrive on the decoding thread and are read on the main thread, so the list is
 * touched only under the view's lock.
 */
package com.briralix.op.hiker.lib.scannning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.briralix.op.hiker.lib.scannning.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: dims all but the framing square, marks its corners, runs a
 * scan line down it and shows the points the decoder is finding.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 30L;

    private static final int MASK_COLOR = 0x80000000;

    private static final int FRAME_COLOR = 0xFF3FB83F;

    private static final int POINT_COLOR = 0xC0FFD700;

    /**
     * Only the latest 20 points are kept, and the oldest is dropped first.
     */
    private static final int MAX_POINTS = 20;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mDensity;

    private List<ResultPoint> mPossiblePoints = new ArrayList<ResultPoint>();

    private int mMarginTop;

    /**
     * Starts above any square, so the first draw puts the line at the square's top.
     */
    private int mLaserY = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /** Height at the top that the viewfinder leaves undrawn. */
    public void setMarginTop(int marginTop) {
        mMarginTop = Math.max(0, marginTop);
        invalidate();
    }

    /** Starts the drawing afresh, without the points of the previous scan. */
    public void drawViewfinder() {
        synchronized (this) {
            // The list is swapped under the same lock that onDraw copies it under.
            mPossiblePoints = new ArrayList<ResultPoint>();
        }
        invalidate();
    }

    /** Called from the decoding thread. */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (this) {
            mPossiblePoints.add(point);
            if (mPossiblePoints.size() > MAX_POINTS) {
                mPossiblePoints.remove(0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        // The mask starts at the margin but never below the square's top, so the first rectangle
        // is never upside down.
        int top = Math.min(mMarginTop, frame.top);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        canvas.drawRect(0, top, width, frame.top, mPaint);
        // The side and lower parts start one pixel past the square's right and bottom edges, and
        // the side parts reach bottom+1, so the four pieces meet without overlapping.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, mPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, mPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, mPaint);

        // Corner marks
        int len = (int) (20 * mDensity);
        // Marks are 20 by 4 dp, so at density 2 they are 40 by 8 pixels.
        int thick = (int) (4 * mDensity);
        mPaint.setColor(FRAME_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, mPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, mPaint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, mPaint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, mPaint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, mPaint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, mPaint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, mPaint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, mPaint);

        // Scan line
        if (mLaserY < frame.top || mLaserY > frame.bottom - thick) {
            mLaserY = frame.top;
        }
        canvas.drawRect(frame.left + thick, mLaserY, frame.right - thick, mLaserY + thick / 2 + 1, mPaint);
        mLaserY += (int) (3 * mDensity);

        // Points, found in the scanned square's own coordinates
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        List<ResultPoint> points;
        synchronized (this) {
            points = new ArrayList<ResultPoint>(mPossiblePoints);
        }
        if (previewFrame.width() > 0 && previewFrame.height() > 0) {
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();
            mPaint.setColor(POINT_COLOR);
            for (ResultPoint point : points) {
                canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY,
                        3 * mDensity, mPaint);
            }
        }

        // Only the square is redrawn, since nothing else animates.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
