/*
 * Pages through a post's photos in a ViewPager, one zoomable image per page, with a progress
 * spinner shown while the large image loads. instantiateItem builds a fresh page with getView and
 * adds it to the container, and destroyItem removes it. The page view itself serves as the key
 * object, which is why isViewFromObject compares it directly. When a photo is missing or has an
 * empty URL, the page shows the description of the post at the same index in the optional post
 * list. Single taps on any page are forwarded to the listener given at construction.
 */
package com.briralix.op.hiker.ui.post.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.post.model.PostCommentPhotoModel;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

import org.holoeverywhere.widget.TextView;

public class PostCommentImageAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<PostCommentPhotoModel> mListPhoto;
    /**
     * Receives the confirmed single taps from every page; each page registers its own wrapper that
     * calls this listener.
     */
    private ImageViewTouch.OnImageViewTouchSingleTapListener mOnTouchListener;
    /**
     * Optional list indexed in parallel with mListPhoto; it is null when the four-argument
     * constructor is used.
     */
    private ArrayList<PostCommentModel> mListPost;
    private ViewPager mViewPager;

    public PostCommentImageAdapter(Context context, ViewPager viewPager,
            ArrayList<PostCommentPhotoModel> listPhoto,
            ImageViewTouch.OnImageViewTouchSingleTapListener listener, ArrayList<PostCommentModel> listPost) {
        mContext = context;
        mViewPager = viewPager;
        mListPhoto = listPhoto;
        mOnTouchListener = listener;
        mListPost = listPost;
    }
    
    /**
     * Convenience form with no post list, so a page without a photo shows no description text.
     */
    public PostCommentImageAdapter(Context context, ViewPager viewPager, 
            ArrayList<PostCommentPhotoModel> listPhoto, ImageViewTouch.OnImageViewTouchSingleTapListener listener) {
        
        this(context, viewPager, listPhoto, listener, null);
    }

    @Override
    public int getCount() {
        // The page count follows the photo list only; the post list never adds pages.
        return null == mListPhoto ? 0 : mListPhoto.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = getView(position);
        container.addView(v, 0);
        // The same view is returned as the key object so isViewFromObject can match it to its
        // page.
        return v;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    private View getView(int position) {
        // A new view is inflated for each page with no recycling; destroyItem discards it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.post_comment_image_item, null);
        
        TextView textview = (TextView) view
                .findViewById(R.id.post_comment_item_image_desc_text_show_without_pic);
        
        ImageViewTouch mImageView = (ImageViewTouch) view.findViewById(R.id.post_comment_item_imageview);
        
        PostCommentPhotoModel photoModel = mListPhoto.get(position);
        
        // Hidden first so the description appears only when the fallback below applies.
        textview.setVisibility(View.GONE);
        // Without a picture, show the post's description instead
        if ((photoModel == null || StrUtils.isEmpty(photoModel.getPhotoUrl()))
                && (mListPost != null && mListPost.size() > position)) {
            // The size check keeps a shorter post list from throwing; e.g. with 3 photos and 2
            // posts, page 2 with no URL shows no text.
            textview.setText(mListPost.get(position).getDesc());
            textview.setVisibility(View.VISIBLE);
        } 
        mImageView.setViewPager(mViewPager);
        // FIT_TO_SCREEN starts each page scaled to fit the view.
        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        
        mImageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            
            @Override
            public void onSingleTapConfirmed() {
                // Reads the adapter's listener through the outer instance when the tap happens.
                PostCommentImageAdapter.this.mOnTouchListener.onSingleTapConfirmed();
            }
        });

        final ProgressBar mProgress = (ProgressBar) view.findViewById(R.id.post_comment_item_progressbar);

        // A null model yields a null URL, and the loader is still called with the img_1px
        // placeholder resource.
        String imgUrl = photoModel == null ? null : photoModel.getPhotoUrl();
        
        // The spinner is shown when loading starts and hidden on failure, completion and
        // cancellation, so no outcome leaves it spinning.
        ImageLoaderUtil.displayImageBig(imgUrl, mImageView, R.drawable.img_1px, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mProgress.setVisibility(View.GONE);
            }
        });

        return view;
    }
    
    private void displayImage(String url, final ImageView imageView, final ProgressBar progress) {

        ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progress.setVisibility(View.GONE);
            }
        });
    }
}
