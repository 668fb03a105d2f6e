/*
 * Sends a "same question" request for one question id through ApiClient when the network is
 * available. Offline, it builds a NETWORK_UNREACHABLE NetResult carrying a localized message
 * without sending anything. onPostExecute hands the result to a feedback listener on the main
 * thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

/**
 * Send same question to server.
 *
 */
public class AskSameQuestionTask extends AsyncTask<String, Void, Object>{
    public static final String FEED_BACK_ASKSAMEQUESTIONTASK = "FEED_BACK_ASKSAMEQUESTIONTASK";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    private long questionId;

    public AskSameQuestionTask(IFeedback feedback, long questionId) {
        mFeedback = feedback;
        this.questionId = questionId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> result = null;
        // Checked once up front; failures during the call itself are reported by ApiClient.
        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().askSameQuestion(questionId);
        } else {
            // 201403: network unavailable
            result = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            // Uses the application context, so no activity reference is held by the task.
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Both the online and offline paths reach the listener through this single call.
        mFeedback.onFeedback(FEED_BACK_ASKSAMEQUESTIONTASK, mIsSuccess, result);
    }

}
