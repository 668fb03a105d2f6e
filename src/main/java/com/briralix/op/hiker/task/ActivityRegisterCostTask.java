/*
 * Asks the server for the cost of registering a number of people for one period of an activity,
 * optionally with a coupon code. The ActivityCostInfo result goes to a feedback listener. The
 * request runs in doInBackground, and onPostExecute delivers the NetResult on the main thread
 * under this class's key.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.http.collector.model.ActivityCostInfo;
import com.briralix.op.hiker.net.http.NetResult;

public class ActivityRegisterCostTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_RegisterActivityCostTask = "FEED_BACK_RegisterActivityCostTask";
    private IFeedback mFeedback;
    private long activityId; // 活动id
    private long periodId; // 期数id
    private int regNum; // 报名人数
    private String prizeCode; // 红包code，没有为null
    private boolean mIsSuccess = false;

    public ActivityRegisterCostTask(IFeedback feedback, long activityId, long periodId, int regNum, String prizeCode) {
        mFeedback = feedback;
        this.activityId = activityId;
        this.periodId = periodId;
        this.regNum = regNum;
        this.prizeCode = prizeCode;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The ids, head count and code are passed unchanged; regNum has no range check here, so
        // zero or negative counts reach the server as they are.
        NetResult<ActivityCostInfo> netResult = APIManager.getInstance().sendRegisterActivityCost(activityId, periodId,
                regNum, prizeCode);
        // A failed quote is still returned whole so its error details reach the listener.
        if (!netResult.isSuccess()) {
            mIsSuccess = false;
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Delivered on the main thread after doInBackground finishes.
        mFeedback.onFeedback(FEED_BACK_RegisterActivityCostTask, mIsSuccess, result);
    }

}
