/*
 * Loads one page of a profile's fans, 20 per page, after a connectivity check. Online, APIManager
 * is asked for the page. Offline, a NetResult with NETWORK_UNREACHABLE and the localized
 * no-network message is built instead. Either way the listener gets a NetResult under
 * FEED_BACK_GETFANSTASK.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.Fan;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetFansTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_GETFANSTASK = "FEED_BACK_GETFANSTASK";

    /**
     * Never reassigned, so the listener always receives false.
     */
    private boolean mIsSuccess = false;

    private IFeedback mFeedback;

    private int currentPage;

    private long profileId;

    public GetFansTask(IFeedback feedback, int currentPage,long profileId) {
        mFeedback = feedback;
        this.currentPage = currentPage;
        this.profileId = profileId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<Fan>> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            // The argument order here is page, size, profile, which differs from the
            // collected-activity call, so keep it when editing.
            result = APIManager.getInstance().getFans(currentPage, 20, profileId);
        } else {
            // status code for "no network"
            result = new NetResult<List<Fan>>(NetResult.NETWORK_UNREACHABLE);
            String nonet = HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable);
            result.setErrorMessage(nonet);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // There is no null check, so a listener is required.
        mFeedback.onFeedback(FEED_BACK_GETFANSTASK, mIsSuccess, result);
    }
}
