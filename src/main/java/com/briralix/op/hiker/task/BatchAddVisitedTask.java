/*
 * Sends a set of trail ids to the server to be marked visited. When no network is available it
 * builds a NETWORK_UNREACHABLE result locally and makes no server call. Either result is passed
 * unchanged to the IFeedback on the UI thread under this task's key.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.Set;

public class BatchAddVisitedTask extends AsyncTask<String, String, Object> {

    public final static String FEED_BACK_BATCHADDVISITEDTASK = "FEED_BACK_BATCHADDVISITEDTASK";
    private boolean mIsSuccess = true;

    private Set<Long> mVisitedIds;
    private IFeedback mFeedback;

    public BatchAddVisitedTask(IFeedback feedback, Set<Long> trailIds) {
        super();
        this.mFeedback = feedback;
        this.mVisitedIds = trailIds;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> netResult;
        // When offline no request is made, and the locally built result carries the connect-error
        // string resource as its message, so the caller can read it the same way as a server
        // error.
        if (HiKingApp.isNetWorkAvailable()) {
            netResult = ApiClient.getInstance()
                    .addVisited(mVisitedIds);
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
        mFeedback.onFeedback(FEED_BACK_BATCHADDVISITEDTASK, mIsSuccess, result);
    }

}
