package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.adapter.ActivityDetailPictureAdapter;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless image carousel (advertisements) with a row of dots along the bottom. Between startTask
 * and stopTask it turns to the next image every few seconds.
 * <p>
 * With more than one image the pager holds a copy of the last image before the first and a copy
 * of the first after the last, and jumps back into the real range when one is reached, so it
 * turns around without a visible rewind. Each page's content description is its pager index as a
 * decimal string: 0 is the copy of the last image, 1..n are the images, n+1 is the copy of the
 * first. A single image is one page, index 1. Height = width * heightRatio / widthRatio
 * (attributes of the CarouselViewPager styleable, 15:4 by default).
 */
public class CarouselViewPager extends RelativeLayout {

    /**
     * Time each image stays before the carousel turns, in milliseconds.
     */
    private static final long SWITCH_INTERVAL = 5000L;

    private Context mContext;
    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private ImageView[] mIndicators = new ImageView[0];
    private List<View> mPageViews = new ArrayList<View>();
    private ActivityDetailPictureAdapter mAdapter;
    private OnClickListener mOnClickListener;
    private int mWidthRatio;
    private int mHeightRatio;
    /**
     * Number of real images; the pager holds two more when it is above 1.
     */
    private int mImageCount;
    private int mCurPosition;
    private boolean mTaskRunning;
    private Handler mHandler = new Handler();

    private Runnable mSwitchTask = new Runnable() {

        @Override
        public void run() {
            if (mImageCount > 1) {
                int current = mViewPager.getCurrentItem();
                if (current >= mImageCount + 1) {
                    // Still on the copy of the first image: go to the image itself first.
                    current = 1;
                    mViewPager.setCurrentItem(current, false);
                }
                mViewPager.setCurrentItem(current + 1, true);
            }
            mHandler.postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public CarouselViewPager(Context context) {
        this(context, null);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CarouselViewPager);
        // The home screen's carousel is 4/15 of the screen width high unless the layout says
        // otherwise.
        mWidthRatio = ta.getInteger(0, 15);
        mHeightRatio = ta.getInteger(1, 4);
        ta.recycle();

        mViewPager = new ViewPager(context);
        // ViewPager saves and restores its state by id, so the one made in code gets a fixed id.
        mViewPager.setId(1235);
        mAdapter = new ActivityDetailPictureAdapter(mPageViews);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        addView(mViewPager, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorLayout.setGravity(Gravity.CENTER);
        int padding = dp(6);
        mIndicatorLayout.setPadding(0, padding, 0, padding);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mIndicatorLayout, lp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int height = width * mHeightRatio / mWidthRatio;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Replaces the images with the given urls (a "drawable://" url shows a packaged image) and
     * shows the first one.
     */
    public void onDataChange(List<String> imagePaths) {
        mPageViews.clear();
        mImageCount = imagePaths.size();
        if (mImageCount > 1) {
            mPageViews.add(createPage(imagePaths.get(mImageCount - 1), 0));
            for (int i = 0; i < mImageCount; i++) {
                mPageViews.add(createPage(imagePaths.get(i), i + 1));
            }
            mPageViews.add(createPage(imagePaths.get(0), mImageCount + 1));
        } else if (mImageCount == 1) {
            mPageViews.add(createPage(imagePaths.get(0), 1));
        }
        mAdapter = new ActivityDetailPictureAdapter(mPageViews);
        mViewPager.setAdapter(mAdapter);
        mCurPosition = 0;
        if (mImageCount > 1) {
            mViewPager.setCurrentItem(1, false);
        }
        initIndicators();
    }

    private View createPage(String url, int index) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setContentDescription(String.valueOf(index));
        image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
        ImageLoaderUtil.displayImage(url, image);
        return image;
    }

    /**
     * One dot per image; none for a single image.
     */
    private void initIndicators() {
        mIndicatorLayout.removeAllViews();
        mIndicators = new ImageView[mImageCount > 1 ? mImageCount : 0];
        int padding = dp(4);
        for (int i = 0; i < mIndicators.length; i++) {
            ImageView dot = new ImageView(mContext);
            dot.setPadding(padding, 0, padding, 0);
            mIndicators[i] = dot;
            mIndicatorLayout.addView(dot);
        }
        updateIndicators();
    }

    private void updateIndicators() {
        for (int i = 0; i < mIndicators.length; i++) {
            mIndicators[i].setImageResource(i == mCurPosition ? R.drawable.img_point_blue
                    : R.drawable.img_point_gray);
        }
    }

    /**
     * Maps a pager index to the index of the image it shows.
     */
    private int toImageIndex(int pagerIndex) {
        if (mImageCount <= 1) {
            return 0;
        }
        if (pagerIndex == 0) {
            return mImageCount - 1;
        }
        if (pagerIndex == mImageCount + 1) {
            return 0;
        }
        return pagerIndex - 1;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            mCurPosition = toImageIndex(position);
            updateIndicators();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && mImageCount > 1) {
                // Leave a copy for the image it copies, without animation.
                int current = mViewPager.getCurrentItem();
                if (current == 0) {
                    mViewPager.setCurrentItem(mImageCount, false);
                } else if (current == mImageCount + 1) {
                    mViewPager.setCurrentItem(1, false);
                }
            }
            if (mTaskRunning) {
                // A finger on the pager holds the timer; it starts over once the pager rests.
                mHandler.removeCallbacks(mSwitchTask);
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mHandler.postDelayed(mSwitchTask, SWITCH_INTERVAL);
                }
            }
        }
    }

    public void setOnItemPageClickListener(OnClickListener clickListener) {
        mOnClickListener = clickListener;
    }

    /**
     * Index of the image shown, from 0.
     */
    public int getCurPosition() {
        return mCurPosition;
    }

    public void startTask() {
        mTaskRunning = true;
        mHandler.removeCallbacks(mSwitchTask);
        mHandler.postDelayed(mSwitchTask, SWITCH_INTERVAL);
    }

    public void stopTask() {
        mTaskRunning = false;
        mHandler.removeCallbacks(mSwitchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTaskRunning) {
            startTask();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mSwitchTask);
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
