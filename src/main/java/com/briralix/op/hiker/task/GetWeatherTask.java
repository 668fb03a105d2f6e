/*
 * Loads weather data for one activity id in the background, checking connectivity first. An
 * offline device gets a NETWORK_UNREACHABLE result with a localized message instead of a network
 * call. Either way the NetResult reaches the IFeedback on the UI thread under
 * FEED_BACK_GETWHETHERTASK.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.ActivityWhether;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class GetWeatherTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_GETWHETHERTASK = "FEED_BACK_GETWHETHERTASK";

    private IFeedback feedback;

    private boolean mIsSuccess = false;

    private long activityId;

    public GetWeatherTask(IFeedback feedback, long activityId) {
        this.feedback = feedback;
        this.activityId = activityId;
    }

    @Override
    protected Object doInBackground(String... params) {

        NetResult<ActivityWhether> result = null;

        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().getActivityWeather(activityId);
        } else {
            // No request is attempted here; the placeholder carries the unreachable code and a
            // localized message, so the caller can treat it like any failed response.
            result = new NetResult<ActivityWhether>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // mIsSuccess is never set after construction, so false is passed here and the NetResult is
        // what tells success.
        feedback.onFeedback(FEED_BACK_GETWHETHERTASK, mIsSuccess, result);
    }

}
