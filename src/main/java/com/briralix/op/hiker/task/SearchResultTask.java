/*
 * Fetches a page of activities matching search filters from APIManager on a worker thread and
 * delivers the NetResult list to the listener. The filters are trail id, recency flag, start time,
 * sort order, city and keywords. The constructor only stores them. Nothing is sent until execute
 * is called, and each field is read once in doInBackground.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class SearchResultTask extends AsyncTask<String, Void, Object> {
	private boolean mIsSuccess = false;

	public static final String FEED_BACK_SEARCH = "FEED_BACK_SEARCH";
	private IFeedback mFeedback;

	private int mStartTime;
	private int mIsRecent;
	private int mSort;
	private int mCity;
	private long mTrailId;
	private String mKeywords;
	private int mPage;
	private int mPageSize;

	/**
	 * Parameter order matters because every argument after feedback is a plain number or string.
	 * It is trailId, isRecent, startTime, sort, city, keywords, page, pageSize, exactly the order
	 * getActivities receives them in.
	 */
	public SearchResultTask(IFeedback feedback, long trailId, int isRecent,
			int startTime, int sort, int city, String keywords, int page,
			int pageSize) {
		this.mFeedback = feedback;
		this.mTrailId = trailId;
		this.mIsRecent = isRecent;
		this.mStartTime = startTime;
		this.mCity = city;
		this.mKeywords = keywords;
		this.mPage = page;
		this.mPageSize = pageSize;
		this.mSort = sort;
	}

	@Override
	protected Object doInBackground(String... params) {
		NetResult<List<Activity>> response = null;
		response = APIManager.getInstance().getActivities(mTrailId, mIsRecent,
				mStartTime, mSort, mCity, mKeywords, mPage, mPageSize);

		return response;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mFeedback.onFeedback(FEED_BACK_SEARCH, mIsSuccess, result);
	}
}
