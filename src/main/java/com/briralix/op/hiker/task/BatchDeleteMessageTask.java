/*
 * Deletes a list of messages on the server in one request from a background thread. When the
 * device has no network it falls back to a locally built NETWORK_UNREACHABLE result. onPostExecute
 * delivers that result, with the success flag, to the IFeedback under this task's key.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class BatchDeleteMessageTask extends AsyncTask<String, String, Object> {

    public final static String FEED_BACK_BATCHDELETEMESSAGETASK = "FEED_BACK_BATCHDELETEMESSAGETASK";
    private boolean mIsSuccess = true;

    private List<Long> messageIds;
    private IFeedback mFeedback;

    public BatchDeleteMessageTask(IFeedback feedback, List<Long> messageIds) {
        super();
        this.mFeedback = feedback;
        this.messageIds = messageIds;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> netResult;
        if (HiKingApp.isNetWorkAvailable()) {
            // The list given to the constructor goes to ApiClient as it is; nothing here filters
            // out empty, null or repeated ids.
            netResult = ApiClient.getInstance().batchDeleteMessage(messageIds);
        }
        else {
            netResult = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            netResult.setErrorMessage(HiKingApp.getContext().getResources().getString(R.string.common_net_connect_server_error));
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_BATCHDELETEMESSAGETASK, mIsSuccess, result);
    }
}
