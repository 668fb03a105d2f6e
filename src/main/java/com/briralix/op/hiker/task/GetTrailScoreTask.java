/*
 * Fetches one page of a trail's scores in the background and hands the APIManager result to the
 * IFeedback under FEED_BACK_GetTrailScoreTask. The trail id, page and page size are fixed at
 * construction, and execute's params are ignored. The shorter constructor defaults to 20 per page,
 * and the success flag passed along is always true.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

/**
 * The task to get Trail score.
 */
public class GetTrailScoreTask extends AsyncTask<String, String, Object> {

    /**
     * Constant
     */
    public static final String FEED_BACK_GetTrailScoreTask = "FEED_BACK_GetTrailScoreTask";

    /**
     * Component
     */
    private IFeedback mFeedback;

    /**
     * Other
     */
    private int page;
    private int pageSize;
    private long trailId;
    private boolean mIsSuccess = true;
    
    /**
     * The arguments here come in the order trail id, page, page size, which differs from the order
     * used in the API call below.
     */
    public GetTrailScoreTask(IFeedback feedback, long trailId, int page, int pageSize) {
        this.mFeedback = feedback;
        this.trailId = trailId;
        this.page = page;
        this.pageSize = pageSize;
    }
    
    /**
     * Delegates with a page size of 20.
     */
    public GetTrailScoreTask(IFeedback feedback, long trailId, int page) {
        this(feedback, trailId, page, 20);
    }

    @Override
    protected Object doInBackground(String... params) {
        // getTrailScore takes the page first, then the trail id, then the page size, so reordering
        // these arguments would send the wrong values.
        return APIManager.getInstance().getTrailScore(page, trailId, pageSize);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Delivered on the main thread. The flag is true whatever the request returned.
        mFeedback.onFeedback(FEED_BACK_GetTrailScoreTask, mIsSuccess, result);
    }
}
