package com.briralix.op.hiker.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.ActivityAreaStatistics;

import java.util.List;

/**
 * Action bar list navigation of a special (themed) activity list: the bar shows the special's
 * name, and the drop-down lists the activity areas with their activity counts. Row i is area i.
 */
public class ActivityGridTitleAdapter extends BaseAdapter {

    private String mTitle;
    private List<ActivityAreaStatistics> mListArea;
    private LayoutInflater mInflater;

    public ActivityGridTitleAdapter(String title, List<ActivityAreaStatistics> listArea,
            Context context) {
        mTitle = title;
        mListArea = listArea;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mListArea == null ? 0 : mListArea.size();
    }

    @Override
    public Object getItem(int position) {
        return mListArea.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ab_trail, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.ab_basemaps_title);
        title.setText(mTitle);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ab_trail_dropdown_view, parent, false);
        }
        ActivityAreaStatistics area = mListArea.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.ab_basemaps_dropdown_title);
        TextView count = (TextView) convertView.findViewById(R.id.ab_basemaps_dropdown_count);
        name.setText(area.getName());
        // A String, since an int would be read as a resource id.
        count.setText(String.valueOf(area.getActivityCount()));
        return convertView;
    }
}
