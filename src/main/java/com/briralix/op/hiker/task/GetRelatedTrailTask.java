/*
 * Requests the trails related to one trail id in the background and passes the APIManager result
 * to the IFeedback unchanged. The feedback key is the class's simple name.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

/**
 * The task to get related trail
 */
public class GetRelatedTrailTask extends AsyncTask<String, String, Object> {

    /**
     * Constant
     */
    public static final String FEED_BACK_GetRelatedTrailTask = GetRelatedTrailTask.class
            .getSimpleName();

    private IFeedback mFeedback;
    private long mTrailId;

    /**
     * Constructor
     * 
     * @param feedback
     * @param trailId
     */
    public GetRelatedTrailTask(IFeedback feedback, long trailId) {
        mFeedback = feedback;
        mTrailId = trailId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Runs on the worker thread, so the blocking call does not hold up the UI.
        return APIManager.getInstance().getRelateTrails(mTrailId);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The success flag is always true here, whatever the call returned, so receivers must
        // inspect the result object itself.
        mFeedback.onFeedback(FEED_BACK_GetRelatedTrailTask, true, result);
    }
}
