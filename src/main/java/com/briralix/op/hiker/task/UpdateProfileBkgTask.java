/*
 * Uploads a file as the profile background through the API client and reports the NetResult to an
 * IFeedback. The file comes from the constructor. Without network a NETWORK_UNREACHABLE result
 * carrying a localized message is returned instead of calling the client.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.io.File;

public class UpdateProfileBkgTask extends AsyncTask<String, Void, Object> {
	public static final String FEED_BACK_KEY_UPDATEPROFILEBKGTASK = "FEED_BACK_KEY_UPDATEPROFILEBKGTASK";
	private boolean mIsSuccess = false;
	private IFeedback mFeedback;
	private File mFile;

	public UpdateProfileBkgTask(IFeedback callBack, File file) {
		mFeedback = callBack;
		mFile = file;
	}

	@Override
	protected Object doInBackground(String... params) {
		NetResult<String> result = null;
		if (HiKingApp.isNetWorkAvailable()) {
			result = ApiClient.getInstance().updateProfileBg(mFile);
		} else {
			result = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
			result.setErrorMessage(HiKingApp.getContext().getResources()
					.getString(R.string.common_net_unvaluable));
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The flag passed is always false because nothing sets mIsSuccess, so success has to be
		// judged from the result.
		mFeedback.onFeedback(FEED_BACK_KEY_UPDATEPROFILEBKGTASK, mIsSuccess, result);
	}
}
