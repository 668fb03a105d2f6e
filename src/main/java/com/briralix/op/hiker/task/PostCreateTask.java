/*
 * Creates a post from a JSON string plus a uuid in the background and returns the server's
 * NetResult to the IFeedback under FEED_BACK_PostCreateTask. Both values are fixed at
 * construction, so each instance sends one request, and the execute() parameters are unused.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.net.http.NetResult;

public class PostCreateTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_PostCreateTask = "FEED_BACK_PostCreateTask";

    private IFeedback mFeedback;
    private boolean mIsSuccess = false;

    private String postJson;

    private String uuid;

    public PostCreateTask(IFeedback feedback, String postJson, String uuid) {
        mFeedback = feedback;
        this.postJson = postJson;
        this.uuid = uuid;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<PostLiveVo> netResult = APIManager.getInstance().createPost(postJson,
                uuid);
        // Setting false on failure matches the initial value, so the flag is false whatever the
        // outcome and the NetResult carries the real status.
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
