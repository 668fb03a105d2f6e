/*
 * Extends the handmark pull-to-refresh scroll view only to expose its loading footer size
 * publicly; the constructors and onRefreshing hand everything to the parent unchanged.
 */
package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class PullToRefreshFooterScrollView extends PullToRefreshScrollView {
    public PullToRefreshFooterScrollView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public PullToRefreshFooterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshFooterScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshFooterScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
    }

    /**
     * Returns the parent's protected getFooterSize, so code outside the view hierarchy can read
     * the footer size.
     */
    public int getLoadingFooterSize() {
        return getFooterSize();
    }
}
