/*
 * Shows trail reviews. Each row has the author's avatar and nickname (or an anonymous
 * placeholder), the date, a read-only score widget, the short comment, a divider, and crowd tags
 * loaded from TrailScoreCrowdDaoImpl for that review. Crowd tags are queried on every bind and
 * queried again when the tag area is tapped, which opens TrailCrowdHelpActivity with the crowd
 * ids. Clicks go through MclickListener, which is created on each bind with the row position so it
 * can read the matching review from the list.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.TrailScoreCrowdDaoImpl;
import com.briralix.op.hiker.model.TrailScore;
import com.briralix.op.hiker.model.TrailScoreCrowd;
import com.briralix.op.hiker.model.base.BaseTrailCrowd;
import com.briralix.op.hiker.ui.profile.ProfileActivity;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.profile.ProfileTextView;
import com.briralix.op.hiker.ui.trail.TrailCrowdHelpActivity;
import com.briralix.op.hiker.ui.widget.ActivityScoreWidget;
import com.briralix.op.hiker.ui.widget.FlowLayout;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrailScoreAdapter extends BaseAdapter {

    private List<TrailScore> list = new ArrayList<TrailScore>();
    private Context          context;

    public TrailScoreAdapter(Context context, List<TrailScore> list) {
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
            convertView = View.inflate(context, R.layout.trailscore_item, null);
            viewHolder = new ViewHolder();
            viewHolder.avatarImageView = (ProfileRoundImageView) convertView
                    .findViewById(R.id.trailscore_avatar_image);
            // setCircle is applied once per inflated avatar view, which is then reused across
            // rows.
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
            viewHolder.mCrowdFlowLayout = (FlowLayout) convertView
                    .findViewById(R.id.trailscore_crowd_flowlayout);
            viewHolder.mCrowdLayout = (RelativeLayout) convertView
                    .findViewById(R.id.trailscore_crowd_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reviews without an author skip the whole identity block.
        if (list.get(position).getCreatedBy() != null) {
            // The placeholder applies only when isAnonymous returns 1 and the current profile id
            // differs from the author's. Authors therefore still see their own name on their
            // anonymous reviews.
            if (list.get(position).isAnonymous() == 1 && HiKingApp.getProfileID() != list.get(position).getCreatedBy().getId()) {
                String url = "drawable://" + R.drawable.default_avatar;
                ImageLoader.getInstance().displayImage(url,
                        viewHolder.avatarImageView);
                viewHolder.nickNameTextView
                        .setText(R.string.trailscore_anonymity_user);
                // Anonymous rows set a profile id of 0 on the avatar and name instead of the
                // author's id.
                viewHolder.avatarImageView.setProfileId(0);
                viewHolder.nickNameTextView.setProfileId(0);
            } else {
                ImageLoaderUtil.displayAvatarImage(
                        list.get(position).getCreatedBy().getAvatar(),
                        viewHolder.avatarImageView);
                viewHolder.nickNameTextView.setText(list.get(position)
                        .getCreatedBy().getNickname());
                viewHolder.avatarImageView.setProfileId(list.get(position)
                        .getCreatedBy().getId(), "路线点评");
                viewHolder.nickNameTextView.setProfileId(list.get(position)
                        .getCreatedBy().getId(), "路线点评");
                viewHolder.avatarImageView.setProfileName(list.get(position)
                        .getCreatedBy().getNickname());
            }
        }

        viewHolder.dateTextView.setText(DateUtil.formatDateToString(list.get(position)
                .getCreatedDate(), "yyyy/MM/dd HH:mm"));
        viewHolder.scoreRatingBar.setScore(list.get(position).getTrailScore());
        viewHolder.contentTextView.setText(list.get(position).getShortComment());
        // These four calls set the comment to wrap across lines, aligned to the top, on every
        // bind.
        viewHolder.contentTextView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        viewHolder.contentTextView.setGravity(Gravity.TOP);
        viewHolder.contentTextView.setSingleLine(false);
        viewHolder.contentTextView.setHorizontallyScrolling(false);
        // Disabling the widget keeps it display-only, so it shows the score without accepting
        // input.
        viewHolder.scoreRatingBar.setEnabled(false);

        // The last row gets a transparent divider and other rows get the rule image; both branches
        // set it because views are recycled.
        if (position == list.size() - 1) {
            viewHolder.mImageViewDivider.setBackgroundColor(context.getResources()
                    .getColor(R.color.transparent));
        } else {
            viewHolder.mImageViewDivider.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.img_cut_off_rule_720x1));
        }

        // Crowds are queried from the DAO on every bind, keyed by the review id. An empty result
        // hides the whole crowd section.
        List<TrailScoreCrowd> listCrowd = TrailScoreCrowdDaoImpl.getInstance()
                .getTrailScoreCrowd(list.get(position).getId());
        if (listCrowd.isEmpty()) {
            viewHolder.mCrowdLayout.setVisibility(View.GONE);
        } else {
            viewHolder.mCrowdLayout.setVisibility(View.VISIBLE);
            // Clearing first stops a recycled row from keeping the tags of the review it showed
            // before.
            viewHolder.mCrowdFlowLayout.removeAllViews();
            for (BaseTrailCrowd crowd : listCrowd) {
                TextView textView = (TextView) View.inflate(context,
                        R.layout.scorecrowd_textview, null);
                textView.setText(crowd.getName());
                viewHolder.mCrowdFlowLayout.addView(textView);
            }
        }
        // The listener is set on every bind, even when the crowd section is hidden.
        viewHolder.mCrowdFlowLayout.setOnClickListener(new MclickListener(position));

        return convertView;
    }

    /**
     * Holds the row position from bind time; onClick reads whatever review sits at that index in
     * list when the tap happens.
     */
    private class MclickListener implements View.OnClickListener {

        private int position;

        public MclickListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The action is chosen by the id of the clicked view.
            switch (v.getId()) {
                case R.id.trailscore_avatar_image:
                    // Opens the author's profile, passing the author's id and nickname as extras.
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("profile_id", list.get(position)
                            .getCreatedBy().getId());
                    intent.putExtra("profile_name", list.get(position)
                            .getCreatedBy().getNickname());
                    context.startActivity(intent);
                    break;
                case R.id.trailscore_crowd_flowlayout:
                    Intent intent2 = new Intent(context, TrailCrowdHelpActivity.class);
                    // Crowds are read again at tap time rather than reused from bind, and their
                    // ids are copied into a long array in list order.
                    List<TrailScoreCrowd> listCrowd = TrailScoreCrowdDaoImpl
                            .getInstance().getTrailScoreCrowd(
                                    list.get(position).getId());
                    if (!listCrowd.isEmpty()) {
                        long[] ids = new long[listCrowd.size()];
                        for (int i = 0; i < listCrowd.size(); i++) {
                            ids[i] = listCrowd.get(i).getId();
                        }
                        intent2.putExtra(
                                "TrailCrowdHelpActivity_intentTagCrowds", ids);
                    }
                    // The activity starts even when there are no crowds; in that case it gets no
                    // ids extra.
                    context.startActivity(intent2);
                    break;

                default:
                    break;
            }
        }
    }

    class ViewHolder {
        ProfileRoundImageView avatarImageView;
        ProfileTextView       nickNameTextView;
        ActivityScoreWidget   scoreRatingBar;
        TextView              dateTextView;
        TextView              contentTextView;
        ImageView             mImageViewDivider;
        FlowLayout            mCrowdFlowLayout;
        RelativeLayout        mCrowdLayout;
    }
}
