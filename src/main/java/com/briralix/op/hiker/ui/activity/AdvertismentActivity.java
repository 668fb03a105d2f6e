package com.briralix.op.hiker.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.cordava.arg.AdvertisementLoadedArgs;
import com.briralix.op.hiker.cordava.arg.AdvertisementShareArgs;
import com.briralix.op.hiker.database.MessageDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Advertisement;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetAdvertisementDetailTask;
import com.briralix.op.hiker.ui.BaseCordovaActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.widget.ShareDialog;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.umeng.model.SnsInfo;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;

import org.apache.cordova.CordovaWebView;

/**
 * Shows an advertisement's web page. It is opened with the page URL, or with only the
 * advertisement's id, in which case the URL is fetched first. The page tells through
 * AdvertisementDetailInfoPlugin its title, whether it may be shared and where Back leads, and it
 * can open the share dialog with its own share texts.
 */
public class AdvertismentActivity extends BaseCordovaActivity {

    public static final String ADVERTISMENT_TITLE = "AdvertismentTitle";

    public static final String ADVERTISMENT_URL = "AdvertismentUrl";

    public static final String ADVERTISMENT_PICTURE = "AdvertismentPicture";

    public static final String ADVERTISMENT_ID = "AdvertismentID";

    public static final String IS_FROM_NOTIFY = "com.briralix.ihiking.advertisement.is.from.notify";

    public static final String NOTIFY_ID = "com.briralix.ihiking.advertisement.notify.id";

    private static final int MENU_SHARE = 1;

    private CordovaWebView mWebView;

    private String mTitle;

    private String mUrl;

    private String mPicture;

    private boolean mIsFromNotify;

    /** Set by the page: 1 shows the share button. */
    private boolean mCanShare = false;

    private String mBackUrl;

    /** The share texts last given by the page, or null to share the title and link. */
    private AdvertisementShareArgs mShareArgs;

    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisment_web_layout);

        mTitle = getIntent().getStringExtra(ADVERTISMENT_TITLE);
        mUrl = getIntent().getStringExtra(ADVERTISMENT_URL);
        mPicture = getIntent().getStringExtra(ADVERTISMENT_PICTURE);
        mIsFromNotify = getIntent().getBooleanExtra(IS_FROM_NOTIFY, false);
        if (mIsFromNotify) {
            // Marks the notification message that opened this screen as read.
            MessageDaoImpl.getInstance().updateReadStatusById(getIntent().getLongExtra(NOTIFY_ID, 0));
        }
        setTitle(mTitle == null ? "" : mTitle);
        initView();
        refreshData();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void initView() {
        super.initView();
        mWebView = (CordovaWebView) findViewById(R.id.advertisment_webview);
        super.init(mWebView);
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        if (!StrUtils.isEmpty(mUrl)) {
            loadUrlWithToken(mUrl);
            return;
        }
        long id = getIntent().getLongExtra(ADVERTISMENT_ID, 0);
        if (id <= 0) {
            ToastUtil.showShortToast(R.string.common_loading_error);
            finish();
            return;
        }
        startProgressDialog("", false, true);
        GetAdvertisementDetailTask task = new GetAdvertisementDetailTask(mDetailFeedback, id);
        AsyncTaskExecutor.executeConcurrently(task, new String[0]);
    }

    private IFeedback mDetailFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object obj) {
            dismissProgressDialog();
            @SuppressWarnings("unchecked")
            NetResult<Advertisement> result = (NetResult<Advertisement>) obj;
            if (result != null && result.isSuccess() && result.getObject() != null
                    && !StrUtils.isEmpty(result.getObject().getUrl())) {
                Advertisement ad = result.getObject();
                mUrl = ad.getUrl();
                if (StrUtils.isEmpty(mTitle)) {
                    mTitle = ad.getTitle();
                    setTitle(mTitle == null ? "" : mTitle);
                }
                if (StrUtils.isEmpty(mPicture)) {
                    mPicture = StrUtils.isEmpty(ad.getSharePic()) ? ad.getPictureUrl() : ad.getSharePic();
                }
                loadUrlWithToken(mUrl);
            } else {
                showReloadDialog();
            }
            return false;
        }
    };

    /**
     * Called by the page once it has loaded. Plugins call from Cordova's thread, so the change
     * is made on the UI thread.
     */
    public void onAdvertisementLoaded(final AdvertisementLoadedArgs args) {
        if (args == null) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!StrUtils.isEmpty(args.getTitle())) {
                    mTitle = args.getTitle();
                    setTitle(mTitle);
                }
                mBackUrl = args.getBack_url();
                mCanShare = args.getIs_share() == 1;
                supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * Called by the page with its share texts: they are kept for the share button and the share
     * dialog opens.
     */
    public void showShareDialog(final AdvertisementShareArgs args) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (args != null) {
                    mShareArgs = args;
                }
                showShareDialog();
            }
        });
    }

    private void showShareDialog() {
        ShareDialog dialog = new ShareDialog(this, R.style.se_share_dialog);
        dialog.show(this, new ShareDialog.OnFinishListener() {

            @Override
            public void onFinishClicked(String platForm) {
                share(platForm);
            }
        });
    }

    /**
     * The page's texts for Weibo or WeChat win; the page's general texts stand in for missing
     * ones, and the screen's title, link and picture stand in when the page gave none.
     */
    private void share(String platForm) {
        AdvertisementShareArgs args = mShareArgs == null ? new AdvertisementShareArgs() : mShareArgs;
        String link = pick(args.getShare_url(), mUrl);
        String title = pick(args.getShare_title(), mTitle);
        String desc = pick(args.getShare_desc(), mTitle);
        String cover = pick(args.getShare_cover(), mPicture);
        if (StrUtils.isEmpty(link)) {
            ToastUtil.showShortToast(R.string.share_exception);
            return;
        }

        SnsInfo snsInfo = new SnsInfo();
        snsInfo.mLink = link;
        int platform;
        if ("weibo".equals(platForm)) {
            platform = UMengSocialUtil.PLATFORM_SINA;
            snsInfo.mTitle = "";
            snsInfo.mContent = pick(args.getShare_weibo_desc(), desc) + " " + link;
            snsInfo.mImage = pick(args.getShare_weibo_cover(), cover);
        } else if ("wechat_friend".equals(platForm) || "wechat_friend_circle".equals(platForm)) {
            platform = "wechat_friend".equals(platForm) ? UMengSocialUtil.PLATFORM_WEIXIN : UMengSocialUtil.PLATFORM_WEIXIN_CIRCLE;
            snsInfo.mTitle = pick(args.getShare_weixin_title(), title);
            snsInfo.mContent = pick(args.getShare_weixin_desc(), desc);
            snsInfo.mImage = pick(args.getShare_weixin_cover(), cover);
        } else if ("qzone".equals(platForm) || "qq".equals(platForm)) {
            platform = "qzone".equals(platForm) ? UMengSocialUtil.PLATFORM_QZONE : UMengSocialUtil.PLATFORM_QQ;
            snsInfo.mTitle = title;
            snsInfo.mContent = desc;
            snsInfo.mImage = cover;
        } else {
            return;
        }
        ShareDialog.shareContent(this, platform, snsInfo, mUMengShareListener);
    }

    private static String pick(String value, String fallback) {
        return StrUtils.isEmpty(value) ? fallback : value;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mCanShare) {
            menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.ui_screens_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SHARE) {
            showShareDialog();
            return true;
        }
        if (item.getItemId() == android.R.id.home && goBackInPage()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!goBackInPage()) {
            super.onBackPressed();
        }
    }

    /**
     * Back first leads to the page the advertisement named, once, then through the pages
     * visited; false when there is nowhere left to go.
     */
    private boolean goBackInPage() {
        if (!StrUtils.isEmpty(mBackUrl)) {
            String backUrl = mBackUrl;
            mBackUrl = null;
            loadUrlWithToken(backUrl);
            return true;
        }
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        int seconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
        UMengUtil.sendAdViewEvent(this, mTitle == null ? "" : mTitle, seconds);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // A screen opened from a notification or the splash has nothing under it, so closing it
        // brings up the dashboard.
        if (mIsFromNotify) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
