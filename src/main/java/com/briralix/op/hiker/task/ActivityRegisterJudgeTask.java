/*
 * Queries the server's registration judgement for one activity and passes the ActivityRegister
 * result to a feedback listener on the main thread. The numeric id is sent as a string.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.ActivityRegister;
import com.briralix.op.hiker.net.http.NetResult;

public class ActivityRegisterJudgeTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_RegisterActivityJudgeTask = "FEED_BACK_RegisterActivityJudgeTask";
    private IFeedback mFeedback;
    private long activityId; // 活动id
    private boolean mIsSuccess = false;

    public ActivityRegisterJudgeTask(IFeedback feedback, long activityId) {
        mFeedback = feedback;
        this.activityId = activityId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The long id becomes its decimal text because the API takes a String; for example, 1024
        // is sent as "1024".
        NetResult<ActivityRegister> netResult = APIManager.getInstance()
                .sendRegisterActivityJudge(String.valueOf(activityId));
        // The NetResult is passed on whether or not the request succeeded.
        if (!netResult.isSuccess()) {
            mIsSuccess = false;
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs on the main thread, after doInBackground has returned.
        mFeedback.onFeedback(FEED_BACK_RegisterActivityJudgeTask, mIsSuccess, result);
    }
}
