/*
 * Deletes a comment on the server using the current profile's access token and reports to an
 * IFeedback callback. Only when deleteComment returns true does doInBackground set mIsSuccess and
 * an empty-string result; otherwise the result stays null.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class DeleteComentTask extends AsyncTask<String, Void, String> {
    public static final String FEED_BACK_KEY = "FEED_BACK_DELETE_COMENT";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    /**
     * This is a boxed Long, but both constructors fill it from a primitive argument, so it is
     * never null here.
     */
    private Long mCommentId;
    private long mPhotoId;

    public DeleteComentTask(long commentId, long photoId, IFeedback feedback) {
        mFeedback = feedback;
        mCommentId = commentId;
        mPhotoId = photoId;
    }
    /**
     * This constructor leaves mPhotoId at its default 0, and deleteComment receives that 0.
     */
    public DeleteComentTask(long commentId, IFeedback feedback) {
        mFeedback = feedback;
        mCommentId = commentId;
      
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        String mToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
      
       if(APIManager.getInstance().deleteComment(mToken, mCommentId, mPhotoId)){
           mIsSuccess = true;
           // An empty string rather than null lets the callback tell a completed delete from a
           // failed one by the result as well as by the flag.
           result = "";
       }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }

}
