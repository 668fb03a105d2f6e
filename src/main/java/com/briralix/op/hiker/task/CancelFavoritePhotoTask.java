/*
 * Works from the locally stored commend photo record, which supplies the travelog id the server
 * needs; without that record no request is sent. doInBackground builds a single cancel entry,
 * posts it through APIManager.postFavorite and applies the local changes. onPostExecute then hands
 * the success flag and the NetResult to the IFeedback under this task's key.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.CommentPhotoDaoImpl;
import com.briralix.op.hiker.database.PhotoDaoImpl;
import com.briralix.op.hiker.database.ProfileDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.CommendPhoto;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes a photo favorite on the server, then, once the server has accepted it, updates the local
 * counts and records.
 */
public class CancelFavoritePhotoTask extends AsyncTask<String, String, Object> {

    public final static String FEED_BACK_CANCELFAVORITEPHOTOTASK = "FEED_BACK_CANCELFAVORITEPHOTOTASK";
    private boolean mIsSuccess = true;

    private long photoId;
    private IFeedback mFeedback;

    public CancelFavoritePhotoTask(IFeedback feedback, long photoId) {
        super();
        this.mFeedback = feedback;
        this.photoId = photoId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> netResult = new NetResult<String>(0);
        long userId = HiKingApp.getProfileID();

        // The local record is looked up by photo id, and its travelog id goes into the request as
        // logs_id.
        CommendPhoto commendPhoto = CommentPhotoDaoImpl.getInstance().getCommentPhoto(photoId);
        // With no local record the method returns a NETWORK_UNREACHABLE result that has no error
        // message, without calling the server, and mIsSuccess is not touched on this path.
        if(commendPhoto == null){
            netResult = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            return netResult;
        }

        List<FavoriteParam> favoriteParamList = new ArrayList<FavoriteParam>();
        FavoriteParam favoriteParam = new FavoriteParam();
        favoriteParam.setObject_id(photoId);
        favoriteParam.setLogs_id(commendPhoto.getTravelogId());
        // Type code 3 with cancel set asks for removal; unlike the travelog and trail cancels,
        // this entry also carries the parent travelog id.
        favoriteParam.setObject_type(3);
        favoriteParam.setCancel(true);
        favoriteParamList.add(favoriteParam);
        // The flag and the result follow the server's reply. Only once the server has accepted the
        // cancel are the local record deleted and the counts lowered, the photo's never below 0.
        netResult = APIManager.getInstance().postFavorite(favoriteParamList);
        mIsSuccess = netResult.isSuccess();
        if (mIsSuccess) {
            Photo photo = PhotoDaoImpl.getInstance().queryById(photoId);
            // Example: a favor count of 1 becomes 0 and is saved. A count already at 0, or a photo
            // missing from the local store, is left alone.
            if(photo != null && photo.getFavorCount() > 0){
              photo.setFavorCount(photo.getFavorCount() - 1);
              PhotoDaoImpl.getInstance().createOrUpdateByServerId(photo);
            }
            CommentPhotoDaoImpl.getInstance().delete(userId, photoId);
            ProfileDaoImpl.getInstance().updateFavoredCount(HiKingApp.getProfileID(), false);
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_CANCELFAVORITEPHOTOTASK, mIsSuccess,
                result);
    }

}
