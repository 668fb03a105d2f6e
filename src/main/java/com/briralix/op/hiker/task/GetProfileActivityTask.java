/*
 * Loads the activities of the profile given as a string id and reports the NetResult to IFeedback
 * under FEED_BACK_KEY. When the app reports no network, ApiClient is skipped. Instead a
 * NETWORK_UNREACHABLE result with the localized no-network message is returned, so the caller
 * handles one result type either way.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetProfileActivityTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_KEY = "FEED_BACK_PROFILE_ACTIVITY";
    private IFeedback          mFeedback      = null;
    private boolean            mIsSuccess     = false;
    private String             mProfileId     = null;

    /**
     * The profile id is taken here, and the execute params passed to doInBackground are ignored.
     */
    public GetProfileActivityTask(IFeedback feedback, String profileId) {
        mFeedback = feedback;
        mProfileId = profileId;

    }

    @Override
    protected Object doInBackground(String... params) {

        NetResult<List<Activity>> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().getProfileActivity(mProfileId);
        } else {
            result = new NetResult<List<Activity>>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // mIsSuccess is not set anywhere in this class, so false is passed and the NetResult
        // carries the outcome.
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }
}
