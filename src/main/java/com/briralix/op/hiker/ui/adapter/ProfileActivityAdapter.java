/*
 * Adapter that fills a list of collected activities on a profile screen. Each row shows a cover
 * image, a title, a date line, a day count and an optional club title, and rows reuse views
 * through a ViewHolder kept in the row's tag. Titles of multi-period activities get a tag image on
 * their right, drawn from an inflated layout. The private register helpers send a logged-in user
 * to one of two registration screens and otherwise ask the hosting BaseActivity to show login.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.activity.ActivityRegisterActivity;
import com.briralix.op.hiker.ui.activity.ActivityRegisterChooseActivity;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.ImageUtil;
import com.briralix.op.hiker.util.StrUtils;

import java.util.List;

public class ProfileActivityAdapter extends HikingBaseAdapter {

    /**
     * Held by reference, not copied, so whatever the caller later puts in this list is what
     * getCount and getView read.
     */
    private List<ActivityCollected> mCostList;

    /**
     * Used to inflate rows and start screens; doRegisterAction casts it to BaseActivity, so it
     * must be one when the login branch runs.
     */
    private Context mContext;
    
    /**
     * Its period count decides which registration screen jumoToRegActivity opens; when it is null
     * the single registration screen is used.
     */
    private ActivityCollected mClickActivity;

    /**
     * Caches the five child views, looked up once when a row is inflated, so that recycled rows
     * skip findViewById.
     */
    class ViewHolder {
        ImageView mImageView;

        TextView mName;

        TextView mTotalDate;

        TextView mDays;

        TextView mProfileNameTextView;
    }

    /**
     * Set only by the three-argument constructor; the two-argument one passes false.
     */
    private boolean showJoined;
    
    /**
     * Constructor method.
     * 
     * @param context Context to get context.
     */
    public ProfileActivityAdapter(Context context, List<ActivityCollected> costList) {
        this(context, costList, false);
    }
    
    public ProfileActivityAdapter(Context context, List<ActivityCollected> costList, boolean showJoined) {
        mCostList = costList;
        mContext = context;
        this.showJoined = showJoined;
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
        // The id is the position itself, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.profile_activity_item, null);
            holder = new ViewHolder();

            holder.mImageView = (ImageView) convertView
                    .findViewById(R.id.profileactivity_item_cover_imageview);
            holder.mName = (TextView) convertView
                    .findViewById(R.id.profileactivity_item_title_textview);
            holder.mTotalDate = (TextView) convertView
                    .findViewById(R.id.profileactivity_item_totaldate_textview);
            holder.mDays = (TextView) convertView
                    .findViewById(R.id.profileactivity_item_days_textview);
            holder.mProfileNameTextView = (TextView) convertView
                    .findViewById(R.id.profileactivity_item_club_textview);

            convertView.setTag(holder);
        } else {

            // A recycled row already carries the holder stored by setTag when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityCollected costRecord = mCostList.get(position);

        // A non-empty period description wins; only when it is empty is the start time formatted
        // with the "yyyy/MM/dd" pattern.
        if (StrUtils.isEmpty(costRecord.getPeriodDesc())) {
            holder.mTotalDate.setText(DateUtil.formatDateToString(costRecord.getStartTime(),
                    "yyyy/MM/dd"));
        } else {
            holder.mTotalDate.setText(costRecord.getPeriodDesc());
        }
        // The day count sits between fixed text, with a leading space; 3 days gives the prefix,
        // "3", then the suffix.
        holder.mDays.setText(" 行程" + costRecord.getDays() + "天");

        // Club is optional; its title is set when present and cleared otherwise.
        if (costRecord.getClub() != null) {
            holder.mProfileNameTextView.setText(costRecord.getClub().getTitle());
        } else {
            holder.mProfileNameTextView.setText("");
        }
        
        ImageLoaderUtil.displayImageSmallTransparent(costRecord.getCover(), holder.mImageView, false);

        
        // Multi-period titles get a trailing space before the tag image. The else branch clears
        // the image, because a recycled row may still hold it from a multi-period item.
        if (costRecord.isMultiPeriod()) {
            holder.mName.setText(costRecord.getTitle() + " ");
            holder.mName.setCompoundDrawablePadding(0);
            holder.mName.setCompoundDrawables(null, null, genMultiPeriodImage(), null);
        } else {
            holder.mName.setText(costRecord.getTitle());
            holder.mName.setCompoundDrawablePadding(0);
            holder.mName.setCompoundDrawables(null, null, null, null);
        }
        
        return convertView;
    }

    
    private void doRegisterAction(long activityId) {
        // A positive profile id is treated as logged in; zero or a negative id opens the login
        // screen instead.
        if (HiKingApp.getProfileID() > 0) {
            jumoToRegActivity(activityId);
        } else {
            BaseActivity base = (BaseActivity) mContext;
            base.showLoginActivity();
        }
    }

    private void jumoToRegActivity(long activityId) {
        Intent intent;
        // More than one period opens the chooser screen and anything else opens the direct
        // registration screen, and each screen gets the id under its own extra key.
        if (mClickActivity != null && mClickActivity.getActivityPeriods() != null
                && mClickActivity.getActivityPeriods().size() > 1) {
            intent = new Intent(mContext, ActivityRegisterChooseActivity.class);
            intent.putExtra("com.briralix.op.hiker.activity.reigster.choose.activity.id", activityId);
        } else {
            intent = new Intent(mContext, ActivityRegisterActivity.class);
            intent.putExtra("com.briralix.op.hiker.activity.reigster.activity.id", activityId);
        }
        mContext.startActivity(intent);
    }

    @Override
    public void onScrollStateChange(boolean isScrolling) {
        
    }
    
    /**
     * The view is inflated detached, so it has no size until it is measured and laid out.
     * UNSPECIFIED with size 0 lets the tag text take its natural size. Both views are then laid
     * out to that size before the snapshot, so the image matches the text view.
     */
    private Drawable genMultiPeriodImage() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.activity_multi_period_tag_layout, null);
        TextView tv = (TextView) v.findViewById(R.id.activity_multi_period_tag_textview);
        tv.setText(mContext.getString(R.string.activity_tag_multi_period));
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = w;
        tv.measure(w, h);
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        v.measure(w, h);
        // The container is laid out to the text view's measured size rather than its own, so the
        // image is cropped to the text area.
        v.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        return ImageUtil.screenShotToDrawable(v);
    }
}
