/*
 * Deletes a trail BBS post without blocking the UI thread. doInBackground asks the APIManager
 * singleton to delete the post whose id was fixed at construction. onPostExecute then hands
 * whatever that call returned, unchanged, to the feedback under FEED_BACK_DELETE.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class DeleteTrailBBSTask extends AsyncTask<String, Void, Object> {
    private IFeedback mFeedback;
    private long mBBSId;
    private boolean mIsSuccess = false;
    public static final String FEED_BACK_DELETE = "com.briralix.op.hiker.DeleteTrailBBSTask.feedback";

    public DeleteTrailBBSTask(IFeedback feedback, long bbsId) {
        mFeedback = feedback;
        mBBSId = bbsId;
    }
    
    @Override
    protected Object doInBackground(String... arg0) {
        // Runs on the worker thread; the returned object is passed as-is to onPostExecute on the
        // UI thread.
        Object obj = APIManager.getInstance().deleteTrailBBS(mBBSId);
        return obj;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(mFeedback != null) {
            // Nothing in this class assigns mIsSuccess, so the flag passed here is always false
            // and the outcome must be read from result.
            mFeedback.onFeedback(FEED_BACK_DELETE, mIsSuccess, result);
        }
    }

}
