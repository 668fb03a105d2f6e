/*
 * Builds the settings screen: after the layout is inflated, initView looks up every row in the
 * activity's view tree and routes their clicks through one shared listener that switches on the
 * view id. The rows open contacts, about and app-recommendation screens, clear the image cache,
 * send feedback, check for a new version, or log out. The image cache size is kept in
 * HiKingApp.imageSize, recomputed by setCacheSize on every resume and hidden-state change, and
 * reset to zero when the cache is cleared. Logout depends on HiKingApp's role: onResume hides the
 * logout row for the TRAVLER role, and logging out sets that role.
 */
package com.briralix.op.hiker.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.DBCache;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ContactPeopleActivity;
import com.briralix.op.hiker.ui.setting.AboutActivity;
import com.briralix.op.hiker.ui.setting.RecommendActivity;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.socialize.bean.SocializeEntity;

import java.io.File;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;

public class SettingFragment extends BaseFragment {

    /**
     * Flags for changeDialog: FLAG_ONE gives the suggestions title and is the only flag whose
     * confirm button sends anything; FLAG_TWO gives the user-name title.
     */
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 0;
    @SuppressWarnings("unused")
    private float density;
    private LinearLayout mLayoutContacts;
    private RelativeLayout mPersonalContact;
    private CheckBox mWifiCheckbox;
    private RelativeLayout mClearCacheLayout;
    private TextView mImageCacheSize;
    private LinearLayout mNewVisionCheckLayout;
    private TextView mNewVersion;
    private RelativeLayout mSuggestionLayout;
    private ImageView mImageViewSuggestionTip;
    private RelativeLayout mAboutLayout;
    private RelativeLayout mLogoutLayout;
    private ImageView mLogoutLineImageView;
    private ImageView mRecommendLineImageView;
    private RelativeLayout mRecommendSetting;
    private TextView mTextViewClearCacheTitle;
    private TextView mTextViewAboutTitle;

    /**
     * Shared by every clickable row registered in initView; a click on any other view id falls
     * through to the empty default case.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.personal_setting_contact:
                    Intent mintent = new Intent(getActivity(), ContactPeopleActivity.class);
                    mintent.putExtra("personal_setting_contact_see", true);
                    startActivity(mintent);
                    break;
                case R.id.clear_cache:
                    // Asks for confirmation before clearing, with a cancel button that only
                    // dismisses and a confirm button that does the work.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Tubu_Dialog_Alert_Light);
                    builder.setTitle("提示");
                    TextView textView = new TextView(getActivity());
                    textView.setText("是否清除缓存");
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTextColor(getResources().getColor(com.briralix.op.hiker.R.color.trail_log_count_text_color));
                    textView.setPadding(40,
                            ViewUtil.getPixels(15, getActivity()), 15,
                            ViewUtil.getPixels(15, getActivity()));
                    builder.setView(textView);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The progress dialog opened here stays up until the UI-thread
                            // runnable below dismisses it, after both caches are cleared.
                            startProgressDialog("", false, false);
                            // Clearing the disc cache deletes files, so it runs off the main
                            // thread; the label, dialog and toast are then updated through
                            // runOnUiThread, because views may only be touched on the main thread.
                            Thread thread = new Thread() {

                                @Override
                                public void run() {
                                    ImageLoader.getInstance().clearMemoryCache();
                                    ImageLoader.getInstance().clearDiscCache();
                                    // Keeps the shared size in step with the emptied cache, so the
                                    // label matches until setCacheSize recounts the files.
                                    HiKingApp.imageSize = 0;
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            mImageCacheSize.setText("0 KB");
                                            dismissProgressDialog();
                                            ToastUtil.showShortToast(R.string.clean_cache);
                                        }
                                    });
                                }
                            };
                            thread.start();
                        }
                    });
                    builder.create();
                    builder.show();
                    break;
                case R.id.suggestion:
                    // Opens the feedback screen and also shows the suggestion input dialog on top;
                    // the unread-feedback marker is hidden right away, without waiting for the
                    // dialog's result.
                    UMengUtil.clearFeedback(getActivity());
                    UMengUtil.JumpToFeedback(getActivity());
                    changeDialog(FLAG_ONE);
                    mImageViewSuggestionTip.setVisibility(View.GONE);
                    break;
                case R.id.about:
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    break;
                case R.id.new_vision_check:
                    // The version check only starts when a network is available; otherwise the
                    // user gets a network-error toast.
                    if (HiKingApp.isNetWorkAvailable()) {
                        UMengUtil.settingCheckVision(getActivity(), 0);
                    } else {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    }
                    break;
                case R.id.app_recommend_setting:
                    Intent intent = new Intent(getActivity(), RecommendActivity.class);
                    startActivity(intent);
                    break;
                case R.id.logout:
                    showLogoutActivity();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; the views are looked up later, in onActivityCreated, once they are
        // part of the activity's hierarchy.
        return inflater.inflate(R.layout.personal_setting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, because initData writes into mNewVersion, which
        // initView looks up.
        setTitle(R.string.menu_setting);
        initView();
        initData();
    }

    @Override
    protected void refreshData() {

    }

    /**
     * Every lookup goes through getActivity().findViewById, so it only works once this fragment's
     * view is attached to the activity, which is why it is called from onActivityCreated.
     */
    private void initView() {
        mLayoutContacts = (LinearLayout) getActivity().findViewById(R.id.setting_layout_contacts);
        mClearCacheLayout = (RelativeLayout) getActivity().findViewById(R.id.clear_cache);
        mClearCacheLayout.setOnClickListener(mOnClickListener);
        mImageCacheSize = (TextView) getActivity().findViewById(R.id.setting_image_cache_size);
        mRecommendSetting = (RelativeLayout) getActivity().findViewById(R.id.app_recommend_setting);
        mRecommendSetting.setOnClickListener(mOnClickListener);

        mNewVisionCheckLayout = (LinearLayout) getActivity().findViewById(R.id.new_vision_check);
        mNewVisionCheckLayout.setOnClickListener(mOnClickListener);
        mNewVersion = (TextView) getActivity().findViewById(R.id.umeng_new_version);

        mSuggestionLayout = (RelativeLayout) getActivity().findViewById(R.id.suggestion);
        mSuggestionLayout.setOnClickListener(mOnClickListener);

        mAboutLayout = (RelativeLayout) getActivity().findViewById(R.id.about);
        mAboutLayout.setOnClickListener(mOnClickListener);

        mLogoutLayout = (RelativeLayout) getActivity().findViewById(R.id.logout);
        mLogoutLayout.setOnClickListener(mOnClickListener);
        mLogoutLineImageView = (ImageView) getActivity().findViewById(R.id.logout_line);
        mTextViewClearCacheTitle = (TextView) getActivity().findViewById(R.id.text_view_clear_cache_title);
        mTextViewAboutTitle = (TextView) getActivity().findViewById(R.id.text_view_about_title);
        mTextViewClearCacheTitle.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
        mTextViewAboutTitle.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);

        mWifiCheckbox = (CheckBox) getActivity().findViewById(R.id.setting_wifi_switch);
        // The listener is attached before the stored value is applied, so the setChecked call
        // below may fire it; it then writes the same stored value back.
        mWifiCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HiKingApp.setUploadTravelogWifi(isChecked);
            }
        });
        if (HiKingApp.getUploadTravelogWifiOnly()) {
            mWifiCheckbox.setChecked(true);
        } else {
            mWifiCheckbox.setChecked(false);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;

        mRecommendLineImageView = (ImageView) getActivity().findViewById(R.id.recommend_line);
        mImageViewSuggestionTip = (ImageView) getActivity().findViewById(R.id.imageview_suggestion_item_tip);
        // The marker on the suggestion row is shown only when the feedback helper reports a
        // non-zero count of new replies.
        int tipCount = UMengUtil.getNewFeedbackCount(getActivity());
        if (tipCount != 0) {
            mImageViewSuggestionTip.setVisibility(View.VISIBLE);
        } else {
            mImageViewSuggestionTip.setVisibility(View.GONE);
        }

        TextView versionTextView = (TextView) getActivity().findViewById(R.id.setting_about_version);
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packInfo;
        // If the package lookup fails, the about-version label keeps its layout text, because the
        // exception is swallowed.
        try {
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            String version = packInfo.versionName;
            versionTextView.setText(String.format(getResources().getString(R.string.setting_about_version), version));
        } catch (PackageManager.NameNotFoundException e) {
        }

        mPersonalContact = (RelativeLayout) getActivity().findViewById(R.id.personal_setting_contact);
        mPersonalContact.setOnClickListener(mOnClickListener);

        // Visitors in the TRAVLER role do not see the contacts section.
        if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
            mLayoutContacts.setVisibility(View.GONE);
        }

    }

    /**
     * Adds up the lengths of the files listed directly in the disc cache directory and shows the
     * total in MB from 1048576 bytes upward, otherwise in KB. For example, 1572864 bytes becomes
     * 1.5 before StrUtils.formatString and gets an "M" suffix, while 512000 bytes becomes 500.0
     * with a "KB" suffix.
     */
    private void setCacheSize() {
        // Reset before counting, so the total is recomputed from scratch each time rather than
        // added to the previous value.
        HiKingApp.imageSize = 0;
        for (File file : ImageLoader.getInstance().getDiscCache().getDirectory().listFiles()) {
            HiKingApp.imageSize += file.length();
        }
        if (HiKingApp.imageSize >= 1048576) {
            mImageCacheSize.setText(StrUtils.formatString(HiKingApp.imageSize / 1024 / 1024f) + "M");
        } else {
            mImageCacheSize.setText(StrUtils.formatString(HiKingApp.imageSize / 1024f) + "KB");
        }
    }

    /**
     * Shows the installed versionName through the same format string as the about label, here in
     * the version-check row; a failed lookup is only logged.
     */
    private void initData() {
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            String version = packInfo.versionName;
            mNewVersion.setText(String.format(getResources().getString(R.string.setting_about_version), version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a text-input dialog whose title depends on flag; its confirm button only acts when
     * flag is FLAG_ONE. The keyboard is opened 500 ms after the dialog is shown. Posting it on the
     * input view runs it on the main thread once the dialog is on screen.
     */
    private void changeDialog(final int flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (flag == FLAG_TWO) {
            builder.setTitle(getResources().getString(R.string.setting_user_name));
        } else {
            builder.setTitle(getResources().getString(R.string.setting_suggestions));
        }
        View centerView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_setting_suggestion, null);
        final EditText input = (EditText) centerView.findViewById(R.id.suggestion_edit_text);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        input.setTextColor(getResources().getColor(com.briralix.op.hiker.R.color.trail_log_count_text_color));
        builder.setView(centerView);
        // Keep the dialog open on button clicks so an empty suggestion can be rejected
        builder.setButtonBehavior(1);
        builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With empty text, only a toast is shown and the dialog stays open. Non-empty text
                // closes the dialog and is appended to the default feedback conversation, then
                // synced. The thank-you toast appears once the user's reply is reported as sent.
                if (flag == FLAG_ONE) {
                    if (StrUtils.isEmpty(input.getText().toString())) {
                        ToastUtil.showShortToast(R.string.empty_suggetstion);
                    } else {
                        dialog.dismiss();
                        FeedbackAgent agent = new FeedbackAgent(getActivity());
                        Conversation conversation = agent.getDefaultConversation();
                        conversation.addUserReply(input.getText().toString());
                        conversation.sync(new Conversation.SyncListener() {

                            @Override
                            public void onSendUserReply(List<Reply> arg0) {
                                ToastUtil.showShortToast(R.string.setting_thanks_suggest);
                            }

                            @Override
                            public void onReceiveDevReply(List<DevReply> arg0) {

                            }
                        });
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
        input.postDelayed(new Runnable() {

            @Override
            public void run() {
                ViewUtil.showKeyBoard(getActivity());
            }
        }, 500);
    }

    /**
     * Warns before logging out; if any travelogs are still unsynced, it uses a different message
     * and the confirm button is labelled as logout.
     */
    private void showLogoutActivity() {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this.getActivity(), R.style.Tubu_Dialog_Alert_Light);

        boolean unsyncTip = false;
        List<UserTravelogVo> unsyncLogs = UserTravelogVoDaoImpl.getInstance().getLogByUnsync();
        if (unsyncLogs.size() != 0) {
            unsyncTip = true;
        }

        aBuilder.setTitle(R.string.dialog_title);
        TextView textView = new TextView(getActivity());
        if (unsyncTip) {
            textView.setText(R.string.dialog_logout_message_unsync);
        } else {
            textView.setText(R.string.dialog_logout_message);
        }
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(getResources().getColor(R.color.trail_log_count_text_color));
        textView.setPadding(30, ViewUtil.getPixels(15, getActivity()), 30, ViewUtil.getPixels(15, getActivity()));
        aBuilder.setView(textView);

        int confirmId = R.string.common_confirm;
        if (unsyncTip) {
            confirmId = R.string.common_logout;
        }
        aBuilder.setPositiveButton(confirmId, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Order matters: the access token is emptied for the profile ID read here, before
                // setProfileID runs and the role falls back to TRAVLER, which makes onResume hide
                // the logout row.
                DBCache.getCache().cleanAll();
                HiKingApp.setAccessToken(HiKingApp.getProfileID(), "");
                HiKingApp.setProfileID();
                HiKingApp.setRole(HiKingApp.Role.TRAVLER);
                if (HiKingApp.timer != null) {
                    HiKingApp.timer.cancel();
                }
                // The social-account logout is started with a listener that does nothing, so the
                // code below does not wait for it to finish.
                UMengSocialUtil.logoutSnsAccount(getActivity(), new UMengSocialUtil.UMengLogoutListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(int arg0, SocializeEntity arg1) {

                    }
                });
                // CLEAR_TOP brings back an existing dashboard and removes the activities above it;
                // this activity is then finished explicitly.
                Intent intent = new Intent(getActivity(), DashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                ToastUtil.showShortToast(R.string.toast_logout_success_message);
            }
        });

        // A null listener makes cancel just close the dialog.
        aBuilder.setNegativeButton(R.string.common_cancel, null);
        aBuilder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mImageCacheSize is null until initView has run, so the recount is skipped if this
        // callback comes first.
        if (mImageCacheSize != null) {
            setCacheSize();
        }

        // Rechecked on every resume, so the logout row and its divider follow role changes made
        // while the screen was in the background.
        if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
            mLogoutLayout.setVisibility(View.GONE);
            mLogoutLineImageView.setVisibility(View.GONE);
        } else {
            mLogoutLayout.setVisibility(View.VISIBLE);
            mLogoutLineImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recounts the cache whenever the fragment is shown or hidden, guarded the same way as in
     * onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mImageCacheSize != null) {
            setCacheSize();
        }
    }
}
