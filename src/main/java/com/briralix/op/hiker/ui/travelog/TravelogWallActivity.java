/*
 * Shows one travelog as a scrolling wall: a header with cover, author, title and date line, then
 * one list row per post, and below it either a bottom bar for favouring, commenting and sharing or
 * an edit bar when the viewer created the log. onCreate prefills the header from an intent parcel
 * and starts a network detail task. That result, and every later reload from the local database,
 * flows through updateLog, which rebuilds mPostList and the header and restores a scroll position.
 * Favour, comment, add, edit and delete actions start other screens or background tasks whose
 * results return through onActivityResult or the shared mFeedback callback. A broadcast receiver
 * follows the upload service and swaps in the new id once a local-only log has been synced, and
 * onDestroy records viewing time and the first visible row.
 */
package com.briralix.op.hiker.ui.travelog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.MessageDaoImpl;
import com.briralix.op.hiker.database.PostLastIndexDaoImpl;
import com.briralix.op.hiker.database.PostLiveVoDaoImpl;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.manager.ReadingStatisticsManager;
import com.briralix.op.hiker.model.PostLastIndex;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.service.PublicPostIntentService;
import com.briralix.op.hiker.service.PublicPostManager;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.CancelCollectedTravelogTask;
import com.briralix.op.hiker.task.CollectedTravelogTask;
import com.briralix.op.hiker.task.DeletePostTask;
import com.briralix.op.hiker.task.GetTravelogDetailFromLocalTask;
import com.briralix.op.hiker.task.GetTravelogDetailTask;
import com.briralix.op.hiker.task.ReportTravelLogTask;
import com.briralix.op.hiker.task.SendFavoritePostTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.post.PostCommentActivity;
import com.briralix.op.hiker.ui.post.PostCommentImageActivity;
import com.briralix.op.hiker.ui.post.PostEditActivity;
import com.briralix.op.hiker.ui.post.PostImageSelectActivity;
import com.briralix.op.hiker.ui.post.adapter.TravelogPostAdapter;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.profile.ProfileRoundImageView;
import com.briralix.op.hiker.ui.profile.ProfileTextView;
import com.briralix.op.hiker.ui.qrcode.SweepTipActivity;
import com.briralix.op.hiker.ui.setting.SettingActivity;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.ui.travelog.nodel.PostLiveVoEntity;
import com.briralix.op.hiker.ui.widget.RoundImageView;
import com.briralix.op.hiker.ui.widget.ShareDialog;
import com.briralix.op.hiker.ui.widget.TipDialog;
import com.briralix.op.hiker.ui.widget.TravelLogDetailItemPopupWindow;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.umeng.model.SnsInfo;
import com.briralix.op.hiker.util.DateUtil;
import com.briralix.op.hiker.util.FileUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.NetworkUtils;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;

/**
 * Acts as the click callback for every post row, so taps the adapter reports on likes, comments,
 * images, the more button and reporting arrive in the on...Clicked methods of this class.
 */
public class TravelogWallActivity extends BaseActivity implements TravelogPostAdapter.OnTravelogPostItemClick {

    /**
     * Intent extra keys read in onCreate: TRAILID goes into share links and the comment screen,
     * ALBUMID is the travelog id that every load and task is keyed on, and PHOTOID is stored in
     * photoId.
     */
    public static final String TRAILID = "trail_id";
    public static final String ALBUMID = "album_id";
    public static final String PHOTOID = "photo_id";

    public static final String ACTIVITYID = "activity_id";
    public static final String IMAGE_VIEW = "image_view";
    public static final String PROFILEID = "profileId";

    /**
     * Key of a LogInitDataEntity parcel that initLogData uses to fill the header before the
     * network result arrives.
     */
    public static final String KEY_LOG_INIT_DATA = "log_init_data";

    private long mTrailId;
    /**
     * Id of the shown log. A value of zero or below makes the favour, comment, share and
     * computer-edit buttons offer a sync prompt instead of acting, and UpdatePostReceiver can
     * replace a negative id with the new one from the upload service.
     */
    private long mTravelogId;
    private String mTrailName;
    private long photoId;
    /**
     * Set from IS_FROM_NOTIFY; when true, onCreate marks the notifying message as read and finish
     * sends the user on to the dashboard.
     */
    private boolean mIsFromNotify = false;
    public static final String IS_FROM_NOTIFY = "com.briralix.ihiking.trave.log.is.from.notify";
    public static final String NOTIFYID = "com.briralix.ihiking.trave.log.notify.id";

    /**
     * Read only in onDestroy to pick the source label of the viewing-time event; FROM_TYPE_OTHER,
     * FROM_TYPE_LIVE_Tourist and a missing extra all fall into the default label.
     */
    public static final String FROM_TYPE = "com.briralix.hiker.trave.log.from.type";
    public static final int FROM_TYPE_CHOSEN = 1;
    public static final int FROM_TYPE_TRAIL = 2;
    public static final int FROM_TYPE_PUSH = 3;
    public static final int FROM_TYPE_MESSAGE = 4;
    public static final int FROM_TYPE_OTHER = 5;
    public static final int FROM_TYPE_LIVE = 6;
    public static final int FROM_TYPE_PROFILE_PAGE = 7;
    public static final int FROM_TYPE_LIVE_Tourist = 8;

    private int mFromType;

    public static final String TRAVELOGNAME = "TRAVELOGNAME";

    public static final int MSG_DISMISS_PROGRESS = 1;
    private static final int REQUEST_TYPE_CREATE_LOG = 1;

    private LinearLayout mRelativelayoutBack;
    private RelativeLayout mRelativelayoutAdd;
    private RelativeLayout mRelativelayoutSetting;
    private RelativeLayout mRelativelayoutComputer;
    private RelativeLayout mRelativelayoutPreview;

    private RelativeLayout mRelativeLayoutEdit;
    private RelativeLayout mRelativeLayoutGreat;
    private RelativeLayout mRelativeLayoutComment;
    private RelativeLayout mRelativeLayoutShare;

    private ImageView mImageViewNotFoundBack;
    private TextView mTextViewNotFount;
    private TextView mTextViewGreat;
    private TextView mTextViewComment;
    private TextView mTextViewBottomSetting;

    private LinearLayout mLinearLayoutNoContent;
    private LinearLayout mLinearLayoutNoContentAdd;
    private LinearLayout mlinearLayoutEdit;

    // request codes
    private static final int ACTIVITY_RESULT_REQUEST_CODE_SETTING = 2;
    private static final int ACTIVITY_RESULT_REQUEST_CODE_EDIT = 3;
    private static final int ACTIVITY_RESULT_REQUEST_CODE_ADD = 4;
    private static final int ACTIVITY_RESULT_REQUEST_CODE_COMMENT = 5;
    private static final int ACTIVITY_RESULT_REQUEST_CODE_POST_COMMENT = 6;

    public static final String INTENT_KEY_RESULT_BACK_COMMENT_COUNT = "com.briralix.op.hiker.ui.travelog.TravelogWallActivity.comment.count";

    public static final String Intent_TravelogWallActivity_PostId = "Intent_TravelogWallActivity_PostId";
    public static final String Intent_TravelogWallActivity_TravelogId = "Intent_TravelogWallActivity_TravelogId";
    public static final String Intent_TravelogWallActivity_Post_Add_Count = "Intent_TravelogWallActivity_Post_Add_Count";

    /**
     * A value of this extra makes onCreate open the matching tip once the list view is attached;
     * values other than the two types below reach neither branch of showSettingTipDialog and show
     * nothing.
     */
    public static final String SHOW_TIP_TYPE = "com.briralix.hiker.trave.log.need.show.upload.tip";
    public static final int TIP_DIALOG_TYPE_NO_NETWORK = 1;
    public static final int TIP_DIALOG_TYPE_NO_WIFI = 2;

    private int mShowTipType = 0;

    /**
     * Set right after the detail request starts; onDestroy subtracts it from the current time to
     * get the viewing duration in milliseconds.
     */
    private long mStartTime;

    private ListView mListView;

    private TextView mHeadDateTextView;
    private TextView mHeadTitleTextView;
    private TextView mHeadSourceTextView;
    private ProfileRoundImageView mHeadAvatarImageView;
    private RoundImageView mHeadAvatarBoardImageView;
    private ImageView mHeadCoverImageView;
    private ProfileTextView mHeadProfileTextView;
    /**
     * isFristIn lets onResume tell the launch apart from later returns to this screen;
     * isBottomInited stops updateLog from choosing between the bottom bar and the edit bar more
     * than once, since updateLog runs after every reload.
     */
    private boolean isFristIn = true;
    private boolean isBottomInited = false;

    /**
     * Rows backing the adapter. updateLog clears and refills this same list, so the adapter keeps
     * a valid reference, while the delete and comment-result paths change entries in it directly.
     */
    private ArrayList<PostLiveVoEntity> mPostList = new ArrayList<PostLiveVoEntity>();
    private TravelogPostAdapter mAdapter;

    private UserTravelogVo mTravelogVo;
    /**
     * Favour state and counts mirrored from mTravelogVo by updateLog. The value -1 marks counts
     * not loaded yet, which initView shows as 0, and the favour handlers change these fields
     * before the server has answered.
     */
    private boolean mIsFavoured;
    private int mFavourCount = -1;
    private int mCommentCount = -1;

    /**
     * Cover of the log, taken in updateLog when non-empty and passed as the image of every share.
     */
    private String mImagePath = "";

    private GetTravelogDetailTask getTravelogDetailTask;
    private CollectedTravelogTask collectedTravelogTask;
    private CancelCollectedTravelogTask cancelCollectedTravelogTask;
    /**
     * mPostId steers the scroll done at the end of updateLog: 0 means no scroll, -1 means jump to
     * the saved mPostLastIndex, and a positive id means find that post and jump to its row.
     * updateLog resets it to 0 after one use.
     */
    private int mPostLastIndex;
    private long mPostId;

    /**
     * Non-null exactly while the upload receiver is registered, so registering or unregistering
     * twice does nothing the second time.
     */
    private UpdatePostReceiver mUpdateRecever = null;

    /**
     * Reads the log from the local store on a background task and, when one is found, replaces
     * mTravelogVo and redraws through updateLog; a null result leaves the screen as it is. The
     * postId parameter is handed to the task as the log id.
     */
    private void loadLocalData(long postId) {
        GetTravelogDetailFromLocalTask getTravelogDetailFromLocalTask = new GetTravelogDetailFromLocalTask(new IFeedback() {

            @Override
            public boolean onFeedback(String arg0, boolean arg1, Object object) {
                if (object != null) {
                    UserTravelogVo logVo = (UserTravelogVo) object;
                    mTravelogVo = logVo;
                    updateLog();
                }
                return true;
            }
        }, postId);
        getTravelogDetailFromLocalTask.execute();
    }

    private void updateLocalLogInfo(long logId) {
        loadLocalData(logId);
    }

    /**
     * Synchronous counterpart of loadLocalData: it queries the log and its posts through the DAOs
     * on the calling thread and attaches the posts, without touching any view. uploadLocalLog
     * needs this so the sync manager receives the log together with posts just added or edited. A
     * missing log leaves mTravelogVo unchanged.
     */
    private void loadLocalLog(long logId) {
        UserTravelogVo logVo = UserTravelogVoDaoImpl.getInstance().queryTravelogVoById(logId);
        if (logVo != null) {
            List<PostLiveVo> postList = PostLiveVoDaoImpl.getInstance().getPostByLogId(logId);
            logVo.setPostLiveVos(postList);
            mTravelogVo = logVo;
        }
    }

    /**
     * Listens for the upload service's broadcast so that sync progress of this log updates the
     * rows; onCreate registers it and onDestroy unregisters it.
     */
    private void registerBroadcastReceiver() {
        if (mUpdateRecever == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.briralix.op.hiker.broadcast.post.upload");
            mUpdateRecever = new UpdatePostReceiver();
            registerReceiver(mUpdateRecever, filter);
        }
    }

    private void unregisterBroadcastReceiver() {
        if (mUpdateRecever != null) {
            unregisterReceiver(mUpdateRecever);
            mUpdateRecever = null;
        }
    }

    /**
     * Hands the bitmap given to the constructor back through its IFeedback on the main thread with
     * the id FEED_BACK_MYTHREAD; the background step only returns that bitmap, and URL is stored
     * without being read here.
     */
    public class MyThread extends AsyncTask<String, String, Bitmap> {

        String URL;
        Bitmap bitmap;
        static final String FEED_BACK_MYTHREAD = "FEED_BACK_MYTHREAD";
        IFeedback mFeedback;

        MyThread(IFeedback mFeedback, Bitmap bitmap, String URL) {
            this.bitmap = bitmap;
            this.URL = URL;
            this.mFeedback = mFeedback;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            mFeedback.onFeedback(FEED_BACK_MYTHREAD, true, bitmap);
        }

    }

    /**
     * Handles both the network detail result and the local one. The progress dialog is dismissed
     * for any feedback id, so the dialog opened in onCreate or refreshData always closes.
     */
    private IFeedback mTravelDetailFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String feedbackId, boolean success, Object object) {
            dismissProgressDialog();
            if (feedbackId.equalsIgnoreCase("FEED_BACK_GetTravelogDetailTask")) {
                mListView.setVisibility(View.VISIBLE);
                NetResult<UserTravelogVo> resultVo = (NetResult<UserTravelogVo>) object;
                if (resultVo.isSuccess()) {
                    mTravelogVo = resultVo.getObject();
                    if (mTravelogVo.getCreatedBy() != null) {
                        // mIsSelfLog is set only here, from the network result, and it selects the
                        // self-worded texts in showShareDialog.
                        if (mTravelogVo.getCreatedBy().getId().equals(HiKingApp.getProfileID())) {
                            mIsSelfLog = true;
                        }
                    }
                    updateLog();
                } else {
                    // travelog not found
                    if (resultVo.getStatusCode() == 201404
                            || resultVo.getStatusCode() == 201410) {
                        // Either of these two status codes shows the not-found text and a back
                        // image above the list, and tapping the image closes the screen.
                        mTextViewNotFount.setVisibility(View.VISIBLE);
                        mTextViewNotFount.bringToFront();
                        mImageViewNotFoundBack.setVisibility(View.VISIBLE);
                        mImageViewNotFoundBack.bringToFront();
                        mImageViewNotFoundBack.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    } else {
                        // For any other failure the reload dialog appears only when nothing has
                        // been shown yet, so a failed refresh keeps the current content; the
                        // action bar hidden in initView is shown again together with it.
                        if (mTravelogVo == null) {
                            showReloadDialog();
                            getSupportActionBar().show();
                        }
                    }
                }
            }
            // A local result is applied only when non-null, so an empty local read never blanks
            // the screen.
            if (feedbackId.equalsIgnoreCase("FEED_BACK_GetTravelogDetailTask_Local")) {
                mTravelogVo = (UserTravelogVo) object;
                if (mTravelogVo != null) {
                    mListView.setVisibility(View.VISIBLE);
                    updateLog();
                }
            }
            return true;
        }
    };

    /**
     * Shared result handler for the favour, unfavour and report tasks, also passed to
     * DeletePostTask. The favour handler toggles state before the request; on success the new
     * state is saved to the local store, on failure the toggle is undone. Example: with 5 favours
     * the user taps, the label shows 6 and mIsFavoured is true; if the request fails, mIsFavoured
     * flips back to false and both mFavourCount and the log's favour count return to 5. It
     * refreshes the options menu but not the favour label text.
     */
    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String feedbackId, boolean isconnected, Object object) {
            dismissProgressDialog();
            if (feedbackId.equalsIgnoreCase("FEED_BACK_COLLECTEDTRAVELOGTASK")) {
                NetResult<Long> netResult = (NetResult<Long>) object;
                if (netResult.isSuccess()) {
                    if (mTravelogVo != null) {
                        UserTravelogVoDaoImpl.getInstance().update(mTravelogVo);
                    }
                } else {
                    // Reverse the optimistic toggle first; the count step below then follows the
                    // restored state, which cancels the step taken at click time.
                    mIsFavoured = mIsFavoured ? false : true;
                    if (mTravelogVo != null) {
                        if (mIsFavoured) {
                            mTravelogVo.setFavCount(mTravelogVo.getFavCount() + 1);
                            mFavourCount++;
                        } else {
                            mTravelogVo.setFavCount(mTravelogVo.getFavCount() - 1);
                            mFavourCount--;
                        }
                        mTravelogVo.setFav(mIsFavoured);
                        supportInvalidateOptionsMenu();
                    }
                }
            } else if (feedbackId.equalsIgnoreCase("FEED_BACK_CANCELCOLLECTEDTRAVELOGTASK")) {
                NetResult<String> netResult = (NetResult<String>) object;
                if (netResult.isSuccess()) {
                    if (mTravelogVo != null) {
                        UserTravelogVoDaoImpl.getInstance().update(mTravelogVo);
                    }
                } else {
                    // Same undo as the favour branch: a failed unfavour restores the favoured
                    // state and adds the favour back to both counts.
                    mIsFavoured = mIsFavoured ? false : true;
                    if (mTravelogVo != null) {
                        if (mIsFavoured) {
                            mTravelogVo.setFavCount(mTravelogVo.getFavCount() + 1);
                            mFavourCount++;
                        } else {
                            mTravelogVo.setFavCount(mTravelogVo.getFavCount() - 1);
                            mFavourCount--;
                        }
                        mTravelogVo.setFav(mIsFavoured);
                        supportInvalidateOptionsMenu();
                    }
                }
            } else if (feedbackId.equalsIgnoreCase("FEED_BACK_REPORT_TRAVELLOG_TASK")) {
                // Reports only give a toast: a fixed confirmation text on success, the
                // network-unavailable string otherwise.
                NetResult<String> netResult = (NetResult<String>) object;
                if (netResult.isSuccess()) {
                    ToastUtil.showShortToast("已发送到举报系统");
                } else {
                    ToastUtil.showShortToast(R.string.common_net_unvaluable);
                }
            }
            return false;
        }

    };

    /**
     * Label of the platform last chosen in the share dialog, read by the share listener when it
     * reports a successful share.
     */
    private String mUmengSharePlatForm = null;

    /**
     * Only a completion status of 200 counts as success; it shows a toast and sends the share
     * event with the log name and the recorded platform label.
     */
    UMengSocialUtil.UMengShareListener mUMengShareListener = new UMengSocialUtil.UMengShareListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
            if (status == 200) {
                ToastUtil.showShortToast("分享成功");
                UMengUtil.sendLogShareSuccessClickEvent(TravelogWallActivity.this, mTrailName, mUmengSharePlatForm);
            }
        }

        @Override
        public void onStart() {
        }
    };

    /**
     * Recomputed by every updateLog from the creator id, so it also holds for logs loaded from the
     * local store; it decides the edit bar and whether the empty state offers the add button.
     */
    private boolean mIsMyTravelLog;
    private boolean mIsSelfLog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travelogwall);

        setTitle("");
        // Extras are read before initView, and a missing log id stays 0, which the bottom-bar
        // handlers treat as an unsynced log.
        mTravelogId = getIntent().getLongExtra(ALBUMID, 0);
        mTrailId = getIntent().getLongExtra(TRAILID, 0);
        mIsFromNotify = getIntent().getBooleanExtra(IS_FROM_NOTIFY, false);
        if (mIsFromNotify) {
            long id = getIntent().getLongExtra(NOTIFYID, 0);
            // Opening from a notification marks that message as read in the local message table.
            MessageDaoImpl.getInstance().updateReadStatusById(id);
        }
        photoId = getIntent().getLongExtra(PHOTOID, 0);
        mPostId = getIntent().getLongExtra(Intent_TravelogWallActivity_PostId, 0);
        mTrailName = getIntent().getStringExtra(TRAVELOGNAME);
        initView();
        // Counts this view for the log before any data has loaded.
        ReadingStatisticsManager.getInstance().readTravelog(mTravelogId);

        // The progress dialog stays up until mTravelDetailFeedback runs, and the task goes through
        // AsyncTaskExecutor's concurrent path.
        startProgressDialog("", false, true);
        getTravelogDetailTask = new GetTravelogDetailTask(mTravelDetailFeedback, mTravelogId);
        AsyncTaskExecutor.executeConcurrently(getTravelogDetailTask);
        mStartTime = System.currentTimeMillis();

        registerBroadcastReceiver();

        mShowTipType = getIntent().getIntExtra(SHOW_TIP_TYPE, 0);
        if (mShowTipType != 0) {
            // Posting to the list view delays the tip dialog until the view is attached, not
            // during onCreate itself.
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    showSettingTipDialog(mShowTipType);
                }
            });
        }
    }

    /**
     * Finds every view, wires the bottom and edit bar handlers and attaches the header and
     * adapter; it ends with initLogData so the header is prefilled before any load result arrives.
     */
    @Override
    protected void initView() {
        super.initView();
        // The action bar stays hidden; only the failure path in mTravelDetailFeedback shows it
        // again.
        getSupportActionBar().hide();
        mListView = (ListView) findViewById(R.id.activity_album_list);

        mTextViewNotFount = (TextView) this.findViewById(R.id.travelogwall_textview_not_found);
        mImageViewNotFoundBack = (ImageView) this
                .findViewById(R.id.travelogwall_imageview_notfound_back);

        mLinearLayoutNoContent = (LinearLayout) findViewById(R.id.travelogwall_linearlayout_no_content);
        mLinearLayoutNoContentAdd = (LinearLayout) findViewById(R.id.travelogwall_linearlayout_no_content_add);
        android.widget.RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pushes the empty-state block down by half the screen height, for example 960 px on a
        // display 1920 px tall.
        param.setMargins(0, getResources().getDisplayMetrics().heightPixels / 2, 0, 0);
        mLinearLayoutNoContent.setLayoutParams(param);

        RelativeLayout mHeadLayout = (RelativeLayout) View.inflate(TravelogWallActivity.this, R.layout.activity_album_header_item,
                null);
        RelativeLayout layout = (RelativeLayout) mHeadLayout.findViewById(R.id.activity_album_header_top_layout);

        mHeadCoverImageView = (ImageView) mHeadLayout.findViewById(R.id.activity_album_header_cover_imageview);
        mHeadAvatarImageView = (ProfileRoundImageView) mHeadLayout.findViewById(R.id.activity_album_header_profileavatar_imageview);
        mHeadAvatarBoardImageView = (RoundImageView) mHeadLayout.findViewById(R.id.activity_album_header_profileavatar_board_imageview);
        mHeadAvatarImageView.setCircle();
        mHeadAvatarBoardImageView.setCircle();
        mHeadProfileTextView = (ProfileTextView) mHeadLayout.findViewById(R.id.activity_album_header_profilename_textview);
        mHeadTitleTextView = (TextView) mHeadLayout.findViewById(R.id.activity_album_header_title_textview);
        mHeadDateTextView = (TextView) mHeadLayout.findViewById(R.id.activity_album_header_date_textview);
        mHeadSourceTextView = (TextView) mHeadLayout.findViewById(R.id.activity_album_source_textview);

        // The header is added before setAdapter, which older ListView versions require. It
        // occupies list position 0, and the 1-based row index in updateLog relies on that.
        mListView.addHeaderView(mHeadLayout);
        mAdapter = new TravelogPostAdapter(this, mPostList, this);
        mListView.setAdapter(mAdapter);
        // The adapter doubles as the scroll listener.
        mListView.setOnScrollListener(mAdapter);
        mListView.setDividerHeight(0);

        mLinearLayoutBottom = (LinearLayout) findViewById(R.id.travelog_wall_bottom);

        mlinearLayoutEdit = (LinearLayout) findViewById(R.id.travelog_wall);

        mRelativeLayoutEdit = (RelativeLayout) findViewById(R.id.travelog_bottom_layout_profile_edit);
        mRelativeLayoutGreat = (RelativeLayout) findViewById(R.id.travelog_bottom_layout_activity_great);
        mTextViewGreat = (TextView) findViewById(R.id.travelog_bottom_textview_activity_great);

        mRelativeLayoutComment = (RelativeLayout) findViewById(R.id.travelog_bottom_layout_plaza_comment);
        mTextViewComment = (TextView) findViewById(R.id.travelog_bottom_textview_plaza_comment);

        mRelativeLayoutShare = (RelativeLayout) findViewById(R.id.travelog_bottom_layout_profile_share);

        mRelativeLayoutGreat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Favouring needs a synced log with loaded data, otherwise the user is asked to
                // sync first. Guests go to login. Count, flag and label change at once, before the
                // task answers, and mFeedback undoes the change if the request fails.
                if (mTravelogId > 0 && mTravelogVo != null) {
                    if (!NetworkUtils.isNetWorkAvailable(TravelogWallActivity.this)) {
                        ToastUtil.showShortToast(getResources().getString(R.string.toast_network_error));
                    } else {
                        if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                            showLoginActivity();
                        } else {
                            if (mIsFavoured) {
                                mFavourCount--;
                                cancelCollectedTravelogTask = new CancelCollectedTravelogTask(mFeedback, mTravelogId);
                                AsyncTaskExecutor.executeConcurrently(cancelCollectedTravelogTask);
                                mTravelogVo.setFavCount(mTravelogVo.getFavCount() - 1);
                            } else {
                                mFavourCount++;
                                collectedTravelogTask = new CollectedTravelogTask(mFeedback, mTravelogId);
                                AsyncTaskExecutor.executeConcurrently(collectedTravelogTask);
                                UMengUtil.sendLogFavoriteEvent(TravelogWallActivity.this, mTrailName);
                                mTravelogVo.setFavCount(mTravelogVo.getFavCount() + 1);
                            }
                            mIsFavoured = !mIsFavoured;
                            mTravelogVo.setFav(mIsFavoured);
                            String tempCount = "" + mFavourCount;
                            mTextViewGreat.setText(tempCount);

                            // The label is enabled only while the log is not favoured;
                            // updateHeadView applies the same rule.
                            if (!mIsFavoured) {
                                mTextViewGreat.setEnabled(true);
                            } else {
                                mTextViewGreat.setEnabled(false);
                            }
                        }
                    }
                } else {
                    tipSyncPost(getString(R.string.post_public_confirm_great_option));
                }
            }
        });

        mRelativeLayoutComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the log comment screen for a result. The label is refreshed from
                // mCommentCount at the same moment, so a count returned through onActivityResult
                // appears on the next tap or the next updateLog.
                if (mTravelogId > 0 && mTravelogVo != null) {
                    Intent intent = new Intent(TravelogWallActivity.this, TrailLogComentActivity.class);
                    intent.putExtra("TRAIL_ID", mTrailId);
                    intent.putExtra("TRAILLOGID", mTravelogId);
                    intent.putExtra("TRAILNAME", mTrailName);
                    intent.putExtra("com.briralix.hiker.trail.log.comment.need.tip", false);
                    startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE_COMMENT);
                    // Both 0 and the -1 sentinel show as "0".
                    if (mCommentCount > 0) {
                        mTextViewComment.setText("" + mCommentCount);
                    } else {
                        mTextViewComment.setText("0");
                    }
                } else {
                    tipSyncPost(getString(R.string.post_public_confirm_comment_option));
                }
            }
        });

        mRelativeLayoutShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sharing also requires sync status 0, the same status the upload receiver reports
                // when a sync finishes.
                if (mTravelogId > 0 && mTravelogVo != null
                        && mTravelogVo.getSyncStatus() == 0) {
                    showShareDialog();
                    UMengUtil.sendLogShareClickEvent(TravelogWallActivity.this, mTrailName);

                } else {
                    tipSyncPost(getString(R.string.post_public_confirm_share_option));
                }
            }
        });

        mRelativelayoutAdd = (RelativeLayout) findViewById(R.id.travelog_bottom_layout_add);
        mRelativelayoutAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Picks images for a new post in this log; the result returns under
                // ACTIVITY_RESULT_REQUEST_CODE_ADD and starts a sync through uploadLocalLog.
                Intent intent = new Intent(TravelogWallActivity.this, PostImageSelectActivity.class);
                intent.putExtra("com.briralix.op.hiker.post.edit.post.id", mTravelogId);
                intent.putExtra("com.briralix.op.hiker.post.edit.post.is.from.home", false);
                intent.putExtra("com.briralix.op.hiker.post.edit.post.name", mTrailName);
                startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE_ADD);

                UMengUtil.sendPostStart(TravelogWallActivity.this, "游记");
            }
        });

        mRelativelayoutSetting = (RelativeLayout) findViewById(R.id.travelog_bottom_layout_setting);
        mTextViewBottomSetting = (TextView) findViewById(R.id.travelog_bottom_textview_setting);

        mRelativelayoutSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes the whole log object to the edit screen; the edited object comes back
                // under the same key and replaces mTravelogVo.
                Intent intent = new Intent(TravelogWallActivity.this, EditTravelogActivity.class);
                intent.putExtra("Intent_EditTravelogActivity_Travelog", mTravelogVo);
                startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE_SETTING);
            }
        });

        mRelativelayoutComputer = (RelativeLayout) findViewById(R.id.travelog_bottom_layout_computer_edit);
        mRelativelayoutComputer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Uses the settings request code, so its result takes the same branch in
                // onActivityResult as the log settings screen.
                if (mTravelogId > 0 && mTravelogVo != null
                        && mTravelogVo.getSyncStatus() == 0) {
                    Intent intent = new Intent(TravelogWallActivity.this, SweepTipActivity.class);
                    intent.putExtra(Intent_TravelogWallActivity_TravelogId, mTravelogId);
                    startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE_SETTING);
                } else {
                    tipSyncPost(getString(R.string.post_public_confirm_start));
                }
            }
        });

        mRelativelayoutPreview = (RelativeLayout) findViewById(R.id.travelog_bottom_layout_preview);
        mRelativelayoutPreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // edit bar
                mlinearLayoutEdit.setVisibility(View.GONE);
                // bottom bar
                mLinearLayoutBottom.setVisibility(View.VISIBLE);
                // leave edit mode
                mAdapter.setIsEditable(false);
                mAdapter.notifyDataSetChanged();
            }
        });
        // Counts are still -1 at this point on a fresh start, so both labels begin at 0 instead of
        // showing the sentinel.
        if (mFavourCount < 0) {
            mTextViewGreat.setText("0");
        }
        if (mCommentCount < 0) {
            mTextViewComment.setText("0");
        }
        initLogData();
    }

    /**
     * Fills the header from the optional LogInitDataEntity before the network answer arrives. Each
     * field is applied only when present, so an empty parcel leaves the layout defaults. When the
     * logged-in profile created the log, the edit bar replaces the bottom bar right away.
     */
    private void initLogData() {
        if (getIntent() != null) {

            LogInitDataEntity initData = (LogInitDataEntity) getIntent().getParcelableExtra(KEY_LOG_INIT_DATA);
            if (initData != null) {
                if (!StrUtils.isEmpty(initData.title)) {
                    mHeadTitleTextView.setText(initData.title);
                }
                if (!StrUtils.isEmpty(initData.creatorAvatar)) {
                    ImageLoaderUtil.displayAvatarImage(initData.creatorAvatar, mHeadAvatarImageView);
                }
                if (!StrUtils.isEmpty(initData.cover)) {
                    ImageLoaderUtil.displayImageBigBlue(initData.cover, mHeadCoverImageView);
                }

                if (!StrUtils.isEmpty(initData.creatorName)) {
                    mHeadProfileTextView.setText(initData.creatorName);
                }

                long loginProfileId = HiKingApp.getProfileID();
                // Both ids must be positive, so two unset ids of zero do not count as a match.
                if (loginProfileId > 0 && initData.creatorProfileId > 0
                        && initData.creatorProfileId == loginProfileId) {
                    mLinearLayoutBottom.setVisibility(View.GONE);
                    mlinearLayoutEdit.setVisibility(View.VISIBLE);
                    mRelativeLayoutEdit.setVisibility(View.VISIBLE);
                    mAdapter.setIsEditable(true);
                }

                // date · days · pictures
                String sourceStr = "";
                // With days 3 and picNums 12 the line reads createTime, then "    ·    3" plus the
                // day unit, then "    ·    12" plus the picture unit; the picture part is skipped
                // whenever days is 0.
                if (!StrUtils.isEmpty(initData.createTime)) {
                    sourceStr += (initData.createTime);
                }
                if (initData.days != 0) {
                    sourceStr += ("    ·    " + initData.days + getResources().getString(R.string.day));
                    if (initData.picNums != 0) {
                        sourceStr += "    ·    " + initData.picNums + getResources().getString(R.string.picpiece);
                    }
                }
                mHeadDateTextView.setText(sourceStr);
            }
        }
    }

    /**
     * No network gives a toast. Mobile data with the wifi-only upload setting offers a shortcut to
     * settings. Otherwise a confirm dialog with the given text starts the sync.
     */
    private void tipSyncPost(String syncMsg) {
        if (!HiKingApp.isNetWorkAvailable()) {
            ToastUtil.showShortToast(R.string.toast_network_error);
        } else {
            if (!HiKingApp.isWifiNetWorkState() && HiKingApp.getUploadTravelogWifiOnly()) {
                TipDialog dialog = new TipDialog(getString(R.string.post_public_tip_setting_title),
                        getString(R.string.post_public_tip_setting_content_no_wifi), this);
                dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(TravelogWallActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.show();
            } else {
                TipDialog dialog = new TipDialog(getString(R.string.post_public_confirm_start_title), syncMsg, this);
                dialog.setPositiveListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Queues the current log with the sync manager and starts the upload
                        // service, whose progress returns through UpdatePostReceiver.
                        PublicPostManager.logAddToSync(mTravelogVo);
                        Intent intent = new Intent(TravelogWallActivity.this, PublicPostIntentService.class);
                        startService(intent);
                    }
                }, getString(R.string.post_public_confirm_start_yes));
                dialog.show();
            }
        }
    }

    /**
     * Writes the header and the favour and comment labels from mTravelogVo and the count fields,
     * which updateLog sets first. Without a creator the name and avatar are set from empty
     * strings.
     */
    private void updateHeadView() {
        String headDate;
        if (mTravelogVo != null) {
            String profileName = "";
            String profileAvatar = "";
            if (mTravelogVo.getCreatedBy() != null) {
                profileName = mTravelogVo.getCreatedBy().getNickname();
                profileAvatar = mTravelogVo.getCreatedBy().getAvatar();
                mHeadAvatarImageView.setProfileId(mTravelogVo.getCreatedBy().getId(), "游记头像");
                mHeadProfileTextView.setProfileId(mTravelogVo.getCreatedBy().getId(), "游记头像");
                mHeadAvatarImageView.setProfileName(profileName);
            }
            mHeadProfileTextView.setText(profileName);
            ImageLoaderUtil.displayAvatarImage(profileAvatar, mHeadAvatarImageView);
            mHeadTitleTextView.setText(mTravelogVo.getName());

            if (mTravelogVo.getCover() != null) {
                String mCoverPath = mTravelogVo.getCover();
                if (mCoverPath != null) {
                    if (mCoverPath.contains(FileUtil.getAsynDir())) {
                        mCoverPath = "file://" + mCoverPath;
                        ImageLoaderUtil.displayImage(mCoverPath, mHeadCoverImageView, R.drawable.bkg_i_titlebar_720x600);
                    } else if (mCoverPath.startsWith("http")) {
                        ImageLoaderUtil.displayImageBigBlue(mCoverPath, mHeadCoverImageView);
                    }
                }
            }
            if (!StrUtils.isEmpty(mTravelogVo.getSource())) {
                mHeadSourceTextView.setText(getResources().getString(R.string.source) + mTravelogVo.getSource());
            }
            headDate = "";
            if (!StrUtils.isEmpty(mTravelogVo.getStartDate())) {
                headDate += mTravelogVo.getStartDate() + "    ·    ";
            }
            // Unlike initLogData, days and pictures are always written here, for example the start
            // date, then "    ·    2" plus the day unit and "    ·    30" plus the picture unit.
            headDate += mTravelogVo.getTotalDays() + getResources().getString(R.string.day)
                    + "    ·    " + mTravelogVo.getPhotoNumber() + getResources().getString(R.string.picpiece);
            mHeadDateTextView.setText(headDate);

        }
        // Labels are set even when mTravelogVo is null, using whatever the count fields hold.
        String tempCount = "" + mFavourCount;
        mTextViewGreat.setText(tempCount);
        mTextViewComment.setText("" + mCommentCount);

        if (!mIsFavoured) {
            mTextViewGreat.setEnabled(true);
        } else {
            mTextViewGreat.setEnabled(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later returns reload from the local store to pick up changes made on other screens. On
        // the first resume, when no target post was passed, a saved scroll index for this log sets
        // mPostId to -1 so updateLog jumps to that index instead of searching for a post.
        if (!isFristIn) {
            loadLocalData(mTravelogId);
        } else {

            if (mPostId == 0) {

                PostLastIndex postLastIndex = PostLastIndexDaoImpl.getInstance().queryPostLastIndexById(
                        mTravelogId);
                if (postLastIndex != null) {
                    mPostLastIndex = postLastIndex.getLastIndex();
                    mPostId = -1;
                }
            }
        }
        isFristIn = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comment results update counts without reloading, while settings, add and edit results
        // reload the log from the local store and restart syncing. Only codes reaching the final
        // else are handed to UMengSocialUtil for share callbacks.
        if (requestCode == ACTIVITY_RESULT_REQUEST_CODE_COMMENT && resultCode == RESULT_OK) {
            if (data != null) {
                int commentCount = data.getIntExtra(INTENT_KEY_RESULT_BACK_COMMENT_COUNT, 0);
                // A returned count of 0 is ignored, so the previous count stays.
                if (commentCount > 0) {
                    mCommentCount = commentCount;
                    supportInvalidateOptionsMenu();
                }
            }
        } else if (requestCode == ACTIVITY_RESULT_REQUEST_CODE_POST_COMMENT && resultCode == RESULT_OK) {
            if (data != null) {
                long postId = data.getLongExtra("com.briralix.op.hiker.post.comment.post.id", -1);
                int count = data.getIntExtra("com.briralix.op.hiker.post.activity.result.comment.count", -1);
                // The result must name a post and a count of 0 or more; only the first row with
                // that id is updated, and the adapter redraws without a reload.
                if (postId > 0 && count >= 0) {
                    for (PostLiveVoEntity item : mPostList) {
                        if (item.getId() == postId) {
                            item.setCommentCount(count);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } else {
            if (requestCode == ACTIVITY_RESULT_REQUEST_CODE_SETTING && resultCode == RESULT_OK) {
                mTravelogVo = (UserTravelogVo) data
                        .getSerializableExtra("Intent_EditTravelogActivity_Travelog");
                // uploadLocalLog runs only when the edit screen does not report the log as already
                // updated.
                if (!data.getBooleanExtra("Intent_EditTravelogActivity_Travelog_Updated", false)) {
                    uploadLocalLog(false);
                }
            }
            if ((requestCode == ACTIVITY_RESULT_REQUEST_CODE_ADD || requestCode == ACTIVITY_RESULT_REQUEST_CODE_EDIT)
                    && resultCode == RESULT_OK) {
                if (data != null) {
                    // The returned post id becomes the scroll target of the next updateLog, which
                    // the reload inside uploadLocalLog triggers.
                    mPostId = data.getLongExtra(Intent_TravelogWallActivity_PostId, 0);
                }
                if (requestCode == ACTIVITY_RESULT_REQUEST_CODE_ADD) {
                    // The added count only feeds the post-success event sent in uploadLocalLog.
                    int addedCount = data.getIntExtra(Intent_TravelogWallActivity_Post_Add_Count, 0);
                    uploadLocalLog(true, addedCount);
                } else {
                    uploadLocalLog(false);
                }
            }
            UMengSocialUtil.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void uploadLocalLog(boolean isAddPost) {
        uploadLocalLog(isAddPost, 0);
    }

    /**
     * Reloads the log with its posts, then either pauses syncing and shows a tip when there is no
     * network or only mobile data under the wifi-only setting, or queues the log and starts the
     * upload service. The offline or online label and the added-post count only feed the
     * post-success event. It ends with an async local reload that redraws the screen.
     */
    private void uploadLocalLog(boolean isAddPost, int addPostCount) {
        loadLocalLog(mTravelogId);
        String contextfrom;
        if (!HiKingApp.isNetWorkAvailable()) {
            contextfrom = "离线";
            PublicPostManager.logStopToSync(mTravelogVo);
            UMengUtil.sendTravelogSyncPause(this, "自动");
            showSettingTipDialog(TIP_DIALOG_TYPE_NO_NETWORK);
        } else if (!HiKingApp.isWifiNetWorkState() && HiKingApp.getUploadTravelogWifiOnly()) {
            contextfrom = "离线";
            PublicPostManager.logStopToSync(mTravelogVo);
            UMengUtil.sendTravelogSyncPause(this, "自动");
            showSettingTipDialog(TIP_DIALOG_TYPE_NO_WIFI);
        } else {
            contextfrom = "在线";
            PublicPostManager.logAddToSync(mTravelogVo);
            Intent intent = new Intent(this, PublicPostIntentService.class);
            startService(intent);
        }

        if (isAddPost) {
            UMengUtil.sendPostSuccess(this, contextfrom, "游记详情", addPostCount);
        }
        updateLocalLogInfo(mTravelogId);
    }

    /**
     * Type 1 shows a one-button notice; type 2 offers a settings shortcut beside a plain confirm;
     * any other type shows nothing.
     */
    private void showSettingTipDialog(int type) {
        if (type == TIP_DIALOG_TYPE_NO_NETWORK) {
            TipDialog dialog = new TipDialog(getString(R.string.dialog_title),
                    getString(R.string.post_public_tip_setting_content_no_network), this);
            dialog.setSingleBotton(true);
            dialog.show();
        } else if (type == TIP_DIALOG_TYPE_NO_WIFI) {
            TipDialog dialog = new TipDialog(getString(R.string.post_public_tip_setting_title),
                    getString(R.string.post_public_tip_setting_content_no_wifi), this);
            dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(TravelogWallActivity.this, SettingActivity.class);
                    startActivity(intent);
                }
            }, getString(R.string.common_setting));
            dialog.setNegativeListener(null, getString(R.string.common_confirm));
            dialog.show();
        }
    }

    /**
     * Central redraw used by the network result, local reloads and the receiver; it reads
     * mTravelogVo without a null check, so callers must set it first. It copies favour and comment
     * state into fields, rebuilds mPostList from the posts that have photos and numbers them by
     * day, picks the bottom bar once, toggles the empty state, and finally scrolls to a requested
     * post or saved index.
     */
    private void updateLog() {
        String detailDate;

        if (mTravelogVo.getCreatedBy() != null) {
            if (mTravelogVo.getCreatedBy().getId().equals(HiKingApp.getProfileID())) {
                mIsMyTravelLog = true;
            } else {
                mIsMyTravelLog = false;
            }
        } else {
            mIsMyTravelLog = false;
        }
        mIsFavoured = mTravelogVo.isFav();
        mFavourCount = mTravelogVo.getFavCount();
        mCommentCount = mTravelogVo.getCommentCount();

        supportInvalidateOptionsMenu();

        if (!StrUtils.isEmpty(mTravelogVo.getCover())) {
            mImagePath = mTravelogVo.getCover();
        }

        updateHeadView();

        mPostList.clear();

        List<PostLiveVoEntity> tempEntitys = new ArrayList<PostLiveVoEntity>();

        if (mTravelogVo.getPostLiveVos() != null && !mTravelogVo.getPostLiveVos().isEmpty()) {
            List<PostLiveVo> tempList = mTravelogVo.getPostLiveVos();

            // Midnight of the first post whose day is set: formatting to yyyy/MM/dd and parsing
            // back drops the time of day. It stays 0 when no post has a day, and then no day
            // dividers are computed.
            long firstDayTime = 0;
            for (PostLiveVo post : tempList) {
                if (post.getDay() > 0) {
                    firstDayTime = DateUtil.StringToDate2(DateUtil.formatDateToString(new Date(post.getDay()), "yyyy/MM/dd"))
                            .getTime();
                    break;
                }
            }

            // nowDay only grows, so a post dated before an earlier row keeps the current day
            // number.
            long nowDay = 1;
            boolean isFirst = true;
            for (PostLiveVo post : tempList) {
                // Posts without a photo list get no row at all.
                if (post.getPhotos() != null) {
                    PostLiveVoEntity entity = new PostLiveVoEntity();
                    entity.from(post);
                    detailDate = DateUtil.formatDateToString(new Date(post.getDay()), "yyyy年MM月dd日");
                    entity.setDayTime(detailDate);

                    boolean isShowDayDivide = false;
                    if (firstDayTime > 0) {

                        // If this post falls two calendar days after the first day at any hour,
                        // the truncated difference is two days of milliseconds, day becomes 2 and
                        // the post is labelled day 3 with a divider, unless day 3 was already
                        // reached.
                        long nowDayTemp = DateUtil
                                .StringToDate2(
                                        DateUtil.formatDateToString(new Date(post.getDay()),
                                                "yyyy/MM/dd")).getTime()
                                - firstDayTime;
                        long day = 0;
                        if (nowDayTemp > 0) {
                            day = nowDayTemp / (long) (1000 * 60 * 60 * 24);
                            if (nowDay < day + 1) {
                                isShowDayDivide = true;
                                nowDay = day + 1;
                            }
                        }
                    }
                    entity.setShowDayDivide(isShowDayDivide);
                    entity.setDayNum("第" + nowDay + "天");

                    // The first row always opens with a divider, even when its day number did not
                    // rise.
                    if (isFirst) {
                        isFirst = false;
                        entity.setShowDayDivide(true);
                    }
                    tempEntitys.add(entity);
                }
            }
        }

        if (!tempEntitys.isEmpty()) {
            mPostList.addAll(tempEntitys);
        }

        // The header's back button is wired on every redraw, and it closes the screen through
        // finish.
        mRelativelayoutBack = (LinearLayout) findViewById(R.id.activity_album_header_back);
        mRelativelayoutBack.setVisibility(View.VISIBLE);
        mRelativelayoutBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
                return;
            }
        });

        // When the viewer created the log, the edit bar and editable rows replace the bottom bar,
        // and the edit button switches back into edit mode after a preview.
        if (!isBottomInited) {
            if (!mIsMyTravelLog) {
                mLinearLayoutBottom.setVisibility(View.VISIBLE);
            } else {
                mLinearLayoutBottom.setVisibility(View.GONE);
                mlinearLayoutEdit.setVisibility(View.VISIBLE);
                mRelativeLayoutEdit.setVisibility(View.VISIBLE);
                mAdapter.setIsEditable(true);
                mAdapter.notifyDataSetChanged();
                mRelativeLayoutEdit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mLinearLayoutBottom.setVisibility(View.GONE);
                        mlinearLayoutEdit.setVisibility(View.VISIBLE);
                        mAdapter.setIsEditable(true);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
            isBottomInited = true;
        }

        // With no rows the header date line is hidden and the empty block shows, with the add
        // button only for the log's creator.
        if (mPostList.isEmpty()) {
            mHeadDateTextView.setVisibility(View.INVISIBLE);
            mLinearLayoutNoContent.setVisibility(View.VISIBLE);
            if (mIsMyTravelLog) {
                mLinearLayoutNoContentAdd.setVisibility(View.VISIBLE);
            } else {
                mLinearLayoutNoContentAdd.setVisibility(View.GONE);
            }
        } else {
            mHeadDateTextView.setVisibility(View.VISIBLE);
            mLinearLayoutNoContent.setVisibility(View.GONE);
        }
        // Rows need the log's sync status, the same status the receiver later updates.
        mAdapter.setLogStatus(mTravelogVo.getSyncStatus());
        mAdapter.notifyDataSetChanged();

        // Runs only when a scroll target is set and there are rows, so an empty log keeps mPostId
        // for the next redraw.
        if (mPostId != 0 && mPostList != null && !mPostList.isEmpty()) {

            // i is 1-based on purpose: list position 0 is the header, so the post at mPostList
            // index i-1 sits at list position i. When mPostId is -1 no row matches and the saved
            // index is kept.
            for (int i = 1; i <= mPostList.size(); i++) {
                if (mPostId != -1
                        && mPostList.get(i - 1).getId().equals(mPostId)) {
                    mPostLastIndex = i;
                    break;
                }
            }
            if (mPostLastIndex > 0) {
                // The jump waits 100 ms so the list can lay out the new rows first, then places
                // the row 40 px below the top edge.
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setSelectionFromTop(mPostLastIndex, 40);
                    }
                }, 100);
            }
            // Clearing the target keeps later reloads from scrolling again.
            mPostId = 0;
        }

    }

    /**
     * Builds the share link from the trail and log ids and fills SnsInfo for the chosen type. Only
     * the weibo branch works without a creator, using an empty nickname; the other branches share
     * nothing when the creator is missing. mIsSelfLog picks the self-worded texts, and the chosen
     * platform label is stored for the success event.
     */
    public void showShareDialog() {
        ShareDialog dialog = new ShareDialog(this, R.style.se_share_dialog);
        dialog.show(this, new ShareDialog.OnFinishListener() {

            @Override
            public void onFinishClicked(String excuteType) {

                String postUrl = HttpRequest.REQUEST_SHARE_URL + "/trail/" + mTrailId
                        + "/log/" + mTravelogId + "?tubu_ch=2";

                // For weibo the link is appended to the text in mContent as well as set in mLink.
                if (excuteType.equals("weibo")) {
                    String sharedText;
                    String nickname = mTravelogVo.getCreatedBy() != null
                            ? mTravelogVo.getCreatedBy().getNickname() : "";
                    if (mIsSelfLog) {
                        sharedText = String.format(
                                getString(R.string.share_plazz_weibo_self),
                                mTravelogVo.getName(), mTravelogVo.getTotalDays(),
                                mTravelogVo.getPhotoNumber(), nickname);
                    } else {
                        sharedText = String.format(getString(R.string.share_plazz_weibo),
                                mTravelogVo.getName(), mTravelogVo.getTotalDays(),
                                mTravelogVo.getPhotoNumber(), nickname);
                    }
                    SnsInfo info = new SnsInfo();
                    info.mContent = sharedText + " " + postUrl;
                    info.mTitle = "";
                    info.mLink = postUrl;
                    info.mImage = mImagePath;
                    mUmengSharePlatForm = getString(R.string.share_platform_weibo);
                    ShareDialog.shareContent(TravelogWallActivity.this, UMengSocialUtil.PLATFORM_SINA, info,
                            mUMengShareListener);
                } else if (excuteType.equals("wechat_friend")) {
                    // WeChat shares carry the text as the title with empty content; the moments
                    // branch below does the same with its own platform.
                    if (mTravelogVo.getCreatedBy() != null) {

                        String sharedText;
                        if (mIsSelfLog) {
                            sharedText = String.format(getString(R.string.share_plazz_webchat_self),
                                    mTravelogVo.getName(), mTravelogVo.getTotalDays(),
                                    mTravelogVo.getPhotoNumber(), mTravelogVo.getCreatedBy()
                                            .getNickname());
                        } else {
                            sharedText = String.format(getString(R.string.share_plazz_webchat),
                                    mTravelogVo.getName(), mTravelogVo.getTotalDays(),
                                    mTravelogVo.getPhotoNumber(), mTravelogVo.getCreatedBy()
                                            .getNickname());
                        }
                        SnsInfo info = new SnsInfo();
                        info.mTitle = sharedText;
                        info.mContent = "";
                        info.mLink = postUrl;

                        info.mImage = mImagePath;
                        mUmengSharePlatForm = getString(R.string.share_platform_webchat);
                        ShareDialog.shareContent(TravelogWallActivity.this, UMengSocialUtil.PLATFORM_WEIXIN, info,
                                mUMengShareListener);
                    }
                } else if (excuteType.equals("wechat_friend_circle")) {
                    if (mTravelogVo.getCreatedBy() != null) {

                        String sharedText;
                        if (mIsSelfLog) {
                            sharedText = String.format(getString(R.string.share_plazz_webchat_self),
                                    mTravelogVo.getName(), mTravelogVo.getTotalDays(),
                                    mTravelogVo.getPhotoNumber(), mTravelogVo.getCreatedBy()
                                            .getNickname());
                        } else {
                            sharedText = String.format(getString(R.string.share_plazz_webchat),
                                    mTravelogVo.getName(), mTravelogVo.getTotalDays(),
                                    mTravelogVo.getPhotoNumber(), mTravelogVo.getCreatedBy()
                                            .getNickname());
                        }
                        SnsInfo info = new SnsInfo();
                        info.mTitle = sharedText;
                        info.mContent = "";
                        info.mLink = postUrl;

                        info.mImage = mImagePath;
                        mUmengSharePlatForm = getString(R.string.share_platform_webchat_friend);
                        ShareDialog.shareContent(TravelogWallActivity.this, UMengSocialUtil.PLATFORM_WEIXIN_CIRCLE, info,
                                mUMengShareListener);
                    }
                } else if (excuteType.equals("qzone")) {
                    // QZone and QQ share the same templates: the name goes into the title, and
                    // days, photo count and creator nickname go into the content.
                    if (mTravelogVo.getCreatedBy() != null) {

                        String title;
                        String content;
                        if (mIsSelfLog) {
                            title = String.format(getString(R.string.share_plazz_qzone_title_self),
                                    mTravelogVo.getName());

                            content = String.format(
                                    getString(R.string.share_plazz_qzone_content_self),
                                    mTravelogVo.getTotalDays(), mTravelogVo.getPhotoNumber(),
                                    mTravelogVo.getCreatedBy().getNickname());
                        } else {
                            title = String
                                    .format(getString(R.string.share_plazz_qzone_title),
                                            mTravelogVo.getName());

                            content = String.format(
                                    getString(R.string.share_plazz_qzone_content),
                                    mTravelogVo.getTotalDays(), mTravelogVo.getPhotoNumber(),
                                    mTravelogVo.getCreatedBy().getNickname());
                        }

                        SnsInfo info = new SnsInfo();
                        info.mTitle = title;
                        info.mContent = content;
                        info.mLink = postUrl;

                        info.mImage = mImagePath;
                        mUmengSharePlatForm = getString(R.string.share_platform_qzone);
                        ShareDialog.shareContent(TravelogWallActivity.this, UMengSocialUtil.PLATFORM_QZONE, info,
                                mUMengShareListener);
                    }
                } else if (excuteType.equals("qq")) {
                    if (mTravelogVo.getCreatedBy() != null) {
                        String title;
                        String content;
                        if (mIsSelfLog) {
                            title = String.format(getString(R.string.share_plazz_qzone_title_self),
                                    mTravelogVo.getName());
                            content = String.format(getString(R.string.share_plazz_qzone_content_self),
                                    mTravelogVo.getTotalDays(), mTravelogVo.getPhotoNumber(),
                                    mTravelogVo.getCreatedBy().getNickname());
                        } else {
                            title = String
                                    .format(getString(R.string.share_plazz_qzone_title),
                                            mTravelogVo.getName());

                            content = String.format(
                                    getString(R.string.share_plazz_qzone_content),
                                    mTravelogVo.getTotalDays(), mTravelogVo.getPhotoNumber(),
                                    mTravelogVo.getCreatedBy().getNickname());
                        }

                        SnsInfo info = new SnsInfo();
                        info.mTitle = title;
                        info.mContent = content;
                        info.mLink = postUrl;

                        info.mImage = mImagePath;
                        mUmengSharePlatForm = getString(R.string.share_platform_qq);
                        ShareDialog.shareContent(TravelogWallActivity.this, UMengSocialUtil.PLATFORM_QQ, info,
                                mUMengShareListener);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Viewing time is milliseconds since the detail request started, cast to int, and the
        // label comes from FROM_TYPE.
        int duration = (int) (System.currentTimeMillis() - mStartTime);
        switch (getIntent().getIntExtra(FROM_TYPE, -1)) {
            case FROM_TYPE_CHOSEN:
                UMengUtil.sendLogViewEvent(TravelogWallActivity.this, mTravelogId,
                        getIntent().getStringExtra(TRAVELOGNAME),
                        "精选", duration);
                break;
            case FROM_TYPE_TRAIL:
                UMengUtil.sendLogViewEvent(TravelogWallActivity.this, mTravelogId,
                        getIntent().getStringExtra(TRAVELOGNAME),
                        "路线", duration);
                break;
            case FROM_TYPE_PUSH:
                UMengUtil.sendLogViewEvent(TravelogWallActivity.this, mTravelogId,
                        getIntent().getStringExtra(TRAVELOGNAME),
                        "推送", duration);
                break;
            case FROM_TYPE_MESSAGE:
                UMengUtil.sendLogViewEvent(TravelogWallActivity.this, mTravelogId,
                        getIntent().getStringExtra(TRAVELOGNAME),
                        "通知", duration);
                break;
            case FROM_TYPE_LIVE:
                UMengUtil.sendLogViewEvent(TravelogWallActivity.this, mTravelogId,
                        getIntent().getStringExtra(TRAVELOGNAME),
                        "直播", duration);
                break;
            case FROM_TYPE_PROFILE_PAGE:
                UMengUtil.sendLogViewEvent(TravelogWallActivity.this, mTravelogId,
                        getIntent().getStringExtra(TRAVELOGNAME),
                        "个人主页", duration);
                break;
            default:
                UMengUtil.sendLogViewEvent(TravelogWallActivity.this, mTravelogId,
                        getIntent().getStringExtra(TRAVELOGNAME),
                        "其他", duration);
                break;
        }
        // Unregistering before the save means no late broadcast can change mTravelogId during the
        // write.
        unregisterBroadcastReceiver();
        if (mListView != null) {
            // The record is keyed by mTravelogId, which the receiver may have replaced with the
            // new id. getFirstVisiblePosition counts the header row, the same way updateLog uses
            // the stored index.
            PostLastIndex lastIndex = PostLastIndexDaoImpl.getInstance().queryPostLastIndexById(mTravelogId);
            if (lastIndex == null) {
                lastIndex = new PostLastIndex();
            }
            lastIndex.setPostId(mTravelogId);
            lastIndex.setLastIndex(mListView.getFirstVisiblePosition());
            PostLastIndexDaoImpl.getInstance().createOrUpdate(lastIndex);
        }
    }

    /**
     * Restarts the network load; its result goes through mTravelDetailFeedback, where a failure
     * keeps content already shown.
     */
    @Override
    protected void refreshData() {
        startProgressDialog("", false, true);
        getTravelogDetailTask = new GetTravelogDetailTask(mTravelDetailFeedback, mTravelogId);
        AsyncTaskExecutor.executeConcurrently(getTravelogDetailTask);
    }

    @Override
    public void onGoodClicked(View view, TextView text, PostLiveVoEntity mLive, int position) {
        SendFavoritePostTask task = new SendFavoritePostTask(mLive, null);
        AsyncTaskExecutor.executeConcurrently(task);
        if (mLive.isLike()) {
            try {
                UMengUtil.sendPhotoGoodEvent(this, mTrailName,
                        mLive.getPhotos().get(0).getId(),
                        "日志详情");
            } catch (Exception e) {
            }
        }

        try {
            if (mLive.isLike()) {
                mFavourCount += 1;
                mTextViewGreat.setText(String.valueOf(mFavourCount));
            } else {
                mFavourCount -= 1;
                mTextViewGreat.setText(String.valueOf(mFavourCount));
            }
        } catch (Exception e) {
        }
        if (mPostList != null && mPostList.size() > position) {

        }
    }

    @Override
    public void onCommentClicked(PostLiveVoEntity mLive, boolean showInput) {
        Intent intent = new Intent(this, PostCommentActivity.class);
        PostCommentModel postCommentModel = mLive.getPhotoCommentModel();
        intent.putExtra("com.briralix.op.hiker.post.comment.post", postCommentModel);
        intent.putExtra("com.briralix.op.hiker.post.comment.post.show.input", showInput);
        intent.putExtra("com.briralix.op.hiker.post.comment.post.need.log.tip", false);
        intent.putExtra("com.briralix.op.hiker.post.comment.post.id", postCommentModel.getId());
        intent.putExtra("com.briralix.op.hiker.post.from.page.name", "日志详情");
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE_POST_COMMENT);
    }

    @Override
    public void onShareClicked(PostLiveVoEntity mLive) {
    }

    @Override
    public void onImageViewClicked(PostLiveVoEntity post, int position) {
        ArrayList<PostCommentModel> comments = new ArrayList<PostCommentModel>();
        int current = 0;
        for (PostLiveVo item : mPostList) {
            if (post.getId() != null && post.getId().equals(item.getId())) {
                // At this point comments holds only the posts before the tapped one, so summing
                // their photos gives the index of the tapped post's first photo.
                for (int i = 0; i < comments.size(); i++) {
                    current += comments.get(i).getListPhotos().size();
                }
                current += position;
            }

            PostCommentModel model = item.getPhotoCommentModel();
            model.setTravelogId(mTravelogId);
            comments.add(model);
        }

        Intent intent = new Intent(this, PostCommentImageActivity.class);
        intent.putExtra("com.briralix.op.hiker.post.comment.image.current", current);
        intent.putParcelableArrayListExtra("com.briralix.op.hiker.post.comment.image.photos",
                comments);
        startActivity(intent);
    }

    @Override
    public void onMoreClicked(View view, final PostLiveVoEntity post, final int position) {

        showPupop(view, post, position);

    }

    private LinearLayout mLinearLayoutBottom;

    /**
     * Shows the edit and delete popup just above the tapped view.
     */
    private void showPupop(View view, final PostLiveVoEntity post, final int position) {
        TravelLogDetailItemPopupWindow pop = new TravelLogDetailItemPopupWindow(this);
        int[] location = new int[2];

        view.getLocationOnScreen(location);
        pop.setOnItemClickListener(new TravelLogDetailItemPopupWindow.onItemClickListener() {

            @Override
            public void onEditClicked() {
                // The edit screen returns under ACTIVITY_RESULT_REQUEST_CODE_EDIT, which leads to
                // a local reload and a sync.
                Intent intentEdit = new Intent(TravelogWallActivity.this, PostEditActivity.class);
                intentEdit.putExtra("com.briralix.op.hiker.post.create.log.post.info.id", post.getId());
                startActivityForResult(intentEdit, ACTIVITY_RESULT_REQUEST_CODE_EDIT);
                return;
            }

            @Override
            public void onDeleteClicked() {
                AlertDialog.Builder builder = new AlertDialog.Builder(TravelogWallActivity.this);
                builder.setTitle("提醒");
                builder.setMessage("要删除这个帖子吗？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bound check protects against a list that shrank after the popup
                        // opened. The server delete, local row removal, duration update and async
                        // reload run together, and mPostList is rebuilt by updateLog once the
                        // reload returns.
                        if (mPostList != null && mPostList.size() > position) {
                            DeletePostTask task = new DeletePostTask(mFeedback, post.getId());
                            AsyncTaskExecutor.executeConcurrently(task);
                            PostLiveVoEntity entity = mPostList.remove(position);
                            PostLiveVoDaoImpl.getInstance().deleteById(entity.getId());
                            UserTravelogVoDaoImpl.getInstance().updateLogDuration(mTravelogId);
                            updateLocalLogInfo(mTravelogId);
                        }
                    }
                });
                builder.show();
            }
        });
        // A height of 0 means the popup is not measured yet, so a fixed dimension is used instead;
        // the popup opens that far above the anchor's top edge.
        int pHeight = pop.getPopupWindowHeight();
        if (pHeight == 0) {
            pHeight = getResources().getDimensionPixelSize(R.dimen.margin_176px);
        }
        int offsetHeight = pHeight;
        pop.showAtLocation(view, Gravity.TOP, location[0], location[1] - offsetHeight);
    }

    @Override
    public void onReportClicked(final PostLiveVoEntity post) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TravelogWallActivity.this);
        builder.setTitle("提醒");
        builder.setMessage("真的要举报吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("举报", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReportTravelLogTask task = new ReportTravelLogTask(
                        mTravelogId, post.getId(), mFeedback);
                AsyncTaskExecutor.executeConcurrently(task);
            }
        });
        builder.show();
    }

    @Override
    public void finish() {
        // Opening from a notification sends the user to the dashboard with CLEAR_TOP after
        // closing, so the dashboard is reached from there.
        super.finish();
        if (mIsFromNotify) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

    /**
     * Reacts only to upload broadcasts for the log on screen. Status 0 and 3 reload the log from
     * the local store, and when the broadcast carries a new id for a negative local id, that id
     * replaces mTravelogId so later loads, tasks and the saved scroll index use it. Status 1 only
     * passes the status to the adapter.
     */
    private class UpdatePostReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent != null
                    && "com.briralix.op.hiker.broadcast.post.upload"
                            .equals(intent.getAction())) {
                int status = intent.getIntExtra(
                        "com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.post.status", -1);
                long id = intent.getLongExtra("com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.id", -1);
                long newId = intent.getLongExtra("com.briralix.op.hiker.PublicPostIntentService.upload.finish.log.id.new", -1);

                // The -1 default means a broadcast without an id never matches, even if
                // mTravelogId is -1.
                if (-1 != id && id == mTravelogId) {
                    if (status == 0 && mTravelogVo != null) {
                        mAdapter.setLogStatus(status);
                        // A negative id marks a log held only locally, which the click handlers
                        // refuse; taking the new id from the service makes favour, comment and
                        // share available.
                        if (newId != -1 && id < 0) {
                            mTravelogId = newId;
                            supportInvalidateOptionsMenu();
                            updateLocalLogInfo(newId);
                        } else {
                            updateLocalLogInfo(id);
                        }
                    }
                    if (status == 3 && mTravelogVo != null) {
                        mAdapter.setLogStatus(status);
                        if (newId != -1 && id < 0) {
                            mTravelogId = newId;
                        }
                        updateLocalLogInfo(mTravelogId);
                    }
                    if (status == 1 && mTravelogVo != null) {
                        mAdapter.setLogStatus(status);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

    }
}
