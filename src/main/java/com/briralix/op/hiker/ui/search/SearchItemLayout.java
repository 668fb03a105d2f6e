package com.briralix.op.hiker.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of search filter items in equal columns, filled row by row from a GridAdatper. A tap on an
 * item reports the item and its index to the OnItemClickListener.
 */
public class SearchItemLayout extends ViewGroup {

    /**
     * Items per row.
     */
    private static final int COLUMNS = 3;

    /**
     * Gap between items, in dp, across and down.
     */
    private static final float SPACING_DP = 8f;

    /**
     * Supplies the grid's item views. The grid hands itself and its click listener to the
     * adapter, so the adapter can rebuild the grid later.
     */
    public interface GridAdatper {
        View getView(int index);

        int getCount();

        void setViewGroup(SearchItemLayout viewGroup);

        void setViewOnItemClick(OnItemClickListener click);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int index);
    }

    private GridAdatper mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private int mSpacing;

    public SearchItemLayout(Context context) {
        this(context, null);
    }

    public SearchItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Adds one view per adapter item after those already shown; call removeAllViews first to
     * rebuild.
     */
    public void setGridAdapter(GridAdatper adapter) {
        mAdapter = adapter;
        adapter.setViewGroup(this);
        adapter.setViewOnItemClick(mOnItemClickListener);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            View child = adapter.getView(i);
            child.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, index);
                    }
                }
            });
            addView(child);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setViewOnItemClick(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = getCellWidth(width);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int height = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % COLUMNS == COLUMNS - 1 || i == getChildCount() - 1) {
                height += rowHeight + (height > 0 ? mSpacing : 0);
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width,
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = getCellWidth(r - l);
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int column = i % COLUMNS;
            int x = getPaddingLeft() + column * (cellWidth + mSpacing);
            child.layout(x, y, x + cellWidth, y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (column == COLUMNS - 1) {
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
        }
    }

    private int getCellWidth(int width) {
        int content = width - getPaddingLeft() - getPaddingRight() - (COLUMNS - 1) * mSpacing;
        return Math.max(0, content / COLUMNS);
    }
}
