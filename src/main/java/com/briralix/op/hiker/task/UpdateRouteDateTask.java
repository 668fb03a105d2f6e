/*
 * Sends a Visited record to the server through the API client and reports the NetResult to an
 * IFeedback. Without network it returns a NETWORK_UNREACHABLE result with a localized message
 * instead of calling the client.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Visited;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class UpdateRouteDateTask extends AsyncTask<Object, Void, Object> {
	public static String UPDATE_ROUTE_TASK = "feed_back_light_up";
	private Visited visited;
	private IFeedback mFeedback;

	public UpdateRouteDateTask(IFeedback fb, Visited visited) {
		mFeedback = fb;
		this.visited = visited;
	}

	@Override
	protected Object doInBackground(Object... params) {
		NetResult<String> result = null;
		if (HiKingApp.isNetWorkAvailable()) {
			result = ApiClient.getInstance().updateVisited(visited);
		} else {
			result = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
			result.setErrorMessage(HiKingApp.getContext().getResources()
					.getString(R.string.common_net_unvaluable));
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The flag is always true, so listeners must read the NetResult's status to detect a
		// failure or an unreachable network.
		mFeedback.onFeedback(UPDATE_ROUTE_TASK, true, result);
	}

}
