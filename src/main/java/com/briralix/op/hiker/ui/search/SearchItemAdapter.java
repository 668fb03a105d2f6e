/*
 * Supplies SearchItemLayout with one label view per SearchItemModel in the list. Each label shows
 * the model's key, and its selected flag picks the background drawable and the text color (white
 * when selected, common_black otherwise).
 */
package com.briralix.op.hiker.ui.search;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.SearchItemModel;

import java.util.List;

public class SearchItemAdapter extends BaseGridAdapter {

	private List<SearchItemModel> mItems;
	private Context mContext;

	public SearchItemAdapter(List<SearchItemModel> items, Context context) {
		this.mItems = items;
		this.mContext = context;
	}

	@Override
	public View getView(int index) {
		RelativeLayout view = (RelativeLayout) View.inflate(mContext,
				R.layout.searchfiltertext_item, null);
		TextView textViewFilterItem = (TextView) view
				.findViewById(R.id.filter_textview);
		textViewFilterItem.setText(mItems.get(index).getKey());
		if (mItems.get(index).isSelected()) {
			view.setBackgroundResource(R.drawable.btn_score_label_select);
			textViewFilterItem.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			view.setBackgroundResource(R.drawable.btn_score_label_normal);
			textViewFilterItem.setTextColor(mContext.getResources().getColor(
					R.color.common_black));
		}
		return view;
	}
	@Override
	public int getCount() {
		return mItems.size();
	}
}
