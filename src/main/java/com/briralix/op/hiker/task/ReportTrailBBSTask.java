/*
 * Reports a trail BBS entry, identified by the id passed to the constructor, through APIManager on
 * a background thread and passes the result to the feedback listener.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.net.http.NetResult;

public class ReportTrailBBSTask extends AsyncTask<String, String, Object> {

	public static final String FEED_BACK_REPORT_BBS_TASK = "com.briralix.op.hiker.task.ReportTrailBBSTask.feedback";
	
	private IFeedback mFeedback;
	
	private boolean mIsSuccess = true;
	
	private long mBBSId;
	
	public ReportTrailBBSTask(long bbsId, IFeedback feedBack) {
		mFeedback = feedBack;
		mBBSId = bbsId;
	}
	
	@Override
	protected Object doInBackground(String... params) {
		NetResult<String> result = APIManager.getInstance().reportTrailBBS(mBBSId);
		// Written on the worker thread and read in onPostExecute. AsyncTask runs onPostExecute
		// only after doInBackground returns, so the flag seen there is the one from this request.
		mIsSuccess = result.isSuccess();
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mFeedback.onFeedback(FEED_BACK_REPORT_BBS_TASK, mIsSuccess, result);
	}
}
