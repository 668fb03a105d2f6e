/*
 * Shows a profile's visited trails in a pull-to-refresh list, loaded one page at a time by a
 * background GetVisitedTask. The profile id comes from the launching intent and falls back to the
 * app's own profile. getVisitedList starts every load, and mFeedBack receives the answer. On
 * success it passes the result to updateView, which replaces the list contents, advances the page
 * counter and picks the pull mode from the server's total. onResume resets to page one and
 * reloads, so the list is refetched each time the fragment comes back to the foreground, and
 * tapping a row opens that trail's detail screen.
 */
package com.briralix.op.hiker.ui.profile;

import android.content.Intent;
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
import com.briralix.op.hiker.feedback.OnShowProgressDialogListener;
import com.briralix.op.hiker.http.collector.TrailListCollector;
import com.briralix.op.hiker.model.Visited;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetVisitedTask;
import com.briralix.op.hiker.ui.adapter.VisitedAdapter;
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.ui.trail.TrailDetailActivity;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VisitedFragment extends BaseFragment implements
        OnShowProgressDialogListener {
    private PullToRefreshListView ptr;
    private GetVisitedTask getVisitedTask;
    private VisitedAdapter visitedAdapter;
    private EmptyTextViewLayout tv;
    /**
     * The next page number to request, starting at 1. It is reset to 1 on resume and on pull-down,
     * and only a successful response that carries a TrailListCollector advances it.
     */
    private int mCurrentPage = 1;
    private long mProfileId;
    /**
     * Backing data handed to visitedAdapter. updateView refills it in place and the item click
     * handler reads it, so its indexes must line up with the rows on screen.
     */
    private List<Visited> mVisitedList = new ArrayList<Visited>();

    /**
     * Dismisses the progress dialog for any key, but acts only on the visited-list key, compared
     * without regard to case. Other keys are ignored.
     */
    private IFeedback mFeedBack = new IFeedback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object res) {
            dismissProgressDialog();
            if (key.equalsIgnoreCase("FEED_BACK_GETVISITEDTASK")) {
                NetResult<List<Visited>> result = (NetResult<List<Visited>>) res;
                if (result.isSuccess()) {
                    updateView(result);
                } else {
                    // On failure with nothing shown yet, a reload dialog is offered. If rows are
                    // already listed, they stay and only a toast is shown.
                    if (mVisitedList.isEmpty()) {
                        showReloadDialog();
                    } else {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    }
                    // Needed on the failure path too, or the pull header would stay in its
                    // refreshing state. updateView does the same on success.
                    ptr.onRefreshComplete();
                }
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visited, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without the extra, the default makes mProfileId equal HiKingApp.getProfileID(), and
        // showEmptyMsg compares against that value to choose its wording.
        mProfileId = getActivity().getIntent().getLongExtra(
                "profile_id", HiKingApp.getProfileID());
        initView();
    }

    private void initView() {

        ptr = (PullToRefreshListView) getActivity().findViewById(
                R.id.visit_listview);
        ptr.setScrollingWhileRefreshingEnabled(true);
        ptr.setShowIndicator(false);
        // Pulling stays off until updateView sets a mode from the first successful response.
        ptr.setMode(PullToRefreshBase.Mode.DISABLED);

        // The dialog opened here is closed by mFeedBack when the load started in onResume answers.
        startProgressDialog("", true);

        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page one. The mode is set to PULL_FROM_START meanwhile,
                // and updateView may widen it to BOTH.
                mCurrentPage = 1;
                getVisitedList(false);
                ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses mCurrentPage as the previous successful response already advanced it, so
                // this asks for the following page.
                getVisitedList(false);
            }
        });
        ptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        TrailDetailActivity.class);
                // list positions are offset by one for the pull-to-refresh header
                intent.putExtra("TrailDetailActivity_id", mVisitedList.get(
                        position - 1).getId());
                intent.putExtra("TrailDetailActivity_name",
                        mVisitedList.get(position - 1).getName());
                startActivity(intent);
            }
        });

        tv = new EmptyTextViewLayout(getActivity());
        ptr.setEmptyView(tv);
        visitedAdapter = new VisitedAdapter(getActivity(), mVisitedList,
                mProfileId);
        visitedAdapter.setOnShowProgressDialogListener(this);
        ptr.setAdapter(visitedAdapter);

    }

    /**
     * A reload triggered through BaseFragment. Unlike onResume and the pull gestures, it shows the
     * progress dialog and keeps the current page number.
     */
    @Override
    protected void refreshData() {
        super.refreshData();
        getVisitedList(true);
    }

    private void getVisitedList(boolean isNeedProgress) {
        if (isNeedProgress) {
            startProgressDialog("", false);
        }
        // A new task is built for each request and captures the profile id and the page number as
        // they are at this moment.
        getVisitedTask = new GetVisitedTask(mFeedBack, mProfileId,
                mCurrentPage);
        AsyncTaskExecutor.executeConcurrently(getVisitedTask, new String[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCurrentPage = 1;
        getVisitedList(false);
    }

    /**
     * Requests from VisitedAdapter to show or hide a progress dialog have no effect here.
     */
    @Override
    public void showProgressDialog() {
    }

    @Override
    public void hideProgressDialog() {
    }

    /**
     * Replaces rather than appends: the list is cleared and filled with only this page's items.
     * When the result carries a TrailListCollector, the page counter moves on and the mode follows
     * its total. For example, 10 items shown of a total of 25 gives BOTH so the next page can be
     * pulled up, while 25 of 25 allows only pull-down. An empty page disables pulling and shows
     * the empty message.
     */
    private void updateView(NetResult<List<Visited>> result) {
        ptr.onRefreshComplete();
        List<Visited> temp = result.getObject();
        mVisitedList.clear();
        
        if (CollectionUtil.isCollectionEmpty(temp)) {
            ptr.setMode(PullToRefreshBase.Mode.DISABLED);
            showEmptyMsg();
        } else {
            mVisitedList.addAll(temp);

            // Without the collector, the page counter and the pull mode are left as they were.
            if (result.getOtherObject() != null) {
                mCurrentPage++;
                TrailListCollector trailListCollector = (TrailListCollector) result
                        .getOtherObject();

                if (mVisitedList.size() < trailListCollector.getTotal()) {
                    ptr.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }
        visitedAdapter.notifyDataSetChanged();
    }

    /**
     * Guarded because the response can arrive after the fragment has left its activity, when
     * getResources would throw.
     */
    private void showEmptyMsg() {
        if (getActivity() != null) {
            // The own profile gets the HTML-formatted prompt and the trail-fragment flag, while
            // another user's profile gets plain text.
            if (mProfileId == HiKingApp.getProfileID()) {
                tv.setText(Html.fromHtml(getResources().getString(
                        R.string.empty_visit)));
                tv.setShouldShowTrailFragment(true);
            } else {
                tv.setText(R.string.empty_visit_other);
            }
            tv.setDrawable(R.drawable.icon_path_nodata_78x78);
            ptr.setEmptyView(tv);
        }
    }
}
