/*
 * Shows one trail's page: a cover header with score, wish count and activity count, and below it a
 * paged grid of related travelogs driven by pull-to-refresh. onCreate reads the trail id, name and
 * optional TrailVO from the intent, starts the wish check and the first page load, and onResume
 * refetches the trail detail each time the screen returns. Every async task reports through the
 * single feedback object, which dispatches by feedback id to handlers that update the shared
 * fields curPage, firstPageLoading, canWished and wishedId and the bound views. Wish taps flip
 * local state and the icon at once, then refetch the detail when the server confirms. onDestroy
 * sends a view-duration event labelled by FROM_TYPE, and finish returns to DashboardActivity when
 * the screen was opened from a notification.
 */
package com.briralix.op.hiker.ui.travelog;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.MessageDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.TrailLogListCollector;
import com.briralix.op.hiker.manager.ReadingStatisticsManager;
import com.briralix.op.hiker.model.TrailUserScore;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AddWishedTask;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.CancelWishedTask;
import com.briralix.op.hiker.task.CheckIsWishedTask;
import com.briralix.op.hiker.task.GetRelatedTravelogTask;
import com.briralix.op.hiker.task.GetTrailDetailTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.adapter.TravelogAdapter;
import com.briralix.op.hiker.ui.widget.CustomRatingBar;
import com.briralix.op.hiker.ui.widget.NoScrollGridView;
import com.briralix.op.hiker.ui.wish.LastActivityActivity;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.LinearLayout;

public class TravelogActivity extends BaseActivity implements OnClickListener {

    /**
     * Long extra naming the message that onCreate marks as read, used only when IS_FROM_NOTIFY is
     * true.
     */
    public static final String NOTIFYID = "com.briralix.hiker.TravelogActivity.notify_id";

    /**
     * Boolean extra; when true, onCreate marks the message read and sends a click event, and
     * finish starts DashboardActivity.
     */
    public static final String IS_FROM_NOTIFY = "com.briralix.hiker.TravelogActivity.is.from.notify";

    /**
     * Request code for TrailScoreListActivity; onActivityResult scrolls the page back to the top
     * when that screen returns.
     */
    private static final int SCOREREQUESTCODE = 1;

    /**
     * Serializable TrailVO extra; when present, initView fills the header before the detail
     * request answers.
     */
    public static final String TRAIL = "TRAIL";

    /**
     * Long extra; it defaults to 0 when absent, and that 0 is then used for every request this
     * screen makes.
     */
    public static final String TRAILID = "TRAILID";

    public static final String TRAILNAME = "TRAILNAME";

    /**
     * Int extra read in onDestroy; the constants below pick the analytics label, and any other
     * value, including the missing default -1, falls to the default label.
     */
    public static final String FROM_TYPE = "com.briralix.hiker.trave.from.type";

    public static final int FROM_TYPE_TOPIC = 1;

    public static final int FROM_TYPE_SEARCH = 2;

    public static final int FROM_TYPE_PUSH = 3;

    public static final int FROM_TYPE_OTHER = 4;

    private RelativeLayout coverLayout;

    private ImageView maskImageView;

    private ImageView mCoverImageView;

    private LinearLayout lastActivityLayout;

    private LinearLayout wishedLinearLayout;

    private LinearLayout scoreLinearLayout;

    private LinearLayout emptyLayout;

    private GridView travelogGridView;

    /**
     * Backing list shared with travelogAdapter; updateView clears it for page 1 and appends later
     * pages, and the item click reads entries from it by position.
     */
    private List<TravelogVo> travelogList = new ArrayList<TravelogVo>();

    private TextView nameTextView;

    private ImageView wishedImageView;

    private ImageView scoredImageView;

    private TextView locationTextView;

    private CustomRatingBar scoreWidget;

    private TextView wishedTextView;

    private ImageView travelogActivityCountMaskImageView;

    private TravelogAdapter travelogAdapter;

    private GetRelatedTravelogTask task;

    private AddWishedTask addWishedTask;

    private CancelWishedTask cancelWishedTask;

    private CheckIsWishedTask checkIsWishedTask;

    private GetTrailDetailTask getTrailDetailTask;

    private TrailVO trailVO;

    private PullToRefreshScrollView ptrScrollView;

    /**
     * Next page to request; a value of 1 makes the next result replace the list. updateView
     * increments it only when more pages remain.
     */
    private int curPage = 1;

    private int width;

    private long trailId;

    /**
     * True means the next tap adds a wish; onClick flips it before the server answers.
     */
    private boolean canWished;

    /**
     * True while a page-1 request is in flight; the travelog feedback clears it on success and on
     * failure, so pull-down does not start a second page-1 load.
     */
    private boolean firstPageLoading;

    /**
     * Server id of the user's wish record, which CancelWishedTask needs; it stays 0 until a check
     * or add result supplies one.
     */
    private long wishedId;

    private TextView scoreTextView;

    private TextView mTextViewActivityCount;

    private TextView mTextViewWishedCount;

    private TextView mTextViewScoredCount;

    private String trailName;

    /**
     * Set at the end of onCreate; onDestroy subtracts it to get the time on screen in
     * milliseconds.
     */
    private long mStartTime;

    private boolean mIsFromNotify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travelog);
        emptyLayout = (LinearLayout) findViewById(R.id.trail_empty_layout);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, used by updateTopView to size the cover by a fixed aspect ratio.
        width = wm.getDefaultDisplay().getWidth();

        // Null when the caller passes only the id and name; the header then waits for the detail
        // request.
        trailVO = (TrailVO) getIntent().getSerializableExtra(TRAIL);
        trailId = getIntent().getLongExtra(TRAILID, 0);
        trailName = getIntent().getStringExtra(TRAILNAME);
        mIsFromNotify = getIntent().getBooleanExtra(IS_FROM_NOTIFY, false);
        // Only for notification launches: marks the message read and logs the click with the trail
        // name.
        if (mIsFromNotify) {
            long notifyId = getIntent().getLongExtra(NOTIFYID, 0);
            MessageDaoImpl.getInstance().updateReadStatusById(notifyId);
            UMengUtil.sendNotificationClickEvent(this, "路线", trailName);
        }

        getSupportActionBar().setTitle(trailName);

        travelogGridView = (NoScrollGridView) findViewById(R.id.travelog_gridview);
        ptrScrollView = (PullToRefreshScrollView) findViewById(R.id.travelog_scrollview);
        ptrScrollView.setMode(Mode.BOTH);
        mTextViewActivityCount = ((TextView) findViewById(R.id.travelog_lastactivity_activity_count));

        // Requests start here; their handlers use travelogAdapter and the views bound in initView
        // further down.
        checkWeatherWished();
        loadData();

        ptrScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // loadData reads curPage, so it must be reset to 1 first; updateView then clears
                // the list instead of appending. A page-1 request still pending is not repeated.
                if (!firstPageLoading) {
                    curPage = 1;
                    loadData();
                }
                // The header is refetched on every pull-down, even when the page reload is
                // skipped.
                getTrailDetailTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Loads curPage as updateView left it, which is already the next page; pull-up is
                // only enabled while the mode is BOTH.
                loadData();
            }
        });

        travelogAdapter = new TravelogAdapter(this, travelogList);
        travelogGridView.setAdapter(travelogAdapter);
        // Shows the refresh indicator; updateView or the failure path calls onRefreshComplete to
        // clear it.
        ptrScrollView.setRefreshing();
        initView();

        travelogGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TravelogActivity.this, TravelogWallActivity.class);
                intent.putExtra("album_id", travelogList.get(position).getId());
                // The activity id goes as a string extra, while album, trail id and name go as the
                // item's own values.
                intent.putExtra("activity_id", "" + travelogList.get(position).getActivityId());
                intent.putExtra("trail_id", travelogList.get(position).getTrailId());
                intent.putExtra("TRAVELOGNAME", travelogList.get(position).getName());
                startActivity(intent);
            }
        });

        // read trail
        ReadingStatisticsManager.getInstance().readTrail(trailId);

        // Dismissed by the related-travelog feedback on success and on failure.
        startProgressDialog("", true, true);

        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning from another
        // screen refreshes the counts.
        getTrailDetailTask();
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        int fromType = getIntent().getIntExtra(FROM_TYPE, -1);
        // Time since onCreate in milliseconds, narrowed to int for the event.
        int duration = (int) (System.currentTimeMillis() - mStartTime);
        switch (fromType) {
            case FROM_TYPE_TOPIC:
                UMengUtil.sendRouteViewEvent(this, trailId, trailName, "专题", duration);
                break;
            case FROM_TYPE_SEARCH:
                UMengUtil.sendRouteViewEvent(this, trailId, trailName, "搜索", duration);
                break;
            case FROM_TYPE_PUSH:
                UMengUtil.sendRouteViewEvent(this, trailId, trailName, "推送", duration);
                break;
            default:
                UMengUtil.sendRouteViewEvent(this, trailId, trailName, "其他", duration);
                break;
        }
    }

    @Override
    protected void initView() {
        coverLayout = (RelativeLayout) findViewById(R.id.travelog_cover_imageview_layout);
        mCoverImageView = (ImageView) findViewById(R.id.travelog_cover_imageview);
        maskImageView = (ImageView) findViewById(R.id.travelog_mask_imageview);
        wishedLinearLayout = (LinearLayout) findViewById(R.id.travelog_wished_layout);
        wishedLinearLayout.setOnClickListener(this);
        scoreLinearLayout = (LinearLayout) findViewById(R.id.travelog_score_layout);
        scoreLinearLayout.setOnClickListener(this);
        lastActivityLayout = (LinearLayout) findViewById(R.id.travelog_lastactivity_layout);
        lastActivityLayout.setOnClickListener(this);
        nameTextView = (TextView) findViewById(R.id.travelog_name_textview);
        locationTextView = (TextView) findViewById(R.id.travelog_location_textview);
        nameTextView.setText(trailName);
        wishedImageView = (ImageView) findViewById(R.id.travelog_wished_imageview);
        scoredImageView = (ImageView) findViewById(R.id.travelog_scored_imageview);
        wishedTextView = (TextView) findViewById(R.id.travelog_wished_textview);
        scoreTextView = (TextView) findViewById(R.id.travelog_score_textview);
        scoreWidget = (CustomRatingBar) findViewById(R.id.travelog_my_log_stars);
        // Display only; updateTopView sets the stars from the trail score.
        scoreWidget.setIsClickable(false);
        scoreWidget.setRating(0);
        mTextViewWishedCount = (TextView) findViewById(R.id.travelog_wished_count);
        mTextViewScoredCount = (TextView) findViewById(R.id.travelog_scored_textview_count);
        travelogActivityCountMaskImageView = (ImageView) findViewById(R.id.travelog_activitycount_mask_imageview);

        if (trailVO != null) {
            updateTopView(trailVO);
        }
    }

    @Override
    protected void refreshData() {

    }

    private void getTrailDetailTask() {
        getTrailDetailTask = new GetTrailDetailTask(feedback, trailId);
        AsyncTaskExecutor.executeConcurrently(getTrailDetailTask, new String[0]);
    }

    private void updateTopView(TrailVO trailVO) {
        if (trailVO != null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            // Lower-density screens get a taller cover: at width 480 the height is 480*28/48 =
            // 280, while density 2 and above gives 480/2 = 240.
            if (displayMetrics.density < 2.0f) {
                coverLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 28 / 48));
                maskImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 28 / 48));
            } else {
                coverLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, width / 2));
                maskImageView.setLayoutParams(new RelativeLayout.LayoutParams(width, width / 2));
            }

            // The cover is loaded only when the trail has one; otherwise the view keeps its
            // current image.
            if (trailVO.getCover() != null) {
                ImageLoaderUtil.displayCoverImage(trailVO.getCover(), mCoverImageView);
            }
            // The cast drops the fraction for the stars, while scoreTextView shows the full score.
            scoreWidget.setRating((int) trailVO.getTrailScore());
            locationTextView.setText(trailVO.getDestination());
            if (trailVO != null) {
                // A negative willing count is shown as 0 in wishedTextView.
                int willingCount = trailVO.getWilling();
                if (willingCount < 0) {
                    willingCount = 0;
                }
                wishedTextView.setText("" + willingCount);
                scoreTextView.setText("" + trailVO.getTrailScore());
                // The activity entry and its mask appear only when the count is above 0, so
                // LastActivityActivity cannot be opened for a trail with no activities.
                if (trailVO.getActivityCount() > 0) {
                    lastActivityLayout.setVisibility(View.VISIBLE);
                    travelogActivityCountMaskImageView.setVisibility(View.VISIBLE);
                } else {
                    lastActivityLayout.setVisibility(View.GONE);
                    travelogActivityCountMaskImageView.setVisibility(View.GONE);
                }

                mTextViewActivityCount.setText("" + trailVO.getActivityCount());
                mTextViewScoredCount.setText(trailVO.getScoreCount() + " 人打分");
                mTextViewWishedCount.setText(trailVO.getWilling() + " 人");
            }
        }
    }

    private void loadData() {
        emptyLayout.setVisibility(View.GONE);
        // Marks a page-1 load as in flight so pull-down skips a duplicate.
        if (curPage == 1) {
            firstPageLoading = true;
        }
        // curPage is passed by value, so later changes to the field do not alter this request.
        task = new GetRelatedTravelogTask(feedback, trailId, curPage);
        AsyncTaskExecutor.executeConcurrently(task, new String[0]);
    }

    private void checkWeatherWished() {
        // Guests (Role.TRAVLER) skip the check, leaving canWished false and wishedId 0.
        if (HiKingApp.getRole() != HiKingApp.Role.TRAVLER) {
            checkIsWishedTask = new CheckIsWishedTask(feedback, trailId);
            AsyncTaskExecutor.executeConcurrently(checkIsWishedTask, new String[0]);
        }
    }

    private void updateView(NetResult<List<TravelogVo>> netResult) {
        // A page-1 result replaces the list; any other page appends.
        if (curPage == 1) {
            travelogList.clear();
        }
        List<TravelogVo> list = netResult.getObject();
        if (!CollectionUtil.isCollectionEmpty(list)) {
            travelogList.addAll(list);
            // With a collector, paging follows its page counts: page 2 of 3 keeps BOTH and moves
            // curPage to 3, while page 3 of 3 allows only pull-down.
            if (netResult.getOtherObject() != null) {
                TrailLogListCollector collector = (TrailLogListCollector) netResult.getOtherObject();
                if (collector.getCurPage() < collector.getTotalPages()) {
                    ptrScrollView.setMode(Mode.BOTH);
                    curPage++;
                } else {
                    ptrScrollView.setMode(Mode.PULL_FROM_START);
                }
            } else {
                // Without a collector, a full page of 10 items is taken to mean more may follow; a
                // page of 7 ends paging.
                if (list.size() == 10) {
                    ptrScrollView.setMode(Mode.BOTH);
                    curPage++;
                } else {
                    ptrScrollView.setMode(Mode.PULL_FROM_START);
                }
            }
        } else {
            // An empty page turns off pull-up and shows the empty layout only when nothing is
            // listed.
            ptrScrollView.setMode(Mode.PULL_FROM_START);
            if (travelogList.isEmpty()) {
                showEmptyLayout();
            }
        }
        // The adapter is notified and the indicator cleared in every branch.
        travelogAdapter.notifyDataSetChanged();
        ptrScrollView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.travelog_lastactivity_layout:
                Intent intent = new Intent(this, LastActivityActivity.class);
                intent.putExtra("TRAIL_ID", trailId);
                intent.putExtra("TRAILNAME", trailName);
                startActivity(intent);
                break;

            case R.id.travelog_wished_layout:
                // Guests are sent to login instead of toggling the wish.
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    showLoginActivity();
                } else {
                    // With wishedId 0, meaning no wish record is known yet, a tap always adds. The
                    // flag and the icon change before the request is sent.
                    if (canWished || wishedId == 0) {
                        setWishedAnimation(wishedImageView);
                        canWished = false;
                        addWishedTask = new AddWishedTask(feedback, trailId);
                        AsyncTaskExecutor.executeConcurrently(addWishedTask, new String[0]);
                        UMengUtil.sendRouteWishEvent(this, trailName);
                    } else {
                        cancelWishedAnimation(wishedImageView);
                        canWished = true;
                        // Uses the id from the check or add response to name the record to cancel.
                        cancelWishedTask = new CancelWishedTask(feedback, wishedId);
                        AsyncTaskExecutor.executeConcurrently(cancelWishedTask, new String[0]);
                    }
                }
                break;

            case R.id.travelog_score_layout:
                Intent scoreIntent = new Intent(this, TrailScoreListActivity.class);
                scoreIntent.putExtra(TRAILID, trailId);
                scoreIntent.putExtra(TRAILNAME, trailName);
                // The result is handled in onActivityResult.
                startActivityForResult(scoreIntent, SCOREREQUESTCODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCOREREQUESTCODE) {
            // Any return from the score list scrolls to the top, whatever the result code.
            ptrScrollView.scrollTo(0, 0);
        }
    }

    @SuppressLint("NewApi")
    private void setWishedAnimation(final ImageView mImageView) {
        // The grow-and-fade animation runs only on API levels above 11; elsewhere only the icon
        // changes.
        if (Build.VERSION.SDK_INT > 11) {
            mImageView.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.3f).setListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restores scale and alpha after the enlarge-fade, so the next tap starts from
                    // normal size.
                    mImageView.setScaleX(1.0f);
                    mImageView.setScaleY(1.0f);
                    mImageView.setAlpha(1.0f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            }).start();
        }
        // The icon switches at once, without waiting for the animation or the server.
        mImageView.setBackgroundResource(R.drawable.img_willing_active);

    }

    @SuppressLint("NewApi")
    private void cancelWishedAnimation(final ImageView mImageView) {
        if (Build.VERSION.SDK_INT > 11) {
            // Same grow-and-fade as setWishedAnimation, ending on the inactive icon.
            mImageView.animate().scaleX(1.5f).scaleY(1.5f).alpha(0.3f).setListener(new AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Resets scale and alpha so the icon returns to normal size after the fade.
                    mImageView.setScaleX(1.0f);
                    mImageView.setScaleY(1.0f);
                    mImageView.setAlpha(1.0f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            }).start();
        }
        // The inactive icon is set at once, before the cancel request answers.
        mImageView.setBackgroundResource(R.drawable.img_willing);
    }

    @Override
    public void finish() {
        super.finish();
        if (mIsFromNotify) {
            Intent intent = new Intent(this, DashboardActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard forward by closing the
            // activities above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * One callback serves every task; ids are matched ignoring case, unknown ids are ignored, and
     * it returns false in every case.
     */
    private IFeedback feedback = new IFeedback() {

        @Override
        @SuppressWarnings("unchecked")
        public boolean onFeedback(String feedbackId, boolean isCache, Object obj) {
            if (feedbackId.equalsIgnoreCase(GetRelatedTravelogTask.FEED_BACK_RELATEDTRAVELOGTASK)) {
                this.onFeedbackOfGetRelatedTravelogTask(isCache, (NetResult<List<TravelogVo>>) obj);
            } else if (feedbackId.equalsIgnoreCase("CheckIsWishedTask")) {
                this.onFeedbackOfCheckIsWishedTask(isCache, (NetResult<Long>) obj);
            } else if (feedbackId.equalsIgnoreCase("FEED_BACK_AddWishedTask")) {
                this.onFeedbackOfAddWishedTask(isCache, (NetResult<Long>) obj);
            } else if (feedbackId.equalsIgnoreCase("FEED_BACK_CANCELWISHEDTASK")) {
                this.onFeedbackOfCanelWishedTask(isCache, (NetResult<String>) obj);
            } else if (feedbackId.equalsIgnoreCase("FEED_BACK_GetTrailDetailTask")) {
                this.onFeedbackOfGetTrailDetailTask(isCache, (NetResult<TrailVO>) obj);
            } else if (feedbackId.equalsIgnoreCase("FEED_BACK_CheckIsScoredTrailTask")) {
                this.onFeedbackOfCheckIsScoredTrailTask(isCache, (NetResult<TrailUserScore>) obj);
            }
            return false;
        }

        private void onFeedbackOfGetRelatedTravelogTask(boolean isCache, NetResult<List<TravelogVo>> netResult) {
            // The dialog and flag are cleared before the success check, so a failure neither
            // leaves the spinner up nor blocks pull-down.
            dismissProgressDialog();
            firstPageLoading = false;
            if (netResult.isSuccess()) {
                updateView(netResult);
            } else {
                // On failure the list and pull mode stay as they were; only the indicator stops.
                ToastUtil.showShortToast(R.string.toast_network_error);
                ptrScrollView.onRefreshComplete();
            }
        }

        private void onFeedbackOfCheckIsWishedTask(boolean isCache, NetResult<Long> netResult) {

            if (netResult.isSuccess()) {
                Long wishId = netResult.getObject();
                // A non-null id means the trail is already wished: keep the id so the next tap
                // cancels.
                if (wishId != null) {
                    wishedId = wishId.longValue();
                    canWished = false;
                    wishedImageView.setBackgroundResource(R.drawable.img_willing_active);
                } else {
                    canWished = true;
                    wishedImageView.setBackgroundResource(R.drawable.img_willing);
                }

            }
        }

        private void onFeedbackOfGetTrailDetailTask(boolean isCache, NetResult<TrailVO> netResult) {
            if (netResult.isSuccess()) {
                // Success enables the wish and score taps; failure disables them until a later
                // detail request succeeds.
                scoreLinearLayout.setClickable(true);
                wishedLinearLayout.setClickable(true);

                TrailVO trailVO = netResult.getObject();
                updateTopView(trailVO);
            } else {
                scoreLinearLayout.setClickable(false);
                wishedLinearLayout.setClickable(false);

            }
        }

        private void onFeedbackOfAddWishedTask(boolean isCache, NetResult<Long> netResult) {
            if (netResult.isSuccess()) {
                ToastUtil.showShortToast("添加想去成功");
                // Keeps the new wish id so a following tap can cancel it; the detail refetch
                // updates the count.
                wishedId = netResult.getObject();
                getTrailDetailTask();
            }
        }

        private void onFeedbackOfCanelWishedTask(boolean isCache, NetResult<String> netResult) {

            if (netResult.isSuccess()) {
                ToastUtil.showShortToast("已取消想去");
                // Refetches the count; wishedId keeps its old value.
                getTrailDetailTask();
            }
        }

        private void onFeedbackOfCheckIsScoredTrailTask(boolean isCache, NetResult<TrailUserScore> netResult) {

            if (netResult.isSuccess()) {
                TrailUserScore scored = netResult.getObject();
                // The star icon shows whether this user has scored the trail.
                if (scored != null) {
                    scoredImageView.setBackgroundResource(R.drawable.img_star_active_50x48);
                } else {
                    scoredImageView.setBackgroundResource(R.drawable.img_star_50x48);
                }

            }
        }

    };

    private void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
        // Raises the empty layout above its siblings so it is not hidden by the grid.
        emptyLayout.bringToFront();
    }
}
