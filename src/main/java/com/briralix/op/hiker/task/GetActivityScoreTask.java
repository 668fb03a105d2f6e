/*
 * Fetches an activity's score on a worker thread and hands the outcome to an IFeedback under
 * FEED_BACK_KEY. doInBackground checks connectivity first. With a network it asks ApiClient for
 * the score. Offline it builds a NetResult carrying NETWORK_UNREACHABLE plus the localized
 * no-network text, so the offline branch still yields a NetResult for the listener.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Score;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class GetActivityScoreTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_KEY = "FEED_BACK_GET_SCORE";

    private IFeedback mFeedback;
    /**
     * Never reassigned in this class, so the callback always passes false and the NetResult itself
     * must be inspected.
     */
    private boolean mIsSuccess = false;
    private String mActivityId;

    public GetActivityScoreTask(IFeedback feedback, String activityId) {
        mFeedback = feedback;
        mActivityId = activityId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<Score> scoreNetData = null;
        if (HiKingApp.isNetWorkAvailable()) {
            scoreNetData = ApiClient.getInstance().getActivityScore(mActivityId);
        } else {
            // status code for "no network"
            scoreNetData = new NetResult<Score>(NetResult.NETWORK_UNREACHABLE);
            String nonet = HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable);
            scoreNetData.setErrorMessage(nonet);
        }
        return scoreNetData;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs on the UI thread and calls mFeedback without a null check, so the constructor must
        // receive a non-null listener.
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }

}
