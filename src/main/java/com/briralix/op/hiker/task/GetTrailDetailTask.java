/*
 * Fetches a single trail's details in the background and hands the APIManager result to the
 * IFeedback under FEED_BACK_GetTrailDetailTask. The trail id is set in the constructor, and
 * execute's params are ignored. The delivered success flag stays false.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

/**
 * The task to get Trail details.
 */
public class GetTrailDetailTask extends AsyncTask<String, Object, Object> {

    /**
     * Constant
     */
    public static final String FEED_BACK_GetTrailDetailTask = "FEED_BACK_GetTrailDetailTask";

    /**
     * Component
     */
    private IFeedback mFeedback;

    /**
     * Other
     */
    private boolean mIsSuccess = false;
    private long trailId;

    /**
     * Constructor
     * 
     * @param feedback
     * @param trailId
     */
    public GetTrailDetailTask(IFeedback feedback, long trailId) {
        this.mFeedback = feedback;
        this.trailId = trailId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Blocking network work runs here on the worker thread, and the returned object goes to
        // onPostExecute unchanged.
        return APIManager.getInstance().getTrailDetail(trailId);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        mFeedback.onFeedback(FEED_BACK_GetTrailDetailTask, mIsSuccess, values[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The key is the same one onProgressUpdate uses, so a receiver cannot tell the two
        // deliveries apart by key.
        mFeedback.onFeedback(FEED_BACK_GetTrailDetailTask, mIsSuccess, result);
    }
}
