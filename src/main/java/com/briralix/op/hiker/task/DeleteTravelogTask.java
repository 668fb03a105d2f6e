/*
 * Deletes a travelog on a worker thread through the APIManager singleton and reports the raw
 * return value to the feedback on the UI thread under FEED_BACK_KEY. With a null feedback the
 * delete still runs but nobody hears the outcome.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class DeleteTravelogTask extends AsyncTask<String, Void, Object> {
    private IFeedback mFeedback;
    private long travelogId;
    private boolean mIsSuccess = false;
    public final static String FEED_BACK_KEY = "FEED_BACK_DeleteTravelogTask";

    public DeleteTravelogTask(IFeedback feedback, long travelogId) {
        mFeedback = feedback;
        this.travelogId = travelogId;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        // The id comes only from the constructor; the varargs passed to execute are ignored.
        Object obj = APIManager.getInstance().deleteTravelog(travelogId);
        return obj;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mFeedback != null) {
            // mIsSuccess is never changed in this class, so the flag is false here; the result
            // object carries the real outcome.
            mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
        }
    }
}
