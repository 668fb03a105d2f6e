/*
 * Shows a horizontal row of star images whose count, padding and two drawables come from styled
 * attributes. A touch is turned into a star index by getRelativePosition. setRating then stores
 * that index, lets an optional data listener swap the selected drawable, and repaints every child
 * as selected or unselected. Lifting the finger reaches setRating and then notifies the click
 * listener; a drag does the same only when no click listener is set.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.lib.log.SysLog;

public class CustomRatingBar extends LinearLayout {

    private boolean mIsClickable = true;

    /**
     * Number of selected stars, from 0 to numStar; touch input only ever produces 1 to numStar.
     */
    private int rating = 0;
    private int numStar;
    private Drawable selectDrawable, unSelectDrawable;
    private float slidePosition;
    private int drawablePadding;
    private Context mContext;
    private OnClickedListener onClickedListener;
    private OnDataChangedListener onDataChangedListener;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar);
        // Attributes are read by index: 0 is the star count (default 5), 1 the right padding per
        // star (default 0), and 2 and 3 the selected and unselected drawables.
        numStar = ta.getInteger(0, 5);
        selectDrawable = ta.getDrawable(2);
        unSelectDrawable = ta.getDrawable(3);
        drawablePadding = ta.getInteger(1, 0);
        ta.recycle();

        // Must run after the attributes are read, since the loop uses numStar, drawablePadding and
        // unSelectDrawable.
        initView();
    }

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    private void initView() {
        for (int i = 1; i <= numStar; ++i) {
            final ImageView imageView = new ImageView(mContext);
            imageView.setId(i);
            imageView.setPadding(0, 0, drawablePadding, 0);
            imageView.setImageDrawable(unSelectDrawable);
            addView(imageView);
        }
    }

    private float getRelativePosition(float x) {
        // Star width is taken from the selected bitmap, so selectDrawable must be a BitmapDrawable
        // or this cast throws; a drawable swapped in by the data listener changes this width too.
        BitmapDrawable bd = (BitmapDrawable) selectDrawable;
        // Example: a 40 px bitmap with padding 10 and x = 120 gives 120 / 50 = 2.4; a negative x
        // gives 0.
        float position = Math.max(x / (bd.getBitmap().getWidth() + drawablePadding), 0);
        return Math.min(position, numStar - 1);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsClickable) {
            // Returning false for the down event means this view receives no further events of
            // that gesture.
            return false;
        }
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Dragging only updates the rating when no click listener is set
                if (onClickedListener != null) {
                    break;
                }
            case MotionEvent.ACTION_UP:
                slidePosition = getRelativePosition(event.getX());
                // Truncating and adding one maps the clamped position to 1..numStar, so 2.4
                // becomes star 3.
                int newRating = (int) slidePosition + 1;
                if (newRating != rating) {
                    setRating(newRating);
                }
                // Fires on every lift, even when the rating did not change.
                if (onClickedListener != null) {
                    onClickedListener.onClicked();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public void setIsClickable(boolean clickable) {
        mIsClickable = clickable;
    }

    public boolean getIsClickabel() {
        return mIsClickable;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        // Logs the rating held before this call.
        SysLog.debug(1, CustomRatingBar.class.getSimpleName(), "[ rating:" + this.rating + " ]");

        // Out-of-range values are dropped silently and leave the stars as they were.
        if (rating < 0 || rating > numStar) {
            return;
        }
        this.rating = rating;
        if (onDataChangedListener != null) {
            Drawable d = onDataChangedListener.onDataChanged(rating);
            if (d != null) {
                // A returned drawable replaces the selected drawable from now on, not only for
                // this call.
                this.selectDrawable = d;
            }
        }
        // Example: rating 3 with five stars paints children 0 to 2 selected and 3 to 4 unselected;
        // rating 0 paints all of them unselected.
        for (int i = 0; i < rating; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageDrawable(selectDrawable);
        }
        for (int i = rating; i < this.getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageDrawable(unSelectDrawable);
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    public void setOnClickedListener(OnClickedListener listener) {
        this.onClickedListener = listener;
    }

    public interface OnDataChangedListener {
        public Drawable onDataChanged(int index);
    }

    public interface OnClickedListener {
        public void onClicked();
    }
}
