/*
 * Submits an activity Score through ApiClient on a background thread and returns the NetResult to
 * the feedback listener. When offline it returns a NETWORK_UNREACHABLE result. Its message comes
 * from the connect-server-error string rather than the network-unavailable one used by the sibling
 * tasks.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Score;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class SendActivityScoreTask extends AsyncTask<String, Void, Object> {
    private Score score;
    private IFeedback mFeedback;
    public static final String FEED_BACK_CANCELFOLLOWTASK = "FEED_BACK_CANCELFOLLOWTASK";

    public SendActivityScoreTask(IFeedback feedback, Score score) {
        this.score = score;
        this.mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<Object> response = null;
        if (HiKingApp.isNetWorkAvailable()) {
            response = ApiClient.getInstance().activityScore(score);
        } else {
            response = new NetResult<Object>(NetResult.NETWORK_UNREACHABLE);
            response.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_connect_server_error));
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Calls the listener with an empty key and a true flag, so a shared listener cannot route
        // this result by key and must examine the NetResult itself.
        mFeedback.onFeedback("", true, result);
    }
}
