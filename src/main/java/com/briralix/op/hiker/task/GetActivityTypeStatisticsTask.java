/*
 * Loads activity-type statistics from APIManager on a worker thread and delivers whatever comes
 * back to an optional IFeedback on the UI thread. The key's text reads
 * GetActivityAreaStatisticsTask, so listeners must match on FEED_BACK_KEY, not on the class name.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class GetActivityTypeStatisticsTask extends AsyncTask<String, Void, Object> {
    public static final String FEED_BACK_KEY = "GetActivityAreaStatisticsTask";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;

    /**
     * With this constructor no listener is set, so onPostExecute skips the callback and the
     * fetched result is discarded.
     */
    public GetActivityTypeStatisticsTask() {
    }

    public GetActivityTypeStatisticsTask(IFeedback feedback) {
        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        return APIManager.getInstance().getActivityTypeStatistics();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
        }
    }

}
