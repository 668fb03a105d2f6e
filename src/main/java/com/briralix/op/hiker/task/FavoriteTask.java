/*
 * Favorites an activity. When online it calls ApiClient.favorite with the id given at
 * construction. When offline it returns a NETWORK_UNREACHABLE NetResult holding the common
 * server-connection error text. The result reaches the feedback on the UI thread under
 * FEED_BACK_FAVORITETASK.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

/**
 * 
 * favorite an activity over the network.
 */
public class FavoriteTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_FAVORITETASK = "FEED_BACK_FAVORITETASK";

    private IFeedback mFeedback;

    private long activityId;

    /**
     * Never reassigned, so onFeedback receives true even on the offline path; the NetResult status
     * is what separates success from failure.
     */
    private boolean mIsSuccess = true;

    public FavoriteTask(IFeedback feedback, long activityId) {
        mFeedback = feedback;
        this.activityId = activityId;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        Object obj;
        if (HiKingApp.isNetWorkAvailable()) {
            obj = ApiClient.getInstance().favorite(activityId);
        } else {
            // The cast below holds because obj was created just here as a NetResult<String>.
            obj = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            String errorMessage = HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_connect_server_error);
            ((NetResult<String>) obj).setErrorMessage(errorMessage);
        }
        return obj;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // mFeedback is used without a null check, so the constructor must be given a feedback.
        mFeedback.onFeedback(FEED_BACK_FAVORITETASK, mIsSuccess, result);
    }
}
