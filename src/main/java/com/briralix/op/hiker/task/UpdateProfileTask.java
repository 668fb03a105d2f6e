/*
 * Sends an edited Profile to the server through the API client on a worker thread and returns a
 * NetResult typed on Profile to an IFeedback. With no network it builds a NETWORK_UNREACHABLE
 * result locally with a localized message.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class UpdateProfileTask extends AsyncTask<String, Void, Object> {

	public static final String FEED_BACK_KEY = "FEED_BACK_CHANGE_PROFILE";
	private boolean mIsSuccess = false;
	private IFeedback mFeedback;
	/**
	 * The profile to save. It is read on the worker thread after execute returns, so changes the
	 * caller makes before then can reach the request.
	 */
	private Profile mProfile;

	public UpdateProfileTask(IFeedback callBack, Profile profile) {
		mFeedback = callBack;
		mProfile = profile;
	}

	@Override
	protected Object doInBackground(String... params) {
		NetResult<Profile> result = null;
		if (HiKingApp.isNetWorkAvailable()) {
			result = ApiClient.getInstance()
					.updateUserProfile(mProfile);
		} else {
			result = new NetResult<Profile>(NetResult.NETWORK_UNREACHABLE);
			result.setErrorMessage(HiKingApp.getContext().getResources()
					.getString(R.string.common_net_unvaluable));
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// mIsSuccess stays false; the outcome is in the result.
		mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
	}

}
