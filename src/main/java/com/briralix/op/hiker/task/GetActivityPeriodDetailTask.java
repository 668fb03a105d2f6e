/*
 * Fetches the details of one period of an activity from APIManager, using the activity and period
 * ids given at construction. The raw result is forwarded to the feedback under
 * FEED_BACK_GET_ACTIVITY_PERIOD_DETAIL_TASK on the UI thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

/**
 * 
 * ClassName:GetActivityPeriodDetailTask     activity period info asynctask
 */
public class GetActivityPeriodDetailTask extends AsyncTask<String, Object, Object>{
	private IFeedback mFeedback;
	private long mActivityId;
	private long mPeriodId;
	private boolean mIsSuccess = false;
	public static final String FEED_BACK_GET_ACTIVITY_PERIOD_DETAIL_TASK = "FEED_BACK_GetActivityPeriodDetailTask";

	public GetActivityPeriodDetailTask(IFeedback feedback, long activityId, long periodId) {
		mFeedback = feedback;
		mActivityId = activityId;
		mPeriodId = periodId;
	}

	@Override
	protected Object doInBackground(String... arg0) {
		// Both ids come from the constructor; execute's arguments play no part.
		Object obj = APIManager.getInstance().getActivityPeriodDetail(mActivityId, mPeriodId);
		return obj;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// mFeedback is used without a null check, and the flag is its initial false.
		mFeedback.onFeedback(FEED_BACK_GET_ACTIVITY_PERIOD_DETAIL_TASK, mIsSuccess, result);
	}
	

}
