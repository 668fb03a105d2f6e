/*
 * Runs the social login behind the login buttons, for either a BaseActivity or a BaseFragment
 * host. A click notifies the start listener, records the platform and begins UMeng OAuth. The
 * OAuth callback stores the uid and token, then fetches the platform profile. On success it posts
 * a message to mHandler, which shows a progress dialog and runs SCLoginTask. mFeedback handles
 * that task's result. It saves the profile id and role, broadcasts the login, and either returns
 * to the caller or calls the LoginFeedBack. The OAuth fields are shared across these asynchronous
 * steps and are overwritten on each click.
 */
package com.briralix.op.hiker.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.briralix.analytics.util.StringUtil;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.PushTokenTask;
import com.briralix.op.hiker.task.SCLoginTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.umeng.model.UserInfo;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.wxapi.WXEntryActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class LoginItemOnClickListener implements View.OnClickListener {

    protected static final int HANDLER_INFO_LOGIN_SC_SUCCESSFUL = 0;

    /**
     * Only one of fragment and activity is set, depending on the constructor; getActivity and the
     * dialog helpers check activity first.
     */
    private BaseFragment fragment;

    private BaseActivity activity;

    private LoginFeedBack feedback;

    public static final int LOGIN_SUCCESS_CODE = 200;

    /**
     * mUserInfo, mAugToken, mAugUid and mPlatForm are filled by the click and OAuth callbacks and
     * read later when the handler builds SCLoginTask.
     */
    private UserInfo mUserInfo;

    private String mAugToken;

    private String mAugUid;

    private String mPlatForm;

    private String mGender;

    private String mProvider;
    
    private OnLoginStartListener loginStartListener;
    
    private OnLoginErrorListener loginErrorListener;
    
    /**
     * Set only by the activity constructor from BACK_TO_LAST_PAGE; a fragment host always takes
     * the feedBack path.
     */
    private boolean isBack;

    public LoginItemOnClickListener(BaseActivity activity, LoginFeedBack feedback) {
        this.activity = activity;
        this.feedback = feedback;
        isBack = activity.getIntent().getBooleanExtra(LoginActivity.BACK_TO_LAST_PAGE, false);
    }

    public LoginItemOnClickListener(BaseFragment fragment, LoginFeedBack feedback) {
        this.fragment = fragment;
        this.feedback = feedback;
    }

    public void setOnLoginStartListener(OnLoginStartListener listener) {
        this.loginStartListener = listener;
    }

    public void setOnLoginErrorListener(OnLoginErrorListener listener) {
        this.loginErrorListener = listener;
    }

    private Activity getActivity() {
        return activity == null ? (Activity) fragment.getActivity() : activity;
    }

    @Override
    public void onClick(View view) {
        // The start listener fires for every click, including view ids that no case handles.
        if (loginStartListener != null) {
            loginStartListener.onStartLogin();
        }
        
        switch (view.getId()) {

        case R.id.sina_login:
            mPlatForm = "weibo";

            UMengSocialUtil.doOauthVerify(getActivity(), UMengSocialUtil.PLATFORM_SINA,
                    mUMengOauthListener);

            break;
        case R.id.weixin_login:
            mPlatForm = "wechat_friend";

            // When WeChat is not accessible, no authorization starts; an activity host is closed
            // after the view intent, while a fragment host stays open.
            if (WXEntryActivity.isAccess()) {
                UMengSocialUtil.doOauthVerify(getActivity(), UMengSocialUtil.PLATFORM_WEIXIN,
                        mUMengOauthListener);
            } else {
                // WeChat is not available: open its download page instead
                Uri uri = Uri.parse("http://weixin.qq.com/m");

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                if (this.activity != null) {
                    this.activity.startActivity(intent);
                    this.activity.finish();
                } else if (this.fragment != null && this.fragment.getActivity() != null) {
                    fragment.getActivity().startActivity(intent);
                }
            }
            break;
        case R.id.qq_login:
            mPlatForm = "qq";

            UMengSocialUtil.doOauthVerify(getActivity(), UMengSocialUtil.PLATFORM_QQ,
                    mUMengOauthListener);

            break;
        default:
            break;
        }

    }

    /**
     * Gets the authorization and then the user information of the platform.
     */
    private UMengSocialUtil.UMengOauthListener mUMengOauthListener = new UMengSocialUtil.UMengOauthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SocializeException e, SHARE_MEDIA platform) {
            ToastUtil.showShortToast("授权失败");
            if (loginErrorListener != null) {
                loginErrorListener.onLoginError();
            }
        }

        @Override
        public void onComplete(Bundle value, SHARE_MEDIA platForm) {
            System.out.println("finish" + value);
            mAugUid = (String) value.get("uid");
            mAugToken = (String) value.get("access_token");
            // Some platforms return access_key in place of access_token; it is used only when
            // access_token is absent.
            if (value.get("access_token") == null && value.get("access_key") != null) {
                mAugToken = (String) value.get("access_key");
            }
            UMengSocialUtil.getPlatformInfo(getActivity(), platForm, new UMengSocialUtil.UMengDataListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(int status, Map<String, Object> info) {
                    System.out.println("platInfo:" + info + ":" + status);
                    // Success needs status 200, non-null info and a non-empty uid and token; for
                    // example, status 200 with an empty token still ends in the
                    // authorization-failure toast and onLoginError.
                    if (status == LOGIN_SUCCESS_CODE && info != null) {
                        if (StrUtils.isEmpty(mAugUid) || StrUtils.isEmpty(mAugToken)) {
                            ToastUtil.showShortToast("授权失败");
                            if (loginErrorListener != null) {
                                loginErrorListener.onLoginError();
                            }
                        } else {
                            mUserInfo = UserInfo.parseFormPlatFrom(info, mPlatForm);
                            System.out.println("user:" + mUserInfo.toString());
                            // The server login is handed to mHandler instead of starting here, so
                            // it begins on the thread whose looper the handler was bound to when
                            // this listener was built.
                            Message msg = mHandler.obtainMessage();
                            msg.what = HANDLER_INFO_LOGIN_SC_SUCCESSFUL;
                            msg.sendToTarget();
                        }
                    } else {
                        ToastUtil.showShortToast("获取用户信息失败");
                        if (loginErrorListener != null) {
                            loginErrorListener.onLoginError();
                        }
                    }
                }
            });
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (loginErrorListener != null) {
                loginErrorListener.onLoginCancel();
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_INFO_LOGIN_SC_SUCCESSFUL:
                // The dialog cannot be cancelled, so it stays until onFeedback dismisses it on
                // success or failure.
                startProgressDialog("正在登录", false, false);

                // Uses the uid, token and user info stored by the OAuth callbacks; mFeedback
                // receives the result.
                SCLoginTask task = new SCLoginTask(mFeedback, mAugUid, mAugToken, mUserInfo);
                AsyncTaskExecutor.executeConcurrently(task, new String[0]);

                break;
            default:
                break;

            }
        }

    };

    private Profile profile;

    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object obj) {
            // Only the result keyed FEED_BACK_SCLOGINTASK is handled, and the method returns false
            // in every case.
            if (key.equals("FEED_BACK_SCLOGINTASK")) {
                @SuppressWarnings("unchecked")
                NetResult<Profile> result = (NetResult<Profile>) obj;
                if (result.isSuccess()) {
                    profile = result.getObject();

                    // The stored id is what LoginActivity checks through getProfileID to skip the
                    // login screen on a later launch.
                    HiKingApp.setProfileID(profile.getId());
                    String token = HiKingApp.getPushToken();
                    // The push token task runs only when a push token is already known.
                    if (!StringUtil.isEmpty(token)) {
                        PushTokenTask task = new PushTokenTask(null);
                        AsyncTaskExecutor.executeConcurrently(task, new String[0]);
                    }

                    // The role follows the profile's captain flag, so any profile that is not a
                    // captain is set to USER.
                    if (profile.isCaptain()) {
                        HiKingApp.setRole(HiKingApp.Role.CAPTAIN);
                    } else {
                        HiKingApp.setRole(HiKingApp.Role.USER);
                    }

                    dismissProgressDialog();
                    Intent intentWeb = new Intent();
                    // This login broadcast goes out on every success, before the host-specific
                    // handling below.
                    intentWeb.setAction("hiking_login_action");
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(intentWeb);
                    }
                    // Back mode sends the home broadcast with key 3, returns RESULT_OK and closes
                    // the host activity instead of calling feedBack.
                    if (isBack) {
                        Intent intent = new Intent("com.briralix.op.hiker.broadcaster.home.action");
                        intent.putExtra("com.briralix.op.hiker.broadcaster.home.action.key", 3);
                        getActivity().sendBroadcast(intent);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        feedback.feedBack();
                    }
                } else {
                    dismissProgressDialog();
                    ToastUtil.showLongToast("登录失败");
                }
            }
            return false;
        }

    };

    private void startProgressDialog(String message, boolean isCancelable, boolean canceledOnTouchOutside) {
        // In fragment mode the message and flags are ignored, and the fragment's own dialog is
        // used.
        if (this.activity != null) {
            this.activity.startProgressDialog(message, isCancelable, canceledOnTouchOutside);
        } else if (this.fragment != null && this.fragment.getActivity() != null) {
            fragment.startProgressDialogCustom();
        }
    }

    private void dismissProgressDialog() {
        // Follows the same activity-first choice as startProgressDialog and does nothing when
        // neither host has an attached activity.
        if (this.activity != null) {
            this.activity.dismissProgressDialog();
        } else if (this.fragment != null && this.fragment.getActivity() != null) {
            fragment.dismissProgressDialog();
        }
    }

}
