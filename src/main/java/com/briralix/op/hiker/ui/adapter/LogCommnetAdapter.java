/*
 * Binds PostComment objects to list rows showing an avatar, a line of nickname plus content, a
 * timestamp, at most one picture, and a divider. A comment with a creator gets a round avatar
 * linked to the profile, a formatted time and text built by getComment. In that text the nickname
 * is colored and clickable and opens ProfileActivity; a comment with no creator shows only its
 * content. When a comment has pictures, only the first is shown, and tapping it opens
 * PostSimpleImageActivity with a one-element photo list. The divider is hidden on the last row
 * only, so separators appear only between comments.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.model.base.BasePhoto;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.ui.post.PostSimpleImageActivity;
import com.briralix.op.hiker.ui.post.model.PostCommentPhotoModel;
import com.briralix.op.hiker.ui.profile.ProfileActivity;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.widget.NoLineClickSpan;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class LogCommnetAdapter extends BaseAdapter {

    private Context         mContext;
    private List<PostComment> comments;
    private int mImageWidth;

    public LogCommnetAdapter(Context context, List<PostComment> comments) {
        this.mContext = context;
        this.comments = comments;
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
        // Ids are the positions, so they do not stay with a comment if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Holder pattern: the six child views are looked up once per inflated row and read back
        // from the tag on reuse.
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = View.inflate(mContext, R.layout.list_item_log_comment, null);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.log_comment_layout_image_1);
            holder.mImageViewHeader = (ProfileRoundImageView) convertView.findViewById(R.id.log_comment_profile_header);
            holder.mLayoutImages = (LinearLayout) convertView.findViewById(R.id.log_comment_layout_images);
            holder.mNameComment = (TextView) convertView.findViewById(R.id.log_comment_name_and_comment);
            holder.mTime = (TextView) convertView.findViewById(R.id.log_comment_time);
            holder.mDivider = (TextView) convertView.findViewById(R.id.log_comment_divider);
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        
        final PostComment comment = comments.get(position);
        
        // This block only runs when the comment has a creator. Otherwise the avatar is hidden, the
        // time cleared and only the content shown, so a recycled row keeps nothing of its previous
        // comment.
        if (comment != null && comment.getCreatedBy() != null) {
        	holder.mImageViewHeader.setVisibility(View.VISIBLE);
        	// The round avatar setup is reapplied on every bind, because the row may be recycled.
        	holder.mImageViewHeader.setCircle();
        	ImageLoaderUtil.displayAvatarImage(comment.getCreatedBy().getAvatar(), holder.mImageViewHeader);
        	// setProfileId is called only when the creator has an id; the nickname below is always
        	// set, with StrUtils.notNullStr applied to it.
        	if (comment.getCreatedBy().getId() != null) {
        		 holder.mImageViewHeader.setProfileId(comment.getCreatedBy().getId(), "游记评论");
			}
        	holder.mImageViewHeader.setProfileName(StrUtils.notNullStr(comment.getCreatedBy().getNickname()));
            mContext.getResources().getString(R.string.title_activity_trial_log_coment_content);
        	if (comment.getCreatedDate() != null) {
        		// Shown as year/month/day followed by 24-hour hours and minutes.
        		String dateString = DateUtil.formatDateToString(comment.getCreatedDate(), "yyyy/MM/dd HH:mm");
        		holder.mTime.setText(dateString);
            }
        	
        	// A LinkMovementMethod is needed for the click span in the nickname to receive
        	// touches; without it, tapping the name does nothing.
        	holder.mNameComment.setMovementMethod(LinkMovementMethod.getInstance());
        	// A parent id of 0 marks a top-level comment, shown as "Hiker: nice"; any other value
        	// gives the reply form, where the content follows the nickname with no separator, as
        	// in "Hikernice".
        	if (0l == comment.getParentId()) {
        		holder.mNameComment.setText(getComment(comment.getCreatedBy(), false, comment.getContent()));
			} else {
				holder.mNameComment.setText(getComment(comment.getCreatedBy(), true, comment.getContent()));
			}
        	
		} else {
			holder.mImageViewHeader.setVisibility(View.INVISIBLE);
			holder.mNameComment.setText(comment == null ? "" : comment.getContent());
			holder.mTime.setText("");
		}
        
        // With no pictures, both the container and the image are hidden but keep their space,
        // since INVISIBLE is used.
        if (comment.getPictures() == null || comment.getPictures().size() == 0) {
        	holder.mLayoutImages.setVisibility(View.INVISIBLE);
        	holder.mImageView.setVisibility(View.INVISIBLE);
        } else {
        	List<BasePhoto> listPhotos = comment.getPictures();
        	// A new list is built for each bind and captured by this row's click listener, so each
        	// row opens its own picture.
        	final ArrayList<PostCommentPhotoModel> photos = new ArrayList<PostCommentPhotoModel>();
        	if (listPhotos.size() > 0) {
        		holder.mLayoutImages.setVisibility(View.VISIBLE);
        		holder.mImageView.setVisibility(View.VISIBLE);
        		// Only the first picture is shown and passed on, converted to a
        		// PostCommentPhotoModel through copyTo(null).
        		final BasePhoto photo = listPhotos.get(0);
        		PostCommentPhotoModel photoModel = photo.copyTo(null);
        		photos.add(photoModel);
        		holder.mImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The viewer gets a one-element list and a start index of 0, which is the
						// only valid index for it.
						Intent intent = new Intent(mContext, PostSimpleImageActivity.class);
						intent.putParcelableArrayListExtra("com.briralix.op.hiker.post.comment.image.photos", photos);
						intent.putExtra("com.briralix.op.hiker.post.comment.image.current", 0);
						mContext.startActivity(intent);
					}
				});
        		// The thumbnail load goes through ImageLoaderUtil.displayImageSmall, and the
        		// listener above is replaced on every bind.
        		ImageLoaderUtil.displayImageSmall(photo.getPicture(), holder.mImageView);
			} else {
				holder.mImageView.setVisibility(View.INVISIBLE);
			}
        	
		}
        
        // Checked on every bind, because a recycled last row may move to a middle position.
        if (position == comments.size()-1) {
        	holder.mDivider.setVisibility(View.INVISIBLE);
		} else {
			holder.mDivider.setVisibility(View.VISIBLE);
		}
        return convertView;
    }

    /**
     * Builds the display text as the nickname followed by the content, with ": " between them only
     * when isReplay is false. It then colors the nickname and makes it a link to the creator's
     * profile.
     */
    private SpannableString getComment(final ProfileVO creator, boolean isReplay, String content) {
        SpannableString content_SpannableString;
        if (isReplay) {
            content_SpannableString = new SpannableString(StrUtils.notNullStr(creator.getNickname()) + content);
        } else {
            content_SpannableString = new SpannableString(StrUtils.notNullStr(creator.getNickname()) + ": " + content);
        }
        ForegroundColorSpan colorSpan_Blue = new ForegroundColorSpan(mContext.getResources().getColor(R.color.tab_title_selected));
        // Both the color span and the click span run from 0 to the length of the nickname after
        // notNullStr, which is exactly the prefix the text begins with. For "Hiker: nice" they
        // cover characters 0 to 5.
        content_SpannableString.setSpan(colorSpan_Blue, 0, StrUtils.notNullStr(creator.getNickname()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        NoLineClickSpan clickSpan = new NoLineClickSpan(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != creator) {
                    // The app context is not an Activity, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                    Intent intent = new Intent(HiKingApp.getContext(), ProfileActivity.class);
                    intent.putExtra("profile_name", StrUtils.notNullStr(creator.getNickname()));
                    // ProfileActivity receives the nickname (after notNullStr) and the creator's
                    // id under these two keys.
                    intent.putExtra("profile_id", creator.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HiKingApp.getContext().startActivity(intent);
                }
            }
        });
        content_SpannableString.setSpan(clickSpan, 0, StrUtils.notNullStr(creator.getNickname()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan_Dark_Gray = new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.common_gray));
            content_SpannableString.setSpan(colorSpan_Dark_Gray, content_SpannableString.length(),
                    content_SpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content_SpannableString;
    }
    

    class ViewHolder {
        ImageView mImageView;
        ProfileRoundImageView mImageViewHeader;
        LinearLayout mLayoutImages;
        TextView mNameComment;
        TextView mTime;
        TextView mDivider;
    }
}
