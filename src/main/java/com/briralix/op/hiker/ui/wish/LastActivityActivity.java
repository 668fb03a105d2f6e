/*
 * Lists the activities of one trail in a pull-to-refresh list, and tapping an entry opens
 * ActivitySearchDetailActivity. onCreate reads the trail id from the intent, then initView builds
 * the list with its footer and calls initData. initData starts one SearchResultTask and a progress
 * dialog. The task answers through mFeedback under the key "FEED_BACK_SEARCH", which appends the
 * results to mActivityList, the list shared with the adapter. onDestroy cancels the task if it is
 * still pending.
 */
package com.briralix.op.hiker.ui.wish;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.SearchResultTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.activity.ActivitySearchDetailActivity;
import com.briralix.op.hiker.ui.adapter.ActivityAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LastActivityActivity extends BaseActivity {

    private PullToRefreshListView mListViewComWidget;
    private ActivityAdapter mAccountListAdapter;
    /**
     * Backing list shared with ActivityAdapter; changing it and calling notifyDataSetChanged
     * redraws the rows. The model type is fully qualified because BaseActivity already names the
     * screen's base class.
     */
    private List<com.briralix.op.hiker.model.base.BaseActivity> mActivityList = new ArrayList<com.briralix.op.hiker.model.base.BaseActivity>();
    private SearchResultTask task;
    /**
     * Intent extra key for the trail id; a missing extra gives 0.
     */
    public static final String TRAIL_ID = "TRAIL_ID";
    private long trailId;

    /**
     * Page index passed to the search request, which asks for 20 items per page.
     */
    private int mPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.last_activity);
        setTitle(R.string.last_activity_name);
        trailId = getIntent().getLongExtra(TRAIL_ID, 0);
        initView();
    }

    @Override
    protected void initView() {
        mListViewComWidget = (PullToRefreshListView) findViewById(R.id.search_account_list);
        FrameLayout footer = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.list_footer_image_view,
                null);

        footer.setBackgroundColor(getResources().getColor(R.color.accounting_bg));
        // The footer takes the row position after the last item, which the click listener skips.
        mListViewComWidget.getRefreshableView().addFooterView(footer);

        mListViewComWidget.setShowIndicator(false);

        mAccountListAdapter = new ActivityAdapter(this, mActivityList);

        mListViewComWidget.setAdapter(mAccountListAdapter);

        mListViewComWidget.setOnItemClickListener(mItemClick);
        initData();
    }

    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // the first position is the list header and the last position is the footer
            if (position != 0 && position != mActivityList.size() + 1) {
                // Position 0 is the header, so position 1 maps to mActivityList.get(0).
                com.briralix.op.hiker.model.base.BaseActivity activity = mActivityList.get(position - 1);

                Intent intent = new Intent(LastActivityActivity.this, ActivitySearchDetailActivity.class);

                // The detail screen reads these string-keyed extras, so their keys must match on
                // both sides.
                intent.putExtra("activityId", activity.getId());
                intent.putExtra("activityName", activity.getTitle());
                intent.putExtra("com.briralix.hiker.activity.detail.from.type", 4);
                startActivity(intent);

            }
        }

    };

    @Override
    protected void refreshData() {
    }

    private IFeedback mFeedback = new IFeedback() {
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            // The progress dialog is closed for every feedback, whatever its key or outcome.
            dismissProgressDialog();
            if (key.equals("FEED_BACK_SEARCH")) {
                @SuppressWarnings("unchecked")
                NetResult<List<com.briralix.op.hiker.model.base.BaseActivity>> netResult = (NetResult<List<com.briralix.op.hiker.model.base.BaseActivity>>) result;
                if (netResult.isSuccess()) {
                    List<com.briralix.op.hiker.model.base.BaseActivity> temp = netResult.getObject();
                    if (temp != null && temp.size() > 0) {
                        String str = getResources().getString(R.string.wish_last_activity);
                        String.format(str, temp.size());
                        // Results are appended, not replaced, so any earlier items stay in the
                        // list.
                        mActivityList.addAll(temp);
                        mAccountListAdapter.notifyDataSetChanged();
                    } else {
                        String str = getResources().getString(R.string.wish_last_activity);
                        String.format(str, 0);
                    }
                } else {
                    // On failure the toast shows the result's toString text.
                    String text = result.toString();
                    Toast.makeText(LastActivityActivity.this, text, Toast.LENGTH_SHORT).show();
                }
            }
            // Returns false for every key.
            return false;
        }
    };

    /**
     * Starts loading the activities of the trail.
     */
    private void initData() {
        // Passes the trail id, the page and a page size of 20; the remaining arguments are fixed.
        task = new SearchResultTask(mFeedback, trailId, 1, 0, 0, 0, "", mPage, 20);
        AsyncTaskExecutor.executeConcurrently(task, new String[0]);
        startProgressDialog("", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels with false, which requests cancellation without interrupting a running call,
        // then drops the reference.
        if (task != null && !task.isCancelled()) {
            task.cancel(false);
            task = null;
        }
    }

}
