package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.ActivityCollectedDaoImpl;
import com.briralix.op.hiker.database.CommentPhotoDaoImpl;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.database.TrailWishedDaoImpl;
import com.briralix.op.hiker.database.TravelogCollectedDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.net.http.NetResult;

/**
 * The task to get Profile
 */
public class GetProfileInfoTask extends AsyncTask<String, Void, Object> {

    /**
     * Constant
     */
    public static final String FEED_BACK_KEY = "FEED_BACK_PROFILE";

    /**
     * Component
     */
    private IFeedback mFeedback;
    private long mProfileId;
    private boolean mIsSuccess = false;
    private boolean isSelf;

    /**
     * With isSelf true and a successful fetch, the returned profile is the locally stored one,
     * adjusted by changes not yet synced; otherwise the network result is returned untouched.
     */
    public GetProfileInfoTask(IFeedback feedback, long profileId, boolean isSelf) {
        this.mFeedback = feedback;
        this.mProfileId = profileId;
        this.isSelf = isSelf;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<Profile> result = APIManager.getInstance().getProfileInfo(mProfileId);
        if (isSelf) {
            // Unsynced changes are counted per kind. Travelog and activity collections are counted
            // without a profile id, so every pending collection counts.
            Profile profile = ProfileDaoImpl.getInstance().queryProfileByUserId(mProfileId);
            int wishedCount = TrailWishedDaoImpl.getInstance().getUnsyncWishedTrails(mProfileId)
                    .size();
            int commendCount = CommentPhotoDaoImpl.getInstance().getUnsyncModels(mProfileId)
                    .size();
            int collectTravelogCount = TravelogCollectedDaoImpl.getInstance().getUnsyncModels()
                    .size();
            int collectActivityCount = ActivityCollectedDaoImpl.getInstance().getUnsyncModels()
                    .size();
            // With no stored profile, or when the fetch failed, the network result is returned as
            // is and nothing is written back: only the server's fresh totals take the pending
            // counts, so a stored total never takes them twice.
            if (profile != null && result.isSuccess()) {
                profile.setWishedCount(profile.getWishedCount() + wishedCount);
                profile.setFavorCount(profile.getFavorCount() + commendCount);
                // Pending counts add to stored totals: 4 collected, 1 travelog and 2 activities
                // pending gives 7.
                profile.setCollectCount(profile.getCollectCount() + collectTravelogCount
                        + collectActivityCount);
                profile.setTravelogCount(profile.getTravelogCount() + collectTravelogCount);
                profile.setPlanCount(profile.getPlanCount() + collectActivityCount);
                // The adjusted totals are written back before the result is handed to the caller.
                ProfileDaoImpl.getInstance().syncProfile(profile);
                result.setObject(profile);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Callers get false here, so the outcome has to be read from the result object.
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }
}
