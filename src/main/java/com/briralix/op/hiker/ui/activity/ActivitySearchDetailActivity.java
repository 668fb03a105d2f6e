/*
 * Shows the detail screen for one outdoor activity: a Cordova web view renders a bundled HTML
 * page, and native bars handle calling the organiser, favouriting, registering and sharing.
 * onCreate reads the activity id from the intent or a launch URI and starts
 * GetActivityDetailInfoTask. The result comes back through the shared mFeedback callback, which
 * pushes the JSON into the page and sets the flags and buttons. Favourite, register, judge and
 * unregister tasks report through the same callback, each under its own caller string. The options
 * menu is rebuilt from mIsVaild. onDestroy sends view analytics built from the source type and the
 * loaded model.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.MessageDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.http.collector.model.ActivityRegisterCollectorInfo;
import com.briralix.op.hiker.lib.log.SysLog;
import com.briralix.op.hiker.manager.ReadingStatisticsManager;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.ActivityRegister;
import com.briralix.op.hiker.model.Popup;
import com.briralix.op.hiker.model.PostActivityPhoto;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.ActivityRegisterJudgeTask;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.CollectedActivityTask;
import com.briralix.op.hiker.task.GetActivityCommentTask;
import com.briralix.op.hiker.task.GetActivityDetailInfoTask;
import com.briralix.op.hiker.ui.BaseCordovaActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.post.PostCommentImageActivity;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.widget.ActivityRegisterDialog;
import com.briralix.op.hiker.ui.widget.PopupWinWidget;
import com.briralix.op.hiker.ui.widget.ShareDialog;
import com.briralix.op.hiker.ui.widget.TelephoneCallDialog;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.umeng.model.SnsInfo;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class ActivitySearchDetailActivity extends BaseCordovaActivity implements View.OnClickListener {

    /**
     * Intent extra keys for the activity id and its display name; a launch URI carrying activityId
     * and activityName query parameters overrides both in onCreate.
     */
    public static final String ACTIVITYID = "activityId";
    public static final String ACTIVITYNAME = "activityName";
    public static final String ISPLAN = "is_plan";

    // 统计活动的来源，在统计的活动访问页面用到的行为入口变量 /////
    public static final int FROM_TYPE_HOME = 1;
    public static final int FROM_TYPE_SEARCH = 2;
    public static final int FROM_TYPE_AD = 3;
    public static final int FROM_TYPE_TRAIL = 4;
    public static final int FROM_TYPE_COLLECTION_MY = 5;
    public static final int FROM_TYPE_REGISTER_MY = 6;
    public static final int FROM_TYPE_COLLECTION_OTHER = 7;
    public static final int FROM_TYPE_REGISTER_OTHER = 8;
    public static final int FROM_TYPE_NOTIFICATION = 9;
    public static final int FROM_TYPE_OTHER = 10;
    /**
     * Boolean extra; when true, onDestroy also sends an ad-view analytics event with the time
     * spent on the screen.
     */
    public static final String IS_SEND_UMENG_AD_VIEW = "com.briralix.hiker.activity.detail.send_adview";
    /**
     * Int extra holding one of the FROM_TYPE values; it defaults to FROM_TYPE_OTHER, and onDestroy
     * maps any value outside 1 to 10 to the "other" label as well.
     */
    public static final String KEY_FROM_TYPE = "com.briralix.hiker.activity.detail.from.type";
    /**
     * Long extra with a message row id, read only when the source type is FROM_TYPE_NOTIFICATION
     * so that the stored message can be marked as read.
     */
    public static final String NOTIFYID = "com.briralix.hiker.activity.detail.notify_id";

    // request codes
    private static final int REQUEST_CODE_LOGIN = 1;
    private static final int REQUEST_CODE_REG = 2;

    /**
     * Model parsed alongside the JSON (result.getOtherObject); it stays null until the first
     * successful load and gates the photo viewer, registration, sharing and the view analytics.
     */
    private Activity mActivity;
    /**
     * Boxed id; it is 0 when neither the extra nor a parsable URI parameter supplies one, and that
     * 0 is still sent to the detail task.
     */
    private Long mActivityId;
    private String mActivityName;
    /**
     * Source of the visit, used for the read-status update, for returning to the dashboard in
     * finish, and for analytics labels.
     */
    private int mFromType = FROM_TYPE_OTHER;
    private boolean mIsSendUmengAdView = false;
    /**
     * Set at the end of onCreate; onDestroy subtracts it from the current time to get the
     * milliseconds spent on the screen.
     */
    private long mStartTime;
    /**
     * Becomes true after the first onPageFinish, so that the JSON is pushed to the page on the
     * first finished load only.
     */
    private boolean mPageFinishCalled = false;

    private CordovaWebView mContentWebView;
    private TextView mTextViewCollect;
    private RelativeLayout mRelativeLayoutCollect;
    private RelativeLayout mRelativeLayoutCall;
    private TextView mTextViewNoImage;
    /**
     * Bottom bar with the call, favourite and register buttons; initView hides it, and only
     * showBottomView makes it visible again.
     */
    private View mViewBottomContainer;
    private RelativeLayout mRelativeLayoutRegister;
    private TextView mTextViewRegister;
    /**
     * Custom action view for the comment menu item; it is inflated once in initView and attached
     * again on every menu rebuild.
     */
    private RelativeLayout mLayoutActionbarComment;
    private TextView mTextViewActionbarCount;

    /**
     * Kept so that onDestroy can cancel the detail request if it is still pending.
     */
    private GetActivityDetailInfoTask task;
    /**
     * Full detail response; it stays null until the first success, which decides between the
     * reload dialog and a toast on later failures and feeds the call button.
     */
    private JSONObject mJsonData;
    private boolean mIsFavorited;
    /**
     * True only after a successful detail load; it picks the full or empty menu and gates
     * favouriting and registration.
     */
    private boolean mIsVaild = false;
    /**
     * Server canreg flag, also forced false when the only period cannot be registered; when false,
     * the register button is greyed and made unclickable.
     */
    private boolean mIsCanreg = false;
    /**
     * Whether the current user is registered; the register, unregister, judge and
     * registration-result paths all update it.
     */
    private boolean mIsReg = false;
    /**
     * Set when the judge task is started after a login result, so that its answer updates the
     * button without opening the registration dialog.
     */
    private boolean mIsOnActivityResult = false;
    /**
     * When set, a successful register result is reported as an edit of the existing registration
     * instead of a new one, and the flag is cleared.
     */
    private boolean mIsRegChangeInfo = false;
    /**
     * Activity status from the server, 0 by default; changeRegisterButton and onClick read it, and
     * only 0 lets the register button start registration.
     */
    private int mActivityStatus = 0;

    /**
     * Comment total from the detail JSON; the action bar shows it as a badge.
     */
    private int mCommentCount;

    /**
     * Single callback for every task started here; it branches on the caller string and returns
     * the given valid flag unchanged.
     */
    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String caller, boolean valid, Object data) {

            // Detail load result: success fills the state and buttons, not-found replaces the page
            // with an error text, and any other outcome keeps whatever was shown before.
            if (caller.equals("FEED_BACK_GETACTIVITYDETAILINFOTASK")) {

                @SuppressWarnings("unchecked")
                NetResult<JSONObject> result = (NetResult<JSONObject>) data;
                // A null result falls through to the final else and is handled as a failure.
                if ((null != result) && result.isSuccess()) {
                    mIsVaild = true;
                    mJsonData = result.getObject();
                    // Sends the raw JSON to the page; onPageFinish sends it again on the first
                    // page load, so the page gets it whichever of the two finishes first.
                    handleJS("_app.deviceReady", mJsonData.toString());
                    try {

                        // Each value is read from data.activity; a missing key throws inside this
                        // try, so the fields read before that key keep their new values and the
                        // later ones keep their old values.
                        mIsFavorited = mJsonData.getJSONObject("data").getJSONObject("activity")
                                .getInt("is_favorite") == 1 ? true : false;
                        mIsCanreg = mJsonData.getJSONObject("data").getJSONObject("activity")
                                .getInt("canreg") == 1 ? true : false;
                        // 0可报名 1报名截止 2已结束
                        mActivityStatus = mJsonData.getJSONObject("data").getJSONObject("activity")
                                .getInt("activity_status");

                        mCommentCount = mJsonData.getJSONObject("data").getJSONObject("activity")
                                .getInt("comment_count");

                        mActivity = (Activity) result.getOtherObject();
                        // With exactly one period that refuses registration, the activity as a
                        // whole is treated as closed even if the server said canreg is 1; with
                        // zero or several periods the server flag stands.
                        if (mIsCanreg && !CollectionUtil.isCollectionEmpty(mActivity.getActivityPeriods())
                                && mActivity.getActivityPeriods().size() == 1
                                && !mActivity.getActivityPeriods().get(0).isCanReg()) {
                            mIsCanreg = false;
                        }
                    } catch (Exception e) {
                        // Parse errors are only printed, and the method goes on to update the menu
                        // and buttons with whatever was set.
                        e.printStackTrace();
                    }

                    // Triggers onCreateOptionsMenu again, now with mIsVaild true, so that the
                    // comment and share items appear.
                    ActivitySearchDetailActivity.this.supportInvalidateOptionsMenu();

                    SysLog.debug(2, ActivitySearchDetailActivity.class.getSimpleName(), mJsonData.toString());

                    // changeRegisterButton draws the button by status; otherwise the button gets a
                    // grey "cannot join" icon and stops taking clicks.
                    if (mIsCanreg) {
                        changeRegisterButton(mIsReg);
                    } else {
                        // 不可报名
                        mTextViewRegister.setTextColor(getResources().getColor(R.color.common_black_light2));
                        // Compound drawables need explicit bounds; the intrinsic minimum size is
                        // used here and in the other button helpers.
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_cannotjoin_52x52);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTextViewRegister.setCompoundDrawables(drawable, null, null, null);
                        mRelativeLayoutRegister.setClickable(false);
                    }

                    // Draws the favourite button from the server's is_favorite value.
                    changeCollectButton(mIsFavorited);
                } else if ((null != result) && result.isNotFound()) {
                    // Not found: the web view and the bottom bar are hidden and the error text
                    // takes their place, with the options menu reduced to the empty one.
                    dismissProgressDialog();
                    mIsVaild = false;
                    ActivitySearchDetailActivity.this.supportInvalidateOptionsMenu();
                    mTextViewNoImage.setVisibility(View.VISIBLE);
                    mContentWebView.setVisibility(View.GONE);
                    mTextViewNoImage.setText(R.string.common_loading_error);
                    mViewBottomContainer.setVisibility(View.GONE);
                    dismissProgressDialog();
                } else {
                    // Other failures: with no data ever loaded the user gets a reload dialog; once
                    // data exists, only a network toast is shown and the old content stays.
                    mIsVaild = false;
                    ActivitySearchDetailActivity.this.supportInvalidateOptionsMenu();
                    dismissProgressDialog();
                    if (null == mJsonData) {
                        showReloadDialog();
                    } else {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    }
                }
                if (mIsVaild) {
                    ActivitySearchDetailActivity.this.supportInvalidateOptionsMenu();
                }

            } else if (caller.equals("FEED_BACK_CollectedActivityTask")) {
                @SuppressWarnings("unchecked")
                NetResult<JSONObject> result = (NetResult<JSONObject>) data;
                // doCollectionAction flipped mIsFavorited before starting the task, so true here
                // means the add succeeded and false means the removal succeeded.
                if (result.isSuccess()) {
                    if (mIsFavorited) {
                        ToastUtil.showShortToast("添加收藏成功");
                    } else {
                        ToastUtil.showShortToast("已取消收藏");
                    }
                }
            } else if (caller.equals("FEED_BACK_RegisterActivityTask")) {
                // Register result; the progress dialog started in showRegisterDialog is closed
                // first.
                dismissProgressDialog();
                @SuppressWarnings("unchecked")
                NetResult<ActivityRegisterCollectorInfo> netResult =
                        (NetResult<ActivityRegisterCollectorInfo>) data;
                if (netResult.isSuccess()) {

                    mIsReg = true;
                    changeRegisterButton(mIsReg);
                    // An edit only shows a short toast; a new registration opens the success
                    // screen when the server returns a page URL, and otherwise shows a toast.
                    if (mIsRegChangeInfo) {
                        mIsRegChangeInfo = false;
                        ToastUtil.showShortToast("修改成功");
                    } else {
                        ActivityRegisterCollectorInfo registerCollectorInfo =
                                netResult.getObject();
                        if (registerCollectorInfo != null
                                && !StrUtils.isEmpty(registerCollectorInfo.getPage_url())) {
                            Intent intent = new Intent(ActivitySearchDetailActivity.this, ActivityRegSuccessActivity.class);
                            // The extra key is a literal, so the receiving screen must read
                            // exactly this string.
                            intent.putExtra("com.augmentu,.op.hiker.activity.reg.success.result",
                                    registerCollectorInfo);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShortToast("报名成功");
                        }
                    }
                }
            } else if (caller.equals("FEED_BACK_UnRegisterActivityTask")) {
                // Unregister result: on success the registered flag is cleared and the button
                // redrawn; on failure a network toast is shown.
                dismissProgressDialog();
                @SuppressWarnings("unchecked")
                NetResult<String> netResult = (NetResult<String>) data;
                if (netResult.isSuccess()) {
                    mIsReg = false;
                    changeRegisterButton(mIsReg);
                    ToastUtil.showShortToast("已取消报名");
                } else {
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
            } else if (caller.equals("FEED_BACK_RegisterActivityJudgeTask")) {
                @SuppressWarnings("unchecked")
                NetResult<ActivityRegister> netResult =
                        (NetResult<ActivityRegister>) data;
                // Judge result after a login: a returned registration with a non-null name means
                // the user is already registered.
                if (netResult.isSuccess()) {
                    ActivityRegister result = netResult.getObject();
                    if (result != null && result.getName() != null) {
                        mIsReg = true;
                        // Outside the login-result path the existing registration is shown in the
                        // dialog; after a login the one-shot flag is cleared instead, and no
                        // dialog opens.
                        if (!mIsOnActivityResult) {
                            showRegisterDialog(result);
                        } else {
                            mIsOnActivityResult = false;
                        }

                    } else {
                        mIsReg = false;
                    }
                } else {
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
                // Runs on both success and failure, redrawing from the current mIsReg.
                changeRegisterButton(mIsReg);
            }

            else if (caller.equals("FEED_BACK_UnRegisterActivityTask")) {
                @SuppressWarnings("unchecked")
                NetResult<String> netResult = (NetResult<String>) data;
                if (netResult.isSuccess()) {
                    mIsReg = false;
                    changeRegisterButton(mIsReg);
                    ToastUtil.showShortToast("已取消报名");
                } else {
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
            }

            else if (caller.equals("FEED_BACK_RegisterActivityJudgeTask")) {
                @SuppressWarnings("unchecked")
                NetResult<Boolean> netResult = (NetResult<Boolean>) data;
                if (netResult.isSuccess()) {
                    Boolean result = netResult.getObject();
                    if (result) {
                        mIsReg = true;
                    } else {
                        mIsReg = false;
                    }
                }
                changeRegisterButton(mIsReg);

            }
            return valid;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The content view must be set before initView looks up the views.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);

        // Falls back to 0 when the extra is absent.
        mActivityId = getIntent().getLongExtra(ACTIVITYID, 0);
        mActivityName = getIntent().getStringExtra(ACTIVITYNAME);
        mIsSendUmengAdView = getIntent().getBooleanExtra(IS_SEND_UMENG_AD_VIEW, false);
        mFromType = getIntent().getIntExtra(KEY_FROM_TYPE, FROM_TYPE_OTHER);

        // A visit from a notification marks that stored message as read, using the id from
        // NOTIFYID (0 when absent).
        if (mFromType == FROM_TYPE_NOTIFICATION) {
            long id = getIntent().getLongExtra(NOTIFYID, 0);
            MessageDaoImpl.getInstance().updateReadStatusById(id);
        }

        // A launch URI (for example a deep link) takes priority over the extras.
        Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                // Long.parseLong throws NumberFormatException for a missing (null) parameter too,
                // so an absent activityId keeps the id from the extras.
                mActivityId = Long.parseLong(uri.getQueryParameter("activityId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The name is overwritten even when the URI lacks it, so it can become null here and
            // then falls to "" below.
            mActivityName = uri.getQueryParameter("activityName");
        }

        // The name is never null after this point, which keeps the analytics calls and the share
        // String.format calls from receiving null.
        if (mActivityName != null) {
            setTitle(mActivityName);
        } else {
            mActivityName = "";
        }

        // initView must run before refreshData, because the detail callback writes to the views
        // that it looks up.
        initView();
        refreshData();

        // Records the view for reading statistics on every creation of the screen, before any data
        // arrives.
        ReadingStatisticsManager.getInstance().readActivity(mActivityId);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCast_ActivitySearchDetailActivity_receiver_regSuccess);
        // Listens for the registration-success broadcast; onDestroy unregisters it.
        registerReceiver(regSuccessReceiver, filter);

        // Timing starts after setup, so the reported duration excludes the time onCreate took.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Assumes the item is handled; only the default branch defers to the superclass result.
        boolean handledMenu = true;
        Intent intent;
        switch (item.getItemId()) {
            // Opens the comment list with this activity's id and name; the action-view click
            // listener in onCreateOptionsMenu builds the same intent.
            case R.id.activity_comment:
                // go to comment list
                intent = new Intent(this, ActivityComentActivity.class);
                intent.putExtra("com.briralix.hike.activity.id", mActivityId);
                intent.putExtra("com.briralix.hike.activity.name", mActivityName);
                startActivity(intent);
                break;

            case R.id.activity_share:
                // Opens the platform picker and logs a share event at once, whether or not the
                // share later completes.
                showShareDialog();
                UMengUtil.sendActivityShareEvent(this, mActivityName);
                break;

            default:
                // Other items, such as home or up, go to the base class.
                handledMenu = super.onOptionsItemSelected(item);
                break;
        }
        return handledMenu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        // The full menu is shown only after a valid load; until then, or after a failure, the
        // empty menu is inflated.
        if (mIsVaild) {
            menuInflater.inflate(R.menu.activity_detail_menu, menu);
            MenuItem commentItem = menu.findItem(R.id.activity_comment);
            // Replaces the item's default view with the badge layout, so clicks arrive on the
            // layout's listener and not through onOptionsItemSelected.
            commentItem.setActionView(mLayoutActionbarComment);

            // A count of 0 shows the no-comment icon with blank text.
            if (mCommentCount == 0) {
                mTextViewActionbarCount.setText("");
                mTextViewActionbarCount
                        .setBackgroundResource(R.drawable.icon_detail_title_nocomment_64x64);
            } else {
                String commentCountShow;
                // The badge has room for one character: 5 shows "5", while 12 shows "n".
                commentCountShow = mCommentCount > 9 ? "n" : String.valueOf(mCommentCount);
                mTextViewActionbarCount.setText(commentCountShow);
                mTextViewActionbarCount
                        .setBackgroundResource(R.drawable.icon_detail_title_comment_64x64);
            }
            mLayoutActionbarComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivitySearchDetailActivity.this,
                            ActivityComentActivity.class);
                    intent.putExtra("com.briralix.hike.activity.id", mActivityId);
                    intent.putExtra("com.briralix.hike.activity.name", mActivityName);
                    startActivity(intent);
                }
            });
        } else {
            // Keeps the action bar free of comment and share items while no valid data exists.
            menuInflater.inflate(R.menu.activity_empty_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initView() {
        // The layout must contain a CordovaWebView with this id; it is handed to the base class
        // before any URL is loaded.
        mContentWebView = (CordovaWebView) this.findViewById(R.id.activity_detail_content_webview);
        super.init(mContentWebView);
        // Loads the bundled HTML page for the activity route; the data itself arrives later
        // through handleJS.
        String activityDetailUrl = "file:///android_asset/ihiking-html5-pages/index.html#/activity";
        loadUrl(activityDetailUrl);
        mRelativeLayoutCall = (RelativeLayout) findViewById(R.id.activity_tab_layout_call_layout);
        mRelativeLayoutCall.setOnClickListener(this);
        mRelativeLayoutCollect = (RelativeLayout) findViewById(R.id.activity_tab_layout_collect_layout);
        mRelativeLayoutCollect.setOnClickListener(this);
        mTextViewCollect = (TextView) findViewById(R.id.activity_tab_layout_collect_textview);
        mTextViewNoImage = (TextView) findViewById(R.id.no_image);
        mViewBottomContainer = findViewById(R.id.activity_tab_layout);
        // The bottom bar starts hidden; only showBottomView shows it again.
        mViewBottomContainer.setVisibility(View.GONE);
        mRelativeLayoutRegister = (RelativeLayout) findViewById(R.id.activity_tab_layout_register_layout);
        mTextViewRegister = (TextView) findViewById(R.id.activity_tab_layout_register_textview);

        mRelativeLayoutRegister.setOnClickListener(this);

        // Inflated with no parent, because onCreateOptionsMenu attaches it to the action bar as
        // the comment item's view.
        mLayoutActionbarComment =
                (RelativeLayout) LayoutInflater.from(this).inflate(
                        R.layout.actionbar_item_comment_count, null);
        mTextViewActionbarCount =
                (TextView) mLayoutActionbarComment.findViewById(R.id.actionbar_comment_item_textview);

    }

    @Override
    public void refreshData() {
        // Shows a progress dialog while the detail request runs.
        startProgressDialog("", false, true);
        // A new task replaces the stored reference, and onDestroy cancels only the latest one.
        task = new GetActivityDetailInfoTask(mFeedback, mActivityId);
        AsyncTaskExecutor.executeConcurrently(task);
    }

    public void showBottomView() {
        mViewBottomContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The caller's feedback receives the page of comments, not mFeedback; page index and size are
     * passed through unchanged.
     */
    public void getActivityComments(IFeedback iFeedback, long activityId, int pageIndex,
            int pageSize) {
        GetActivityCommentTask task =
                new GetActivityCommentTask(iFeedback, activityId, pageIndex, pageSize);
        AsyncTaskExecutor.executeConcurrently(task);
    }

    /**
     * Opens the image viewer at the tapped picture; it does nothing until the model has loaded or
     * when the index is past the end of the pictures list.
     */
    public void onPhotoClicked(int index) {
        if (mActivity != null) {
            List<PostActivityPhoto> photosList = mActivity.getPictures();
            if (photosList != null && photosList.size() > index) {
                ArrayList<PostCommentModel> postlist = new ArrayList<PostCommentModel>();
                // Only photos that carry a post are added, so index is mapped from the full
                // pictures list to the matching position in the filtered list.
                int currentIndex = 0;
                int position = 0;
                // Trace for pictures [A with post, B without, C with post] and index 2: A raises
                // currentIndex to 1, B is skipped, and C is added at position 2 without an
                // increment, so the viewer opens C at index 1 of [A, C].
                for (PostPhoto photo : photosList) {
                    PostLiveVo postLiveVo = photo.getPost();
                    if (null != postLiveVo) {
                        if (position < index) {
                            currentIndex++;
                        }
                        // Each post's photo list is replaced by just this photo, which changes the
                        // model objects held by mActivity.
                        List<PostPhoto> currentPhotoList = new ArrayList<PostPhoto>();
                        currentPhotoList.add(photo);
                        postLiveVo.setPhotos(currentPhotoList);
                        postlist.add(postLiveVo.getPhotoCommentModel());
                    }
                    position++;
                }
                // If the tapped picture has no post, currentIndex points at the next picture that
                // has one (index 1 in the trace above opens C).
                Intent intent = new Intent(getActivity(), PostCommentImageActivity.class);
                intent.putExtra("com.briralix.op.hiker.post.comment.image.current", currentIndex);
                intent.putParcelableArrayListExtra("com.briralix.op.hiker.post.comment.image.photos",
                        postlist);
                intent.putExtra("com.briralix.op.hiker.post.comment.image.html.decode", true);
                // SINGLE_TOP reuses the viewer if it is already at the top of the task instead of
                // stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    public void changeRegisterButton(boolean ifReg) {
        // 已参加状态暂不显示
        boolean mIsActivityReg = false;
        // Draws the register button from mActivityStatus: 0 shows the join label in white with the
        // join icon, 1 and 2 show greyed closed or ended labels and disable clicks, and other
        // values leave the button as it is.
        switch (mActivityStatus) {
            case 0:
                if (mIsActivityReg) {
                    mTextViewRegister.setText("已参加");
                    mTextViewRegister.setTextColor(getResources().getColor(R.color.common_blue_light));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_activity_joined);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTextViewRegister.setCompoundDrawables(drawable, null, null, null);
                } else {
                    mTextViewRegister.setText("报名");
                    mTextViewRegister.setTextColor(getResources().getColor(R.color.white));
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_activity_join);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTextViewRegister.setCompoundDrawables(drawable, null, null, null);
                }
                break;
            // Status 1 and 2 make the layout unclickable, and no branch here makes it clickable
            // again.
            case 1:
                mTextViewRegister.setText("报名截止");
                mTextViewRegister.setTextColor(getResources().getColor(R.color.common_black_light2));
                mTextViewRegister.setCompoundDrawables(null, null, null, null);
                mRelativeLayoutRegister.setClickable(false);
                break;
            case 2:
                mTextViewRegister.setText("已结束");
                mTextViewRegister.setTextColor(getResources().getColor(R.color.common_black_light2));
                mTextViewRegister.setCompoundDrawables(null, null, null, null);
                mRelativeLayoutRegister.setClickable(false);
                break;
        }
    }

    /**
     * Draws the favourite button: the active icon in light blue when favourited, the plain icon in
     * white otherwise.
     */
    private void changeCollectButton(boolean isFav) {
        if (isFav) {
            mTextViewCollect.setText("已收藏");
            Drawable drawable = getResources().getDrawable(R.drawable.btn_fav_white_active_64x64);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTextViewCollect.setCompoundDrawables(drawable, null, null, null);
            mTextViewCollect.setTextColor(getResources().getColor(R.color.common_blue_light));
        } else {
            mTextViewCollect.setText("收藏");
            Drawable drawable = getResources().getDrawable(R.drawable.btn_fav_white_64x64);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTextViewCollect.setCompoundDrawables(drawable, null, null, null);
            mTextViewCollect.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(false) lets a running request finish without interruption; dropping the reference
        // lets a later check skip it.
        if (null != task && !task.isCancelled()) {
            task.cancel(false);
            task = null;
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(regSuccessReceiver);
        // Elapsed milliseconds since the end of onCreate, truncated to int for the analytics
        // calls.
        int duration = (int) (System.currentTimeMillis() - mStartTime);
        // No analytics at all when the detail never loaded, since the activity type comes from the
        // model.
        if (mActivity != null) {
            if (mIsSendUmengAdView) {
                UMengUtil.sendAdViewEvent(getActivity(), mActivityName, duration);
            }
            String activityTypeAnalytics = getString(R.string.umengutil_activity_type_common);
            // The ad source wins over the model fields; otherwise favourable type 0 with isHot 1
            // is "hot", type 1 is "special", type 2 is "gift", and all other cases stay "common".
            if (mFromType == FROM_TYPE_AD) {
                activityTypeAnalytics = getString(R.string.umengutil_activity_type_ad);
            } else if (mActivity.getFavourableType() == 0) {
                if (mActivity.getIsHot() == 1) {
                    activityTypeAnalytics = getString(R.string.umengutil_activity_type_hot);
                }
            } else if (mActivity.getFavourableType() == 1) {
                activityTypeAnalytics = getString(R.string.umengutil_activity_type_special);
            } else if (mActivity.getFavourableType() == 2) {
                activityTypeAnalytics = getString(R.string.umengutil_activity_type_gift);
            }

            // Starts as "other", so a source value missing from the switch below still gets a
            // label.
            String fromTypeAnalytics = getString(R.string.umengutil_activity_from_other);
            switch (mFromType) {
                case FROM_TYPE_HOME:
                    fromTypeAnalytics = getString(R.string.umengutil_activity_from_home);
                    break;
                case FROM_TYPE_SEARCH:
                    fromTypeAnalytics = getString(R.string.umengutil_activity_from_search);
                    break;
                case FROM_TYPE_AD:
                    fromTypeAnalytics = getString(R.string.umengutil_activity_from_ad);
                    break;
                case FROM_TYPE_TRAIL:
                    fromTypeAnalytics = getString(R.string.umengutil_activity_from_trail);
                    break;
                case FROM_TYPE_COLLECTION_MY:
                    fromTypeAnalytics = getString(R.string.umengutil_activity_from_collection_my);
                    break;
                case FROM_TYPE_REGISTER_MY:
                    fromTypeAnalytics = getString(R.string.umengutil_activity_from_reg_my);
                    break;
                case FROM_TYPE_COLLECTION_OTHER:
                    fromTypeAnalytics =
                            getString(R.string.umengutil_activity_from_collection_other);
                    break;
                case FROM_TYPE_REGISTER_OTHER:
                    fromTypeAnalytics = getString(R.string.umengutil_activity_from_reg_other);
                    break;
                case FROM_TYPE_NOTIFICATION:
                    fromTypeAnalytics = getString(R.string.umengutil_activity_from_notification);
                    break;
                case FROM_TYPE_OTHER:
                    fromTypeAnalytics = getString(R.string.umengutil_activity_from_other);
                    break;
            }

            UMengUtil.sendActivityViewEvent(this, mActivityName, fromTypeAnalytics,
                    activityTypeAnalytics, duration);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_tab_layout_call_layout:
                // Logs the apply event before checking data, so a tap is counted even when no
                // phone number is available.
                UMengUtil.sendActivityApplyEvent(this, "活动详情");
                // Without a loaded JSON there is no club to call, so a data-error toast is shown.
                if (mJsonData != null) {
                    String telephoneString = "";
                    String telephoneUserString = "";
                    try {
                        if (StrUtils.isEmpty(telephoneString)) {
                            // Number and caller title come from data.activity.club; if club or
                            // phone is missing, the exception leaves the number empty and the
                            // toast below is shown.
                            telephoneString =
                                    mJsonData.getJSONObject("data").getJSONObject("activity")
                                            .getJSONObject("club").getString("phone");
                            telephoneUserString =
                                    mJsonData.getJSONObject("data").getJSONObject("activity")
                                            .getJSONObject("club").getString("title");
                        } else {
                            telephoneUserString = "呼叫" + telephoneUserString;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (StrUtils.isEmpty(telephoneString)) {
                        ToastUtil.showShortToast(R.string.toast_invalid_phone);
                    } else {
                        // The dialog shows the number in full-width parentheses with the club
                        // title and passes the raw number and "活动详情" on.
                        TelephoneCallDialog
                                .show(this, "（" + telephoneString + "）", telephoneUserString,
                                        true, true, telephoneString,
                                        "活动详情");
                    }
                } else {
                    ToastUtil.showShortToast("数据异常");
                }
                break;

            case R.id.activity_tab_layout_collect_layout:
                doCollectionAction();
                break;
            case R.id.activity_tab_layout_register_layout:
                // Registration starts only while the status is 0; closed or ended activities
                // ignore the tap.
                if (mActivityStatus == 0) {
                    doRegisterAction();
                }
                break;
            default:
                break;
        }
    }

    private void doCollectionAction() {
        // A profile id above 0 means logged in; otherwise the login screen opens, and a successful
        // login triggers the registration check in onActivityResult.
        if (HiKingApp.getProfileID() > 0) {
            if (mIsVaild) {
                // The task gets the state before the toggle: true when currently favourited, false
                // otherwise; only the add path logs the collect event.
                if (mIsFavorited) {
                    CollectedActivityTask task =
                            new CollectedActivityTask(mFeedback, mActivityId, true);
                    task.execute();
                } else {
                    CollectedActivityTask task = new CollectedActivityTask(mFeedback, mActivityId, mIsFavorited);
                    task.execute();
                    UMengUtil.sendActivityCollectEvent(this, mActivityName);
                }
                // The flag and button flip at once, without waiting for the server; the toast in
                // mFeedback then reads the new value.
                mIsFavorited = mIsFavorited ? false : true;
                changeCollectButton(mIsFavorited);
            } else {
                ToastUtil.showShortToast(R.string.common_loading_text);
            }
        } else {
            showLoginActivity(REQUEST_CODE_LOGIN);
        }
    }

    private void doRegisterAction() {
        if (HiKingApp.getProfileID() > 0) {
            // Does nothing until the detail and its period list are loaded.
            if (mIsVaild && mActivity != null && mActivity.getActivityPeriods() != null) {
                UMengUtil.sendActivityOrderStart(this);
                // Several periods lead to a chooser screen, exactly one goes straight to the form
                // with that period id, and an empty list does nothing.
                if (mActivity.getActivityPeriods().size() > 1) {
                    Intent intent =
                            new Intent(this, ActivityRegisterChooseActivity.class);
                    intent.putExtra(
                            "com.briralix.op.hiker.activity.reigster.choose.activity.id",
                            mActivityId);
                    startActivity(intent);
                } else if (mActivity.getActivityPeriods().size() == 1) {
                    Intent intent =
                            new Intent(this, ActivityRegisterActivity.class);
                    intent.putExtra("com.briralix.op.hiker.activity.reigster.activity.id",
                            mActivityId);
                    intent.putExtra("com.briralix.op.hiker.activity.reigster.activity.sid",
                            mActivity.getActivityPeriods().get(0).getPeriodId());
                    startActivity(intent);
                }
            }
        } else {
            showLoginActivity(REQUEST_CODE_LOGIN);
        }
    }

    /**
     * Opens the web registration screen for a result; RESULT_OK under REQUEST_CODE_REG marks the
     * user as registered.
     */
    private void jumoToRegActivity() {
        Intent intent =
                new Intent(this, ActivityRegWebActivity.class);
        intent.putExtra("Intent_ActivityRegWebActivity_ActivityId", mActivityId);
        startActivityForResult(intent, REQUEST_CODE_REG);
    }

    /**
     * Builds a two-item popup above the register button: index 0 edits the registration through
     * the web form, index 1 opens a warning dialog.
     */
    private void showChangeRegisterDialog() {
        int mScreenLocation[] = new int[2];
        mRelativeLayoutRegister.getLocationOnScreen(mScreenLocation);
        int width = mRelativeLayoutRegister.getWidth();

        PopupWinWidget popupWinWidget =
                new PopupWinWidget(this, width, false,
                        R.layout.popup_win_widget_activity_item, true);

        List<Popup> listPopup = new ArrayList<Popup>();

        Popup registerPop = new Popup();
        registerPop.setText("修改报名");
        listPopup.add(registerPop);

        Popup cancelPop = new Popup();
        cancelPop.setText("取消报名");
        listPopup.add(cancelPop);

        popupWinWidget.addItems(listPopup);
        popupWinWidget.setBackground(R.drawable.bg_dropdown_black);
        popupWinWidget.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        jumoToRegActivity();
                        break;
                    case 1:
                        // TODO 提示弹框， 取消
                        TipDialog mTipDialog = new TipDialog(getString(R.string.common_dialog_warning),
                                getString(R.string.activity_cancel_join), ActivitySearchDetailActivity.this);
                        mTipDialog.setPositiveListener(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        mTipDialog.show();
                        break;
                    default:
                        break;
                }
                popupWinWidget.dismiss();
            }
        });

        // The popup is placed two item heights plus 20 px above the button's top; with a top of
        // 1800 px and a 96 px item dimension, y = 1800 - 192 - 20 = 1588.
        popupWinWidget.showAsLocation(mRelativeLayoutRegister, Gravity.TOP,
                mScreenLocation[0],
                mScreenLocation[1] - getResources().getDimensionPixelOffset(R.dimen.margin_96px)
                        * 2 - 20);
    }

    /**
     * Shows an existing registration for review; the finish callback validates the input before
     * anything is accepted.
     */
    private void showRegisterDialog(ActivityRegister register) {
        ActivityRegisterDialog mRegisterDialog = new ActivityRegisterDialog(this);
        mRegisterDialog.setRegister(register);
        mRegisterDialog.show(this, true, false,
                new ActivityRegisterDialog.onFinishListener() {

                    @Override
                    public void onCancelClicked() {
                        mIsRegChangeInfo = false;
                    }

                    @Override
                    public boolean onFinishClicked(ActivityRegisterDialog.UserInfo userInfo) {
                        // Stays false unless all checks pass, in this order: non-empty name,
                        // non-empty identity number, then phone format.
                        boolean ifReg = false;

                        String name = userInfo.getName();
                        String phoneViewPhone = userInfo.getTel();
                        boolean isMale = userInfo.isIsMale();
                        String identity = userInfo.getIdentify();

                        if (StrUtils.isEmpty(name)) {
                            ToastUtil.showShortToast("请输入姓名");
                        } else if (StrUtils.isEmpty(identity)) {
                            ToastUtil.showShortToast("请输入身份证号码");
                        } else {
                            // The phone must be exactly 11 digits starting with 1: "13800000000"
                            // passes, while "+8613800000000" or a 10-digit number fails.
                            String regexMobile = "1[0-9]{10}";
                            Pattern twoNumCodePatternMobile = Pattern.compile(regexMobile);
                            Matcher macherPhoneNumber = twoNumCodePatternMobile.matcher(phoneViewPhone);
                            if (StrUtils.isEmpty(phoneViewPhone) || !macherPhoneNumber.matches()) {
                                ToastUtil.showShortToast("请输入正确的手机号码");
                            } else {
                                // 显示进度圈
                                startProgressDialog("", false, true);
                                // Starts the progress dialog that the register feedback later
                                // closes.
                                ifReg = true;
                            }
                        }
                        // Returns true only when all three checks passed.
                        return ifReg;
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class is called first so that it gets the result before the handling below.
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login, checks whether the user is already registered; the flag set
        // next stops that check from opening the registration dialog.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            ActivityRegisterJudgeTask task = new ActivityRegisterJudgeTask(mFeedback, mActivityId);
            AsyncTaskExecutor.executeConcurrently(task);
            mIsOnActivityResult = true;
        }
        // The web registration form returned success, so the button is redrawn as registered.
        if (requestCode == REQUEST_CODE_REG && resultCode == RESULT_OK) {
            mIsReg = true;
            changeRegisterButton(mIsReg);
        }
        // Every result is also forwarded to the social SDK helper, which needs it for share and
        // login callbacks.
        UMengSocialUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // When opened from a notification, closing goes to the dashboard and clears any screens
        // above it there, instead of returning to wherever the notification was tapped.
        if (mFromType == FROM_TYPE_NOTIFICATION) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public void showShareDialog() {
        // Logout auth account
        if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
            // For the traveler role, the linked social account is logged out before sharing; both
            // listener callbacks ignore the outcome.
            UMengSocialUtil.logoutSnsAccount(this, new UMengSocialUtil.UMengLogoutListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(int status, SocializeEntity entity) {

                }
            });
        }

        // The picker reports a platform key string; each branch builds its own text and sets the
        // platform label for the success analytics.
        ShareDialog shareDialog = new ShareDialog(getActivity(), R.style.se_share_dialog);
        shareDialog.show(this, new ShareDialog.OnFinishListener() {

            @Override
            public void onFinishClicked(String platform) {
                // Share link for the activity; for id 42 it is REQUEST_SHARE_URL +
                // "/v3/activity/42?tubu_ch=2".
                String webUrl =
                        HttpRequest.REQUEST_SHARE_URL + "/v3/activity/" + String.valueOf(mActivityId)
                                + "?tubu_ch=2";
                // Only the weibo branch toasts when the model is missing; the other branches do
                // nothing in that case.
                if (platform.equals("weibo")) {
                    // share to weibo
                    Activity activity = mActivity;
                    if (null != activity) {
                        String time = DateUtil.formatDateToString(activity.getStartTime(),
                                ActivitySearchDetailActivity.this.getString(R.string.share_short_date));
                        // Organiser name order: the club's weibo name, else the club title, else
                        // the creator's nickname, else empty; the qzone and qq branches repeat
                        // this.
                        String clubName = "";
                        if (null != activity.getClub()) {
                            if (!StrUtils.isEmpty(activity.getClub().getWeibo())) {
                                clubName = activity.getClub().getWeibo();
                            } else {
                                clubName = activity.getClub().getTitle();
                            }
                        } else if (null != activity.getCreatedBy()) {
                            clubName = activity.getCreatedBy().getNickname();
                        }
                        String content = String.format(ActivitySearchDetailActivity.this
                                .getString(R.string.share_activity_weibo), time, mActivityName,
                                clubName);
                        SnsInfo snsInfo = new SnsInfo();
                        // The weibo text carries the link inline after a space, with an empty
                        // title; the link is also set separately.
                        snsInfo.mContent = content + " " + webUrl;
                        snsInfo.mTitle = "";
                        snsInfo.mLink = webUrl;
                        snsInfo.mImage = activity.getCover();
                        // Stored in the field so that mUMengShareListener can report which
                        // platform succeeded.
                        mUmengSharePlatForm = getString(R.string.share_platform_weibo);
                        ShareDialog.shareContent(ActivitySearchDetailActivity.this.getActivity(),
                                UMengSocialUtil.PLATFORM_SINA, snsInfo, mUMengShareListener);
                    } else {
                        ToastUtil.showShortToast(R.string.share_exception);
                    }
                } else if (platform.equals("wechat_friend")) {
                    // share to weixin friend
                    Activity activity = mActivity;

                    // WeChat friend: the title is the formatted date plus name, with empty
                    // content; the moments branch below differs only in its platform constant and
                    // label.
                    if (null != activity) {
                        String time = DateUtil.formatDateToString(activity.getStartTime(),
                                ActivitySearchDetailActivity.this.getString(R.string.share_short_date));
                        String title =
                                String.format(ActivitySearchDetailActivity.this
                                        .getString(R.string.share_activity_webchat), time,
                                        mActivityName);
                        String content = "";
                        SnsInfo snsInfo = new SnsInfo();
                        snsInfo.mTitle = title;
                        snsInfo.mContent = content;
                        snsInfo.mLink = webUrl;
                        snsInfo.mImage = activity.getCover();
                        mUmengSharePlatForm = getString(R.string.share_platform_webchat);
                        ShareDialog.shareContent(ActivitySearchDetailActivity.this.getActivity(),
                                UMengSocialUtil.PLATFORM_WEIXIN, snsInfo, mUMengShareListener);
                    }
                } else if (platform.equals("wechat_friend_circle")) {
                    // share to weixin friend circle
                    Activity activity = mActivity;
                    if (null != activity) {
                        String time = DateUtil.formatDateToString(activity.getStartTime(),
                                ActivitySearchDetailActivity.this.getString(R.string.share_short_date));
                        String title =
                                String.format(ActivitySearchDetailActivity.this
                                        .getString(R.string.share_activity_webchat), time,
                                        mActivityName);
                        String content = "";
                        SnsInfo snsInfo = new SnsInfo();
                        snsInfo.mTitle = title;
                        snsInfo.mContent = content;
                        snsInfo.mLink = webUrl;
                        snsInfo.mImage = activity.getCover();
                        mUmengSharePlatForm = getString(R.string.share_platform_webchat_friend);
                        ShareDialog.shareContent(ActivitySearchDetailActivity.this.getActivity(),
                                UMengSocialUtil.PLATFORM_WEIXIN_CIRCLE, snsInfo, mUMengShareListener);
                    }
                } else if (platform.equals("qzone")) {
                    // share to qq zone
                    Activity activity = mActivity;
                    // QZone and QQ build the same texts: the name goes in the title, and the date
                    // and organiser go in the content.
                    if (null != activity) {
                        String clubName = "";
                        if (null != activity.getClub()) {
                            if (!StrUtils.isEmpty(activity.getClub().getWeibo())) {
                                clubName = activity.getClub().getWeibo();
                            } else {
                                clubName = activity.getClub().getTitle();
                            }
                        } else if (null != activity.getCreatedBy()) {
                            clubName = activity.getCreatedBy().getNickname();
                        }
                        String time = DateUtil.formatDateToString(activity.getStartTime(),
                                ActivitySearchDetailActivity.this.getString(R.string.share_short_date));
                        String title =
                                String.format(
                                        ActivitySearchDetailActivity.this
                                                .getString(R.string.share_activity_qzone_title),
                                        mActivityName);
                        String content =
                                String.format(
                                        ActivitySearchDetailActivity.this
                                                .getString(R.string.share_activity_qzone_content),
                                        time, clubName);
                        SnsInfo snsInfo = new SnsInfo();
                        snsInfo.mTitle = title;
                        snsInfo.mContent = content;
                        snsInfo.mLink = webUrl;
                        snsInfo.mImage = activity.getCover();
                        mUmengSharePlatForm = getString(R.string.share_platform_qzone);
                        ShareDialog.shareContent(ActivitySearchDetailActivity.this.getActivity(),
                                UMengSocialUtil.PLATFORM_QZONE, snsInfo, mUMengShareListener);
                    }
                } else if (platform.equals("qq")) {
                    // share to qq
                    Activity activity = mActivity;
                    if (null != activity) {
                        String clubName = "";
                        if (null != activity.getClub()) {
                            if (!StrUtils.isEmpty(activity.getClub().getWeibo())) {
                                clubName = activity.getClub().getWeibo();
                            } else {
                                clubName = activity.getClub().getTitle();
                            }
                        } else if (null != activity.getCreatedBy()) {
                            clubName = activity.getCreatedBy().getNickname();
                        }
                        String time = DateUtil.formatDateToString(activity.getStartTime(),
                                ActivitySearchDetailActivity.this.getString(R.string.share_short_date));
                        String title =
                                String.format(
                                        ActivitySearchDetailActivity.this
                                                .getString(R.string.share_activity_qzone_title),
                                        mActivityName);
                        String content =
                                String.format(
                                        ActivitySearchDetailActivity.this
                                                .getString(R.string.share_activity_qzone_content),
                                        time, clubName);
                        SnsInfo snsInfo = new SnsInfo();
                        snsInfo.mTitle = title;
                        snsInfo.mContent = content;
                        snsInfo.mLink = webUrl;
                        snsInfo.mImage = activity.getCover();
                        mUmengSharePlatForm = getString(R.string.share_platform_qq);
                        ShareDialog.shareContent(ActivitySearchDetailActivity.this.getActivity(),
                                UMengSocialUtil.PLATFORM_QQ, snsInfo, mUMengShareListener);
                    }
                }
            }
        });
    }

    /**
     * Label of the platform chosen last; set just before each share and read on completion.
     */
    private String mUmengSharePlatForm = null;
    /**
     * Shared completion listener for all platforms; status 200 counts as success.
     */
    UMengSocialUtil.UMengShareListener mUMengShareListener = new UMengSocialUtil.UMengShareListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
            // A success toast and analytics event with the stored platform label; other statuses
            // produce no message.
            if (status == 200) {
                ToastUtil.showShortToast("分享成功");
                UMengUtil.sendActivityShareSuccessEvent(ActivitySearchDetailActivity.this,
                        mActivityName, mUmengSharePlatForm);
            }
        }
    };

    /**
     * 监听报名成功，更新报名按钮
     */
    private BroadcastReceiver regSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared ignoring case; on a match the button is redrawn through
            // changeRegisterButton(true).
            if (action.equalsIgnoreCase(BroadCast_ActivitySearchDetailActivity_receiver_regSuccess)) {
                changeRegisterButton(true);
            }
        }
    };
    /**
     * Action string for the registration-success broadcast; both the filter in onCreate and the
     * check in the receiver use this constant, so senders must use it too.
     */
    public static final String BroadCast_ActivitySearchDetailActivity_receiver_regSuccess = "BroadCast_ActivitySearchDetailActivity_receiver_regSuccess";

    @Override
    public void onPageFinish(WebView view, String url) {
        // The base class handles page-finish first, before the data push.
        super.onPageFinish(view, url);
        // 页面首次加载完成时，若数据已返回则传给页面
        if (!mPageFinishCalled) {
            // Covers the case where the detail response came back before the page was ready to
            // receive it.
            if (mJsonData != null) {
                handleJS("_app.deviceReady", mJsonData.toString());
            }
        }
        // Set on every call, so later loads (such as in-page navigation) do not push the data
        // again.
        mPageFinishCalled = true;
    }

}
