package com.briralix.op.hiker.ui.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of activity categories for CarouselCatsViewPager, one view per page.
 */
public class ActivityCatsItemAdapter extends ActivityDetailPictureAdapter {

    public ActivityCatsItemAdapter(List<View> pageViews) {
        super(pageViews);
    }
}
