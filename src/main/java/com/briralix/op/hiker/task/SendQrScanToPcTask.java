/*
 * Sends a travel log id and a channel name to the server through APIManager on a background
 * thread, then passes the result to the listener together with whether the call succeeded.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.net.http.NetResult;

public class SendQrScanToPcTask extends AsyncTask<String, String, Object> {

	public static final String FEED_BACK_SEND_SCAN_TO_PC_TASK = "FEED_BACK_SEND_SCAN_TO_PC_TASK";

	private IFeedback mFeedback;

	private boolean mIsSuccess = true;

	private long mTravelLogId;
	
	private String mChannelName;
	
	public SendQrScanToPcTask(long travelLogId, String channelName, IFeedback feedback) {
		this.mFeedback = feedback;
		this.mTravelLogId = travelLogId;
		this.mChannelName = channelName;
	}

	@Override
	protected Object doInBackground(String... params) {
		NetResult<String> response = APIManager.getInstance().sendQrScanToPC(mTravelLogId, mChannelName);
		// The flag mirrors the NetResult's own success state, so listeners can branch on it
		// without first casting result.
		mIsSuccess = response.isSuccess();
		return response;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mFeedback.onFeedback(FEED_BACK_SEND_SCAN_TO_PC_TASK, mIsSuccess, result);
	}
}
