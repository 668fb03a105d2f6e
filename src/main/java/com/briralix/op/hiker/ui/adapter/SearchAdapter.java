/*
 * Shows a list of user profiles, each row with a nickname, an avatar and a captain badge, reusing
 * rows through a ViewHolder. getItem returns the Profile at a position and getItemId returns the
 * position itself. The profile list is kept by reference from the constructor.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.util.StrUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<Profile> users;

    public SearchAdapter(Context context, List<Profile> users) {
        this.mContext = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row views looked up once at inflation and stored as the row's tag.
     */
    class ViewHolder {
        ImageView mImageView;
        TextView mUserName;
        Button btn;
        RelativeLayout capRelativeLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fans_and_follow_item, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.user_head_image);
            holder.mUserName = (TextView) convertView.findViewById(R.id.user_nickname);
            holder.capRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.caption_tag_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Profile user = users.get(position);
        holder.mUserName.setText(user.getNickname());
        // Both branches set the visibility, so a recycled row never keeps another user's badge.
        if(user.isCaptain()){
            holder.capRelativeLayout.setVisibility(View.VISIBLE);
        }else{
            holder.capRelativeLayout.setVisibility(View.GONE);
        }
        // A non-empty avatar is appended to a fixed base URL and loaded with Universal Image
        // Loader. An empty one cancels any pending load for this ImageView and clears it, so an
        // earlier download for a previous user cannot land on the recycled row.
        if (!StrUtils.isEmpty(user.getAvatar())) {
            ImageLoader.getInstance().displayImage("http://images.example/" + user.getAvatar(),
                    holder.mImageView);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.mImageView);
            holder.mImageView.setImageDrawable(null);
        }

        return convertView;
    }
}
