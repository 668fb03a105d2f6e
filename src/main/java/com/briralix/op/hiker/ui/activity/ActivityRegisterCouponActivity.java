/*
 * Checks a coupon code the user types for one activity and returns its details to the caller. init
 * closes the screen at once when no activity id was passed, and otherwise wires the submit button.
 * Submit rejects an empty code, hides the keyboard, shows a progress dialog and runs
 * ActivityRegisterCouponTask. Its callback branches on the server's is_valid code. Only a valid
 * code sets RESULT_OK with the coupon's amount, name and code and closes the screen; the other
 * known codes keep the user on the screen with an inline tip or a toast. finish is overridden so
 * the keyboard is hidden whenever the screen closes.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.model.ActivityRegisterCouponCollectorInfo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.ActivityRegisterCouponTask;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;

public class ActivityRegisterCouponActivity extends BaseActivity {

    /**
     * The caller must put the activity id here as a long; -1 or a missing extra makes init close
     * the screen.
     */
    public static final String KEY_REGISTER_COUPON_ACTIVITY_ID = "activity_id";

    private EditText mEditTextCoupon;
    private TextView mTextViewInvalidTip;
    private TextView mTextViewSubmit;

    private long mActivityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_coupon);
        setTitle("使用优惠劵");

        init();
    }

    protected void init() {
        // Both a missing intent and the -1 default end in finish; the return stops the views and
        // the listener from being set up on a closing screen.
        if (getIntent() == null || getIntent().getLongExtra(KEY_REGISTER_COUPON_ACTIVITY_ID, -1) == -1) {
            finish();
            return;
        }
        // Read again only after the check above, so mActivityId is never -1 past this point.
        mActivityId = getIntent().getLongExtra(KEY_REGISTER_COUPON_ACTIVITY_ID, -1);
        mEditTextCoupon = (EditText) findViewById(R.id.activity_register_coupon_edittext);
        mTextViewInvalidTip = (TextView) findViewById(R.id.activity_register_coupon_textview_invalid_tip);
        mTextViewSubmit = (TextView) findViewById(R.id.activity_register_coupon_button_submit);
        mTextViewSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declared final so the inner callback can put the typed code into the result
                // intent.
                final String coupon = mEditTextCoupon.getText().toString();
                if (StrUtils.isEmpty(coupon)) {
                    ToastUtil.showShortToast("请输入优惠劵");
                    return;
                }
                // The keyboard is hidden before the progress dialog covers the screen.
                ViewUtil.hideKeyBoard(ActivityRegisterCouponActivity.this);
                startProgressDialog("", false);
                ActivityRegisterCouponTask registerTask = new ActivityRegisterCouponTask(
                        mActivityId, coupon, new IFeedback() {

                            @SuppressWarnings("unchecked")
                            @Override
                            public boolean onFeedback(String key, boolean isSuccess, Object result) {
                                // Dismissed before any branch, so the dialog goes away on success,
                                // on each invalid code and on a network failure.
                                dismissProgressDialog();
                                
                                // This callback does not check the key, so any feedback from this
                                // task is treated as a coupon response.
                                NetResult<ActivityRegisterCouponCollectorInfo> response = (NetResult<ActivityRegisterCouponCollectorInfo>) result;
                                if (response.isSuccess()) {
                                    ActivityRegisterCouponCollectorInfo info = response.getObject();
                                    // Only 1 produces a result and closes the screen; a code
                                    // outside 0–5 matches no branch and gives the user no message.
                                    if (info.getIs_valid() == 1) {
                                        //验证成功
                                        UMengUtil.sendActivityOrderCouponSuccess(ActivityRegisterCouponActivity.this);
                                        Intent intent = new Intent();
                                        // The amount and name come from the server response, while
                                        // the code is the text the user typed; the caller reads
                                        // all three under these keys.
                                        intent.putExtra("com.briralix.op.hiker.activity.reigster.coupon.price", info.getMoney());
                                        intent.putExtra("com.briralix.op.hiker.activity.reigster.coupon.name", info.getName());
                                        intent.putExtra("com.briralix.op.hiker.activity.reigster.coupon.code", coupon);
                                        // The result is set before finish so the caller's
                                        // onActivityResult receives it.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else if (info.getIs_valid() == 0) {
                                        //验证失败
                                        mTextViewInvalidTip.setVisibility(View.VISIBLE);
                                    } else if (info.getIs_valid() == 2) {
                                        //不适用于该活动
                                        ToastUtil.showShortToast("该优惠券不适用于该活动");
                                    } else if (info.getIs_valid() == 3) {
                                        //已过期
                                        ToastUtil.showShortToast("该优惠券已过期");
                                    } else if (info.getIs_valid() == 4) {
                                        //已失效
                                        ToastUtil.showShortToast("该优惠券已失效");
                                    } else if (info.getIs_valid() == 5) {
                                        //已停用
                                        ToastUtil.showShortToast("该优惠券已停用");
                                    }
                                } else {
                                    // Any unsuccessful response is reported as a network error,
                                    // whatever the cause.
                                    ToastUtil.showShortToast(R.string.toast_network_error);
                                }
                                return false;
                            }
                        });
                // The task gets its inputs through its constructor, so no execution parameters are
                // passed.
                AsyncTaskExecutor.executeConcurrently(registerTask, new String[] {});
            }
        });
    }

    /**
     * There is nothing to reload on this screen, so the method is empty.
     */
    @Override
    public void refreshData() {

    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers every close path: the early exit in init, a successful
        // coupon and the back button.
        super.finish();
        ViewUtil.hideKeyBoard(this);
    }

}
