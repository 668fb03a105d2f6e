/*
 * Adds a trail to the user's wish list locally before contacting the server. It writes a Wished
 * row, raises the cached trail's willing count, then posts a favorite with object type 1. On
 * server success the row is marked synced and the profile's wished count rises; on failure the row
 * is removed. A listener, if given, receives a NetResult holding the trail id rather than the
 * server reply.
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
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class AddWishedTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_AddWishedTask = "FEED_BACK_AddWishedTask";
    private boolean mIsSuccess = true;
    private IFeedback mFeedback;
    private long trailId;

    public AddWishedTask(long trailId) {
        this.trailId = trailId;
    }

    public AddWishedTask(IFeedback feedback, long trailId) {
        mFeedback = feedback;
        this.trailId = trailId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // This result is what gets returned instead of netResult; it carries the trail id set
        // below.
        NetResult<Long> result = new NetResult<Long>(0);

        Wished wished = new Wished();
        // The local id is one below this profile's current minimum, so it differs from every id
        // getMinId sees. For example, a minimum of -3 gives -4.
        wished.set_id(TrailWishedDaoImpl.getInstance().getMinId(HiKingApp.getProfileID()) - 1);
        wished.setUserId(HiKingApp.getProfileID());
        wished.setId(trailId);
        // The trail is used without a null check, so it must already exist in the local search
        // table.
        TrailVO trail = SearchTrailDaoImpl.getInstance().getTrail(trailId);
        // The willing increment is saved before the network call and is not undone in the failure
        // branch below.
        trail.setWilling(trail.getWilling() + 1);
        SearchTrailDaoImpl.getInstance().update(trail);

        wished.setName(trail.getName());
        wished.setCover(trail.getCover());
        wished.setDestination(trail.getDestination());
        // The row is written in the init state so it exists before the network call and can be
        // promoted or removed afterwards.
        wished.setStatus(Constants.DB_ITEM_STATUS_INIT);
        TrailWishedDaoImpl.getInstance().create(wished);
        // Takes the trail id back from the Wished object, which matches trailId set above.
        result.setObject(wished.getId());

        List<FavoriteParam> favoriteParams = new ArrayList<FavoriteParam>();
        FavoriteParam favoriteParam = new FavoriteParam();
        favoriteParam.setObject_id(trailId);
        favoriteParam.setObject_type(1);
        favoriteParam.setCancel(false);
        favoriteParams.add(favoriteParam);
        NetResult<String> netResult = APIManager.getInstance().postFavorite(favoriteParams);

        // Keep the local wish only when the server accepted it
        if (netResult.isSuccess()) {
            // Promotion to synced and the profile count update happen only after a server
            // acknowledgement.
            wished.setStatus(Constants.DB_ITEM_STATUS_SYNCED);
            TrailWishedDaoImpl.getInstance().update(wished);
            ProfileDaoImpl.getInstance().updateWishedCount(HiKingApp.getProfileID(), true);
        } else {
            // Only the wish row is removed; the trail's willing count keeps its increment.
            TrailWishedDaoImpl.getInstance().remove(wished);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Null when the one-argument constructor was used.
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_AddWishedTask, mIsSuccess, result);
        }
    }

}
