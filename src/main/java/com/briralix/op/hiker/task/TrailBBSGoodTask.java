/*
 * Posts a like or an unlike for one BBS entry and tells an IFeedback which of the two it was. The
 * constructor fixes the entry id and the direction. doInBackground wraps them in a one-element
 * FavoriteParam list for APIManager.postFavorite, and onPostExecute picks the feedback key from
 * the same direction. No network check is made before the call.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * FileName:TrailBBSGoodTask.java
 * </p>
 * <p>
 * Description:点赞线路BBSGoodtask
 * </p>
 */
public class TrailBBSGoodTask extends AsyncTask<String, Void, Object> {

	public final static String FEED_BACK_BBS_GOOD_TASK_GOOD = "com.briralix.op.hiker.task.TrailBBSGoodTask.feedbackgood";
	public final static String FEED_BACK_BBS_GOOD_TASK_GOOD_CANCEL = "com.briralix.op.hiker.task.TrailBBSGoodTask.feedbackcancel";
	private boolean mIsSuccess = false;
	private IFeedback mFeedback;
	private long mBBSId;
	private boolean isGood;


	public TrailBBSGoodTask(IFeedback feedback, long bbsID,boolean isGood) {
		mFeedback = feedback;
		mBBSId = bbsID;
		this.isGood=isGood;
	}

	@Override
	protected Object doInBackground(String... params) {
		List<FavoriteParam> favoriteParams = new ArrayList<FavoriteParam>();
		FavoriteParam param = new FavoriteParam();
		param.setObject_id(mBBSId);
		param.setObject_type(6);
		// isGood true sends cancel false, a like. False sends cancel true to withdraw it.
		if(isGood){
		    param.setCancel(false);
		}else{
		    param.setCancel(true);
		}
		favoriteParams.add(param);
		NetResult<String> result = APIManager.getInstance().postFavorite(favoriteParams);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	
		// The key, not the flag, tells the listener the direction, since mIsSuccess stays false.
		if(isGood){
		    mFeedback.onFeedback(FEED_BACK_BBS_GOOD_TASK_GOOD, mIsSuccess, result);
		}else{
	            mFeedback.onFeedback(FEED_BACK_BBS_GOOD_TASK_GOOD_CANCEL, mIsSuccess, result);
		}
	}
}
