/*
 * Stand-in for imagezoom's ImageViewTouch: the served imagezoom 2.3.0 has no setViewPager(ViewPager),
 * which the app's photo pagers call. This class takes the served one's place (the build leaves the
 * served ImageViewTouch out) and hands the zooming itself on to the served ImageViewTouchBase.
 * It adds the touch handling the app uses: pinch and double-tap zoom, panning when zoomed, a
 * single-tap listener, and keeping the hosting ViewPager from taking the drag while zoomed in.
 */
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnImageViewTouchSingleTapListener mSingleTapListener;
    private ViewPager mViewPager;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.min(getMaxScale(), Math.max(getMinScale(), getScale() * detector.getScaleFactor()));
                zoomTo(scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mSingleTapListener != null) {
                    mSingleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = isZoomed() ? getMinScale() : Math.min(getMaxScale(), getScale() * 3);
                zoomTo(target, e.getX(), e.getY(), mDefaultAnimationDuration);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isZoomed()) {
                    return false;
                }
                scrollBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        mSingleTapListener = listener;
    }

    /** The pager that holds this view; it does not take the drag while the image is zoomed in. */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    private boolean isZoomed() {
        return getScale() > getMinScale() + MIN_SCALE_DIFF;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (mViewPager != null) {
            mViewPager.requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        }
        return true;
    }
}
