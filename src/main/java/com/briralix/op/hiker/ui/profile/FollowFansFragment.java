/*
 * Abstract base for paged follower and following lists shown in a pull-to-refresh ListView.
 * Subclasses implement getListData to request currentPage with a result sent to mFeedback;
 * onActivityCreated wires the list and makes the first call with a progress bar. mFeedback handles
 * only the fans and follow task keys and passes successes to updateView. updateView replaces or
 * appends users, advances currentPage, and sets the pull mode from the collector total, or shows
 * an empty message worded by key. onDestroy cancels task if it is still running.
 */
package com.briralix.op.hiker.ui.profile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.FanListCollector;
import com.briralix.op.hiker.http.collector.FollowListCollector;
import com.briralix.op.hiker.model.Follow;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.ui.adapter.FansAndFollowAdapter;
import com.briralix.op.hiker.ui.fragment.BaseFragment;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class FollowFansFragment extends BaseFragment {

    /**
     * Key under which mProfileId is saved and restored across recreation.
     */
    protected static final String KEY_CONTENT = "FollowFansFragment:Content";
    public static final String PROFILEID = "profile_id";
    public static final String NAME = "name";
    private PullToRefreshListView mListView;
    private TextView mTextViewEmpty;
    private FansAndFollowAdapter mAdapter;
    private List<Follow> users = new ArrayList<Follow>();
    protected int currentPage = 1;
    protected AsyncTask<String, String, Object> task;
    protected long profileId;
    protected long mProfileId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CONTENT)) {
                mProfileId = savedInstanceState.getLong(KEY_CONTENT, HiKingApp.getProfileID());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_CONTENT, mProfileId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fans_and_follow_listview, null);
        mListView = (PullToRefreshListView) view.findViewById(R.id.fans_follows_listview);
        mTextViewEmpty = (TextView) view.findViewById(R.id.fans_follows_empty);
        return view;
    }

    public void onResume() {
        super.onResume();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        getListData(true);
    }

    protected void initView() {
        mAdapter = new FansAndFollowAdapter(getActivity(), users);
        // Lets the user keep scrolling the list while a refresh is in progress.
        mListView.setScrollingWhileRefreshingEnabled(true);
        mListView.setShowIndicator(false);
        mListView.getRefreshableView().setDividerHeight(0);
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets the page before requesting, and the mode is narrowed to
                // pull-down until the response decides again.
                currentPage = 1;
                getListData(false);
                mListView.setMode(Mode.PULL_FROM_START);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests currentPage, which updateView already advanced after the
                // previous page.
                getListData(false);
            }
        });
        // The dialog stays up until the first feedback dismisses it.
        startProgressDialog("", false);
    }
    public void onDestroy() {
        super.onDestroy();
        // Cancelling an unfinished AsyncTask means its onPostExecute does not run, so no result
        // reaches the destroyed fragment's views.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    };

    protected IFeedback mFeedback = new IFeedback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            dismissProgressDialog();
            // Results under any other key only dismiss the progress dialog.
            if (key.equalsIgnoreCase("FEED_BACK_GETFANSTASK") || key.equalsIgnoreCase("FEED_BACK_GETFOLLOWTASK")) {
                NetResult<List<Follow>> netResult = (NetResult<List<Follow>>) result;
                if (netResult.isSuccess()) {
                    updateView(netResult, key);
                } else {
                    // A failure with rows already listed only toasts; an empty list gets the
                    // reload dialog instead.
                    if (!users.isEmpty()) {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                    } else {
                        showReloadDialog();
                    }
                    mListView.onRefreshComplete();
                }
            }
            return false;
        }

    };
    protected abstract void getListData(boolean needToShowProgreesBar);

    @SuppressWarnings("unchecked")
    private void updateView(NetResult<List<Follow>> result, String key) {
        // The refresh indicator is completed first, whatever the response holds.
        mListView.onRefreshComplete();
        List<Follow> temp = result.getObject();
        // Page 1 replaces the list; later pages are appended.
        if (currentPage == 1) {
            users.clear();
        }
        if (!CollectionUtil.isCollectionEmpty(temp)) {
            users.addAll(temp);
            mListView.setVisibility(View.VISIBLE);
            mTextViewEmpty.setVisibility(View.GONE);
            // The total comes from whichever collector type arrived; any other type leaves it at
            // 0, which allows only pull-down. For example, 20 users loaded with a fan total of 45
            // allows pulling both ways. With no collector, neither the page nor the mode changes.
            if (result.getOtherObject() != null) {
                currentPage++;
                int total = 0;
                if (result.getOtherObject() instanceof FanListCollector) {
                    FanListCollector collector = (FanListCollector) result.getOtherObject();
                    total = collector.getTotal();
                } else if (result.getOtherObject() instanceof FollowListCollector) {
                    FollowListCollector collector = (FollowListCollector) result.getOtherObject();
                    total = collector.getTotal();
                }
                if (users.size() < total) {
                    mListView.setMode(Mode.BOTH);
                } else {
                    mListView.setMode(Mode.PULL_FROM_START);
                }
            }
        } else {
            // An empty page ends pull-up. The list is hidden, and the empty text shown, only when
            // no users have been loaded at all.
            mListView.setMode(Mode.PULL_FROM_START);
            mListView.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
            if (key.equalsIgnoreCase("FEED_BACK_GETFANSTASK")) {
                mTextViewEmpty.setText("暂无粉丝");
            } else {
                mTextViewEmpty.setText("暂无关注");
            }
            mTextViewEmpty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

}
