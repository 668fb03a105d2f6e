/*
 * Hosts a Cordova web view and adds social sharing on top of it. A CordovaHelper is created in
 * onCreate, and from then on it receives every lifecycle callback, activity result, new intent,
 * CordovaInterface call and IJSInterface call that this activity gets. A broadcast receiver is
 * registered in onCreate and unregistered in onDestroy. When the login action arrives, it strips
 * the query from the page currently shown and reloads it through loadUrlWithToken, which appends
 * the current access token, a device type and the app version. The two share entry points build an
 * SnsInfo for whichever platform key the ShareDialog reports, one from registration-success
 * arguments and one from the locally stored activity named by mActivityId, and pass it to
 * ShareDialog.shareContent with the common mUMengShareListener.
 */
package com.briralix.op.hiker.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.cordava.CordovaHelper;
import com.briralix.op.hiker.cordava.IJSInterface;
import com.briralix.op.hiker.cordava.arg.ActivityRegSuccessArgs;
import com.briralix.op.hiker.database.ActivityDaoImpl;
import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.ui.widget.ShareDialog;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.umeng.model.SnsInfo;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

/**
 * Subclasses supply the CordovaWebView through init and set mActivityId before the normal share
 * dialog is used; everything Cordova-related is routed through the single helper.
 */
public class BaseCordovaActivity extends BaseActivity implements CordovaInterface,
                IJSInterface, CordovaHelper.OnWebClientPageFinishListener {

        /**
         * Read only by showNormalActivityShareDialog, where it forms the path of the share URL and
         * is the key used to load the activity from ActivityDaoImpl; with an id that is not stored
         * locally, the WeChat, QZone and QQ branches share nothing and the Weibo branch shows
         * share_exception.
         */
        protected long mActivityId; // 分享的活动Id

        /**
         * platForm: weibo, wechat_friend, wechat_friend_circle, qq, qzone.
         */
        protected String platForm; // 分享的平台: 微信朋友圈 微信好友 微博 QQ空间 QQ

        /**
         * Action of the login broadcast; the filter in registerLoginAction matches only this
         * action, so a sender must use exactly this string for loginReceiver to run.
         */
        public static final String LOGIN_ACTION = "hiking_login_action";

        /**
         * Created in onCreate, so none of the delegating methods below may run before onCreate;
         * the receiver, loadUrl and getActivity all reach the web view and host activity through
         * it.
         */
        private CordovaHelper mCordovaHelper;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The helper has to exist before the receiver is registered on the next line,
                // because a login broadcast reads the web view through mCordovaHelper.
                mCordovaHelper = new CordovaHelper(this, this);

                // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as
                // long as this activity instance.
                registerLoginAction();
        }

        /**
         * Empty override of the BaseActivity hook; subclasses that need a refresh override it
         * themselves.
         */
        @Override
        protected void refreshData() {
        }

        /**
         * Subclasses call this with their CordovaWebView before loading any page, since loadUrl
         * and the login receiver act on the web view the helper manages.
         */
        public void init(CordovaWebView webView) {
                mCordovaHelper.init(webView);
        }

        @Override
        protected void onResume() {
                // The superclass runs first and then the helper, the same order used in onPause
                // and onDestroy, so the web view resumes after the activity itself.
                super.onResume();
                mCordovaHelper.onResume();
        }

        @Override
        protected void onPause() {
                super.onPause();
                mCordovaHelper.onPause();
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Unregistering here balances registerLoginAction; calling it twice, or when
                // registration never happened, makes Android throw IllegalArgumentException.
                unregisterReceiver(loginReceiver);
                mCordovaHelper.onDestroy();
        }

        /**
         * Reloads the page after a login so it carries the new user's token: any existing query,
         * including an earlier access_token, is dropped, and loadUrlWithToken appends fresh
         * parameters.
         */
        private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                        // Intents reach this receiver only through the filter for LOGIN_ACTION, so
                        // this case-insensitive check passes for every delivered intent.
                        boolean isLoginAction = intent.getAction().equalsIgnoreCase(LOGIN_ACTION);
                        // Every exception thrown while reading the URL or reloading is caught and
                        // dropped, so a broadcast with no page loaded, where getUrl is null and
                        // contains throws, leaves the activity running.
                        try {
                                if (isLoginAction) {
                                        // reload the url

                                        String url = mCordovaHelper.getWebView().getUrl();
                                        // Without a query the URL already ends at its path, so it
                                        // is passed through unchanged.
                                        if (!url.contains("?")) {
                                                loadUrlWithToken(url);
                                        } else {
                                                String[] splits = url.split("\\?");
                                                // split drops trailing empty strings, so a URL made
                                                // only of "?" gives an empty array; this check skips
                                                // the reload in that case.
                                                if (splits.length > 0) {
                                                        loadUrlWithToken(splits[0]);
                                                }
                                        }
                                }
                        } catch (Exception igonre) {
                                // IGNORE
                        }
                }
        };

        /**
         * Adds a runtime receiver for LOGIN_ACTION alone; onCreate calls this once per activity
         * instance.
         */
        private void registerLoginAction() {
                IntentFilter filter = new IntentFilter();
                filter.addAction(LOGIN_ACTION);
                // From API 33 (TIRAMISU) the exported flag can be passed; RECEIVER_NOT_EXPORTED
                // limits delivery to broadcasts from this app, while older releases use the
                // overload without flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                        registerReceiver(loginReceiver, filter);
                }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
                super.onActivityResult(requestCode, resultCode, intent);
                // The helper gets the result first, so a Cordova plugin that started an activity
                // through startActivityForResult below receives its answer before the social SDK
                // sees the same result.
                mCordovaHelper.onActivityResult(requestCode, resultCode, intent);

                // 为保证应用能接收授权回调，在授权的Activity中加入以下代码
                UMengSocialUtil.onActivityResult(requestCode, resultCode, intent);
        }

        @Override
        protected void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                // Passed to the helper so the web layer sees intents delivered to this
                // already-running activity.
                mCordovaHelper.onNewIntent(intent);
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
                // CordovaInterface entry used by plugins; the launched activity's result comes
                // back through onActivityResult, which hands it to the helper.
                mCordovaHelper.startActivityForResult(command, intent, requestCode);
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
                // Also forwarded, so the helper keeps its own record of which plugin is waiting
                // for a result.
                mCordovaHelper.setActivityResultCallback(plugin);
        }

        @Override
        public Activity getActivity() {
                // Returns whatever the helper reports; showNormalActivityShareDialog uses this
                // value as the context for the dialog and for shareContent.
                return mCordovaHelper.getActivity();
        }

        @Override
        public Object onMessage(String id, Object data) {
                // Cordova message bus; the return value is whatever the helper produces for this
                // id and data.
                return mCordovaHelper.onMessage(id, data);
        }

        @Override
        public ExecutorService getThreadPool() {
                // Plugins that run background work get the helper's executor.
                return mCordovaHelper.getThreadPool();
        }

        @Override
        public void handleJS(String id, String data) {
                // JavaScript bridge call with plain string data; the overload below takes already
                // parsed JSON, and both go to the helper unchanged.
                mCordovaHelper.handleJS(id, data);
        }

        @Override
        public void handleJS(String id, JSONObject jsonObj) {
                mCordovaHelper.handleJS(id, jsonObj);
        }

        /**
         * Page-load callbacks from the helper's web client are empty here; subclasses override
         * them to react to loading and progress.
         */
        @Override
        public void onPageStart(WebView view, String url) {

        }

        @Override
        public void onPageFinish(WebView view, String url) {

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        /**
         * Share the registration info.
         */
        public void shareRegInfo(final ActivityRegSuccessArgs args) {
                // An is_normal value of 1 selects the share built from the stored activity and
                // mActivityId; any other value uses the URL, texts and covers carried by args.
                if (args.getIs_normal() == 1) {
                        showNormalActivityShareDialog();
                } else {
                        // The listener gets the platform key the user picked; the chain below
                        // compares it with the strings weibo, wechat_friend, wechat_friend_circle,
                        // qzone and qq, and any other key shares nothing.
                        ShareDialog dialog = new ShareDialog(this, R.style.se_share_dialog);

                        dialog.show(this, new ShareDialog.OnFinishListener() {

                                @Override
                                public void onFinishClicked(String platForm) {
                                        // Without a share URL the pick is ignored, since every
                                        // platform needs a link.
                                        if (args != null && !StrUtils.isEmpty(args.getShare_url())) {
                                                final String webUrl;

                                                if (args.getShare_url().contains("?")) {
                                                        webUrl = args.getShare_url()
                                                                        + "&tubuop=share&tubu_ch=2";
                                                } else {
                                                        webUrl = args.getShare_url()
                                                                        + "?tubuop=share&tubu_ch=2";
                                                }

                                                // Only Weibo uses the Weibo description and cover;
                                                // the description is the post body and the title
                                                // stays empty.
                                                if (platForm.equals("weibo")) {

                                                        SnsInfo snsInfo = new SnsInfo();

                                                        snsInfo.mContent = args
                                                                        .getShare_weibo_desc();
                                                        snsInfo.mTitle = "";
                                                        snsInfo.mLink = webUrl;
                                                        snsInfo.mImage = args.getShare_weibo_cover();

                                                        ShareDialog.shareContent(
                                                                        BaseCordovaActivity.this,
                                                                        UMengSocialUtil.PLATFORM_SINA,
                                                                        snsInfo, mUMengShareListener);

                                                } else if (platForm.equals("wechat_friend")) {
                                                        // For WeChat friends the WeChat description is the
                                                        // title and the body is empty.
                                                        String title = args.getShare_weixin_desc();
                                                        String content = "";
                                                        SnsInfo snsInfo = new SnsInfo();

                                                        snsInfo.mTitle = title;
                                                        snsInfo.mContent = content;
                                                        snsInfo.mLink = webUrl;
                                                        snsInfo.mImage = args
                                                                        .getShare_weixin_cover();

                                                        ShareDialog.shareContent(
                                                                        BaseCordovaActivity.this,
                                                                        UMengSocialUtil.PLATFORM_WEIXIN,
                                                                        snsInfo, mUMengShareListener);

                                                } else if (platForm.equals("wechat_friend_circle")) {

                                                        // WeChat Moments gets the same title, body and cover
                                                        // as WeChat friends; only the platform constant
                                                        // differs.
                                                        String title = args.getShare_weixin_desc();
                                                        String content = "";
                                                        SnsInfo snsInfo = new SnsInfo();

                                                        snsInfo.mTitle = title;
                                                        snsInfo.mContent = content;
                                                        snsInfo.mLink = webUrl;
                                                        snsInfo.mImage = args
                                                                        .getShare_weixin_cover();

                                                        ShareDialog.shareContent(
                                                                        BaseCordovaActivity.this,
                                                                        UMengSocialUtil.PLATFORM_WEIXIN_CIRCLE,
                                                                        snsInfo, mUMengShareListener);

                                                } else if (platForm.equals("qzone")) {

                                                        // QZone reuses the WeChat description and cover,
                                                        // since args offers no QZone-specific fields.
                                                        String title = args.getShare_weixin_desc();
                                                        String content = "";
                                                        SnsInfo snsInfo = new SnsInfo();

                                                        snsInfo.mTitle = title;
                                                        snsInfo.mContent = content;
                                                        snsInfo.mLink = webUrl;
                                                        snsInfo.mImage = args
                                                                        .getShare_weixin_cover();

                                                        getString(R.string.share_platform_qzone);
                                                        ShareDialog.shareContent(
                                                                        BaseCordovaActivity.this,
                                                                        UMengSocialUtil.PLATFORM_QZONE,
                                                                        snsInfo, mUMengShareListener);
                                                } else if (platForm.equals("qq")) {

                                                        // QQ is built exactly like QZone and likewise uses
                                                        // the WeChat fields.
                                                        String title = args.getShare_weixin_desc();
                                                        String content = "";
                                                        SnsInfo snsInfo = new SnsInfo();

                                                        snsInfo.mTitle = title;
                                                        snsInfo.mContent = content;
                                                        snsInfo.mLink = webUrl;
                                                        snsInfo.mImage = args
                                                                        .getShare_weixin_cover();

                                                        getString(R.string.share_platform_qq);
                                                        ShareDialog.shareContent(
                                                                        BaseCordovaActivity.this,
                                                                        UMengSocialUtil.PLATFORM_QQ,
                                                                        snsInfo, mUMengShareListener);

                                                }
                                        }
                                }
                        });
                }
        }

        // 定义监听
        protected UMengSocialUtil.UMengShareListener mUMengShareListener = new UMengSocialUtil.UMengShareListener() {
                // Start of a share is not reported to the user.
                @Override
                public void onStart() {
                }

                // A status of 200 counts as success and shows a toast; any other status finishes
                // silently. Each share call in this class passes this listener.
                @Override
                public void onComplete(SHARE_MEDIA shareMedia, int status, SocializeEntity entity) {
                        if (status == 200) {
                                ToastUtil.showShortToast("分享成功");
                        }
                }
        };

        public void loadUrlWithToken(String url) {
                if (!StrUtils.isEmpty(url)) {
                        String accessToken = "";
                        // A profile ID of -1 leaves the token empty, so the URL still carries
                        // access_token with no value.
                        if (HiKingApp.getProfileID().longValue() != -1L) {
                                accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
                        }

                        // Parameters are appended and never replaced, so a URL that already has an
                        // access_token gains a second one; the login receiver strips the query
                        // first for this reason.
                        if (url.contains("?")) {
                                url += "&";
                        } else {
                                url += "?";
                        }
                        url += "access_token=" + accessToken + "&device_type=2&app_version="
                                        + HiKingApp.getPackageInfo().versionName;
                        loadUrl(url);
                }
        }

        /**
         * Loads the URL as given, with no token or app parameters; pages that need them go through
         * loadUrlWithToken.
         */
        public void loadUrl(String url) {
                mCordovaHelper.loadUrl(url);
        }

        public void showNormalActivityShareDialog() {

                // For the TRAVLER role any social account held by the SDK is logged out first;
                // both listener callbacks are empty, and the dialog below is created right after
                // the call returns, without waiting for the logout.
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                        UMengSocialUtil.logoutSnsAccount(BaseCordovaActivity.this,
                                        new UMengSocialUtil.UMengLogoutListener() {
                                                @Override
                                                public void onStart() {
                                                }

                                                @Override
                                                public void onComplete(int status,
                                                                SocializeEntity entity) {
                                                }
                                        });
                }

                ShareDialog dialog = new ShareDialog(getActivity(), R.style.se_share_dialog);
                dialog.show(this, new ShareDialog.OnFinishListener() {

                        @Override
                        public void onFinishClicked(String platForm) {

                                // Every platform shares the same link, e.g. mActivityId 42 gives
                                // REQUEST_SHARE_URL + "/activity/42?tubu_ch=2"; unlike
                                // shareRegInfo it has no tubuop parameter.
                                String webUrl = HttpRequest.REQUEST_SHARE_URL + "/activity/"
                                                + mActivityId + "?tubu_ch=2";

                                if (platForm.equals("weibo")) {

                                        // The activity is loaded from the local store inside each
                                        // platform branch, right after the pick, so the texts use
                                        // the stored data at that moment.
                                        com.briralix.op.hiker.model.Activity activity = ActivityDaoImpl.getInstance()
                                                        .getActivity(mActivityId);

                                        if (activity != null) {
                                                // The start time is formatted with the pattern held
                                                // in the share_short_date string resource.
                                                String registerTime = DateUtil.formatDateToString(
                                                                activity.getStartTime(),
                                                                getString(R.string.share_short_date));
                                                // Publisher name for the text: the club's Weibo name
                                                // if it is non-empty, otherwise the club title,
                                                // otherwise the creator's nickname, and an empty
                                                // string when the activity has neither a club nor a
                                                // creator.
                                                String title = "";
                                                if (activity.getClub() != null) {
                                                        if (!StrUtils.isEmpty(activity.getClub()
                                                                        .getWeibo())) {
                                                                title = activity.getClub()
                                                                                .getWeibo();
                                                        } else {
                                                                title = activity.getClub()
                                                                                .getTitle();
                                                        }
                                                } else if (activity.getCreatedBy() != null) {
                                                        title = activity.getCreatedBy()
                                                                        .getNickname();
                                                }

                                                // Format arguments, in order: the formatted start
                                                // date, the activity title and the publisher name.
                                                String content = String
                                                                .format(getString(R.string.share_activity_reg_success_weibo),
                                                                                registerTime,
                                                                                activity.getTitle(),
                                                                                title);
                                                SnsInfo snsInfo = new SnsInfo();

                                                // Besides being set as mLink, the link is also
                                                // appended to the Weibo text after a space, so the
                                                // body holds the URL too.
                                                snsInfo.mContent = content + " " + webUrl;
                                                snsInfo.mTitle = "";
                                                snsInfo.mLink = webUrl;
                                                snsInfo.mImage = activity.getCover();

                                                getString(R.string.share_platform_weibo);
                                                ShareDialog.shareContent(getActivity(),
                                                                UMengSocialUtil.PLATFORM_SINA,
                                                                snsInfo, mUMengShareListener);
                                        } else {
                                                // Only the Weibo branch reports a missing activity;
                                                // the other branches return without any message.
                                                ToastUtil.showShortToast(R.string.share_exception);
                                        }
                                } else if (platForm.equals("wechat_friend")) {

                                        // The WeChat friends title is formatted from the start
                                        // date and the activity title; the body stays empty.
                                        com.briralix.op.hiker.model.Activity activity = ActivityDaoImpl.getInstance()
                                                        .getActivity(mActivityId);

                                        if (activity != null) {
                                                String registerTime = DateUtil.formatDateToString(
                                                                activity.getStartTime(),
                                                                getString(R.string.share_short_date));
                                                String title = String
                                                                .format(getString(R.string.share_activity_reg_success_webchat),
                                                                                registerTime,
                                                                                activity.getTitle());
                                                String content = "";
                                                SnsInfo snsInfo = new SnsInfo();

                                                snsInfo.mTitle = title;
                                                snsInfo.mContent = content;
                                                snsInfo.mLink = webUrl;
                                                snsInfo.mImage = activity.getCover();

                                                getString(R.string.share_platform_webchat);
                                                ShareDialog.shareContent(getActivity(),
                                                                UMengSocialUtil.PLATFORM_WEIXIN,
                                                                snsInfo, mUMengShareListener);
                                        }
                                } else if (platForm.equals("wechat_friend_circle")) {

                                        // WeChat Moments uses the same title format and resources
                                        // as WeChat friends, changing only the platform constant.
                                        com.briralix.op.hiker.model.Activity activity = ActivityDaoImpl.getInstance()
                                                        .getActivity(mActivityId);

                                        if (activity != null) {
                                                String registerTime = DateUtil.formatDateToString(
                                                                activity.getStartTime(),
                                                                getString(R.string.share_short_date));
                                                String title = String
                                                                .format(getString(R.string.share_activity_reg_success_webchat),
                                                                                registerTime,
                                                                                activity.getTitle());
                                                String content = "";
                                                SnsInfo snsInfo = new SnsInfo();

                                                snsInfo.mTitle = title;
                                                snsInfo.mContent = content;
                                                snsInfo.mLink = webUrl;
                                                snsInfo.mImage = activity.getCover();

                                                getString(R.string.share_platform_webchat_friend);
                                                ShareDialog.shareContent(
                                                                getActivity(),
                                                                UMengSocialUtil.PLATFORM_WEIXIN_CIRCLE,
                                                                snsInfo, mUMengShareListener);
                                        }

                                } else if (platForm.equals("qzone")) {

                                        // QZone formats its title from the activity title and its
                                        // body from the start date, using the qzone title and
                                        // content resources.
                                        com.briralix.op.hiker.model.Activity activity = ActivityDaoImpl.getInstance()
                                                        .getActivity(mActivityId);
                                        if (activity != null) {
                                                String title = "";
                                                if (activity.getClub() != null) {
                                                        if (!StrUtils.isEmpty(activity.getClub()
                                                                        .getWeibo())) {
                                                                title = activity.getClub()
                                                                                .getWeibo();
                                                        } else {
                                                                title = activity.getClub()
                                                                                .getTitle();
                                                        }
                                                } else if (activity.getCreatedBy() != null) {
                                                        title = activity.getCreatedBy()
                                                                        .getNickname();
                                                }

                                                // The date is formatted with the same short pattern
                                                // that the Weibo and WeChat branches use.
                                                String registerTime = DateUtil.formatDateToString(
                                                                activity.getStartTime(),
                                                                getString(R.string.share_short_date));
                                                title = String
                                                                .format(getString(R.string.share_activity_reg_success_qzone_title),
                                                                                activity.getTitle());
                                                String content = String
                                                                .format(getString(R.string.share_activity_reg_success_qzone_content),
                                                                                registerTime);
                                                SnsInfo snsInfo = new SnsInfo();

                                                snsInfo.mTitle = title;
                                                snsInfo.mContent = content;
                                                snsInfo.mLink = webUrl;
                                                snsInfo.mImage = activity.getCover();

                                                getString(R.string.share_platform_qzone);
                                                ShareDialog.shareContent(getActivity(),
                                                                UMengSocialUtil.PLATFORM_QZONE,
                                                                snsInfo, mUMengShareListener);
                                        }

                                } else if (platForm.equals("qq")) {

                                        // QQ builds exactly the same title, body, link and cover
                                        // as the QZone branch; only the platform constant passed
                                        // to shareContent differs.
                                        com.briralix.op.hiker.model.Activity activity = ActivityDaoImpl.getInstance()
                                                        .getActivity(mActivityId);
                                        if (activity != null) {
                                                String title = "";
                                                if (activity.getClub() != null) {
                                                        if (!StrUtils.isEmpty(activity.getClub()
                                                                        .getWeibo())) {
                                                                title = activity.getClub()
                                                                                .getWeibo();
                                                        } else {
                                                                title = activity.getClub()
                                                                                .getTitle();
                                                        }
                                                } else if (activity.getCreatedBy() != null) {
                                                        title = activity.getCreatedBy()
                                                                        .getNickname();
                                                }

                                                String registerTime = DateUtil.formatDateToString(
                                                                activity.getStartTime(),
                                                                getString(R.string.share_short_date));
                                                title = String
                                                                .format(getString(R.string.share_activity_reg_success_qzone_title),
                                                                                activity.getTitle());
                                                String content = String
                                                                .format(getString(R.string.share_activity_reg_success_qzone_content),
                                                                                registerTime);
                                                SnsInfo snsInfo = new SnsInfo();

                                                snsInfo.mTitle = title;
                                                snsInfo.mContent = content;
                                                snsInfo.mLink = webUrl;
                                                snsInfo.mImage = activity.getCover();

                                                getString(R.string.share_platform_qq);
                                                ShareDialog.shareContent(getActivity(),
                                                                UMengSocialUtil.PLATFORM_QQ,
                                                                snsInfo, mUMengShareListener);
                                        }

                                }
                        }
                });
        }

}
