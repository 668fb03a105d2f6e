/*
 * An ImageView that the user drags with one finger and pinch-zooms with two, and that snaps back
 * inside a screen-sized area when released. onTouchEvent keeps a mode (NONE, DRAG or ZOOM) in
 * mMode across events. ACTION_DOWN records the raw touch point and the finger's offset inside the
 * view. ACTION_MOVE either lays the view out at the new position or grows and shrinks its frame
 * through setScale. ACTION_UP clamps the bounds to mScreenW by mScreenH, enforces a 100 px minimum
 * size, animates the correction and reports a quick single-finger tap to OnActionDownEvent.
 */
package com.briralix.op.hiker.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class TouchView extends ImageView {

    // scale directions passed to setScale
    static final int BIGGER = 3;
    static final int SMALLER = 4;

    /**
     * Touch modes held in mMode: DRAG after the first finger goes down, ZOOM once a second finger
     * lands more than 10 px away, and NONE after any finger lifts.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    private int mMode = NONE;

    /**
     * Offset of the finger inside the view at ACTION_DOWN, kept fixed for the whole drag so the
     * view does not jump under the finger.
     */
    private int mStartX;
    private int mStartY;

    /**
     * Last raw touch point; ACTION_MOVE lays the view out from this value before updating it, so
     * the view trails the finger by one move event.
     */
    private int mStopX;
    private int mStopY;

    /**
     * Fraction of the current width and height that each setScale step adds to, or removes from,
     * every edge.
     */
    private float mScaleFactor = 0.04f;
    /**
     * Event times of ACTION_DOWN and ACTION_UP; a gap under 100 ms counts as a tap.
     */
    private long mStartTime;
    private long mEndTime;
    private int mScreenW;
    private int mScreenH;
    /**
     * Finger spacing at the last applied zoom step, which each new spacing is measured against.
     */
    private float mBeforeLenght;
    private float mAfterLenght;
    private OnActionDownEvent mActionDownEvent;
    private TranslateAnimation mAnimation;

    /**
     * Width and height are the bounds that the view is snapped back into on release.
     */
    public TouchView(Context context, int width, int height) {
        super(context);
        this.setPadding(0, 0, 0, 0);
        mScreenW = width;
        mScreenH = height;
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setPadding(0, 0, 0, 0);
        // The context is cast to Activity, so inflating this view from XML with any other context
        // throws ClassCastException; the bounds are the default display's pixel size.
        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenW = metrics.widthPixels;
        mScreenH = metrics.heightPixels;
    }

    /**
     * Straight-line distance between the first two pointers, so it needs at least two pointers;
     * points (0,0) and (30,40) give 50.
     */
    @SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits so that POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mStartTime = event.getEventTime();
                mMode = DRAG;

                mStopX = (int) event.getRawX();
                mStopY = (int) event.getRawY();

                mStartX = mStopX - getLeft();
                mStartY = mStopY - getTop();

                if (event.getPointerCount() == 2)
                    mBeforeLenght = spacing(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger within 10 px of the first leaves the gesture in DRAG mode.
                if (spacing(event) > 10f) {
                    mMode = ZOOM;
                    mBeforeLenght = spacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any one finger ends the gesture; the remaining finger's moves are
                // ignored until the next ACTION_DOWN.
                mMode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                mEndTime = event.getEventTime();
                int disX = 0;
                int disY = 0;
                // A view no taller than the screen is pulled fully inside it, and disY keeps the
                // old top minus the new top. With mScreenH 800, height 300 and top -50, disY is
                // -50 and the view moves to 0..300.
                if (getHeight() <= mScreenH) {
                    if (getTop() < 0) {
                        disY = getTop();
                        layout(getLeft(), 0, getRight(), 0 + getHeight());
                    }
                    else if (getBottom() >= mScreenH) {
                        disY = getHeight() - mScreenH + getTop();
                        layout(getLeft(), mScreenH - getHeight(), getRight(), mScreenH);

                    }
                }
                else {
                    // A view taller than the screen must cover it, so a gap above (top > 0) or
                    // below (Y2 < 0) is closed. With height 1000, mScreenH 800 and top -250, Y2 is
                    // -50 and the view moves to -200..800.
                    int Y1 = getTop();
                    int Y2 = getHeight() - mScreenH + getTop();
                    if (Y1 > 0) {
                        disY = Y1;
                        layout(getLeft(), 0, getRight(), 0 + getHeight());
                    }
                    else if (Y2 < 0) {
                        disY = Y2;
                        layout(getLeft(), mScreenH - getHeight(), getRight(), mScreenH);

                    }
                }

                // The same horizontal clamp as above, using width, mScreenW and disX.
                if (getWidth() <= mScreenW) {
                    if (getLeft() < 0) {
                        disX = getLeft();
                        layout(0, getTop(), 0 + getWidth(), getBottom());
                    }
                    else if (getRight() > mScreenW) {
                        disX = getWidth() - mScreenW + getLeft();
                        layout(mScreenW - getWidth(), getTop(), mScreenW, getBottom());
                    }
                }
                else {
                    int X1 = getLeft();
                    int X2 = getWidth() - mScreenW + getLeft();
                    if (X1 > 0) {
                        disX = X1;
                        layout(0, getTop(), 0 + getWidth(), getBottom());
                    }
                    else if (X2 < 0) {
                        disX = X2;
                        layout(mScreenW - getWidth(), getTop(), mScreenW, getBottom());
                    }
                }

                // Grows in mScaleFactor steps until both sides are at least 100 px. Each step adds
                // (int)(size * 0.04) to every edge, or 1 px when that truncates to zero, so a width
                // of 80 gains 3 px a side and becomes 86.
                while (getHeight() < 100 || getWidth() < 100) {
                    if ((int) (getWidth() * mScaleFactor) == 0 || (int) (getHeight() * mScaleFactor) == 0) {
                        setFrame(getLeft() - 1, getTop() - 1, getRight() + 1, getBottom() + 1);
                    }
                    else {
                        setScale(mScaleFactor, BIGGER);
                    }
                }

                if (disX != 0 || disY != 0) {

                    // The view is already laid out at its corrected place; the animation starts
                    // drawing it disX, disY away (its old spot) and slides it into place over 500
                    // ms.
                    mAnimation = new TranslateAnimation(disX, 0, disY, 0);
                    mAnimation.setDuration(500);
                    this.startAnimation(mAnimation);
                }

                mMode = NONE;

                // Reported only for one pointer at release and less than 100 ms since ACTION_DOWN.
                if (mActionDownEvent != null)
                    if (event.getPointerCount() == 1)
                        if (mEndTime - mStartTime < 100)
                            mActionDownEvent.onActionDown();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {

                    // New left and top are the last raw point minus the grab offset; width and
                    // height are kept.
                    setPosition(mStopX - mStartX, mStopY - mStartY, mStopX + getWidth() - mStartX,
                            mStopY - mStartY + getHeight());
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                }
                else if (mMode == ZOOM) {
                    if (spacing(event) > 10f) {
                        mAfterLenght = spacing(event);
                        float gapLenght = mAfterLenght - mBeforeLenght;
                        if (gapLenght == 0) {
                            break;
                        }
                        else if (Math.abs(gapLenght) > 5f) {
                            // No zoom step in either direction is taken once the width is 70 px or
                            // less.
                            if (getWidth() > 70) {

                                if (gapLenght > 0) {
                                    this.setScale(mScaleFactor, BIGGER);
                                }
                                else {
                                    this.setScale(mScaleFactor, SMALLER);
                                }
                                mBeforeLenght = mAfterLenght;
                            }
                        }
                    }
                }
                break;

        }
        return true;
    }

    /**
     * Moves every edge outward for BIGGER, or inward for SMALLER, by (int)(width * temp)
     * horizontally and (int)(height * temp) vertically, so the centre stays put; width 200 with
     * 0.04 gives 8 px a side, so 216 or 184. Any other flag does nothing.
     */
    private void setScale(float temp, int flag) {

        if (flag == BIGGER) {
            this.setFrame(this.getLeft() - (int) (this.getWidth() * temp), this.getTop()
                    - (int) (this.getHeight() * temp), this.getRight() + (int) (this.getWidth() * temp),
                    this.getBottom() + (int) (this.getHeight() * temp));
        }
        else if (flag == SMALLER) {
            this.setFrame(this.getLeft() + (int) (this.getWidth() * temp), this.getTop()
                    + (int) (this.getHeight() * temp), this.getRight() - (int) (this.getWidth() * temp),
                    this.getBottom() - (int) (this.getHeight() * temp));
        }
    }

    private void setPosition(int left, int top, int right, int bottom) {

        this.layout(left, top, right, bottom);

    }

    /**
     * Callback for a quick single-finger tap on the view.
     */
    public interface OnActionDownEvent {
        public void onActionDown();
    }

    public void setOnActionDownEvent(OnActionDownEvent actionDownEvent) {
        this.mActionDownEvent = actionDownEvent;
    }

}
