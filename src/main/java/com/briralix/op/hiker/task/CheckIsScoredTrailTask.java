/*
 * Fetches, through APIManager.getTrailUserScore, the score data for a trail on a background thread
 * and returns it as given. onPostExecute delivers it to the IFeedback under this task's key.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class CheckIsScoredTrailTask extends AsyncTask<String, Object, Object> {

    public final static String FEED_BACK_CheckIsScoredTrailTask = "FEED_BACK_CheckIsScoredTrailTask";
    private boolean mIsSuccess = true;

    private long trailId;
    private IFeedback mFeedback;

    public CheckIsScoredTrailTask(IFeedback feedback, long trailId) {
        super();
        this.mFeedback = feedback;
        this.trailId = trailId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // There is no network check and no NETWORK_UNREACHABLE fallback here, so the result when
        // offline depends entirely on what APIManager returns.
        return APIManager.getInstance().getTrailUserScore(trailId);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        mFeedback.onFeedback(FEED_BACK_CheckIsScoredTrailTask, mIsSuccess, values[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_CheckIsScoredTrailTask, mIsSuccess, result);
    }
}
