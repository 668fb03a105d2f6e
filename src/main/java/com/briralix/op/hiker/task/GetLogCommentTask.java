/*
 * Loads one page of comments for a trail log, 20 per page, on a background thread and passes the
 * returned object unchanged to IFeedback under FEED_BACK_GetLogCommentTask. The page and the log
 * id are fixed in the constructor, and no network check is done here.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class GetLogCommentTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_GetLogCommentTask = "FEED_BACK_GetLogCommentTask";

    private IFeedback          mFeedback                   = null;
    private boolean            mIsSuccess                  = false;
    private int                currentPage;
    private long               trailLogId;

    public GetLogCommentTask(IFeedback feedback, int currentPage, long trailLogId) {
        mFeedback = feedback;
        this.currentPage = currentPage;
        this.trailLogId = trailLogId;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        return APIManager.getInstance().getLogComment(trailLogId, currentPage, 20);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // mIsSuccess remains false, so callers must inspect the result object.
        mFeedback.onFeedback(FEED_BACK_GetLogCommentTask, mIsSuccess, result);
    }

}
