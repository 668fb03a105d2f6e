/*
 * Runs an image carousel made of a ViewFlipper that fills the layout, with a row of indicator dots
 * along the bottom. onDataChange adds one ImageView per image path, rebuilds the dots and starts
 * switchTask, which reposts itself on mHandler every six seconds and advances one page whenever
 * canSwitch is true. Touches on the flipper, on each image and on the layout itself all go to one
 * GestureDetector. onDown pauses advancing, a long enough fling pages forward or back, taps report
 * the current page, and onTouch lets advancing resume on up or cancel. Attaching to a window
 * restarts the timer and detaching stops it.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.ViewUtil;

import java.util.List;

public class CustomViewFlipper extends RelativeLayout implements GestureDetector.OnGestureListener,
        View.OnTouchListener {
    /**
     * Index of the child the flipper shows; the paging code keeps it in step with the flipper and
     * the dots by hand.
     */
    private int mCurPosition = 0;
    private int mHeight = 0;
    private int mWidth = 0;
    private int mPageControllerPadding = 0;
    private int mSelectDrawable = 0;
    private int mUnSelectDrawable = 0;
    private View.OnClickListener mOnClickListener;

    private Context mContext;
    private ImageView[] mPageContorlViews;
    private LinearLayout pageControlLinearLayout;
    private ViewFlipper viewFlipper;

    private GestureDetector gestureDetector;

    private IOnClickedListener iOnClickedListener;
    private boolean isfling;
    private boolean canSwitch = true;
    private int pageSize;
    private static final int time = 6000;

    /**
     * 轮播广告image view动画task
     */
    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            System.out.println("if canSwitch " + canSwitch);
            // While canSwitch is false nothing moves, but the task still reposts below, so
            // advancing resumes on the first tick after the touch ends.
            if (canSwitch) {
                // With one page or none the task only keeps the six-second loop alive.
                if (pageSize <= 1) {
                    // 如果只有一帧，就直接返回
                    mHandler.postDelayed(switchTask, time);
                    return;
                }
             // 如果正在浏览最后一帧，则从0帧开始翻屏；
                if (mCurPosition + 1 == viewFlipper.getChildCount()) {
                    // Example: with three pages, position 2 becomes -1 and then 0 after the
                    // increment below, matching the flipper wrapping back to its first child.
                    mCurPosition = -1;
                }
                showNext();
                mCurPosition += 1;
                updatePoint(mCurPosition);
            }
            // 延迟6S再次启动task；
            mHandler.postDelayed(switchTask, time);
        }
    };
    
    /**
     * Built on the thread that constructs the view, so switchTask runs on that thread's looper;
     * switchTask reads this field only when it runs, after construction.
     */
    Handler mHandler = new Handler();
    
    public CustomViewFlipper(Context context) {
        this(context, null);
    }
    
    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CarouselViewPager);

        this.mContext = context;
        
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);
        RelativeLayout.LayoutParams flipperLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewFlipper.setLayoutParams(flipperLayoutParams);
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        // Attribute 0 is the width part and 1 the height part of the ratio, 16 and 9 by default; a
        // 1080 px screen width gives 1080 * 9 / 16 = 607 after integer division.
        mHeight = mWidth * ta.getInteger(1, 9) / ta.getInteger(0, 16);//设置16:9 比例
        addView(viewFlipper);
        
        
        pageControlLinearLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pageControlLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        pageControlLinearLayout.setGravity(Gravity.CENTER);
        // Attribute 2 is the bottom padding of the dot row, passed through ViewUtil.getPixels.
        pageControlLinearLayout.setPadding(0, 0, 0, ViewUtil.getPixels(ta.getInteger(2, 4),
                mContext));
        addView(pageControlLinearLayout, layoutParams);
        // The flipper has no children yet, so this builds nothing; the dot drawables and padding
        // read below are used by the call in onDataChange.
        initPageIndicator();
        mSelectDrawable = ta.getResourceId(4, 0);
        mUnSelectDrawable = ta.getResourceId(5, 0);
        mPageControllerPadding = ta.getInteger(3, 10);
        ta.recycle();
        // Touches on the layout outside the flipper also reach onTouch.
        this.setOnTouchListener(this);

    }

    private void initPageIndicator() {
        int length = viewFlipper.getChildCount();
        // With one page or none no dots are built and mPageContorlViews keeps its earlier value,
        // null at first, which updatePoint checks for.
        if (length > 1) {
            mPageContorlViews = new ImageView[length];
            pageControlLinearLayout.removeAllViews();
            for (int i = 0; i < length; i++) {
                ImageView pageIndicator = new ImageView(mContext);
                pageIndicator.setPadding(mPageControllerPadding, 0, mPageControllerPadding, 0);
                if (mCurPosition == i) {
                    pageIndicator.setImageResource(mSelectDrawable);
                } else {
                    pageIndicator.setImageResource(mUnSelectDrawable);
                }
                mPageContorlViews[i] = pageIndicator;
                pageControlLinearLayout.addView(pageIndicator);
            }
        }
    }
    
    public void onDataChange(List<String> imagePath) {
        // 切换页数
        pageSize = imagePath.size();
        // New images are appended after any children already in the flipper, while pageSize counts
        // only this list.
        for (int i = 0; i < imagePath.size(); i++) {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The content description holds the page index as text, so a click listener that
            // receives this view can tell which page it is.
            image.setContentDescription(String.valueOf(i));
            ImageLoaderUtil.displayImage(imagePath.get(i), image);
            setChildTouchListener(image);
            viewFlipper.addView(image);
        }
        initPageIndicator();
        // Removing first keeps a single pending task; run() then executes at once on this thread,
        // so with canSwitch true and several pages the flipper moves right away, for example from
        // page 0 to page 1, before the six-second repeat.
        mHandler.removeCallbacks(switchTask);
        switchTask.run();
    }
    
    private void updatePoint(int position) {
        // indicators only exist when there is more than one page
        if (mPageContorlViews == null) {
            return;
        }
        // An index beyond the dots prints an error and leaves the dots unchanged.
        if (position >= mPageContorlViews.length) {
            System.err.println("out of index size");
        } else {
            // Ends with only position selected; for example, position 1 of 3 gives unselected,
            // selected, unselected.
            for (int i = 0; i < mPageContorlViews.length; i++) {
                mPageContorlViews[position].setImageResource(mSelectDrawable);
                if (position != i) {
                    mPageContorlViews[i].setImageResource(mUnSelectDrawable);
                }
            }
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps at most one pending task when the view is attached again; the first
        // advance then comes after a full delay.
        mHandler.removeCallbacks(switchTask);
        if (viewFlipper.getChildCount() > 0) {
            mHandler.postDelayed(switchTask, time);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no posted task remains on the handler for a detached view.
        mHandler.removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }

    /**
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's size specs are ignored and mWidth and mHeight act as upper limits, so
        // setRect takes effect only at the next measure pass.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.AT_MOST));
    }
    
    public void setOnItemPageClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }
    
    public int getCurPosition() {
        return mCurPosition;
    }
    
    public void setCurPosition(int position) {
        // Moves neither the flipper nor the dots; only later paging and click reports read the new
        // value.
        this.mCurPosition = position;
    }
    
    /**
     * @param width the width to set
     * @param height the height to set
     */
    public void setRect(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }
    
    public void setPageControllerDrawable(int selectDrawableRefId, int unSelectDrawableRefId) {
        mSelectDrawable = selectDrawableRefId;
        mUnSelectDrawable = unSelectDrawableRefId;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
    
    private void setChildTouchListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed by the image, so it can pass on to
                // the flipper's own handling.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }
    
    /**
     * Any touch pauses auto-advance. canSwitch is set back to true when the gesture ends.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        System.out.println("onDown");
        canSwitch = false;
        // A true result for the down event is what the detector passes back to onTouch and
        // onTouchEvent, which keeps the later events of the gesture arriving.
        return true;
    }
    
    @Override
    public void onShowPress(MotionEvent e) {
        
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        System.out.println("onSingleTapUp");
        if (iOnClickedListener != null) {
            // Reports the child at mCurPosition, the page last moved to.
            iOnClickedListener.onClicked(viewFlipper.getChildAt(mCurPosition));
        }
        return true;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    
    @Override
    public void onLongPress(MotionEvent e) {
        
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        System.out.println("onFling");
        canSwitch = false;
        // Only horizontal movement over 120 px counts; a finger moving left, for example from x
        // 400 to x 200, goes to the next page.
        if (e1.getX() - e2.getX() > 120.0F) {
            System.err.println("onRight");
            if ((mCurPosition + 1) < viewFlipper.getChildCount()) {
                mCurPosition += 1;
            } else {
                // Going past the last page wraps to the first: three pages at position 2 go to 0.
                mCurPosition = 0;
            }
            updatePoint(mCurPosition);
            showNext();
            canSwitch = true;
        } else if (e1.getX() - e2.getX() < -120.0F) {
            System.err.println("onLeft");
            if ((mCurPosition - 1) >= 0) {
                mCurPosition -= 1;
            } else {
                // Going back from the first page wraps to the last one.
                mCurPosition = viewFlipper.getChildCount() - 1;
            }
            updatePoint(mCurPosition);
            showPrevious();
            canSwitch = true;
        } else {
            // A fling shorter than 120 px is treated as a tap on the current page.
            if (iOnClickedListener != null) {
                iOnClickedListener.onClicked(viewFlipper.getChildAt(mCurPosition));
            }
            canSwitch = true;
        }
        return true;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Serves both the flipper and the layout itself.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // onSingleTapUp never clears the pause, so this is what ends it after a plain tap; a
        // cancelled gesture resumes advancing the same way.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            canSwitch = true;
        }
        return handled;
    }
    
    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }
    
    public void setGestureDetector(GestureDetector gestureDetector) {
        // Every touch path reads this field, so after replacement touches go only to the new
        // detector's listener.
        this.gestureDetector = gestureDetector;
    }
    /**
     * 右侧翻屏动画
     */
    private void showNext() {
        // Animations are loaded anew on each call; with one page or none nothing flips.
        if (pageSize > 1) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out));
            viewFlipper.showNext();
        }
    }
    /**
     * 左侧翻屏动画
     */
    private void showPrevious() {
        if (pageSize > 1) {// 如果只有一幅image就不翻屏动画
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out));
            viewFlipper.showPrevious();
        }
    }
    /**
     * 轮播广告当前页的点击事件
     *
     */
    public interface IOnClickedListener {
        
         /**
          * Receives the image view of the current page.
          */
         void onClicked(View view );
    }
    /**
     * 设置轮播广告当前页的点击事件
     *
     * @param iOnClickedListener
     */
    public void setIOnClickedListener(IOnClickedListener iOnClickedListener) {
        this.iOnClickedListener = iOnClickedListener;
    }
 
}
