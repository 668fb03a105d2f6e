/*
 * Fills travelog_item rows from a list of recommended travelogs. The constructor sizes each card's
 * background layout. getView binds the cover, sticky badge, view, favourite and comment counts,
 * title, day and photo summary, start date and author. The hosting list reports scroll state
 * through onScrollStateChange. That flag is stored and passed to every cover and avatar load made
 * afterwards, so it must be updated before rows are bound while scrolling.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.vo.TravelogRecommendVo;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.ui.widget.RoundImageView;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class TraveLogFragmentAdapter extends HikingBaseAdapter {
    private Context context;
    private List<TravelogRecommendVo> list = new ArrayList<TravelogRecommendVo>();
    /**
     * Last scroll state reported through onScrollStateChange. It starts false, so loads made
     * before any report are treated as not scrolling.
     */
    private boolean mIsScrolling = false;

    private int mWidht;
    private int mHeight;

    public TraveLogFragmentAdapter(Context context, List<TravelogRecommendVo> list, int width) {
        this.context = context;
        this.list = list;
        // The card width is the given width less one border offset on each side.
        mWidht = width - context.getResources().getDimensionPixelOffset(R.dimen.border_image_view) * 2;
        // The height comes from the full given width, and dividing first truncates: 1080 gives
        // 1080 / 16 = 67, then 67 * 9 = 603.
        mHeight = width / 16 * 9;
    }

    @Override
    public int getCount() {
        return list.size();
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
        // A null convertView means a fresh row: the views are looked up once, both avatar images
        // are made circular, the card size is applied and the holder is cached on the tag. A
        // recycled row reuses all of this.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.travelog_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mMainRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.travelog_item_background);
            viewHolder.mCoverImageView = (ImageView) convertView.findViewById(R.id.travelog_item_image);
            viewHolder.mMaskImageView = (ImageView) convertView.findViewById(R.id.travelog_item_mask_image);
            viewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.travelog_item_name_textview);
            viewHolder.mNumTextView = (TextView) convertView.findViewById(R.id.travelog_item_count_textview);
            viewHolder.mDateTextView = (TextView) convertView.findViewById(R.id.travelog_item_date_textview);
            viewHolder.mAvatarImageView = (ProfileRoundImageView) convertView.findViewById(R.id.travelog_item_profile_image);
            viewHolder.mAvatarBorderImageView = (RoundImageView) convertView.findViewById(R.id.travelog_item_profile_border_image);
            viewHolder.mAvatarImageView.setCircle();
            viewHolder.mAvatarBorderImageView.setCircle();
            viewHolder.mProfileTextView = (TextView) convertView.findViewById(R.id.travelog_item_profile_nick_name_textview);
            viewHolder.mImageViewSticky = (ImageView) convertView.findViewById(R.id.travelog_item_imageview_sticky);

            viewHolder.mMainRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(mWidht, mHeight));
            
            viewHolder.mTextViewCountView = (TextView) convertView.findViewById(R.id.travelog_item_view_count);
            viewHolder.mTextViewCountGood = (TextView) convertView.findViewById(R.id.travelog_item_good_count);
            viewHolder.mTextViewCountComment = (TextView) convertView.findViewById(R.id.travelog_item_comment_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TravelogRecommendVo traveLog = list.get(position);


        // A null cover shows the built-in placeholder drawable. Otherwise the cover loads through
        // the 16:9 loader together with the current scroll flag.
        if (traveLog.getCover() != null) {
            ImageLoaderUtil.displayImageBig16v9(traveLog.getCover(), viewHolder.mCoverImageView, mIsScrolling);
        } else {
            viewHolder.mCoverImageView.setImageResource(R.drawable.default_image_load);
        }
        // Both branches set visibility so a recycled row never keeps a sticky badge from an
        // earlier travelog.
        if (traveLog.isSticky()) {
            viewHolder.mImageViewSticky.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageViewSticky.setVisibility(View.GONE);
        }
        viewHolder.mTextViewCountView.setText(String.valueOf(traveLog.getViewCount()));
        viewHolder.mTextViewCountGood.setText(String.valueOf(traveLog.getFavCount()));
        viewHolder.mTextViewCountComment.setText(String.valueOf(traveLog.getCommentCount()));
        viewHolder.mTitleTextView.setText(traveLog.getName());
        // The text is " · ", then the day count and the day string, then the photo count and the
        // picpiece string. For example 3 days and 20 photos give " · 3", the day text, "20" and
        // the picpiece text, joined with nothing between them.
        viewHolder.mNumTextView.setText(" \u00b7 " + traveLog.getTotalDays() + context.getResources().getString(R.string.day) + traveLog.getPhotoNumber()
                + context.getResources().getString(R.string.picpiece));
        // A missing start date uses INVISIBLE rather than GONE, so the date keeps its space in the
        // row.
        if (traveLog.getStartDate() == null) {
            viewHolder.mDateTextView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mDateTextView.setVisibility(View.VISIBLE);
            viewHolder.mDateTextView.setText(traveLog.getStartDate().toString());
        }
        // With an author, the nickname is shown after " · by ", the avatar loads with the scroll
        // flag, and the avatar view gets the author's id, a fixed label string and the nickname.
        if (traveLog.getCreatedBy() != null) {
            viewHolder.mProfileTextView.setText(" \u00b7 by " + traveLog.getCreatedBy().getNickname());
            ImageLoaderUtil.displayAvatarImage(traveLog.getCreatedBy().getAvatar(), viewHolder.mAvatarImageView, mIsScrolling);
            viewHolder.mAvatarImageView.setProfileId(list.get(position).getCreatedBy().getId(),"\u63a8\u8350\u65e5\u5fd7");
            viewHolder.mAvatarImageView.setProfileName(list.get(position).getCreatedBy().getNickname());
        } else {
            // With no author the avatar load runs with an empty url, the nickname text and
            // profile name are cleared, and profile id 0 makes the avatar open nothing.
            ImageLoaderUtil.displayAvatarImage("", viewHolder.mAvatarImageView, mIsScrolling);
            viewHolder.mProfileTextView.setText("");
            viewHolder.mAvatarImageView.setProfileId(0);
            viewHolder.mAvatarImageView.setProfileName("");
        }

        return convertView;
    }

    @Override
    public void onScrollStateChange(boolean isScrolling) {
        // This only stores the flag. Rows already bound keep their images until they are bound
        // again.
        mIsScrolling = isScrolling;
    }

    class ViewHolder {
        RelativeLayout mMainRelativeLayout;
        ImageView mMaskImageView;
        ImageView mCoverImageView;
        RoundImageView mAvatarBorderImageView;
        ProfileRoundImageView mAvatarImageView;
        TextView mTitleTextView;
        TextView mNumTextView;
        TextView mDateTextView;
        TextView mProfileTextView;
        ImageView mImageViewSticky;

        private TextView mTextViewCountView;
        private TextView mTextViewCountGood;
        private TextView mTextViewCountComment;
    }
}
