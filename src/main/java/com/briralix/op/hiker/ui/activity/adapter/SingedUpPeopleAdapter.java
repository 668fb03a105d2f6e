/*
 * Adapter that lists signed-up people, one row each with card id, name and phone. getView inflates
 * a row only when no recycled view is given, and keeps its three text views in a ViewHolder stored
 * as the view's tag so later binds skip the lookups. refresh swaps in a new list and calls
 * notifyDataSetChanged so the list view asks for rows again.
 */
package com.briralix.op.hiker.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.model.ContactPeople;

import java.util.List;

public class SingedUpPeopleAdapter extends BaseAdapter {

    private Context mContext;
    private List<ContactPeople> mListPeople;

    public SingedUpPeopleAdapter(Context context, List<ContactPeople> peoples) {
        this.mContext = context;
        this.mListPeople = peoples;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        return null == mListPeople ? 0 : mListPeople.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, not an exception, when the list is null or the position is past its end.
        return null == mListPeople
                || mListPeople.size() <= position ? null : mListPeople
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder in the tag, so the lookups happen only
        // once per inflated view.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.signed_up_activity_people_item, null);
            holder = new ViewHolder();
            holder.mTextViewCardId = (TextView) convertView
                    .findViewById(R.id.signed_up_activity_people_item_text_view_card_id);
            holder.mTextViewName = (TextView) convertView
                    .findViewById(R.id.signed_up_activity_people_item_text_view_name);
            holder.mTextViewPhone = (TextView) convertView
                    .findViewById(R.id.signed_up_activity_people_item_text_view_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the entry at this position is null, nothing is set, so a recycled row keeps the texts
        // of the row it last showed.
        if (null != mListPeople && null != mListPeople.get(position)) {
            ContactPeople people = mListPeople.get(position);
            holder.mTextViewCardId.setText(people.getCardId());
            holder.mTextViewName.setText(people.getName());
            holder.mTextViewPhone.setText(people.getPhone());
        }
        return convertView;
    }

    /**
     * Keeps the given list itself as the backing data; the notify call makes the list view rebind
     * visible rows.
     */
    public void refresh(List<ContactPeople> listPeople) {
        mListPeople = listPeople;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mTextViewCardId;
        TextView mTextViewName;
        TextView mTextViewPhone;
    }
}
