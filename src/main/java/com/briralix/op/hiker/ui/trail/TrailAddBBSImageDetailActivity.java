/*
 * Shows a full-screen, swipeable pager of photos the user has picked for a new post, and lets them
 * delete photos from that selection. The photo list and the starting position arrive in the
 * launching intent. The current page index drives both the "n of total" counter in the title bar
 * and which photo a delete removes. Each delete puts the shrunken list into the activity result
 * under the key the adding screen reads. The screen closes on its own once the last photo is gone.
 */
package com.briralix.op.hiker.ui.trail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.ui.trail.adapter.BBSAddImageDetailAdapter;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.ViewUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

public class TrailAddBBSImageDetailActivity extends BaseActivity
                                            implements ImageViewTouch.OnImageViewTouchSingleTapListener,
                                                       View.OnClickListener {
    /**
     * Intent extra key for the parcelable list of selected photos; without it the screen closes at
     * once.
     */
    public static final String KEY_PHOTO_LIST = "com.briralix.op.hiker.ui.trail.TrailAddBBSImageDetailActivity.photo.list";
    /**
     * Intent extra key for the zero-based page to open on; it defaults to 0 when absent.
     */
    public static final String KEY_PHOTO_CURRENT_ITEM = "com.briralix.op.hiker.ui.trail.TrailAddBBSImageDetailActivity.photo.current.item";
    
    private RelativeLayout mLayoutTitle;
    private ImageView mImageViewTitleBack;
    private ImageView mImageViewTitleDelete;
    private TextView mTextViewTitleDone;
    private ViewPager mViewPager;
    
    /**
     * Zero-based index of the photo on screen; it is kept in step by the page listener and used by
     * both the counter and delete.
     */
    private int mCurrentIndex;
    /**
     * The list the delete action removes from and that is sent back as the result; the adapter is
     * given this same reference.
     */
    private ArrayList<TravelogImageSelectPhoto> mListPhoto;
    private BBSAddImageDetailAdapter mAdapter;
    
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
        // Selects the black action-bar theme through mDefaultStyle; the action bar itself is
        // hidden in onCreate.
        mDefaultStyle = R.style.Theme_Hiking_Actionbar_Black;
    }
    
    protected void init(){
        Intent intent = getIntent();
        // Closing before any view lookup means a missing intent or list never reaches the pager
        // setup.
        if (intent == null) {
            finish();
            return;
        }
        mListPhoto = intent.getParcelableArrayListExtra(KEY_PHOTO_LIST);
        if (mListPhoto == null) {
            finish();
            return;
        }
        // The index is used as given: it positions the pager and feeds the counter.
        mCurrentIndex = intent.getIntExtra(KEY_PHOTO_CURRENT_ITEM, 0);
        mLayoutTitle = (RelativeLayout) findViewById(R.id.bbs_image_detail_title);
        mImageViewTitleBack = (ImageView) findViewById(R.id.bbs_image_detail_title_back);
        mImageViewTitleDelete = (ImageView) findViewById(R.id.bbs_image_detail_title_delete);
        mTextViewTitleDone = (TextView) findViewById(R.id.bbs_image_detail_title_done);
        mViewPager = (ViewPager) findViewById(R.id.bbs_image_detail_viewpager);
        
        // The custom title bar is raised above the pager and given the action bar's height,
        // standing in for the hidden action bar.
        mLayoutTitle.bringToFront();
        int height = ViewUtil.getActionBarHeight(this);
        mLayoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        
        // The counter is set before the adapter exists because it needs only the index and the
        // list size.
        setTitleDoneText();
        
        mAdapter = new BBSAddImageDetailAdapter(this, mViewPager, mListPhoto);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentIndex);
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                // Tracking the selected page keeps the counter and the target of the delete in
                // step with swipes.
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
        mImageViewTitleDelete.setVisibility(View.VISIBLE);
        mImageViewTitleDelete.setOnClickListener(this);
    }
    
    private void setTitleDoneText() {
        // Formats a one-based position and the total; index 2 in a list of 5 passes 3 and 5.
        mTextViewTitleDone.setText(
                getString(R.string.bbs_list_pic_detail,mCurrentIndex+1,mListPhoto.size()));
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
            case R.id.bbs_image_detail_title_back:
                finish();
                break;
            case R.id.bbs_image_detail_title_delete:
                // Deleting asks for confirmation first; only the positive button of the dialog
                // changes the list.
                String title = getResources().getString(R.string.bbs_list_delete_sure);
                String okTitle = getResources().getString(R.string.bbs_list_delete);
                TipDialog dialog = new TipDialog(getString(R.string.common_dialog_warning), title, this);
                dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the photo on the current page, so the list shrinks by one.
                        mListPhoto.remove(mCurrentIndex);
                        if (mListPhoto.size() > 0) {
                            // The adapter holds the same list, so refreshing it redraws the pager
                            // without the removed photo; the counter then shows the new total,
                            // e.g. three photos become two.
                            mAdapter.notifyDataSetChanged();
                            setTitleDoneText();
                            
                            Intent i = new Intent();
                            i.putParcelableArrayListExtra("com.briralix.op.hiker.ui.trail.TrailAddBBSActivity.select_images", mListPhoto);
                            // Setting the result on every delete means leaving later with the back
                            // button still returns the list as it now stands.
                            setResult(Activity.RESULT_OK,i);
                        }else{
                            // When nothing is left, an empty list is returned and the screen
                            // closes, since there is no page left to show.
                            Intent i = new Intent();
                            i.putParcelableArrayListExtra("com.briralix.op.hiker.ui.trail.TrailAddBBSActivity.select_images", mListPhoto);
                            setResult(Activity.RESULT_OK,i);
                            finish();
                        }
                        
                    }
                },okTitle);
                dialog.show();
                break;
            default:
                break;
        }
    }

}
