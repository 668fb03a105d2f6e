/*
 * Fetches the registration info for an order id through APIManager on a worker thread. The
 * NetResult is forwarded to the feedback under FEED_BACK_GET_ACTIVITY_REG_DETAIL_TASK on the UI
 * thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.vo.ActivityRegInfoVo;
import com.briralix.op.hiker.net.http.NetResult;

public class GetActivityRegDetailTask extends AsyncTask<String, String, Object> {
    private IFeedback mFeedback;

    private boolean mIsSuccess = false;

    private long mOrderId;

    public static final String FEED_BACK_GET_ACTIVITY_REG_DETAIL_TASK = "com.briralix.op.hiker.task.getactivityregdetail";

    public GetActivityRegDetailTask(IFeedback feedback, long orderId) {
        mFeedback = feedback;
        mOrderId = orderId;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        NetResult<ActivityRegInfoVo> netResult = APIManager.getInstance().getActivityRegInfo(
                mOrderId);
        // netResult is dereferenced here, so APIManager must return a non-null result. A failed
        // result writes false into the flag, and nothing in the class sets it true.
        if( !netResult.isSuccess()) {
            mIsSuccess = false;
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_GET_ACTIVITY_REG_DETAIL_TASK, mIsSuccess, result);
    }

}
