/*
 * Supplies a ViewPager with one zoomable, fit-to-screen page per locally selected photo, loading
 * each from its compressed file on disk. The pager calls instantiateItem, which builds a fresh
 * page through getView, attaches it and returns the view itself as the page key; destroyItem later
 * detaches that same view. Because getItemPosition always answers POSITION_NONE, every
 * notifyDataSetChanged rebuilds all pages, so edits to the shared photo list show up.
 */
package com.briralix.op.hiker.ui.trail.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.List;

public class BBSAddImageDetailAdapter extends PagerAdapter {

    private Context                        mContext;
    private ViewPager                      mViewPager;
    /**
     * Held by reference as passed in; a null list makes getCount return zero, so no page is ever
     * requested.
     */
    private List<TravelogImageSelectPhoto> mPhotoList;

    public BBSAddImageDetailAdapter(Context mContext, ViewPager mViewPager, List<TravelogImageSelectPhoto> mPhotoList) {
        this.mContext = mContext;
        this.mViewPager = mViewPager;
        this.mPhotoList = mPhotoList;
    }

    @Override
    public int getCount() {
        int count = 0;

        if (mPhotoList != null) {
            count = count + mPhotoList.size();
        }

        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = getView(position);

        container.addView(view, 0);

        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so matching is plain
        // equality.
        return view.equals(object);
    }

    private View getView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.post_comment_image_item, null);
        ImageViewTouch mImageView = (ImageViewTouch) view.findViewById(R.id.post_comment_item_imageview);

        mImageView.setViewPager(mViewPager);
        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // A position past the list end still yields a page, but only the inflated layout with no
        // image.
        if (position < mPhotoList.size()) {

            // The compressed path is a plain file path, so the file scheme is prefixed to make a
            // URI for the loader; the transparent drawable fills the view until the image arrives.
            ImageLoaderUtil.displayImageBig("file://" + mPhotoList.get(position).getImagePathCompressed(), mImageView,
                    R.drawable.transparent, false);

        }

        return view;
    }
}
