/*
 * Answers from the local database alone, with no server call, whether the current user has
 * collected a travelog. doInBackground returns a NetResult built with code 0 whose object is the
 * collected record's id when one exists; otherwise the object is never set. onPostExecute passes
 * that result, with a flag that stays true, to the IFeedback.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.TravelogCollectedDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.net.http.NetResult;

public class CheckIsCollectedTravelogTask extends AsyncTask<String, String, Object> {

    public final static String FEED_BACK_CheckIsCollectedTravelogTask = "FEED_BACK_CheckIsCollectedTravelogTask";
    private boolean mIsSuccess = true;
    private long travelogId;
    private IFeedback mFeedback;

    public CheckIsCollectedTravelogTask(IFeedback mIFeedback, long travelogId) {
        super();
        this.mFeedback = mIFeedback;
        this.travelogId = travelogId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<Long> netResult = new NetResult<Long>(0);
        TravelogCollected travelogCollected = TravelogCollectedDaoImpl.getInstance().queryTravelogCollectedById(HiKingApp.getProfileID(), travelogId);
        // The caller tells collected from not collected by whether the object was set, because the
        // flag is true either way.
        if(travelogCollected != null){
            netResult.setObject(travelogCollected.getId());
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_CheckIsCollectedTravelogTask, mIsSuccess, result);
    }
}
