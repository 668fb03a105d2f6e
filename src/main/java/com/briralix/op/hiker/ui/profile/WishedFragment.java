/*
 * Lists a profile's wished trails in a pull-to-refresh list, fetched one page at a time by
 * GetWishTask. profileId is read from the launching intent and defaults to the app's own profile
 * id. getWishedList starts each request, and mFeedback receives it. On success mFeedback calls
 * updateView, which swaps in the page's items, advances mCurrentPage and sets the pull mode
 * against the server total. Row taps arrive as messages on mHandler, which is handed to
 * WishedAdapter, and open the trail detail screen. onResume reloads from page one every time the
 * fragment resumes.
 */
package com.briralix.op.hiker.ui.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.TrailListCollector;
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetWishTask;
import com.briralix.op.hiker.ui.adapter.WishedAdapter;
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class WishedFragment extends BaseFragment {

    private PullToRefreshListView wishedListView;
    private WishedAdapter mAdpater;
    private long profileId;
    private GetWishTask task;
    private EmptyTextViewLayout tv;
    private List<Wished> mWishedList = new ArrayList<Wished>();
    /**
     * The message code mHandler acts on. That message's obj must be the Integer index of the
     * tapped row in mWishedList.
     */
    public static final int TIME_REQUEST_CODE = 1;
    /**
     * Holds the last row index received through mHandler.
     */
    private int position;
    private int mCurrentPage = 1;

    /**
     * Handles only TIME_REQUEST_CODE and drops any other what value.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case TIME_REQUEST_CODE:

                    // Unlike the visited list, no header offset is subtracted here, so the sender
                    // must pass a zero-based index into mWishedList.
                    position = (Integer) msg.obj;

                    Intent intent = new Intent(getActivity(),
                            TrailDetailActivity.class);
                    intent.putExtra("TrailDetailActivity_id",
                            mWishedList.get(position).getId());
                    intent.putExtra("TrailDetailActivity_name",
                            mWishedList.get(position).getName());

                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Dismisses the progress dialog whatever the key, but handles only the wish-list key, compared
     * case-sensitively.
     */
    private IFeedback mFeedback = new IFeedback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object res) {
            WishedFragment.this.dismissProgressDialog();
            if (key.equals("FEED_BACK_GETWISHTASK")) {
                NetResult<List<Wished>> result = (NetResult<List<Wished>>) res;
                if (result.isSuccess()) {
                    updateView(result);
                } else {
                    // With an empty list a reload dialog is offered. Otherwise the rows already
                    // shown are kept and a toast reports the network error.
                    if (mWishedList.isEmpty()) {
                        showReloadDialog();
                    } else {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    }

                    // Ends the pull header's refreshing state on failure. On success, updateView
                    // does this instead.
                    WishedFragment.this.wishedListView.onRefreshComplete();
                }
            }

            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wish, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the extra is missing, profileId equals the app's own id, which makes showEmptyMsg
        // use the own-profile wording.
        profileId = getActivity().getIntent().getLongExtra(
                "profile_id", HiKingApp.getProfileID());
        intiView();

    }

    void intiView() {
        wishedListView = (PullToRefreshListView) getActivity().findViewById(
                R.id.wish_listview);
        wishedListView.setScrollingWhileRefreshingEnabled(true);
        // The adapter is attached to this inner ListView rather than through the pull-to-refresh
        // wrapper.
        ListView listview = wishedListView.getRefreshableView();
        wishedListView.setShowIndicator(false);
        // Pulling is disabled until a successful response lets updateView choose a mode.
        wishedListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Closed by mFeedback once the load started by onResume answers.
        startProgressDialog("", true);
        wishedListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes back to page one, and the mode holds at PULL_FROM_START until the
                // response adjusts it.
                mCurrentPage = 1;
                getWishedList(false);
                wishedListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests mCurrentPage, which the last successful response already moved past the
                // page on screen.
                getWishedList(false);
            }

        });
        tv = new EmptyTextViewLayout(getActivity());
        wishedListView.setEmptyView(tv);
        mAdpater = new WishedAdapter(getActivity(), mHandler, mWishedList);
        listview.setAdapter(mAdpater);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCurrentPage = 1;
        getWishedList(false);
    }

    /**
     * Unlike onResume, this path shows the progress dialog and does not reset the page number.
     */
    @Override
    protected void refreshData() {
        super.refreshData();
        getWishedList(true);
    }

    private void getWishedList(boolean isNeedProgress) {

        if (isNeedProgress) {
            startProgressDialog("", false);
        }
        // Each call creates a fresh task holding profileId and the current page number.
        task = new GetWishTask(mFeedback, profileId, mCurrentPage);
        AsyncTaskExecutor.executeConcurrently(task, new String[0]);

    }

    /**
     * Clears the list and fills it with only this page, rather than appending to it. With a
     * TrailListCollector present, the page counter advances and the mode is chosen against its
     * total. For example, 20 items of a total of 40 enables BOTH, and 40 of 40 leaves only
     * pull-down. An empty page turns pulling off and shows the empty message.
     */
    private void updateView(NetResult<List<Wished>> result) {
        wishedListView.onRefreshComplete();
        List<Wished> temp = result.getObject();
        mWishedList.clear();
        if (CollectionUtil.isCollectionEmpty(temp)) {
            wishedListView.setMode(PullToRefreshBase.Mode.DISABLED);
            showEmptyMsg();
        } else {
            mWishedList.addAll(temp);
            // A result without the collector leaves the page counter and the pull mode unchanged.
            if (result.getOtherObject() != null) {
                mCurrentPage++;
                TrailListCollector trailListCollector = (TrailListCollector) result
                        .getOtherObject();
                if (mWishedList.size() < trailListCollector.getTotal()) {
                    wishedListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    wishedListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }
        mAdpater.notifyDataSetChanged();
    }

    private void showEmptyMsg() {
        // Skipped when the fragment is no longer attached, since getResources would throw then.
        if (getActivity() != null) {
            // Viewing one's own wishes gives the HTML-formatted prompt and sets the trail-fragment
            // flag. Another profile gets the plain message.
            if (profileId == HiKingApp.getProfileID()) {
                tv.setText(Html.fromHtml(getResources().getString(
                        R.string.empty_wish)));
                tv.setShouldShowTrailFragment(true);
            } else {
                tv.setText(R.string.empty_wish_other);

            }
            tv.setDrawable(R.drawable.icon_path_nodata_78x78);
            wishedListView.setEmptyView(tv);
        }
    }

}
