/*
 * Submits a travelog string to the server in the background and reports the NetResult to the
 * IFeedback under FEED_BACK_PostCreateTask. PostCreateTask uses the same key, so a listener cannot
 * tell the two apart by key alone.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.net.http.NetResult;

public class PostAddEditTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_PostCreateTask = "FEED_BACK_PostCreateTask";

    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    private String log;

    public PostAddEditTask(IFeedback feedback, String log) {
        mFeedback = feedback;
        this.log = log;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<UserTravelogVo> netResult = APIManager.getInstance().addPost(log);
        // mIsSuccess starts false and is only ever set to false, so the flag passed to the
        // listener is false in every case and the NetResult carries the outcome.
        if (!netResult.isSuccess()) {
            mIsSuccess = false;
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_PostCreateTask, mIsSuccess, result);
    }
}
