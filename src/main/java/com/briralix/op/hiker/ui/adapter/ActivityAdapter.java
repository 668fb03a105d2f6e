/*
 * Binds activity search results into list rows, reusing views through a ViewHolder kept in each
 * row's tag. getView fills in the title with an optional multi-period tag, colored type tags, city
 * and destination, date and trip length, a promotion badge, a price range, a club or creator
 * avatar, and the cover image. Image loads are given the scrolling flag that onScrollStateChange
 * last stored. The date's width is fixed on the row's next pre-draw, once layout has given the
 * days container a width. When showTitle is set, a header block appears above the first row only.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.ActivityType;
import com.briralix.op.hiker.model.base.BaseActivity;
import com.briralix.op.hiker.ui.widget.CommonTagTextView;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;

import java.util.List;

public class ActivityAdapter extends HikingBaseAdapter {

    private Context mContext;
    /**
     * Must not be null: getCount and getItem use it directly.
     */
    private List<BaseActivity> mCostList;
    private boolean mIsScrolling;
    /**
     * When true, the row at position 0 shows the header layout.
     */
    private boolean mShowTitle = false;

    public ActivityAdapter(Context context, List<BaseActivity> list, boolean showTitle) {
        mCostList = list;
        mContext = context;
        mShowTitle = showTitle;
    }

    public ActivityAdapter(Context context, List<BaseActivity> list) {
        this(context, list, false);
    }

    @Override
    public int getCount() {
        return mCostList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCostList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_search_list_item, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.activity_img_imageview);
            holder.mHotImageView = (ImageView) convertView.findViewById(R.id.activity_hot_imageview);
            holder.mName = (CommonTagTextView) convertView.findViewById(R.id.activity_title_textview);
            holder.mLayoutDays = (LinearLayout) convertView.findViewById(R.id.activity_days_layout);
            holder.mDays = (TextView) convertView.findViewById(R.id.activity_days_textview);
            holder.mDate = (TextView) convertView.findViewById(R.id.activity_date_textview);
            holder.mDestination = (TextView) convertView.findViewById(R.id.activity_destination_textview);
            holder.mAvatarImageView = (ImageView) convertView.findViewById(R.id.activity_avatar_imageview);
            holder.mTags = (TextView) convertView.findViewById(R.id.activity_tag_textview);
            holder.mProfileNameTextView = (TextView) convertView.findViewById(R.id.activity_avatar_textview);
            holder.mActivityStatusImageView = (ImageView) convertView.findViewById(R.id.activity_status_imageview);
            holder.mCost = (TextView) convertView.findViewById(R.id.activity_cost_textview);
            holder.mLinearLayoutTitle = (LinearLayout) convertView
                    .findViewById(R.id.activity_tag_linearlayout_hot_activity);
            holder.mCostNew = (TextView) convertView.findViewById(R.id.activity_cost_textview_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The header is hidden explicitly for every other position, because a recycled view that
        // last held position 0 would still show it.
        if (mShowTitle && position == 0) {
            holder.mLinearLayoutTitle.setVisibility(View.VISIBLE);
        } else {
            holder.mLinearLayoutTitle.setVisibility(View.GONE);
        }

        final BaseActivity info = mCostList.get(position);
        holder.mTags.setText(genTags(info));
        holder.mDestination.setText(info.getCity() + " - " + info.getDestination());

        // A non-empty period description wins over the formatted start time.
        String date = "";
        if (!StrUtils.isEmpty(info.getPeriodDesc())) {
            date = info.getPeriodDesc();
        } else {
            date = DateUtil.formatDateToString(info.getStartTime(), "yyyy/MM/dd");
        }

        // With getDays() returning 3 this gives " 行程3天"; the leading space separates it from the
        // date.
        String days = " 行程" + info.getDays() + "天";

        updateDays(holder, date, days);

        // The badge is hidden first so a reused row drops its old badge. A non-zero favourable
        // type decides alone: 1 shows the special price image, 2 the gift image, and any other
        // non-zero value shows none, even for a hot activity. The hot image is used only when the
        // favourable type is 0.
        holder.mHotImageView.setVisibility(View.GONE);
        if (info.getFavourableType() != 0) {
            if (info.getFavourableType() == 1) {
                holder.mHotImageView.setImageResource(R.drawable.img_tag_price_special);
                holder.mHotImageView.setVisibility(View.VISIBLE);
            } else if (info.getFavourableType() == 2) {
                holder.mHotImageView.setImageResource(R.drawable.img_tag_gift);
                holder.mHotImageView.setVisibility(View.VISIBLE);
            }
        } else if (info.getIsHot() == 1) {
            holder.mHotImageView.setImageResource(R.drawable.img_tag);
            holder.mHotImageView.setVisibility(View.VISIBLE);
        }
        int maxCost = info.getMaxCost();
        int minCost = info.getMinCost();
        holder.mCost.setVisibility(View.VISIBLE);
        holder.mCostNew.setVisibility(View.VISIBLE);
        // For min 100 and max 300 this shows "￥100 - ￥300"; for min = max = 200 it shows "￥200".
        // Both -1, or max below min, hide both price views as INVISIBLE, which keeps their space
        // in the row.
        if (maxCost > minCost) {
            holder.mCostNew.setText("￥" + minCost + " - " + "￥" + maxCost);
        } else if (maxCost == minCost && maxCost != -1) {
            holder.mCostNew.setText("￥" + minCost);
        } else {
            holder.mCost.setVisibility(View.INVISIBLE);
            holder.mCostNew.setVisibility(View.INVISIBLE);
        }
        // A club takes precedence over the creator for both name and image.
        if (info.getClub() != null) {
            holder.mProfileNameTextView.setText(info.getClub().getTitle());
            ImageLoaderUtil
                    .displayImageMiniClub(info.getClub().getLogo(), holder.mAvatarImageView, mIsScrolling);
        } else if (info.getCreatedBy() != null) {
            holder.mProfileNameTextView.setText(info.getCreatedBy().getNickname());
            ImageLoaderUtil.displayAvatarImage(info.getCreatedBy().getAvatar(),
                    holder.mAvatarImageView, mIsScrolling);
        } else {
            holder.mProfileNameTextView.setText("");
            // A null url also clears the view's tag, so a still-running load of the previous
            // row's avatar does not land here.
            ImageLoaderUtil.displayAvatarImage(null, holder.mAvatarImageView, mIsScrolling);
        }

        ImageLoaderUtil.displayImageSmallTransparent(info.getCover(), holder.mImageView, mIsScrolling);
        // The status image is hidden on every bind and shown again only for status 2.
        holder.mActivityStatusImageView.setVisibility(View.GONE);
        if (info.isMultiPeriod()) {
            holder.mName.setTagName(mContext.getString(R.string.activity_tag_multi_period));
        } else {
            holder.mName.setTagName("");
        }
        holder.mName.setText(info.getTitle());
        if (info.getActivityStatus() == 2) {
            setStatusImage(position, holder);
            holder.mActivityStatusImageView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Sets the date and days texts and, once the row is laid out, limits the
     * date width so both fit on one line.
     */
    private void updateDays(final ViewHolder holder, final String date, final String days) {
        ViewTreeObserver vto = holder.mDays.getViewTreeObserver();

        // The listener runs just before the next draw, when mLayoutDays has its measured width. It
        // removes itself so the width is set only once per bind, and returning true lets that draw
        // proceed.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                updateDaysViewWidth(holder, date, days);
                ViewTreeObserver obs = holder.mDays.getViewTreeObserver();

                obs.removeOnPreDrawListener(this);
                return true;
            }
        });
        // The texts are set right away; only the width limit waits for the pre-draw.
        holder.mDate.setText(date);
        holder.mDays.setText(days);
    }

    private void updateDaysViewWidth(final ViewHolder holder, final String date, final String days) {
        // Both strings are measured with the date view's paint. For a 300px container, a 220px
        // date and 100px days text, 320 exceeds 300, so the date is capped at 200px. Otherwise the
        // cap is the date's own measured width.
        Paint paintDays = holder.mDate.getPaint();
        float daysWidth = paintDays.measureText(date);
        float daysContentWidth = paintDays.measureText(days);
        if(daysWidth + daysContentWidth > holder.mLayoutDays.getWidth()) {
            holder.mDate.setMaxWidth(holder.mLayoutDays.getWidth() - (int)daysContentWidth);
        } else {
            holder.mDate.setMaxWidth((int)daysWidth);
        }
    }

    private Spannable genTags(BaseActivity info) {
        SpannableStringBuilder tagsSpan = new SpannableStringBuilder();
        List<ActivityType> list = info.getActivityTypes();
        if (!CollectionUtil.isCollectionEmpty(list)) {
            int pos = tagsSpan.length();
            for (int i = 0; i < list.size(); i++) {
                // Only the first six types get a tag; the loop still runs over the rest but adds
                // nothing for them.
                if (i < 6) {
                    ActivityType type = list.get(i);
                    int st = tagsSpan.length();
                    // Each title is padded with two spaces on each side inside the colored spans,
                    // so the background reaches past the text. The two spaces appended after the
                    // spans leave an uncolored gap before the next tag.
                    tagsSpan.append("  " + type.getTitle() + "  ");
                    tagsSpan.setSpan(new BackgroundColorSpan(mContext.getResources()
                            .getColor(R.color.common_blue_light2)), st, tagsSpan.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tagsSpan.setSpan(
                            new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), st,
                            tagsSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tagsSpan.append("  ");
                }
            }
        }
        return tagsSpan;
    }

    private void setStatusImage(int position, ViewHolder holder) {
        // Picks one of four images from the position, for example position 5 gives 5 % 4 = 1 and
        // the second image.
        switch (position % 4) {
        case 0:
            holder.mActivityStatusImageView.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.img_activity_apply_end_1));
            break;
        case 1:
            holder.mActivityStatusImageView.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.img_activity_apply_end_2));
            break;
        case 2:
            holder.mActivityStatusImageView.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.img_activity_apply_end_3));
            break;
        case 3:
            holder.mActivityStatusImageView.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.img_activity_apply_end_4));
            break;
        }
    }

    private void setStatusText(ViewHolder holder) {
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    class ViewHolder {
        ImageView mImageView;
        ImageView mHotImageView;
        CommonTagTextView mName;
        LinearLayout mLayoutDays;
        TextView mDays;
        TextView mDestination;
        TextView mDate;
        TextView mCost;
        TextView mCostNew;
        ImageView mAvatarImageView;
        ImageView mActivityStatusImageView;
        TextView mTags;
        TextView mProfileNameTextView;
        LinearLayout mLinearLayoutTitle;
    }

    @Override
    public void onScrollStateChange(boolean isScrolling) {
        // Only rows bound after this call pass the new flag to the image loader; rows already
        // shown are not rebound here.
        mIsScrolling = isScrolling;
    }

}
