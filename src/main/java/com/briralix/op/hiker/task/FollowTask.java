/*
 * Follows a profile. When a network is reported it calls APIManager.follow. Otherwise it returns a
 * NETWORK_UNREACHABLE NetResult carrying the R.string.common_net_unvaluable text. The result goes
 * to the feedback, if any, under FEED_BACK_FOLLOWTASK.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.net.http.NetResult;

public class FollowTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_FOLLOWTASK = "FEED_BACK_FOLLOWTASK";

    private IFeedback mFeedback;

    private boolean mIsSuccess = true;

    private long profileId;

    /**
     * The Long argument is unboxed into a long field, so passing null throws NullPointerException
     * when the task is constructed.
     */
    public FollowTask(IFeedback feedback, Long profileId) {
        mFeedback = feedback;
        this.profileId = profileId;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        Object obj;
        if (HiKingApp.isNetWorkAvailable()) {
            obj = APIManager.getInstance().follow(profileId);
        } else {
            obj = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            // This path makes no request; the caller tells it apart by the NETWORK_UNREACHABLE
            // status.
            String errorMessage = HiKingApp.getContext().getResources().getString(R.string.common_net_unvaluable);
            ((NetResult<String>) obj).setErrorMessage(errorMessage);
        }
        return obj;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mFeedback != null) {
            // The flag is always true; the call is skipped entirely when no feedback was supplied.
            mFeedback.onFeedback(FEED_BACK_FOLLOWTASK, mIsSuccess, result);
        }
    }
}
