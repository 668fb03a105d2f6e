/*
 * Asks the server, off the main thread, to make one photo a cover and hands the outcome to an
 * IFeedback on the main thread. The photo id comes from the constructor, so any arguments given to
 * execute are ignored. With no network it builds a NETWORK_UNREACHABLE result with a localized
 * message instead of calling the client.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class SetCoverTask extends AsyncTask<String, Void, Object> {
	public static final String FEED_BACK_SETCOVERTASK = "FEED_BACK_SETCOVERTASK";
	private IFeedback mFeedback;
	private String photoId;

	public SetCoverTask(String photoId, IFeedback fb) {
		this.photoId = photoId;
		mFeedback = fb;
	}

	@Override
	protected Object doInBackground(String... params) {
		NetResult<Photo> result = null;
		if (HiKingApp.isNetWorkAvailable()) {
			result = ApiClient.getInstance().setCover(photoId);
		} else {
			result = new NetResult<Photo>(NetResult.NETWORK_UNREACHABLE);
			result.setErrorMessage(HiKingApp.getContext().getResources()
					.getString(R.string.common_net_unvaluable));
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The flag is always true here, so the listener must check the NetResult's status to tell
		// success from failure.
		mFeedback.onFeedback(FEED_BACK_SETCOVERTASK, true, result);
	}

}
