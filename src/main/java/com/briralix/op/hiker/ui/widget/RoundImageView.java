package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to rounded corners, or to a circle once setCircle has been
 * called (avatars).
 */
public class RoundImageView extends ImageView {

    /**
     * Corner radius in dp used until setCircle is called.
     */
    private static final float CORNER_RADIUS_DP = 4f;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private boolean mCircle;
    private float mCornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCornerRadius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Clips the picture to the largest circle centred in the content area.
     */
    public void setCircle() {
        mCircle = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        if (mRect.width() <= 0 || mRect.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        mClipPath.reset();
        if (mCircle) {
            mClipPath.addCircle(mRect.centerX(), mRect.centerY(),
                    Math.min(mRect.width(), mRect.height()) / 2f, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
