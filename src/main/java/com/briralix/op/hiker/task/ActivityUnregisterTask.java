/*
 * Cancels an activity registration, identified by its order id, in the background. The server
 * reply, a NetResult of String, goes to a feedback listener on the main thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.net.http.NetResult;

public class ActivityUnregisterTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_UnRegisterActivityTask = "FEED_BACK_UnRegisterActivityTask";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    private String mOrderId;

    public ActivityUnregisterTask(IFeedback feedback, String orderId) {
        mFeedback = feedback;
        mOrderId = orderId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The order id is sent as given, and a null or empty id is not checked here.
        NetResult<String> netResult = APIManager.getInstance().sendUnregisterActivity(mOrderId);
        if (!netResult.isSuccess()) {
            mIsSuccess = false;
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The listener reads the cancellation outcome from the NetResult.
        mFeedback.onFeedback(FEED_BACK_UnRegisterActivityTask, mIsSuccess, result);
    }
}
