/*
 * Marks an internal message as read on a background thread and hands the outcome to an IFeedback
 * listener on the UI thread. doInBackground checks connectivity first. With a network it calls the
 * API client. Without one it builds a NetResult carrying the NETWORK_UNREACHABLE code and a
 * localized error string, so the listener receives a NetResult in both cases.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.InternalMessage;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class ReadMessageTask extends AsyncTask<String, Void, Object> {
    private boolean mIsSuccess = false;

    private InternalMessage messageId;

    private IFeedback mFeedback;
    
    public static final String FEED_BACK_KEY = "FEED_BACK_READ_MESSAGE";

    public ReadMessageTask(IFeedback feedback,
    		InternalMessage messageId) {
        mFeedback = feedback;
        this.messageId = messageId;
    }

    @Override
    protected Object doInBackground(String... params) {
    	NetResult<String> response = null;
        if (HiKingApp.isNetWorkAvailable()) {
            response = ApiClient.getInstance().readMessage(messageId);
        } else {
            response = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            response.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground returns. FEED_BACK_KEY lets a listener shared
        // by several tasks tell this result apart.
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }
}
