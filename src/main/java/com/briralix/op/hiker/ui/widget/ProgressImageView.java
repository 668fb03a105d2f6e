/*
 * Draws a rounded horizontal progress bar on top of the normal image. onLayout centers the bar
 * rectangle in the view, and draw fills an inner bar in proportion to the progress set by
 * updateProgress. Until a progress from 0 to 1 is set, only the image is drawn.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.briralix.op.hiker.R;

public class ProgressImageView extends ImageView {

    private final RectF drawRect = new RectF();
    private final RectF drawRectInner = new RectF();

    private Context mContext;

    /**
     * Configured bar size and inset in pixels. onLayout caps the width to the view width.
     */
    private int mWidth = 350;
    private int mHeight = 14;
    private int mBorder = 2;

    /**
     * -1 means no progress yet, so nothing is drawn. Values outside [0, 1], including NaN, also
     * hide the bar.
     */
    private float mProgress = -1;

    private final Paint mPaintBg = new Paint();
    private final Paint mPaintInner = new Paint();

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ProgressImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        mPaintBg.setAntiAlias(true);
        mPaintBg.setColor(mContext.getResources().getColor(R.color.light_gray_bbb));
        mPaintBg.setStyle(Paint.Style.FILL);

        mPaintInner.setAntiAlias(true);
        mPaintInner.setColor(Color.WHITE);
        mPaintInner.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int w = getWidth();
        final int h = getHeight();
        final int x = w / 2;

        // The bar width is capped at the view width. The field keeps the configured width, so a
        // later, wider layout restores the full bar.
        final int barWidth = Math.min(mWidth, w);

        // For a view 400x40, x=200 and barWidth=350, giving the rectangle (25, 13, 375, 27).
        // Integer halving drops odd pixels.
        drawRect.set(x - barWidth / 2, h / 2 - mHeight / 2, barWidth / 2 + x, h / 2 + mHeight / 2);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Only draw for a progress within [0, 1]
        if (!(mProgress >= 0 && mProgress <= 1.0)) {
            return;
        }

        // The inner bar fills the width left after both borders. With a 350 bar and progress 0.5,
        // (350-4)*0.5 = 173, so the fill runs from 27 to 200.
        final float progressWidth = (drawRect.width() - mBorder * 2) * mProgress;

        final float left = drawRect.left + mBorder;

        drawRectInner.set(left, drawRect.top + mBorder, left + progressWidth, drawRect.bottom
                - mBorder);

        // The background is drawn first and the white fill over it, with smaller corner radii for
        // the inset fill.
        canvas.drawRoundRect(drawRect, 7, 7, mPaintBg);

        canvas.drawRoundRect(drawRectInner, 5, 5, mPaintInner);
    }

    /**
     * invalidate schedules a redraw so the new value shows on the next frame.
     */
    public void updateProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

}
