/*
 * Checks a coupon code against an activity on the server in the background. The
 * ActivityRegisterCouponCollectorInfo result, inside a NetResult, goes to a feedback listener on
 * the main thread. Unlike its sibling tasks, this constructor takes the listener as its last
 * argument.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.http.collector.model.ActivityRegisterCouponCollectorInfo;
import com.briralix.op.hiker.net.http.NetResult;

public class ActivityRegisterCouponTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_RegisterCouponTask = "FEED_BACK_RegisterCouponTask";
    private IFeedback mFeedback;
    private long activityId; // 活动id
    private String priceCode; // 红包code，没有为null
    private boolean mIsSuccess = false;

    /**
     * The listener comes last here, unlike the other task constructors, so check argument order at
     * call sites.
     */
    public ActivityRegisterCouponTask(long activityId, String priceCode, IFeedback feedback) {
        mFeedback = feedback;
        this.activityId = activityId;
        this.priceCode = priceCode;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The code goes through unchanged, so a null code is passed on to APIManager.
        NetResult<ActivityRegisterCouponCollectorInfo> netResult = APIManager.getInstance().sendRegisterCouponActivity(
                activityId, priceCode);
        // The NetResult is returned even on failure, so its error message still reaches the
        // listener.
        if (!netResult.isSuccess()) {
            mIsSuccess = false;
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs on the main thread once the request completes.
        mFeedback.onFeedback(FEED_BACK_RegisterCouponTask, mIsSuccess, result);
    }

}
