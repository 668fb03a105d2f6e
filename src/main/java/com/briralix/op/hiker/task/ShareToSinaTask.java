/*
 * Sends a share request through the API client on a background thread and reports the NetResult to
 * an IFeedback on the main thread. Without network it builds a NETWORK_UNREACHABLE result carrying
 * the server-connection error message instead of calling the client.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class ShareToSinaTask extends AsyncTask<String, Void, Object> {

	public static final String FEED_BACK_KEY = "FEED_BACK_SHARE_TO_SINA";
	private boolean mIsSuccess = false;
	private IFeedback mFeedback;

	public ShareToSinaTask(IFeedback callBack) {
		mFeedback = callBack;
	}

	@Override
	protected Object doInBackground(String... params) {
		// execute must get at least three strings in this order: profile id, status, content.
		// Fewer throws ArrayIndexOutOfBoundsException on the worker thread.
		String profileId = params[0];
		String status = params[1];
		String content = params[2];
		NetResult<String> result = null;
		if (HiKingApp.isNetWorkAvailable()) {
			result = ApiClient.getInstance().shareToSina(profileId,
					status, content);
		} else {
			result = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
			result.setErrorMessage(HiKingApp.getContext().getResources()
					.getString(R.string.common_net_connect_server_error));
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// mIsSuccess is never changed after construction, so false is always passed and the result
		// carries the real outcome.
		mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
	}

}
