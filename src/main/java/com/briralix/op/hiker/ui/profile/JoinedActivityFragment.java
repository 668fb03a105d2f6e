/*
 * Shows a paged, pull-to-refresh list of the activities a profile has joined, loaded with
 * GetJoinedActivityTask. onActivityCreated reads the profile id from the host intent, then
 * initView wires the list, adapter and listeners. Loads start from onResume, refreshData and the
 * pull gestures, all through getJoinedActivityList. The task reports to mFeedback, which passes
 * successful results to updateView; updateView fills the shared orders list, advances
 * mPhotoAlbumListCurrentPage and picks the pull mode from the reported total. Tapping an item
 * opens an order detail screen for the logged-in user's own profile, or a search detail screen for
 * any other profile.
 */
package com.briralix.op.hiker.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.OrderListCollector;
import com.briralix.op.hiker.model.OrderJoined;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.GetJoinedActivityTask;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.activity.SingedUpActivityDetailActivity;
import com.briralix.op.hiker.ui.activity.adapter.ActivitySignedUpAdapter;
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment displaying the list of joined activities.
 */
public class JoinedActivityFragment extends BaseFragment {  
    /**
     * Only the most recently started task is kept, so onDestroy can cancel only that one.
     */
    private GetJoinedActivityTask mTask;
    private ActivitySignedUpAdapter mActivityAdapter;
    private PullToRefreshListView mPtrListView;
    private long profileId;
    /**
     * The adapter is built on this same list, so it is changed in place and the adapter is told
     * through notifyDataSetChanged.
     */
    private List<OrderJoined> orders = new ArrayList<OrderJoined>();
    /**
     * Page number sent with the next request. It is reset to 1 before a fresh load so that
     * updateView replaces the list instead of appending, and it is incremented after each
     * non-empty page.
     */
    private int mPhotoAlbumListCurrentPage = 1;
    private EmptyTextViewLayout tv;
    
  
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    
        View view = inflater.inflate(R.layout.joinedactivity, container, false);     
        return view;
    }   
    
    @Override
    protected void refreshData() {
        super.refreshData();
        getJoinedActivityList(true);
    }
    
    private void getJoinedActivityList(boolean isNeedProgress) {
        if (isNeedProgress) {
            startProgressDialog("", false);
        } 
        // The page is the current counter and the profile is the one being viewed, but the access
        // token always belongs to the logged-in profile id.
        mTask = new GetJoinedActivityTask(mFeedback, mPhotoAlbumListCurrentPage, profileId, HiKingApp.getAccessToken(HiKingApp.getProfileID()));
        
        mTask.execute(new String[0]);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Falls back to the logged-in user's id when no PROFILE_ID extra was passed, so the list
        // shows the user's own joined activities.
        profileId = intent.getLongExtra(ProfileActivity.PROFILE_ID, HiKingApp.getProfileID());
        UMengUtil.sendActivityOrderListView(getActivity());
        // initView looks the list up through the host activity, so it runs here, once the
        // activity's view hierarchy exists.
        initView() ;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen reloads from the first page without a dialog, so older pages
        // are dropped when the result arrives.
        mPhotoAlbumListCurrentPage = 1;
        getJoinedActivityList(false);
    }
    
    protected void initView() {
        mPtrListView = (PullToRefreshListView) getActivity().findViewById(R.id.joinedactivity_listview);
        mPtrListView.setScrollingWhileRefreshingEnabled(false);
        mPtrListView.setShowIndicator(false);
        // Pulling stays off until the first result arrives and updateView chooses a mode.
        mPtrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        startProgressDialog("", true);
        // Get activity list View. ListView can be pulled and refresh.
        ListView listView = mPtrListView.getRefreshableView();
        mPtrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPhotoAlbumListCurrentPage = 1;
                getJoinedActivityList(false);
                // Pull-down is allowed at once; updateView may widen this to BOTH when more pages
                // remain.
                mPtrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No reset here: updateView has already advanced the counter, so this fetches the
                // next page.
                getJoinedActivityList(false);
            }
        });
        tv = new EmptyTextViewLayout(getActivity());

        mPtrListView.setEmptyView(tv);

        
        // The refreshing state is cleared by onRefreshComplete in updateView or in the failure
        // branch of mFeedback.
        mPtrListView.setRefreshing();
        mActivityAdapter = new ActivitySignedUpAdapter(getActivity(), orders);
        listView.setAdapter(mActivityAdapter);
        mPtrListView.setOnItemClickListener(mItemClick);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mTask && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
    }
             
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Rows are offset by one from orders, so positions 0 and size + 1 are ignored. With
            // three orders, positions 1 to 3 map to indices 0 to 2, and taps at 0 or 4 do nothing.
            if (position == 0 || position == orders.size() + 1) {
                return;
            }
           UMengUtil.sendActivityOrderDetail(getActivity());
            OrderJoined activity = orders.get(position - 1);
            Intent intent = new Intent(getActivity(), SingedUpActivityDetailActivity.class);

            if (profileId == HiKingApp.getProfileID()) {
                intent.putExtra("com.briralix.op.hiker.ui.activity.activityid", activity.getActivityId());
                intent.putExtra("com.briralix.op.hiker.ui.activity.orderid", activity.getId());
            } else {
                intent.putExtra("activityId", activity.getActivityId());
                intent.putExtra("activityName", activity.getTitle());
                // For another user's profile, setClass replaces the detail target, so the two
                // order extras are not sent.
                intent.setClass(getActivity(), ActivitySearchDetailActivity.class);
                intent.putExtra("com.briralix.hiker.activity.detail.from.type", 8);
            }
            
            startActivity(intent);
        }
    };

    /**
     * Receives the result of loading the joined activities.
     */
    private IFeedback mFeedback = new IFeedback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFeedback(String taskCode, boolean justCache, Object o) {
            // The dialog is dismissed before the task code is checked, so it closes whichever task
            // reported.
            dismissProgressDialog();
            if (taskCode.equals("FEED_BACK_GetJoinedActivityTask")) {
                NetResult<List<OrderJoined>> result = (NetResult<List<OrderJoined>>) o;
                if (result.isSuccess()) {
                    updateView( result);
                } else {
                    // A failure with nothing on screen offers a reload; otherwise the current list
                    // stays and only a toast appears.
                    if (orders.isEmpty()) {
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

    private void updateView(NetResult<List<OrderJoined>> result) {
        List<OrderJoined> resultList = result.getObject();
        mPtrListView.onRefreshComplete();
        // An empty or null page leaves orders unchanged and allows only pull-down.
        if (!CollectionUtil.isCollectionEmpty(resultList)) {
            // A non-empty page without a collector is treated as a network error, and the list is
            // not changed.
            if (result.getOtherObject() != null) {
                if (mPhotoAlbumListCurrentPage == 1) {
                    orders.clear();
                }
                orders.addAll(resultList);
                mPhotoAlbumListCurrentPage++;
                OrderListCollector temp = (OrderListCollector) result.getOtherObject();
                // With a total of 25 and pages of 10, two pages give 20 < 25, so BOTH allows
                // loading more. A third page brings the list to 25, so only pull-down remains.
                if (orders.size() < temp.getTotal()) {
                    mPtrListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPtrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                ToastUtil.showShortToast(R.string.toast_network_error);
            }
        } else {
            mPtrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        if (orders.size() == 0) {
            showErrorMsg();
        }
        mActivityAdapter.notifyDataSetChanged();
    }

    private void showErrorMsg() {
        // The getActivity check skips getResources and the empty view setup once the fragment is
        // detached.
        if (getActivity() != null) {
            if (profileId == HiKingApp.getProfileID()) {
                tv.setText(Html.fromHtml(getResources().getString(R.string.empty_join_activity)));
                tv.setShouldShowActivityFragment(true);
            } else {
                tv.setText(R.string.empty_join_other);
            }
            tv.setDrawable(R.drawable.icon_activity_78x78);
            // The empty view is set again after its text and drawable change.
            mPtrListView.setEmptyView(tv);
        }
    }
}
