/*
 * Shows recommended travel logs in a pull-to-refresh list, loaded one page at a time. Every load
 * runs through loadData, which starts a GetTraveLogRecommendTask for the current page; the task
 * reports back through the feedback callback. That callback moves the page counter forward, swaps
 * the list contents through updateView and sets which pull directions stay active. Tapping a row
 * opens TravelogWallActivity with that log's fields packed into the intent. The list, its adapter
 * and the page counter are shared by the click, refresh and feedback code.
 */
package com.briralix.op.hiker.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.widget.SearchView;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.TrailLogRecommendListCollector;
import com.briralix.op.hiker.model.vo.TravelogRecommendVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetTraveLogRecommendTask;
import com.briralix.op.hiker.ui.adapter.TraveLogFragmentAdapter;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.ui.widget.CommonActionBar;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TraveLogFragment extends BaseFragment implements SearchView.OnCloseListener {

    private View mRootView;
    private CommonActionBar mActionBar;
    private PullToRefreshListView mPullToRefreshListView;
    private TraveLogFragmentAdapter mTraveLogAdapter;
    private List<TravelogRecommendVo> mTraveLogList = new ArrayList<TravelogRecommendVo>();
    /**
     * Number of the next page to request, starting at 1. It goes up by one only after a non-empty
     * network result, and a pull-down resets it to 1.
     */
    private int mCurPage = 1;
    private GetTraveLogRecommendTask mTask;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.trave_log_fragment , null);
        return mRootView;
    }

    /**
     * Reloads with the progress dialog shown but without asking the task for local data, unlike
     * the first load in initView.
     */
    @Override
    protected void refreshData() {
        loadData(true, false);
    }

    @Override
    protected boolean isSendUmeng() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The title must be set before initView, which copies it into the action bar. initView
        // also needs mRootView, so onCreateView must already have run.
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.tab_travelog);
        initView();
    }

    private void initView() {
        mActionBar = (CommonActionBar) mRootView.findViewById(R.id.trave_log_fragment_actionbar);
        mActionBar.setTitle(getTitle());
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.trave_log_fragment_listview);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        RelativeLayout mainRelativeLayout = (RelativeLayout) mRootView
                .findViewById(R.id.trave_log_fragment_relative_layout);
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        // The display width minus the layout's left and right padding is the width the adapter
        // receives. The adapter also listens to the list's scrolling.
        int width = wm.getDefaultDisplay().getWidth() - mainRelativeLayout.getPaddingLeft()
                - mainRelativeLayout.getPaddingRight();
        mTraveLogAdapter = new TraveLogFragmentAdapter(getActivity(), mTraveLogList, width);
        mPullToRefreshListView.setAdapter(mTraveLogAdapter);
        mPullToRefreshListView.setOnScrollListener(mTraveLogAdapter);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skip the header and footer rows
                if (position == 0 || position == mTraveLogList.size() + 1) {
                    return;
                }
                TravelogRecommendVo vo = mTraveLogList.get(position - 1);
                Intent intent = new Intent(getActivity(), TravelogWallActivity.class);
                intent.putExtra("album_id", vo.getId());
                intent.putExtra("activity_id", String.valueOf(vo.getActivityId()));
                intent.putExtra("trail_id", vo.getTrailId());
                intent.putExtra("TRAVELOGNAME", vo.getName());
                intent.putExtra("com.briralix.hiker.trave.log.from.type", 1);
                LogInitDataEntity data = new LogInitDataEntity();
                data.title = vo.getName();
                if (vo.getCreatedBy() != null) {
                    data.creatorProfileId = vo.getCreatedBy().getId();
                    data.creatorName = vo.getCreatedBy().getNickname();
                    data.creatorAvatar = vo.getCreatedBy().getAvatar();
                }
                data.cover = vo.getCover();
                data.createTime = vo.getStartDate();
                data.days = vo.getTotalDays();
                data.picNums = vo.getPhotoNumber();
                intent.putExtra("log_init_data", data);
                startActivity(intent);
            }
        });
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down goes back to the first page before loading.
                mCurPage = 1;
                loadData(false, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up requests whatever page mCurPage holds, which the last non-empty
                // network result has already advanced.
                loadData(false, false);
            }
        });
        loadData(true, true);
    }

    /**
     * isShowDialog controls whether the progress dialog appears. needLocalData is passed to the
     * task through updateTraveLog.
     */
    private void loadData(boolean isShowDialog , boolean needLocalData) {
        if (isShowDialog) {
            startProgressDialogCustom();
        }
        updateTraveLog(needLocalData);
    }

    /**
     * Handles each task result. On success it updates the page counter and the view. On failure it
     * warns the user and leaves only pull-down refresh available.
     */
    private IFeedback feedback = new IFeedback() {
        @Override
        public boolean onFeedback(String feedbackName, boolean isUseLocal, Object response) {
            boolean toDismiss = true;
            NetResult<List<TravelogRecommendVo>> result = (NetResult<List<TravelogRecommendVo>>) response;
            if (result.isSuccess()) {
                List<TravelogRecommendVo> data = result.getObject();
                // An empty local result keeps the progress dialog open instead of closing it.
                if ("FEED_TRAVELOG_LIST_RECOMMEND_LOACL".equals(feedbackName)
                        && (data == null || data.size() == 0)) {
                    toDismiss = false;
                }
                if ("FEED_TRAVELOG_LIST_RECOMMEND_NET".equals(feedbackName)
                        && (data != null && data.size() != 0)) {
                    // Only a network result with at least one item moves the page forward. An
                    // empty or local result leaves mCurPage where it was.
                    mCurPage++;
                }
                updateView(result);
            } else {
                // With nothing on screen, failure brings up the reload dialog. If rows are already
                // shown, the user gets a short toast instead.
                if (mTraveLogList.isEmpty()) {
                    showReloadDialog();
                } else {
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
                // onRefreshComplete here ends the pull animation on failure, since updateView is
                // never reached in that case.
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mPullToRefreshListView.onRefreshComplete();
            }
            if (toDismiss) {
                dismissProgressDialog();
            }
            return false;
        }
    };
    
    /**
     * Creates a new task for every load and keeps it in mTask, replacing the previous one. The
     * request carries the current page and a fixed count of 20. The task is run through
     * AsyncTaskExecutor.executeConcurrently.
     */
    private void updateTraveLog(boolean isNeedLocalData) {
        mTask = new GetTraveLogRecommendTask(feedback, mCurPage,
                20);
        mTask.setNeedLocal(isNeedLocalData);
        AsyncTaskExecutor.executeConcurrently(mTask, new String[0]);
    }

    private void updateView(NetResult<List<TravelogRecommendVo>> result) {
        List<TravelogRecommendVo> list = result.getObject();
        // Every successful result replaces the list contents instead of adding to them, and an
        // empty result leaves the list empty.
        mTraveLogList.clear();
        mPullToRefreshListView.onRefreshComplete();
        if (!CollectionUtil.isCollectionEmpty(list)) {
            mTraveLogList.addAll(list);
            if (result.getOtherObject() != null
                    && result.getOtherObject() instanceof TrailLogRecommendListCollector) {
                TrailLogRecommendListCollector collector = (TrailLogRecommendListCollector) result
                        .getOtherObject();
                // If more pages remain, both pull directions are allowed so a pull-up can load the
                // next one. For example, page 2 of 5 gives BOTH, while page 5 of 5 gives
                // PULL_FROM_START.
                if (collector.getCur_page() < collector.getTotal_pages()) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                // A non-empty result with no TrailLogRecommendListCollector attached turns off
                // both pull directions, including pull-down refresh.
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // The adapter holds the same mTraveLogList instance, so this call is enough to show the
        // changed contents.
        mTraveLogAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onClose() {
        return false;
    }
}
