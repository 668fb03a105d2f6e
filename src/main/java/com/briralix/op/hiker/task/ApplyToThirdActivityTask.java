/*
 * Applies a profile to a third-party activity through ApiClient when the network is available.
 * Otherwise it skips the request and builds a NETWORK_UNREACHABLE NetResult carrying a localized
 * message. Either way the listener receives a NetResult on the main thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

/**
 * Apply to third activity task.
 *
 */
public class ApplyToThirdActivityTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_TASK = "FEED_BACK_TASK";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    private long activityId;
    private long profileId;

    public ApplyToThirdActivityTask(IFeedback feedback, long activityId, long profileId) {
        mFeedback = feedback;
        this.activityId = activityId;
        this.profileId = profileId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> result = null;
        // Connectivity is checked once before the request, and a drop during the call is left to
        // ApiClient.
        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().applyThirdActivity(activityId, profileId);
        } else {
            // 201403: network unavailable
            result = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            // The text comes from the app's string resources, so it follows the device locale.
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The listener receives either the server result or the offline result built above.
        mFeedback.onFeedback(FEED_BACK_TASK, mIsSuccess, result);
    }
}
