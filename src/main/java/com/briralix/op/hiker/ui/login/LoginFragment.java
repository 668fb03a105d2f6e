package com.briralix.op.hiker.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.umeng.UMengSocialUtil;

/**
 * The dashboard's profile tab for a guest: the same Sina, QQ and WeChat buttons as LoginActivity.
 * After the server login the host hears onLogin and swaps in the profile.
 */
public class LoginFragment extends BaseFragment {

    /**
     * The host of this fragment; it is told when a login has succeeded.
     */
    public interface OnFragmentLoginSuccessListener {
        public void onLogin();
    }

    private OnFragmentLoginSuccessListener mListener;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentLoginSuccessListener) {
            mListener = (OnFragmentLoginSuccessListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login, container, false);

        LoginItemOnClickListener listener = new LoginItemOnClickListener(this, mLoginFeedBack);
        view.findViewById(R.id.qq_login).setOnClickListener(listener);
        view.findViewById(R.id.sina_login).setOnClickListener(listener);
        view.findViewById(R.id.weixin_login).setOnClickListener(listener);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Completes a platform sign-in that was answered through an activity result.
        UMengSocialUtil.onActivityResult(requestCode, resultCode, data);
    }

    private LoginFeedBack mLoginFeedBack = new LoginFeedBack() {

        @Override
        public void feedBack() {
            dismissProgressDialog();
            if (mListener != null) {
                mListener.onLogin();
            }
        }
    };
}
