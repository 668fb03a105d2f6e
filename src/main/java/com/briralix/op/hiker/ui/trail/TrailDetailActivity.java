/*
 * Shows one trail's detail page. onCreate reads the intent extras and builds every section through
 * initView. Each onResume calls refreshData, which fires five concurrent load tasks; all of them
 * report to the single feedback callback, which picks the matching refresh method by action
 * string. The detail result does the most: it sets mTrailVo and isValid, which decides the options
 * menu, and it seeds the wish and visit bar. Only after that result does the discussion list load,
 * because that request needs the trail's discussion category id. A handler-posted runnable pages
 * through related trails between onResume and onPause, and onDestroy reports how long the page
 * stayed open, tagged by FROM_TYPE.
 */
package com.briralix.op.hiker.ui.trail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.HiKingApp.Role;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.MessageDaoImpl;
import com.briralix.op.hiker.database.TravelogDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.http.collector.ActivityListCollector;
import com.briralix.op.hiker.http.collector.BBSListCollector;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.PostPhoto;
import com.briralix.op.hiker.model.TrailDetailCrowd;
import com.briralix.op.hiker.model.TrailScore;
import com.briralix.op.hiker.model.TrailTrait;
import com.briralix.op.hiker.model.TrailUserScore;
import com.briralix.op.hiker.model.Travelog;
import com.briralix.op.hiker.model.vo.BBSVO;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AddVisitedTask;
import com.briralix.op.hiker.task.AddWishedTask;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.CancelVisitedTask;
import com.briralix.op.hiker.task.CancelWishedTask;
import com.briralix.op.hiker.task.CheckIsScoredTrailTask;
import com.briralix.op.hiker.task.GetRelatedTrailTask;
import com.briralix.op.hiker.task.GetRelatedTravelogTask;
import com.briralix.op.hiker.task.GetTrailDetailBBSListTask;
import com.briralix.op.hiker.task.GetTrailDetailTask;
import com.briralix.op.hiker.task.GetTrailScoreTask;
import com.briralix.op.hiker.task.SearchResultTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.CommonMapView;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.adapter.ActivityDetailPictureAdapter;
import com.briralix.op.hiker.ui.adapter.RelatedTrailAdapter;
import com.briralix.op.hiker.ui.adapter.RelatedTrailPictureAdapter;
import com.briralix.op.hiker.ui.adapter.TrailDetailScoreAdapter;
import com.briralix.op.hiker.ui.adapter.TrailLastActivityAdapter;
import com.briralix.op.hiker.ui.adapter.TravelogAdapter;
import com.briralix.op.hiker.ui.post.PostCommentImageActivity;
import com.briralix.op.hiker.ui.post.model.PostCommentModel;
import com.briralix.op.hiker.ui.trail.adapter.TrailDetailBBSAdapter;
import com.briralix.op.hiker.ui.travelog.TrailScoreListActivity;
import com.briralix.op.hiker.ui.travelog.TravelogTrailRelatedTravelogActivity;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.ui.widget.ActivityScoreWidget;
import com.briralix.op.hiker.ui.widget.FlowLayout;
import com.briralix.op.hiker.ui.widget.NoScrollListView;
import com.briralix.op.hiker.ui.widget.PageProgressControlView;
import com.briralix.op.hiker.ui.widget.ShareDialog;
import com.briralix.op.hiker.ui.wish.LastActivityActivity;
import com.briralix.op.hiker.umeng.UMengSocialUtil;
import com.briralix.op.hiker.umeng.UMengSocialUtil.UMengLogoutListener;
import com.briralix.op.hiker.umeng.UMengSocialUtil.UMengShareListener;
import com.briralix.op.hiker.umeng.model.SnsInfo;
import com.briralix.op.hiker.util.ImageLoaderUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.briralix.op.hiker.util.ViewUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Trail detail screen. It loads the trail itself, its scores, latest activities, travelogs,
 * related trails and the discussion posts, then keeps the wish and visit toggles and the share
 * menu in step with what was loaded. Callers pass TRAILID and TRAILNAME, and may also pass
 * FROM_TYPE, IS_FROM_NOTIFY and NOTIFYID.
 */
public class TrailDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Intent extra key read only in onDestroy to label the stay-time analytics event. Values 1 to
     * 3 each have their own case. FROM_TYPE_OTHER, any other value and a missing extra (read as
     * -1) all fall to the default branch.
     */
    public static final String     FROM_TYPE           = "com.briralix.hiker.trave.from.type";
    public static final int        FROM_TYPE_TOPIC     = 1;
    public static final int        FROM_TYPE_SEARCH    = 2;
    public static final int        FROM_TYPE_PUSH      = 3;
    public static final int        FROM_TYPE_OTHER     = 4;

    /**
     * Used as the action bar title right away in onCreate, before the detail arrives, and sent
     * along with the wish, visit, grade and share analytics events.
     */
    public static final String     TRAILNAME           = "TrailDetailActivity_name";
    /**
     * Read as a long with default 0, so a caller that omits it makes every request in refreshData
     * ask for trail id 0.
     */
    public static final String     TRAILID             = "TrailDetailActivity_id";
    /**
     * Page size for the score request, and also the cap on how many scores refreshScoreView keeps
     * for display.
     */
    private static final int       INT_SCORE_SIZE      = 2;
    /**
     * Page size for the latest-activity search; the activity count label shows the collector's
     * total instead of this number.
     */
    private static final int       INT_ACTIVITY_SIZE   = 2;
    private static final int       INT_BBS_SIZE        = 2;
    /**
     * Page size for the related-travelog request; every travelog returned becomes one page of the
     * travelog pager.
     */
    private static final int       INT_TRAVELOG_SIZE   = 6;
    /**
     * Delay before the first auto-page after onResume; after that, switchTask reposts itself with
     * its own 6000 ms delay.
     */
    private static final int       relateTrailSwitchTime = 6000;

    /**
     * Each task field holds the instance from the most recent refreshData call and is replaced
     * with a new task on every resume.
     */
    private GetTrailDetailTask     getTrailDetailTask;
    private SearchResultTask       getLastActivityResultTask;

    private GetRelatedTrailTask    getRelatedTrailTask;

    private GetTrailScoreTask      getTrailScoreTask;
    private GetRelatedTravelogTask getRelatedTravelogTask;
    private GetTrailDetailBBSListTask getBBSListTask;

    /**
     * Stays null until the first successful detail result. After that a failed reload leaves the
     * old trail in place, which is why the failure branch checks it to choose between the reload
     * dialog and a toast.
     */
    private TrailVO                mTrailVo;
    private String                 trailName;
    private long                   trailId;
    /**
     * Screen width in pixels, set at the start of initView because the head, travelog and
     * related-trail sizes are all derived from it.
     */
    private int                    screenWidth;
    /**
     * Set in onCreate; onDestroy subtracts it from the current time to get the stay time in
     * milliseconds.
     */
    private long                   mStartTime;

    // 顶部图片
    private LinearLayout           mContentLayout;
    /**
     * Header container whose height is fixed at half the screen width in initView, and which
     * initHeadData hides when the trail has no photos.
     */
    private RelativeLayout         mHeadLayout;
    private ViewPager              mHeadViewPager;
    private TextView               mHeadAuthorTextView;
    private TextView               mHeadPicCountTextView;
    /**
     * Pager adapter built over mHeadImageViews. refreshContentView clears and refills that same
     * list, then calls notifyDataSetChanged on this adapter.
     */
    private ActivityDetailPictureAdapter mHeadPageAdapter;
    /**
     * Index-aligned with mHeadPhotos: view i shows photo i and stores i as its content description
     * for the click handler.
     */
    private List<View>             mHeadImageViews        = new ArrayList<View>();

    /**
     * Photos for the header pager, replaced in full by each detail result. initHeadData reads it
     * for the author label and the "n/total" counter.
     */
    private ArrayList<PostPhoto>    mHeadPhotos      = new ArrayList<PostPhoto>();

    // Bottom
    private View mBottomView;
    /**
     * True only while the latest detail request succeeded. onCreateOptionsMenu uses it to choose
     * between the share menu and the empty menu.
     */
    private boolean                     isValid;
    /**
     * Wish state for the current user. It is seeded from the trail in refreshContentView and then
     * flipped locally by each tap, without waiting for the server.
     */
    private boolean                     isWilled;        //是否想去
    /**
     * Visit state, seeded and flipped the same way as isWilled.
     */
    private boolean                     isVisited;       //是否去过
    private RelativeLayout              mWishLayout;
    private TextView                    mWishTextView;
    private RelativeLayout              mVisitLayout;
    private TextView                    mVisitTextView;

    // 分类
    private RelativeLayout              mCatgaryLayout;
    private RelativeLayout              mCarteRelativeLayoutExperience;
    private RelativeLayout              mCarteRelativeLayoutMytravelbook;
    private RelativeLayout              mCarteRelativeLayoutActivity;
    private RelativeLayout              mCarteRelativeLayoutComment;
    private TextView                    mTextViewExperience;
    private TextView                    mTextViewMytravelbook;
    private TextView                    mTextViewComment;
    private TextView                    mTextViewActivity;

    private HorizontalScrollView        mTraitsScrollView;
    private LinearLayout                mTraitsLayout;

    // 简介
    private TextView                    mContentTitleTextView;
    private TextView                    mContentLocationTextView;
    private TextView                    mContentContentTextView;
    private ImageView                   mContentLocationImageView;

    // 适合人群
    private RelativeLayout              mSuitablePeopleLayout;
    private FlowLayout                  mSuitablePeopleFlowLayout;

    // 评分
    private NoScrollListView            mScoreListView;
    /**
     * Backing list handed to mTrailScoreAdapter. refreshScoreView updates it in place with clear
     * and addAll rather than replacing it.
     */
    private List<TrailScore>            mTrailScoreList;
    private TrailDetailScoreAdapter     mTrailScoreAdapter;
    private RelativeLayout              mScoreHeadView;
    private TextView                    mScoreHeadCountTextView;
    private TextView                    mScoreHeadScoreTextView;
    private ActivityScoreWidget         mScoreHeadScoreWidget;
    /**
     * refreshScoreView makes this view visible when scores exist and hides it when the list is
     * empty.
     */
    private View                        mScoreBottomEmptyView;

    // 最近活动
    private NoScrollListView            mLastActivityListView;
    /**
     * Backing list for the latest-activity adapter. Data index i is list row i + 1, because row 0
     * is the header view.
     */
    private List<com.briralix.op.hiker.model.base.BaseActivity> mLastActivityList;
    private TrailLastActivityAdapter    mLastActivityAdapter;
    private RelativeLayout              mLastActivityHeadView;
    private TextView                    mLastActivityHeadCountTextView;
    
    // BBS
    private NoScrollListView              mBBSListView;
    /**
     * Backing list for the discussion adapter, refilled in place by refreshBBSView.
     */
    private List<BBSVO>                   mBBSList;
    private TrailDetailBBSAdapter         mTrailDetailBBSAdapter;
    private RelativeLayout                mBBSHeadView;
    private RelativeLayout                mAddBBSRelativeLayout;
    private TextView                      mBBSHeadCountTextView;

    //相关足迹
    private RelativeLayout              mTravelogLayout;
    private ViewPager                   mTravelogViewPager;
    private PageProgressControlView     mTravelogPointLayout;
    /**
     * Travelogs behind the travelog pager. Each page's click handler uses its view tag to index
     * this list.
     */
    private List<TravelogVo>            mTravelogList          = new ArrayList<TravelogVo>();
    /**
     * One prebuilt view per travelog, rebuilt from scratch and given to a new pager adapter on
     * each result.
     */
    private List<View>                  mTravelogListViews     = new ArrayList<View>();
    private ActivityDetailPictureAdapter mTravelogPageAdapter;

    //相关路径
    private ViewPager                   mRelateTrailViewPager;
    private PageProgressControlView     mRelateTrailPointLayout;
    private RelativeLayout              mRelateTrailLayout;

    /**
     * Related trails split into pages of up to three by groupByThree. Its size is the page count
     * that switchTask wraps around.
     */
    private List<List<TrailVO>>         mRelatedTrailList        = new ArrayList<List<TrailVO>>();
    /**
     * One view per page of mRelatedTrailList, produced by RelatedTrailAdapter.getView and handed
     * to the pager adapter.
     */
    private List<View>                  mRelatedTrailListViews   = new ArrayList<View>();
    private RelatedTrailPictureAdapter  mRelatedTrailPictureAdapter;

    // 每隔6秒自动切换相关路径页
    private Runnable               switchTask = new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      // The wrap test runs before selecting, so the index
                                                      // that was moved one past the last page is reset
                                                      // here. With no pages the size is 0, and the index
                                                      // stays at 0.
                                                      if (mCurPosition == mRelatedTrailList.size()) {
                                                          mCurPosition = 0;
                                                      }
                                                      mRelateTrailViewPager.setCurrentItem(mCurPosition);
                                                      // mCurPosition now names the next page to show. A
                                                      // manual swipe to page p also sets it to p through
                                                      // onPageSelected, so the next tick selects p again
                                                      // and advancing resumes one tick later.
                                                      mCurPosition++;
                                                      mHandler.postDelayed(switchTask, 6000);
                                                  };
                                              };
    /**
     * Shared by switchTask and the related-trail page listener; both read and write it on the main
     * thread.
     */
    private int                    mCurPosition;
    /**
     * Created while the activity is being constructed on the main thread, so switchTask runs on
     * the UI thread and can touch the pager directly.
     */
    Handler                        mHandler = new Handler();

    /**
     * When this extra is true, onCreate marks the message NOTIFYID as read, and finish reopens the
     * dashboard.
     */
    public static final String     IS_FROM_NOTIFY = "com.briralix.hiker.TrailDetailActivity.is.from.notify";
    public static final String     NOTIFYID = "com.briralix.hiker.TrailDetailActivity.notify_id";
    /**
     * Read in finish; it needs its own field because the intent is only parsed in onCreate.
     */
    private boolean                mIsFromNotify = false;
    
    /**
     * Last header page the user selected. refreshContentView passes it to initHeadData so the
     * author and counter labels match the page after a reload.
     */
    private int mCurrentPhoto = 0;
    private boolean isFristIn = true;
    /**
     * Single callback for every task started here. It compares the action string without regard to
     * case and routes the result to its section. It returns false in every branch.
     */
    private IFeedback              feedback = new IFeedback() {

                                                @Override
                                                public boolean onFeedback(String action, boolean success, Object result) {
                                                    // Detail result. It runs first among the trail-level
                                                    // updates because the menu, the bottom bar and the
                                                    // discussion request all depend on mTrailVo.
                                                    if (action.equalsIgnoreCase("FEED_BACK_GetTrailDetailTask")) {
                                                        // Dismisses the progress dialog that onCreate
                                                        // started. Later refreshes from onResume start no
                                                        // dialog, so this call simply has nothing to close
                                                        // then.
                                                        dismissProgressDialog();
                                                        @SuppressWarnings("unchecked")
                                                        NetResult<TrailVO> trailVONetResult = (NetResult<TrailVO>) result;
                                                        // On success the content is rebuilt and the share
                                                        // menu enabled. On failure, the reload dialog
                                                        // appears only if nothing has ever loaded; otherwise
                                                        // a toast appears and the previous trail stays on
                                                        // screen.
                                                        if (trailVONetResult.isSuccess()) {
                                                            refreshContentView(trailVONetResult.getObject());
                                                            isValid = true;
                                                        } else {
                                                            isValid = false;
                                                            if (null == mTrailVo) {
                                                                showReloadDialog();
                                                            } else {
                                                                ToastUtil.showShortToast(R.string.toast_network_error);
                                                            }
                                                        }
                                                        // Makes the framework call onCreateOptionsMenu again
                                                        // so the menu follows the isValid value just set.
                                                        supportInvalidateOptionsMenu();

                                                        // The discussion request needs the trail's
                                                        // discussion category id, so it is chained here
                                                        // instead of in refreshData. It also runs after a
                                                        // failed reload as long as an earlier load set
                                                        // mTrailVo, and asks for page 1 with INT_BBS_SIZE
                                                        // items.
                                                        if (mTrailVo != null) {
                                                            getBBSListTask = new GetTrailDetailBBSListTask(feedback,
                                                                mTrailVo.getId(),
                                                                mTrailVo.getDiscussionBBSCatId(), 1, INT_BBS_SIZE);
                                                            AsyncTaskExecutor.executeConcurrently(getBBSListTask);
                                                        }
                                                    } else if (action.equalsIgnoreCase("FEED_BACK_SEARCH")) {
                                                        @SuppressWarnings("unchecked")
                                                        NetResult<List<com.briralix.op.hiker.model.base.BaseActivity>> storyNetResult = (NetResult<List<com.briralix.op.hiker.model.base.BaseActivity>>) result;
                                                        if (storyNetResult.isSuccess()) {
                                                            updateCarteView(storyNetResult);
                                                            refreshLastActivityView(storyNetResult);
                                                        }
                                                    } else if (action.equalsIgnoreCase(GetTrailScoreTask.FEED_BACK_GetTrailScoreTask)) {
                                                        @SuppressWarnings("unchecked")
                                                        NetResult<List<TrailScore>> scoreNetResult = (NetResult<List<TrailScore>>) result;
                                                        if (scoreNetResult.isSuccess()) {
                                                            refreshScoreView(scoreNetResult);
                                                        }
                                                    } else if (action.equalsIgnoreCase(GetRelatedTravelogTask.FEED_BACK_RELATEDTRAVELOGTASK)) {
                                                        @SuppressWarnings("unchecked")
                                                        NetResult<List<TravelogVo>> travelogNetResult = (NetResult<List<TravelogVo>>) result;
                                                        if (travelogNetResult.isSuccess()) {
                                                            refreshTravelogView(travelogNetResult);
                                                        }
                                                    } else if (action.equalsIgnoreCase(GetRelatedTrailTask.FEED_BACK_GetRelatedTrailTask)) {
                                                        @SuppressWarnings("unchecked")
                                                        NetResult<List<TrailVO>> relatedTrailNetResult = (NetResult<List<TrailVO>>) result;
                                                        if (relatedTrailNetResult.isSuccess()) {
                                                            refreshRelateTrailView(relatedTrailNetResult);
                                                        }
                                                    } else if (action.equalsIgnoreCase("FEED_BACK_CheckIsScoredTrailTask")) {
                                                    	@SuppressWarnings("unchecked")
                                                        NetResult<TrailUserScore> scoredResult = (NetResult<TrailUserScore>) result;
                                                    	 if (scoredResult.isNotFound()) {
                                                    		 if(!StrUtils.isEmpty(trailName)){
                                 	                        	UMengUtil.sendTrailGradeEnterEvent(TrailDetailActivity.this, trailName);
                                 	                        }
                             	                    	} else  if (scoredResult.isSuccess()) {
                             	                    		ToastUtil.showShortToast("添加去过成功");
				                        				}                    	   
                                                    	
                                                    } else if (action.equalsIgnoreCase("com.briralix.op.hiker.task.GetTrailDetailBBSListTask.FEED_BACK_GetBBSListTask")) {
                                                    	@SuppressWarnings("unchecked")
                                                        NetResult<List<BBSVO>> bbsResult = (NetResult<List<BBSVO>>) result;
                                                    	if (bbsResult.isSuccess()) {
                                                    		refreshBBSView(bbsResult);
                                                    	}                    	   
                                                    }
                                                    
                                                    // Returns false for every action, whether or not a
                                                    // branch matched.
                                                    return false;
                                                }

                                            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every view lookup there runs against it.
        setContentView(R.layout.traildetail_layout);
        isValid = false;
        trailName = getIntent().getStringExtra(TRAILNAME);
        // A missing id defaults to 0 and is passed on to every task unchanged.
        trailId = getIntent().getLongExtra(TRAILID, 0);
        mIsFromNotify = getIntent().getBooleanExtra(IS_FROM_NOTIFY, false);
        // Opening from a notification marks that stored message as read in the local message
        // table; the id defaults to 0 if absent.
        if (mIsFromNotify) {
            long notifyId = getIntent().getLongExtra(NOTIFYID, 0);
            MessageDaoImpl.getInstance().updateReadStatusById(notifyId);  
        }
        // 标题
        getSupportActionBar().setTitle(trailName);
        initView();
        // This dialog is dismissed only by the detail branch of the feedback callback.
        startProgressDialog("", true);
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the social SDK helper so that share and login flows
        // started from the share dialog can complete.
        UMengSocialUtil.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (isFristIn) {
            isFristIn = false;
        }
        // Reloads every section on each resume, so coming back from a child screen, such as one
        // that adds a post, shows fresh data. Each call creates new task instances.
        refreshData();
        // Starts the auto-paging chain, which onPause removes, so at most one chain runs while the
        // page is in the foreground.
        mHandler.postDelayed(switchTask, relateTrailSwitchTime);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Stops the self-reposting switchTask; without this call it would keep paging, and keep
        // the activity referenced, while the page is in the background.
        mHandler.removeCallbacks(switchTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A missing FROM_TYPE reads as -1 and is reported under the default label.
        int isFromType = getIntent().getIntExtra(FROM_TYPE, -1);
        // Milliseconds since onCreate, narrowed to int; that only overflows past Integer.MAX_VALUE
        // ms, about 24.8 days.
        int stayTime = (int) (System.currentTimeMillis() - mStartTime);
        switch (isFromType) {
            case FROM_TYPE_TOPIC: {
                UMengUtil.sendRouteViewEvent(this, trailId, trailName, "专题", stayTime);
            }
                break;
            case FROM_TYPE_SEARCH: {
                UMengUtil.sendRouteViewEvent(this, trailId, trailName, "搜索", stayTime);
            }
                break;
            case FROM_TYPE_PUSH: {
                UMengUtil.sendRouteViewEvent(this, trailId, trailName, "推送", stayTime);
            }
                break;
            default: {
                UMengUtil.sendRouteViewEvent(this, trailId, trailName, "其他", stayTime);
            }
                break;
        }
    }

    @Override
    protected void initView() {

        mContentLayout = (LinearLayout) findViewById(R.id.traildetail_content_layout);

        // Must come first, because the header height here and the pager heights in
        // initTravelogView and initRelateTrailView are derived from it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        mHeadLayout = (RelativeLayout) findViewById(R.id.traildetail_head_layout);
        // The header is half as tall as the screen is wide; on a 1080 px wide screen it is 540 px
        // tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, screenWidth / 2);
        mHeadLayout.setLayoutParams(lp);
        mHeadViewPager = (ViewPager) findViewById(R.id.traildetail_head_viewpager);
        // When the user swipes the header, the selected index is stored and the author and counter
        // labels are rewritten for the new photo.
        mHeadViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPhoto = position;
                initHeadData(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        mHeadAuthorTextView = (TextView) findViewById(R.id.traildetail_head_author_textview);
        mHeadPicCountTextView = (TextView) findViewById(R.id.traildetail_head_piccount_textview);
        // The adapter holds mHeadImageViews itself, so refreshContentView only needs to refill
        // that list and notify.
        mHeadPageAdapter = new ActivityDetailPictureAdapter(mHeadImageViews);
        mHeadViewPager.setAdapter(mHeadPageAdapter);

        mBottomView  = findViewById(R.id.activity_tab_layout);
        // Hidden until the first trail arrives, which keeps the wish and visit taps from running
        // with a null mTrailVo.
        mBottomView.setVisibility(View.GONE);
        mWishLayout = (RelativeLayout) findViewById(R.id.trail_tab_layout_wish_layout);
        // Wish and visit taps go to this activity's onClick, which tells them apart by view id.
        mWishLayout.setOnClickListener(this);
        mWishTextView = (TextView) findViewById(R.id.trail_tab_layout_wish_textview);
        mVisitLayout = (RelativeLayout) findViewById(R.id.trail_tab_layout_visit_layout);
        mVisitLayout.setOnClickListener(this);
        mVisitTextView = (TextView) findViewById(R.id.trail_tab_layout_visit_textview);


        // Binds each section's views and empty adapters once. The refresh methods called from
        // feedback assume all of these fields are set.
        initCarteView();
        initContentView();
        initSuitablePeopleView();
        initScoreView();
        initLastActivityView();
        initTravelogView();
        initRelateTrailView();
        initBBSView();
    }

    /**
     * Hides the header when there are no photos. Otherwise it sets the author from the local
     * travelog table, looked up by the photo's travelog id, and sets a counter such as "1/5" for
     * position 0 of five photos. If no local travelog is found, the author label keeps its
     * previous text.
     */
    private void initHeadData(int position) {
        if (mHeadPhotos.isEmpty()) {
            mHeadLayout.setVisibility(View.GONE);
        } else {
            mHeadLayout.setVisibility(View.VISIBLE);
            PostPhoto postPhoto =  mHeadPhotos.get(position);
            if (postPhoto != null) {
                Travelog travelog = TravelogDaoImpl.getInstance().queryTravelogVoById(postPhoto.getTravelogId());
                if (travelog != null && travelog.getCreatedBy() != null) {
                    mHeadAuthorTextView.setText("by " + travelog.getCreatedBy().getNickname());
                }
                // The counter is 1-based for display, while position is the pager's 0-based index.
                mHeadPicCountTextView.setText((position + 1) + "/" + mHeadPhotos.size());
            }
        }
    }

    private void initTraitsView() {
        mCatgaryLayout = (RelativeLayout) findViewById(R.id.traildetail_carte_layout);
    }

    private void updateTraitsView(TrailVO trailVO) {
        mCatgaryLayout.setVisibility(View.VISIBLE);
        if (trailVO.getTraits().isEmpty()) {
            mTraitsScrollView.setVisibility(View.GONE);
        } else {
            mTraitsScrollView.setVisibility(View.VISIBLE);
            mTraitsLayout.removeAllViews();
            int i = 0;
            for (TrailTrait trailTrait : trailVO.getTraits()) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewUtil.getPixels(53.0f, this),
                    ViewUtil.getPixels(53.0f, this));
                if (i > 0) {
                    lp.setMargins(ViewUtil.getPixels(10.0f, this), 0, 0, 0);
                }
                imageView.setLayoutParams(lp);
                ImageLoaderUtil.displayTrailIcon(trailTrait.getUrl(), imageView);
                mTraitsLayout.addView(imageView);
                i++;
            }
        }
    }

    /**
     * Binds the category strip. The comment and activity labels start with a count of 0 so they
     * read correctly before any data arrives.
     */
    private void initCarteView() {
        mCatgaryLayout = (RelativeLayout) findViewById(R.id.traildetail_carte_layout);
        mCarteRelativeLayoutExperience = (RelativeLayout) findViewById(R.id.traildetail_category_carte_experience);
        mCarteRelativeLayoutMytravelbook = (RelativeLayout) findViewById(R.id.traildetail_carte_content_mytravelbook);
        mCarteRelativeLayoutComment = (RelativeLayout) findViewById(R.id.traildetail_carte_content_comment);
        mCarteRelativeLayoutActivity = (RelativeLayout) findViewById(R.id.traildetail_carte_content_activity);
        mTextViewExperience = (TextView) findViewById(R.id.traildetail_category_textview_experience);
        mTextViewMytravelbook = (TextView) findViewById(R.id.traildetail_category_textview_mytravelbook);
        mTextViewComment = (TextView) findViewById(R.id.traildetail_category_textview_comment);
        mTextViewActivity = (TextView) findViewById(R.id.traildetail_category_textview_activity);

        mTextViewComment.setText(String.format(getResources().getString(R.string.traildetail_carte_comment), 0));
        mTextViewActivity.setText(String.format(getResources().getString(R.string.traildetail_carte_activity), 0));
    }

    /**
     * Fills the strip from a loaded trail: the travelog count label, the experience tile (hidden
     * when travel tips are disabled), the comment count, and click targets for the comment and
     * travelog tiles.
     */
    private void updateCarteView(final TrailVO trailVO) {
        mCatgaryLayout.setVisibility(View.VISIBLE);

        mTextViewMytravelbook.setText(String.format(getResources().getString(R.string.traildetail_carte_mytravelbook), trailVO.getLogsCount()));
        if (!trailVO.isEnableTravelTips()) {
            mCarteRelativeLayoutExperience.setVisibility(View.GONE);
        } else {
            mCarteRelativeLayoutExperience.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent activityIntent = new Intent(TrailDetailActivity.this, TrailDetailExperienceActivity.class);
                    activityIntent.putExtra("com.briralix.op.hiker.ui.trail.TrailDetailExperienceActivity.TrailId", trailId);
                    TrailDetailActivity.this.startActivity(activityIntent);
                }
            });
        }

        // The comment tile's count and its click target both come from the trail passed in; the
        // listener captures that trail's discussion category id.
        mTextViewComment.setText(String.format(getResources().getString(R.string.traildetail_carte_comment), trailVO.getDiscussionBBSCount()));
        mCarteRelativeLayoutComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrailDetailActivity.this, TrailBBSListActivity.class);
                intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.Title", "讨论区");
                intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.TrailId", trailId);
                intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.BBSCatId", trailVO.getDiscussionBBSCatId());
                startActivity(intent);
            }
        });

        mCarteRelativeLayoutMytravelbook.setClickable(true);
        mCarteRelativeLayoutMytravelbook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activityIntent = new Intent(TrailDetailActivity.this, TravelogTrailRelatedTravelogActivity.class);
                activityIntent.putExtra("com.briralix.op.hiker.ui.travelog.TravelogTrailRelatedTravelogActivity.TRAIL_ID", trailId);
                TrailDetailActivity.this.startActivity(activityIntent);
            }
        });
    }

    /**
     * The activity tile shows the collector's total rather than the list size, since the request
     * asks for only INT_ACTIVITY_SIZE items. With an empty result the tile is hidden and no click
     * target is set.
     */
    private void updateCarteView(NetResult<List<com.briralix.op.hiker.model.base.BaseActivity>> storyNetResult) {
        List<com.briralix.op.hiker.model.base.BaseActivity> baseActivities = storyNetResult.getObject();
        ActivityListCollector collector = null;
        if (!baseActivities.isEmpty()) {
            // The collector comes from the result's other object; if it is absent, the count label
            // keeps its previous value while the tile still becomes clickable.
            collector = (ActivityListCollector) storyNetResult.getOtherObject();
            if (collector != null) {
                mTextViewActivity.setVisibility(View.VISIBLE);
                mTextViewActivity.setText(String.format(getResources().getString(R.string.traildetail_carte_activity), collector.getTotal()));
            }
            mCarteRelativeLayoutActivity.setClickable(true);
            mCarteRelativeLayoutActivity.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent activityIntent = new Intent(TrailDetailActivity.this, LastActivityActivity.class);
                    activityIntent.putExtra("TRAIL_ID", trailId);
                    TrailDetailActivity.this.startActivity(activityIntent);
                }
            });
        } else {
            mCarteRelativeLayoutActivity.setVisibility(View.GONE);
        }
    }

    private void initContentView() {
        mContentTitleTextView = (TextView) findViewById(R.id.traildetail_content_layout_title_textview);
        mContentLocationTextView = (TextView) findViewById(R.id.traildetail_content_layout_location_textview);
        mContentContentTextView = (TextView) findViewById(R.id.traildetail_content_layout_context_textview);
        mContentLocationImageView = (ImageView) findViewById(R.id.traildetail_content_layout_location_imageview);
    }

    /**
     * Applies a loaded trail to the whole page: texts, map link, wish and visit state, category
     * strip, crowd tags and header photos. A null trail only hides the content area and leaves
     * mTrailVo as it was.
     */
    private void refreshContentView(TrailVO trailVO) {
        if (null != trailVO) {
            mBottomView.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.VISIBLE);
            // Stored before setVisitView and setWishView run, because both read the counts from
            // mTrailVo.
            mTrailVo = trailVO;
            mContentTitleTextView.setText(trailVO.getName());
            mContentLocationTextView.setText(trailVO.getDestination());
            // Coordinates that are exactly 0 count as missing. Only when both are nonzero does the
            // destination turn blue and open the map screen with the title, coordinates and zoom
            // level.
            if (null != mTrailVo && null != mTrailVo.getDestinationInfo()
                    && mTrailVo.getDestinationInfo().getLongitude() != 0d
                    && mTrailVo.getDestinationInfo().getLatitude() != 0d) {
                mContentLocationTextView.setTextColor(getResources().getColor(R.color.common_blue_light));
                mContentLocationImageView.setImageResource(R.drawable.icon_location_blue_12x12);
                mContentLocationTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TrailDetailActivity.this, CommonMapView.class);
                        intent.putExtra("com.briralix.op.hiker.ui.CommonMapView.title",
                                getResources().getString(R.string.trail_place));
                        intent.putExtra("com.briralix.op.hiker.ui.map.location.title", mTrailVo.getDestination());
                        intent.putExtra("com.briralix.op.hiker.ui.map.location.latitude", mTrailVo
                                .getDestinationInfo().getLatitude());
                        intent.putExtra("com.briralix.op.hiker.ui.map.location.longitude", mTrailVo
                                .getDestinationInfo().getLongitude());
                        intent.putExtra("com.briralix.op.hiker.ui.map.location.zoom", mTrailVo
                                .getDestinationInfo().getLevel());
                        startActivity(intent);
                    }
                });
            }
            // The description view is hidden when the detail text is empty.
            mContentContentTextView.setVisibility(StrUtils.isEmpty(trailVO.getDetail()) ? View.GONE
                    : View.VISIBLE);
            mContentContentTextView.setText(trailVO.getDetail());
            
            // Seeds the local toggle flags from the server's view of this user before the bar is
            // redrawn.
            isWilled = trailVO.isWilling();
            isVisited = trailVO.isVisited();
            setVisitView();
            setWishView();
            
            updateCarteView(trailVO);
            updateSuitablePeopleView(trailVO);

            // The photos are replaced before initHeadData runs, so the labels come from the new
            // list.
            mHeadPhotos.clear();
            mHeadPhotos.addAll(trailVO.getPostPhotos());
            initHeadData(mCurrentPhoto);
            // Rebuilds one cropped ImageView per photo. The index is stored as the content
            // description, so the shared click listener can recover which photo was tapped.
            mHeadImageViews.clear();
            for (int i = 0; i < mHeadPhotos.size(); i++) {
                ImageView iv = new ImageView(this);
                iv.setContentDescription(String.valueOf(i));
                iv.setScaleType(ScaleType.CENTER_CROP);
                ImageLoaderUtil.displayImageBig4v3(mHeadPhotos.get(i).getPicture(), iv);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the viewer list only from photos that have a post, so the start
                        // index counts only those earlier photos. With photos A (has a post), B
                        // (no post) and C (has a post), a tap on C gives the list [A, C] and start
                        // index 1.
                        int currentClickPosition = Integer.parseInt(v.getContentDescription().toString());
                        int imageCurrentIndex = 0;
                        ArrayList<PostCommentModel> photos = new ArrayList<PostCommentModel>();
                        for (int i = 0; i < mHeadPhotos.size(); i++) {
                            PostPhoto photo = mHeadPhotos.get(i);
                            PostLiveVo post = photo.getPost();
                            if (post != null) {
                                // Adds the photo to its post's photo list if it is missing, so the
                                // post's comment model includes it. This changes the post object
                                // that the photo refers to.
                                if (!post.getPhotos().contains(photo)) {
                                    post.getPhotos().add(photo);
                                }
                                PostCommentModel model = post.getPhotoCommentModel();
                                photos.add(model);
                                if (i < currentClickPosition) {
                                    imageCurrentIndex++;
                                }
                            }
                        }
                        Intent pictureIntent = new Intent(TrailDetailActivity.this, PostCommentImageActivity.class);
                        pictureIntent.putExtra("com.briralix.op.hiker.post.comment.image.current", imageCurrentIndex);
                        pictureIntent.putParcelableArrayListExtra("com.briralix.op.hiker.post.comment.image.photos", photos);
                        startActivity(pictureIntent);
                    }
                });
                mHeadImageViews.add(iv);
            }
            // Tells the header pager that mHeadImageViews has been rebuilt.
            mHeadPageAdapter.notifyDataSetChanged();
        } else {
            mContentLayout.setVisibility(View.GONE);
        }
    }

    private void initSuitablePeopleView() {
        mSuitablePeopleLayout = (RelativeLayout) findViewById(R.id.traildetail_suitablepeople_layout);
        mSuitablePeopleFlowLayout = (FlowLayout) findViewById(R.id.traildetail_suitablepeople_content_layout);
        // A tap anywhere in the crowd tags goes to onClick, which opens the crowd help screen.
        mSuitablePeopleFlowLayout.setOnClickListener(this);
    }

    /**
     * Hides the section when the trail has no crowds. Otherwise each crowd becomes an inflated tag
     * reading "name +count", replacing any tags from an earlier load.
     */
    private void updateSuitablePeopleView(TrailVO trailVO) {
        if (trailVO.getCrowds().isEmpty()) {
            mSuitablePeopleLayout.setVisibility(View.GONE);
        } else {
            mSuitablePeopleLayout.setVisibility(View.VISIBLE);
            mSuitablePeopleFlowLayout.removeAllViews();
            for (TrailDetailCrowd crowd : trailVO.getCrowds()) {
                TextView textView = (TextView) View.inflate(this,
                        R.layout.traildetail_suitablepeople_textview, null);
                textView.setText(crowd.getName() + " +" + crowd.getCount());
                mSuitablePeopleFlowLayout.addView(textView);
            }
        }
    }

    private void initScoreView() {
        mScoreListView = (NoScrollListView) findViewById(R.id.traildetail_score_layout_listview);
        // Every row, including the header, opens the full score list for this trail.
        mScoreListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent scoreIntent = new Intent(TrailDetailActivity.this, TrailScoreListActivity.class);
                scoreIntent.putExtra("TRAILID", trailId);
                scoreIntent.putExtra("TRAILNAME", trailName);
                TrailDetailActivity.this.startActivity(scoreIntent);
            }
        });
        mTrailScoreList = new ArrayList<TrailScore>();
        mTrailScoreAdapter = new TrailDetailScoreAdapter(this, mTrailScoreList);
        mScoreHeadView = (RelativeLayout) View.inflate(this, R.layout.trailscore_head, null);
        mScoreHeadCountTextView = (TextView) mScoreHeadView.findViewById(R.id.trailscore_head_count_textview);
        mScoreHeadScoreTextView = (TextView) mScoreHeadView.findViewById(R.id.trailscore_head_score_textview);
        mScoreHeadScoreWidget = (ActivityScoreWidget) mScoreHeadView
                .findViewById(R.id.trailscore_head_rating);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        mScoreListView.addHeaderView(mScoreHeadView);
        mScoreListView.setAdapter(mTrailScoreAdapter);
        mScoreBottomEmptyView = findViewById(R.id.traildetail_score_layout_empty_view);
    }

    /**
     * Keeps at most INT_SCORE_SIZE scores: one if the server sends one, two if it sends five. An
     * empty result switches the header text and hides the extra view, but leaves any scores
     * already listed in place.
     */
    private void refreshScoreView(NetResult<List<TrailScore>> scoreListNetResult) {
        List<TrailScore> scoreList = scoreListNetResult.getObject();
        if (!scoreList.isEmpty()) {
            mTrailScoreList.clear();
            int scoreSize = scoreList.size() == 1 ? 1 : INT_SCORE_SIZE;
            mTrailScoreList.addAll(scoreList.subList(0, scoreSize));
            mTrailScoreAdapter.notifyDataSetChanged();
            mScoreBottomEmptyView.setVisibility(View.VISIBLE);
        } else {
            mScoreHeadCountTextView.setText(getResources().getString(R.string.traildetail_my_score));
            mScoreBottomEmptyView.setVisibility(View.GONE);
        }
    }

    private void initLastActivityView() {
        mLastActivityListView = (NoScrollListView) findViewById(R.id.traildetail_lastactivity_layout_listview);
        // Row 0 is the header and opens the full activity list. Any other row p opens the activity
        // at index p - 1, so row 2 opens the second activity.
        mLastActivityListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
              if (pos == 0) {
                  Intent activityIntent = new Intent(TrailDetailActivity.this, LastActivityActivity.class);
                  activityIntent.putExtra("TRAIL_ID", trailId);
                  TrailDetailActivity.this.startActivity(activityIntent);
              } else {
                    com.briralix.op.hiker.model.base.BaseActivity activity = mLastActivityList.get(pos - 1);
                    Intent activityDetailIntent = new Intent(TrailDetailActivity.this,
                            ActivitySearchDetailActivity.class);
                    activityDetailIntent.putExtra("activityId", activity.getId());
                    activityDetailIntent.putExtra("activityName", activity.getTitle());
                    activityDetailIntent.putExtra("com.briralix.hiker.activity.detail.from.type", 4);
                    TrailDetailActivity.this.startActivity(activityDetailIntent);
              }
            }
        });
        mLastActivityList = new ArrayList<com.briralix.op.hiker.model.base.BaseActivity>();
        mLastActivityAdapter = new TrailLastActivityAdapter(this, mLastActivityList);
        mLastActivityHeadView = (RelativeLayout) View.inflate(this, R.layout.trailactivity_head, null);
        mLastActivityHeadCountTextView = (TextView) mLastActivityHeadView.findViewById(R.id.trailactivity_head_count_textview);
        mLastActivityListView.addHeaderView(mLastActivityHeadView);
        mLastActivityListView.setAdapter(mLastActivityAdapter);
    }

    /**
     * A non-empty result replaces the list and updates the "all" count from the collector when one
     * is present. An empty result hides the list view.
     */
    private void refreshLastActivityView(NetResult<List<com.briralix.op.hiker.model.base.BaseActivity>> activityListNetResult) {
        List<com.briralix.op.hiker.model.base.BaseActivity> activityList = activityListNetResult.getObject();
        
        if (!activityList.isEmpty()) {
            mLastActivityListView.setVisibility(View.VISIBLE);
            mLastActivityList.clear();
            mLastActivityList.addAll(activityList);
            mLastActivityAdapter.notifyDataSetChanged();
            ActivityListCollector collector = (ActivityListCollector) activityListNetResult.getOtherObject();
            if (collector != null) {
                mLastActivityHeadCountTextView.setText(String.format(getResources().getString(R.string.traildetail_activity_all), collector.getTotal()));
            }
        } else {
            mLastActivityListView.setVisibility(View.GONE);
        }
    }

    private void initBBSView() {
        mBBSListView = (NoScrollListView) findViewById(R.id.traildetail_bbs_layout_listview);
        // Visible from the start, so the header with its count of 0 shows before any discussion
        // data arrives.
        mBBSListView.setVisibility(View.VISIBLE);
        mBBSList = new ArrayList<BBSVO>();
        mTrailDetailBBSAdapter = new TrailDetailBBSAdapter(this, mBBSList);
        mBBSHeadView = (RelativeLayout) View.inflate(this, R.layout.traildetail_bbs_head, null);
        mBBSHeadCountTextView = (TextView) mBBSHeadView.findViewById(R.id.trailactivity_head_count_textview);
        mBBSListView.addHeaderView(mBBSHeadView);
        mBBSHeadCountTextView.setText(String.format(getResources().getString(R.string.traildetail_bbs_all), 0));
        mBBSListView.setAdapter(mTrailDetailBBSAdapter);
        mAddBBSRelativeLayout = (RelativeLayout) findViewById(R.id.traildetail_bbs_layout_add_bbs_coupon);
    }

    /**
     * Replaces the list even when the result is empty. The header becomes a link to the full
     * discussion list only when a collector is present.
     */
    private void refreshBBSView(NetResult<List<BBSVO>> bbsNetResult) {
        List<BBSVO> bbsList = bbsNetResult.getObject();
        mBBSList.clear();
        mBBSList.addAll(bbsList);
        mTrailDetailBBSAdapter.notifyDataSetChanged();
        BBSListCollector collector = null;
        collector = (BBSListCollector) bbsNetResult.getOtherObject();
        if (collector != null) {
            mBBSHeadCountTextView.setText(String.format(getResources().getString(R.string.traildetail_bbs_all), collector.getTotal()));
            mBBSHeadView.setClickable(true);
            mBBSHeadView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TrailDetailActivity.this, TrailBBSListActivity.class);
                    intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.Title", "讨论区");
                    intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.TrailId", trailId);
                    // The category id is read from mTrailVo at tap time, so the link follows the
                    // most recently loaded trail.
                    intent.putExtra("com.briralix.op.hiker.ui.trail.TrailBBSListActivity.BBSCatId", mTrailVo.getDiscussionBBSCatId());
                    startActivity(intent);
                }
            });
        }
        
        // The add button's listener is set only here, so it does nothing until the first
        // discussion result arrives.
        mAddBBSRelativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入添加到讨论界面
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    // Guests (role TRAVLER) are sent to log in instead of to the add-post screen.
                    showLoginActivity();
                } else {
                    Intent intent = new Intent(TrailDetailActivity.this, TrailAddBBSActivity.class);
                    intent.putExtra("com.briralix.op.hiker.ui.trail.TrailAddBBSActivity.trailId", trailId);
                    intent.putExtra("com.briralix.op.hiker.ui.trail.TrailAddBBSActivity.catId", mTrailVo.getDiscussionBBSCatId());
                    TrailDetailActivity.this.startActivity(intent);
                }

            }
        });
    }

    private void initTravelogView() {
        mTravelogLayout = (RelativeLayout) findViewById(R.id.traildetail_travelog_layout);
        mTravelogViewPager = (ViewPager) findViewById(R.id.traildetail_travelog_content_viewpage);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTravelogViewPager.getLayoutParams();
        // Pager height is 9/16 of the screen width with integer division; 1080 px wide gives 9720
        // / 16 = 607 px.
        lp.height = screenWidth * 9 / 16;
        mTravelogViewPager.setLayoutParams(lp);
        mTravelogViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the page dots to the page the user swiped to.
                mTravelogPointLayout.generatePageControl(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        mTravelogPointLayout = (PageProgressControlView) findViewById(R.id.traildetail_travelog_point_layout);
    }

    /**
     * A non-empty result rebuilds every page by calling a new TravelogAdapter's getView once per
     * travelog and installs a fresh pager adapter. The dots are reset to the new count and point
     * at page 0. An empty result hides the section.
     */
    private void refreshTravelogView(NetResult<List<TravelogVo>> result) {
        List<TravelogVo> list = result.getObject();
        if (!list.isEmpty()) {
            mTravelogLayout.setVisibility(View.VISIBLE);
            mTravelogList.clear();
            mTravelogList.addAll(list);
            mTravelogListViews.clear();
            mTravelogPointLayout.initView(mTravelogList.size());
            mTravelogPointLayout.generatePageControl(0);

            TravelogAdapter adapter = new TravelogAdapter(TrailDetailActivity.this, mTravelogList);
            for (int i = 0; i < mTravelogList.size(); i++) {
                View view = adapter.getView(i, null, null);
                // The tag holds the list index, which the click handler casts back to Integer to
                // find the travelog.
                view.setTag(i);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TravelogVo travelogVo = mTravelogList.get((Integer) v.getTag());
                        Intent it = new Intent(TrailDetailActivity.this, TravelogWallActivity.class);
                        it.putExtra("TRAVELOGNAME", travelogVo.getName());
                        it.putExtra("album_id", travelogVo.getId());
                        it.putExtra("trail_id", trailId);
                        it.putExtra("com.briralix.hiker.trave.log.from.type", 2);
                        // Prefills the wall screen with the name, creator, cover, start date, day
                        // count and photo count already on hand. The creator fields are set only
                        // when the travelog has a creator.
                        LogInitDataEntity entity = new LogInitDataEntity();
                        entity.title = travelogVo.getName();
                        if (travelogVo.getCreatedBy() != null) {
                            entity.creatorProfileId = travelogVo.getCreatedBy().getId();
                            entity.creatorName = travelogVo.getCreatedBy().getNickname();
                            entity.creatorAvatar = travelogVo.getCreatedBy().getAvatar();
                        }
                        entity.cover = travelogVo.getCover();
                        entity.createTime = travelogVo.getStartDate();
                        entity.days = travelogVo.getTotalDays();
                        entity.picNums = travelogVo.getPhotoNumber();
                        it.putExtra("log_init_data", entity);
                        startActivity(it);
                    }
                });
                mTravelogListViews.add(view);
            }

            mTravelogPageAdapter = new ActivityDetailPictureAdapter(mTravelogListViews);
            mTravelogViewPager.setAdapter(mTravelogPageAdapter);
        } else {
            mTravelogLayout.setVisibility(View.GONE);
        }
    }

    private void initRelateTrailView() {
        mRelateTrailViewPager = (ViewPager) findViewById(R.id.relatetrail_item_pic_layout);
        mRelateTrailLayout = (RelativeLayout) findViewById(R.id.traildetail_relatetrail_layout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRelateTrailViewPager.getLayoutParams();
        // Tile width is one third of the screen width minus twice the combined margin. That pixel
        // width is divided by the density to get a dp value, which ViewUtil.getPixels turns into
        // the pager height.
        float marginPx = getResources().getDimension(R.dimen.margin_30px) + getResources().getDimension(R.dimen.margin_12px);
        float oneTrailWidthPx = (screenWidth - 2 * marginPx) / 3;
        float density = getResources().getDisplayMetrics().density;
        float oneTrailWidthDp = oneTrailWidthPx / density;
        int oneTrailHeightDp = ViewUtil.getPixels(oneTrailWidthDp, this);
        lp.height = oneTrailHeightDp;
        mRelateTrailViewPager.setLayoutParams(lp);
        mRelateTrailViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps switchTask in step with manual swipes and moves the page dots.
                mCurPosition = position;
                mRelateTrailPointLayout.generatePageControl(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        mRelateTrailPointLayout = (PageProgressControlView) findViewById(R.id.traildetail_relatetrail_point_layout);
    }

    /**
     * Splits the trails into pages of three: seven trails become pages of 3, 3 and 1. The dots are
     * set to the page count, with one view built per page. An empty result hides the section.
     */
    private void refreshRelateTrailView(NetResult<List<TrailVO>> result) {
        List<TrailVO> list = result.getObject();
        if (list.size() > 0) {
            mRelateTrailLayout.setVisibility(View.VISIBLE);
            mRelatedTrailList.clear();
            mRelatedTrailList.addAll(groupByThree(list));
            mRelatedTrailListViews.clear();
            mRelateTrailPointLayout.initView(mRelatedTrailList.size());
            mRelateTrailPointLayout.generatePageControl(0);

            RelatedTrailAdapter adapter = new RelatedTrailAdapter(TrailDetailActivity.this, mRelatedTrailList);
            for (int i = 0; i < mRelatedTrailList.size(); i++) {
                View view = adapter.getView(i, null, null);
                view.setTag(i);
                mRelatedTrailListViews.add(view);
            }

            mRelatedTrailPictureAdapter = new RelatedTrailPictureAdapter(mRelatedTrailListViews);
            mRelateTrailViewPager.setAdapter(mRelatedTrailPictureAdapter);
        } else {
            mRelateTrailLayout.setVisibility(View.GONE);
        }
    }

    private void refreshRelateTrailView(RelativeLayout relateTrailView, final TrailVO trailVO) {
        if (trailVO != null) {
            relateTrailView.setVisibility(View.VISIBLE);

            TextView trailTextView = (TextView) relateTrailView
                    .findViewById(R.id.relatetrail_item_title_textview);
            trailTextView.setText(trailVO.getName());
            ImageView trailImageView = (ImageView) relateTrailView.findViewById(R.id.relatetrail_item_imageview);
            ImageLoaderUtil.displayImageSmall(trailVO.getCover(), trailImageView);
            relateTrailView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TrailDetailActivity.this, TrailDetailActivity.class);
                    intent.putExtra(TrailDetailActivity.TRAILID, trailVO.getId());
                    intent.putExtra(TrailDetailActivity.TRAILNAME, trailVO.getName());
                    startActivity(intent);
                }
            });
        } else {
            relateTrailView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshData() {
        // 详情
        getTrailDetailTask = new GetTrailDetailTask(feedback, trailId);
        AsyncTaskExecutor.executeConcurrently(getTrailDetailTask);
        
        //活动
        getLastActivityResultTask = new SearchResultTask(feedback, trailId, 1, 0,
                0, 0, "", 1, INT_ACTIVITY_SIZE);
        AsyncTaskExecutor.executeConcurrently(getLastActivityResultTask);
        // 相关路径
        getRelatedTrailTask = new GetRelatedTrailTask(feedback, trailId);
        AsyncTaskExecutor.executeConcurrently(getRelatedTrailTask);
        // 评分
        getTrailScoreTask = new GetTrailScoreTask(feedback, trailId, 1, INT_SCORE_SIZE);
        AsyncTaskExecutor.executeConcurrently(getTrailScoreTask);
        // 相关足迹
        getRelatedTravelogTask = new GetRelatedTravelogTask(feedback, trailId, 1, INT_TRAVELOG_SIZE);
        AsyncTaskExecutor.executeConcurrently(getRelatedTravelogTask);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trail_tab_layout_wish_layout: {
                // Guests are sent to log in. Only logged-in users change the wish state.
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    showLoginActivity();
                } else {
                    // Changes are applied at once: the flag flips, the willing count on mTrailVo
                    // moves by one, the add or cancel task is fired and the toast is shown without
                    // waiting for the server. The bar is then redrawn from the new state.
                    isWilled = !isWilled;
                    if (isWilled) {
                        mTrailVo.setWilling(mTrailVo.getWilling() + 1);
                        AddWishedTask addWishedTask = new AddWishedTask(trailId);
                        AsyncTaskExecutor.executeConcurrently(addWishedTask);
                        ToastUtil.showShortToast("添加想去成功");
                        UMengUtil.sendRouteWishEvent(this, trailName);
                    } else {
                        mTrailVo.setWilling(mTrailVo.getWilling() - 1);
                        CancelWishedTask cancelWishedTask = new CancelWishedTask(trailId);
                        AsyncTaskExecutor.executeConcurrently(cancelWishedTask);
                        ToastUtil.showShortToast("取消想去成功");
                    }
                    setWishView();
                }
            }
                break;
            case R.id.trail_tab_layout_visit_layout: {
                if (HiKingApp.getRole() == HiKingApp.Role.TRAVLER) {
                    showLoginActivity();
                } else {
                    // Visiting works the same way. Adding a visit also starts a check of whether
                    // the user has scored the trail, and its feedback branch sends the grade-entry
                    // event or shows a toast.
                    isVisited = !isVisited;
                    if (isVisited) {
                       mTrailVo.setVisited(mTrailVo.getVisited() + 1);
                       AddVisitedTask addVisitedTask = new AddVisitedTask(trailId);
                       AsyncTaskExecutor.executeConcurrently(addVisitedTask);
                       CheckIsScoredTrailTask checkIsScoredTrailTask = new CheckIsScoredTrailTask(feedback,
                                      trailId);
                       AsyncTaskExecutor.executeConcurrently(checkIsScoredTrailTask);
                       UMengUtil.sendTrailBeen(this, trailName);
                    } else {
                        mTrailVo.setVisited(mTrailVo.getVisited() - 1);
                        CancelVisitedTask cancelVisitedTask = new CancelVisitedTask(trailId);
                        AsyncTaskExecutor.executeConcurrently(cancelVisitedTask);
                        ToastUtil.showShortToast("取消去过成功");
                    }
                    setVisitView();
                }
            }
                break;
            case R.id.traildetail_suitablepeople_content_layout: {
                //适合人群详情
                Intent intent = new Intent(this, TrailCrowdHelpActivity.class);
                // Copies the trail's crowd ids into a long array for the help screen. If no trail
                // has loaded yet, the screen opens without that extra.
                if (mTrailVo != null) {
                    long[] crowds = new long[mTrailVo.getCrowds().size()];
                    for (int i = 0; i < mTrailVo.getCrowds().size(); i++) {
                        crowds[i] = mTrailVo.getCrowds().get(i).getId();
                    }
                    intent.putExtra("TrailCrowdHelpActivity_intentTagCrowds", crowds);
                }
                startActivity(intent);
            }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the wish button in its selected or normal color and icon. Bounds are set by hand
     * because setCompoundDrawables uses the drawable's bounds. The count is appended only when
     * above zero, for example "想去 3". It needs mTrailVo to be set.
     */
    private void setWishView(){
        if (isWilled) {
            mWishTextView.setTextColor(getResources().getColor(R.color.tab_title_selected));
            Drawable wishDrawable = getResources().getDrawable(R.drawable.icon_great_selected);
            wishDrawable.setBounds(0, 0,
                    wishDrawable.getMinimumWidth(),
                    wishDrawable.getMinimumHeight());
            mWishTextView.setCompoundDrawables(wishDrawable, null, null, null);

        } else {
            mWishTextView.setTextColor(getResources().getColor(R.color.white));
            Drawable wishDrawable = getResources().getDrawable(R.drawable.icon_great);
            wishDrawable.setBounds(0, 0,
                    wishDrawable.getMinimumWidth(),
                    wishDrawable.getMinimumHeight());
            mWishTextView.setCompoundDrawables(wishDrawable, null, null, null);

        }
        if (mTrailVo.getWilling() > 0) {
            mWishTextView.setText("想去 " + mTrailVo.getWilling());
        } else {
            mWishTextView.setText("想去");
        }
    }
    
    /**
     * Same drawing as setWishView for the visit button, using the visited count on mTrailVo.
     */
    private void setVisitView(){
        if (isVisited) {
            mVisitTextView.setTextColor(getResources().getColor(R.color.tab_title_selected));
            Drawable visitDrawable = getResources().getDrawable(R.drawable.icon_foot_selected);
            visitDrawable.setBounds(0, 0,
                    visitDrawable.getMinimumWidth(),
                    visitDrawable.getMinimumHeight());
            mVisitTextView.setCompoundDrawables(visitDrawable, null, null, null);
        } else {
            mVisitTextView.setTextColor(getResources().getColor(R.color.white));
            Drawable visitDrawable = getResources().getDrawable(R.drawable.icon_foot);
            visitDrawable.setBounds(0, 0,
                    visitDrawable.getMinimumWidth(),
                    visitDrawable.getMinimumHeight());
            mVisitTextView.setCompoundDrawables(visitDrawable, null, null, null);
        }
        
        if (mTrailVo.getVisited() > 0) {
            mVisitTextView.setText("去过 " + mTrailVo.getVisited());
        } else {
            mVisitTextView.setText("去过");
        }
    }
    
    @Override
    public void finish() {
        // When opened from a notification, closing this page starts the dashboard with CLEAR_TOP,
        // so back navigation lands there instead of leaving the app.
        super.finish();
        if (mIsFromNotify) {
            Intent intent = new Intent(this, DashboardActivity.class);
            //清除其上的activity
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The share item exists only in the menu inflated while isValid is true.
            case R.id.traildetail_share: {
                showShareDialog();
                UMengUtil.sendTrailShareEvent(this, trailName);
                result = true;
            }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        // Until a detail request succeeds, the empty menu is inflated, so sharing cannot start
        // without a loaded trail.
        if (isValid) {
            inflater.inflate(R.menu.traildetail_menu, menu);
        } else {
            inflater.inflate(R.menu.activity_empty_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Name of the platform chosen for the current share, set just before each share call and read
     * by mUMengShareListener for the success event.
     */
    private String mUmengSharePlatForm = null;
    
    /**
     * Guests are logged out of any social account first; the logout listener is empty and the
     * dialog opens without waiting. When a platform is picked, a share is built with a trail link,
     * the trail's cover and, where the platform takes text, a shortened detail.
     */
    private void showShareDialog() {
        // 游客分享前先登出社交账号
        if (HiKingApp.getRole() == Role.TRAVLER) {
            UMengSocialUtil.logoutSnsAccount(this, new UMengLogoutListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(int status, SocializeEntity entity) {

                }
            });
        }
        ShareDialog dialog = new ShareDialog(this, R.style.se_share_dialog);
        dialog.show(this, new ShareDialog.OnFinishListener() {
            @Override
            public void onFinishClicked(String platForm) {
                
                // The share link is built from trailId alone, so it can be made even before the
                // detail loads.
                String webUrl = HttpRequest.REQUEST_SHARE_URL + "/trail/" + trailId + "?tubu_ch=2";
                
                // Empty defaults mean a share before the detail loads has no image and no
                // description text.
                String mPictureUrl = "";
                String contentShare = "";
                if (mTrailVo != null) {
                	mPictureUrl = mTrailVo.getCover();
                	if(!StrUtils.isEmpty(mTrailVo.getDetail())){
                		contentShare = mTrailVo.getDetail();
                	}
                }

                // The weibo text holds the detail's first 60 characters plus an ellipsis when it
                // is longer; a 75-character detail is cut to 60. The link is appended to the
                // content as well.
                if (platForm.equals("weibo")) {
                    String content = String.format(getString(R.string.share_trail_weibo), trailName,
                    		((contentShare.length() > 60) ? contentShare.substring(0, 60) + "……" : contentShare));
                    SnsInfo snsInfo = new SnsInfo();
                    snsInfo.mContent = content + " " + webUrl;
                    snsInfo.mTitle = "";
                    snsInfo.mLink = webUrl;
                    snsInfo.mImage = mPictureUrl;
                    mUmengSharePlatForm = getString(R.string.share_platform_weibo);
                    ShareDialog.shareContent(TrailDetailActivity.this, UMengSocialUtil.PLATFORM_SINA, snsInfo, mUMengShareListener);
                } else if (platForm.equals("wechat_friend")) {
                    String content = "";
                    String title = String.format(getString(R.string.share_trail_webchat), trailName);
                    SnsInfo snsInfo = new SnsInfo();
                    snsInfo.mTitle = title;
                    snsInfo.mContent = content;
                    snsInfo.mLink = webUrl;
                    snsInfo.mImage = mPictureUrl;
                    mUmengSharePlatForm = getString(R.string.share_platform_webchat);
                    ShareDialog.shareContent(TrailDetailActivity.this, UMengSocialUtil.PLATFORM_WEIXIN, snsInfo, mUMengShareListener);
                } else if (platForm.equals("wechat_friend_circle")) {
                    String content = "";
                    String title = String.format(getString(R.string.share_trail_webchat), trailName);
                    SnsInfo snsInfo = new SnsInfo();
                    snsInfo.mTitle = title;
                    snsInfo.mContent = content;
                    snsInfo.mLink = webUrl;
                    snsInfo.mImage = mPictureUrl;
                    mUmengSharePlatForm = getString(R.string.share_platform_webchat_friend);
                    ShareDialog.shareContent(TrailDetailActivity.this, UMengSocialUtil.PLATFORM_WEIXIN_CIRCLE,
                            snsInfo, mUMengShareListener);
                } else if (platForm.equals("qzone")) {
                    
                    // QZone and QQ trim the detail to 100 characters plus an ellipsis; 100
                    // characters or fewer pass through unchanged.
                    String newString = (contentShare.length() > 100) ? contentShare.substring(0, 100) + "……"
                            : contentShare;
                    
                    String title = String.format(getString(R.string.share_trail_qzone_title), trailName);
                    SnsInfo snsInfo = new SnsInfo();
                    snsInfo.mContent = newString;
                    snsInfo.mTitle = title;
                    snsInfo.mLink = webUrl;
                    snsInfo.mImage = mPictureUrl;
                    mUmengSharePlatForm = getString(R.string.share_platform_qzone);
                    ShareDialog.shareContent(TrailDetailActivity.this, UMengSocialUtil.PLATFORM_QZONE, snsInfo, mUMengShareListener);
                } else if (platForm.equals("qq")) {
                    String content = (contentShare.length() > 100) ? contentShare.substring(0, 100) + "……"
                            : contentShare;
                    String title = String.format(getString(R.string.share_trail_qzone_title), trailName);

                    SnsInfo snsInfo = new SnsInfo();
                    snsInfo.mContent = content;
                    snsInfo.mTitle = title;
                    snsInfo.mLink = webUrl;
                    snsInfo.mImage = mPictureUrl;
                    mUmengSharePlatForm = getString(R.string.share_platform_qq);
                    ShareDialog.shareContent(TrailDetailActivity.this, UMengSocialUtil.PLATFORM_QQ,
                            snsInfo, mUMengShareListener);
                }
            }
        });
    }
    
    UMengShareListener mUMengShareListener = new UMengShareListener() {

        @Override
        public void onStart() {

        }
        
        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
            // Only status 200 counts as success. It shows a toast and sends the share-success
            // event with the stored platform name.
            if (eCode == 200) {
                ToastUtil.showShortToast("分享成功");
                UMengUtil.sendTrailShareSuccessEvent(TrailDetailActivity.this, trailName, mUmengSharePlatForm);
            }
            
        }
    }; 
    
    /**
     * Splits the list into consecutive groups of three, with a last group of one or two for any
     * remainder. Seven items give [0,1,2], [3,4,5], [6]; six items give two full groups; an empty
     * list gives no groups.
     */
    private List<List<TrailVO>> groupByThree(List<TrailVO> list) {
        List<List<TrailVO>> newList = new ArrayList<List<TrailVO>>();
        int total = list.size() / 3;
        int currentPosition = list.size() % 3 ;
        for (int i = 1; i <= total; i++) {//3的倍数
            List<TrailVO> temp = new ArrayList<TrailVO>();
            // For group i (counted from 1), the items are at indexes 3i-3, 3i-2 and 3i-1; group 2
            // takes 3, 4 and 5.
            temp.add(list.get(i * 3 - 3));
            temp.add(list.get(i * 3 - 2));
            temp.add(list.get(i * 3 - 1));
            newList.add(temp);//将每3个景点为一组放到二维集合中
        }
        //对于剩余的1个或者2个添加新的集合
        if (currentPosition == 2) {
            // A remainder of two puts the last two items in a final group.
            List<TrailVO> temp = new ArrayList<TrailVO>();
            temp.add(list.get(list.size() - 2));
            temp.add(list.get(list.size() - 1));
            newList.add(temp);
        } if (currentPosition == 1) {
            // A remainder of one puts the last item in a group by itself.
            List<TrailVO> temp = new ArrayList<TrailVO>();
            temp.add(list.get(list.size() - 1));
            newList.add(temp);
        }
        return newList;
    }
}
