/*
 * Reports a travel log post through APIManager on a background thread, using the travel log id and
 * post id stored by the constructor, then passes the result and a success flag to the listener.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.net.http.NetResult;

public class ReportTravelLogTask extends AsyncTask<String, String, Object> {

	public static final String FEED_BACK_REPORT_TRAVELLOG_TASK = "FEED_BACK_REPORT_TRAVELLOG_TASK";

	private IFeedback mFeedback;

	private boolean mIsSuccess = true;

	private long mTravelLogId;

	private long mPostId;

	public ReportTravelLogTask(long travelogId, long postId, IFeedback feedBack) {
		mFeedback = feedBack;
		mTravelLogId = travelogId;
		mPostId = postId;
	}

	@Override
	protected Object doInBackground(String... params) {
		NetResult<String> result = APIManager.getInstance().reportTravelLog(
				mTravelLogId, mPostId);
		// Replaces the initial true with the request's actual outcome before onPostExecute reads
		// it, so the listener gets a flag alongside the NetResult.
		mIsSuccess = result.isSuccess();
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mFeedback.onFeedback(FEED_BACK_REPORT_TRAVELLOG_TASK, mIsSuccess,
				result);
	}
}
