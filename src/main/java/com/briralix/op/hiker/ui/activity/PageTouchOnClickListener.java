/*
 * Opens the full-screen image viewer at the carousel's current page when a carousel item is
 * clicked, passing every full-size image URL as a Photo list.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.ui.album.ImageViewActivity;
import com.briralix.op.hiker.ui.widget.CarouselViewPager;

import java.util.ArrayList;
import java.util.List;

public class PageTouchOnClickListener implements View.OnClickListener {

    private List<String> mImageUrl;
    private List<String> mSmallImageUrl;
    private Context mContext;
    private CarouselViewPager mViewPager;

    public PageTouchOnClickListener(List<String> imageUrl, List<String> smallImageUrl,
            Context context, CarouselViewPager viewPager) {
        mImageUrl = imageUrl;
        mSmallImageUrl = smallImageUrl;
        mContext = context;
        mViewPager = viewPager;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, ImageViewActivity.class);
        intent.putExtra("current_position", mViewPager.getCurPosition());
        // The viewer shows the carousel's full-size images.
        ArrayList<Photo> photos = new ArrayList<Photo>();
        // Each URL becomes a Photo with only its picture set, in list order, so the start index
        // selects the matching image.
        for (String url : mImageUrl) {
            Photo photo = new Photo();
            photo.setPicture(url);
            photos.add(photo);
        }
        intent.putParcelableArrayListExtra(ImageViewActivity.PHOTOLIST, photos);
        mContext.startActivity(intent);
    }

}
