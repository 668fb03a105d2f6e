/*
 * Renders discussion posts as list rows: the author header, the post time as relative text, an
 * optional title, the body, up to three square thumbnails and a preview of at most ten comments.
 * getView inflates or recycles a row through a ViewHolder and then binds the post at that
 * position. Taps on the title, body or comment preview open TrailBBSDetailActivity with the post
 * id. A tap on a thumbnail goes through onPictureClicked to TrailBBSImageDetailActivity, which
 * gets the post's whole photo list and the tapped index. Comment lines are SpannableStrings built
 * by getCommentText and getFirstCommentText, which colour author names and text differently.
 */
package com.briralix.op.hiker.ui.trail.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.analytics.util.StringUtil;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.BBSComment;
import com.briralix.op.hiker.model.BBSPhoto;
import com.briralix.op.hiker.model.vo.BBSVO;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.profile.ProfileTextView;
import com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity;
import com.briralix.op.hiker.ui.trail.TrailBBSImageDetailActivity;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrailDetailBBSAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The constructor replaces this list with the caller's list without copying it, so changes
     * made by the owner appear only after notifyDataSetChanged.
     */
    private List<BBSVO> mListBBSItem = new ArrayList<BBSVO>();

    public TrailDetailBBSAdapter(Context context, List<BBSVO> listPost) {
        mContext = context;
        mListBBSItem = listPost;
    }

    @Override
    public int getCount() {
        return mListBBSItem.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the BBSVO itself. Like List.get, it throws IndexOutOfBoundsException for a
        // position outside 0 to getCount() - 1.
        return mListBBSItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // All view lookups and the square sizing of the picture cells happen once, when a row is
        // inflated. A recycled row keeps both through its holder.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.traildetail_bbs_item, null);

            holder = new ViewHolder();
            holder.mImageViewHeader =
                            (ProfileRoundImageView) convertView.findViewById(R.id.traildetail_bbs_head_profile_img);
            holder.mTextViewHeaderName =
                            (ProfileTextView) convertView.findViewById(R.id.traildetail_bbs_head_profile_name);

            holder.mTextViewHeaderDate = (TextView) convertView.findViewById(R.id.traildetail_bbs_head_date);
            holder.mTextViewContentTitle = (TextView) convertView.findViewById(R.id.traildetail_bbs_item_content_title);
            holder.mTextViewContentContent =
                            (TextView) convertView.findViewById(R.id.traildetail_bbs_item_content);
            holder.mLinearLayoutPicLayout =
                            (LinearLayout) convertView.findViewById(R.id.traildetail_bbs_item_imageview_layout);
            holder.mImageViewFirstPic =
                            (ImageView) convertView.findViewById(R.id.traildetail_bbs_item_first_imageview);
            holder.mImageViewSecondtPic =
                            (ImageView) convertView.findViewById(R.id.traildetail_bbs_item_second_imageview);
            holder.mImageViewThirdPic =
                            (ImageView) convertView.findViewById(R.id.traildetail_bbs_item_third_imageview);

            // Three square pictures share the row width left after the margins
            float distance = mContext.getResources().getDimension(R.dimen.margin_12px)
                            + mContext.getResources().getDimension(R.dimen.margin_30px);
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            // Subtracting the margin sum twice from the screen width and splitting the rest by
            // three gives one cell's width, and dividing by density turns it into dp before
            // ViewUtil.getPixels produces the pixel size. For example, with a width of 1080 px, a
            // margin sum of 42 px and density 3: (1080 - 84) / 3 = 332 px, which is about 110.7
            // dp.
            float distanceDp =
                            (screenWidth - 2 * distance) / 3 / mContext.getResources().getDisplayMetrics().density;
            int picWidthPx = ViewUtil.getPixels(distanceDp, mContext);
            // One LayoutParams object is shared by all three image views, so each cell gets the
            // same square size, and changing it resizes all three.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWidthPx, picWidthPx);
            holder.mImageViewFirstPic.setLayoutParams(params);
            holder.mImageViewSecondtPic.setLayoutParams(params);
            holder.mImageViewThirdPic.setLayoutParams(params);

            holder.mTextViewCommentList = (TextView) convertView.findViewById(R.id.traildetail_bbs_item_comment_list);
            holder.mViewTransparent = convertView.findViewById(R.id.traildetail_bbs_item_transparent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BBSVO item = mListBBSItem.get(position);
        // When the creator id is non-null and positive, the avatar and name are enabled and bound
        // to that profile. Otherwise both are disabled, the name is cleared and the avatar is
        // given null, so a recycled row keeps nothing of the previous author.
        if (null != item.getCreatedBy().getId() && item.getCreatedBy().getId() > 0) {
            holder.mImageViewHeader.setEnabled(true);
            holder.mTextViewHeaderName.setEnabled(true);
            holder.mImageViewHeader.setCircle();
            holder.mImageViewHeader.setProfileId(item.getCreatedBy().getId(), "\u8ba8\u8bba\u533a");
            holder.mTextViewHeaderName.setText(item.getCreatedBy().getNickname());
            holder.mTextViewHeaderName.setProfileId(item.getCreatedBy().getId(), "\u8ba8\u8bba\u533a");
            ImageLoaderUtil.displayAvatarImage(item.getCreatedBy().getAvatar(), holder.mImageViewHeader, false);
        } else {
            holder.mImageViewHeader.setEnabled(false);
            holder.mTextViewHeaderName.setEnabled(false);
            holder.mTextViewHeaderName.setText("");
            ImageLoaderUtil.displayAvatarImage(null, holder.mImageViewHeader, false);
        }
        // Only a non-null created date is formatted, and DateUtil.Date2TimeAgo turns it into
        // relative text for this context.
        if (null != item.getCreatedDate()) {
            Date date = item.getCreatedDate();
            String postDate = DateUtil.Date2TimeAgo(mContext, date);
            holder.mTextViewHeaderDate.setText(postDate);
        }
        // An empty title sets the title view to GONE so it takes no space. Otherwise the title is
        // shown and, when tapped, opens the post detail.
        if (StrUtils.isEmpty(item.getTitle())) {
            holder.mTextViewContentTitle.setVisibility(View.GONE);
        } else {
            holder.mTextViewContentTitle.setVisibility(View.VISIBLE);
            holder.mTextViewContentTitle.setText(item.getTitle());
            holder.mTextViewContentTitle.setClickable(true);
            holder.mTextViewContentTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At click time the post is read from the list again by the captured position,
                    // so the id sent is that of whichever item is at that position when the tap
                    // happens.
                    BBSVO bbsvo = mListBBSItem.get(position);
                    Intent intent = new Intent(mContext, TrailBBSDetailActivity.class);
                    intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.bbsId", bbsvo.getId());
                    mContext.startActivity(intent);
                }
            });
        }
        
        // Tapping the body opens the same detail screen as the title, with the post id in the same
        // extra.
        holder.mTextViewContentContent.setText(item.getContent());
        holder.mTextViewContentContent.setClickable(true);
        holder.mTextViewContentContent.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                BBSVO bbsvo = mListBBSItem.get(position);
                Intent intent = new Intent(mContext, TrailBBSDetailActivity.class);
                intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.bbsId", bbsvo.getId());
                mContext.startActivity(intent);
            }
        });
        
        // With no pictures, the picture row is GONE. Otherwise the picture count decides which
        // cells show. Unused cells are INVISIBLE rather than GONE, so they keep their space in the
        // row. For example, with two pictures the first and second cells load images and the third
        // stays invisible.
        if (item.getPictures().size() > 0) {
            holder.mLinearLayoutPicLayout.setVisibility(View.VISIBLE);
            switch (item.getPictures().size()) {
                case 1:
                    holder.mImageViewFirstPic.setVisibility(View.VISIBLE);
                    holder.mImageViewSecondtPic.setVisibility(View.INVISIBLE);
                    holder.mImageViewThirdPic.setVisibility(View.INVISIBLE);
                    ImageLoaderUtil.displayImageSmall(item.getPictures().get(0).getPicture(),
                                    holder.mImageViewFirstPic);
                    break;
                case 2:
                    holder.mImageViewFirstPic.setVisibility(View.VISIBLE);
                    holder.mImageViewSecondtPic.setVisibility(View.VISIBLE);
                    holder.mImageViewThirdPic.setVisibility(View.INVISIBLE);
                    ImageLoaderUtil.displayImageSmall(item.getPictures().get(0).getPicture(),
                                    holder.mImageViewFirstPic);
                    ImageLoaderUtil.displayImageSmall(item.getPictures().get(1).getPicture(),
                                    holder.mImageViewSecondtPic);
                    break;
                case 3:
                    holder.mImageViewFirstPic.setVisibility(View.VISIBLE);
                    holder.mImageViewSecondtPic.setVisibility(View.VISIBLE);
                    holder.mImageViewThirdPic.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImageSmall(item.getPictures().get(0).getPicture(),
                                    holder.mImageViewFirstPic);
                    ImageLoaderUtil.displayImageSmall(item.getPictures().get(1).getPicture(),
                                    holder.mImageViewSecondtPic);
                    ImageLoaderUtil.displayImageSmall(item.getPictures().get(2).getPicture(),
                                    holder.mImageViewThirdPic);
                    break;
                default:
                    break;
            }

            // Each cell passes the post's full picture list and its own fixed index (0, 1 or 2),
            // so the image viewer opens on the picture that was tapped.
            holder.mImageViewFirstPic.setClickable(true);
            holder.mImageViewSecondtPic.setClickable(true);
            holder.mImageViewThirdPic.setClickable(true);
            holder.mImageViewFirstPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPictureClicked(item.getPictures(), 0);

                }
            });
            holder.mImageViewSecondtPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPictureClicked(item.getPictures(), 1);
                }
            });
            holder.mImageViewThirdPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPictureClicked(item.getPictures(), 2);
                }
            });

        } else {
            holder.mLinearLayoutPicLayout.setVisibility(View.GONE);
        }

        int size = item.getComments().size();
        // The preview is cleared first because it is built with append calls, which would
        // otherwise add to the comments left from a recycled row.
        holder.mTextViewCommentList.setText("");
        holder.mTextViewCommentList.setClickable(true);
        holder.mTextViewCommentList.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                BBSVO bbsvo = mListBBSItem.get(position);
                Intent intent = new Intent(mContext, TrailBBSDetailActivity.class);
                intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSDetailActivity.bbsId", bbsvo.getId());
                mContext.startActivity(intent);
            }
        });
        if (null != item.getComments() && size > 0) {
            holder.mTextViewCommentList.setVisibility(View.VISIBLE);

            // With more than ten comments, a count header from getFirstCommentText comes first,
            // followed by a newline and a half-size newline that leave a small gap before the
            // first comment. For example, with 15 comments the preview is the header, the gap and
            // comments 0 to 9.
            if (size > 10) {
                holder.mTextViewCommentList.append(getFirstCommentText(size, item, position));
                holder.mTextViewCommentList.append("\n");

                SpannableString commentMore = new SpannableString("\n");
                commentMore.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTextViewCommentList.append(commentMore);
            }

            // Only the first ten comments are shown
            for (int i = 0; i < size; i++) {
                if (i < 10) {
                    BBSComment comment = item.getComments().get(i);
                    // Each shown comment except the last one gets "\n\n" after it, with the second
                    // newline at 0.4 size to make a thin gap. The last one shown is either the
                    // final comment (i == size - 1) or the tenth (i == 9). For example, with 3
                    // comments there are gaps after comments 0 and 1, and with 12 comments there
                    // are gaps after 0 to 8 but none after 9.
                    if (i != size - 1 && i != 9) {
                        SpannableString commentText = getCommentText(comment, item, position);
                        holder.mTextViewCommentList.append(commentText);
                        SpannableString commentSpace = new SpannableString("\n\n");
                        commentSpace.setSpan(new RelativeSizeSpan(0.4f), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.mTextViewCommentList.append(commentSpace);
                    } else {
                        SpannableString commentText = getCommentText(comment, item, position);
                        holder.mTextViewCommentList.append(commentText);
                    }
                }
            }
        } else {
            holder.mTextViewCommentList.setVisibility(View.GONE);
        }

        // The transparent view is hidden on the last row only and shown on every other row. Both
        // branches are set because a recycled row may come from either kind of position.
        if (position == mListBBSItem.size() - 1) {
            holder.mViewTransparent.setVisibility(View.GONE);
        } else {
            holder.mViewTransparent.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Builds "name: content" for a comment, or "namecontent" with no separator when its parent
     * comment id is positive. The name is coloured common_blue_light and the rest gray. For
     * example, a top-level comment by "Ann" saying "hi" gives "Ann: hi", with blue over 0 to 3 and
     * gray over 3 to 7. A missing creator or an empty nickname becomes an empty string, so the
     * text never begins with "null".
     */
    private SpannableString getCommentText(BBSComment comment, BBSVO post, int position) {
        String creatorTextName = null;
        if (null != comment.getCreatedBy()) {
            creatorTextName = comment.getCreatedBy().getNickname();
        }
        if (StringUtil.isEmpty(creatorTextName)) {
            creatorTextName = "";
        }

        String content = comment.getContent();
        String commentText;

        if (comment.getParentCommentId() > 0) {
            commentText = creatorTextName + content;
        } else {
            commentText = creatorTextName + ": " + content;
        }

        SpannableString spannableString = new SpannableString(commentText);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue_light)),
                        0, creatorTextName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray)), creatorTextName.length(),
                        spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The header is the plaza_comment_count string formatted with the total comment count,
     * coloured common_blue_light over its whole length.
     */
    private SpannableString getFirstCommentText(int commentCount, BBSVO post, int position) {
        String content =
                        mContext.getString(R.string.plaza_comment_count, commentCount);
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue_light)),
                        0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Caches the row's child views when the row is inflated. Rows are reused across positions, so
     * each bind has to overwrite anything an earlier post set.
     */
    private class ViewHolder {
        private ProfileRoundImageView mImageViewHeader;

        private ProfileTextView mTextViewHeaderName;

        private TextView mTextViewHeaderDate;

        private TextView mTextViewContentTitle;

        private TextView mTextViewContentContent;

        private LinearLayout mLinearLayoutPicLayout;

        private ImageView mImageViewFirstPic;

        private ImageView mImageViewSecondtPic;

        private ImageView mImageViewThirdPic;

        private TextView mTextViewCommentList;
        
        private View mViewTransparent;
    }

    /**
     * The photos are copied into an ArrayList because putParcelableArrayListExtra takes that type.
     * Here position is the tapped picture's index within the post, not the list row.
     */
    private void onPictureClicked(List<BBSPhoto> pictures, int position) {
        Intent intent = new Intent(mContext, TrailBBSImageDetailActivity.class);
        ArrayList<BBSPhoto> list = new ArrayList<BBSPhoto>();
        for (BBSPhoto photo : pictures) {
            list.add(photo);
        }
        intent.putParcelableArrayListExtra("com.briralix.op.hiker.ui.trail.image.detail.photo.list", list);
        intent.putExtra("com.briralix.op.hiker.ui.trail.image.detail.photo.current.item", position);
        mContext.startActivity(intent);
    }

}
