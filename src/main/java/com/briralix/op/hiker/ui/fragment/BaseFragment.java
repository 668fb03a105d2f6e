/*
 * Base for the app's fragments. It sends activity launches through the host, which must be a
 * BaseActivity, and reports page start and end to UMengUtil when a subclass opts in. It also runs
 * three overlays: a ProgressHUD dialog, a CustomDialogView added into the fragment's root view,
 * and a ReloadView whose tap calls refreshData. Subclasses override refreshData to fetch again and
 * call super first so the reload view is removed. onDestroy cancels mRunningTask and dismisses
 * mDialog. The title is kept in a field so getTitle still returns it when the fragment was not
 * added.
 */
package com.briralix.op.hiker.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.UIHandle;
import com.briralix.op.hiker.ui.login.LoginActivity;
import com.briralix.op.hiker.ui.widget.CustomDialogView;
import com.briralix.op.hiker.ui.widget.ProgressHUD;
import com.briralix.op.hiker.ui.widget.ReloadView;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * Set by startProgressDialog and cleared by dismissProgressDialog; a non-null dialog that is
     * not showing is replaced on the next start.
     */
    protected Dialog mDialog;
    /**
     * Subclasses assign this; onDestroy cancels it with cancel(false), so running work is not
     * interrupted but AsyncTask skips onPostExecute.
     */
    protected AsyncTask mRunningTask;
    private String title;
    private ReloadView mReloadView;
    private CustomDialogView mDialogView;
    /**
     * Set to true by showLoginActivity.
     */
    protected boolean isShouldLogin=false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void startActivity(Intent intent) {
        // When detached, getActivity is null and the launch is dropped; the cast needs the host to
        // be a BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Page tracking is off by default; a subclass returns true to report start and end events.
     */
    protected boolean isSendUmeng() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not report a start here; onHiddenChanged reports start and end
        // when visibility flips, so the events stay paired across both resume/pause and show/hide.
        if (isSendUmeng() && !isHidden()) {
            UMengUtil.onStartFragment(getClass().getSimpleName());
        }
        if (isShouldLogin) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isSendUmeng() && !isHidden()) {
            UMengUtil.onEndFragment(getClass().getSimpleName());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isSendUmeng()) {
            if (hidden) {
                UMengUtil.onEndFragment(getClass().getSimpleName());
            } else {
                UMengUtil.onStartFragment(getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRunningTask != null && !mRunningTask.isCancelled()) {
            mRunningTask.cancel(false);
            mRunningTask = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @SuppressLint("NewApi")
    public void showLoginActivity() {
        isShouldLogin=true;
        AlertDialog.Builder aBuilder;
        // The themed builder constructor exists only from API 11, hence the version check and the
        // SuppressLint.
        if (Build.VERSION.SDK_INT < 11) {
            aBuilder = new AlertDialog.Builder(getActivity());
        } else {
            aBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        }
        aBuilder.setTitle(R.string.dialog_title);
        aBuilder.setMessage(R.string.dialog_visitorerror_message);
        aBuilder.setPositiveButton(R.string.dialog_visitorerror_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity is read at click time; the host is finished after
                        // LoginActivity launches, so it leaves the back stack.
                        UIHandle.getInstance().removeAll();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
        // A null listener means the cancel button only closes the dialog.
        aBuilder.setNegativeButton(R.string.dialog_visitorerror_cancle, null);
        aBuilder.show();
    }

    /**
     * Throws ClassCastException if the host is not a BaseActivity, and NullPointerException when
     * detached.
     */
    public ActionBar getSupportActionBar() {
        return ((BaseActivity) getActivity()).getSupportActionBar();
    }

    public void setTitle(String title) {
        this.title = title;
        // The title is stored even when not added; the action bar is updated only while attached.
        if (isAdded()){
            getSupportActionBar().setTitle(title);
        }
    }

    public void setTitle(int resId) {
        // The string is resolved now so getTitle returns text, not the resource id.
        title = getResources().getString(resId);
        if (isAdded()){
            getSupportActionBar().setTitle(resId);
        }
    }

    public void showShortToast(String content) {
        ToastUtil.showShortToast(content);
    }

    public void showLongToast(String content) {
        ToastUtil.showLongToast(content);
    }

    public void sendBroadcast(Intent intent) {
        // Sent through HiKingApp's context, not the host activity.
        HiKingApp.getContext().sendBroadcast(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void startProgressDialog(String content, boolean canceledOnTouchOutside,
            boolean cancelable) {
        // An already showing dialog is kept as it is, and the new content and flags are not
        // applied to it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.show();
        } else {
            mDialog = null;
            mDialog = ProgressHUD.show(getActivity(), content, true, cancelable,
                    canceledOnTouchOutside, true, null);
            mDialog.show();
        }
    }

    protected void startProgressDialog(String content, boolean needProgress) {
        // Always shows with canceledOnTouchOutside false and cancelable true.
        startProgressDialog(content, false, true);
    }

    public void startProgressDialogCustom() {
        // Adds at most one overlay, and only when the root view is a ViewGroup; otherwise nothing
        // happens.
        if (mDialogView==null&&getView()!=null && (getView() instanceof ViewGroup) && getActivity() != null) {
            mDialogView = new CustomDialogView(getActivity());
            ((ViewGroup) getView()).addView(mDialogView);
        }
    }

    public void dismissProgressDialog() {
        // Skipped while the activity is finishing; the field then stays set, and onDestroy
        // dismisses the dialog.
        if (getActivity()!=null&&!getActivity().isFinishing() && mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (getActivity()!=null&&!getActivity().isFinishing() && mDialogView != null && getView()!=null && (getView() instanceof ViewGroup)) {
            ((ViewGroup) getView()).removeView(mDialogView);
            // Clearing the field lets the next startProgressDialogCustom add a fresh overlay.
            mDialogView = null;
        }
        
    }

    /**
     * The base version only removes the reload view; subclasses call super and then fetch again.
     */
    protected void refreshData() {
        removeReloadDialog();
    }

    public void showReloadDialog() {
        if (getActivity() != null && getView() != null) {
            // Added once; further calls while it is present do nothing. The root view must be a
            // ViewGroup for the cast.
            if (mReloadView == null) {
                mReloadView = new ReloadView(getActivity());
                mReloadView.setOnReloadListener(new ReloadView.OnReloadListener() {

                    @Override
                    public void onReload(ReloadView reloadView, View view) {
                        refreshData();
                    }
                });
                ((ViewGroup) getView()).addView(mReloadView);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onCurrentTabRefresh() {
        
    }

    private void removeReloadDialog() {
        if (mReloadView != null) {
            ((ViewGroup) getView()).removeView(mReloadView);
            mReloadView = null;
        }
    }
	
}
