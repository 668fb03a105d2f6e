/*
 * Unfollows a profile by id through APIManager on a background thread. When the device is offline
 * it returns a NETWORK_UNREACHABLE result whose message is the network-unavailable string, not the
 * connect-error one used by several other tasks. The result reaches the IFeedback on the UI thread
 * only if one was given.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.net.http.NetResult;

public class CancelFollowTask extends AsyncTask<String, Void, Object>{
    
    public final static String FEED_BACK_CANCELFOLLOWTASK = "FEED_BACK_CANCELFOLLOWTASK";
    private long profileId;
    private boolean mIsSuccess = false;
    private IFeedback mFeedback;
    
    public CancelFollowTask(IFeedback mFeedback, long profileId) {
        super();
        this.mFeedback = mFeedback;
        this.profileId = profileId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> netResult;
        if(HiKingApp.isNetWorkAvailable()) {
            netResult = APIManager.getInstance().cancelFollow(profileId);
        }
        else {
            netResult = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            netResult.setErrorMessage(HiKingApp.getContext().getResources().getString(R.string.common_net_unvaluable));
        }
        return netResult;
    }
   
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null feedback is allowed: the request still runs and its result is dropped.
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_CANCELFOLLOWTASK, mIsSuccess, result);
        }
    }
   
}
