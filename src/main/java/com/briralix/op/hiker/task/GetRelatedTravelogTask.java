/*
 * Fetches one page of travelogs for a trail in the background and delivers the APIManager result
 * to the IFeedback under the class's simple name. The page index and page size are fixed at
 * construction. The shorter constructor uses a page size of 20.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

/**
 * The task to get hot recommend trail logs
 */
public class GetRelatedTravelogTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_RELATEDTRAVELOGTASK = GetRelatedTravelogTask.class
            .getSimpleName();
    private int mPageIndex;
    private int mPageSize;
    private long mTrailId;
    private IFeedback mFeedback;

    /**
     * Delegates with a page size of 20, so for example page 2 covers items 21 to 40 if pages are
     * counted from 1.
     */
    public GetRelatedTravelogTask(IFeedback feedback, long trailId, int pageIndex) {
        this(feedback, trailId, pageIndex, 20);
    }

    public GetRelatedTravelogTask(IFeedback feedback, long trailId, int pageIndex, int pageSize) {
        this.mFeedback = feedback;
        this.mTrailId = trailId;
        this.mPageIndex = pageIndex;
        this.mPageSize = pageSize;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The trail id, page index and page size are passed in that order.
        return APIManager.getInstance().getTravelogList(mTrailId, mPageIndex, mPageSize);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The success flag is always true, even when the request failed.
        mFeedback.onFeedback(FEED_BACK_RELATEDTRAVELOGTASK, true, result);
    }
}
