package com.briralix.op.hiker.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over ready-made page views: page i is views.get(i). The list is kept by
 * reference, so a caller may refill it and call notifyDataSetChanged; every page is then rebuilt.
 */
public class ActivityDetailPictureAdapter extends PagerAdapter {

    private List<View> mViews;

    public ActivityDetailPictureAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A page view left in a pager by an earlier adapter is moved, not added twice.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The views may have been replaced, so none is assumed to keep its page.
        return POSITION_NONE;
    }
}
