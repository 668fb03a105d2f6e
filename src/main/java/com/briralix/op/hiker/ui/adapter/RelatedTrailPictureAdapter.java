package com.briralix.op.hiker.ui.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of related trails on the trail detail screen, one view (three trails) per page.
 */
public class RelatedTrailPictureAdapter extends ActivityDetailPictureAdapter {

    public RelatedTrailPictureAdapter(List<View> pageViews) {
        super(pageViews);
    }
}
