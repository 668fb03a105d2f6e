/*
 * Builds the photo list for one travelog entirely from local storage, with no network call. It
 * reads the travelog's photos through PhotoDaoImpl and the current profile's commend records
 * through DbHelper. It then marks each photo the user has commended as favored and wraps the list
 * in a NetResult for the listener.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.DbHelper;
import com.briralix.op.hiker.database.PhotoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.CommendPhoto;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetAlbumPictureTask extends AsyncTask<String, Void, Object> {
    public static final String FEED_BACK_GETALBUMPICTURETASK = "FEED_BACK_GETALBUMPICTURETASK";

    /**
     * Stays true, so the listener is always told the load succeeded.
     */
    private boolean mIsSuccess = true;

    private IFeedback mFeedback;

    private long travelLogId;

    public GetAlbumPictureTask(IFeedback feedback, long travelLogId) {
        this.travelLogId = travelLogId;
        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<Photo>> photoList = new NetResult<List<Photo>>(0);
        List<Photo> listPhotos = PhotoDaoImpl.getInstance().queryByTravelogIdOrderBy(travelLogId);
        // Commend records are filtered by the userId column matching the current profile id, so
        // only this user's commends affect the favored flags.
        List<CommendPhoto> listCommentPhoto = new DbHelper<CommendPhoto>().queryForAll(
                CommendPhoto.class,"userId",HiKingApp.getProfileID());
        // mark photos the current user has commended
        for (CommendPhoto commendPhoto : listCommentPhoto) {
            for (Photo photo : listPhotos) {
                if (commendPhoto.getPhotoId() == photo.getId().longValue()) {
                    photo.setFavored(true);
                    break;
                }
            }
        }
        // The list from the query, with favored flags now set, is what the listener receives.
        photoList.setObject(listPhotos);
        return photoList;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_GETALBUMPICTURETASK, mIsSuccess, result);
    }
}
