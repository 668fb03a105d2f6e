/*
 * Shows a form dialog that collects a name, ID card number, phone number and gender for activity
 * sign-up. If a record was set with setRegister beforehand, the form is prefilled from it. show
 * builds a separate dialog instance, wires its cancel and submit buttons, and returns it already
 * displayed. On submit the entered values go to the caller's listener. Only when the listener
 * returns true is the current profile's record loaded or created, overwritten, saved through
 * ActivityRegisterDaoImpl, and the dialog closed.
 */
package com.briralix.op.hiker.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ActivityRegisterDaoImpl;
import com.briralix.op.hiker.model.ActivityRegister;
import com.briralix.op.hiker.util.ViewUtil;

public class ActivityRegisterDialog extends Dialog {
    private Context mContext;
    /**
     * Used only to prefill the form, so call setRegister before show. Submitting does not change
     * this field.
     */
    private ActivityRegister mRegister;

    public ActivityRegisterDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ActivityRegisterDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public void setRegister(ActivityRegister register) {
        mRegister = register;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * The boolean from onFinishClicked decides whether the entry is saved and the dialog closed.
     * Returning false keeps the dialog open with the typed values.
     */
    public interface onFinishListener {
        public boolean onFinishClicked(UserInfo userInfo);

        public void onCancelClicked();
    }

    /**
     * Holder for the trimmed form values passed to onFinishClicked. A new one is built on each
     * submit click.
     */
    public static class UserInfo {
        private String mName;
        private String mIdentify;
        private String mTel;
        private boolean mIsMale;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public String getIdentify() {
            return mIdentify;
        }

        public void setIdentify(String identify) {
            this.mIdentify = identify;
        }

        public String getTel() {
            return mTel;
        }

        public void setTel(String tel) {
            this.mTel = tel;
        }

        public boolean isIsMale() {
            return mIsMale;
        }

        public void setIsMale(boolean isMale) {
            this.mIsMale = isMale;
        }
    }

    /**
     * Builds and shows a new dialog with the ActivityRegDialog style instead of showing this
     * instance, so dismiss the returned object. This instance supplies only mRegister.
     */
    public ActivityRegisterDialog show(final Activity activity, boolean isCancelable, boolean showKeyboard, final onFinishListener onFinishListener) {
        final ActivityRegisterDialog dialog = new ActivityRegisterDialog(activity, R.style.ActivityRegDialog);
        dialog.setTitle("");
        dialog.setContentView(R.layout.dialog_activity_reg_layout);

        final EditText editTextName = (EditText) dialog.findViewById(R.id.dialog_activity_reg_name_input);
        final EditText editTextIdentify = (EditText) dialog.findViewById(R.id.dialog_activity_reg_identify_input);
        final EditText editTextTel = (EditText) dialog.findViewById(R.id.dialog_activity_reg_tel_input);

        final RadioGroup radioGroupGender = (RadioGroup) dialog.findViewById(R.id.dialog_activity_reg_gender_radio_group);
        final RadioButton radioButtonMale = (RadioButton) dialog.findViewById(R.id.dialog_activity_reg_gender_radio_male);
        final RadioButton radioButtonFemale = (RadioButton) dialog.findViewById(R.id.dialog_activity_reg_gender_radio_female);

        TextView textViewCancel = (TextView) dialog.findViewById(R.id.dialog_activity_reg_cancel);
        TextView textViewSubmit = (TextView) dialog.findViewById(R.id.dialog_activity_reg_submit);

        // Prefills only when a record was set. Each setSelection puts the cursor after the loaded
        // text, and one gender button is always checked for a stored record.
        if (mRegister != null) {
            editTextName.setText(mRegister.getName());
            editTextName.setSelection(editTextName.getText().toString().length());
            editTextIdentify.setText(mRegister.getCardId());
            editTextIdentify.setSelection(editTextIdentify.getText().toString().length());
            editTextTel.setText(mRegister.getPhone());
            editTextTel.setSelection(editTextTel.getText().toString().length());
            if (mRegister.isMale()) {
                radioButtonMale.setChecked(true);
            } else {
                radioButtonFemale.setChecked(true);
            }
        }

        // The keyboard request waits for the show callback, so it runs once the dialog window is
        // displayed.
        if (showKeyboard) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    ViewUtil.showKeyBoard(activity);
                }
            });
        }

        textViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes only when a listener exists. With a null listener the cancel
                // button does nothing.
                if (onFinishListener != null) {
                    onFinishListener.onCancelClicked();
                    dialog.dismiss();
                }
            }
        });

        textViewSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onFinishListener != null) {
                    // Values are trimmed, so " Ann " is passed as "Ann". If no radio button is
                    // checked, the group returns -1, which is not the male id, so isMale becomes
                    // false.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setIdentify(editTextIdentify.getText().toString().trim());
                    userInfo.setName(editTextName.getText().toString().trim());
                    userInfo.setTel(editTextTel.getText().toString().trim());
                    if (radioGroupGender.getCheckedRadioButtonId() == R.id.dialog_activity_reg_gender_radio_male) {
                        userInfo.setIsMale(true);
                    } else {
                        userInfo.setIsMale(false);
                    }
                    if (onFinishListener.onFinishClicked(userInfo)) {
                        // This local variable shadows the field. The stored row for the current
                        // profile id is looked up again and reused, and a new ActivityRegister is
                        // made only when none is found.
                        ActivityRegister mRegister = ActivityRegisterDaoImpl.getInstance().findByProfileId(HiKingApp.getProfileID());
                        if (mRegister == null) {
                            mRegister = new ActivityRegister();
                        }

                        mRegister.setProfileId(HiKingApp.getProfileID());
                        mRegister.setName(userInfo.getName());
                        mRegister.setCardId(userInfo.getIdentify());
                        mRegister.setPhone(userInfo.getTel());
                        mRegister.setMale(userInfo.isIsMale());
                        ActivityRegisterDaoImpl.getInstance().createOrUpdate(mRegister);
                        dialog.dismiss();
                    }
                }
            }
        });

        // setCancelable controls whether the back key may close the dialog. show comes last, so
        // every listener is in place before the dialog appears.
        dialog.setCancelable(isCancelable);
        dialog.show();

        return dialog;

    }
}
