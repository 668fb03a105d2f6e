/*
 * Marks a trail as visited. doInBackground posts a favorite record with object type 4 for the
 * trail, then increments the local profile's visited count. onPostExecute reports the NetResult
 * only if a listener was supplied. The one-argument constructor leaves the listener null, and
 * onPostExecute checks for that.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.ArrayList;
import java.util.List;

public class AddVisitedTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_AddVisitedTask = "FEED_BACK_AddVisitedTask";
    /**
     * Starts true and is never changed here, so the flag sent to the listener does not reflect the
     * request outcome.
     */
    private boolean mIsSuccess = true;
    private IFeedback mFeedback;
    private long trailId;

    /**
     * No listener is kept, so the result is discarded after the task runs.
     */
    public AddVisitedTask(long trailId) {
        this.trailId = trailId;
    }

    public AddVisitedTask(IFeedback feedback, long trailId) {
        mFeedback = feedback;
        this.trailId = trailId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // A one-element list is built because postFavorite accepts a batch.
        List<FavoriteParam> favoriteParams = new ArrayList<FavoriteParam>();
        FavoriteParam favoriteParam = new FavoriteParam();
        favoriteParam.setObject_id(trailId);
        // Type 4 is what this task sends; AddWishedTask sends 1 for the same trail id.
        favoriteParam.setObject_type(4);
        favoriteParam.setCancel(false);
        favoriteParams.add(favoriteParam);
        NetResult<String> netResult = APIManager.getInstance().postFavorite(favoriteParams);

        // Runs whether or not the post succeeded, so the count change does not depend on
        // netResult.
        ProfileDaoImpl.getInstance().updateVisitedCount(HiKingApp.getProfileID(), true);

        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Null when the one-argument constructor was used.
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_AddVisitedTask, mIsSuccess, result);
        }
    }

}
