/*
 * Fetches the BBS category list for one trail through APIManager on a background thread and
 * returns the NetResult to an IFeedback. The trail id comes from the constructor, execute
 * arguments are unused, and no network check is made before the call.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.BBSCat;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

/**
 * 
 * <p>
 * FileName:TrailDetailExperienceTask.java
 * </p>
 * <p>
 * Description:获取线路经验
 * </p>
 */
public class TrailDetailExperienceTask extends AsyncTask<String, Void, Object> {

	public final static String FEED_BACK_EXPERIENCE = "com.briralix.op.hiker.task.TrailDetailExperienceTask.FEED_BACK_Experience";
	/**
	 * Starts true and is never changed, so the listener always receives true. Failures must be
	 * read from the NetResult.
	 */
	private boolean mIsSuccess = true;
	private IFeedback mFeedback;
	private long mTrailId;

	public TrailDetailExperienceTask(IFeedback feedback, long trailID) {
		mFeedback = feedback;
		mTrailId = trailID;
	}

	@Override
	protected Object doInBackground(String... params) {
		NetResult<List<BBSCat>> result = APIManager.getInstance()
				.getBBSCat(mTrailId);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mFeedback.onFeedback(FEED_BACK_EXPERIENCE, mIsSuccess, result);
	}
}
