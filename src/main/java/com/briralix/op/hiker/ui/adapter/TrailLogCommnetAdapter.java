/*
 * Binds a list of comments to rows showing the author's round avatar, a line with nickname and
 * text, the creation time, an optional attached photo and a divider. Author names and comment text
 * are HTML-escaped before they go into a colored markup string that Html.fromHtml renders. Tapping
 * the photo looks the photo up by resource id through PhotoDaoImpl and, when it is found, opens
 * ImageViewActivity on a one-item list.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.PhotoDaoImpl;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.ui.album.ImageViewActivity;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tuisongbao.android.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class TrailLogCommnetAdapter extends BaseAdapter {

    private Context            mContext;
    private List<Comment>      comments;
    private ArrayList<Photo>   mPhotos;

    public TrailLogCommnetAdapter(Context context, List<Comment> comments,
            ArrayList<Photo> photos) {
        this.mContext = context;
        this.comments = comments;
        this.mPhotos = photos;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(HiKingApp.getContext(),
                    R.layout.traillog_comment_list_item, null);
            holder.userhead = (ProfileRoundImageView) convertView
                    .findViewById(R.id.comment_user_head);
            holder.comment = (TextView) convertView.findViewById(R.id.coment_name_and_comment);
            holder.commentDate = (TextView) convertView.findViewById(R.id.comment_time);
            holder.commentPhoto = (ImageView) convertView.findViewById(R.id.comment_photo);
            holder.mDivider = (ImageView) convertView.findViewById(R.id.comment_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Comment comment = comments.get(position);

        // Rows whose comment or author is null get no avatar and an empty text line, as the else
        // branch shows.
        if (null != comment && null != comment.getCreatedBy()) {
            holder.userhead.setVisibility(View.VISIBLE);
            holder.userhead.setCircle();
            ImageLoader.getInstance()
                    .displayImage(comment.getCreatedBy().getAvatar(), holder.userhead);
            holder.userhead.setProfileId(comment.getCreatedBy().getId());
            holder.userhead.setProfileName(comment
                    .getCreatedBy().getNickname());
            String commentHtml = mContext.getResources().getString(
                    R.string.title_activity_trial_log_coment_content);
            // A parent id of 0 marks a top-level comment, whose nickname is followed by a colon
            // and space inside the colored span. Replies show the nickname without the colon. Both
            // cases fill the same two-argument resource format.
            if (0 == comment.getParentCommentId()) {
                holder.comment.setText(Html.fromHtml(String
                        .format(commentHtml,
                                "<font color='#0099cc'>"
                                        + escapeHtml(comment.getCreatedBy().getNickname())
                                        + ": </font>",
                                escapeHtml(comment
                                        .getContent()))));
            } else {
                holder.comment.setText(Html.fromHtml(String
                        .format(commentHtml,
                                "<font color='#0099cc'>"
                                        + escapeHtml(comment.getCreatedBy().getNickname())
                                        + "</font>",
                                escapeHtml(comment.getContent()))));
            }
        } else {
            // Cancelling any pending avatar load keeps an earlier comment's image from landing in
            // this recycled row. INVISIBLE keeps the avatar's space in the layout.
            ImageLoader.getInstance().cancelDisplayTask(holder.userhead);
            holder.userhead.setVisibility(View.INVISIBLE);
            holder.comment.setText("");
        }

        holder.commentDate.setText(DateUtil.formatDateToString(comment.getCreatedDate(),
                "yyyy/MM/dd HH:mm"));

        // GONE collapses the photo area when the comment has no resource URL.
        if (!StrUtil.isEmpty(comment.getResourceUrl())) {
            holder.commentPhoto.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage(comment.getResourceUrl(), holder.commentPhoto);
        } else {
            holder.commentPhoto.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so that it captures this position's comment, not
        // whichever comment the recycled view held before.
        holder.commentPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentImageView = new Intent(mContext, ImageViewActivity.class);
                // Position 0 points at the only photo in the one-item list built below.
                intentImageView.putExtra("current_position", 0);
                ArrayList<Photo> photos = new ArrayList<Photo>();
                // The photo is looked up locally by the comment's resource id; if none is found,
                // the tap starts nothing.
                Photo photo = PhotoDaoImpl.getInstance().queryById(
                        comment.getResourceId());
                if (null != photo) {
                    photos.add(photo);
                    intentImageView.putParcelableArrayListExtra(
                            "PHOTOLIST", photos);
                    intentImageView.putExtra(
                            "IS_FORM_ALNUM", true);
                    mContext.startActivity(intentImageView);
                }
            }
        });

        // Only the last comment hides its divider, and INVISIBLE keeps row heights equal.
        if (position == comments.size() - 1) {
            holder.mDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * htmlEncode turns characters such as < and & into entities, so a nickname or comment cannot
     * add its own tags to the markup that Html.fromHtml parses. A null value stays null.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    class ViewHolder {
        ProfileRoundImageView userhead;
        TextView              username;
        TextView              comment;
        TextView              commentDate;
        ImageView             commentPhoto;
        ImageView             mDivider;

    }

}
