/*
 * Favorites a photo optimistically. It first records a CommendPhoto row locally and bumps the
 * cached photo's favor count, then posts the favorite to the server. On success it marks the row
 * synced and bumps the profile's favored count. On failure it rolls both local changes back. The
 * NetResult handed to the listener holds the local row id, not the server's answer.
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
import com.briralix.op.hiker.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class SendFavoritePhotoTask extends AsyncTask<String, String, Object> {

    private long photoId;

    private boolean mIsSuccess = true;

    private IFeedback mFeedback;

    public static final String SEND_FAVORITE_PHOTO_FEEDBACK = "SEND_FAVORITE_PHOTO_FEEDBACK";

    public SendFavoritePhotoTask(long photoId, IFeedback feedback) {
        this.photoId = photoId;
        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Built with code 0. Its object is set to the CommendPhoto's local id right after create,
        // before the server call, so it is filled in for both outcomes.
        NetResult<Long> response = new NetResult<Long>(0);
        CommendPhoto commendPhoto = new CommendPhoto();
        commendPhoto.setPhotoId(photoId);
        commendPhoto.setUserId(HiKingApp.getProfileID());
        Photo photo = PhotoDaoImpl.getInstance().queryById(photoId);
        // If the photo is not cached locally, the CommendPhoto is still created, but it carries
        // only the photo and user ids and no favor count is changed.
        if (photo != null) {
            commendPhoto.setPicture(photo.getPicture());
            commendPhoto.setCreatedBy(photo.getCreatedBy());
            commendPhoto.setDescription(photo.getDescription());
            commendPhoto.setTravelogId(photo.getTravelogId());
            commendPhoto.setTrailId(photo.getTrailId());

            photo.setFavorCount(photo.getFavorCount() + 1);
            PhotoDaoImpl.getInstance().createOrUpdateByServerId(photo);

        }
        // Saved as INIT so the row exists, with an id, before the network call. It moves to SYNCED
        // only after the server accepts the favorite.
        commendPhoto.setStatus(Constants.DB_ITEM_STATUS_INIT);
        CommentPhotoDaoImpl.getInstance().create(commendPhoto);
        response.setObject(commendPhoto.getId());

        // send favorite to server
        List<FavoriteParam> favoriteParams = new ArrayList<FavoriteParam>();
        FavoriteParam param = new FavoriteParam();
        param.setObject_id(photoId);
        if (photo != null) {
            param.setLogs_id(photo.getTravelogId());
        }
        // Object type 3 with cancel false makes this an add request for the photo id. logs_id is
        // set only when the cached photo could supply a travelog id.
        param.setObject_type(3);
        param.setCancel(false);
        favoriteParams.add(param);
        NetResult<String> tempResponse = APIManager.getInstance().postFavorite(favoriteParams);
        if (tempResponse.isSuccess()) {
            commendPhoto.setStatus(Constants.DB_ITEM_STATUS_SYNCED);
            CommentPhotoDaoImpl.getInstance().createOrUpdateByServerId(commendPhoto);
            // update favored count in profile table
            ProfileDaoImpl.getInstance().updateFavoredCount(HiKingApp.getProfileID(), true);
        } else {
            // Rollback deletes the pending row and undoes the earlier increment on the cached
            // photo, so a failed request leaves local counts as they were. For example, favorCount
            // 4 becomes 5 before the call and returns to 4 here.
            CommentPhotoDaoImpl.getInstance().remove(commendPhoto);
            if (photo != null) {
                photo.setFavorCount(photo.getFavorCount() - 1);
                PhotoDaoImpl.getInstance().createOrUpdateByServerId(photo);
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(SEND_FAVORITE_PHOTO_FEEDBACK, mIsSuccess, result);
    }
}
