/*
 * Lists collected activities: each row shows the cover image, title, start date and club title of
 * one BaseActivity. Rows are inflated once and reused through a ViewHolder stored in the view's
 * tag.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.base.BaseActivity;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.List;

public class ActivityCollectedAdapter extends BaseAdapter {
    private Context mContext;
    private List<BaseActivity> activities;
    private Handler mHandler;

    public ActivityCollectedAdapter(Context mContext, Handler mHandler, List<BaseActivity> activities) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs come from the activity's own id field, not from the position, so the list must
        // not hold null entries, or this call fails.
        return activities.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views looked up only when there is no view to recycle. A
        // recycled row gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_activity_collected, null);
            holder.activityCover = (ImageView) convertView.findViewById(R.id.list_item_activity_collected_image);
            holder.mTextViewName = (TextView) convertView.findViewById(R.id.list_item_activity_collected_name);
            holder.mTextViewTime = (TextView) convertView.findViewById(R.id.list_item_activity_collected_time);
            holder.mTextViewTip = (TextView) convertView.findViewById(R.id.list_item_activity_collected_tip);
            holder.mTextViewClub = (TextView) convertView.findViewById(R.id.list_item_activity_collected_club);
            holder.mTextViewImageTip = (TextView) convertView.findViewById(R.id.list_item_activity_collected_image_joined);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BaseActivity activity = activities.get(position);
        // A null entry leaves a recycled row showing the values of whatever activity it last
        // displayed.
        if (activity != null) {
            holder.mTextViewName.setText(activity.getTitle());
            ImageLoaderUtil.displayImageSmall320(activity.getCover(), holder.activityCover);
            // The start time is shown as year/month/day with slashes, without time of day.
            holder.mTextViewTime.setText(DateUtil.formatDateToString(activity.getStartTime(), "yyyy/MM/dd"));
            // getClub() must not return null for a non-null activity, since its title is read
            // without a check.
            holder.mTextViewClub.setText(activity.getClub().getTitle());
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView activityCover;
        private TextView mTextViewName;
        private TextView mTextViewTime;
        private TextView mTextViewTip;
        private TextView mTextViewClub;
        private TextView mTextViewImageTip;
    }
}
