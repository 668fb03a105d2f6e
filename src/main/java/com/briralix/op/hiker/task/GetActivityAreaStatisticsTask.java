/*
 * Fetches activity area statistics from APIManager on a worker thread and passes the raw result to
 * the feedback under FEED_BACK_KEY. When the task is built with only a Context it has no feedback,
 * so the request runs and its result is dropped.
 */
package com.briralix.op.hiker.task;

import android.content.Context;
import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class GetActivityAreaStatisticsTask extends AsyncTask<String, Void, Object> {
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    public final static String FEED_BACK_KEY = "GetActivityAreaStatisticsTask";
    private Context mContext;
    
    /**
     * Leaves mFeedback null, so onPostExecute delivers nothing.
     */
    public GetActivityAreaStatisticsTask(Context context) {
        mContext = context;
    }

    public GetActivityAreaStatisticsTask(IFeedback feedback, Context context) {
        mFeedback = feedback;
        mContext = context;
    }
    
    @Override
    protected Object doInBackground(String... arg0) {
        Object obj = APIManager.getInstance().getActivityAreaStatistics();
        
        return obj;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(mFeedback != null) {
            // mIsSuccess keeps its initial false here; callers judge the outcome from result.
            mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
        }
    }

}
