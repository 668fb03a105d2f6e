/*
 * Shows the departure periods of one activity and lets the user pick one to register for. onCreate
 * calls init, which reads the activity id from the intent, connects the list to an adapter and
 * calls refreshData. refreshData starts GetActivityPeriodTask, and mFeedback fills the list the
 * adapter shares once the task reports back. Tapping a period that allows registration opens
 * ActivityRegisterActivity for a result. When that screen returns RESULT_OK, this one closes as
 * well.
 */
package com.briralix.op.hiker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.vo.ActivityPeriodVo;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.task.AsyncTaskExecutor;
import com.briralix.op.hiker.task.GetActivityPeriodTask;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.ui.activity.adapter.ActivityRegisterChooseAdapter;
import com.briralix.op.hiker.util.UMengUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityRegisterChooseActivity extends BaseActivity {

    /**
     * Extra the caller must set to the activity's long id; a missing extra reads as -1.
     */
    public static final String KEY_ACTIVITY_ID = "com.briralix.op.hiker.activity.reigster.choose.activity.id";
    /**
     * Request code for the registration screen; onActivityResult never reads it back, so any
     * RESULT_OK result closes this screen.
     */
    private static final int REQUEST_TYPE_REGISTER = 1;

    /**
     * The adapter holds this same list instance, so it is only changed in place (clear/addAll);
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<ActivityPeriodVo> mListActivitySchedules;
    private ListView mListView;
    private ActivityRegisterChooseAdapter mAdapterDates;
    private long mActivityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_choose);
        setTitle("选择出发日期");

        init();
    }

    protected void init() {
        if (getIntent() != null) {
            mActivityId = getIntent().getLongExtra(KEY_ACTIVITY_ID, -1);
            if (-1 == mActivityId) {
                finish();
            }
        }
        mListActivitySchedules = new ArrayList<ActivityPeriodVo>();
        mListView = (ListView) findViewById(R.id.activity_register_choose_listview);
        mAdapterDates = new ActivityRegisterChooseAdapter(mListActivitySchedules,
                ActivityRegisterChooseActivity.this);
        mListView.setAdapter(mAdapterDates);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position indexes this list directly because it is the list the adapter
                // displays.
                ActivityPeriodVo vo = mListActivitySchedules.get(position);
                // Taps on periods that do not allow registration do nothing.
                if (vo.isCanReg()) {
                    UMengUtil.sendActivityOrderChooseTime(ActivityRegisterChooseActivity.this);
                    Intent intent = new Intent(ActivityRegisterChooseActivity.this,
                            ActivityRegisterActivity.class);
                    // The registration screen gets both the activity id and the chosen period's
                    // id.
                    intent.putExtra("com.briralix.op.hiker.activity.reigster.activity.id", mActivityId);
                    intent.putExtra("com.briralix.op.hiker.activity.reigster.activity.sid", vo.getPeriodId());
                    startActivityForResult(intent, REQUEST_TYPE_REGISTER);
                }
            }
        });
        refreshData();
    }

    @Override
    public void refreshData() {
        startProgressDialog("", false);
        GetActivityPeriodTask task = new GetActivityPeriodTask(mFeedback, mActivityId);
        // The task gets its activity id through its constructor, so no execution parameters are
        // passed.
        AsyncTaskExecutor.executeConcurrently(task, new String[] {});
    }

    private IFeedback mFeedback = new IFeedback() {
        @Override
        public boolean onFeedback(String key, boolean isSuccess, Object result) {
            dismissProgressDialog();
            // Only this task's feedback key updates the list; other keys are ignored.
            if (key.equals("FEED_BACK_GetActivityPeriodTask")) {
                dismissProgressDialog();
                @SuppressWarnings("unchecked")
                NetResult<List<ActivityPeriodVo>> netResult = (NetResult<List<ActivityPeriodVo>>) result;
                if (netResult.isSuccess()) {
                    // Clearing first makes a reload replace the rows instead of appending to them;
                    // a successful result with a null object leaves the list empty.
                    mListActivitySchedules.clear();
                    if (netResult.getObject() != null) {
                        mListActivitySchedules.addAll(netResult.getObject());
                    }
                    mAdapterDates.notifyDataSetChanged();
                } else {
                    // A failed request leaves the current rows in place and offers a reload.
                    showReloadDialog();
                }
            }
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK closes this screen; a cancelled registration returns the user to the
        // period list.
        if (resultCode == RESULT_OK) {
            // Passing 0,0 turns off the transition animation for this close.
            overridePendingTransition(0, 0);
            finish();
        }
    }
}
