/*
 * Fetches one page of hot activities for a city in the background and delivers the NetResult list
 * to a feedback listener on the main thread. The city and paging values are fixed when the task is
 * constructed.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class ActivityHotTask extends AsyncTask<String, Void, Object> {
	/**
	 * Fully qualified key, so listeners can tell this reply from other tasks' feedback.
	 */
	public static final String FEED_BACK_SEARCH = "com.briralix.op.hiker.task.ActivityHotTask.FEED_BACK_SEARCH";

	private IFeedback mFeedback;
	private boolean mIsSuccess = false;

	private long mCity;
	private int mPage;
	private int mPageSize;

	public ActivityHotTask(IFeedback feedback, long city, int page, int pageSize) {
		mFeedback = feedback;

		mCity = city;
		mPage = page;
		mPageSize = pageSize;
	}

	@Override
	protected Object doInBackground(String... params) {
		// The page number and page size are forwarded unchanged, so their base and limits are
		// decided by APIManager.
		NetResult<List<Activity>> result = APIManager.getInstance().getActivitiesHot(mCity, mPage, mPageSize);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mFeedback.onFeedback(FEED_BACK_SEARCH, mIsSuccess, result);
	}
}
