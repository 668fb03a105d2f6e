/*
 * Builds selectable tag chips inside a FlowLayout without being an Android adapter.
 * notifyDateChanged clears the layout and inflates one chip per SearchItemModel, styled by its
 * selected flag. A tap toggles that item, reverts the toggle with a toast if the selection would
 * exceed maxCount, and rebuilds every chip. Selection state lives in the models passed in, so the
 * caller reads it back from that same list.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.SearchItemModel;
import com.briralix.op.hiker.ui.widget.FlowLayout;
import com.briralix.op.hiker.util.ToastUtil;

import java.util.List;

public class ScoreCrowdItemAdapter {
    /**
     * Upper limit on how many items may be selected at the same time.
     */
    private static final int maxCount = 4;
    private Context mContext;
    private FlowLayout mFlowLayout;
    private List<SearchItemModel> mItems;
    
    public ScoreCrowdItemAdapter(List<SearchItemModel> items,FlowLayout flowLayout,Context context){
        mItems = items;
        mContext = context;
        mFlowLayout = flowLayout;
    }

    public View getView(int position) {
        RelativeLayout view = (RelativeLayout) View.inflate(mContext, R.layout.searchfiltertext_item, null);
        TextView tv = (TextView)view.findViewById(R.id.filter_textview);
        tv.setText(mItems.get(position).getKey());
        if (mItems.get(position).isSelected()) {
            view.setBackgroundResource(R.drawable.btn_score_label_select);
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundResource(R.drawable.btn_score_label_normal);
            tv.setTextColor(mContext.getResources().getColor(R.color.common_black));
        }
        return view;
    }

    public int getCount() {
        return mItems.size();
    }
    public void notifyDateChanged(){
        mFlowLayout.removeAllViews();
        for(int i = 0; i < mItems.size(); i ++){
            View v = getView(i);
            // The position travels in the tag so the listener knows which item was tapped.
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer)v.getTag();
                    // Toggles first, then counts. With four already selected, selecting a fifth
                    // makes the count 5, which is over 4, so the toast shows and the flag is
                    // flipped back. Deselecting never goes over the limit.
                    mItems.get(position).setSelected(!mItems.get(position).isSelected());
                    if (selectedCount(mItems) > maxCount) {
                     ToastUtil.showShortToast(R.string.toast_trail_score_max_count);
                        mItems.get(position).setSelected(!mItems.get(position).isSelected());
                    }
                    // Rebuilds the whole layout after every tap, because chip styles are applied
                    // only in getView.
                    notifyDateChanged();
                }
            });
            mFlowLayout.addView(v);
        }
    }
    /**
     * Counts the selected models in the list it is given; it runs over every item on each tap.
     */
    public  int selectedCount(List<SearchItemModel> models) {
        int selectedCount = 0;
        for (SearchItemModel model : models) {
            if (model.isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;

    }
}
