/*
 * Keeps the SearchItemLayout container and item click listener for subclasses, which supply only
 * the item views and count. notifyDataChange rebuilds the container from this adapter, so
 * setViewGroup must be called first.
 */
package com.briralix.op.hiker.ui.search;

public abstract class BaseGridAdapter implements SearchItemLayout.GridAdatper {
	private SearchItemLayout mViewGroup;
	private SearchItemLayout.OnItemClickListener mOnItemClickListener;

	public void notifyDataChange() {
		mViewGroup.removeAllViews();
		mViewGroup.setGridAdapter(this);
		mViewGroup.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	public final void setViewGroup(SearchItemLayout viewGroup) {
		mViewGroup = viewGroup;
	}

	@Override
	public final void setViewOnItemClick(SearchItemLayout.OnItemClickListener click) {
		this.mOnItemClickListener = click;
	}
}
