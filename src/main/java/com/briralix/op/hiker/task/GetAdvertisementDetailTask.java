/*
 * Requests one advertisement's details by id through APIManager in the background, then passes the
 * raw result to the listener under FEED_BACK_KEY on the UI thread. The id comes only from the
 * constructor, and the execute arguments are ignored.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class GetAdvertisementDetailTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_KEY = "GetAdvertisementDetailTask";
    private IFeedback mFeedback;
    /**
     * Never reassigned, so the callback flag is always false.
     */
    private boolean mIsSuccess = false;
    private long advertisementId;

    public GetAdvertisementDetailTask(IFeedback feedback, long advertisementId) {
        mFeedback = feedback;
        this.advertisementId = advertisementId;
    }

    @Override
    protected Object doInBackground(String... params) {
        return APIManager.getInstance().getAdvertisementInfo(advertisementId);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null listener is tolerated, and the result is then dropped.
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
        }
    }
}
