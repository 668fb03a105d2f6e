/*
 * Shows each trail topic type as a full-width 16:9 image with a badge for new topics. The image
 * height is derived once from the width given to the constructor and applied to every inflated
 * image view. The scroll state reported through onScrollStateChange is passed to the image loader
 * on each bind.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.TrailTopicType;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.util.ImageLoaderUtil;

import java.util.List;

public class TrailRecommendFragmentAdapter extends HikingBaseAdapter {
    private List<TrailTopicType> mTypeList;
    private Context              context;
    private int                  mWidth;
    private int                  mHeight;
    /**
     * Last scroll state reported through onScrollStateChange.
     */
    private boolean              mIsScrolling;

    public TrailRecommendFragmentAdapter(List<TrailTopicType> typeList, Context context,
            int width) {
        this.context = context;
        this.mTypeList = typeList;

        this.mWidth = width;
        // Multiplying happens before integer division. Width 720 gives 720 * 9 / 16 = 405, and
        // 1080 gives 9720 / 16 = 607.
        this.mHeight = mWidth * 9 / 16;
    }

    @Override
    public int getCount() {
        // A null topic list is treated as empty, giving zero rows.
        return mTypeList == null ? 0 : mTypeList.size();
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
            convertView = View.inflate(context, R.layout.trial_recommend_fragment_item,
                    null);

            viewHolder = new ViewHolder();
            viewHolder.mImageViewBackground = (ImageView) convertView
                    .findViewById(R.id.trial_recommend_fragment_imageview);
            // The size is set only on inflation; recycled rows keep it because every row uses the
            // same width and height.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mWidth, mHeight);
            viewHolder.mImageViewBackground.setLayoutParams(param);
            viewHolder.mImageViewHot = (ImageView) convertView
                    .findViewById(R.id.trial_recommend_fragment_is_new);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TrailTopicType trailTopicType = mTypeList.get(position);
        ImageLoaderUtil.displayImageBig16v9(trailTopicType.getUrl(),
                viewHolder.mImageViewBackground, mIsScrolling);

        // Both branches set visibility because a recycled row may still show the previous topic's
        // badge.
        if (trailTopicType.isNew()) {
            viewHolder.mImageViewHot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageViewHot.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView mImageViewBackground;
        ImageView mImageViewHot;
    }

    @Override
    public void onScrollStateChange(boolean isScrolling) {
        this.mIsScrolling = isScrolling;
    }

}
