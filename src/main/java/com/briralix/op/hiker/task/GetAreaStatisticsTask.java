/*
 * Retrieves area statistics from APIManager on a worker thread and forwards the result to an
 * IFeedback under FEED_BACK_KEY, if one was supplied. With the no-argument constructor the request
 * still runs, but nothing is notified.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class GetAreaStatisticsTask extends AsyncTask<String, Void, Object> {
    public static final String FEED_BACK_KEY = "GetAreaStatisticsTask";
    private IFeedback mFeedback;
    /**
     * Never reassigned, so the callback flag is false.
     */
    private boolean mIsSuccess = false;

    public GetAreaStatisticsTask() {
    }

    public GetAreaStatisticsTask(IFeedback feedback) {
        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        return APIManager.getInstance().getAreaStatistics();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
        }
    }

}
