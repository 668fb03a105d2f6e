/*
 * Shows search-history strings: every getView call inflates a fresh row and sets its text from the
 * list entry at that position.
 */
package com.briralix.op.hiker.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.op.hiker.R;

import java.util.List;

public class ActivitySearchHistoryAdapter extends BaseAdapter {
    List<String> mHistory;
    Context mContext;

    public ActivitySearchHistoryAdapter(List<String> mHistory, Context mContext) {
        this.mHistory = mHistory;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because there is no null guard here.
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
        // convertView is ignored, so every call inflates a new row and sets its text again.
        View history = LayoutInflater.from(mContext).inflate(R.layout.trail_popup_search_history_item, null);
        TextView textView = (TextView) history.findViewById(R.id.trail_popup_search_history_item_content);
        textView.setText(mHistory.get(position));
        return history;
    }

}
