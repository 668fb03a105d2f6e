/*
 * Asks APIManager for the hot activity areas on a worker thread and passes the raw result to the
 * feedback under FEED_BACK_KEY on the UI thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

/**
 * 
 * get the activity hot destination info. asynctask.
 */
public class GetActivityHotDestTask extends AsyncTask<String, Void, Object> {
    private IFeedback mFeedback;
    public final static String FEED_BACK_KEY = "GetActivityHotAreaTask";
    private boolean mIsSuccess = false;
    
    /**
     * With no feedback the request still runs, but nothing receives its result.
     */
    public GetActivityHotDestTask() {}
    
    public GetActivityHotDestTask(IFeedback feedback) {
        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        // The varargs passed to execute are ignored; the call takes no arguments.
        Object obj = APIManager.getInstance().getActivityHotArea();
        return obj;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(mFeedback != null) {
            // mIsSuccess is never set in this class, so callers receive false and must read
            // result.
            mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
        }
    }
}
