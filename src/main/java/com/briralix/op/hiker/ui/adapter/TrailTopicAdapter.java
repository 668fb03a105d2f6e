/*
 * Binds a list of trails to rows of the trail_detail_item layout. The constructor fixes a pixel
 * width and a 16:9 height that every row's background image takes. getView inflates a row only
 * when no recycled view is given, caches its child views in a ViewHolder on the row's tag, then
 * fills in the name, destination, score, activity count, new or hot badge and cover image for the
 * trail at that position.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.ui.widget.ActivityScoreWidget;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

//trail grouping list view adapter

public class TrailTopicAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list replaces this empty default and is kept as given, so rows show whatever
     * that list holds when they are next drawn.
     */
    private List<TrailVO> list = new ArrayList<TrailVO>();//save trail topic

    /**
     * The row image size in pixels, set once in the constructor and used as the layout size of
     * each background image.
     */
    private int mWidth;
    private int mHeight;

    public TrailTopicAdapter(Context context, List<TrailVO> list, int width) {
        this.context = context;
        this.list = list;
        mWidth = width;
        // Multiplying before dividing keeps 16:9. A width of 1000 gives 9000 / 16 = 562.
        mHeight = mWidth * 9 / 16;
    }

    @Override
    public int getCount() {
        // The row count follows the list size, so an empty list shows no rows.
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
        // A null convertView means a fresh row: it is inflated, its views are looked up once and
        // cached on the tag. A recycled row hands back its cached holder instead.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.trial_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageViewBackground = (ImageView) convertView.findViewById(R.id.trail_detail_imageview);
            viewHolder.mImageViewIcon = (ImageView) convertView.findViewById(R.id.trail_detail_imageview_icon);
            viewHolder.mRelativeLayoutContent = (RelativeLayout) convertView.findViewById(R.id.trail_detail_content);
            viewHolder.mTextViewTrailName = (TextView) convertView.findViewById(R.id.trail_detail_item_name);
            viewHolder.mTextViewLocation = (TextView) convertView.findViewById(R.id.trail_detail_item_location);
            viewHolder.mTextViewActivityCount = (TextView) convertView.findViewById(R.id.trail_detail_item_activity_count);
            viewHolder.mScoreWidget = (ActivityScoreWidget) convertView.findViewById(R.id.trail_detail_score_widget);
            viewHolder.mTrailScoreCount = (TextView) convertView.findViewById(R.id.trail_detail_score_count);
            
            // The size is applied only at inflation, because recycled rows keep the layout params
            // from when they were first built.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
            viewHolder.mImageViewBackground.setLayoutParams(params);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TrailVO trail = list.get(position);
        
        viewHolder.mTextViewTrailName.setText(trail.getName());
        viewHolder.mTextViewLocation.setText(trail.getDestination());
        float score = trail.getTrailScore();
        // A score of exactly 0.0f hides the number. Any other score shows as text, so 4.5f gives
        // "4.5". Both branches set visibility because a recycled row may still be in the other
        // state.
        if (score == 0.0f) {
            viewHolder.mTrailScoreCount.setVisibility(View.GONE);
        } else {
            viewHolder.mTrailScoreCount.setVisibility(View.VISIBLE);
            viewHolder.mTrailScoreCount.setText(String.valueOf(score));
        }
        // A count of zero hides the text and a nonzero count shows it formatted through the
        // trail_activity_count string.
        if (trail.getActivityCount() == 0) {
            viewHolder.mTextViewActivityCount.setVisibility(View.GONE);
            viewHolder.mTextViewActivityCount.setText(context.getResources().getString(R.string.trail_activity_count, trail.getActivityCount()));
        } else {
            viewHolder.mTextViewActivityCount.setVisibility(View.VISIBLE);
            viewHolder.mTextViewActivityCount.setText(context.getResources().getString(R.string.trail_activity_count, trail.getActivityCount()));
        }
        viewHolder.mScoreWidget.setScore(trail.getTrailScore());
        // set new trail icon or hot trail icon
        if (trail.isNew()) {
            // New takes precedence over hot when both flags are set. With neither flag the icon is
            // hidden, so a recycled row drops its old badge.
            viewHolder.mImageViewIcon.setImageResource(R.drawable.img_icon_new);
            viewHolder.mImageViewIcon.setVisibility(View.VISIBLE);
        } else if (trail.isHot()) {
            viewHolder.mImageViewIcon.setImageResource(R.drawable.img_icon_hot);
            viewHolder.mImageViewIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageViewIcon.setVisibility(View.GONE);
        }

        // A fixed suffix is appended to the cover address before it is passed to the image loader.
        ImageLoaderUtil.displayImage(trail.getCover() + "!iv2m1w720h405q75", viewHolder.mImageViewBackground);
        return convertView;
    }

    class ViewHolder {
        ImageView mImageViewBackground;
        ImageView mImageViewIcon;
        RelativeLayout mRelativeLayoutContent;
        TextView mTextViewTrailName;
        TextView mTextViewLocation;
        TextView mTextViewActivityCount;
        ActivityScoreWidget mScoreWidget;
        TextView mTrailScoreCount;
    }
}
