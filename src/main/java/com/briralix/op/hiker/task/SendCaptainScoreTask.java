/*
 * Sends a captain score, given as an activity score string and a score string, to the server
 * through ApiClient on a background thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class SendCaptainScoreTask extends AsyncTask<String, Void, Object> {
    public static final String FEED_BACK_CANCELFOLLOWTASK = "FEED_BACK_CANCELFOLLOWTASK";
    private String mActivityScore;
    private String mScore;

    public SendCaptainScoreTask(IFeedback feedback, String activityScore, String score) {
        this.mActivityScore = activityScore;
        this.mScore = score;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<Object> response = null;
        if (HiKingApp.isNetWorkAvailable()) {
            // Both strings are passed as is. With no network, a NetResult carrying
            // NETWORK_UNREACHABLE and the network-unavailable message is returned instead of
            // calling the server.
            response = ApiClient.getInstance().captainScore(mActivityScore, mScore);
        } else {
            response = new NetResult<Object>(NetResult.NETWORK_UNREACHABLE);
            response.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return response;
    }
}
