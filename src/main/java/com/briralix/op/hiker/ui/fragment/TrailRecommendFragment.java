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

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.NewTipsDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.feedback.UpdateMessageCountInterface;
import com.briralix.op.hiker.model.TrailTopicType;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetTrailTopicTypeTask;
import com.briralix.op.hiker.ui.adapter.TrailRecommendFragmentAdapter;
import com.briralix.op.hiker.ui.trail.TrailRecommendActivity;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list of trail topic types. The first load reads local data, and later loads go to the
 * network. A successful network load clears the special tip count and notifies the parent.
 */
public class TrailRecommendFragment extends BaseFragment{
	
	private View mRootView;
	/**
	 * The adapter holds this same list and updateView changes it in place, so it must never be
	 * reassigned.
	 */
	private List<TrailTopicType> mTypeList = new ArrayList<TrailTopicType>();
	private TrailRecommendFragmentAdapter mAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private GetTrailTopicTypeTask mTask;
	/** Update Message Interface */
	private UpdateMessageCountInterface mUpdateMessageInterface;

	public void setUpdateMessageInterface(UpdateMessageCountInterface updateMessageInterface) {
		mUpdateMessageInterface = updateMessageInterface;
	}
	/** {@inheritDoc} */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	mRootView = inflater.inflate(R.layout.trail_item_recommend, null);
    	
        return mRootView;
    }
    
    @Override
    protected void refreshData() {
        super.refreshData();
        loadData(true, false);
    }
    
    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	
    	super.onActivityCreated(savedInstanceState);
    	
        initView();
        
        // The first load shows the progress dialog and reads local data.
        loadData(true, true);
    }
    
    private void initView() {
    	
    	mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.trail_item_recommend_listview);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
    	
    	RelativeLayout layout = (RelativeLayout) mRootView.findViewById(R.id.trail_item_recommend);
    	
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The item width is the display width minus two borders. For example, 720 - 2 × 16 = 688
        // px.
        int curWidth = wm.getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.border_image_view)*2;

    	mAdapter = new TrailRecommendFragmentAdapter(mTypeList,getActivity(),curWidth);
    	
    	mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnScrollListener(mAdapter);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        
        	mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), TrailRecommendActivity.class);
                    // Positions include the header row that the pull-to-refresh list adds, so
                    // position 1 is the first topic.
                    TrailTopicType trailTopicType = mTypeList.get(position-1);   
                    intent.putExtra("com.briralix.op.hiker.trail.recommend.name", trailTopicType.getName());
                    intent.putExtra("com.briralix.op.hiker.trail.recommend.id", trailTopicType.getId());
                    startActivity(intent);                    
                }
        	} );
        
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull gesture already shows its spinner, so no dialog is shown. This loads
                // from the network only.
                loadData(false,false);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                
            }
            
        });
    }
    
    /**
     * With loadDialog set, an empty list shows the blocking dialog. Otherwise the list's own
     * refresh header is shown and the current items stay visible.
     */
    private void loadData(boolean loadDialog, boolean isLoadLocal) {
        
        if (loadDialog) {
            if (CollectionUtil.isCollectionEmpty(mTypeList)) {
                startProgressDialogCustom();
            } else {
                mPullToRefreshListView.setRefreshing();
            }
        }
        
        updateType(isLoadLocal);
    }
    
    private IFeedback feedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isLocal, Object result) {
            
            boolean dismissDialog = true;
            NetResult<List<TrailTopicType>> netResult = (NetResult<List<TrailTopicType>>) result;
            
            if (netResult.isSuccess()) {
                List<TrailTopicType> list = netResult.getObject();
                
                if ("FEED_TRAVELOG_LIST_RECOMMEND_LOACL".equals(key)) {
                    // An empty local result keeps the dialog up for the next callback.
                    if (list == null || list.size() == 0) {
                        dismissDialog = false;
                    }
                }
                if ("FEED_TRAVELOG_LIST_RECOMMEND_NET".equals(key)) {
                    if (mUpdateMessageInterface != null) {
                        // Passing true also refreshes the dashboard tab icon.
                        NewTipsDaoImpl.getInstance().resetTrailSpecialCount();
                        mUpdateMessageInterface.updateMessageCount(true);
                    }
                }
                
                updateView(netResult);
            } else {
                // On failure, an empty list offers a reload dialog. Otherwise a toast is shown and
                // the old items stay.
                if (mTypeList.isEmpty()) {
                    showReloadDialog();
                } else {
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
            }
            // The pull-to-refresh state ends on both success and failure.
            mPullToRefreshListView.onRefreshComplete();
            
            if (dismissDialog) {
                dismissProgressDialog();
            }
            
            return false;
        }
        
    };
   
    private void updateType(boolean isLoadLocal) {
        
        // Each call starts a new task, and mTask holds only the latest one.
        mTask = new GetTrailTopicTypeTask(feedback, isLoadLocal);
        AsyncTaskExecutor.executeConcurrently(mTask, new String[0]);
    }
    
    private void updateView(NetResult<List<TrailTopicType>> netResult) {
        
        List<TrailTopicType> list = netResult.getObject();
        
        // Cleared first, so a null or empty result leaves the list empty.
        mTypeList.clear();
        
        if (!CollectionUtil.isCollectionEmpty(list)) {
            mTypeList.addAll(list);
        } else {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCurrentTabRefresh() {
        super.onCurrentTabRefresh();
        
        // Scrolls back to the top before reloading.
        mPullToRefreshListView.getRefreshableView().setSelection(0);
        refreshData();
    }
    
    
}
