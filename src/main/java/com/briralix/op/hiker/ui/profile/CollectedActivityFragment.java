/*
 * Lists the activities a profile has collected, loading them page by page through
 * GetCollectedActivityTask into a pull-to-refresh list. onActivityCreated picks the profile and
 * builds the list in initView, while onResume and each pull start a task. The task's result comes
 * back through mFeedback, which dismisses the progress dialog and passes successful data to
 * updateView. The page counter, the loadMore flag and the activities list, which the adapter also
 * reads, carry state between these calls. Tapping a row opens the activity's detail screen, tagged
 * by whether the profile is the current user's.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.ActivityCollectedListCollector;
import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.model.base.BaseActivity;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.GetCollectedActivityTask;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.adapter.ProfileActivityAdapter;
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CollectedActivityFragment extends BaseFragment {

    private long profileId;
    public static final String NAME = "name";
    private PullToRefreshListView mPtrListView;
    private ProfileActivityAdapter mActivityAdapter;
    private GetCollectedActivityTask mTask;
    private EmptyTextViewLayout tv;
    /**
     * Cleared when a non-empty result arrives without a collector and reset on pull-down; while it
     * is false, pulling up just ends the refresh indicator.
     */
    private boolean loadMore = true;

    private List<ActivityCollected> activities = new ArrayList<ActivityCollected>();
    /**
     * Page number sent with the next request. It starts at 1, goes back to 1 on resume and on
     * pull-down, and grows by one after each non-empty result that carries a collector.
     */
    private int mPhotoAlbumListCurrentPage = 1;

    public interface UpdateTitleInterface {
        void updateTitle(int count, boolean hasloading);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.collectedactivity, container, false);
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        getCollectedActivityList(true);
    }

    /**
     * Each call builds a new task for the current page and profile and keeps it in mTask so
     * onDestroy can cancel it. The result arrives in mFeedback, which also dismisses any dialog
     * shown here.
     */
    private void getCollectedActivityList(boolean isNeedProgress) {
        if (isNeedProgress) {
            startProgressDialog("", false);
        }
        mTask = new GetCollectedActivityTask(mFeedback, mPhotoAlbumListCurrentPage, profileId);
        mTask.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a profile_id extra the current user's own id is used, which then selects the
        // own-profile message and detail source type.
        profileId = getActivity().getIntent().getLongExtra("profile_id",
                HiKingApp.getProfileID());
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page whenever the fragment returns to the front; no dialog is
        // requested here because initView already shows one on first start.
        mPhotoAlbumListCurrentPage = 1;
        getCollectedActivityList(false);
    }

    protected void initView() {
        mPtrListView = (PullToRefreshListView) getActivity().findViewById(
                R.id.collectedactivity_listview);

        mPtrListView.setScrollingWhileRefreshingEnabled(true);
        mPtrListView.setShowIndicator(false);
        // Pulling stays off until updateView has a first result and can choose the mode.
        mPtrListView.setMode(Mode.DISABLED);
        startProgressDialog("", true);

        final ListView listView = mPtrListView.getRefreshableView();

        mPtrListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPhotoAlbumListCurrentPage = 1;
                loadMore = true;
                getCollectedActivityList(false);
                mPtrListView.setMode(Mode.PULL_FROM_START);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (loadMore) {
                    getCollectedActivityList(false);
                } else {
                    mPtrListView.onRefreshComplete();
                }
            }
        });

        tv = new EmptyTextViewLayout(getActivity());

        mPtrListView.setEmptyView(tv);

        mPtrListView.setRefreshing();

        // The adapter reads the same activities list that updateView clears and refills, so
        // notifyDataSetChanged is all it needs afterwards.
        mActivityAdapter = new ProfileActivityAdapter(getActivity(), activities, true);

        listView.setAdapter(mActivityAdapter);

        mPtrListView.setOnItemClickListener(mItemClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
        }
    }

    private void updateView(NetResult<List<ActivityCollected>> netResult) {
        List<ActivityCollected> resultList = netResult.getObject();
        mPtrListView.onRefreshComplete();
        // Each result replaces the list contents rather than appending to them.
        activities.clear();

        if (!CollectionUtil.isCollectionEmpty(resultList)) {
            activities.addAll(resultList);
            if (netResult.getOtherObject() != null) {
                mPhotoAlbumListCurrentPage++;
                ActivityCollectedListCollector collector = (ActivityCollectedListCollector) netResult
                        .getOtherObject();
                // With a total of 25 and 10 rows held, 10 < 25 enables pulling both ways; once 25
                // of 25 are held, only pull-down remains.
                if (activities.size() < collector.getTotal()) {
                    mPtrListView.setMode(Mode.BOTH);
                } else {
                    mPtrListView.setMode(Mode.PULL_FROM_START);
                }
            } else {
                loadMore = false;
            }
        } else {
            // An empty result turns pulling off and fills the empty view with the matching
            // message.
            mPtrListView.setMode(Mode.DISABLED);
            showErrorMsg();

        }
        if (netResult.getOtherObject() != null) {
            ActivityCollectedListCollector collector = (ActivityCollectedListCollector) netResult
                    .getOtherObject();
        }
        mActivityAdapter.notifyDataSetChanged();

    }

    private void showErrorMsg() {

        // getActivity() is null once the fragment is detached, and getResources() would then
        // throw, so nothing is changed.
        if (getActivity() != null) {

            // The own profile gets the message parsed from HTML plus the extra flag; another
            // profile gets plain text, with the flag left as it is.
            if (profileId == HiKingApp.getProfileID()) {
                tv.setText(Html.fromHtml(getResources()
                        .getString(R.string.empty_collect_activity)));
                tv.setShouldShowActivityFragment(true);

            } else {
                tv.setText(R.string.empty_collect_other);
            }
            tv.setDrawable(R.drawable.icon_activity_78x78);

            mPtrListView.setEmptyView(tv);
        }
    }

    private OnItemClickListener mItemClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Skip the pull-to-refresh header and footer rows
            if (position == 0 || position == activities.size() + 1) {
                return;
            }
            // The header row shifts positions by one, so row 1 maps to index 0. The cast to the
            // model BaseActivity works only while ActivityCollected is of that type.
            BaseActivity mActivity = (BaseActivity) activities.get(position - 1);
            long activityId = mActivity.getId();

            Intent intent = new Intent(getActivity(), ActivitySearchDetailActivity.class);
            intent.putExtra("activityId", mActivity.getId());
            intent.putExtra("activityName", mActivity.getTitle());

            // Source type 5 for the user's own collection and 7 for someone else's, decided by the
            // same profile comparison used for the empty message.
            if (profileId == HiKingApp.getProfileID()) {
                intent.putExtra("com.briralix.hiker.activity.detail.from.type", 5);
            } else {
                intent.putExtra("com.briralix.hiker.activity.detail.from.type", 7);
            }

            startActivity(intent);
        }
    };

    private IFeedback mFeedback = new IFeedback() {
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // Runs before the key check, so any feedback closes the dialog.
            dismissProgressDialog();
            if (key.equals("FEED_BACK_GetCollectedActivityTask")) {
                NetResult<List<ActivityCollected>> netResult = (NetResult<List<ActivityCollected>>) result;
                if (netResult.isSuccess()) {
                    updateView(netResult);
                } else {
                    // With nothing shown yet, a reload dialog is offered; otherwise the rows stay
                    // and only a toast reports the network error.
                    if (activities.isEmpty()) {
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
}
