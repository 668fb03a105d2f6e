/*
 * Lists Wished trails in the wished_list_item layout and reports taps to a Handler supplied by the
 * caller. getView fills the name, small cover, destination and activity count, then attaches a
 * click listener. That listener sends a message with what = 1 and the row position as obj. The
 * handler's owner therefore has to look the entry up in its own list by that position.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;

import java.util.List;

public class WishedAdapter extends BaseAdapter {

    private Context mContext;

    private List<Wished> mWishs;

    /**
     * Receives a message for each row tap.
     */
    private Handler mHandler;

    public WishedAdapter(Context context, Handler handler, List<Wished> list) {

        this.mContext = context;
        this.mHandler = handler;
        this.mWishs = list;
    }

    @Override
    public int getCount() {

        return mWishs.size();
    }

    @Override
    public Object getItem(int position) {

        return mWishs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's id field rather than its position.
        return mWishs.get(position).id;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A fresh row is inflated and its views are cached on the tag, while a recycled row reads
        // its holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wished_list_item, null);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.wish_title_textview);
            holder.mActivityCountTextView = (TextView) convertView.findViewById(R.id.wish_trail_activity_count_textview);
            holder.mTrailLocationTextView = (TextView) convertView.findViewById(R.id.wish_trail_location_textview);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.user_head_image);
            holder.briefInfo = (RelativeLayout) convertView.findViewById(R.id.team_member_brief_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Wished wished = mWishs.get(position);
        // A null entry leaves the row's views and click listener as they were.
        if (wished != null) {
            holder.mTitleTextView.setText(wished.getName());
            // The cover loads into the view stored as userIcon.
            ImageLoaderUtil.displayImageSmall(wished.getCover(), holder.userIcon);
            holder.mTrailLocationTextView.setText(StrUtils.notNullStr(wished.getDestination()));
            // A positive count shows blue formatted text and zero or less shows gray empty-state
            // text. The color is set in both cases because recycled rows keep their last color.
            if (wished.getActivityCount() > 0) {
                holder.mActivityCountTextView.setTextColor(mContext.getResources().getColor(R.color.common_blue_light));
                holder.mActivityCountTextView.setText(mContext.getString(R.string.wish_trail_activity_count, wished.getActivityCount()));
            } else {
                holder.mActivityCountTextView.setTextColor(mContext.getResources().getColor(R.color.common_gray));
                holder.mActivityCountTextView.setText(R.string.wish_trail_activity_empty);
            }
            // A new listener is attached on every bind, replacing the old one, so a recycled row
            // reports its current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Message msg = new Message();
                    msg.what = 1;
                    // The position is autoboxed to an Integer, and the handler reads it back from
                    // msg.obj.
                    msg.obj = position;
                    mHandler.sendMessage(msg);
                }
            });
        }

        return convertView;
    }

    class ViewHolder {

        private TextView mTitleTextView;
        private TextView mTrailLocationTextView;
        private TextView mActivityCountTextView;
        private ImageView userIcon;
        private RelativeLayout briefInfo;
    }

}
