/*
 * Shows past search strings as text rows, in the order of the given list. getView inflates a new
 * row on every call and sets its text from the list at that position. It does not reuse
 * convertView.
 */
package com.briralix.op.hiker.ui.trail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.op.hiker.R;

import java.util.List;

public class TrailSearchHistoryAdapter extends BaseAdapter {

    /**
     * Kept without copying, so the row count and row texts follow this list. The owner calls
     * notifyDataSetChanged after changing it.
     */
    List<String> mHistory;
    Context mContext;

    public TrailSearchHistoryAdapter(List<String> history, Context context) {
        mHistory = history;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mHistory.size();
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

        // Inflating with a null parent means the row's root layout parameters from XML are not
        // applied against the list.
        View history =
                        LayoutInflater.from(mContext).inflate(R.layout.trail_popup_search_history_item, null);
        TextView textView =
                        (TextView) history.findViewById(R.id.trail_popup_search_history_item_content);
        textView.setText(mHistory.get(position));

        return history;
    }

}
