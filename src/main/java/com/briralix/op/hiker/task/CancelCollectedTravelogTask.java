/*
 * Removes a travelog from the current user's collection. doInBackground posts a single cancel
 * entry through APIManager.postFavorite and takes the success flag straight from the reply. Only
 * when the server reports success does it delete the local collected record and lower the
 * profile's collected count. onPostExecute passes the flag and the NetResult to the IFeedback
 * under this task's key.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.database.TravelogCollectedDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.ArrayList;
import java.util.List;

public class CancelCollectedTravelogTask extends
        AsyncTask<String, String, Object> {

    public static final String FEED_BACK_CANCELCOLLECTEDTRAVELOGTASK = "FEED_BACK_CANCELCOLLECTEDTRAVELOGTASK";

    private boolean mIsSuccess = false;
    private long travelogId;
    private IFeedback mFeedback;

    public CancelCollectedTravelogTask(IFeedback mIFeedback, long travelogId) {
        super();
        this.mFeedback = mIFeedback;
        this.travelogId = travelogId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> netResult = new NetResult<String>(0);

        // Read before the request and used as the owner key when the local collected record is
        // deleted.
        long userId = HiKingApp.getProfileID();
        List<FavoriteParam> favoriteList = new ArrayList<FavoriteParam>();
        FavoriteParam favoriteParam = new FavoriteParam();
        favoriteParam.setObject_id(travelogId);
        // Type code 2 with cancel set marks this entry as a removal rather than an addition, and
        // the list holds just this one entry.
        favoriteParam.setObject_type(2);
        favoriteParam.setCancel(true);
        favoriteList.add(favoriteParam);
        netResult = APIManager.getInstance().postFavorite(favoriteList);
        mIsSuccess = netResult.isSuccess();
        // Local data changes only after the server accepts the cancel, so a failed request leaves
        // the collected record and the count as they were.
        if (mIsSuccess) {
            TravelogCollectedDaoImpl.getInstance().delete(userId, travelogId);
            ProfileDaoImpl.getInstance()
                    .updateCollectedCount(HiKingApp.getProfileID(), false);
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_CANCELCOLLECTEDTRAVELOGTASK,
                mIsSuccess, result);
    }

}
