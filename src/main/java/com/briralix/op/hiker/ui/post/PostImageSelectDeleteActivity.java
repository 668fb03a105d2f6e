/*
 * Shows a full-screen pager over the photos already on an edited post model followed by newly
 * picked photos, and deletes the current photo after the user confirms in a dialog. init reads
 * both lists and the start page from the launching intent and builds one adapter over both
 * sources. mCurrentIndex follows page changes and decides which list a delete removes from, while
 * initData recomputes the "n/total" counter. Deletions change the lists in place, and
 * backToSelectionView returns both lists as the activity result. Tapping an image toggles the
 * title bar.
 */
package com.briralix.op.hiker.ui.post;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.post.adapter.PostImageSelectDetailAdapter;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.ViewUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

public class PostImageSelectDeleteActivity extends BaseActivity implements
        ImageViewTouch.OnImageViewTouchSingleTapListener, View.OnClickListener {

    /**
     * Intent extra keys for the new photo list, the starting page and the post model being edited.
     */
    public static final String KEY_PHOTO_LIST = "com.briralix.op.hiker.post.image.delete.photo.list";

    public static final String KEY_PHOTO_CURRENT_ITEM = "com.briralix.op.hiker.post.image.delete.photo.current.item";

    public static final String KEY_PHOTO_MODEL = "com.briralix.op.hiker.post.image.delete.photo.model";

    /**
     * Index into the combined sequence of post-model photos then mListPhoto; it is set from the
     * intent and from page changes.
     */
    private int mCurrentIndex;

    private PostImageSelectDetailAdapter mAdapter;

    private ViewPager mViewPager;

    private ImageView mImageViewTitleBack;

    private RelativeLayout mLayoutTitle;

    private ImageView mImageViewTitleDelete;

    private TextView mTextViewCount;

    private ArrayList<TravelogImageSelectPhoto> mListPhoto;

    private PostCommentModel mPostModel;

    /**
     * Total photos across both lists, recomputed by initData and shown as the counter's
     * denominator.
     */
    private int mSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The built-in action bar is hidden because the custom title layout replaces it.
        getSupportActionBar().hide();
        getSupportActionBar().setTitle("");

        setContentView(R.layout.post_image_delete);

        init();
    }

    @Override
    protected void setActivityStyle() {
        mDefaultStyle = R.style.Theme_Hiking_Actionbar_Black;
    }

    protected void init() {

        Intent data = getIntent();

        if (data == null) {
            finish();
        }

        mListPhoto = data.getParcelableArrayListExtra(KEY_PHOTO_LIST);

        mPostModel = (PostCommentModel) data.getParcelableExtra(KEY_PHOTO_MODEL);

        // Either source may be null, but at least one list is needed to page through.
        if (mListPhoto == null && mPostModel == null) {
            finish();
        }

        mCurrentIndex = data.getIntExtra(KEY_PHOTO_CURRENT_ITEM, 0);

        mLayoutTitle = (RelativeLayout) findViewById(R.id.post_image_detail_title);
        mImageViewTitleBack = (ImageView) findViewById(R.id.post_image_detail_title_back);
        mImageViewTitleDelete = (ImageView) findViewById(R.id.post_image_detail_title_delete);
        mTextViewCount = (TextView) findViewById(R.id.post_image_detail_title_count);
        mViewPager = (ViewPager) findViewById(R.id.post_image_detail_viewpager);

        // Keeps the title bar drawn above the pager.
        mLayoutTitle.bringToFront();

        int height = ViewUtil.getActionBarHeight(this);
        // Sizes the custom title bar to the height the action bar would have.
        mLayoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));

        // Both sources go to the adapter, and this activity is passed as the listener that gets
        // single taps.
        mAdapter = new PostImageSelectDetailAdapter(this, mViewPager, mPostModel, mListPhoto,
                this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentIndex);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                mCurrentIndex = arg0;
                // The counter is 1-based, so page index 0 of 5 photos shows "1/5".
                mTextViewCount.setText((mCurrentIndex + 1) + "/" + mSize);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        mImageViewTitleBack.setOnClickListener(this);
        mTextViewCount.setOnClickListener(this);
        mImageViewTitleDelete.setOnClickListener(this);

        initData();
    }

    /**
     * Sums both list sizes, and a null source counts as 0; for example, 2 post photos plus 3 new
     * ones gives "1/5" on the first page. It runs after every deletion so the total shrinks.
     */
    private void initData() {
        mSize = 0;
        if (mListPhoto != null) {
            mSize += mListPhoto.size();
        }
        if (mPostModel != null) {
            mSize += mPostModel.getListPhotos().size();
        }
        mTextViewCount.setText((mCurrentIndex + 1) + "/" + mSize);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stores the current lists as the result before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToSelectionView(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the counter both leave the screen the same way.
            case R.id.post_image_detail_title_back:
            case R.id.post_image_detail_title_count: {
                backToSelectionView(false);
                finish();
                break;
            }
            case R.id.post_image_detail_title_delete: {
                TipDialog tipDialog = new TipDialog(getString(R.string.common_dialog_warning),
                        "要删除该照片么?", this);

                tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Photos of the post model come first, then the newly selected ones
                        if (mPostModel != null && mCurrentIndex < mPostModel.getListPhotos().size()) {
                            // With 2 post photos, index 1 removes the post model's second photo.
                            mPostModel.getListPhotos().remove(mCurrentIndex);
                        } else {
                            // With 2 post photos, index 3 maps to mListPhoto index 1. With no post
                            // model, the index is used as is.
                            mListPhoto.remove(mPostModel != null
                                    ? mCurrentIndex - mPostModel.getListPhotos().size() : mCurrentIndex);
                        }

                        // Once both sources are empty there is nothing left to show, so the result
                        // is returned and the screen closes.
                        if ((mListPhoto == null || mListPhoto.size() == 0)
                                && (mPostModel == null || mPostModel.getListPhotos().size() == 0)) {
                            backToSelectionView(false);
                            finish();
                        } else {
                            // Otherwise the pager and the counter are refreshed to match the
                            // shortened lists.
                            mAdapter.notifyDataSetChanged();
                            initData();
                        }
                    }
                });

                tipDialog.show();
                break;
            }
        }
    }

    @Override
    public void onSingleTapConfirmed() {
        // A tap hides the title bar with a slide out when it is visible, and shows it with a slide
        // in when it is not.
        if (mLayoutTitle.isShown()) {
            mLayoutTitle.setVisibility(View.INVISIBLE);
            mLayoutTitle.startAnimation(AnimationUtils.loadAnimation(PostImageSelectDeleteActivity.this,
                    R.anim.slide_out_to_top));
        } else {
            mLayoutTitle.setVisibility(View.VISIBLE);
            mLayoutTitle.startAnimation(AnimationUtils.loadAnimation(PostImageSelectDeleteActivity.this,
                    R.anim.slide_in_from_top));
        }
    }

    /**
     * Packs both lists, including any deletions, into a RESULT_OK intent, using the same
     * image-list key the detail screen uses when it starts PostCreateActivity. It only sets the
     * result, so callers finish the activity themselves or rely on back handling.
     */
    private void backToSelectionView(boolean needFinish) {

        Intent data = new Intent();

        data.putParcelableArrayListExtra("com.briralix.op.hiker.post.create.images", mListPhoto);
        data.putExtra("com.briralix.op.hiker.post.edit.post", mPostModel);

        setResult(RESULT_OK, data);
    }
}
