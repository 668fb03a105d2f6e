/*
 * Binds a list of post comments to list rows, each showing the author's avatar, a styled text line
 * and a formatted timestamp. getView reuses inflated rows through a ViewHolder stored as the view
 * tag. It builds the text with getCommentText, which colours the author name, makes the name
 * clickable to open that author's profile, and colours the rest of the line differently. The
 * adapter keeps the caller's list itself rather than a copy, so getCount and getView read whatever
 * it holds at call time. Only the last row hides its divider.
 */
package com.briralix.op.hiker.ui.post.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.ui.profile.ProfileActivity;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.widget.NoLineClickSpan;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.List;

/**
 * Post comment adapter. It maybe comment for a post and reply for a comment.
 */
public class PostCommentAdapter extends BaseAdapter {

    private Context mContext;
    private List<PostComment> mListPost;

    public PostCommentAdapter(Context context, List<PostComment> comments) {
        mContext = context;
        mListPost = comments;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return null == mListPost ? 0 : mListPost.size();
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
        ViewHolder viewHolder = null;
        // Rows are inflated once and then recycled; the holder caches the four child views so
        // later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_post_comment, null);

            viewHolder = new ViewHolder();
            viewHolder.mImageViewHeader = (ProfileRoundImageView) convertView
                    .findViewById(R.id.list_item_post_comment_header_header);
            viewHolder.mTextViewContent = (TextView) convertView
                    .findViewById(R.id.list_item_post_comment_content);
            viewHolder.mTextViewTime = (TextView) convertView
                    .findViewById(R.id.list_item_post_comment_time);
            viewHolder.mImageViewDivider = (ImageView) convertView
                    .findViewById(R.id.list_item_post_comment_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind, whether the row is new or recycled, so the round shape does not
        // depend on how the row was obtained.
        viewHolder.mImageViewHeader.setCircle();

        PostComment comment = mListPost.get(position);
        ProfileVO profleVo = comment.getCreatedBy();
        // With no creator, the avatar gets an empty URL and no link movement method is set;
        // getCommentText still handles the null creator by using an empty name.
        if (null != profleVo) {
            // Passes the creator id and a fixed label string to the avatar view.
            viewHolder.mImageViewHeader.setProfileId(profleVo.getId(), "\u5e16\u5b50\u8bc4\u8bba");
            ImageLoaderUtil.displayAvatarImage(profleVo.getAvatar(),viewHolder.mImageViewHeader);

            viewHolder.mTextViewContent.setText(getCommentText(comment));
            // LinkMovementMethod is what makes the click span inside the text respond to taps;
            // without it the name would be coloured but not clickable.
            viewHolder.mTextViewContent
                    .setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            ImageLoaderUtil.displayAvatarImage("",viewHolder.mImageViewHeader);
            viewHolder.mTextViewContent.setText(getCommentText(comment));
        }
        // Formatted with a 24-hour clock to minute precision, with the date ordered year, month,
        // day.
        viewHolder.mTextViewTime.setText(DateUtil.formatDateToString(comment.getCreatedDate(),
                "yyyy-MM-dd HH:mm"));
        // Uses INVISIBLE rather than GONE, so the last row keeps the divider's space and the same
        // height as the others; e.g. with 3 comments only position 2 hides it. Both branches set
        // visibility because a recycled row may carry the other state.
        if (position == (mListPost.size() - 1)) {
            viewHolder.mImageViewDivider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mImageViewDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {

        ProfileRoundImageView mImageViewHeader;
        ImageView mImageViewDivider;
        TextView mTextViewTime;
        TextView mTextViewContent;
    }

    /**
     * Builds name + ": " + content for a top-level comment, and name + content with no separator
     * when getParentId() is above zero. Spans are placed by name length: e.g. name "Ann" and
     * content "Hi" on a top-level comment give "Ann: Hi", with the name coloured and clickable
     * over 0–3 and the rest coloured over 3–7.
     */
    private SpannableString getCommentText(final PostComment comment) {
        String creatorTextName = null;
        if (comment.getCreatedBy() != null) {
            creatorTextName = comment.getCreatedBy().getNickname();
        }

        // A missing or empty nickname becomes "", so the name spans below start and end at 0 and
        // the string "null" is never concatenated.
        if (StringUtil.isEmpty(creatorTextName)) {
            creatorTextName = "";
        }
        String commentContent = comment.getContent();
        String text;
        if (comment.getParentId() > 0) {
            text = creatorTextName + commentContent;
        } else {
            text = creatorTextName + ": " + commentContent;
        }
        SpannableString spannableString = new SpannableString(text);

        spannableString.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(
                        R.color.tab_title_selected)), 0, creatorTextName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        NoLineClickSpan clickSpan = new NoLineClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creator is read again at click time, and the tap does nothing if it is null.
                if (comment.getCreatedBy() != null) {
                    // Starts from the context returned by HiKingApp.getContext() rather than
                    // mContext; the new-task flag lets startActivity work even when that context
                    // is not an Activity.
                    Intent intent = new Intent(HiKingApp.getContext(), ProfileActivity.class);
                    intent.putExtra("profile_name", comment.getCreatedBy().getNickname());
                    intent.putExtra("profile_id", comment.getCreatedBy().getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HiKingApp.getContext().startActivity(intent);
                }
            }
        });
        
        spannableString.setSpan(clickSpan, 0, creatorTextName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colours everything from the end of the name to the end of the text, so the ": "
        // separator gets the content colour too.
        spannableString.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(
                        R.color.activity_detail_intro)), creatorTextName.length(), text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return spannableString;
    }
}
