/*
 * Posts a comment on a photo via APIManager in the background and forwards the NetResult carrying
 * the returned Comment to the listener.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.net.http.NetResult;

public class SendPhotoCommentTask extends AsyncTask<String, String, Object> {

    private boolean mIsSuccess = false;
    private IFeedback mFeedback;
    private Comment comment;
    private long mParentId;

    public static final String FEED_BACK_SEND_PHOTO_COMMENAT = "FEED_BACK_SEND_PHOTO_COMMENAT";

    public SendPhotoCommentTask(IFeedback feedback,Comment comment, long parentId) {
        mFeedback = feedback;
        this.comment = comment;
        this.mParentId = parentId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // sendPhotoComment takes a Photo, so a temporary one is built holding only ids copied from
        // the comment: the photo id, trail id and travelog id. No other photo fields are set.
        Photo photo = new Photo();
        photo.setId(comment.getPhotoId());
        photo.setTrailId(comment.getTrailId());
        photo.setTravelogId(comment.getTravelogId());
        
        // mParentId is passed through as given. The text comes from the Comment, and the execute
        // params are not used.
        NetResult<Comment> response = APIManager.getInstance().sendPhotoComment(photo,
                        comment.getContent(), mParentId);
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_SEND_PHOTO_COMMENAT, mIsSuccess, result);
    }
}
