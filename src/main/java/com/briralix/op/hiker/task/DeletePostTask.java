/*
 * Deletes one post by id on the server and hands whatever deletePost returns to an IFeedback
 * callback on the UI thread, if one was given. That returned object carries the outcome.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class DeletePostTask extends AsyncTask<String, Void, Object> {
	public static final String FEED_BACK_KEY = "FEED_BACK_DeletePostTask";
	private long postId;
	private boolean mIsSuccess = false;
	private IFeedback mFeedback;

	public DeletePostTask(IFeedback feedback, long postId) {
		mFeedback = feedback;
		this.postId = postId;
	}

	@Override
	protected Object doInBackground(String... params) {
		return APIManager.getInstance().deletePost(postId);
	}

	@Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        
        // A null feedback is tolerated: the delete still runs and no one is notified.
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
        }
    }
}
