/*
 * Photos come from the intent and the start position is clamped into range. The pager builds a
 * zoomable view for each page on demand, and every page change stores the new position and calls
 * refreshData to rewrite the index, description and comment-count labels. The comment button opens
 * the comment panel for the photo in view and hands it that photo's height on screen. Back first
 * closes an open panel and writes the panel's comment count back into the Photo before the screen
 * itself may close.
 */
package com.briralix.op.hiker.ui.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

/**
 * Full-screen pager over the photos passed in PHOTOLIST, opened at current_position. Each photo
 * can be zoomed, and a single tap closes the screen. When NEED_SHOW_COMMENT_LAYOUT is set, a
 * comment button slides up the comment panel of the photo shown.
 */
public class ImageViewActivity extends BaseActivity implements ImageViewTouch.OnImageViewTouchSingleTapListener {

    public static final String CURRENT_POSITION = "current_position";

    public static final String PHOTOLIST = "PHOTOLIST";

    public static final String NEED_SHOW_COMMENT_LAYOUT = "ImageViewActivity_NEED_SHOW_COMMENT_LAYOUT";

    private ViewPager mViewPager;

    private TextView mTextViewIndex;

    private TextView mTextViewDescription;

    private TextView mTextViewComment;

    private CommentLayout mCommentLayout;

    private ArrayList<Photo> mPhotos;

    private int mCurrentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_activity);
        // The photos fill the screen, so the action bar is hidden.
        getSupportActionBar().hide();

        Intent intent = getIntent();
        mPhotos = intent.getParcelableArrayListExtra(PHOTOLIST);
        // With nothing to show the screen closes; returning here keeps initView and refreshData
        // from indexing an empty list.
        if (mPhotos == null || mPhotos.isEmpty()) {
            finish();
            return;
        }
        mCurrentPosition = intent.getIntExtra(CURRENT_POSITION, 0);
        // An index out of range falls back to the first photo, e.g. 5 with three photos becomes 0.
        if (mCurrentPosition < 0 || mCurrentPosition >= mPhotos.size()) {
            mCurrentPosition = 0;
        }
        initView();
        if (intent.getBooleanExtra(NEED_SHOW_COMMENT_LAYOUT, false)) {
            mTextViewComment.setVisibility(View.VISIBLE);
        }
        // Fills the labels for the starting photo, since the page listener only reacts to later
        // page changes.
        refreshData();
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.image_view_activity_pager);
        mTextViewIndex = (TextView) findViewById(R.id.image_view_activity_index);
        mTextViewDescription = (TextView) findViewById(R.id.image_view_activity_description);
        mTextViewComment = (TextView) findViewById(R.id.image_view_activity_comment);
        mCommentLayout = (CommentLayout) findViewById(R.id.image_view_activity_comment_layout);

        mViewPager.setAdapter(new PhotoPagerAdapter());
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Kept so that showComments and onBackPressed act on the photo now in view.
                mCurrentPosition = position;
                refreshData();
            }
        });
        mViewPager.setCurrentItem(mCurrentPosition);

        mTextViewComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showComments();
            }
        });
    }

    /** Shows the index and the description of the photo in view. */
    @Override
    protected void refreshData() {
        Photo photo = mPhotos.get(mCurrentPosition);
        // The index is shown one-based, e.g. position 2 of 10 reads "3/10".
        mTextViewIndex.setText((mCurrentPosition + 1) + "/" + mPhotos.size());
        mTextViewDescription.setText(photo.getDescription() == null ? "" : photo.getDescription());
        Integer count = photo.getCommentsNum();
        // A photo with no comment count is shown as having 0 comments.
        mTextViewComment.setText(getString(R.string.ui_screens_comment_count, count == null ? 0 : count));
    }

    private void showComments() {
        Photo photo = mPhotos.get(mCurrentPosition);
        Integer count = photo.getCommentsNum();
        // The photo fills the screen's width, so its height on screen follows its aspect.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Defaults to the full screen height when the photo's size is unknown.
        int imageHeight = getResources().getDisplayMetrics().heightPixels;
        if (photo.getWidth() > 0 && photo.getHeight() > 0) {
            // Width is multiplied before dividing to keep integer precision, e.g. a 2000x1500
            // photo on a 1080-pixel-wide screen gives 1080 * 1500 / 2000 = 810; the result never
            // exceeds the screen height.
            imageHeight = Math.min(imageHeight, screenWidth * photo.getHeight() / photo.getWidth());
        }
        mCommentLayout.setVisibility(View.VISIBLE);
        mCommentLayout.setImageUrl(photo.getPicture());
        mCommentLayout.initData(photo.getTrailId(), photo.getTravelogId(), photo.getId(),
                count == null ? 0 : count, imageHeight);
        mCommentLayout.startAnimation(false);
    }

    @Override
    public void onBackPressed() {
        // When the panel is open, Back closes the panel instead of the screen.
        if (mCommentLayout.getVisibility() == View.VISIBLE && !mCommentLayout.isDown()) {
            mCommentLayout.startAnimation(true);
            Photo photo = mPhotos.get(mCurrentPosition);
            // The panel's comment count is copied into the Photo, so refreshData shows any
            // comments added while the panel was open.
            photo.setCommentsNum(mCommentLayout.getCommentNum());
            refreshData();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSingleTapConfirmed() {
        // A single tap on any page closes the screen.
        finish();
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Never zero here, since onCreate finishes before the adapter is set if the list is
            // empty.
            return mPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made for each page and removed in destroyItem, so only the pages the
            // pager keeps near the current one hold an image.
            ImageViewTouch imageView = new ImageViewTouch(ImageViewActivity.this, null);
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            imageView.setSingleTapListener(ImageViewActivity.this);
            ImageLoaderUtil.displayImageBig(mPhotos.get(position).getPicture(), imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
