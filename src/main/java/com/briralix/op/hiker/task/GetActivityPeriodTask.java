/*
 * Fetches all periods of one activity from APIManager on a worker thread. The raw result is
 * forwarded to the feedback under FEED_BACK_GET_ACTIVITY_PERIOD_TASK on the UI thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

/**
 * 
 * get the activity period info asynctask.
 */
public class GetActivityPeriodTask extends AsyncTask<String, Object, Object> {
    private IFeedback mFeedback;
    private long activityId;
    private boolean mIsSuccess = false;

    public static final String FEED_BACK_GET_ACTIVITY_PERIOD_TASK = "FEED_BACK_GetActivityPeriodTask";

    public GetActivityPeriodTask(IFeedback feedback, long activityId) {
        this.mFeedback = feedback;
        this.activityId = activityId;
    }

    @Override
    protected Object doInBackground(String... strings) {
        Object temp = null;
        // The id comes only from the constructor; the strings passed to execute are ignored.
        temp = APIManager.getInstance().getActivityPeriods(activityId);
        return temp;
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        // No null check on mFeedback, and the flag is its initial false; the returned object
        // carries the outcome.
        mFeedback.onFeedback(FEED_BACK_GET_ACTIVITY_PERIOD_TASK, mIsSuccess, object);
    }
}
