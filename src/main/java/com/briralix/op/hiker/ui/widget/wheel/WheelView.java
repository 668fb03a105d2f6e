/*
 * Touch moves go from onTouchEvent into doScroll, which shifts mScrollOffset and, each time a
 * whole row height is passed, steps mCurrentItem through setCurrentItem. On release a Scroller
 * either flings or, through justify, snaps the offset back to a row; computeScroll turns each
 * Scroller position into a delta and feeds it to the same doScroll. mCurrentItem and mScrollOffset
 * are the shared state onDraw reads to place rows. Item views come from the adapter once per index
 * and stay cached until resetItems, which runs on a new adapter or any data notification.
 */
package com.briralix.op.hiker.ui.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.briralix.op.hiker.ui.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It shows visibleItems rows of its adapter with the current item in the
 * middle band; the user drags or flings it, and it always comes to rest with one item centred.
 * Changing listeners hear every change of the current item (dragging included); scrolling
 * listeners hear when a drag or fling starts and when the wheel has come to rest.
 */
public class WheelView extends View {

    /**
     * Row count used for the height until setVisibleItems is called.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Length in milliseconds of the snap run by justify.
     */
    private static final int SNAP_DURATION = 300;
    private static final int COLOR_CENTER_BAND = Color.argb(0x22, 0x00, 0x00, 0x00);
    private static final int COLOR_CENTER_LINE = Color.argb(0x66, 0x00, 0x00, 0x00);
    /**
     * Translucent white laid over the rows above and below the middle band in onDraw.
     */
    private static final int COLOR_FADE = Color.argb(0x99, 0xFF, 0xFF, 0xFF);

    private WheelViewAdapter mAdapter;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Index of the row drawn in the middle band; kept within 0..count-1 while the adapter has
     * items, and 0 when it has none.
     */
    private int mCurrentItem;
    /**
     * How far the items are moved from rest, in pixels; positive when moved down.
     */
    private int mScrollOffset;
    /**
     * Cached row height in pixels; 0 means not measured yet, see getItemHeight.
     */
    private int mItemHeight;

    /**
     * Listeners are called over a copy of the list, so a callback may add another listener without
     * breaking the loop.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    /**
     * Parent handed to the adapter for its item views; it is never shown.
     */
    private LinearLayout mItemsParent;
    /**
     * Item views by adapter index, built once and reused until resetItems.
     */
    private final SparseArray<View> mItemViews = new SparseArray<View>();
    private View mEmptyView;

    private final Scroller mScroller;
    /**
     * Obtained on the first touch event and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Pixels per second below which a release snaps instead of flinging.
     */
    private final int mMinFlingVelocity;
    /**
     * Last Scroller position read by computeScroll; reset to 0 before each fling or snap because
     * both start from 0.
     */
    private int mLastScrollY;
    private float mLastTouchY;
    /**
     * True from the first drag move until finishScrolling; gates the scrolling listeners and
     * allows a fling.
     */
    private boolean mScrollingPerformed;
    /**
     * True while the Scroller runs a snap from justify rather than a fling, so computeScroll knows
     * which end step to take.
     */
    private boolean mJustifying;
    private final Paint mPaint = new Paint();

    /**
     * Any data notification from the adapter drops the cached views and height so the next measure
     * and draw rebuild them.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            resetItems();
        }

        @Override
        public void onInvalidated() {
            resetItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created once here so every adapter call gets the same parent.
        mItemsParent = new LinearLayout(context);
        mItemsParent.setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(context);
        // Scaled for screen density, in pixels per second, the unit the velocity tracker reports
        // after computeCurrentVelocity(1000).
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        // The height is visibleItems rows, so a new count needs a new measure.
        requestLayout();
        invalidate();
    }

    /**
     * Shows another adapter's items. The current index is kept if it still exists, else it goes
     * back to 0 without notice.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter is detached first so its later notifications no longer reset this wheel.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A running fling or snap is stopped so it cannot move the rows of the new adapter.
        mScroller.forceFinished(true);
        mScrollOffset = 0;
        resetItems();
    }

    private void resetItems() {
        mItemViews.clear();
        mEmptyView = null;
        mItemHeight = 0;
        // Example: current 7 with a new adapter of 5 items gives 0; with no items it is 0 as well.
        if (mCurrentItem >= getItemsCount()) {
            mCurrentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Centres the item at index, which is kept within the adapter's range, and tells the changing
     * listeners when it differs from the current one.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items there is nothing to centre, so the current index stays as it is.
        if (count == 0) {
            return;
        }
        // Example: count 5 and index 9 give 4; index -2 gives 0.
        index = Math.max(0, Math.min(count - 1, index));
        // Any partial drag offset is dropped; doScroll relies on this and stores its own offset
        // after the call.
        mScrollOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private View getItemView(int index) {
        if (mAdapter == null) {
            return null;
        }
        // Rows above the first or below the last index all get one shared empty view, so the ends
        // of the list show blank rows.
        if (index < 0 || index >= getItemsCount()) {
            if (mEmptyView == null) {
                mEmptyView = mAdapter.getEmptyItem(null, mItemsParent);
            }
            return mEmptyView;
        }
        View view = mItemViews.get(index);
        if (view == null) {
            view = mAdapter.getItem(index, null, mItemsParent);
            // A null from the adapter is not cached, so it is asked again next time.
            if (view != null) {
                mItemViews.put(index, view);
            }
        }
        return view;
    }

    private int getItemHeight() {
        if (mItemHeight == 0) {
            // Row height is taken from item 0 alone, or from the empty item when there are none,
            // and every row is drawn at it.
            View view = getItemView(getItemsCount() > 0 ? 0 : -1);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mItemHeight = view.getMeasuredHeight();
            }
            // A missing view or one measuring to 0 falls back to 40dp, which keeps the divisions
            // in doScroll, justify and onDraw from dividing by zero.
            if (mItemHeight <= 0) {
                mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
            }
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        // Every item is built and measured here to find the widest, so a long list creates all its
        // views at the first measure.
        for (int i = 0; i < getItemsCount(); i++) {
            View view = getItemView(i);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            }
        }
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Example: 40px rows and 5 visible items ask for 200px plus padding; resolveSize then fits
        // that to the parent's spec.
        int height = resolveSize(getItemHeight() * mVisibleItems + getPaddingTop()
                + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null) {
            return;
        }
        int itemHeight = getItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Top of the middle band: with a 200px content height and 40px rows it is the top padding
        // plus 80.
        int centerTop = getPaddingTop() + (height - itemHeight) / 2;

        mPaint.setColor(COLOR_CENTER_BAND);
        canvas.drawRect(getPaddingLeft(), centerTop, getPaddingLeft() + width,
                centerTop + itemHeight, mPaint);

        // Rows drawn on each side of the current one; 200/40/2+1 gives 3, one more than fit, so a
        // row sliding in during a drag is already drawn.
        int half = height / itemHeight / 2 + 1;
        canvas.save();
        // Rows are clipped to the content area so shifted rows do not paint over the padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width,
                getPaddingTop() + height);
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            View view = getItemView(i);
            if (view == null) {
                continue;
            }
            // The cached view is sized to exactly one row on each pass, since it was first
            // measured unspecified.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
            canvas.save();
            // Row i sits (i - current) rows away from the band, moved by the drag offset.
            canvas.translate(getPaddingLeft(),
                    centerTop + (i - mCurrentItem) * itemHeight + mScrollOffset);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.restore();

        // The rows away from the middle are veiled, the middle row is framed.
        mPaint.setColor(COLOR_FADE);
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, centerTop,
                mPaint);
        canvas.drawRect(getPaddingLeft(), centerTop + itemHeight, getPaddingLeft() + width,
                getPaddingTop() + height, mPaint);
        mPaint.setColor(COLOR_CENTER_LINE);
        canvas.drawLine(getPaddingLeft(), centerTop, getPaddingLeft() + width, centerTop, mPaint);
        canvas.drawLine(getPaddingLeft(), centerTop + itemHeight, getPaddingLeft() + width,
                centerTop + itemHeight, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no items or when disabled lets the event go to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling or snap; mScrollingPerformed keeps its value,
                // so grabbing a moving wheel does not report a second start.
                mScroller.forceFinished(true);
                mJustifying = false;
                mLastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - mLastTouchY);
                if (delta != 0) {
                    startScrolling();
                    // Only the whole pixels used are added to mLastTouchY, so a leftover fraction
                    // carries into the next move instead of being lost.
                    mLastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, positive downwards, the same sign as
                // mScrollOffset.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // A tap with no drag, or a slow release, snaps to the nearest row instead of
                // flinging.
                if (mScrollingPerformed && Math.abs(velocity) > mMinFlingVelocity) {
                    mLastScrollY = 0;
                    // The fling bounds are so wide that only doScroll, on reaching an end, stops
                    // it early.
                    mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2,
                            Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                break;
            default:
                break;
        }
        // The whole gesture is consumed once it has started.
        return true;
    }

    private void startScrolling() {
        // Listeners hear one start per scroll, however many move events follow.
        if (!mScrollingPerformed) {
            mScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        mJustifying = false;
        // A snap with no drag before it, such as after a tap, reports nothing.
        if (mScrollingPerformed) {
            mScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Moves the items by delta pixels; each full item height passed makes the next item current.
     * Past either end the wheel moves at most half an item. Returns false when it hit an end.
     */
    private boolean doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        mScrollOffset += delta;
        // Integer division truncates toward zero, so the current item changes only after a full
        // row height in either direction.
        int steps = mScrollOffset / itemHeight;
        int pos = Math.max(0, Math.min(count - 1, mCurrentItem - steps));
        // Example: 40px rows, current 3, offset 30 and delta 20 give 50, steps 1, pos 2 and a
        // remaining offset of 10.
        int offset = mScrollOffset - (mCurrentItem - pos) * itemHeight;
        boolean inRange = true;
        // Example at the top: current 0 and offset 100 keep pos 0 and clamp the offset to 20, half
        // a row, returning false.
        if (pos == 0 && offset > itemHeight / 2) {
            offset = itemHeight / 2;
            inRange = false;
        } else if (pos == count - 1 && offset < -itemHeight / 2) {
            offset = -itemHeight / 2;
            inRange = false;
        }
        // setCurrentItem zeroes mScrollOffset, so the remainder must be stored after this call.
        if (pos != mCurrentItem) {
            setCurrentItem(pos);
        }
        mScrollOffset = offset;
        invalidate();
        return inRange;
    }

    /**
     * Scrolls to the nearest item, or ends the scroll when one is centred already.
     */
    private void justify() {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        int distance;
        // Past half a row down it completes the move to the previous item: offset 25 with 40px
        // rows gives distance 15.
        if (mScrollOffset > itemHeight / 2 && mCurrentItem > 0) {
            distance = itemHeight - mScrollOffset;
        } else if (mScrollOffset < -itemHeight / 2 && mCurrentItem < count - 1) {
            distance = -itemHeight - mScrollOffset;
        } else {
            // Otherwise, including at either end of the list, the wheel goes back to offset 0.
            distance = -mScrollOffset;
        }
        // Already centred: no animation, just the end of the scroll.
        if (distance == 0) {
            finishScrolling();
            return;
        }
        mJustifying = true;
        mLastScrollY = 0;
        // Scroller positions start at 0, matching the mLastScrollY reset above.
        mScroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called during drawing; it does nothing when no fling or snap is running.
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        int y = mScroller.getCurrY();
        // The Scroller gives the total distance since its start, so the step since the last frame
        // is the difference.
        int delta = y - mLastScrollY;
        mLastScrollY = y;
        boolean inRange = delta == 0 || doScroll(delta);
        // Hitting an end stops a fling at once; the snap that follows pulls the wheel back from
        // the half-row overshoot.
        if (!inRange) {
            mScroller.forceFinished(true);
        }
        if (mScroller.isFinished()) {
            if (mJustifying) {
                // A finished snap clears any rounding left in the offset before reporting rest.
                mScrollOffset = 0;
                finishScrolling();
            } else {
                // A finished or stopped fling is followed by a snap to the nearest row.
                justify();
            }
        } else {
            // Keeps frames coming while the Scroller still runs.
            invalidate();
        }
    }
}
