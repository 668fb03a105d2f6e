/*
 * Posts a single cancel entry with type code 1 for the trail id through APIManager.postFavorite
 * and takes the success flag from the reply. On success the local changes touch three stores in
 * turn: the searched trail's willing count, the user's wished record and the profile's wished
 * count. An IFeedback is optional: the one-argument constructor leaves it null, and onPostExecute
 * then skips the callback.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.database.SearchTrailDaoImpl;
import com.briralix.op.hiker.database.TrailWishedDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes a trail from the wished list on the server, then, once the server has accepted it,
 * updates the local trail, wish record and profile count.
 */
public class CancelWishedTask extends AsyncTask<String, String, Object> {

    public final static String FEED_BACK_CANCELWISHEDTASK = "FEED_BACK_CANCELWISHEDTASK";
    private boolean mIsSuccess = true;

    private long mWishedId;
    private IFeedback mFeedback;

    public CancelWishedTask(long wishedId) {
        super();
        this.mWishedId = wishedId;
    }

    public CancelWishedTask(IFeedback feedback, long wishedId) {
        // This constructor relies on the implicit super() call, which has the same effect as the
        // explicit call in the one-argument constructor.
        this.mFeedback = feedback;
        this.mWishedId = wishedId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> netResult = new NetResult<String>(0);
        // Read before the request and used as the owner key when the local wished record is
        // deleted.
        long userId = HiKingApp.getProfileID();

        List<FavoriteParam> favoriteList = new ArrayList<FavoriteParam>();
        FavoriteParam favoriteParam = new FavoriteParam();
        favoriteParam.setObject_id(mWishedId);
        favoriteParam.setObject_type(1);
        favoriteParam.setCancel(true);
        favoriteList.add(favoriteParam);
        // The flag and the result follow the server's reply, and the local data changes only once
        // the server has accepted the cancel.
        netResult = APIManager.getInstance().postFavorite(favoriteList);
        mIsSuccess = netResult.isSuccess();
        if (mIsSuccess) {
            TrailVO trailVO = SearchTrailDaoImpl.getInstance().getTrail(mWishedId);
            // A trail not held by the search store is skipped, but the wished record and the
            // profile count are still updated. Example: a willing count of 5 is saved as 4.
            if(trailVO != null){
                trailVO.setWilling(trailVO.getWilling() - 1);
                SearchTrailDaoImpl.getInstance().update(trailVO);
            }
            TrailWishedDaoImpl.getInstance().delete(userId, mWishedId);
            ProfileDaoImpl.getInstance()
                    .updateWishedCount(HiKingApp.getProfileID(), false);
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_CANCELWISHEDTASK, mIsSuccess,
                    result);
        }
    }
}
