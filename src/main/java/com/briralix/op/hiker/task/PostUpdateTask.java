/*
 * Updates an existing post, identified by its id, with new JSON content and a uuid, running the
 * call off the UI thread. The server's NetResult is forwarded to the IFeedback under
 * FEED_BACK_PostUpdateTask, and the execute() parameters play no part.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.net.http.NetResult;

public class PostUpdateTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_PostUpdateTask = "FEED_BACK_PostUpdateTask";

    private IFeedback mFeedback;
    private boolean mIsSuccess = false;

    private String postJson;

    private String uuid;

    private long postId;

    /**
     * The parameter order is postId, then postJson, then uuid; PostCreateTask's constructor takes
     * the same two strings but has no id.
     */
    public PostUpdateTask(IFeedback feedback, long postId, String postJson, String uuid) {
        mFeedback = feedback;
        this.postJson = postJson;
        this.uuid = uuid;
        this.postId = postId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<PostLiveVo> netResult = APIManager.getInstance().updatePost(postId, postJson,
                uuid);
        // The flag is false before and after this check, so listeners must read success from the
        // NetResult.
        if (!netResult.isSuccess()) {
            mIsSuccess = false;
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_PostUpdateTask, mIsSuccess, result);
    }
}
