/*
 * Edits one registration member (a contact) and submits it to the server. init copies optional
 * intent extras into fields and pre-fills the form from the ones that are present. Submit checks
 * the name, phone, ID number and gender, stores the typed values back into those same fields,
 * disables the button and runs ActivityRegisterAddContactTask with the profile id and mContactId.
 * mFeedback then copies the stored values onto the server's ContactPeople and returns it to the
 * caller under REQUEST_KEY_MEMBER_INFO, or re-enables the button when the request fails.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.ContactPeople;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.ActivityRegisterAddContactTask;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;

public class ActivityRegisterMemberAddActivity extends BaseActivity {

    /**
     * Result extra holding the saved member as a Parcelable.
     */
    public static final String REQUEST_KEY_MEMBER_INFO  = "member_info";
    
    public static final String KEY_ID                   = "Contact_id";
    public static final String KEY_CARD_ID              = "Contact_cardId";
    public static final String KEY_NAME                 = "Contact_name";
    /**
     * Despite its name, this key carries the gender code, "m" or "f".
     */
    public static final String KEY_MAIL                 = "Contact_male";
    public static final String KEY_PHONE                = "Contact_phone";

    private EditText mEditTextName;
    private EditText mEditTextTel;
    private EditText mEditTextIdentify;
    private Button mButtonSubmit;
    private RadioGroup mRadioGroup;
    
    /**
     * Stays -1 when the caller passes no id; that value goes to the task as it is.
     */
    private long mContactId = -1;
    
    private String mContactCardId;
    private String mContactName;
    private String mContactMale;
    private String mContactPhone;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_member_add);
        setTitle("报名人员信息");

        init();
    }

    protected void init() {
        Intent intent = getIntent();
        if (intent != null) {
            // Extras the caller leaves out come back as -1 for the id and null for the strings.
            mContactId = intent.getLongExtra(KEY_ID, -1);
            mContactCardId = intent.getStringExtra(KEY_CARD_ID);
            mContactName = intent.getStringExtra(KEY_NAME);
            mContactMale = intent.getStringExtra(KEY_MAIL);
            mContactPhone = intent.getStringExtra(KEY_PHONE);
        }
        
        mEditTextName = (EditText) findViewById(R.id.activity_register_member_edittext_name);
        mEditTextTel = (EditText) findViewById(R.id.activity_register_member_edittext_tel);
        mEditTextIdentify = (EditText) findViewById(R.id.activity_register_member_edittext_identify);
        mButtonSubmit = (Button) findViewById(R.id.activity_register_member_button_submit);
        mRadioGroup = (RadioGroup) findViewById(R.id.activity_register_member_radiogroup);

        if(!StrUtils.isEmpty(mContactName)) {
            mEditTextName.setText(mContactName);
        }
        
        if(!StrUtils.isEmpty(mContactCardId)) {
            mEditTextIdentify.setText(mContactCardId);
        }

        Log.e("e", "male is " + mContactMale);
        // Only "m" or "f" selects a radio button; any other value leaves the group as the layout
        // sets it.
        if(!StrUtils.isEmpty(mContactMale)) {
            if("m".equals(mContactMale)) {
                mRadioGroup.check(R.id.activity_register_member_radiobutton_gender_male);
            } else if("f".equals(mContactMale)) {
                mRadioGroup.check(R.id.activity_register_member_radiobutton_gender_female);
            }
        }
        
        if(!StrUtils.isEmpty(mContactPhone)) {
            mEditTextTel.setText(mContactPhone);
        }

        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The typed values overwrite the fields read from the intent, so the feedback
                // handler later uses what was actually submitted.
                mContactName = mEditTextName.getText().toString();
                if(StrUtils.isEmpty(mContactName)){
                    ToastUtil.showShortToast("请输入姓名");
                    return;
                }
                mContactPhone = mEditTextTel.getText().toString();
                if (StrUtils.isEmpty(mContactPhone)) {
                    ToastUtil.showShortToast("请输入手机号码");
                    return;
                }
                // The phone must be exactly 11 characters, so 10 or 12 are rejected; the
                // characters themselves are not checked here.
                if(mContactPhone.length() != 11) {
                    ToastUtil.showShortToast("手机号码格式不正确");
                    return;
                }
                mContactCardId = mEditTextIdentify.getText().toString();
                if(StrUtils.isEmpty(mContactCardId)){
                    ToastUtil.showShortToast("请输入身份证号");
                    return;
                }
                // Only an upper limit applies: 15 or 18 characters pass, 19 is rejected, and any
                // shorter non-empty entry passes.
                if(mContactCardId.length() > 18){
                    ToastUtil.showShortToast("身份证号码格式不正确");
                    return;
                }   
                // Defaults to "m", so both a male choice and no choice at all submit "m"; only the
                // female button gives "f".
                mContactMale = "m";
                int maleId = mRadioGroup.getCheckedRadioButtonId();
                if(maleId ==  R.id.activity_register_member_radiobutton_gender_female) {
                    mContactMale = "f";
                }
                ViewUtil.hideKeyBoard(ActivityRegisterMemberAddActivity.this);
                // Disabling the button blocks duplicate submissions while the request runs; only
                // the failure branch turns it back on.
                mButtonSubmit.setEnabled(false);
                
                ActivityRegisterAddContactTask task = new ActivityRegisterAddContactTask(mFeedback, 
                        HiKingApp.getProfileID(), mContactName, mContactCardId, mContactPhone, mContactMale, mContactId);
                AsyncTaskExecutor.executeConcurrently(task, new String[] {});
            }
        });
    }

    @Override
    public void refreshData() {

    }
    
    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            dismissProgressDialog();
            // Feedback under any other key is ignored and leaves the button disabled.
            if(key.equals("FEED_BACK_ADD_CONTACT")) {
                @SuppressWarnings("unchecked")
                NetResult<ContactPeople> response = (NetResult<ContactPeople>) result;
                if (response.isSuccess()) {
                    //提交成功
                    UMengUtil.sendActivityOrderMemberCreateSuccess(ActivityRegisterMemberAddActivity.this);
                    // The server's object keeps whatever the server filled in, and the form values
                    // are written over it so the returned member matches what the user entered.
                    ContactPeople people = response.getObject();
                    people.setName(mContactName);
                    people.setCardId(mContactCardId);
                    people.setGender(mContactMale);
                    people.setPhone(mContactPhone);

                    Intent i = new Intent();  
                    // The cast picks the Parcelable overload of putExtra; it needs ContactPeople
                    // to implement Parcelable at run time.
                    i.putExtra(REQUEST_KEY_MEMBER_INFO, (Parcelable) people);  
                    setResult(RESULT_OK, i);  
                    finish();
                } else {
                    //提交失败
                    mButtonSubmit.setEnabled(true);
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
            }
            return false;
        }
    };
}
