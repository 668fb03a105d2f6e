/*
 * Lists registered members by name, phone and card id, with a cancel control on each row that
 * reports the tapped row's position to the owner through OnCancelRegister. Rows are inflated only
 * when no view is recycled, and child views are cached in a ViewHolder stored as the view's tag.
 * Each bind rewrites the three texts and replaces the cancel click listener, so a reused row
 * always reports its current position.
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

import java.util.ArrayList;

public class ActivityRegisterMemberAdapter extends BaseAdapter {

    private ArrayList<ContactPeople> mListActivityRegister;

    private Context mContext;

    /**
     * Called on cancel taps without a null check, so the constructor must be given a non-null
     * callback.
     */
    private OnCancelRegister mOnCancelReigster;

    /**
     * The position passed back is the index into the constructor's list that the row was bound to
     * most recently; acting on it is left to the owner.
     */
    public interface OnCancelRegister {
        void onCancelReigster(int position);
    }

    public ActivityRegisterMemberAdapter(ArrayList<ContactPeople> listActivityRegister, Context context,
            OnCancelRegister onCancelReigster) {
        this.mListActivityRegister = listActivityRegister;
        this.mContext = context;
        this.mOnCancelReigster = onCancelReigster;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and yields zero rows.
        return mListActivityRegister == null ? 0 : mListActivityRegister.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_register_member, null);
            holder.mTextViewName = (TextView) convertView.findViewById(R.id.activity_register_member_textview_name);
            holder.mTextViewTel = (TextView) convertView
                    .findViewById(R.id.activity_register_member_textview_tel_content);
            holder.mTextViewIdentify = (TextView) convertView
                    .findViewById(R.id.activity_register_member_textview_identify_content);
            holder.mTextViewCancel = (TextView) convertView
                    .findViewById(R.id.activity_register_member_textview_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactPeople register = mListActivityRegister.get(position);
        holder.mTextViewName.setText(register.getName());
        holder.mTextViewTel.setText(register.getPhone());
        holder.mTextViewIdentify.setText(register.getCardId());

        // A new listener is attached on every bind because the row may have been recycled from
        // another index. The captured final position is the current one, so a view reused from row
        // 0 for row 5 reports 5.
        holder.mTextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnCancelReigster.onCancelReigster(position);
            }
        });
        return convertView;
    }

    /**
     * Caches the four text views of one inflated row so that lookups happen only at inflation.
     */
    private class ViewHolder {
        private TextView mTextViewName;
        private TextView mTextViewTel;
        private TextView mTextViewIdentify;
        private TextView mTextViewCancel;
    }

}
