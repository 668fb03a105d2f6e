/*
 * Loads a page of comments for a photo and reports them to IFeedback under
 * FEED_BACK_GETPHOTO_COMMENAT. The comment request needs trail and travelog ids alongside the
 * photo id. When the caller lacks them, doInBackground fills them in from the locally stored Photo
 * record before the network call.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.PhotoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetPhotoCommentTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_GETPHOTO_COMMENAT = "FEED_BACK_GETPHOTO_COMMENAT";

    private IFeedback          mFeedback                   = null;
    private boolean            mIsSuccess                  = false;
    private int                page;
    private long               photoId;
    private int                pageSize;
    private long               trailId;
    private long               travelogId;
    public GetPhotoCommentTask(IFeedback feedback, int currentPage, int pageSize, long photoId,
            long trailId, long travelogId) {
        mFeedback = feedback;
        this.page = currentPage;
        this.photoId = photoId;
        this.pageSize = pageSize;
        this.trailId = trailId;
        this.travelogId = travelogId;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        // Both -1 and 0 count as missing. If either id is missing, both are replaced from the
        // local record: with trailId 7 and travelogId 0, both take the photo's stored values. If
        // no local photo exists, the original values are sent unchanged.
        if (travelogId == -1 || travelogId == 0 || trailId == -1 || trailId == 0) {
            Photo photo = PhotoDaoImpl.getInstance().queryById(photoId);// local
                                                                        // db
            if (photo != null) {
                travelogId = photo.getTravelogId();
                trailId = photo.getTrailId();
            }
        }
        NetResult<List<Comment>> result = APIManager.getInstance().getPhotoComment(trailId,
                travelogId, photoId, page, pageSize);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The flag is never set in this class, so it is false and the NetResult carries the
        // outcome.
        mFeedback.onFeedback(FEED_BACK_GETPHOTO_COMMENAT, mIsSuccess, result);
    }

}
