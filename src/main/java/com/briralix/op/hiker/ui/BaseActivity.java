/*
 * Base for the app's screens: onCreate applies a theme that subclasses pick in setActivityStyle,
 * registers the activity with UIHandle and with a receiver for the 401 broadcast, and onDestroy
 * undoes both, cancels mRunningTask and dismisses the progress HUD. A 401 broadcast shows a
 * non-cancelable dialog whose confirm button logs out social accounts, deletes stored Profile rows
 * and the DB cache, sets the role to TRAVLER and opens the login screen. Subclasses supply
 * refreshData, which the reload overlays call when the user retries. Shared helpers drive the
 * single progress HUD, confirm dialogs and login prompts shown only when the profile id is
 * negative.
 */
package com.briralix.op.hiker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.DBCache;
import com.briralix.op.hiker.database.DbHelper;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.ui.login.LoginActivity;
import com.briralix.op.hiker.ui.widget.ProgressHUD;
import com.briralix.op.hiker.ui.widget.ReloadView;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.umeng.socialize.bean.SocializeEntity;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

public abstract class BaseActivity extends Activity {

    /**
     * One HUD shared by all startProgressDialog overloads; it is reused while showing and nulled
     * by dismissProgressDialog, so the next call builds a fresh one.
     */
    protected ProgressHUD mDialog;
    /**
     * Subclasses may store a task here; onDestroy cancels it with cancel(false), so a running
     * doInBackground is not interrupted but onPostExecute will not run.
     */
    protected AsyncTask mRunningTask;
    /**
     * Set to true by both showLoginActivity overloads when they launch the login screen; nothing
     * here sets it back to false.
     */
    protected boolean isShouldLogin = false;
    /**
     * Subclasses change this in setActivityStyle, which onCreate calls before setTheme reads it.
     */
    protected int mDefaultStyle = R.style.Hiking;
    /**
     * Overlay attached by showReloadDialog(); null means none is attached, which keeps it from
     * being added twice.
     */
    private ReloadView reloadView;

    /**
     * Matched case-insensitively by http401Receiver.
     */
    public static final String HTTP401_ACTION = "401_action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate so the chosen theme is in effect when the window
        // and action bar are created.
        setActivityStyle();
        setTheme(mDefaultStyle);
        super.onCreate(savedInstanceState);

        // add activity to activity list
        UIHandle.getInstance().addActivity(this);
        // Registered on every create and unregistered in onDestroy, so each live activity receives
        // the 401 broadcast and each shows its own dialog.
        registerHttp401Action();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

        // The up button is handled in onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    };

    /**
     * Called before super.onCreate(Bundle) to set activity style
     */
    protected void setActivityStyle() {
    }

    /**
     * Passed to UMengUtil with the class's simple name on resume and pause; subclasses override it
     * to return true.
     */
    protected boolean isHasFragment() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtil.onResume(this, this.getClass().getSimpleName(), isHasFragment());
    };

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtil.onPause(this, this.getClass().getSimpleName(), isHasFragment());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(http401Receiver);
        UIHandle.getInstance().removeActivity(this);
        // The isCancelled check skips tasks already cancelled; with cancel(false) onCancelled runs
        // instead of onPostExecute.
        if (null != mRunningTask && !mRunningTask.isCancelled()) {
            mRunningTask.cancel(false);
            mRunningTask = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    };

    protected void initView() {
    }

    protected abstract void refreshData();

    private BroadcastReceiver http401Receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only HTTP401_ACTION passes the registered filter, so this check repeats it
            // case-insensitively.
            if (intent.getAction().equalsIgnoreCase(HTTP401_ACTION)) {
                AlertDialog.Builder aBuilder = new AlertDialog.Builder(BaseActivity.this);
                aBuilder.setTitle(R.string.dialog_title);
                aBuilder.setMessage(R.string.dialog_autherror_message);
                // Back presses cannot dismiss the dialog, so the user must confirm and go through
                // the logout steps.
                aBuilder.setCancelable(false);
                aBuilder.setPositiveButton(R.string.common_confirm,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both listener callbacks are empty, so the steps below run
                                // without waiting for the social logout to finish.
                                UMengSocialUtil.logoutSnsAccount(
                                        BaseActivity.this, new UMengSocialUtil.UMengLogoutListener() {

                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onComplete(int arg0, SocializeEntity arg1) {
                                            }
                                        });
                                // Every stored Profile is deleted and the cache emptied before the
                                // login screen opens.
                                new DbHelper<Profile>().removeAll(Profile.class);
                                DBCache.getCache().cleanAll();

                                HiKingApp.setProfileID();
                                HiKingApp.setRole(HiKingApp.Role.TRAVLER);

                                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the
                                // task has the activities above it finished; otherwise a new one
                                // starts on top.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                aBuilder.show();
                // send home action
                Intent intentLogout = new Intent();
                // Sent through the application context as soon as the dialog is shown, not after
                // confirmation, with the extra set to 4.
                intentLogout.setAction("com.briralix.op.hiker.broadcaster.home.action");
                intentLogout.putExtra("com.briralix.op.hiker.broadcaster.home.action.key", 4);
                HiKingApp.getContext().sendBroadcast(intentLogout);
            }
        }
    };

    private void registerHttp401Action() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(HTTP401_ACTION);
        registerReceiver(http401Receiver, filter);
    }

    public void showLoginActivity() {
        // A negative profile id means no one is logged in; with any other id the call does
        // nothing.
        if (HiKingApp.getProfileID() < 0) {
            isShouldLogin = true;
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("BACK_TO_LAST_PAGE", true);
            startActivity(intent);
            overridePendingTransition(R.anim.foot_in, R.anim.foot_out);
        }
    }

    /**
     * Same as showLoginActivity() but started for a result, so the caller's onActivityResult
     * receives requestCode.
     */
    public void showLoginActivity(int requestCode) {
        if (HiKingApp.getProfileID() < 0) {
            isShouldLogin = true;
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("BACK_TO_LAST_PAGE", true);
            startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.foot_in, R.anim.foot_out);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; every item, home included, still goes on to the superclass
        // handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the up button's, giving the reverse of the push
        // animation set in onCreate.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void startProgressDialog(String content, boolean canceledOnTouchOutside,
            boolean cancelable) {
        // Defaults activityDestroy to true.
        startProgressDialog(content, canceledOnTouchOutside, cancelable, true);
    }

    public void startProgressDialog(String content, boolean canceledOnTouchOutside,
            boolean cancelable, boolean activityDestroy) {
        startProgressDialog(content, canceledOnTouchOutside, cancelable, activityDestroy, null);
    }

    public void startProgressDialog(String content, boolean canceledOnTouchOutside,
            boolean cancelable, boolean activityDestroy, DialogInterface.OnCancelListener onCancelListener) {
        // Skipped while finishing so no dialog is attached to a window that is going away.
        if (!isFinishing()) {
            // A showing HUD only gets its message updated, so back-to-back calls never stack
            // dialogs.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.setMessage(content);
                mDialog.show();
            } else {
                // A dismissed HUD is dropped and a new one built; through the three-flag overload
                // with false, true it is cancelable by back press but not by outside touch.
                mDialog = null;
                mDialog = ProgressHUD.show(this, content, true, cancelable, canceledOnTouchOutside,
                        activityDestroy, onCancelListener);
                mDialog.show();
            }
        }

    }

    /**
     * The boolean is ignored; the HUD is always cancelable but not on outside touch.
     */
    protected void startProgressDialog(String content, boolean fa) {
        startProgressDialog(content, false, true);
    }

    public void dismissProgressDialog() {
        // While finishing the HUD is left for onDestroy to dismiss.
        if (!isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    protected void showConfirmDialog(String title, String content, String leftText,
            String rightText, DialogInterface.OnClickListener leftListener,
            DialogInterface.OnClickListener rightListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(content);
        // The left button is the negative one and the right the positive one.
        builder.setNegativeButton(leftText, leftListener);
        builder.setPositiveButton(rightText, rightListener);
        builder.show();
    }

    public boolean isProgressDialogShowing() {
        if (mDialog != null && mDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public void showReloadDialog() {
        // Only one tracked overlay at a time; calls while one is attached do nothing.
        if (reloadView == null) {
            reloadView = new ReloadView(this);
            reloadView.setOnReloadListener(new ReloadView.OnReloadListener() {

                @Override
                public void onReload(ReloadView rv, View v) {
                    // The overlay is removed right after refreshData returns, so a refresh that
                    // fails again must call showReloadDialog to bring it back.
                    refreshData();
                    removeReloadDialog();
                }
            });
            ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .addView(reloadView);
        }
    }

    public void removeReloadDialog() {
        // Does nothing when no overlay is attached.
        if (reloadView != null) {
            ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .removeView(reloadView);
            reloadView = null;
        }
    }

    /**
     * This overlay is not tracked in reloadView; each call adds another one to viewGroup, and each
     * removes only itself on reload.
     */
    public void showReloadDialog(final ViewGroup viewGroup) {
        final ReloadView reloadView = new ReloadView(this);
        reloadView.setOnReloadListener(new ReloadView.OnReloadListener() {

            @Override
            public void onReload(ReloadView reloadView, View v) {
                refreshData();
                viewGroup.removeView(reloadView);
            }
        });
        viewGroup.addView(reloadView);
    }
}
