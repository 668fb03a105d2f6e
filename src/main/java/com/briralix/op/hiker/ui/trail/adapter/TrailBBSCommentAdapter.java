/*
 * Fills a list with thread comments, each row showing the author's round avatar, a styled text
 * line and the creation time. getView reuses rows through a ViewHolder stored as the view tag,
 * then binds the comment at that position. getCommentText builds the text as a SpannableString:
 * the author's nickname is colored and clickable, opening that author's profile, and the rest is
 * drawn in a second color. The divider under the last row is hidden.
 */
package com.briralix.op.hiker.ui.trail.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.analytics.util.StringUtil;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.BBSDetailComment;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.ui.profile.ProfileActivity;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.widget.NoLineClickSpan;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.List;

public class TrailBBSCommentAdapter extends BaseAdapter {

    /**
     * Must not be null: getCount, getItem and getItemId all dereference it.
     */
    List<BBSDetailComment> mList;
    Context mContext;

    public TrailBBSCommentAdapter(List<BBSDetailComment> list, Context context) {
        mList = list;
        mContext = context;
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
        // Row ids come straight from the comment ids.
        return mList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh row is inflated only when nothing can be recycled; its looked-up child views are
        // cached in the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_post_comment, null);
            holder = new ViewHolder();
            holder.mImageViewHeader = (ProfileRoundImageView) convertView
                    .findViewById(R.id.list_item_post_comment_header_header);
            holder.mTextViewContent = (TextView) convertView.findViewById(R.id.list_item_post_comment_content);
            holder.mTextViewTime = (TextView) convertView.findViewById(R.id.list_item_post_comment_time);
            holder.mImageViewDivider = (ImageView) convertView.findViewById(R.id.list_item_post_comment_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mImageViewHeader.setCircle();

        BBSDetailComment comment = mList.get(position);
        ProfileVO creator = comment.getCreatedBy();

        // Only rows with an author get a profile id on the avatar and link movement on the text,
        // which is what lets the nickname span receive taps.
        if (creator != null) {
            holder.mImageViewHeader.setProfileId(creator.getId(), "帖子评论");
            ImageLoaderUtil.displayAvatarImage(creator.getAvatar(), holder.mImageViewHeader);
            holder.mTextViewContent.setText(getCommentText(comment));
            holder.mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Without an author the avatar is loaded from an empty address.
            ImageLoaderUtil.displayAvatarImage("", holder.mImageViewHeader);
            holder.mTextViewContent.setText(getCommentText(comment));
        }
        holder.mTextViewTime.setText(DateUtil.formatDateToString(comment.getCreatedDate(), "yyyy-MM-dd HH:mm"));

        // Checked on every bind because recycled rows carry the visibility set for their previous
        // position.
        if (position == mList.size() - 1) {
            holder.mImageViewDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.mImageViewDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private SpannableString getCommentText(final BBSDetailComment comment) {

        String creatorTextName = null;

        if (comment.getCreatedBy() != null) {
            creatorTextName = comment.getCreatedBy().getNickname();
        }

        // A missing author or blank nickname becomes an empty name, so the spans below cover zero
        // characters and nothing is clickable.
        if (StringUtil.isEmpty(creatorTextName)) {
            creatorTextName = "";
        }

        String content = comment.getContent();
        String creatorText;

        // A positive parent id marks a reply, whose text is joined to the name with no separator;
        // top-level comments get a colon. Example: nickname "Ann", content "nice" gives "Ann:
        // nice", with the name span over 0 to 3 and the second color over 3 to 9, including the
        // colon.
        if (comment.getParentCommentId() > 0) {
            creatorText = creatorTextName + content;
        } else {
            creatorText = creatorTextName + ": " + content;
        }

        SpannableString spannableString = new SpannableString(creatorText);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tab_title_selected)),
                0, creatorTextName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The listener rechecks the author at tap time and starts the profile screen from the
        // application context, which is why FLAG_ACTIVITY_NEW_TASK is needed.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.getCreatedBy() != null) {
                    Intent intent = new Intent(HiKingApp.getContext(), ProfileActivity.class);
                    intent.putExtra("profile_name", comment.getCreatedBy().getNickname());
                    intent.putExtra("profile_id", comment.getCreatedBy().getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HiKingApp.getContext().startActivity(intent);
                }
            }
        };
        // The clickable span matches the name's colored range exactly, so only the nickname
        // responds to taps.
        spannableString.setSpan(new NoLineClickSpan(listener), 0, creatorTextName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.activity_detail_intro)),
                creatorTextName.length(), creatorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Caches one row's child views so a recycled row is rebound without looking them up again.
     */
    private class ViewHolder {

        ProfileRoundImageView mImageViewHeader;
        TextView mTextViewContent, mTextViewTime;
        ImageView mImageViewDivider;
    }
}
