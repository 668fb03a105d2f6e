/*
 * Removes a trail from the user's visited list by posting a single cancel entry through
 * APIManager.postFavorite, then lowers the profile's visited count in the local database. Two
 * constructors exist: one without an IFeedback, whose result is then dropped, and one that reports
 * the NetResult to an IFeedback on the UI thread.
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

public class CancelVisitedTask extends AsyncTask<String, String, Object> {

    public final static String FEED_BACK_CancelVisitedTask = "FEED_BACK_CancelVisitedTask";
    private boolean mIsSuccess = true;

    private long mTrailId;
    private IFeedback mFeedback;

    public CancelVisitedTask(long mTrailId) {
        super();
        this.mTrailId = mTrailId;
    }

    public CancelVisitedTask(IFeedback feedback, long trailId) {
        super();
        this.mFeedback = feedback;
        this.mTrailId = trailId;
    }

    @Override
    protected Object doInBackground(String... params) {
        List<FavoriteParam> favoriteList = new ArrayList<FavoriteParam>();
        FavoriteParam favoriteParam = new FavoriteParam();
        favoriteParam.setObject_id(mTrailId);
        // Type code 4 with cancel set marks the entry as a removal, and the list carries only this
        // trail.
        favoriteParam.setObject_type(4);
        favoriteParam.setCancel(true);
        favoriteList.add(favoriteParam);
        NetResult<String> netResult = APIManager.getInstance().postFavorite(
                favoriteList);
        ProfileDaoImpl.getInstance()
                .updateVisitedCount(HiKingApp.getProfileID(), false);
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // When the task was built by the one-argument constructor there is no feedback, so the
        // result is discarded after the local update.
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_CancelVisitedTask, mIsSuccess,
                    result);
        }
    }

}
