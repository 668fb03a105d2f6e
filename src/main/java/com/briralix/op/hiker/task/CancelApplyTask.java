/*
 * Cancels an application to the activity with the given id by calling the server on a background
 * thread. With no network it builds a NETWORK_UNREACHABLE result carrying the connect-error
 * message instead. The result then goes to the IFeedback on the UI thread with this task's key.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class CancelApplyTask extends AsyncTask<String, Void, Object>{

    public final static String FEED_BACK_CANCELAPPLYTASK = "FEED_BACK_CANCELAPPLYTASK";
    private long activityId;
    private boolean mIsSuccess = false;
    private IFeedback mFeedback;
    
    public CancelApplyTask(IFeedback mFeedback, long activityId) {
        super();
        this.mFeedback = mFeedback;
        this.activityId = activityId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> netResult;
        if(HiKingApp.isNetWorkAvailable()) {
            netResult = ApiClient.getInstance().cancelApply(activityId);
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
        // The NetResult, whether from the server or the offline branch, is handed over as an
        // Object, so the receiver must cast it to read its code and message.
        mFeedback.onFeedback(FEED_BACK_CANCELAPPLYTASK, mIsSuccess, result);
    }
   
}
