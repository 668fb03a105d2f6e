/*
 * Shows a read-only, full-screen pager of post photos, starting at the index given in the
 * launching intent. The title bar shows the current one-based position and the total, and it is
 * updated as the user swipes. The only action is the back button, which closes the screen. Nothing
 * is returned to the caller.
 */
package com.briralix.op.hiker.ui.trail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.BaseBBSPhoto;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.trail.adapter.BBSImageDetailAdapter;
import com.briralix.op.hiker.util.ViewUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.List;

public class TrailBBSImageDetailActivity extends BaseActivity implements
        ImageViewTouch.OnImageViewTouchSingleTapListener, View.OnClickListener {

    /**
     * Intent extra key for the photo list; its value is read as a parcelable array list.
     */
    public static final String KEY_PHOTO_LIST = "com.briralix.op.hiker.ui.trail.image.detail.photo.list";
    /**
     * Intent extra key for the zero-based page to open on; it defaults to 0.
     */
    public static final String KEY_PHOTO_CURRENT_ITEM = "com.briralix.op.hiker.ui.trail.image.detail.photo.current.item";

    private RelativeLayout mLayoutTitle;
    private ImageView mImageViewTitleBack;
    private TextView mTextViewTitleDone;
    private ViewPager mViewPager;

    /**
     * Index of the page on screen; the page listener updates it and the counter reads it.
     */
    private int mCurrentIndex;
    private List<BaseBBSPhoto> mListPhoto;
    private BBSImageDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getSupportActionBar().setTitle("");
        setContentView(R.layout.bbs_image_detail);
        init();
    }

    @Override
    protected void setActivityStyle() {
        mDefaultStyle = R.style.Theme_Hiking_Actionbar_Black;
    }

    protected void init() {
        Intent intent = getIntent();
        // Closing right away when the intent or list is missing skips every view lookup below.
        if (intent == null) {
            finish();
            return;
        }
        mListPhoto = intent.getParcelableArrayListExtra(KEY_PHOTO_LIST);
        if (mListPhoto == null) {
            finish();
            return;
        }
        mCurrentIndex = intent.getIntExtra(KEY_PHOTO_CURRENT_ITEM, 0);

        mLayoutTitle = (RelativeLayout) findViewById(R.id.bbs_image_detail_title);
        mImageViewTitleBack = (ImageView) findViewById(R.id.bbs_image_detail_title_back);
        mTextViewTitleDone = (TextView) findViewById(R.id.bbs_image_detail_title_done);
        mViewPager = (ViewPager) findViewById(R.id.bbs_image_detail_viewpager);

        // The title bar is raised over the pager and given the action bar's height, because the
        // real action bar is hidden in onCreate.
        mLayoutTitle.bringToFront();
        int height = ViewUtil.getActionBarHeight(this);
        mLayoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height));

        setTitleDoneText();

        mAdapter = new BBSImageDetailAdapter(this, mViewPager, mListPhoto);
        mViewPager.setAdapter(mAdapter);
        // The pager opens on the requested photo, and the counter was already set from the same
        // index.
        mViewPager.setCurrentItem(mCurrentIndex);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each swipe updates the index and refreshes the counter; moving to the fourth of
                // six photos shows 4 and 6.
                mCurrentIndex = position;
                setTitleDoneText();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mImageViewTitleBack.setOnClickListener(this);
    }

    private void setTitleDoneText() {
        // Adds one to the zero-based index so the first photo reads as 1.
        mTextViewTitleDone.setText(getString(R.string.bbs_list_pic_detail,
                mCurrentIndex + 1, mListPhoto.size()));
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public void onSingleTapConfirmed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back is the only handled click; it closes the screen without setting any result.
            case R.id.bbs_image_detail_title_back:
                finish();
                break;
            default:
                break;
        }
    }

}
