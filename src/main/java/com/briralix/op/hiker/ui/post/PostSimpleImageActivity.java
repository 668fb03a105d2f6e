/*
 * Shows a full-screen, swipeable pager of comment photos with one dot per photo marking the
 * current page; a single tap on an image closes it. The launching intent supplies the photo list
 * and starting position. init builds the pager and dots and finishes early when the intent or the
 * list is missing. initBottomData repaints the dots from mCurrentPosition on creation and after
 * every page change.
 */
package com.briralix.op.hiker.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.post.adapter.PostCommentImageAdapter;
import com.briralix.op.hiker.ui.post.model.PostCommentPhotoModel;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

public class PostSimpleImageActivity extends BaseActivity implements ImageViewTouch.OnImageViewTouchSingleTapListener
{

    public static final String KEY_IMAGE_CURRENT_POSITION = "com.briralix.op.hiker.post.comment.image.current";

    public static final String KEY_IMAGE_PHOTOLIST = "com.briralix.op.hiker.post.comment.image.photos";

    private LinearLayout mLayoutPoints;

    private ViewPager mViewPagerPhotos;

    private PostCommentImageAdapter mAdapterPhoto;

    private ArrayList<PostCommentPhotoModel> mListPhoto;

    /**
     * Page shown; it must lie within the photo list, since initBottomData uses it to index
     * mImageViewPoints.
     */
    private int mCurrentPosition;

    private ImageView[] mImageViewPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("");
        setContentView(R.layout.post_simple_image);
        getSupportActionBar().hide();

        init();
        // Skips the dot update when init finished early, because the dot array was never built
        // then; after a normal init it repeats the repaint init already did.
        if (!isFinishing())
        {
            initBottomData();
        }
    }

    protected void init()
    {

        Intent intent = getIntent();
        if (intent == null)
        {
            finish();
            return;
        }

        mListPhoto = intent.getParcelableArrayListExtra(KEY_IMAGE_PHOTOLIST);
        if (mListPhoto == null)
        {
            finish();
            return;
        }

        // Defaults to the first photo when no position is passed.
        mCurrentPosition = intent.getIntExtra(KEY_IMAGE_CURRENT_POSITION, 0);

        mLayoutPoints = (LinearLayout) findViewById(R.id.post_simple_image_points);
        mViewPagerPhotos = (ViewPager) findViewById(R.id.post_simple_image_view_pager);
        // This activity is passed as the tap listener, so a single tap on a photo reaches
        // onSingleTapConfirmed and closes the viewer.
        mAdapterPhoto = new PostCommentImageAdapter(PostSimpleImageActivity.this, mViewPagerPhotos, mListPhoto, this);
        mViewPagerPhotos.setAdapter(mAdapterPhoto);
        mViewPagerPhotos.setCurrentItem(mCurrentPosition);

        mImageViewPoints = new ImageView[mListPhoto.size()];

        for (int i = 0; i < mListPhoto.size(); i++)
        {
            ImageView imagePoint = new ImageView(this);
            imagePoint.setImageResource(R.drawable.img_point_black_16x16);
            // Every dot except the last gets a 30 px right margin, so spacing appears only between
            // dots.
            if (i != mListPhoto.size() - 1)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 30, 0);
                imagePoint.setLayoutParams(params);
            }


            mLayoutPoints.addView(imagePoint);
            mImageViewPoints[i] = imagePoint;
        }

        // A single photo needs no page indicator, so the dot row is hidden.
        if (mListPhoto.size() == 1)
        {
            mLayoutPoints.setVisibility(View.GONE);
        }

        mViewPagerPhotos.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                mCurrentPosition = position;
                initBottomData();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });

        initBottomData();
    }

    @Override
    protected void refreshData()
    {
    }

    @Override
    public void onSingleTapConfirmed()
    {
        finish();
    }

    private void initBottomData()
    {
        for (int i = 0; i < mImageViewPoints.length; i++)
        {
            mImageViewPoints[i].setImageResource(R.drawable.img_point_black_16x16);
        }
        // Resets every dot first, then highlights only the current one; with 3 photos and position
        // 2, only the third dot shows img_point_16x16.
        mImageViewPoints[mCurrentPosition].setImageResource(R.drawable.img_point_16x16);

    }
}
