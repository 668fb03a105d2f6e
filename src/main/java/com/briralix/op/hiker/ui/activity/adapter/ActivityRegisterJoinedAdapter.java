/*
 * Supplies list rows for a list of profiles, each showing a nickname, a circular avatar, a
 * circular border and a location. getView inflates a row only when there is no view to recycle. It
 * caches the row's child views in a ViewHolder stored as the view's tag, then rebinds every shown
 * field from the ProfileVO at the requested position. The list is held by reference, so changes to
 * it appear only after the caller notifies the adapter.
 */
package com.briralix.op.hiker.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.profile.ProfileTextView;
import com.briralix.op.hiker.ui.widget.RoundImageView;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.List;

public class ActivityRegisterJoinedAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor and may be null, in which case the adapter reports
     * zero rows.
     */
    private List<ProfileVO> mListActivityJoined;

    private Context mContext;

    public ActivityRegisterJoinedAdapter(List<ProfileVO> listActivityRegister, Context context) {
        this.mListActivityJoined = listActivityRegister;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the host view shows no rows instead of failing.
        return mListActivityJoined == null ? 0 : mListActivityJoined.size();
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
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_register_joined_item, null);
            holder = new ViewHolder();
            holder.mUserName = (ProfileTextView) convertView.findViewById(R.id.activity_joined_item_nickname_textview);

            holder.mProfileImageView = (ProfileRoundImageView) convertView
                    .findViewById(R.id.activity_joined_item_avatar_imageview);
            // setCircle runs only when the row is inflated; a recycled row keeps its circular
            // shape, so the call is not repeated on each bind.
            holder.mProfileImageView.setCircle();

            holder.mBorderImageView = (RoundImageView) convertView.findViewById(R.id.activity_joined_item_boder_imageview);
            holder.mBorderImageView.setCircle();

            holder.mLocation = (TextView) convertView.findViewById(R.id.activity_joined_item_location_textview);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on both branches, so a recycled row's old nickname, profile ids, avatar and
        // location are overwritten for the new position.
        ProfileVO user = mListActivityJoined.get(position);
        holder.mUserName.setText(user.getNickname());
        holder.mUserName.setProfileId(user.getId());
        holder.mProfileImageView.setProfileId(user.getId());

        ImageLoaderUtil.displayAvatarImage(user.getAvatar(), holder.mProfileImageView);
        holder.mLocation.setText(user.getLocation());
        return convertView;
    }

    /**
     * Caches one inflated row's child views so that findViewById runs once per row rather than on
     * every bind.
     */
    private class ViewHolder {
        ProfileTextView mUserName;
        ProfileRoundImageView mProfileImageView;
        RoundImageView mBorderImageView;
        TextView mLocation;
    }

}
