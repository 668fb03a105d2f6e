/*
 * Shows travelogs as 16:9 cards in the travelog_item layout. Each card's width is the screen width
 * less a border on both sides, measured from display metrics when the row is inflated. getView
 * fills the cover, day and photo summary, start date, author avatar and name, and the browse,
 * favourite and comment counts. Scroll state from onScrollStateChange is stored in a field and
 * passed to each cover and avatar load, so only loads made after a state change see the new value.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.ui.widget.RoundImageView;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class TravelogAdapter extends HikingBaseAdapter {

    private List<TravelogVo> list = new ArrayList<TravelogVo>();
    private Context context;
    /**
     * Last reported scroll state, false until the first report. It is passed to every image load
     * in getView.
     */
    private boolean mIsScrolling = false;

    /**
     * The caller's list is kept as given and read by getCount and getView.
     */
    public TravelogAdapter(Context context, List<TravelogVo> list) {
        this.context = context;
        this.list = list;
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

        ViewHolder viewHolder;
        // A null convertView triggers inflation, sizing and view lookup. A recycled row only reads
        // its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.travelog_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mBgLayout = (RelativeLayout) convertView.findViewById(R.id.travelog_item_background);

            // set width and height of card, 16:9
            int width = context.getResources().getDisplayMetrics().widthPixels
                    - context.getResources().getDimensionPixelOffset(R.dimen.border_image_view) * 2;
            // For example, a 1080-pixel screen with a 20-pixel border gives a width of 1040 and a
            // height of 1040 * 9 / 16 = 585.
            int height = width * 9 / 16;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            viewHolder.mBgLayout.setLayoutParams(params);

            viewHolder.coverImageView = (ImageView) convertView.findViewById(R.id.travelog_item_image);
            viewHolder.maskImageView = (ImageView) convertView.findViewById(R.id.travelog_item_mask_image);
            viewHolder.numTextView = (TextView) convertView.findViewById(R.id.travelog_item_count_textview);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.travelog_item_date_textview);
            viewHolder.avatarImageView = (ProfileRoundImageView) convertView.findViewById(R.id.travelog_item_profile_image);

            viewHolder.avatarBorderImageView = (RoundImageView) convertView.findViewById(R.id.travelog_item_profile_border_image);
            // Both avatar images are made circular once per inflated row, and recycled rows keep
            // that shape.
            viewHolder.avatarImageView.setCircle();
            viewHolder.avatarBorderImageView.setCircle();
            viewHolder.profileTextView = (TextView) convertView.findViewById(R.id.travelog_item_profile_nick_name_textview);

            viewHolder.mLayoutViewTip = (LinearLayout) convertView.findViewById(R.id.travelog_item_view_layout);
            viewHolder.mTextViewCountView = (TextView) convertView.findViewById(R.id.travelog_item_view_count);
            viewHolder.mTextViewCountGood = (TextView) convertView.findViewById(R.id.travelog_item_good_count);
            viewHolder.mTextViewCountComment = (TextView) convertView.findViewById(R.id.travelog_item_comment_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null cover falls back to the placeholder drawable. This also replaces any image a
        // recycled row was still showing.
        if (list.get(position).getCover() != null) {
            ImageLoaderUtil.displayImageBig16v9(list.get(position).getCover(), viewHolder.coverImageView, mIsScrolling);
        } else {
            viewHolder.coverImageView.setImageResource(R.drawable.default_image_load);
        }

        // The day count and the day string are followed directly by the photo count and the
        // picpiece string, all after a " · " prefix.
        viewHolder.numTextView.setText(" \u00b7 " + list.get(position).getTotalDays() + context.getResources().getString(R.string.day)
                + list.get(position).getPhotoNumber() + context.getResources().getString(R.string.picpiece));
        // INVISIBLE hides a missing date but keeps its space, and a present date is turned into
        // text with toString.
        if (list.get(position).getStartDate() == null) {
            viewHolder.dateTextView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dateTextView.setVisibility(View.VISIBLE);
            viewHolder.dateTextView.setText(list.get(position).getStartDate().toString());
        }

        // With no author, the avatar loads with an empty address, the name text and profile name
        // are cleared, and the profile id is set to 0.
        if (list.get(position).getCreatedBy() != null) {
            viewHolder.profileTextView.setText(" \u00b7 by " + list.get(position).getCreatedBy().getNickname());
            ImageLoaderUtil.displayAvatarImage(list.get(position).getCreatedBy().getAvatar(), viewHolder.avatarImageView, mIsScrolling);
            viewHolder.avatarImageView.setProfileId(list.get(position).getCreatedBy().getId(),"路线详情");
            viewHolder.avatarImageView.setProfileName(list.get(position).getCreatedBy().getNickname());
        } else {
            ImageLoaderUtil.displayAvatarImage("", viewHolder.avatarImageView, mIsScrolling);
            viewHolder.profileTextView.setText("");
            viewHolder.avatarImageView.setProfileId(0);
            viewHolder.avatarImageView.setProfileName("");
        }

        // The first counter shows the browse count, followed by the favourite and comment counts
        // as plain numbers.
        viewHolder.mTextViewCountView.setText(String.valueOf(list.get(position).getBrowseCount()));
        viewHolder.mTextViewCountGood.setText(String.valueOf(list.get(position).getFavCount()));
        viewHolder.mTextViewCountComment.setText(String.valueOf(list.get(position).getCommentCount()));

        return convertView;
    }

    @Override
    public void onScrollStateChange(boolean isScrolling) {
        mIsScrolling = isScrolling;
    }

    class ViewHolder {
        ImageView maskImageView;
        ImageView coverImageView;
        RoundImageView avatarBorderImageView;
        ProfileRoundImageView avatarImageView;
        TextView profileTextView;
        TextView numTextView;
        TextView dateTextView;
        RelativeLayout mBgLayout;

        private LinearLayout mLayoutViewTip;
        private TextView mTextViewCountView;
        private TextView mTextViewCountGood;
        private TextView mTextViewCountComment;
    }
}
