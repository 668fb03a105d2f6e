/*
 * Resolves an activity's detail from the local database first, and a hit is wrapped in a NetResult
 * with status 200. Only on a miss does it ask ApiClient. If offline, it instead builds a
 * NETWORK_UNREACHABLE result with an error message. The feedback gets the flag true whenever
 * doInBackground returns, so callers must read the NetResult to know which case happened.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.ActivityDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

/**
 * 
 * get the activity detail info for local database.
 */
public class GetActivityDetailInfoFromDBTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_GETACTIVITYDETAILINFOFROMDB = 
            "FEED_BACK_GETACTIVITYDETAILINFOFROMDB";

    private IFeedback mFeedback;

    private boolean mIsSuccess = false;

    private Long activityId;

    /**
     * activityId must be non-null, because doInBackground unboxes it with longValue().
     */
    public GetActivityDetailInfoFromDBTask(IFeedback feedback, Long activityId) {
        mFeedback = feedback;
        this.activityId = activityId;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        // Status 200 marks the database-hit case; this object is kept only when the query finds a
        // row.
        NetResult<Activity> result = new NetResult<Activity>(200);
        Activity activity = ActivityDaoImpl.getInstance().query(Activity.class, activityId.longValue());
        if (activity != null) {
            result.setObject(activity);
        } else {
            if(HiKingApp.isNetWorkAvailable()) {
                // This replaces the placeholder entirely, so the status is whatever ApiClient
                // returns, not 200.
                result = ApiClient.getInstance().getActivityInfo(String.valueOf(activityId));
            } else {
                result = new NetResult<Activity>(NetResult.NETWORK_UNREACHABLE);
                String errorTipMessage = HiKingApp.getContext().getResources()
                        .getString(R.string.common_net_unvaluable);
                result.setErrorMessage(errorTipMessage);
            }
        }
        // Reached on every returning path, including the offline error, so the flag does not mean
        // the activity was found.
        mIsSuccess = true;
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_GETACTIVITYDETAILINFOFROMDB, mIsSuccess, result);
    }

}
