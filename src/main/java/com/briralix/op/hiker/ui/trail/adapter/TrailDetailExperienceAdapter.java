/*
 * Lists the discussion categories of one trail as rows of text. Tapping a row that has a title
 * opens TrailBBSListActivity with three extras: a formatted title, the trail id given at
 * construction and the category id. Rows are recycled through a ViewHolder kept in the view tag,
 * so each bind resets the text and the click listener.
 */
package com.briralix.op.hiker.ui.trail.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.BBSCat;
import com.briralix.op.hiker.ui.trail.TrailBBSListActivity;

import java.util.ArrayList;
import java.util.List;

public class TrailDetailExperienceAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The constructor replaces this list with the caller's list without copying it, so changes
     * made by the owner appear after notifyDataSetChanged.
     */
    private List<BBSCat> mList = new ArrayList<BBSCat>();

    /**
     * The same trail id is sent with every category's list screen.
     */
    private long mTrailId;

    public TrailDetailExperienceAdapter(Context context, List<BBSCat> listCat, long trailId) {
        mContext = context;
        mList = listCat;
        mTrailId = trailId;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.traildetail_experience_item, null);

            holder = new ViewHolder();
            holder.mTextViewBBSCat = (TextView) convertView.findViewById(R.id.traildetail_experience_item_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // item is final so the click listener can read it, and each listener keeps the category
        // that was bound when it was set.
        final BBSCat item = mList.get(position);
        // A null title clears the text and removes the listener, so a recycled row does not keep
        // opening the category it showed before.
        if (item.getTitle() != null) {
            holder.mTextViewBBSCat.setText(item.getTitle());
            holder.mTextViewBBSCat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TrailBBSListActivity.class);
                    // The title extra is the profile_bbs_list_title string formatted with the
                    // category title, not the raw title.
                    intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.Title",
                                    mContext.getResources().getString(
                                    R.string.profile_bbs_list_title, item.getTitle()));
                    intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.TrailId", mTrailId);
                    intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.BBSCatId", item.getId());
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.mTextViewBBSCat.setText(null);
            holder.mTextViewBBSCat.setOnClickListener(null);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mTextViewBBSCat;
    }
}
