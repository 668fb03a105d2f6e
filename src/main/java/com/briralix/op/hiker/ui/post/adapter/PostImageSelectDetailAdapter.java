/*
 * Pages through a post's existing photos, followed by newly selected local images, in one
 * ViewPager, each shown as a zoomable image. Positions below the post photo count show the post
 * photo at that index, and higher positions map into the selected list by subtracting that count.
 * A null post model is replaced in the constructor by one with an empty photo list, so the post
 * photo count is always available. getItemPosition returns POSITION_NONE, so every page is rebuilt
 * whenever the pager is told the data changed.
 */
package com.briralix.op.hiker.ui.post.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.post.model.PostCommentPhotoModel;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Show all pictures in post and images when create post.
 */
public class PostImageSelectDetailAdapter extends PagerAdapter {

    private Context mContext;
    private PostCommentModel mPostModel;
    private List<TravelogImageSelectPhoto> mPhotoList;
    private ViewPager mViewPager;
    private ImageViewTouch.OnImageViewTouchSingleTapListener mOnTouchListener;

    public PostImageSelectDetailAdapter(Context context, ViewPager viewPager,
            PostCommentModel postModel, List<TravelogImageSelectPhoto> photoList,
            ImageViewTouch.OnImageViewTouchSingleTapListener listener) {
        mContext = context;
        mViewPager = viewPager;
        mPostModel = postModel;
        if (mPostModel == null) {// no post: use an empty photo list
            mPostModel = new PostCommentModel();
            mPostModel.setListPhotos(new ArrayList<PostCommentPhotoModel>());
        }

        // May be null, in which case getCount counts only the post photos.
        mPhotoList = photoList;
        mOnTouchListener = listener;
    }

    @Override
    public int getCount() {
        // The total covers both lists; e.g. 3 post photos and 2 selected images give 5 pages.
        int size = 0;
        if (null != mPhotoList) {
            size += mPhotoList.size();
        }
        if (null != mPostModel) {
            size += mPostModel.getListPhotos().size();
        }
        return size;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = getView(position);
        container.addView(v, 0);
        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after a data change, so
        // additions or removals in either list show up instead of stale pages being kept.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    private View getView(int position) {
        // A fresh view is inflated for each page; destroyItem removes it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.post_comment_image_item, null);
        ImageViewTouch mImageView = (ImageViewTouch) view.findViewById(R.id.post_comment_item_imageview);
        mImageView.setViewPager(mViewPager);
        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        mImageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            
            @Override
            public void onSingleTapConfirmed() {
                PostImageSelectDetailAdapter.this.mOnTouchListener.onSingleTapConfirmed();
            }
        });

        ProgressBar progress = (ProgressBar) view.findViewById(R.id.post_comment_item_progressbar);
        // Post photos come first, then the locally selected images
        if (position < mPostModel.getListPhotos().size()) {
            String url = mPostModel.getListPhotos().get(position).getPhotoUrl();
            // Post photos load from their remote URL through the large-image loader with a
            // transparent placeholder.
            ImageLoaderUtil.displayImageBig(url, mImageView, R.drawable.transparent, false);
        } else {
            // Local images start after the post photos; e.g. with 3 post photos, page 4 reads
            // selected image 1.
            String path = mPhotoList.get(position - mPostModel.getListPhotos().size())
                    .getImagePath();
            // Uses the original image path rather than a compressed copy, turned into a file URI
            // with a fixed suffix appended before loading.
            ImageLoaderUtil.displayImage("file://" + path + "!hv2m2w800h800qhi", mImageView, R.drawable.transparent);
        }
        return view;
    }
}
