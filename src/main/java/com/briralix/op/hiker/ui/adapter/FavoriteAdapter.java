/*
 * Builds list rows for collected activities and fixes the height of each row's image and overlay
 * mask to a 16:9 ratio of an adjusted screen width. Rows reuse views through a ViewHolder. The
 * avatar and the tag layout are made invisible once, when each row is inflated.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.ActivityCollected;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

    private List<ActivityCollected> mCostList;
    private Context mContext;
    private int width;

    public FavoriteAdapter(Context context, List<ActivityCollected> list) {
        mCostList = list;
        mContext = context;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // Thirty pixels are taken off the display width; every image height in getView is derived
        // from this value.
        width = width - 30;
    }

    @Override
    public int getCount() {
        return mCostList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCostList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_search_list_item,
                    null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.account_image);
            holder.mXingJiName = (TextView) convertView.findViewById(R.id.account_name);
            holder.mFrontImageView = (ImageView) convertView.findViewById(R.id.mask_image);
            holder.mDate = (TextView) convertView.findViewById(R.id.account_date);
            holder.avaImageVIew = (ImageView) convertView
                    .findViewById(R.id.profile_avatar_imageview);
            holder.imageLayout = (LinearLayout) convertView
                    .findViewById(R.id.activity_tag_linearlayout_hot_activity);
            // INVISIBLE keeps the space these views take in the layout, unlike GONE. Nothing here
            // makes them visible again, so every row keeps them hidden.
            holder.imageLayout.setVisibility(View.INVISIBLE);
            holder.avaImageVIew.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: a 1080-pixel display gives width 1050, and 1050 * 9 / 16 = 9450 / 16 = 590
        // after integer truncation. Multiplying before dividing avoids losing the fraction early.
        holder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, width * 9 / 16));
        holder.mFrontImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, width * 9 / 16));
        ActivityCollected activityMySearch = mCostList.get(position);


        return convertView;
    }


    class ViewHolder {
        ImageView avaImageVIew;
        ImageView mImageView;
        TextView mXingJiName;
        ImageView mFrontImageView;
        TextView mDate;
        LinearLayout imageLayout;
    }
}
