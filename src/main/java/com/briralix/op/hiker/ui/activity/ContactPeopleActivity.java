/*
 * Shows the user's contact people, loaded by GetContactPeopleTask and sorted by pinyin, and lets
 * them be checked and returned as members. initView builds the list and adapter, then refreshData
 * starts the task. mFeedback fills the shared mListContacts, pre-checks contacts passed in by the
 * caller, and calls updateView to sort and toggle the empty view. The submit footer returns the
 * checked contacts; from personal settings there is no footer. Contacts added or edited in other
 * activities are merged through onActivityResult.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.ContactPeople;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetContactPeopleTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.activity.adapter.ContactPeopleAdapter;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Activity for showing contact people and choosing them as members.
 */
public class ContactPeopleActivity extends BaseActivity {

    /**
     * Request codes telling onActivityResult whether to append a new contact or update an existing
     * one.
     */
    public static final int REQUEST_ADD_MEMBER = 1;
    public static final int REQUEST_EDIT_MEMBER = 2;

    /**
     * Extra holding a ContactPeople list whose contactIds are checked once contacts load.
     */
    public static final String KEY_PERSONAL_MEMBER_SELECTED = "personal_member_selected";
    public static final String KEY_PERSONAL_SETTING = "personal_setting_contact_see";

    // Opened from personal settings, without the submit footer
    private boolean mIsFromSetting = false;

    // Get Contacts
    private GetContactPeopleTask mTaskGetContacts;

    // List View of contacts
    private ListView mListViewContactPeople;
    /**
     * Backing list shared with mAdapterContact; it is changed in place and then the adapter is
     * notified.
     */
    private List<ContactPeople> mListContacts;
    private ContactPeopleAdapter mAdapterContact;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_people_activity);
        setTitle(R.string.contact_people_title);

        initView();
    }

    /*
     * (non-Javadoc)
     * @see com.briralix.op.hiker.ui.BaseActivity#initView()
     */
    @Override
    protected void initView() {
        if (getIntent() != null) {
            mIsFromSetting = getIntent().getBooleanExtra(KEY_PERSONAL_SETTING, false);
        }

        // Init ListView
        mListViewContactPeople = (ListView) findViewById(R.id.contact_people_activity_list_view);
        mEmptyView = findViewById(R.id.contact_people_empty_view);
        // The footer's submit button returns the checked contacts.
        View footView = LayoutInflater.from(this).inflate(R.layout.contact_people_list_foot, null);
        View btnSubmit = footView.findViewById(R.id.contact_people_submit_btn);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArrayList<ContactPeople> listSelectedContact = mAdapterContact.getCheckedContacts();
                // At least one contact must be checked; otherwise a toast is shown and the
                // activity stays open.
                if (listSelectedContact != null && listSelectedContact.size() > 0) {
                    UMengUtil.sendActivityOrderChooseMemberSubmit(ContactPeopleActivity.this);
                    Intent intent = new Intent();
                    // The checked contacts go back as a parcelable list under this key with
                    // RESULT_OK.
                    intent.putParcelableArrayListExtra("com.briralix.op.hiker.activity.reigster.member.add", listSelectedContact);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showShortToast(R.string.contact_people_at_least_one);
                }
            }
        });

        // From personal settings the footer is never added to the list, so nothing can be
        // submitted.
        if (mIsFromSetting) {
            footView.setVisibility(View.GONE);
        } else {
            mListViewContactPeople.addFooterView(footView);
        }

        mListContacts = new ArrayList<ContactPeople>();
        // The adapter calls back when its list becomes empty, and the list view then gives way to
        // the empty view.
        mAdapterContact = new ContactPeopleAdapter(this, mListContacts,mIsFromSetting,new ContactPeopleAdapter.OnListEmptyListener() {
            @Override
            public void onListEmpty() {
                mListViewContactPeople.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });
        mListViewContactPeople.setAdapter(mAdapterContact);
        refreshData();
    }

    /**
     * Sort list contact people and update view
     */
    private void updateView() {
        // Sorts in place by pinyin via ComparatorContactPeople, which casts each item to
        // ContactPeople.
        if (mListContacts != null && mListContacts.size() > 0) {
            mListViewContactPeople.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            Comparator comp = new ComparatorContactPeople();
            Collections.sort(mListContacts, comp);
        } else {
            mListViewContactPeople.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // Notified in both branches so the adapter reflects the sorted or empty list.
        mAdapterContact.notifyDataSetChanged();
    }

    /**
     * Listener for the result of the get contacts task
     */
    private IFeedback mFeedback = new IFeedback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean onFeedback(String aKey, boolean aIsSuccess, Object aData) {
            // The dialog is closed for any feedback before the key is checked.
            dismissProgressDialog();
            // Only feedback from the get-contacts task is handled.
            if (aKey.equals("com.briralix.op.hiker.task.getcontactpeopletask")) {
                NetResult<List<ContactPeople>> netResult = (NetResult<List<ContactPeople>>) aData;
                if (netResult.isSuccess()) {
                    // Clearing and then adding replaces the old contacts with the fetched ones.
                    mListContacts.clear();
                    mListContacts.addAll(netResult.getObject());

                    if (getIntent() != null) {
                        // Check the members already selected
                        ArrayList<ContactPeople> listSelectedMember = getIntent().getParcelableArrayListExtra(
                            ContactPeopleActivity.KEY_PERSONAL_MEMBER_SELECTED);
                        if (listSelectedMember != null) {
                            // Each selected member checks the first contact with the same
                            // contactId (compared with ==) and stops there.
                            for (ContactPeople memberSelected : listSelectedMember) {
                                for (ContactPeople contact : mListContacts) {
                                    if (contact.getContactId() == memberSelected.getContactId()) {
                                        contact.setChecked(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    updateView();
                } else {
                    // On failure the list is left as it was and a reload dialog is shown.
                    showReloadDialog();
                }
            }
            return false;
        }
    };

    // Inflate menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.contact_people_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // Handle menu item selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Opens the add-member screen; its result is appended in onActivityResult.
            case R.id.contact_people_menu_add:
                UMengUtil.sendActivityOrderMemberCreateStart(ContactPeopleActivity.this);
                Intent intent = new Intent(this, ActivityRegisterMemberAddActivity.class);
                startActivityForResult(intent, REQUEST_ADD_MEMBER);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A newly added contact is appended, then updateView re-sorts it into pinyin order.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_MEMBER) {
            ContactPeople addContact = data.getParcelableExtra("member_info");
            mListContacts.add(addContact);
            updateView();
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_MEMBER) {
            ContactPeople editContact = data.getParcelableExtra("member_info");
            for (ContactPeople contact : mListContacts) {
                // The edited fields, pinyin included, are copied onto the first contact with the
                // same contactId, so the re-sort moves it if its pinyin changed.
                if (contact.getContactId() == editContact.getContactId()) {
                    contact.setGender(editContact.getGender());
                    contact.setPhone(editContact.getPhone());
                    contact.setCardId(editContact.getCardId());
                    contact.setName(editContact.getName());
                    contact.setPinyin(editContact.getPinyin());
                    break;
                }
            }
            updateView();
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void refreshData() {
        // Shows the progress dialog that mFeedback closes, then runs the task concurrently with no
        // arguments.
        startProgressDialog("", false);
        mTaskGetContacts = new GetContactPeopleTask(mFeedback);
        AsyncTaskExecutor.executeConcurrently(mTaskGetContacts, new String[0]);
    }
}
