package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

/**
 * Fetches a profile's pending update from the server by profile id and passes the NetResult to an
 * IFeedback listener. When the network is available, doInBackground calls ApiClient; otherwise it
 * returns a NETWORK_UNREACHABLE result holding the localized message. onPostExecute delivers
 * either outcome under FEED_BACK_GETUPDATINGPROFILETASK.
 */
public class GetUpdatingProfileTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_GETUPDATINGPROFILETASK = "FEED_BACK_GETUPDATINGPROFILETASK";

    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    private String mProfileId;

    public GetUpdatingProfileTask(IFeedback feedback, String profileId) {
        mFeedback = feedback;
        mProfileId = profileId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<Profile> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            // The id is passed on as the caller's string, with no check before the request.
            result = ApiClient.getInstance().getUpdatingProfile(mProfileId);
        } else {
            String resultMsg = HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable);
            // Offline case: no request is made, and the listener gets this code plus the localized
            // error text.
            result = new NetResult<Profile>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(resultMsg);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // mIsSuccess is passed as it stands; the listener can use the NetResult code to tell the
        // online and offline cases apart.
        mFeedback.onFeedback(FEED_BACK_GETUPDATINGPROFILETASK, mIsSuccess, result);
    }

}
