/*
 * Submits an activity registration in the background and returns the server's registration info to
 * a feedback listener. The request carries the users' details, a remark, an optional coupon code
 * and the chosen period. The constructor captures every input. doInBackground calls APIManager on
 * a worker thread, and onPostExecute forwards the NetResult on the main thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.http.collector.model.ActivityRegisterCollectorInfo2;
import com.briralix.op.hiker.net.http.NetResult;

public class ActivityRegister2Task extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_RegisterActivityTask2 = "FEED_BACK_RegisterActivityTask2";
    private IFeedback mFeedback;
    private String activityId; // 活动id
    private String usersInfo; // 报名信息
    private String message; // 备注
    private String prizeCode; // 红包code，没有为null
    private long periodSid; // 哪期活动时间

    private boolean mIsSuccess = false;

    public ActivityRegister2Task(IFeedback feedback, String activityId, String usersInfo, String message,
            String prizeCode, long periodSid) {
        mFeedback = feedback;
        this.activityId = activityId;
        this.usersInfo = usersInfo;
        this.message = message;
        this.prizeCode = prizeCode;
        this.periodSid = periodSid;
    }

    @Override
    protected Object doInBackground(String... params) {
        // activityId is already a String, so String.valueOf yields the text "null" for a null id
        // instead of throwing.
        NetResult<ActivityRegisterCollectorInfo2> netResult = APIManager.getInstance().sendRegisterActivity2(
                String.valueOf(activityId), usersInfo, message, prizeCode, periodSid);
        // A failed registration is still returned, so the listener can read its error from the
        // NetResult.
        if (!netResult.isSuccess()) {
            mIsSuccess = false;
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Delivered under this class's key, so it is distinct from the single-person registration
        // task's reply.
        mFeedback.onFeedback(FEED_BACK_RegisterActivityTask2, mIsSuccess, result);
    }

}
