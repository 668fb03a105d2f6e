/*
 * Binds TrailScore ratings to rows of traildetailscore_item, showing the author's avatar and
 * nickname, the date, the score widget and the short comment. A rating marked anonymous shows a
 * default avatar and an anonymous label, unless the current profile from HiKingApp is its author.
 * Profile ids set on the avatar and nickname views are reset to 0 whenever no author is shown. The
 * last row gets a different divider and a visible spacer view.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.TrailScore;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.profile.ProfileTextView;
import com.briralix.op.hiker.ui.widget.ActivityScoreWidget;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrailDetailScoreAdapter extends BaseAdapter {
    private Context context;
    private List<TrailScore> list = new ArrayList<TrailScore>();

    public TrailDetailScoreAdapter(Context context, List<TrailScore> list) {
        this.list = list;
        this.context = context;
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

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.traildetailscore_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.avatarImageView = (ProfileRoundImageView) convertView
                    .findViewById(R.id.trailscore_avatar_image);
            // Done once at inflation because the same avatar view is reused for every rating the
            // row later shows.
            viewHolder.avatarImageView.setCircle();
            viewHolder.nickNameTextView = (ProfileTextView) convertView
                    .findViewById(R.id.trailscore_avatar_textview);
            viewHolder.scoreRatingBar = (ActivityScoreWidget) convertView
                    .findViewById(R.id.trailscore_rating);
            viewHolder.dateTextView = (TextView) convertView
                    .findViewById(R.id.trailscore_date_textview);
            viewHolder.contentTextView = (TextView) convertView
                    .findViewById(R.id.trailscore_content_textview);
            viewHolder.mImageViewDivider = (ImageView) convertView
                    .findViewById(R.id.trailscore_imageview_divider);
            viewHolder.mEmptyView = convertView
                    .findViewById(R.id.trailscore_empty_view);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // When the creator is null, the avatar and nickname are cleared and the profile links get
        // id 0, so a recycled row does not keep the previous rating's author.
        if (list.get(position).getCreatedBy() != null) {

            // Anonymity only hides other people's ratings: a rating with isAnonymous() == 1 by
            // profile 42 shows the real name to viewer 42 but the anonymous label to viewer 7.
            if (list.get(position).isAnonymous() == 1
                    && HiKingApp.getProfileID() != list.get(position)
                            .getCreatedBy().getId()) {
                ImageLoader.getInstance().displayImage(
                        "drawable://" + R.drawable.default_avatar,
                        viewHolder.avatarImageView);
                viewHolder.nickNameTextView
                        .setText(R.string.trailscore_anonymity_user);
                viewHolder.avatarImageView.setProfileId(0);
                viewHolder.nickNameTextView.setProfileId(0);
            } else {
                ImageLoaderUtil.displayAvatarImage(list
                        .get(position).getCreatedBy().getAvatar(),
                        viewHolder.avatarImageView);
                viewHolder.nickNameTextView.setText(list.get(position)
                        .getCreatedBy().getNickname());
                // The avatar and nickname both get the author's id together with the same fixed
                // label string, so both views carry the same profile target.
                viewHolder.avatarImageView.setProfileId(list.get(position)
                        .getCreatedBy().getId().longValue(), "路线详情");
                viewHolder.nickNameTextView.setProfileId(list.get(position)
                        .getCreatedBy().getId().longValue(), "路线详情");
                viewHolder.avatarImageView.setProfileName(list.get(position)
                        .getCreatedBy().getNickname());
            }
        } else {
            ImageLoaderUtil.displayAvatarImage(null, viewHolder.avatarImageView);
            viewHolder.nickNameTextView.setText("");
            viewHolder.avatarImageView.setProfileId(0);
            viewHolder.nickNameTextView.setProfileId(0);
        }

        // The creation date is formatted with the pattern shown, using 24-hour hours.
        viewHolder.dateTextView.setText(DateUtil.formatDateToString(list
                .get(position).getCreatedDate(), "yyyy/MM/dd HH:mm"));
        viewHolder.scoreRatingBar.setScore(list.get(position).getTrailScore());
        viewHolder.contentTextView.setText(list.get(position)
                .getShortComment());

        // Let the comment wrap over multiple lines
        viewHolder.contentTextView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Top gravity keeps short comments at the top of the text area instead of centred.
        viewHolder.contentTextView.setGravity(Gravity.TOP);
        viewHolder.contentTextView.setSingleLine(false);
        viewHolder.contentTextView.setHorizontallyScrolling(false);
        viewHolder.scoreRatingBar.setEnabled(false);

        // With three ratings, only position 2 takes this branch. Both branches set the divider and
        // the spacer, so a recycled row switches correctly between last and non-last.
        if (position == list.size() - 1) {
            viewHolder.mImageViewDivider
                    .setBackgroundColor(context.getResources().getColor(
                            R.color.traildetail_feature_bg));
            viewHolder.mEmptyView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageViewDivider.setBackgroundDrawable(context
                    .getResources().getDrawable(
                            R.drawable.img_cut_off_rule_720x1));
            viewHolder.mEmptyView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ProfileRoundImageView avatarImageView;
        ProfileTextView nickNameTextView;
        ActivityScoreWidget scoreRatingBar;
        TextView dateTextView;
        TextView contentTextView;
        ImageView mImageViewDivider;
        View mEmptyView;
    }
}
