/*
 * Shows activity comments, each with a round avatar, the comment text and a timestamp. getView
 * fills a recycled row, and getComment builds the text with the author's nickname colored and
 * clickable, opening that author's profile. The last row hides its divider.
 */
package com.briralix.op.hiker.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.ActivityComment;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.ui.profile.ProfileActivity;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.widget.NoLineClickSpan;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.List;

public class ActivityCommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActivityComment> mCommentList;

    public ActivityCommentAdapter(List<ActivityComment> commentList, Context context) {
        mCommentList = commentList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_photo_comment_item, null);
            holder = new ViewHolder();
            holder.mImageView = (ProfileRoundImageView) convertView.findViewById(R.id.person_head_image);
            // Rounding is set once when the row is inflated, so recycled rows keep it.
            holder.mImageView.setCircle();
            holder.mContent = (TextView) convertView.findViewById(R.id.person_comment_content);
            holder.mTime = (TextView) convertView.findViewById(R.id.comment_time);
            holder.mImageViewDivider = (ImageView) convertView.findViewById(R.id.photo_comment_imageview_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityComment info = mCommentList.get(position);
        if (info != null) {

            String mAvatorUrl = "";
            if (info.getCreatedBy() != null) {
                mAvatorUrl = info.getCreatedBy().getAvatar();
                info.getCreatedBy().getNickname();
                // The avatar view gets the creator's ID, with a fixed label string, and the
                // nickname.
                holder.mImageView.setProfileId(info.getCreatedBy().getId(), "活动评论");
                holder.mImageView.setProfileName(info.getCreatedBy().getNickname());
            }
            // The avatar loader is called even when there is no creator, so a recycled row's old
            // avatar is replaced.
            ImageLoaderUtil.displayAvatarImage(mAvatorUrl, holder.mImageView);

            // A LinkMovementMethod is needed for the clickable nickname span to receive taps.
            holder.mContent.setMovementMethod(LinkMovementMethod.getInstance());
            // Without a creator the plain content is shown. A non-zero parent comment ID marks a
            // reply, which uses a different layout of the text.
            if (info.getCreatedBy() == null) {
                holder.mContent.setText(info.getContent());
            } else if (info.getParentCommentId() != 0) {
                holder.mContent.setText(getComment(info.getCreatedBy(), true, info.getContent()));
            } else {
                holder.mContent.setText(getComment(info.getCreatedBy(), false, info.getContent()));
            }
            holder.mTime.setText(DateUtil.formatDateToString(info.getCreatedDate(), "yyyy/MM/dd HH:mm"));
        }

        if (position == (mCommentList.size() - 1)) {
            // INVISIBLE hides the last divider but keeps its space, so row heights stay the same.
            holder.mImageViewDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.mImageViewDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        ProfileRoundImageView mImageView;
        ImageView mImageViewDivider;
        TextView mName;
        TextView mContent;
        TextView mTime;

    }

    /**
     * Needs a non-null creator with a non-null nickname, since the nickname's length sets the span
     * bounds. A top-level comment from "Ann" saying "hi" becomes "Ann: hi", with characters 0 to 3
     * colored and clickable. A reply puts the content right after the nickname, with no separator.
     */
    private SpannableString getComment(final ProfileVO creator, boolean isReply, String content) {

        SpannableString commentSpannableString;
        if (isReply) {
            commentSpannableString = new SpannableString(creator.getNickname() + content);
        } else {
            commentSpannableString = new SpannableString(creator.getNickname() + ": " + content);
        }

        commentSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tab_title_selected)), 0, creator.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (creator != null) {
                    // The application context is used to start the profile screen, and Android
                    // requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // non-activity context.
                    Intent intent = new Intent(HiKingApp.getContext(), ProfileActivity.class);
                    intent.putExtra("profile_name", creator.getNickname());
                    intent.putExtra("profile_id", creator.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HiKingApp.getContext().startActivity(intent);
                }

            }
        };

        NoLineClickSpan noLineClickSpan = new NoLineClickSpan(listener);
        commentSpannableString.setSpan(noLineClickSpan, 0, creator.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentSpannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_gray)), commentSpannableString.length(), commentSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return commentSpannableString;
    }
}
