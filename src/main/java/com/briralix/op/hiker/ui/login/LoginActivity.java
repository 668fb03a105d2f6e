/*
 * Presents a transparent login screen with QQ, Weibo and WeChat buttons and closes itself on every
 * outcome. onCreate first logs out any social account. When a profile id is already stored, it
 * finishes without showing the buttons. Otherwise one LoginItemOnClickListener runs the platform
 * login. It reports start, error and cancel back here, and on success calls loginFeedBack, which
 * opens the dashboard. Every exit goes through the overridden finish, so each one fades out.
 */
package com.briralix.op.hiker.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.PushTokenTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.UIHandle;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.umeng.socialize.bean.SocializeEntity;

public class LoginActivity extends BaseActivity implements OnLoginStartListener, OnLoginErrorListener {

    /**
     * Intent extra key read by LoginItemOnClickListener; when true, a successful login returns
     * RESULT_OK to the caller instead of opening the dashboard.
     */
    public static final String BACK_TO_LAST_PAGE = "BACK_TO_LAST_PAGE";

    protected static final int HANDLER_INFO_LOGIN_SC_SUCCESSFUL = 0;

    private LinearLayout mSinaLoginLayout;

    private LinearLayout mQQLoginLayout;

    private LinearLayout mWeixinLoginLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        // Any signed-in social account is logged out on each launch, so the buttons start a new
        // authorization; the listener ignores the outcome.
        UMengSocialUtil.logoutSnsAccount(this, new UMengSocialUtil.UMengLogoutListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {

            }
        });

        // A stored login closes the screen at once, without inflating the layout.
        if (!isAutoLogin()) {
            setContentView(R.layout.login);
            initView();
        } else {
            finish();
        }

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMengSocialUtil so its platform authorization callbacks can
        // complete.
        UMengSocialUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setActivityStyle() {
        mDefaultStyle = R.style.Theme_Hiking_Login_Transparent;
    }

    @Override
    protected void initView() {

        // One listener serves all three buttons and tells them apart by view id; this activity
        // receives its start, error and cancel callbacks.
        LoginItemOnClickListener loginItemOnClickListener = new LoginItemOnClickListener(LoginActivity.this, loginFeedBack);
        loginItemOnClickListener.setOnLoginStartListener(this);
        loginItemOnClickListener.setOnLoginErrorListener(this);

        mQQLoginLayout = (LinearLayout) findViewById(R.id.qq_login);
        mQQLoginLayout.setOnClickListener(loginItemOnClickListener);
        mSinaLoginLayout = (LinearLayout) findViewById(R.id.sina_login);
        mSinaLoginLayout.setOnClickListener(loginItemOnClickListener);
        mWeixinLoginLayout = (LinearLayout) findViewById(R.id.weixin_login);
        mWeixinLoginLayout.setOnClickListener(loginItemOnClickListener);
    }

    @Override
    protected void refreshData() {
    }

    private boolean isAutoLogin() {
        boolean flag = false;
        // A positive profile id counts as a saved login; a PushTokenTask is then started in the
        // background.
        if (HiKingApp.getProfileID() > 0) {
            PushTokenTask task = new PushTokenTask(null);
            AsyncTaskExecutor.executeConcurrently(task, new String[0]);
            flag = true;
        }
        return flag;
    }

    private void jumpToHomeActivity() {
        UIHandle.getInstance().removeAll();
        Intent intentLogin = new Intent(LoginActivity.this, DashboardActivity.class);
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentLogin);
        dismissProgressDialog();
        finish();
    }

    /**
     * Invoked by the click listener after a successful server login when BACK_TO_LAST_PAGE was not
     * set.
     */
    private LoginFeedBack loginFeedBack = new LoginFeedBack() {

        @Override
        public void feedBack() {
            jumpToHomeActivity();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumed closes the screen, so tapping outside the buttons
        // dismisses it.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Back, touch, error, cancel and success all end here, so each gets the same fade.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onStartLogin() {
        // Swapping to an empty layout hides the buttons while the platform authorization runs.
        setContentView(R.layout.empty_transparency_layout);
    }

    @Override
    public void onLoginError() {
        finish();
    }

    @Override
    public void onLoginCancel() {
        finish();
    }
}
