/*
 * Fetches a list of advertisements filtered by object type, position and destination, all captured
 * at construction. The APIManager result is reported to the listener on the UI thread.
 * doInBackground ignores its varargs, so execute can be called with no arguments.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class GetAdvertisementsTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_KEY = "GetAdvertisementsTask";
    private IFeedback mFeedback;
    /**
     * Never reassigned here, so every callback passes false whatever the request returned.
     */
    private boolean mIsSuccess = false;
    private String objectType;
    private String position;
    private long destination;

    public GetAdvertisementsTask(IFeedback feedback, String objectType, String position,
            long destination) {
        mFeedback = feedback;
        this.objectType = objectType;
        this.position = position;
        this.destination = destination;
    }

    @Override
    protected Object doInBackground(String... params) {
        return APIManager.getInstance().getAdvertisements(objectType, position, destination);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The callback is skipped when no listener was given.
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
        }
    }
}
