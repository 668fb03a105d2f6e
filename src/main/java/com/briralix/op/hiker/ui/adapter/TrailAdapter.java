/*
 * Binds a list of TrailVO records to list rows inflated from trail_item, and caches each row's
 * child views in a ViewHolder kept as the row's tag so recycled rows skip the lookups. The
 * constructor reads the display width once, and getView sizes the cover and mask images from it
 * before filling in the title, destination, score, logs count and "new" marker. The caller's list
 * is kept by reference rather than copied, so getCount and getView always read its current
 * contents.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class TrailAdapter extends BaseAdapter {
    private Context context;
    private List<TrailVO> list = new ArrayList<TrailVO>();
    /**
     * Display width minus 30 pixels, set once in the constructor; half of it is the image height
     * used in getView.
     */
    private int width;

    public TrailAdapter(Context context, List<TrailVO> list) {
        this.context = context;
        this.list = list;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Read only here, so rows keep the height computed at construction even if the display
        // width changes later.
        width = wm.getDefaultDisplay().getWidth() - 30;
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

        // A new row pays for inflation and every findViewById once; the holder stored with setTag
        // is what later binds reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.trail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.coverImageView = (ImageView) convertView
                    .findViewById(R.id.trail_item_image);
            viewHolder.maskImageView = (ImageView) convertView
                    .findViewById(R.id.trail_item_mask_image);
            viewHolder.mImageViewNew = (ImageView) convertView
                    .findViewById(R.id.trail_item_imageview_new);
            viewHolder.titleTextView = (TextView) convertView
                    .findViewById(R.id.trail_item_name_textview);
            viewHolder.locationTextView = (TextView) convertView
                    .findViewById(R.id.trail_item_location_textview);
            viewHolder.activityScoreWidget = (ActivityScoreWidget) convertView
                    .findViewById(R.id.trail_item_score);
            viewHolder.logsCountTextView = (TextView) convertView
                    .findViewById(R.id.trail_item_logs_count_textview);
            convertView.setTag(viewHolder);
        } else {

            // Recycled row: its tag is the holder created when it was first inflated, so the views
            // are already cached.
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // The cover and mask get the same height so the mask lies exactly over the cover; for
        // example, a 1080 px display gives width 1050 and a height of 525.
        viewHolder.coverImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, width / 2));
        viewHolder.maskImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, width / 2));
        ImageLoaderUtil.displayImageSmall320(list.get(position).getCover(),
                viewHolder.coverImageView);
        viewHolder.titleTextView.setText(list.get(position).getName());
        viewHolder.locationTextView.setText(list.get(position)
                .getDestination());
        viewHolder.activityScoreWidget.setScore(list.get(position).getTrailScore());
        viewHolder.logsCountTextView.setText(String.valueOf(list.get(position)
                .getLogsCount()));
        // Visibility is set in both branches because a recycled row may still show the marker from
        // the trail it held before.
        if (list.get(position).isNew()) {
            viewHolder.mImageViewNew.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImageViewNew.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView coverImageView;
        ImageView maskImageView;
        TextView titleTextView;
        TextView locationTextView;
        ActivityScoreWidget activityScoreWidget;
        TextView logsCountTextView;
        ImageView mImageViewNew;
    }
}
