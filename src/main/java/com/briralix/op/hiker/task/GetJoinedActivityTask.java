/*
 * Fetches one page of orders the profile has joined, authenticated with the given access token,
 * and reports the NetResult to IFeedback under FEED_BACK_GetJoinedActivityTask. All inputs come
 * from the constructor, and the execute arguments are unused. Unlike the follow or guide trail
 * tasks, there is no network-availability check, so offline behavior depends on APIManager.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.OrderJoined;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetJoinedActivityTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_GetJoinedActivityTask = "FEED_BACK_GetJoinedActivityTask";
    private IFeedback          mFeedback                       = null;
    private boolean            mIsSuccess                      = false;
    private int                currentPage;
    private long               profileId;
    private String             accessToken;

    public GetJoinedActivityTask(IFeedback feedback, int currentPage, long profileId, String accessToken) {
        mFeedback = feedback;
        this.currentPage = currentPage;
        this.profileId = profileId;
        this.accessToken = accessToken;
    }

    @Override
    protected Object doInBackground(String... arg0) {

        // The page size is fixed at 20 items.
        NetResult<List<OrderJoined>> netResult = APIManager.getInstance().getJoinedOrdered(accessToken,
                profileId, currentPage, 20);


        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The flag stays false because nothing here sets it, so the NetResult holds the real
        // outcome.
        mFeedback.onFeedback(FEED_BACK_GetJoinedActivityTask, mIsSuccess, result);
    }

}
