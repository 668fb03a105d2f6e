/*
 * Lists the user's saved contacts by name, phone and card id, and lets the user tick contacts to
 * pick, edit a contact in ActivityRegisterMemberAddActivity, or delete one after a confirmation
 * dialog. Check state lives on each ContactPeople object rather than in the views. The checkbox
 * listener writes it, getView restores it into recycled rows, and getCheckedContacts collects it.
 * Deleting runs a DeleteContactPeopleTask. On a successful result the contact is removed from the
 * shared list and the adapter refreshes, and OnListEmptyListener fires if the list is now empty.
 * When the adapter is built for settings, the check boxes are made invisible.
 */
package com.briralix.op.hiker.ui.activity.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.ContactPeople;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.DeleteContactPeopleTask;
import com.briralix.op.hiker.ui.activity.ActivityRegisterMemberAddActivity;
import com.briralix.op.hiker.ui.widget.HikingBaseAdapter;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactPeopleAdapter extends HikingBaseAdapter {

    private boolean mIsFromSetting = false; // true when shown from settings; hides the check boxes

    /**
     * Shared by reference with the caller, so a successful delete removes the entry from the
     * caller's list too.
     */
    private List<ContactPeople> mListContacts;

    /**
     * Typed as Activity because the edit action needs startActivityForResult.
     */
    private Activity mContext;
    
    private boolean mIsScrolling;

    /**
     * Optional: it stays null with the two-argument constructor and is checked before it is
     * called.
     */
    private OnListEmptyListener onListEmptyListener;
    
    public ContactPeopleAdapter(Activity context, List<ContactPeople> listContacts) {
        this.mListContacts = listContacts;
        this.mContext = context;
    }

    public ContactPeopleAdapter(Activity context, List<ContactPeople> listContacts,
            boolean isSetting, OnListEmptyListener onListEmptyListener) {
        this(context, listContacts);
        mIsFromSetting = isSetting;
        this.onListEmptyListener = onListEmptyListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and yields zero rows.
        return mListContacts != null ? mListContacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListContacts != null ? mListContacts.get(position) : null;
    }

    /**
     * Returns a new list holding every contact whose checked flag is set, in list order. It
     * returns an empty list when none is checked or when CollectionUtil reports the list as empty.
     */
    public ArrayList<ContactPeople> getCheckedContacts() {
        ArrayList<ContactPeople> mListCheckedContacts = new ArrayList<ContactPeople>();
        if (!CollectionUtil.isCollectionEmpty(mListContacts)) {
            for (ContactPeople contact : mListContacts) {
                if (contact.isChecked()) {
                    mListCheckedContacts.add(contact);
                }
            }
        }
        return mListCheckedContacts;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when a contact is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.contact_people_item, null);
            holder = new ViewHolder();
            holder.mViewMain = view.findViewById(R.id.contact_people_layout_main);
            holder.mCheckBoxChoose = (CheckBox) view.findViewById(R.id.contact_people_check_box_choose);
            holder.mLinearLayoutDelete = (LinearLayout) view.findViewById(R.id.contact_people_layout_delete);
            holder.mLinearLayoutEdit = (LinearLayout) view.findViewById(R.id.contact_people_layout_edit);
            holder.mTextViewCardId = (TextView) view.findViewById(R.id.contact_people_text_view_card_id);
            holder.mTextViewName = (TextView) view.findViewById(R.id.contact_people_text_view_name);
            holder.mTextViewPhone = (TextView) view.findViewById(R.id.contact_people_text_view_phone);
            holder.mViewSign = view.findViewById(R.id.contact_people_view_sign);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ContactPeople contact = mListContacts.get(position);
        holder.mTextViewCardId.setText(contact.getCardId());
        holder.mTextViewName.setText(contact.getName());
        holder.mTextViewPhone.setText(contact.getPhone());

        // This listener is attached before the checked state is restored below. setChecked
        // therefore triggers it, and it writes the same value back to the contact it looks up by
        // the captured position.
        holder.mCheckBoxChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ContactPeople contact = mListContacts.get(position);
                contact.setChecked(isChecked);
            }
        });

        // A final copy, so the anonymous click listener can reach this row's checkbox.
        final ViewHolder holder1 = holder;

        // A tap anywhere on the main area toggles the checkbox, which runs the listener above and
        // updates the contact's checked flag.
        holder.mViewMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder1.mCheckBoxChoose.setChecked(!holder1.mCheckBoxChoose.isChecked());
            }
        });

        // Restores the checkbox from the model because the view may have been recycled from
        // another row.
        if (!mIsFromSetting) {
            if (contact.isChecked()) {
                holder.mCheckBoxChoose.setChecked(true);
            } else {
                holder.mCheckBoxChoose.setChecked(false);
            }
        }

        // INVISIBLE keeps the checkbox's space, so the row layout does not shift in settings mode.
        if (mIsFromSetting) {
            holder.mCheckBoxChoose.setVisibility(View.INVISIBLE);
        }
        holder.mLinearLayoutDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The contact is looked up when the tap happens and held in a final variable, so
                // the network callback removes that exact object by identity even if the list's
                // indexes change in the meantime.
                final ContactPeople contact = mListContacts.get(position);
                TipDialog tipDialog = new TipDialog(mContext.getResources().getString(R.string.common_dialog_warning),
                        mContext.getResources().getString(R.string.common_dialog_title), mContext);
                tipDialog.setPositiveListener(new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The task is given the contact's id, and its callback casts the result to
                        // NetResult<String> before checking it.
                        DeleteContactPeopleTask deleteTask = new DeleteContactPeopleTask(new IFeedback() {

                            @SuppressWarnings("unchecked")
                            @Override
                            public boolean onFeedback(String pTag, boolean success, Object result) {
                                NetResult<String> netResult = (NetResult<String>) result;
                                if (netResult.isSuccess()) {
                                    // Removing by object, then notifying, makes the list view drop
                                    // the row and rebind the remaining positions.
                                    mListContacts.remove(contact);
                                    notifyDataSetChanged();
                                    // Fires only once the last contact is gone and only when a
                                    // listener was supplied.
                                    if (mListContacts.isEmpty() && onListEmptyListener != null) {
                                        onListEmptyListener.onListEmpty();
                                    }
                                } else {
                                    // Any unsuccessful result shows the network-unavailable toast
                                    // and keeps the contact in the list.
                                    ToastUtil.showShortToast(R.string.common_net_unvaluable);
                                }
                                return false;
                            }
                        }, contact.getContactId());
                        AsyncTaskExecutor.executeConcurrently(deleteTask);
                    }
                }, mContext.getResources().getString(R.string.common_confirm));
                tipDialog.show();
            }
        });

        holder.mLinearLayoutEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContactPeople contact = mListContacts.get(position);
                Intent intent = new Intent(mContext, ActivityRegisterMemberAddActivity.class);
                // The extras carry every field the edit screen needs to prefill, under these exact
                // keys, which that screen must read with the same names.
                intent.putExtra("Contact_id", contact.getContactId());
                intent.putExtra("Contact_cardId", contact.getCardId());
                intent.putExtra("Contact_name", contact.getName());
                intent.putExtra("Contact_male", contact.getGender());
                intent.putExtra("Contact_phone", contact.getPhone());
                // The result returns to the hosting activity's onActivityResult with request code
                // 2.
                mContext.startActivityForResult(intent, 2);
            }
        });

        return view;
    }

    class ViewHolder {
        View mViewMain;

        CheckBox mCheckBoxChoose;

        TextView mTextViewCardId;

        TextView mTextViewName;

        TextView mTextViewPhone;

        LinearLayout mLinearLayoutEdit;

        LinearLayout mLinearLayoutDelete;
        
        View mViewSign;
    }
    /**
     * Notified after a successful delete leaves the contact list empty.
     */
    public interface OnListEmptyListener {
        void onListEmpty();
    }

    @Override
    public void onScrollStateChange(boolean scroll) {
        mIsScrolling = scroll;
    }
}
