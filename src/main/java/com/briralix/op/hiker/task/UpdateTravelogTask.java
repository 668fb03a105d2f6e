/*
 * Renames a travelog and sets its cover through APIManager on a worker thread, then passes
 * whatever that call returns to an IFeedback. No network check is made, and a null listener is
 * allowed.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

/**
 * 
 * <p>
 * FileName:UpdateTravelogTask.java
 * </p>
 * <p>
 * Description:修改旅记
 * </p>
 */
public class UpdateTravelogTask extends AsyncTask<String, Void, Object> {

	public final static String FEED_BACK_KEY = "FEED_BACK_UpdateTravelogTask";
	private boolean mIsSuccess = false;
	private IFeedback mFeedback;
	private long travelogId;
	private String name;
	private String cover;

	public UpdateTravelogTask(IFeedback feedback, long travelogId, String name,String cover) {
		mFeedback = feedback;
		this.travelogId = travelogId;
		this.name = name;
		this.cover=cover;
	}

	@Override
	protected Object doInBackground(String... params) {
		// The argument order differs from the constructor's: name and cover come first and the id
		// last.
		return APIManager.getInstance().updateTravelog(name, cover, travelogId);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(mFeedback!=null){
		    // mIsSuccess is never set, so false is always passed.
		    mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
		}
	}	
}
