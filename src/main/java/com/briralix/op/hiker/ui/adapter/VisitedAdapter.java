/*
 * Lists trails from a Visited list in the visited_list_item layout, showing the name, small cover,
 * destination and activity count. getItem and getItemId read straight from the list, with the id
 * coming from each entry's id field. The constructor compares the given profile id with the app's
 * current profile id and stores the result in isSelf. getView reuses recycled rows through a
 * ViewHolder on the tag.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.OnShowProgressDialogListener;
import com.briralix.op.hiker.model.Visited;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;

import java.util.List;

public class VisitedAdapter extends BaseAdapter {

    private Context mContext;

    private List<Visited> mVisiteds;

    private long profileId;

    private Visited currentVisited;

    private boolean isSelf;

    public VisitedAdapter(Context context, List<Visited> list, long profileId) {

        this.mContext = context;
        this.mVisiteds = list;
        this.profileId = profileId;
        // True when the listed profile id equals the one HiKingApp reports for the current user.
        this.isSelf = profileId == HiKingApp.getProfileID();
    }

    @Override
    public int getCount() {

        return mVisiteds.size();
    }

    @Override
    public Object getItem(int position) {

        return mVisiteds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's own id field, so rows are identified by that id rather than by
        // their position.
        return mVisiteds.get(position).id;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A fresh row is inflated and its four views are cached on the tag, while a recycled row
        // reads them back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.visited_list_item, null);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.visited_list_item_title_textview);
            holder.mTrailLocationTextView = (TextView) convertView.findViewById(R.id.visited_list_item_trail_location_textview);
            holder.mActivityCountTextView = (TextView) convertView.findViewById(R.id.visited_list_item_trail_activity_count_textview);
            holder.coverImageView = (ImageView) convertView.findViewById(R.id.visited_list_item_cover_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Visited visited = mVisiteds.get(position);
        holder.mTitleTextView.setText(visited.getName());
        ImageLoaderUtil.displayImageSmall(visited.getCover(), holder.coverImageView);
        // The destination goes through StrUtils.notNullStr before it is set on the text view.
        holder.mTrailLocationTextView.setText(StrUtils.notNullStr(visited.getDestination()));

        // A positive count shows blue formatted text and anything else shows gray empty-state
        // text. Both branches set the color because a recycled row keeps its last one.
        if (visited.getActivityCount() > 0) {
            holder.mActivityCountTextView.setTextColor(mContext.getResources().getColor(R.color.common_blue_light));
            holder.mActivityCountTextView.setText(mContext.getString(R.string.visit_trail_activity_count, visited.getActivityCount()));

        } else {
            holder.mActivityCountTextView.setTextColor(mContext.getResources().getColor(R.color.common_gray));
            holder.mActivityCountTextView.setText(R.string.visit_trail_activity_empty);
        }

        return convertView;
    }

    class ViewHolder {

        private TextView mTitleTextView;
        private TextView mTrailLocationTextView;
        private TextView mActivityCountTextView;
        private ImageView coverImageView;
    }

    /**
     * A listener set through setOnShowProgressDialogListener is stored here.
     */
    private OnShowProgressDialogListener showProgressDialogListener;

    public void setOnShowProgressDialogListener(
            OnShowProgressDialogListener showProgressDialogListener) {
        this.showProgressDialogListener = showProgressDialogListener;
    }

}
