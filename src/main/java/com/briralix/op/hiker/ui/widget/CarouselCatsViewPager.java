/*
 * Shows activity categories as swipeable pages of up to eight tiles, with a row of page dots
 * pinned to the bottom. onDataChange splits the list into pages, inflates and fills one item
 * layout per page, hands the page list to a new ActivityCatsItemAdapter and rebuilds the dots.
 * GuidePageChangeListener then moves the selected dot as the user changes pages. mCurPosition,
 * pageSize and mPageContorlViews are shared by these steps, and onDataChange updates them together
 * so dots and pages match. Call setOnItemPageClickListener and setPageControllerDrawable before
 * onDataChange so the tiles and dots pick them up.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.ActivityCat;
import com.briralix.op.hiker.ui.adapter.ActivityCatsItemAdapter;
import com.briralix.op.hiker.util.ImageCacheUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class CarouselCatsViewPager extends RelativeLayout {
    private ViewPager viewPager;
    private ActivityCatsItemAdapter mCatsAdapter;
    /**
     * Index of the selected page. Each onDataChange resets it to 0, and onPageSelected updates it.
     */
    private int mCurPosition = 0;
    /**
     * Number of pages. It stays 0 until the first onDataChange, so the constructor builds no dots.
     */
    private int pageSize;
    private Context mContext;
    private LinearLayout mIndacatorParentView;
    /**
     * One dot view per page, indexed by page position.
     */
    private ImageView[] mPageContorlViews;
    /**
     * Height cap applied in onMeasure. onDataChange sets it to 170 dp for one page and 180 dp for
     * several.
     */
    private int mHeight = 0;
    /**
     * Screen width read in the constructor and used as the width cap in onMeasure.
     */
    private int mWidth = 0;
    /**
     * Left and right padding of each dot, in pixels.
     */
    private int mPageControllerPadding = 10;
    private int mSelectDrawable = 0;
    private int mUnSelectDrawable = 0;
    /**
     * Page views shown by the pager. The same list object is passed to each
     * ActivityCatsItemAdapter, and onDataChange clears and refills it.
     */
    private List<View> mPageViews = new ArrayList<View>();
    /**
     * Attached to every filled tile when tiles are built. Setting it later does not reach tiles
     * that already exist.
     */
    private OnClickListener mOnClickListener;

    public CarouselCatsViewPager(Context context) {
        this(context, null);
    }

    public CarouselCatsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mSelectDrawable = R.drawable.img_point_blue;
        mUnSelectDrawable = R.drawable.img_point_gray;

        viewPager = new ViewPager(context);
        // A view id lets the framework save and restore the pager's view state.
        viewPager.setId(1234);
        mCatsAdapter = new ActivityCatsItemAdapter(mPageViews);
        viewPager.setAdapter(mCatsAdapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        mWidth = width;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CarouselViewPager);
        // Height from the CarouselViewPager ratio attributes, 9:16 of screen width by default: a
        // width of 1080 gives 9 * 1080 / 16 = 607. The line after recycle replaces it with a fixed
        // 180 dp.
        mHeight = ta.getInteger(1, 9) * width / ta.getInteger(0, 16);
        ta.recycle();

        mHeight = ViewUtil.getPixels(180, mContext);
        addView(viewPager);

        mIndacatorParentView = new LinearLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dot strip is pinned to the bottom edge of this layout, with a white background and
        // 10 px vertical padding.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mIndacatorParentView.setOrientation(LinearLayout.HORIZONTAL);
        mIndacatorParentView.setGravity(Gravity.CENTER);

        mIndacatorParentView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        mIndacatorParentView.setPadding(0, 10, 0, 10);

        addView(mIndacatorParentView, layoutParams);

        initPageIndicator();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored. Children are measured with AT_MOST limits of the screen
        // width and mHeight, so this view is never taller than mHeight.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.AT_MOST));
    }

    /**
     * Measures a newly inflated category page with no size limits, lays it out at that size and
     * returns its height, which is one page's natural height.
     */
    private int getViewHeight() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_activity_cat_item, null);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.setDrawingCacheEnabled(true);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getHeight();
    }

    /**
     * Rebuilds one dot per page. The array length must equal the adapter's page count, because
     * onPageSelected indexes it by position. The dot at mCurPosition starts selected, and after a
     * data change that is the first page.
     */
    private void initPageIndicator() {
        mPageContorlViews = new ImageView[pageSize];
        mIndacatorParentView.removeAllViews();
        for (int i = 0; i < pageSize; i++) {
            ImageView pageIndicator = new ImageView(mContext);

            pageIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
            pageIndicator.setPadding(mPageControllerPadding, 0, mPageControllerPadding, 0);
            if (mCurPosition == i) {
                pageIndicator.setImageResource(mSelectDrawable);
            } else {
                pageIndicator.setImageResource(mUnSelectDrawable);
            }
            mPageContorlViews[i] = pageIndicator;
            mIndacatorParentView.addView(pageIndicator);

            // Checked on each pass, so one page hides the strip and two or more show it. With
            // pageSize 0 the loop never runs and the strip's visibility stays as it was.
            if (pageSize == 1) {
                mIndacatorParentView.setVisibility(View.GONE);
            } else {
                mIndacatorParentView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int virtualPosition) {
            if (mIndacatorParentView != null) {
                mCurPosition = virtualPosition;
                for (int i = 0; i < mPageContorlViews.length; i++) {
                    mPageContorlViews[i].setImageResource(mUnSelectDrawable);

                }
                mPageContorlViews[virtualPosition].setImageResource(mSelectDrawable);
            }

        }
    }

    /**
     * Rebuilds pages, dots and the adapter from cats, which must not be null. Slot i of page j
     * shows cats.get(j * 8 + i).
     */
    public void onDataChange(List<ActivityCat> cats) {
        mPageViews.clear();

        int total = 0;
        total = cats.size();
        // work out how many pages of 8 items the cats need
        int remnant = total % 8;
        int pages = total / 8;
        if (pages > 0) {
            if (remnant > 0) {
                pageSize = pages + 1;
            } else {
                pageSize = pages;
            }

        } else {
            pageSize = 1;
        }
        // Reset before the dots are built so the first dot starts selected, matching the pager's
        // move to item 0 at the end.
        mCurPosition = 0;
        initPageIndicator();

        // The single-page branch fills one page with items 0 to 7 and uses a 170 dp height.
        if (pageSize == 1) {
            // inflate a cat item view
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_activity_cat_item, null);

            LinearLayout[] linearlayouts = new LinearLayout[8];
            TextView[] textviews = new TextView[8];
            ImageView[] imageviews = new ImageView[8];
            // get the linear layout controls of one page
            linearlayouts[0] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_zero);
            linearlayouts[1] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_one);
            linearlayouts[2] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_two);
            linearlayouts[3] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_three);
            linearlayouts[4] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_four);
            linearlayouts[5] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_five);
            linearlayouts[6] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_six);
            linearlayouts[7] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_seven);

            // get the image view controls of one page
            imageviews[0] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_zero);
            imageviews[1] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_one);
            imageviews[2] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_two);
            imageviews[3] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_three);
            imageviews[4] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_four);
            imageviews[5] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_five);
            imageviews[6] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_six);
            imageviews[7] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_seven);
            // get the text view controls of one page
            textviews[0] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_zero);
            textviews[1] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_one);
            textviews[2] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_two);
            textviews[3] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_three);
            textviews[4] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_four);
            textviews[5] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_five);
            textviews[6] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_six);
            textviews[7] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_seven);
            for (int i = 0; i < 8; i++) {
                // Unused slots are INVISIBLE rather than GONE, so they keep their space and the
                // filled tiles do not shift.
                if (i < total) {
                    linearlayouts[i].setVisibility(View.VISIBLE);
                    textviews[i].setText(cats.get(i).getTitle());
                    imageviews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                    // The title is also set as the content description, so the view passed to the
                    // shared click listener carries the category title.
                    linearlayouts[i].setContentDescription(cats.get(i).getTitle());
                    // -1 means no local image id exists for this url, so the image is loaded from
                    // the url. Otherwise the local resource is shown directly.
                    int drawable = ImageCacheUtil.getLocalImageId(cats.get(i).getUrl());
                    if (drawable == -1) {
                        ImageLoaderUtil.displayImageMiniDefault(cats.get(i).getUrl(), imageviews[i]);
                    } else {
                        imageviews[i].setImageResource(drawable);
                    }
                    linearlayouts[i].setOnClickListener(mOnClickListener);

                } else {
                    linearlayouts[i].setVisibility(View.INVISIBLE);
                }

            }

            mHeight = ViewUtil.getPixels(170, mContext);

            mPageViews.add(view);
        } else {
            // Multi-page branch: page j covers items j*8 to j*8+7. With 10 items, page 1 shows
            // items 8 and 9 and hides its other six slots.
            mHeight = ViewUtil.getPixels(180, mContext);
            for (int j = 0; j < pageSize; j++) {
                // inflate a cat item view
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_activity_cat_item, null);

                LinearLayout[] linearlayouts = new LinearLayout[8];
                TextView[] textviews = new TextView[8];
                ImageView[] imageviews = new ImageView[8];
                // get the linear layout controls of one page
                linearlayouts[0] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_zero);
                linearlayouts[1] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_one);
                linearlayouts[2] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_two);
                linearlayouts[3] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_three);
                linearlayouts[4] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_four);
                linearlayouts[5] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_five);
                linearlayouts[6] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_six);
                linearlayouts[7] = (LinearLayout) view.findViewById(R.id.layout_activity_cat_item_linearlayout_seven);

                // get the image view controls of one page
                imageviews[0] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_zero);
                imageviews[1] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_one);
                imageviews[2] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_two);
                imageviews[3] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_three);
                imageviews[4] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_four);
                imageviews[5] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_five);
                imageviews[6] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_six);
                imageviews[7] = (ImageView) view.findViewById(R.id.layout_activity_cat_item_imageview_seven);
                // get the text view controls of one page
                textviews[0] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_zero);
                textviews[1] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_one);
                textviews[2] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_two);
                textviews[3] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_three);
                textviews[4] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_four);
                textviews[5] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_five);
                textviews[6] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_six);
                textviews[7] = (TextView) view.findViewById(R.id.layout_activity_cat_item_textview_seven);
                for (int i = 0; i < 8; i++) {
                    if (j * 8 + i < total) {
                        linearlayouts[i].setVisibility(View.VISIBLE);
                        textviews[i].setText(cats.get(j * 8 + i).getTitle());
                        imageviews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                        linearlayouts[i].setContentDescription(cats.get(j * 8 + i).getTitle());
                        int drawable = ImageCacheUtil.getLocalImageId(cats.get(j * 8 + i).getUrl());
                        if (drawable == -1) {
                            ImageLoaderUtil.displayImageMiniDefault(cats.get(j * 8 + i).getUrl(), imageviews[i]);
                        } else {
                            imageviews[i].setImageResource(drawable);
                        }

                        linearlayouts[i].setOnClickListener(mOnClickListener);
                    } else {
                        linearlayouts[i].setVisibility(View.INVISIBLE);
                    }

                }

                mPageViews.add(view);
            }
        }

        // A new adapter over the refilled list replaces the old one, so the pager sees the new
        // page count.
        mCatsAdapter = new ActivityCatsItemAdapter(mPageViews);
        viewPager.setAdapter(mCatsAdapter);

        // Moves to the first page, without animation for a single page and with smooth scrolling
        // otherwise.
        if (pageSize == 1) {
            viewPager.setCurrentItem(0, false);
        } else {
            viewPager.setCurrentItem(0, true);
        }

    }

    public void setOnItemPageClickListener(OnClickListener clickListener) {
        mOnClickListener = clickListener;
    }

    /**
     * Only dots drawn afterwards use these drawables, on the next initPageIndicator or
     * onPageSelected call. Existing dots keep their images until then.
     */
    public void setPageControllerDrawable(int selectDrawableRefId, int unSelectDrawableRefId) {
        mSelectDrawable = selectDrawableRefId;
        mUnSelectDrawable = unSelectDrawableRefId;
    }
}
