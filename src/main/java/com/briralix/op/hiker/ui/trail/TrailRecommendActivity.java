/*
 * Shows the trails of one recommended topic in a pull-to-refresh list, paged 20 at a time, and
 * opens a trail's detail screen when a row is tapped. The topic id and name arrive as intent
 * extras; onCreate starts a load that first asks for cached data, and later pulls ask the network
 * again. Every load runs a GetTrailTopicDetailTask whose results come back through the feedback
 * callback into updateView, which refills the shared mTrailList, advances mCurPage and sets which
 * pull directions are allowed. When opened from a notification, the matching message is marked
 * read and closing the screen returns to the dashboard.
 */
package com.briralix.op.hiker.ui.trail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.MessageDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.TrailTopicDetailCollector;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetTrailTopicDetailTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.DashboardActivity;
import com.briralix.op.hiker.ui.adapter.TrailAllFragmentAdapter;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.briralix.op.hiker.util.UMengUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TrailRecommendActivity extends BaseActivity {

    /**
     * Intent extra keys that callers use to pass the topic id, the topic name, the notification
     * flag and the notification message id.
     */
    public static final String KEY_TRAIL_RECOMMEND_ID = "com.briralix.op.hiker.trail.recommend.id";
    public static final String KEY_TRAIL_RECOMMEND_NAME = "com.briralix.op.hiker.trail.recommend.name";
    public static final String KEY_IS_FROM_NOTIFY = "com.briralix.op.hiker.trail.recommend.is.from.notify";
    public static final String KEY_NOTIFY_ID = "com.briralix.op.hiker.trail.recommend.notify.id";

    /**
     * One-based page number for the next request; pull-down resets it to 1 and each successful
     * page with paging info raises it by one.
     */
    private int mCurPage = 1;

    private String mTrailTopicName;
    private long mTrailTopicId;

    private List<TrailVO> mTrailList = new ArrayList<TrailVO>();
    private TrailAllFragmentAdapter mTrialAdapter;
    private PullToRefreshListView mPullToRefreshListView;
    private TextView mTextViewEmpty;
    private boolean mIsFromNotify = false;
    private boolean mIsFristIn = true;

    private GetTrailTopicDetailTask mTask;
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trail_recommend);
        mTrailTopicName = getIntent().getStringExtra(KEY_TRAIL_RECOMMEND_NAME);
        // A missing id extra falls back to -1, which is still sent as the topic id.
        mTrailTopicId = getIntent().getLongExtra(KEY_TRAIL_RECOMMEND_ID, -1);
        mIsFromNotify = getIntent().getBooleanExtra(KEY_IS_FROM_NOTIFY, false);
        if (mIsFromNotify) {
            long id = getIntent().getLongExtra(KEY_NOTIFY_ID, 0);
            // A missing notification id falls back to 0 before the read status is updated.
            MessageDaoImpl.getInstance().updateReadStatusById(id);
        }

        getSupportActionBar().setTitle(mTrailTopicName);

        initView();
        // The first load shows a progress dialog and also asks for locally cached data, so cached
        // trails can appear before the network answers.
        loadData(true, true);
        // Start of the viewing time that onDestroy reports.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsFristIn) {
            mIsFristIn = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Elapsed milliseconds cast to int, sent as the topic view duration together with the
        // topic name.
        int time = (int) (System.currentTimeMillis() - mStartTime);
        UMengUtil.sendTopicViewEvent(TrailRecommendActivity.this, mTrailTopicName, time);
    }

    @Override
    protected void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.trail_recommend_listview);
        mTextViewEmpty = (TextView) findViewById(R.id.no_image);
        RelativeLayout mainRelativeLayout = (RelativeLayout) findViewById(R.id.trail_recommend);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Usable row width is the screen width minus the root layout's left and right padding; the
        // adapter receives it as its width.
        int width = wm.getDefaultDisplay().getWidth() - mainRelativeLayout.getPaddingLeft()
                - mainRelativeLayout.getPaddingRight();

        mTrialAdapter = new TrailAllFragmentAdapter(this, mTrailList, width);
        mPullToRefreshListView.setAdapter(mTrialAdapter);

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Skip the header and footer rows of the pull-to-refresh list
                if (position == 0 || position == mTrailList.size() + 1) {
                    return;
                }
                Intent intent = new Intent(TrailRecommendActivity.this,
                        TrailDetailActivity.class);
                // List positions are offset by one because of the header row, so tapping position
                // 1 opens mTrailList.get(0).
                TrailVO trailVO = mTrailList.get(position - 1);
                intent.putExtra("TrailDetailActivity_name", trailVO.getName());
                intent.putExtra("TrailDetailActivity_id", trailVO.getId());
                // Passes the constant 1 as the source type under this extra key.
                intent.putExtra("com.briralix.hiker.trave.from.type", 1);
                startActivity(intent);
            }
        });

        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.setShowIndicator(false);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again from page 1 and loads without a dialog or cached data.
                mCurPage = 1;
                loadData(false, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests mCurPage, which updateView already advanced after the previous
                // successful page.
                loadData(false, false);
            }
        });
    }

    @Override
    protected void refreshData() {
        // Called for a reload; shows the dialog again but skips cached data.
        loadData(true, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.trail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.trail_search:
                Intent intent = new Intent(TrailRecommendActivity.this, TrailSearchActivity.class);
                startActivity(intent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void loadData(boolean isNeedShowDialog, boolean isNeedLocalData) {
        if (isNeedShowDialog) {
            startProgressDialog("", true, true);
        }
        // Requests page mCurPage with 20 items; the task reports through feedback, keeping this
        // activity's callback as the only consumer of results.
        mTask = new GetTrailTopicDetailTask(feedback, mTrailTopicId, mCurPage,
                20, isNeedLocalData);
        AsyncTaskExecutor.executeConcurrently(mTask, new String[0]);
    }

    private void updateView(NetResult<List<TrailVO>> result, boolean isLocalDataEmpty) {
        List<TrailVO> trailTopicList = result.getObject();
        // The list is cleared and refilled with this result's items, so it holds only the latest
        // page received.
        mTrailList.clear();
        mPullToRefreshListView.onRefreshComplete();
        if (!CollectionUtil.isCollectionEmpty(trailTopicList)) {
            mTrailList.addAll(trailTopicList);
            if (result.getOtherObject() != null) {
                // The page counter only advances when the result carries paging info; cached
                // results without it leave the page and pull mode unchanged.
                mCurPage++;
                TrailTopicDetailCollector trailTopic = (TrailTopicDetailCollector) result
                        .getOtherObject();
                // With cur_page 1 of total_pages 3, both directions stay on so the next page can
                // be pulled up; at page 3 of 3 only pull-down remains.
                if (trailTopic.getCur_page() < trailTopic.getTotal_pages()) {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        } else {
            // An empty result turns off pulling in both directions.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            // The empty message replaces the list only when this is not an empty cache result
            // still waiting for the network.
            if (!isLocalDataEmpty) {
                mTextViewEmpty.setVisibility(View.VISIBLE);
                mTextViewEmpty.setText(R.string.common_loading_error_trial_recommend);
                mPullToRefreshListView.setVisibility(View.GONE);
            }
        }
        mTrialAdapter.notifyDataSetChanged();
    }

    private IFeedback feedback = new IFeedback() {

        @Override
        public boolean onFeedback(String feedbackKey, boolean isLocal, Object data) {
            boolean isDismissProgressDialog = true;
            @SuppressWarnings("unchecked")
            NetResult<List<TrailVO>> result = (NetResult<List<TrailVO>>) data;
            if (result.isSuccess()) {
                // Keep the progress dialog while the local cache is empty and the network result is pending
                if ("FEED_TRAIL_DETAIL_LOACL".equals(feedbackKey)) {
                    List<TrailVO> trailTopicList = result.getObject();
                    if (trailTopicList == null || trailTopicList.size() == 0) {
                        isDismissProgressDialog = false;
                    }
                }
                // Passing !isDismissProgressDialog tells updateView the result is an empty cache,
                // which suppresses the empty-state message.
                updateView(result, !isDismissProgressDialog);
            } else {
                // A failure with nothing on screen offers a reload dialog; if trails are already
                // shown, a short toast is enough.
                if (mTrailList.isEmpty()) {
                    showReloadDialog();
                } else {
                    ToastUtil.showShortToast(R.string.toast_network_error);
                }
                // Ends the pull animation on failure, since updateView is not called on this path.
                mPullToRefreshListView.onRefreshComplete();
            }

            if (isDismissProgressDialog) {
                dismissProgressDialog();
            }
            // Returns false for every result.
            return false;
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Opened from a notification, closing this screen brings DashboardActivity forward with
        // CLEAR_TOP, removing the activities above it from the task.
        if (mIsFromNotify) {
            Intent goToDashboard = new Intent(this, DashboardActivity.class);
            goToDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goToDashboard);
        }
    }
}
