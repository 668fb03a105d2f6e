/*
 * Uploads a local image with the current profile's access token. On success it writes the returned
 * avatar into the locally stored Profile before reporting it. doInBackground returns a NetResult
 * that holds the new avatar or the failing status, or null when there is no token. onPostExecute
 * turns that null into a failed NetResult for the IFeedback, and mStatus is shared between the two
 * methods.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.http.HttpResponse;
import com.briralix.op.hiker.http.HttpUtils;
import com.briralix.op.hiker.http.collector.UploadImageCollector;
import com.briralix.op.hiker.http.request.ImageUploadRequest;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.StrUtils;

import java.util.Date;

/**
 * 
 * <p>
 * FileName:UploadImageTask.java
 * </p>
 * <p>
 * Description:上传图片
 * </p>
 */
public class UploadImageTask extends AsyncTask<Integer, HttpResponse, Object> {
	/**
	 * Same key as UpdateProfileAvatarTask's FEED_BACK_KEY, so listeners cannot separate the two by
	 * key.
	 */
	public static final String TASK_NAME = "FEED_BACK_CHANGE_AVATER";
	private IFeedback mIFeedBack;
	private String mFilePath;
	private int mStatus;

	public UploadImageTask(String filePath, IFeedback feedBack) {
		this.mIFeedBack = feedBack;
		mFilePath = filePath;
	}

	@Override
	protected Object doInBackground(Integer... params) {
		// The upload name is the current time in milliseconds plus ".png", so 12345 becomes
		// "12345.png". Uploads made in different milliseconds therefore get different names.
		Long millis = new Date().getTime();
		String fileName = String.valueOf(millis);
		String accessToken = HiKingApp.getAccessToken(HiKingApp
				.getProfileID());
		if (StrUtils.isEmpty(accessToken)) {
			return null;
		}
		HttpRequest request = new ImageUploadRequest(accessToken,
				mFilePath, fileName + ".png");
		UploadImageCollector imgCollector = new UploadImageCollector();
		HttpResponse response = new HttpResponse(imgCollector);
		request.doRequest(response, false);
		// Status 0 is the starting code and is replaced only on failure.
		NetResult<String> result = new NetResult<String>(0);
		if (response.isSuccess()) {
			// 操作成功，更新本地数据库
			Profile profile = ProfileDaoImpl.getInstance()
					.queryProfileByUserId(HiKingApp.getProfileID());
			// Assumes a stored Profile exists for the current profile id. The collector's avatar
			// is saved locally before it is returned, so the database and the callback hold the
			// same value.
			profile.setAvatar(imgCollector.getAvatar());
			ProfileDaoImpl.getInstance().syncProfile(profile);
			result.setObject(profile.getAvatar());
		} else {
			// 操作不成功
			mStatus = response.getStatus();
			// A failed response keeps its status in both the result and mStatus. This branch still
			// returns non-null, so onPostExecute reports it with a true flag.
			result.setStatusCode(mStatus);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (mIFeedBack != null) {
			// Only the missing-token path reaches the else branch. There a failed NetResult
			// carrying the error message for status 0 is passed on under the task name.
			if (result != null) {
				mIFeedBack.onFeedback(TASK_NAME, true, result);
			} else {
				NetResult<String> failed = new NetResult<String>(NetResult.ERROR_CODE);
				failed.setErrorMessage(HttpUtils.getErrorMsg(mStatus));
				mIFeedBack.onFeedback(TASK_NAME, false, failed);
			}
		}
	}
}
