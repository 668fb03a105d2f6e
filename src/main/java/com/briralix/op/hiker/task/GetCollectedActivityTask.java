/*
 * Requests one page of the activities a profile has collected, with a fixed page size of 20, and
 * passes the NetResult to the listener on the UI thread. The String progress type is declared but
 * nothing is published.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetCollectedActivityTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_GetCollectedActivityTask = "FEED_BACK_GetCollectedActivityTask";

    /**
     * Never reassigned, so the listener always receives false.
     */
    private boolean mIsSuccess = false;

    private IFeedback mFeedback;

    private int currentPage;

    private long profileId;

    public GetCollectedActivityTask(IFeedback feedback, int currentPage, long profileId) {
        mFeedback = feedback;
        this.currentPage = currentPage;
        this.profileId = profileId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<ActivityCollected>> netResult = APIManager.getInstance()
                .getCollectedActivities(profileId, currentPage, 20);
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // There is no null check, so a listener must be supplied.
        mFeedback.onFeedback(FEED_BACK_GetCollectedActivityTask, mIsSuccess, result);
    }
}
