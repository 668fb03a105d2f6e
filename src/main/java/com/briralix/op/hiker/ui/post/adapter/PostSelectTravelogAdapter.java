/*
 * Lists travelogs by name and marks at most one row, the one whose position equals the selected
 * index, with a visible selection image. Rows are recycled through a ViewHolder stored as the tag.
 * setSelectedIndex only stores the index, so the caller must refresh the list for the mark to
 * move.
 */
package com.briralix.op.hiker.ui.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.UserTravelogVo;

import java.util.List;

/**
 * Post select travelog adapter.
 */
public class PostSelectTravelogAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserTravelogVo> mListTravelog;
    /**
     * Defaults to 0, so the first row is marked before any call to setSelectedIndex; an index
     * outside the list marks no row.
     */
    private int mSelectedIndex = 0;

    public PostSelectTravelogAdapter(Context context, List<UserTravelogVo> travelog) {
        mContext = context;
        mListTravelog = travelog;
    }

    /**
     * Set selected index.
     * 
     * @param selectedIndex
     *            Index want to set.
     */
    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return null == mListTravelog ? 0 : mListTravelog.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_post_select_travelog, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextViewName = (TextView) convertView
                    .findViewById(R.id.list_item_post_select_travelog_name);
            viewHolder.mImageViewSelected = (ImageView) convertView
                    .findViewById(R.id.list_item_post_select_travelog_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // INVISIBLE keeps the mark's space reserved on unselected rows; both states are set
        // because rows are recycled.
        if (mSelectedIndex == position) {
            viewHolder.mImageViewSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageViewSelected.setVisibility(View.INVISIBLE);
        }
        // Reads the name from the travelog at the same position, so the list must hold an entry
        // for every position counted by getCount.
        viewHolder.mTextViewName.setText(mListTravelog.get(position).getName());

        return convertView;
    }

    private class ViewHolder {
        private TextView mTextViewName;
        private ImageView mImageViewSelected;
    }
}
