/*
 * Fetches an activity's detail directly from the server via ApiClient.getActivityInfoFromNet,
 * without consulting the local database. When offline it returns a NETWORK_UNREACHABLE NetResult
 * with an error text instead. The outcome goes to the feedback under FEED_BACK_KEY with the flag
 * always true.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class GetActivityDetailInfoFromNetWorkTask extends AsyncTask<String, Void, Object> {
    public static final String FEED_BACK_KEY = "FEED_BACK_NET";

    private IFeedback mFeedback;

    private boolean mIsSuccess = true;

    /**
     * Kept as a String and passed unchanged to ApiClient, unlike the Long id used by the
     * database-first variant.
     */
    private String activityId;

    public GetActivityDetailInfoFromNetWorkTask(IFeedback feedback, String activityId) {
        mFeedback = feedback;
        this.activityId = activityId;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        Object obj;
        if (HiKingApp.isNetWorkAvailable()) {
            obj = ApiClient.getInstance().getActivityInfoFromNet(activityId);
        } else {
            // No request is made on this path; the error status and message stand in for the
            // server reply.
            obj = new NetResult<Activity>(NetResult.NETWORK_UNREACHABLE);
            String errorMessage = HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable);
            ((NetResult<Activity>) obj).setErrorMessage(errorMessage);
        }
        return obj;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // No null check, and the flag is always true; callers must test the NetResult status.
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }

}
