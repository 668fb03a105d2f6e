/*
 * Loads one page of the follow list for a profile in the background and reports it through
 * IFeedback under the FEED_BACK_GETFOLLOWTASK key. When the app reports no network, no request is
 * made. A NetResult with NETWORK_UNREACHABLE and a localized message is built instead, so the
 * caller gets the same result type either way.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.Follow;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetFollowTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_GETFOLLOWTASK = "FEED_BACK_GETFOLLOWTASK";
    private IFeedback          mFeedback              = null;
    private boolean            mIsSuccess             = false;
    private int                currentPage;
    private long               profileId;

    public GetFollowTask(IFeedback feedback, int currentPage, long profileId) {
        mFeedback = feedback;
        this.currentPage = currentPage;
        this.profileId = profileId;
    }

    @Override
    protected Object doInBackground(String... arg0) {

        NetResult<List<Follow>> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            // The page size is fixed at 20, and the argument order here is page, size, then
            // profile id.
            result = APIManager.getInstance().getFollows(currentPage, 20, profileId);
        } else {
            result = new NetResult<List<Follow>>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // mIsSuccess is never changed in this class, so the flag passed is false and success must
        // be read from the NetResult.
        mFeedback.onFeedback(FEED_BACK_GETFOLLOWTASK, mIsSuccess, result);
    }
}
