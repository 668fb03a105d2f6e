/*
 * Asks the server, through ApiClient.checkIsFollow, for the follow state of the given id and
 * returns a NetResult carrying a Follow. When offline it returns a NETWORK_UNREACHABLE result with
 * the network-unavailable message instead. onPostExecute passes the result to the IFeedback under
 * this task's key.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Follow;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class CheckIsFollowedTask extends AsyncTask<String, String, Object>{
    
    public final static String FEED_BACK_CHECKISFOLLOWEDTASK = "FEED_BACK_CHECKISFOLLOWEDTASK";
    private boolean mIsSuccess = true;
    /**
     * A boxed Long, so a null id reaches ApiClient unchanged; nothing here checks it.
     */
    private Long id;
    private IFeedback mFeedback;
    
    public CheckIsFollowedTask(IFeedback mFeedback, Long id) {
        super();
        this.mFeedback = mFeedback;
        this.id = id;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<Follow> netResult;
        if(HiKingApp.isNetWorkAvailable()) {
            netResult = ApiClient.getInstance().checkIsFollow(id);
        }
        else {
            netResult = new NetResult<Follow>(NetResult.NETWORK_UNREACHABLE);
            netResult.setErrorMessage(HiKingApp.getContext().getResources().getString(R.string.common_net_unvaluable));
        }
        return netResult;
    }
   
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_CHECKISFOLLOWEDTASK, mIsSuccess, result);
    }
   
}
