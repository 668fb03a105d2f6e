/*
 * Fetches one page of a profile's collected travelogs through APIManager on a worker thread and
 * delivers the NetResult to the listener under FEED_BACK_GETCOLLECTEDTRAVELOGTASK. Only the page
 * number and profile id are passed, and no page size.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetCollectedTravelogTask extends AsyncTask<String, String, Object>{
    
    public static final String FEED_BACK_GETCOLLECTEDTRAVELOGTASK = "FEED_BACK_GETCOLLECTEDTRAVELOGTASK";
    /**
     * Never reassigned, so the callback flag is false.
     */
    private boolean mIsSuccess = false;
    private IFeedback mFeedback;
    private int currentPage;
    private long profileId;
    
    public GetCollectedTravelogTask(IFeedback feedback,int currentPage,long profileId) {
        mFeedback = feedback;
        this.currentPage=currentPage;
        this.profileId=profileId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<TravelogCollected>> result=APIManager.getInstance().getCollectedTravelogList(profileId, currentPage);
        return result;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Called without a null check, so the constructor needs a non-null listener.
        mFeedback.onFeedback(FEED_BACK_GETCOLLECTEDTRAVELOGTASK, mIsSuccess, result);
    }
}
