/*
 * Shows the list of trail areas in a pull-to-refresh list and opens a trail search for the area
 * the user taps. Each load runs a GetTrailAreaListTask whose results come back through the
 * feedback callback, tagged by a string key. Local-cache results and network results both go
 * through updateView, which replaces the contents of mTrailAreaList. That same list instance is
 * the adapter's data, so notifyDataSetChanged shows the new contents. Only the first load, from
 * onActivityCreated, asks the task for local data as well.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.NewTipsDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.feedback.UpdateMessageCountInterface;
import com.briralix.op.hiker.model.vo.TrailAreaVO;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetTrailAreaListTask;
import com.briralix.op.hiker.ui.adapter.TrailLibAdapter;
import com.briralix.op.hiker.ui.trail.TrailSearchActivity;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.StrUtils;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TrailAllFragment extends BaseFragment implements TrailLibAdapter.OnItemClicked {

    private PullToRefreshListView mPullToRefreshListView;
    private View mRootView;
    private TrailLibAdapter mTrailAllAdapter;
    private List<TrailAreaVO> mTrailAreaList = new ArrayList<TrailAreaVO>();
    private GetTrailAreaListTask mTask;
    /**
     * Optional; when it is set, a successful network load resets the stored new-trail count and
     * tells this listener to update its message count.
     */
    private UpdateMessageCountInterface mUpdateMessageInterface;
    public void setUpdateMessageInterface(
            UpdateMessageCountInterface updateMessageCountInterface) {
        mUpdateMessageInterface = updateMessageCountInterface;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The root is kept because initView looks up the list and the layout through it, not
        // through the activity.
        mRootView = inflater.inflate(R.layout.trail_item_all, null);
        return mRootView;
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        loadData(true, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        loadData(true, true);
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.trail_item_all_listview);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        RelativeLayout layout = (RelativeLayout) (mRootView.findViewById(R.id.trail_item_all));
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The display width in pixels is passed to the adapter; the adapter also receives scroll
        // events and reports item taps back through onItemClicked.
        int width = wm.getDefaultDisplay().getWidth();
        mTrailAllAdapter = new TrailLibAdapter(getActivity(), mTrailAreaList, width,this);
        mPullToRefreshListView.setAdapter(mTrailAllAdapter);
        mPullToRefreshListView.setOnScrollListener(mTrailAllAdapter);
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
        // Pulls from either end reload the same full list, without the dialog and without local
        // data.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false, false);
            }
        });
    }

    /**
     * isShowDialog picks the indicator: the full progress dialog while the list is still empty,
     * otherwise the list's own refreshing header. needLocalData is passed on so the task also
     * delivers cached data.
     */
    private void loadData(boolean isShowDialog, boolean needLocalData) {
        if (isShowDialog) {
            if (CollectionUtil.isCollectionEmpty(mTrailAreaList)) {
                startProgressDialogCustom();
            } else {
                mPullToRefreshListView.setRefreshing();
            }
        }
        updateTrail(needLocalData);
    }

    private void updateTrail(boolean isNeedLocalData){
        // A new task is created on each load, and mTask only keeps the most recent one.
        mTask = new GetTrailAreaListTask(feedback);
        mTask.setNeedLocalData(isNeedLocalData);
        AsyncTaskExecutor.executeConcurrently(mTask, new String[0]);
    }

    private IFeedback feedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
        	boolean needDismissDialog = true;
            NetResult<List<TrailAreaVO>> netResult = (NetResult<List<TrailAreaVO>>) result;
            if (netResult.isSuccess()) {
            	if("FEED_BACK_GET_TRAILS_AREA_TASK".equals(key)){
            		List<TrailAreaVO> object = netResult.getObject();
            		if (mUpdateMessageInterface != null) {
            		    NewTipsDaoImpl.getInstance().resetTrailAllCount();
                        mUpdateMessageInterface.updateMessageCount(true);
                    }
            	}else if("FEED_BACK_GET_TRAILSTASK_AREA_LOACL_DATA".equals(key)){
            		// No cached data yet: keep the dialog until the network result arrives
            		List<TrailAreaVO> list = netResult.getObject();
            		// For example, on a first launch with an empty cache, the local result still
            		// clears the list and turns pulling off. The dialog stays until the network
            		// result arrives with, say, 10 areas; these fill the list, enable
            		// pull-from-start and dismiss the dialog.
            		if(list == null || list.size() == 0){
            			needDismissDialog = false;
            		}
            	}
            	
                updateView(netResult);
            } else {
            	if(mTrailAreaList.isEmpty()){
            		showReloadDialog();
            	}else{
            		ToastUtil.showShortToast(R.string.toast_network_error);
            	}
                mPullToRefreshListView.onRefreshComplete();
            }

            if(needDismissDialog){
            	dismissProgressDialog();
            }
            return false;
        }
    };

    /**
     * The refresh indicator is stopped on every success. A non-empty result only allows pull-down
     * from the top, and an empty one turns pulling off altogether.
     */
    private void updateView(NetResult<List<TrailAreaVO>> netResult) {
        List<TrailAreaVO> list = netResult.getObject();
        mTrailAreaList.clear();
        mPullToRefreshListView.onRefreshComplete();
        if (!CollectionUtil.isCollectionEmpty(list)) {
            mTrailAreaList.addAll(list);
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        mTrailAllAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCurrentTabRefresh() {
        super.onCurrentTabRefresh();
        mPullToRefreshListView.getRefreshableView().setSelection(0);
        refreshData();
    }

    @Override
    public void onItemClicked(String key) {
        // Empty keys are ignored; otherwise the tap is reported to analytics and the key is passed
        // to the search screen as the "trial_name" extra.
        if(!StrUtils.isEmpty(key)){
            UMengUtil.sendTrailProvinceViewEvent(getActivity(), key);
            Intent intent = new Intent(getActivity(),TrailSearchActivity.class);
            intent.putExtra("trial_name", key);
            startActivity(intent);
        }
    }

}
