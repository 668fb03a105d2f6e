/*
 * Lists the activities collected by one profile, with pull-to-refresh and page-by-page loading.
 * Each request is a GetCollectedActivityTask that refreshData builds from the current page and the
 * profile id. Its result comes back through mFeedback, which passes successful results to
 * updateView. updateView replaces the shared activities list that the adapter reads, advances
 * mCurrentPage and sets the pull mode from the reported total. Loading restarts at page 1 on every
 * resume and on pull-down. Tapping a row opens the activity detail screen, marked by whether the
 * list belongs to the signed-in profile.
 */
package com.briralix.op.hiker.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.collector.ActivityCollectedListCollector;
import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetCollectedActivityTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.adapter.ActivityCollectedAdapter;
import com.briralix.op.hiker.ui.profile.EmptyTextViewLayout;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollectedActivity extends BaseActivity {

    /**
     * Its mode is switched between DISABLED, PULL_FROM_START and BOTH, so that only the gestures
     * that can still load something are enabled.
     */
    private PullToRefreshListView                                                     activityColledtedListView;

    /**
     * Backing list shared with mAdpater. It is cleared and refilled in place, so the adapter keeps
     * the same reference and only needs notifyDataSetChanged.
     */
    private List<com.briralix.op.hiker.model.base.BaseActivity>                      activities                     = new ArrayList<com.briralix.op.hiker.model.base.BaseActivity>();

    private ActivityCollectedAdapter                                                  mAdpater;

    private GetCollectedActivityTask                                                  mTask;

    /**
     * Page number sent with the next request, starting at 1. It is reset to 1 on resume and
     * pull-down, and it goes up by one after each successful non-empty response that carries a
     * collector.
     */
    private int                                                                       mCurrentPage                   = 1;

    /**
     * Whose collection is shown. It defaults to the signed-in profile when the intent has no
     * "profile_id" extra.
     */
    private long                                                                      profileId;

    private int                                                                       position;

    /**
     * Empty-state view; showEmptyMsg fills in its text and icon when a response has no rows.
     */
    private EmptyTextViewLayout                                                       tv;

    @SuppressLint("HandlerLeak")
    private Handler                                                                   mHandler                       = new Handler() {

                                                                                         @Override
                                                                                         public void handleMessage(
                                                                                                 Message msg) {

                                                                                             switch (msg.what) {
                                                                                                 // position sent by the adapter
                                                                                                 case 1: {

                                                                                                     // For what == 1 the message obj must be an Integer;
                                                                                                     // the cast unboxes it into position.
                                                                                                     position = (Integer) msg.obj;
                                                                                                 }
                                                                                                     break;
                                                                                                 default:
                                                                                                     break;
                                                                                             }
                                                                                         }
                                                                                     };

    /**
     * Receives task results and matches them by key. Results with any other key do nothing beyond
     * closing the progress dialog.
     */
    private IFeedback                                                                 mFeedback                      = new IFeedback() {

                                                                                         @SuppressWarnings("unchecked")
                                                                                         @Override
                                                                                         public boolean onFeedback(
                                                                                                 String key,
                                                                                                 boolean isSuccess,
                                                                                                 Object result) {
                                                                                             // This runs before the key check, so the dialog
                                                                                             // started in intiView is closed for every result.
                                                                                             dismissProgressDialog();
                                                                                             if (key.equals("FEED_BACK_GetCollectedActivityTask")) {
                                                                                                 NetResult<List<ActivityCollected>> netResult = (NetResult<List<ActivityCollected>>) result;

                                                                                                 if (netResult
                                                                                                         .isSuccess()) {

                                                                                                     updateView(netResult);
                                                                                                 } else {
                                                                                                     // On failure with no rows shown yet, the user gets a
                                                                                                     // reload dialog. When rows are already listed, a
                                                                                                     // short toast appears and the rows stay visible.
                                                                                                     if (activities
                                                                                                             .isEmpty()) {
                                                                                                         showReloadDialog();
                                                                                                     } else {
                                                                                                         ToastUtil
                                                                                                                 .showShortToast(R.string.toast_network_error);
                                                                                                     }
                                                                                                     // Ends the refresh indicator on failure; on success,
                                                                                                     // updateView does this.
                                                                                                     activityColledtedListView
                                                                                                             .onRefreshComplete();
                                                                                                 }
                                                                                             }
                                                                                             return false;
                                                                                         }
                                                                                     };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collected_activity);

        profileId = getIntent().getLongExtra("profile_id", HiKingApp.getProfileID());

        intiView();

    }

    void intiView() {

        setTitle(getResources().getString(R.string.profile_good_activity));

        activityColledtedListView = (PullToRefreshListView) findViewById(R.id.activity_collected_listview);
        activityColledtedListView.setScrollingWhileRefreshingEnabled(true);
        final ListView listView = activityColledtedListView.getRefreshableView();
        activityColledtedListView.setShowIndicator(false);
        // Pulling starts disabled, and updateView enables it once a response reports how many rows
        // exist.
        activityColledtedListView.setMode(Mode.DISABLED);
        // mFeedback closes this dialog when the first result arrives.
        startProgressDialog("", true);
        activityColledtedListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // 下拉刷新
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                        // Pull-down restarts paging at page 1 and narrows the mode to
                        // pull-from-start. updateView widens it again to BOTH if more rows remain.
                        mCurrentPage = 1;
                        refreshData();
                        activityColledtedListView.setMode(Mode.PULL_FROM_START);
                    }

                    // 上拉加载更多
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                        // Pull-up requests mCurrentPage, which updateView has already moved to the
                        // next page after the previous response.
                        refreshData();
                    }
                });

        tv = new EmptyTextViewLayout(this);
        // The list shows this view whenever the adapter has no rows.
        activityColledtedListView.setEmptyView(tv);

        // The handler goes to the adapter so rows can report a position back through message what
        // 1.
        mAdpater = new ActivityCollectedAdapter(this, mHandler, activities);

        listView.setAdapter(mAdpater);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // the list's header view takes position 0
                com.briralix.op.hiker.model.base.BaseActivity item = activities.get(arg2 - 1);
                // The detail screen receives the activity's id and title from the tapped row.
                Intent intent = new Intent(ActivityCollectedActivity.this,
                        ActivitySearchDetailActivity.class);
                intent.putExtra("activityId", item.getId());
                intent.putExtra("activityName", item.getTitle());
                // The from-type extra gets one value for the signed-in profile's own collection
                // and another for someone else's. getProfileID returns a Long that is unboxed for
                // the comparison.
                if (profileId == HiKingApp.getProfileID().longValue()) {
                    intent.putExtra("com.briralix.hiker.activity.detail.from.type", 5);
                } else {
                    intent.putExtra("com.briralix.hiker.activity.detail.from.type", 7);
                }
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, starting again from
        // the first page.
        mCurrentPage = 1;
        refreshData();

    }

    @Override
    protected void refreshData() {
        // Each call creates a new task for the current page, and mTask keeps the latest one so
        // onBackPressed can cancel it.
        mTask = new GetCollectedActivityTask(mFeedback, mCurrentPage, profileId);
        // The task runs through AsyncTaskExecutor.executeConcurrently with an empty String array
        // as its parameters.
        AsyncTaskExecutor.executeConcurrently(mTask, new String[0]);
    }

    @SuppressWarnings("unchecked")
    private void updateView(NetResult<List<ActivityCollected>> netResult) {
        // The refresh indicator is stopped first, whether or not rows came back.
        activityColledtedListView.onRefreshComplete();
        List<ActivityCollected> temp = netResult.getObject();
        // Every successful response holds all cached rows of the pages loaded so far, so it
        // replaces the whole list.
        activities.clear();
        // An empty or null result disables both pulls and shows the empty message instead of rows.
        if (CollectionUtil.isCollectionEmpty(temp)) {
            activityColledtedListView.setMode(Mode.DISABLED);
            showEmptyMsg();
        } else {
            activities.addAll(temp);
            // Paging advances only when the result carries a collector object; without one, the
            // page number and the pull mode stay as they were.
            if (netResult.getOtherObject() != null) {
                mCurrentPage++;
                ActivityCollectedListCollector collector = (ActivityCollectedListCollector) netResult
                        .getOtherObject();
                // With a total of 25 and 20 rows loaded, the mode becomes BOTH so pull-up can
                // fetch more. With 25 of 25 loaded, only pull-down remains.
                if (activities.size() < collector.getTotal()) {
                    activityColledtedListView.setMode(Mode.BOTH);
                } else {
                    activityColledtedListView.setMode(Mode.PULL_FROM_START);
                }
            }
        }
        // The adapter is notified in every branch, including when the list was only cleared.
        mAdpater.notifyDataSetChanged();
    }

    private void showEmptyMsg() {
        // Your own empty collection gets HTML-formatted text and the flag on the empty view;
        // another profile gets plain text only.
        if (profileId == HiKingApp.getProfileID().longValue()) {
            tv.setText(Html.fromHtml(getResources().getString(R.string.empty_collected_activity)));
            tv.setShouldShowActivityFragment(true);
        } else {
            tv.setText(R.string.empty_collected_activity_other);
        }
        tv.setDrawable(R.drawable.icon_activity_78x78);
        // The filled-in view is set again as the list's empty view.
        activityColledtedListView.setEmptyView(tv);

    }
    
    @Override
    public void onBackPressed() {
        // The inherited dialog, if one exists, is dismissed before the activity is left.
        if (mDialog != null)
            mDialog.dismiss();
        if (mTask != null) {
            // Only a task that is still running is cancelled, with interruption allowed; pending
            // or finished tasks are left alone.
            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                mTask.cancel(true);
            }
        }
        super.onBackPressed();
    }
    
    @Override
    protected void setActivityStyle() {
        // Sets the inherited style field to the white action bar theme.
        mDefaultStyle = R.style.Theme_Hiking_Actionbar_White;
    }

}
