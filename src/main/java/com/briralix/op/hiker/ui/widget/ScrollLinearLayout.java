/*
 * Linear layout that scrolls its content with a Scroller, alternating direction on each
 * startScroll call, and notifies an IScrollFinishedListener when a scroll ends. startScroll picks
 * the sign, snapToScreen starts the Scroller and invalidates, and computeScroll moves the layout
 * frame by frame until the Scroller finishes.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Add Some Finished Scroll Calculation.
 */

public class ScrollLinearLayout extends LinearLayout {

    private IScrollFinishedListener mListener;
    private Scroller mScroller = null;
    /**
     * Set when the next scroll uses the negated distance; flipped after each accepted startScroll.
     */
    private boolean mIsScrollTo;

    public ScrollLinearLayout(Context context) {
        super(context);
        mScroller = new Scroller(context);
        setAnimationCacheEnabled(false);
        setChildrenDrawingCacheEnabled(false);
        setDrawingCacheEnabled(false);
        mIsScrollTo = true;
    }

    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        setAnimationCacheEnabled(false);
        setChildrenDrawingCacheEnabled(false);
        setDrawingCacheEnabled(false);
        mIsScrollTo = true;
    }

    public interface IScrollFinishedListener {
        public void onFinishedScroll();
    }

    public void addListenerIntoScrollLinearLayout(IScrollFinishedListener listener) {
        mListener = listener;
    }

    /**
     * Calls made while a scroll is still running are ignored and do not flip the direction. With
     * distance 200, the first call scrolls by -200 and the next by +200.
     */
    public void startScroll(int scrollDistance) {
        if (mScroller.isFinished()) {
            if (mIsScrollTo) {
                snapToScreen(-scrollDistance);
            } else {
                snapToScreen(scrollDistance);
            }
            mIsScrollTo = !mIsScrollTo;
        }
    }

    public boolean isScrollTo() {
        return mIsScrollTo;
    }

    protected void snapToScreen(int curScreen) {
        snapToScreen(curScreen, 1.1f);
    }

    /**
     * The Scroller's dx is the current scrollX, so with no horizontal offset only the vertical
     * position moves; duration is |curScreen| * multiple ms, e.g. 200 * 1.1 = 220 ms.
     */
    protected void snapToScreen(int curScreen, float multiple) {
        mScroller.startScroll(getScrollX(), getScrollY(), getScrollX(), curScreen,
                (int) (Math.abs(curScreen) * multiple));
        invalidate(); // Redraw the layout
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            int scrollX = getScrollX();
            int scrollY = getScrollY();

            int currX = mScroller.getCurrX();
            int currY = mScroller.getCurrY();

            if (scrollX != currX || scrollY != currY) {
                scrollTo(currX, currY);
            }
            postInvalidate();

            // computeScrollOffset still returns true on the step that finishes the scroll, so the
            // listener is called once per completed scroll.
            if (mScroller.isFinished() && mListener != null) {
                mListener.onFinishedScroll();
            }
        }
    }
}
