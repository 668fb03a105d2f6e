/*
 * Lists users with avatar, nickname, location and a follow toggle button. getView reuses rows via
 * a ViewHolder, binds the Follow at the position, hides the toggle on the current user's own row
 * and picks the button background from isFollowed. A tap on the toggle either sends a guest to
 * login or starts a follow or unfollow task. It then flips the local flag at once without waiting
 * for the task and calls notifyDataSetChanged, so the row redraws with the new background.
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
import com.briralix.op.hiker.model.Follow;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.CancelFollowTask;
import com.briralix.op.hiker.task.FollowTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.profile.ProfileTextView;
import com.briralix.op.hiker.ui.widget.RoundImageView;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;

import java.util.List;

public class FansAndFollowAdapter extends BaseAdapter {

    private Context mContext;

    private List<Follow> users;

    public FansAndFollowAdapter(Context context, List<Follow> users) {
        this.users = users;
        this.mContext = context;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fans_and_follow_item, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.fans_and_follow_item_follow_action_imageview);
            holder.mUserName = (ProfileTextView) convertView.findViewById(R.id.fans_and_follow_item_nickname_textview);
            holder.mProfileImageView = (ProfileRoundImageView) convertView.findViewById(R.id.fans_and_follow_item_avatar_imageview);
            // setCircle is called only here, at inflation; recycled rows keep the same view
            // instances.
            holder.mProfileImageView.setCircle();
            holder.mBorderImageView = (RoundImageView) convertView.findViewById(R.id.fans_and_follow_item_boder_imageview);
            holder.mBorderImageView.setCircle();
            holder.mLocation = (TextView) convertView.findViewById(R.id.fans_and_follow_item_location_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Follow user = users.get(position);
        holder.mUserName.setText(user.getNickname());
        // The name and the avatar both get the user id together with the same fixed source label.
        holder.mUserName.setProfileId(user.getId(), "粉丝/关注");
        holder.mProfileImageView.setProfileId(user.getId(), "粉丝/关注");
        ImageLoaderUtil.displayAvatarImage(user.getAvatar(), holder.mProfileImageView);
        holder.mLocation.setText(user.getLocation());

        // equals is called on user.getId(), so every Follow in the list needs a non-null id. The
        // toggle is hidden on the row whose id matches the current profile id.
        if (user.getId().equals(HiKingApp.getProfileID())) {
            holder.mImageView.setVisibility(View.GONE);
        } else {
            holder.mImageView.setVisibility(View.VISIBLE);
        }

        // The background is set in both branches on every bind, so a recycled row never keeps the
        // previous user's follow state.
        if (user.isFollowed()) {
            holder.mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.selector_btn_followed));
        } else {
            holder.mImageView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.selector_btn_follow));
        }

        holder.mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Users with the TRAVLER role are sent to login instead. This cast requires the
                // adapter's Context to be a BaseActivity.
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    ((BaseActivity) mContext).showLoginActivity();
                } else if (user != null) {
                    // user is the final local captured at bind time, so the tap acts on the Follow
                    // object that was bound to this row.
                    if (user.isFollowed()) {
                        // The task gets null as its first argument and runs concurrently without
                        // being awaited, so the toast, the analytics event and the flag flip all
                        // happen right away.
                        CancelFollowTask task = new CancelFollowTask(null, user.getId());
                        AsyncTaskExecutor.executeConcurrently(task, new String[0]);
                        ToastUtil.showShortToast("取消关注");
                        UMengUtil.sendPersonalPageUnfollow(mContext);
                    } else {
                        FollowTask task = new FollowTask(null, user.getId());
                        AsyncTaskExecutor.executeConcurrently(task, new String[0]);
                        ToastUtil.showShortToast("关注");
                        UMengUtil.sendPersonalPageFollow(mContext);
                    }
                    // Flipping the model's flag and calling notifyDataSetChanged rebinds the
                    // visible rows, so both the background and the next tap's branch follow the
                    // new value. For example, a followed user becomes unfollowed, and a second tap
                    // sends FollowTask.
                    user.setFollowed(!user.isFollowed());
                    notifyDataSetChanged();
                }

            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mLocation;
        ProfileTextView mUserName;
        RoundImageView mBorderImageView;
        ProfileRoundImageView mProfileImageView;
    }
}
