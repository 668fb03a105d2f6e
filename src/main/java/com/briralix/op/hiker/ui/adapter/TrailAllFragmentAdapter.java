/*
 * Binds TrailVO records to rows of trial_all_fragment_item, sizing each row from a width passed in
 * by the caller with a 16:9 background area. A ViewHolder stored as the row tag caches the child
 * views. The background size is set once when a row is inflated, while the text box over it is
 * laid out again on every bind. onScrollStateChange records whether the list is scrolling, and
 * getView passes that flag to the image loader each time it binds a cover.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class TrailAllFragmentAdapter extends HikingBaseAdapter {

    private Context context;
    private List<TrailVO> list = new ArrayList<TrailVO>();
    private int mWidth;
    private int mHeight;
    /**
     * Written by onScrollStateChange and read in getView when requesting the cover image.
     */
    private boolean mIsScrolling;

    public TrailAllFragmentAdapter(Context context, List<TrailVO> list,
            int width) {
        this.context = context;
        this.list = list;
        mWidth = width;
        // Integer division happens before the multiply, so width 1080 gives 1080 / 16 = 67, then
        // 67 * 9 = 603 (not 607).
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

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.trial_all_fragment_item, null);

            viewHolder = new ViewHolder();

            viewHolder.mRelativeLayoutContent = (RelativeLayout) convertView
                    .findViewById(R.id.trial_all_fragment_content);
            viewHolder.mRelativeLayoutBackground = (RelativeLayout) convertView
                    .findViewById(R.id.trial_all_fragment_background);
            viewHolder.mTextViewTrailName = (TextView) convertView
                    .findViewById(R.id.trail_all_fragment_item_name);
            viewHolder.mTextViewLocation = (TextView) convertView
                    .findViewById(R.id.trail_all_fragment_item_location);
            viewHolder.mTextViewActivityCount = (TextView) convertView
                    .findViewById(R.id.trail_all_fragment_item_activity_count);
            viewHolder.mImageViewBackground = (ImageView) convertView
                    .findViewById(R.id.trial_all_fragment_imageview);
            viewHolder.mImageViewIcon = (ImageView) convertView
                    .findViewById(R.id.trial_all_fragment_imageview_icon);

            // Set only at inflation; mWidth and mHeight never change after construction, so
            // recycled rows already carry the right size.
            viewHolder.mRelativeLayoutBackground
                    .setLayoutParams(new RelativeLayout.LayoutParams(mWidth,
                            mHeight));

            viewHolder.mEmptyView = convertView.findViewById(R.id.trail_all_fragment_item_empty);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        TrailVO trail = list.get(position);

        viewHolder.mTextViewTrailName.setText(trail.getName());

        viewHolder.mTextViewLocation.setText(trail.getDestination());

        // Set the content layout
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, mHeight * 10 / 25);
        // The content box is 10/25 of the row height, sits 6/25 down and is inset by width/8 on
        // each side with a minimum of 70% of the width; with 1080 x 603 this gives a 241 px
        // height, a 144 px top margin, 135 px side margins and a 756 px minimum width.
        viewHolder.mRelativeLayoutContent.setMinimumWidth(mWidth * 7 / 10);
        lp.setMargins(mWidth / 8, mHeight * 6 / 25, mWidth / 8, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewHolder.mRelativeLayoutContent.setLayoutParams(lp);

        // A zero count hides both the count text and the empty view; any other count shows both,
        // with the count formatted into the trail_activity_count string.
        if (trail.getActivityCount() == 0) {
            viewHolder.mTextViewActivityCount.setVisibility(View.GONE);
            viewHolder.mEmptyView.setVisibility(View.GONE);
        } else {
            viewHolder.mTextViewActivityCount.setVisibility(View.VISIBLE);
            viewHolder.mTextViewActivityCount.setText(this.context
                    .getResources().getString(R.string.trail_activity_count,
                            trail.getActivityCount()));
            viewHolder.mEmptyView.setVisibility(View.VISIBLE);
        }

        // The "new" badge wins over "hot" when both are set, and the icon is hidden when neither
        // is, so a recycled row drops its old badge.
        if (trail.isNew()) {
            viewHolder.mImageViewIcon
                    .setImageResource(R.drawable.img_icon_new);
            viewHolder.mImageViewIcon.setVisibility(View.VISIBLE);
        } else if (trail.isHot()) {
            viewHolder.mImageViewIcon
                    .setImageResource(R.drawable.img_icon_hot);
            viewHolder.mImageViewIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageViewIcon.setVisibility(View.GONE);
        }

        // Passes the current scrolling flag so the loader can treat rows bound during a scroll
        // differently.
        ImageLoaderUtil.displayImageBig16v9(trail.getCover(),
                viewHolder.mImageViewBackground, mIsScrolling);

        return convertView;
    }

    @Override
    public void onScrollStateChange(boolean isScrolling) {
        // Only stores the flag; rows already on screen are not rebound here, so it takes effect
        // the next time getView runs.
        mIsScrolling = isScrolling;
    }

    class ViewHolder {
        RelativeLayout mRelativeLayoutBackground;
        ImageView mImageViewBackground;
        TextView mTextViewTrailName;
        TextView mTextViewLocation;
        RelativeLayout mRelativeLayoutContent;
        TextView mTextViewActivityCount;
        ImageView mImageViewIcon;
        View mEmptyView;
    }

}
