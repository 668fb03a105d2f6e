/*
 * Lists locations for editing a post, showing each location's name and address in a recycled row
 * whose two text views are cached in a ViewHolder stored as the row's tag.
 */
package com.briralix.op.hiker.ui.post.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.post.model.PostEditLocationModel;

import java.util.List;

/**
 * Post edit active locations adapter.
 */
public class PostEditLocationsAdapter extends BaseAdapter {

    private Context mContext;
    private List<PostEditLocationModel> mListLocations;

    public PostEditLocationsAdapter(Context context, List<PostEditLocationModel> listLocation) {

        mContext = context;
        mListLocations = listLocation;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return null == mListLocations ? 0 : mListLocations.size();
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
        // Inflates once per row and stores the holder as the tag; recycled rows read the holder
        // back instead of searching the layout again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_post_edit_location, null);
            viewHolder = new ViewHolder();

            viewHolder.mTextViewName = (TextView) convertView
                    .findViewById(R.id.list_item_post_edit_location_name);
            viewHolder.mTextViewAddress = (TextView) convertView
                    .findViewById(R.id.list_item_post_edit_location_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The name goes to the name view and getLocation() to the address view; both are set on
        // every bind so a recycled row shows no stale text.
        PostEditLocationModel model = mListLocations.get(position);
        viewHolder.mTextViewName.setText(model.getName());
        viewHolder.mTextViewAddress.setText(model.getLocation());

        return convertView;
    }

    class ViewHolder {

        TextView mTextViewName;
        TextView mTextViewAddress;
    }
}
