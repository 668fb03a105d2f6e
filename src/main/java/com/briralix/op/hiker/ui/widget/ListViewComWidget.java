package com.briralix.op.hiker.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that pages its data. A footer spinner shows while more may come; when the list is
 * scrolled to the footer the OnLoadDataListener is asked for the next page, so the first page is
 * asked for as soon as the empty list is laid out. Pulling down from the top beyond a threshold
 * asks the OnRefreshDataListener to start over. After each page the owner calls getPartialData
 * (more pages exist) or getAllData (that was the last), which ends the load or refresh.
 * <p>
 * The owner forwards its scroll callbacks to onScrollStateChanged and onScroll.
 */
public class ListViewComWidget extends ListView {

    /**
     * Distance to pull down from the top, in dp, that starts a refresh.
     */
    private static final float REFRESH_PULL_DP = 80f;

    public interface OnLoadDataListener {
        void onLoadData();
    }

    public interface OnRefreshDataListener {
        void onRefreshData();
    }

    private OnLoadDataListener mOnLoadDataListener;
    private OnRefreshDataListener mOnRefreshDataListener;
    private LinearLayout mFooterView;
    private ProgressBar mHeaderProgress;
    private boolean mLoading;
    private boolean mRefreshing;
    private boolean mAllLoaded;
    private float mDownY = -1;
    private int mRefreshPull;

    public ListViewComWidget(Context context) {
        this(context, null);
    }

    public ListViewComWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        mRefreshPull = (int) (REFRESH_PULL_DP * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setPadding(0, padding, 0, padding);
        mHeaderProgress.setVisibility(View.GONE);
        header.addView(mHeaderProgress);
        addHeaderView(header, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        ProgressBar footerProgress = new ProgressBar(context);
        footerProgress.setPadding(0, padding, 0, padding);
        mFooterView.addView(footerProgress);
        addFooterView(mFooterView, null, false);
    }

    public void setOnLoadDataListener(OnLoadDataListener listener) {
        mOnLoadDataListener = listener;
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        mOnRefreshDataListener = listener;
    }

    /**
     * A page came and more may follow: the footer stays and the next scroll to it loads again.
     */
    public void getPartialData() {
        mAllLoaded = false;
        finishLoad();
        setFooterVisible(true);
    }

    /**
     * The last page came: the footer goes and no more pages are asked for until a refresh.
     */
    public void getAllData() {
        mAllLoaded = true;
        finishLoad();
        setFooterVisible(false);
    }

    private void finishLoad() {
        mLoading = false;
        mRefreshing = false;
        mHeaderProgress.setVisibility(View.GONE);
    }

    private void setFooterVisible(boolean visible) {
        mFooterView.getChildAt(0).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }

    private void loadMore() {
        if (mLoading || mRefreshing || mAllLoaded || mOnLoadDataListener == null) {
            return;
        }
        mLoading = true;
        mOnLoadDataListener.onLoadData();
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0 && isAtTop()) {
                    mDownY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY >= 0 && ev.getY() - mDownY > mRefreshPull && isAtTop()) {
                    refresh();
                }
                mDownY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void refresh() {
        if (mRefreshing || mOnRefreshDataListener == null) {
            return;
        }
        // A refresh also ends a page load that never got its answer.
        mLoading = false;
        mRefreshing = true;
        mAllLoaded = false;
        mHeaderProgress.setVisibility(View.VISIBLE);
        mOnRefreshDataListener.onRefreshData();
    }
}
