/*
 * Runs the server's photo-owner check for one activity id, or builds a NETWORK_UNREACHABLE
 * NetResult when there is no connection. That NetResult goes to an IFeedback callback on the UI
 * thread under FEED_BACK_KEY, and callers read the outcome from its status.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class CheckPhotoOwnerTask extends AsyncTask<String, Void, Object> {
    public static final String FEED_BACK_KEY = "FEED_BACK_CHECK_OWNER";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    private String activityId;

    public CheckPhotoOwnerTask(IFeedback feedback, String activityId) {
        mFeedback = feedback;
        this.activityId = activityId;
    }

    @Override
    protected Object doInBackground(String... params) {

        NetResult<Boolean> ret = null;
        // Checking connectivity first skips the request when offline and gives the caller a
        // NETWORK_UNREACHABLE result with the localized connect-error message instead.
        if(HiKingApp.isNetWorkAvailable()) {
            ret = ApiClient.getInstance().checkPhotoOwner(activityId);
        }
        else {
            ret = new NetResult<Boolean>(NetResult.NETWORK_UNREACHABLE);
            ret.setErrorMessage(HiKingApp.getContext().getResources().getString(R.string.common_net_connect_server_error));
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }
}
