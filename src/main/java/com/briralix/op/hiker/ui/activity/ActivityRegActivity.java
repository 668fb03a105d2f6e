/*
 * Collects a name, ID card number, phone, gender and wish message to sign the current profile up
 * for the activity whose id arrives as an intent extra. init prefills the form from the locally
 * saved ActivityRegister, then starts a judge task whose result, if the server already holds a
 * registration, sets mIsReg, relabels the submit control and refills the form. Submitting
 * validates the input, starts the register task behind a progress dialog and saves the values
 * locally at once. Both tasks report to the shared mFeedback, told apart by tag string; a
 * successful registration opens the success page or toasts, sends an analytics event and finishes
 * with RESULT_OK.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ActivityRegisterDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.model.ActivityRegisterCollectorInfo;
import com.briralix.op.hiker.model.ActivityRegister;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.ActivityRegisterJudgeTask;
import com.briralix.op.hiker.task.ActivityRegisterTask;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity sign up
 * 
 */
public class ActivityRegActivity extends BaseActivity {

    /**
     * Intent extra key for the long activity id; init falls back to -1 when it is absent and then
     * finishes the screen.
     */
    public static final String KEY_ACTIVITY_ID = "com.briralix.op.hiker.activity.reg.id";

    /**
     * Intent extra key for the activity name, which is only passed on to the analytics event after
     * a successful registration.
     */
    public static final String KEY_ACTIVITY_NAME = "com.briralix.op.hiker.activity.reg.name";

    /**
     * MAX character number of wishing word
     */
    public static final int MAX_WORD_LENGTH = 200;

    /**
     * controls
     */
    private EditText mEditTextName;

    private EditText mEditTextIdentify;

    private EditText mEditTextPhone;

    private EditText mEditTextWord;

    /**
     * Shows how many characters of the wish message are left, computed as MAX_WORD_LENGTH minus
     * the current length.
     */
    private TextView mTextViewWordTip;

    /**
     * Submit control; once the judge task reports an existing registration, its text changes to
     * the edit label.
     */
    private TextView mTextViewFinish;

    private TextView mTextViewBottom;

    private RadioButton radioButtonMale;

    private RadioButton radioButtonFemale;

    private RadioGroup radioGroupGender;

    /**
     * activity id
     */
    private long mActivityId;

    /**
     * activity name
     */
    private String mActivityName;

    /**
     * whether the activity is registered
     */
    private boolean mIsReg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        setTitle("活动报名");
        init();
    }

    /**
     * Initialize all controls of this activity.
     */
    protected void init() {
        if (getIntent() != null) {
            // -1 is the sentinel for a missing id.
            mActivityId = getIntent().getLongExtra(KEY_ACTIVITY_ID, -1);
            mActivityName = getIntent().getStringExtra(KEY_ACTIVITY_NAME);
            if (-1 == mActivityId) {
                finish();
            }
        }

        mEditTextName = (EditText) findViewById(R.id.dialog_activity_reg_name_input);
        mEditTextIdentify = (EditText) findViewById(R.id.dialog_activity_reg_identify_input);
        mEditTextPhone = (EditText) findViewById(R.id.dialog_activity_reg_tel_input);

        radioGroupGender = (RadioGroup) findViewById(R.id.dialog_activity_reg_gender_radio_group);
        radioButtonMale = (RadioButton) findViewById(R.id.dialog_activity_reg_gender_radio_male);
        radioButtonFemale = (RadioButton) findViewById(R.id.dialog_activity_reg_gender_radio_female);
        mEditTextWord = (EditText) findViewById(R.id.dialog_activity_reg_word_input);
        mTextViewWordTip = (TextView) findViewById(R.id.dialog_activity_reg_word_input_tip);
        mTextViewFinish = (TextView) findViewById(R.id.dialog_activity_reg_finish);
        mTextViewBottom = (TextView) findViewById(R.id.dialog_activity_reg_tip);

        // Local prefill runs first; the judge task's server data may overwrite these fields later
        // when its feedback arrives.
        ActivityRegister activityRegister = ActivityRegisterDaoImpl.getInstance().findByProfileId(
                HiKingApp.getProfileID());
        initRegister(activityRegister);

        // LinkMovementMethod lets the ClickableSpan in the footer receive taps, and the
        // transparent highlight stops a coloured block from showing while the span is pressed.
        mTextViewBottom.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewBottom.setHighlightColor(getResources().getColor(R.color.transparent));
        mTextViewBottom.setText(getTipWord());

        mTextViewFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                registerActivity();
            }
        });

        mEditTextWord.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With 150 characters typed the tip reads 50; at exactly 200 it reads 0.
                if (s.length() <= MAX_WORD_LENGTH) {
                    mTextViewWordTip.setText(String.valueOf(MAX_WORD_LENGTH - s.length()));
                } else {
                    mTextViewWordTip.setText("0");
                    // For input past the limit, such as pasting 205 characters, the text is cut to
                    // its first 200, and that setText fires onTextChanged again with length 200,
                    // which keeps the tip at 0.
                    mEditTextWord.setText(s.subSequence(0, MAX_WORD_LENGTH));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The judge result comes back through mFeedback under the judge tag and decides whether
        // the form is in edit mode.
        ActivityRegisterJudgeTask task = new ActivityRegisterJudgeTask(mFeedback, mActivityId);
        AsyncTaskExecutor.executeConcurrently(task, new String[] {});
    }

    /**
     * @return the foot word
     */
    private Spannable getTipWord() {
        // Builds the footer from five pieces; span offsets are derived from the piece lengths, so
        // editing any piece shifts every later span with it.
        String word1 = "注 ： 俱乐部工作人员会在一个工作日内，与您做进一步确认，请务必保持手机畅通。";
        String word2 = "欢迎关注";
        String word3 = "微信公众号“示例账号”";
        String word4 = "，或电话联系我们 ";
        String word5 = "4001234567";

        SpannableString word = new SpannableString(word1 + word2 + word3 + word4 + word5);
        // set size
        word.setSpan(new RelativeSizeSpan((float) 1.6), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // set color
        word.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.black_alpha_60)),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // start index ;end index
        int start = word1.length() + word2.length();
        // word2 is four characters, so the blue span starts four characters after the end of word1
        // and covers exactly word3.
        int end = start + word3.length();
        word.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.common_blue_dark)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Skipping word4 makes the clickable range cover exactly the number in word5, which ends
        // the string.
        start = end + word4.length();
        end = start + word5.length();

        // Set the clickable phone number
        word.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link drawing but forces the blue colour and removes the
                // underline that ClickableSpan draws by default.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.common_blue_dark));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

                // Tapping the number only opens a confirmation dialog; the call starts only from
                // its positive button.
                final TipDialog tipDialog = new TipDialog("提示", "确定拨打电话4001234567?", ActivityRegActivity.this);

                tipDialog.setPositiveListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials immediately rather than opening the dialer, which on
                        // Android requires the CALL_PHONE permission.
                        Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:4001234567"));
                        startActivity(phoneIntent);
                    }
                });
                tipDialog.show();
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return word;
    }

    /**
     * Initialize the input content with the content saved in database.
     */
    private void initRegister(ActivityRegister activityRegister) {
        // With no saved record (null) the form is left empty.
        if (activityRegister != null) {
            mEditTextName.setText(activityRegister.getName());
            mEditTextIdentify.setText(activityRegister.getCardId());
            mEditTextPhone.setText(activityRegister.getPhone());
            // Gender is stored as a boolean, so exactly one of the two buttons ends up checked;
            // false selects female.
            if (activityRegister.isMale()) {
                radioButtonMale.setChecked(true);
            } else {
                radioButtonFemale.setChecked(true);
            }
            mEditTextWord.setText(activityRegister.getWord());
        }
    }

    @Override
    public void refreshData() {

    }

    /**
     * sign up this activity
     */
    private void registerActivity() {

        // Name, phone and ID are trimmed, while the wish message is sent as typed.
        String name = mEditTextName.getText().toString().trim();
        String phone = mEditTextPhone.getText().toString().trim();
        String identify = mEditTextIdentify.getText().toString().trim();
        // Any checked id other than the male button, including -1 when nothing is checked, maps to
        // "f".
        String gender = radioGroupGender.getCheckedRadioButtonId() == R.id.dialog_activity_reg_gender_radio_male ? "m"
                : "f";

        // Checks run in order name, ID, phone; the first failure shows a toast and returns before
        // any task starts.
        if (StrUtils.isEmpty(name)) {
            ToastUtil.showShortToast("请输入姓名");
            return;
        }
        if (StrUtils.isEmpty(identify)) {
            ToastUtil.showShortToast("请输入身份证号码");
            return;
        }

        // matching phone number
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        // matches() must cover the whole string, so 11 digits beginning with 1 pass, while 10
        // digits or a leading country code fail.
        Matcher matcher = pattern.matcher(phone);
        if (StrUtils.isEmpty(phone) || !matcher.matches()) {

            ToastUtil.showShortToast("请输入正确的手机号码");
            return;
        }

        String word = mEditTextWord.getText().toString();

        /*
         * start a task to finish the process of request registration, and the
         * progress dialog is dismissed in the call back method
         */
        startProgressDialog("", false, true);
        // The task runs asynchronously; mFeedback dismisses the progress dialog when it reports
        // back.
        ActivityRegisterTask task = new ActivityRegisterTask(mFeedback, mActivityId, name,
                identify, phone, gender, word);
        AsyncTaskExecutor.executeConcurrently(task, new String[] {});

        /*
         * save the registration information
         */
        ActivityRegister activityRegister = ActivityRegisterDaoImpl.getInstance().findByProfileId(
                HiKingApp.getProfileID());
        // Local saving happens right after the task starts and does not wait for the server, so
        // the form prefills next time even if the request fails.
        if (activityRegister == null) {
            activityRegister = new ActivityRegister();
        }

        // The profile id is set on every save so that a newly created record is bound to the
        // current profile.
        activityRegister.setProfileId(HiKingApp.getProfileID());
        activityRegister.setName(name);
        activityRegister.setCardId(identify);
        activityRegister.setPhone(phone);
        if (gender.equals("m")) {
            activityRegister.setMale(true);
        } else {
            activityRegister.setMale(false);
        }
        activityRegister.setWord(word);
        ActivityRegisterDaoImpl.getInstance().createOrUpdate(activityRegister);
    }

    /**
     * Shared callback for both tasks, created with the instance so it exists before init passes it
     * on; it dispatches on the feedback tag and returns true in every case.
     */
    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String feedbackTag, boolean isSucceed, Object result) {

            if (feedbackTag.equals("FEED_BACK_RegisterActivityTask")) {
                // registration task has finished
                dismissProgressDialog();

                // Unchecked cast; the register tag is expected to carry a NetResult of
                // ActivityRegisterCollectorInfo.
                NetResult<ActivityRegisterCollectorInfo> netResult = (NetResult<ActivityRegisterCollectorInfo>) result;

                // On failure the dialog is dismissed but the screen stays open and this callback
                // shows no message.
                if (netResult.isSuccess()) {

                    // mIsReg comes from the judge task; if the judge result has not arrived yet,
                    // the submission is treated as a new registration.
                    if (mIsReg) {
                        // modify the registration
                        ToastUtil.showShortToast("修改成功");
                    } else {

                        // new registration: show the success page if the server
                        // returned a page url, otherwise only a toast.
                        if (netResult.getObject() != null
                                && !StrUtils.isEmpty(netResult
                                        .getObject().getPage_url())) {

                            Intent intent = new Intent(ActivityRegActivity.this,
                                    ActivityRegSuccessActivity.class);
                            intent.putExtra(
                                    ActivityRegSuccessActivity.INTENT_REG_SUCCESS_RESULT,
                                    netResult.getObject());

                            intent.putExtra(
                                    ActivityRegSuccessActivity.INTENT_REG_SUCCESS_ACTIVITY_ID,
                                    mActivityId);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShortToast("报名成功");
                        }
                    }
                    // Both the edit and the new-registration paths report the event, set RESULT_OK
                    // and close this screen.
                    UMengUtil.sendActivityJoinSuccessEvent(ActivityRegActivity.this, mActivityName);
                    setResult(RESULT_OK);
                    finish();
                }
            }
            // get the registration from server
            else if (feedbackTag.equals("FEED_BACK_RegisterActivityJudgeTask")) {

                NetResult<ActivityRegister> judgeResult = (NetResult<ActivityRegister>) result;

                if (judgeResult.isSuccess()) {
                    ActivityRegister activityRegister = judgeResult.getObject();
                    // A non-null name is what marks the server record as an existing registration.
                    if (activityRegister != null && activityRegister.getName() != null) {
                        mIsReg = true;
                        mTextViewFinish.setText("修改");
                        // initRegister on the next line also sets the word, along with the other
                        // fields and the gender buttons.
                        mEditTextWord.setText(activityRegister.getWord());
                        initRegister(activityRegister);
                    } else {
                        mIsReg = false;
                    }
                } else {
                    // On a failed judge request the local prefill remains and the form stays in
                    // new-registration mode.
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
            }
            return true;
        }
    };
}
