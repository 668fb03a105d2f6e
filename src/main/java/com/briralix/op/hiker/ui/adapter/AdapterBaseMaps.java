/*
 * Supplies two views per AreaStatistics entry: a compact view showing only the area name, and a
 * drop-down row showing the name and its trail count. Both methods inflate a fresh layout on each
 * call.
 */
package com.briralix.op.hiker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.AreaStatistics;

import java.util.ArrayList;

public class AdapterBaseMaps extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<AreaStatistics> data;
    Context context;
    private View.OnClickListener mOnClickListener;

    public AdapterBaseMaps(Context context, ArrayList<AreaStatistics> data, View.OnClickListener onClickListener) {
        this.data = data;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View actionBarView = inflater.inflate(R.layout.ab_trail, null);
        TextView subtitle = (TextView) actionBarView
                .findViewById(R.id.ab_basemaps_title);
        subtitle.setText(data.get(position).getAreaName());
        return actionBarView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View actionBarDropDownView = inflater.inflate(
                R.layout.ab_trail_dropdown_view, null);
        TextView dropDownTitle = (TextView) actionBarDropDownView
                .findViewById(R.id.ab_basemaps_dropdown_title);
        TextView dropDownCount = (TextView) actionBarDropDownView
                .findViewById(R.id.ab_basemaps_dropdown_count);
        dropDownTitle.setText(data.get(position).getAreaName());
        // Appending "" makes the count a String, so setText shows the number itself. Without it,
        // setText(int) would treat the number as a string resource ID.
        dropDownCount.setText(data.get(position).getTrailCount() + "");
        return actionBarDropDownView;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, so callers must index the list passed to the
        // constructor to find the chosen entry.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
