/*
 * Supplies a list or grid widget with one card per BaseTrailCrowd, showing its name as a title and
 * its description in a text view that can scroll. A card is inflated only when no recycled view is
 * offered. Its text views are cached in a ViewHolder kept in the view tag. Card backgrounds
 * alternate between two drawables according to whether the position is even or odd.
 */
package com.briralix.op.hiker.ui.trail.adapter;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.base.BaseTrailCrowd;

import java.util.ArrayList;
import java.util.List;

public class TrailCrowdHelpAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * The constructor replaces this list with the caller's list without copying it, so the
     * caller's later changes appear after notifyDataSetChanged.
     */
    private List<BaseTrailCrowd> mList = new ArrayList<BaseTrailCrowd>();

    /**
     * A third of the screen width left after one 6px margin and two 20px margins. For example, on
     * a 1080 px wide screen where those dimensions resolve to 6 and 20 px, the value is (1080 - 6
     * - 40) / 3 = 344 px, and integer division drops any remainder.
     */
    int width;

    public TrailCrowdHelpAdapter(Context context, List<BaseTrailCrowd> list) {
        mContext = context;
        mList = list;

        width = (mContext.getResources().getDisplayMetrics().widthPixels
                        - mContext.getResources().getDimensionPixelSize(R.dimen.margin_6px) - mContext
                        .getResources().getDimensionPixelSize(R.dimen.margin_20px) * 2) / 3;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        // A new card is inflated only when no recycled view is offered, and its holder keeps the
        // two text views so findViewById runs once per created card.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.trail_crowd_help_item, null);

            viewHolder = new ViewHolder();
            viewHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.trail_crowd_help_title_textview);
            viewHolder.mContentTextView =
                            (TextView) convertView.findViewById(R.id.trail_crowd_help_content_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BaseTrailCrowd bBaseTrailCrowd = mList.get(position);
        viewHolder.mTitleTextView.setText(bBaseTrailCrowd.getName());
        viewHolder.mContentTextView.setText(bBaseTrailCrowd.getDescription());
        // The scrolling movement method lets a description longer than the card scroll inside its
        // own text view.
        viewHolder.mContentTextView.setMovementMethod(new ScrollingMovementMethod());

        // Even positions get the first background and odd positions the second, so positions 0, 1
        // and 2 show backgrounds 1, 2 and 1. Both branches set a background because a recycled
        // card still carries the one from its earlier position.
        if (position % 2 == 0) {
            convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_help_1_210x330));
        } else {
            convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_help_2_210x330));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mTitleTextView;
        private TextView mContentTextView;
    }
}
