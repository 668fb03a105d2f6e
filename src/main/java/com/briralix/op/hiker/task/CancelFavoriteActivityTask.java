/*
 * Withdraws the favorite mark on an activity through ApiClient on a background thread. When
 * offline it returns a NETWORK_UNREACHABLE result with the connect-error message and does not
 * contact the server. The result is delivered to the IFeedback on the UI thread under this task's
 * key.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class CancelFavoriteActivityTask extends AsyncTask<String, String, Object>{

    public final static String FEED_BACK_CANCELFAVORITETASK = "FEED_BACK_CANCELFAVORITETASK";
    private long activityId;
    private boolean mIsSuccess = true;
    private IFeedback mFeedback;
    
    public CancelFavoriteActivityTask(IFeedback mFeedback, long activityId) {
        super();
        this.mFeedback = mFeedback;
        this.activityId = activityId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> netResult;
        // The network check runs on the background thread right before the call, so the branch
        // taken reflects connectivity when the task executes, not when it was constructed.
        if(HiKingApp.isNetWorkAvailable()) {
            netResult = ApiClient.getInstance().cancelFavoriteActivity(activityId);
        }
        else {
            netResult = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            netResult.setErrorMessage(HiKingApp.getContext().getResources().getString(R.string.common_net_connect_server_error));
        }
        return netResult;
    }
   
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_CANCELFAVORITETASK, mIsSuccess, result);
    }
   
}
