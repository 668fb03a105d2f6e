/*
 * Sends a comment on a travelog through APIManager in the background and passes the resulting
 * NetResult to an IFeedback. The trail id, travelog id and text are read from the Comment given to
 * the constructor, and the parent id is sent alongside them.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.net.http.NetResult;

/**
 * 
 * <p>
 * FileName:TrailLogCommentTask.java
 * </p>
 * <p>
 * Description:发送旅记评论
 * </p>
 */
public class TrailLogCommentTask extends AsyncTask<String, String, Object> {

	public final static String FEED_BACK_SEND_PHOTO_TRAILLOGCOMMENTTASKCOMMENAT = "FEED_BACK_SEND_PHOTO_TRAILLOGCOMMENTTASKCOMMENAT";
	private boolean mIsSuccess = false;
	private IFeedback mFeedback;
	private Comment comment;
	/**
	 * Parent comment id, forwarded unchanged as the last argument of sendTravelogComment.
	 */
	private long mParentId;

	public TrailLogCommentTask(IFeedback feedback, Comment comment,long parentId) {
		mFeedback = feedback;
		this.comment = comment;
		mParentId=parentId;
	}

	@Override
	protected Object doInBackground(String... params) {
		// comment must be non-null; its getters are first called here, on the worker thread.
		NetResult<String> result=APIManager.getInstance().sendTravelogComment(comment.getTrailId(),comment.getTravelogId(), comment.getContent(),mParentId);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The flag stays false, so callers must inspect the result.
		mFeedback.onFeedback(FEED_BACK_SEND_PHOTO_TRAILLOGCOMMENTTASKCOMMENAT, mIsSuccess, result);
	}
}
