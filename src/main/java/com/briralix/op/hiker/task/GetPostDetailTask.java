/*
 * Fetches the details of one post by id through APIManager in the background and hands the
 * returned object to IFeedback under FEED_BACK_GetPostDetailTask. No network check is made here.
 * The success flag passed is always false, so callers read the outcome from the result.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class GetPostDetailTask extends AsyncTask<String, Object, Object> {

    public static final String FEED_BACK_GetPostDetailTask = "FEED_BACK_GetPostDetailTask";

    private IFeedback          mFeedback                   = null;
    private boolean            mIsSuccess                  = false;

    private long               postId;

    public GetPostDetailTask(IFeedback feedback, long postId) {
        mFeedback = feedback;
        this.postId = postId;
    }

    @Override
    protected Object doInBackground(String... arg0) {

        return APIManager.getInstance().getPostDetail(postId);

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_GetPostDetailTask, mIsSuccess, result);

    }

}
