/*
 * Binds a list of comments to rows showing the commenter's avatar, the comment text after the
 * author's name, a formatted time and a divider line. getView reuses rows through the holder kept
 * in the view's tag and sets the text, time and divider again on each bind.
 */
package com.briralix.op.hiker.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoCommentAdapter extends BaseAdapter {
    /**
     * Held by reference as passed, and read by index on every call.
     */
    private List<Comment> mCommentList;
    private Context mContext;

    public PhotoCommentAdapter(List<Comment> data, Context context) {
        this.mCommentList = data;
        this.mContext = context;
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
        // The position itself serves as the row id.
        return position;
    }

    class ViewHolder {
        ProfileRoundImageView mImageView;

        TextView mName;

        TextView mContent;

        TextView mTime;

        ImageView mImageViewDivider;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 判断有没有可复用的视图，有就直接复用，用以提高性能
        if (convertView == null) {
            // 如果为空，就实例化一个LayoutInflater用以填充评论条目布局
            LayoutInflater Inflater = LayoutInflater.from(mContext);
            convertView = Inflater.inflate(R.layout.activity_photo_comment_item, null);

            holder = new ViewHolder();
            holder.mImageView = (ProfileRoundImageView) convertView
                    .findViewById(R.id.person_head_image);
            holder.mImageView.setCircle();
            holder.mContent = (TextView) convertView.findViewById(R.id.person_comment_content);
            holder.mTime = (TextView) convertView.findViewById(R.id.comment_time);

            holder.mImageViewDivider = (ImageView) convertView
                    .findViewById(R.id.photo_comment_imageview_divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Comment info = mCommentList.get(position);
        if (info != null) {
            String iconUrl = "";
            String author = "";
            // Without a creator, author and iconUrl stay empty strings and the avatar's profile id
            // and name are not set.
            if (info.getCreatedBy() != null) {
                iconUrl = info.getCreatedBy().getAvatar();
                author = info.getCreatedBy().getNickname();
                holder.mImageView.setProfileId(info.getCreatedBy().getId().longValue(), "照片评论");
                holder.mImageView.setProfileName(info.getCreatedBy().getNickname());
            }


            ImageLoader.getInstance().displayImage(iconUrl, holder.mImageView);
            // A parent id of 0 shows "author: text"; other comments show the author directly
            // followed by the text, with no colon. Name and content are HTML-escaped before
            // Html.fromHtml, so markup characters in them show literally and only the font tag
            // acts as markup; String.valueOf turns a null value into the text "null".
            if (info.getParentCommentId() == 0) {
                holder.mContent
                        .setText(Html.fromHtml("<font color='#0099cc'>"
                                + TextUtils.htmlEncode(String.valueOf(author))
                                + ": </font>" + TextUtils.htmlEncode(String.valueOf(info.getContent()))));
            } else {
                holder.mContent
                        .setText(Html.fromHtml("<font color='#0099cc'>"
                                + TextUtils.htmlEncode(String.valueOf(author))
                                + "</font>" + TextUtils.htmlEncode(String.valueOf(info.getContent()))));
            }
            // The pattern gives a four-digit year, slash-separated date parts and a 24-hour clock.
            holder.mTime.setText(DateUtil.formatDateToString(info.getCreatedDate(),
                    "yyyy/MM/dd HH:mm"));
        }

        // 最后一条没有分割线
        if (position == mCommentList.size() - 1) {
            holder.mImageViewDivider.setVisibility(View.INVISIBLE);
        } else {
            // Visibility has to be set back here because a recycled row may have been the last one
            // before.
            holder.mImageViewDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
