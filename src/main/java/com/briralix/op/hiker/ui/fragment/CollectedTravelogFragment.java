/*
 * Shows a pull-to-refresh list of travelogs collected by a profile. The profile comes from the
 * intent's "profile_id" extra, or HiKingApp's profile id when the extra is absent.
 * onActivityCreated wires the list and adapter. Each onResume starts a GetCollectedTravelogTask at
 * page 1. The task reports to mFeedback, which dismisses the progress dialog and then updates the
 * list or shows the reload view or a toast. updateView advances the page and picks the pull modes
 * from the total in TrailLogListCollector. An empty result turns pulling off and shows an empty
 * message that differs between the own profile and others.
 */
package com.briralix.op.hiker.ui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.TrailLogListCollector;
import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.GetCollectedTravelogTask;
import com.briralix.op.hiker.ui.adapter.CollectedTravelogAdapter;
import com.briralix.op.hiker.ui.profile.EmptyTextViewLayout;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CollectedTravelogFragment extends BaseFragment {

    public static final String NAME = "name";

    private PullToRefreshListView mPtrListView;
    private CollectedTravelogAdapter mTravelogAdapter;
    /**
     * Cleared when a result carries no paging info; pull-up then only ends the refresh until a
     * pull-down sets it back to true.
     */
    private boolean loadMore = true;
    private long profileId;
    private List<TravelogCollected> travelLogVos = new ArrayList<TravelogCollected>();
    /**
     * Page to request next, starting at 1; it goes up after each non-empty result that carries
     * paging info.
     */
    private int mPhotoAlbumListCurrentPage = 1;
    private GetCollectedTravelogTask mCollectedTravelogTask;
    private EmptyTextViewLayout tv;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.collectedtravelog, container, false);
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        getCollectedTravelLogList(true);
    }

    private void getCollectedTravelLogList(boolean isNeedProgress) {
        if (isNeedProgress) {
            startProgressDialog("", false);
        }
        // The task takes the page number when it is built, so callers set
        // mPhotoAlbumListCurrentPage before calling.
        mCollectedTravelogTask = new GetCollectedTravelogTask(mFeedback, mPhotoAlbumListCurrentPage, profileId);
        mCollectedTravelogTask.execute();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This id also decides which empty message showErrorMsg uses.
        profileId = getActivity().getIntent().getLongExtra("profile_id", HiKingApp.getProfileID());
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches from the first page again rather than continuing from the next
        // page.
        mPhotoAlbumListCurrentPage = 1;
        getCollectedTravelLogList(false);
    }

    protected void initView() {
        mPtrListView = (PullToRefreshListView) getActivity().findViewById(R.id.collectedtravelog_listview);
        mPtrListView.setScrollingWhileRefreshingEnabled(true);
        mPtrListView.setShowIndicator(false);
        // Pulling stays off until the first result sets a mode.
        mPtrListView.setMode(Mode.DISABLED);
        // This dialog covers the first load, since the onResume fetch passes false; mFeedback
        // dismisses it.
        this.startProgressDialog("", true);
        mPtrListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPhotoAlbumListCurrentPage = 1;
                loadMore = true;
                getCollectedTravelLogList(false);
                // After a pull-down only pull-from-start is allowed until updateView widens the
                // mode to BOTH.
                mPtrListView.setMode(Mode.PULL_FROM_START);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (loadMore) {
                    getCollectedTravelLogList(false);
                } else {
                    mPtrListView.onRefreshComplete();
                }
            }
        });
        tv = new EmptyTextViewLayout(getActivity());
        mPtrListView.setEmptyView(tv);
        mPtrListView.setRefreshing();
        mTravelogAdapter = new CollectedTravelogAdapter(getActivity(), travelLogVos);
        // The adapter also serves as the list's scroll listener.
        mPtrListView.setOnScrollListener(mTravelogAdapter);
        mPtrListView.setAdapter(mTravelogAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCollectedTravelogTask != null && mCollectedTravelogTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(true) may interrupt the task's thread, unlike the cancel(false) used for
            // mRunningTask.
            mCollectedTravelogTask.cancel(true);
        }
    }
    private IFeedback mFeedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // The dialog is dismissed for every key, before the key is checked.
            dismissProgressDialog();
            // Only this key is handled; callbacks with other keys are ignored, and false is
            // returned in all cases.
            if (key.equals("FEED_BACK_GETCOLLECTEDTRAVELOGTASK")) {
                NetResult<List<TravelogCollected>> netResult = (NetResult<List<TravelogCollected>>) result;
                if (netResult.isSuccess()) {
                    updateView(netResult);

                } else {
                    // With no items on screen a failure shows the full reload view, whose tap
                    // refetches the current page with a progress dialog; otherwise a toast leaves
                    // the existing items visible.
                    if (travelLogVos.isEmpty()) {
                        showReloadDialog();
                    } else {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    }
                    mPtrListView.onRefreshComplete();
                }
            }
            return false;
        }
    };
    private void updateView(NetResult<List<TravelogCollected>> netResult) {
        List<TravelogCollected> resultList = netResult.getObject();
        mPtrListView.onRefreshComplete();
        // The list holds only this result's items and is not appended to.
        travelLogVos.clear();
        
        if (!CollectionUtil.isCollectionEmpty(resultList)) {
            
            travelLogVos.addAll(resultList);
            // Example: total 25 and 10 items returned gives 10 < 25, so BOTH allows pull-up; 25 of
            // 25 allows pull-from-start only.
            if (netResult.getOtherObject() != null) {
                mPhotoAlbumListCurrentPage++;
                final TrailLogListCollector collector = (TrailLogListCollector) netResult.getOtherObject();
                if(travelLogVos.size() < collector.getTotal()){
                    mPtrListView.setMode(Mode.BOTH);
                }else{
                    mPtrListView.setMode(Mode.PULL_FROM_START);
                }
            } else {
                // With no collector, pull-up no longer fetches.
                loadMore = false;
            }

        } else {
            mPtrListView.setMode(Mode.DISABLED);
            showErrorMsg();
        }
        if (netResult.getOtherObject() != null) {
            final TrailLogListCollector collector = (TrailLogListCollector) netResult.getOtherObject();
        }
        // The adapter holds travelLogVos itself, so it is notified after the in-place change.
        mTravelogAdapter.notifyDataSetChanged();

    }
    
    private void showErrorMsg(){
        if(this.getActivity()==null){
            return;
        }
        // The own profile gets HTML text and setShouldShowTraveLogFragment(true); other profiles
        // get plain text.
        if (profileId==HiKingApp.getProfileID()) {
            tv.setText(Html.fromHtml(getResources().getString(R.string.empty_collect)));
            tv.setShouldShowTraveLogFragment(true);
            
        } else {
            tv.setText(R.string.empty_collect_other);
        }
        tv.setDrawable(R.drawable.icon_travelog_78x78);
        mPtrListView.setEmptyView(tv);
    }
}
