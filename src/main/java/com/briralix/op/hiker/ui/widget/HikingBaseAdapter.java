package com.briralix.op.hiker.ui.widget;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * List adapter that also listens to its list's scrolling. Set it as the list's OnScrollListener:
 * during a fling it reports scrolling to the subclass, which then shows only cached images; once
 * the list comes to rest it reports the stop and redraws the rows, so their images load.
 */
public abstract class HikingBaseAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private boolean mScrolling;

    /**
     * Receives true while the list flings and false once it stops.
     */
    public abstract void onScrollStateChange(boolean isScrolling);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean scrolling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
        if (scrolling == mScrolling) {
            return;
        }
        mScrolling = scrolling;
        onScrollStateChange(scrolling);
        if (!scrolling) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
