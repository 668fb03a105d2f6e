/*
 * Lists the experience categories for one trail, fetched by TrailDetailExperienceTask and shown in
 * a pull-to-refresh list. onCreate shows progress, builds the list and starts the fetch, and the
 * feedback dismisses progress and then rebuilds the adapter, shows a toast or offers the reload
 * dialog. Only pull-down starts a new fetch.
 */
package com.briralix.op.hiker.ui.trail;

import android.os.Bundle;
import android.widget.ListView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.BBSCat;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.TrailDetailExperienceTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.trail.adapter.TrailDetailExperienceAdapter;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TrailDetailExperienceActivity extends BaseActivity {

    private List<BBSCat> mList = new ArrayList<BBSCat>();
    private PullToRefreshListView mPullToRefreshListView;
    private long mTrailId;
    private TrailDetailExperienceAdapter mAdapter;
    private TrailDetailExperienceTask mGetExperienceTask;
    /**
     * Intent key for the trail id; a missing id becomes 0.
     */
    public static final String TRAILID = "com.briralix.op.hiker.ui.trail.TrailDetailExperienceActivity.TrailId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traildetail_experience_list_layout);
        mTrailId = getIntent().getLongExtra(TRAILID, 0);
        getSupportActionBar().setTitle(getResources().getString(R.string.traildetail_experience_list));
        startProgressDialog("", true);
        initView();
        // Each call starts a new concurrent task for mTrailId.
        getListDate();
    }

    @Override
    protected void initView() {
        super.initView();
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.traildetail_experience_layout_listview);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListDate();
                // After the first pull, the list allows pulling from the top only.
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * Replaces the list contents and builds a new adapter each time instead of notifying the old
     * one; result must not be null, since addAll would throw.
     */
    protected void upDateView(List<BBSCat> result) {
        mPullToRefreshListView.onRefreshComplete();
        mList.clear();
        mList.addAll(result);
        mAdapter = new TrailDetailExperienceAdapter(this, mList,mTrailId);
        mPullToRefreshListView.setAdapter(mAdapter);
    }

    private void getListDate() {
        mGetExperienceTask = new TrailDetailExperienceTask(feedback, mTrailId);
        AsyncTaskExecutor.executeConcurrently(mGetExperienceTask);
    }

    private IFeedback feedback = new IFeedback() {

        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // Only this key is handled, and the callback always returns false.
            if (key.equalsIgnoreCase("com.briralix.op.hiker.task.TrailDetailExperienceTask.FEED_BACK_Experience")) {
                dismissProgressDialog();
                NetResult<List<BBSCat>> netResult = (NetResult<List<BBSCat>>) result;

                if (netResult.isSuccess()) {
                    upDateView(netResult.getObject());
                } else {
                    // With rows already shown, a failure keeps them and shows a toast; with none,
                    // it offers the reload dialog.
                    if (mList.size() > 0) {
                        ToastUtil.showShortToast(R.string.toast_network_error);
                        mPullToRefreshListView.onRefreshComplete();
                    } else {
                        showReloadDialog();
                    }
                }

            }
            return false;
        }
    };

    @Override
    protected void refreshData() {
        // Shows progress and fetches the list again.
        startProgressDialog("", true);
        getListDate();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
