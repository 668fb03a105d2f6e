/*
 * Asks the server to delete one broadcast by id and forwards the returned NetResult to an
 * IFeedback callback on the UI thread. Callers read the outcome from that NetResult's success
 * state.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.net.http.NetResult;

public class DeleteBroadcastTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_Plaza_Live_Delete_Task = "FEED_BACK_Plaza_Live_Delete_Task";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;

    private long broadcastId;

    public DeleteBroadcastTask(IFeedback feedback, long broadcastId) {
        super();
        this.mFeedback = feedback;
        this.broadcastId = broadcastId;
    }

    @Override
    protected Object doInBackground(String... params) {

        NetResult<String> result;
        // Unlike the photo tasks, this task makes no connectivity check first; the request is
        // always attempted.
        result = APIManager.getInstance().deleteBroadcast(broadcastId);

        if (!result.isSuccess()) {
            mIsSuccess = false;
        }

        return result;

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_Plaza_Live_Delete_Task, mIsSuccess, result);
    }
}
