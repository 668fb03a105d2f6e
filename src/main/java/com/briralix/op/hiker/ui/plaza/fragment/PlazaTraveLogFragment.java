/*
 * Shows a pull-to-refresh list of recommended travel logs, fetched one page at a time with
 * GetTraveLogRecommendTask, and opens TravelogWallActivity for a tapped entry. onActivityCreated
 * runs initView, which wires the list, adapter, click and refresh listeners and starts the first
 * load with local data allowed. loadData shows a progress dialog or the list's refresh header, and
 * updateTraveLog launches a task for mCurPage. The shared feedback callback advances mCurPage
 * after a non-empty network result, and updateView refills mTraveLogList and picks the pull mode
 * from the paging info.
 */
package com.briralix.op.hiker.ui.plaza.fragment;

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
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.ui.travelog.TravelogWallActivity;
import com.briralix.op.hiker.ui.travelog.nodel.LogInitDataEntity;
import com.briralix.op.hiker.ui.widget.CommonActionBar;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PlazaTraveLogFragment extends BaseFragment implements
        SearchView.OnCloseListener {

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * This one instance is handed to the adapter and read by the click handler; it is cleared and
     * refilled in place and never reassigned.
     */
    private List<TravelogRecommendVo> mTraveLogList = new ArrayList<TravelogRecommendVo>();
    private TraveLogFragmentAdapter mTraveLogAdapter;
    private GetTraveLogRecommendTask mTask;
    private CommonActionBar mActionBar;
    private View mRootView;
    /**
     * Page requested by the next task. It is reset to 1 on pull-down and tab refresh, and raised
     * only after a non-empty network result. For example, once page 1 returns items it becomes 2,
     * so a pull-up asks for page 2.
     */
    private int mCurPage = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept in a field because initView later finds every child view through it.
        mRootView = inflater.inflate(R.layout.trave_log_fragment, null);
        return mRootView;
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Shows a dialog or refresh header but does not ask for cached local data.
        loadData(true, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(R.string.tab_travelog);

        // Runs here rather than in onCreateView because it needs both mRootView and getActivity().
        initView();
    }

    private void initView() {
        mActionBar = (CommonActionBar) mRootView
                .findViewById(R.id.trave_log_fragment_actionbar);
        mActionBar.setTitle(getTitle());


        mPullToRefreshListView = (PullToRefreshListView) mRootView
                .findViewById(R.id.trave_log_fragment_listview);

        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);

        RelativeLayout mainRelativeLayout = (RelativeLayout) mRootView
                .findViewById(R.id.trave_log_fragment_relative_layout);

        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);

        // Item width is the screen width minus the layout's side padding; for example, a 720 px
        // display with 16 px padding on each side gives 688.
        int width = wm.getDefaultDisplay().getWidth()
                - mainRelativeLayout.getPaddingLeft()
                - mainRelativeLayout.getPaddingRight();

        mTraveLogAdapter = new TraveLogFragmentAdapter(getActivity(),
                mTraveLogList, width);

        mPullToRefreshListView.setAdapter(mTraveLogAdapter);

        // The adapter also receives the list's scroll events.
        mPullToRefreshListView.setOnScrollListener(mTraveLogAdapter);

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // skip the header and footer rows
                if (position == 0 || position == mTraveLogList.size()+1) {
                    return;
                }
                
                // Row 0 is the header, so position 1 maps to list index 0.
                TravelogRecommendVo recommendVo = mTraveLogList.get(position -1);
                Intent intent = new Intent(getActivity(), TravelogWallActivity.class);
                intent.putExtra("album_id", recommendVo.getId());
                // The activity id is sent as a String, while the other ids keep the types their
                // getters return.
                intent.putExtra("activity_id", String.valueOf(recommendVo.getActivityId()));
                intent.putExtra("trail_id", recommendVo.getTrailId());
                intent.putExtra("TRAVELOGNAME", recommendVo.getName());
                intent.putExtra("com.briralix.hiker.trave.log.from.type", 1);
                LogInitDataEntity data = new LogInitDataEntity();
                data.title = recommendVo.getName();
                // The creator fields stay at their defaults when the entry has no creator.
                if (recommendVo.getCreatedBy() != null) {
                    data.creatorProfileId = recommendVo.getCreatedBy().getId();
                    data.creatorName = recommendVo.getCreatedBy().getNickname();
                    data.creatorAvatar = recommendVo.getCreatedBy().getAvatar();
                }
                data.cover = recommendVo.getCover();
                data.createTime = recommendVo.getStartDate();
                data.days = recommendVo.getTotalDays();
                data.picNums = recommendVo.getPhotoNumber();
                intent.putExtra("log_init_data", data);
                startActivity(intent);
            }
        });

        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down starts again from page 1.
                        mCurPage = 1;
                        loadData(false, false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // No reset here: mCurPage was already advanced by the last non-empty
                        // network result.
                        loadData(false, false);
                    }
                });

        // The first load shows a dialog and lets the task return cached local data.
        loadData(true, true);
    }

    /**
     * load data from loacl or network
     * 
     * @param isShowDialog
     */
    private void loadData(boolean isShowDialog, boolean needLocalData) {
        if (isShowDialog) {
            // An empty list gets the modal progress dialog; otherwise the list's own refresh
            // header is shown.
            if (CollectionUtil.isCollectionEmpty(mTraveLogList)) {
                startProgressDialogCustom();
            } else {
                mPullToRefreshListView.setRefreshing();
            }
        }
        updateTraveLog(needLocalData);
    }

    private void updateTraveLog(boolean isNeedLocalData) {
        // Requests 20 items for the current page.
        mTask = new GetTraveLogRecommendTask(feedback, mCurPage, 20);
        mTask.setNeedLocal(isNeedLocalData);
        AsyncTaskExecutor.executeConcurrently(mTask, new String[0]);

    }

    private IFeedback feedback = new IFeedback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean onFeedback(String operation, boolean isComplete,
                Object netData) {

            boolean isDismiss = true;
            // netData must be a NetResult of this list type, or the cast throws
            // ClassCastException.
            NetResult<List<TravelogRecommendVo>> result = (NetResult<List<TravelogRecommendVo>>) netData;

            if (result.isSuccess()) {
                List<TravelogRecommendVo> resultObject = result
                        .getObject();

                if ("FEED_TRAVELOG_LIST_RECOMMEND_LOACL"
                        .equals(operation)) {
                    // An empty local cache result leaves the progress dialog up, so it stays until
                    // a callback that dismisses it.
                    if (resultObject == null || resultObject.size() == 0) {
                        isDismiss = false;
                    }
                }

                if ("FEED_TRAVELOG_LIST_RECOMMEND_NET".equals(operation)) {
                    if (resultObject != null && resultObject.size() != 0) {
                        // Only network results move the page forward, so a local cache hit does
                        // not skip a page.
                        mCurPage = mCurPage + 1;
                    }
                }

                updateView(result);

            } else {

                // With nothing shown, the reload dialog is offered; otherwise the current items
                // stay and only a toast appears.
                if (mTraveLogList.isEmpty()) {
                    showReloadDialog();
                } else {
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
                // Narrows the list to pull-down only, so no further pages can be requested until a
                // success sets the mode again.
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mPullToRefreshListView.onRefreshComplete();
            }

            if (isDismiss) {
                dismissProgressDialog();
            }

            // Always returns false, whatever the result.
            return false;
        }
    };

    private void updateView(NetResult<List<TravelogRecommendVo>> result) {
        List<TravelogRecommendVo> resultObject = result.getObject();

        // Items are replaced, not appended, so after a pull-up the list holds only the newest
        // page's items.
        mTraveLogList.clear();
        mPullToRefreshListView.onRefreshComplete();

        if (!CollectionUtil.isCollectionEmpty(resultObject)) {
            mTraveLogList.addAll(resultObject);

            if (result.getOtherObject() != null
                    && result.getOtherObject() instanceof TrailLogRecommendListCollector) {
                TrailLogRecommendListCollector trailLogListCollector = (TrailLogRecommendListCollector) result
                        .getOtherObject();
                // More pages remain while cur_page is below total_pages. For example, 1 of 3
                // enables both pulls, while 3 of 3 allows pull-down only.
                if (trailLogListCollector.getCur_page() < trailLogListCollector
                        .getTotal_pages()) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                // With no paging info, or (below) with an empty result, both pulls are turned off.
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Called on every path so the adapter picks up the cleared or refilled list.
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
        // Returns false for every close.
        return false;
    }

    @Override
    public void onCurrentTabRefresh() {
        super.onCurrentTabRefresh();

        // Jumps to the top and restarts at page 1 before reloading.
        mPullToRefreshListView.getRefreshableView().setSelection(0);
        // Reset before refreshData, because the load it starts requests mCurPage.
        mCurPage = 1;
        refreshData();
    }
    
 }
