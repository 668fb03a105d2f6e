/*
 * Loads activity categories in two stages. If local data is wanted, it first reads every stored
 * ActivityCat from the database and publishes that list as progress. It then fetches the list from
 * APIManager and delivers it as the final result. The feedback may therefore be called twice on
 * the UI thread: first under FEED_BACK_GETACTIVITY_CAT_LOCAL, then under
 * FEED_BACK_GETACTIVITY_CAT.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.ActivityCatDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.ActivityCat;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetActivityCatTask extends AsyncTask<String, Object, Object> {
    private IFeedback mFeedback;
    public static final String FEED_BACK_GETACTIVITY_CAT = "FEED_BACK_GETACTIVITY_CAT";
    public static final String FEED_BACK_GETACTIVITY_CAT_LOCAL = "FEED_BACK_GETACTIVITY_CAT_LOCAL";
    private boolean mIsSuccess = false;
    private boolean mNeedLocal = true;

    /**
     * mNeedLocal keeps its default of true, so the cached list is published before the network
     * one.
     */
    public GetActivityCatTask(IFeedback feedback) {
        mFeedback = feedback;
    }

    public GetActivityCatTask(IFeedback feedback, boolean needLocal) {
        mFeedback = feedback;
        mNeedLocal = needLocal;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        if (mNeedLocal) {
            List<ActivityCat> activityCatList = ActivityCatDaoImpl.getInstance().queryForAll(
                    ActivityCat.class);
            // publishProgress queues onProgressUpdate on the UI thread while the request below is
            // still running, so cached categories can be shown at once.
            publishProgress(activityCatList);
        }
        NetResult<List<ActivityCat>> result = APIManager.getInstance().getActivityCats();
        return result;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (mFeedback != null) {
            // values[0] is the List<ActivityCat> read from the database; the flag is the unchanged
            // false.
            mFeedback.onFeedback(FEED_BACK_GETACTIVITY_CAT_LOCAL, mIsSuccess, values[0]);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_GETACTIVITY_CAT, mIsSuccess, result);
        }
    }

}
