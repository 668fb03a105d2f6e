/*
 * Posts a comment with a parent id to a BBS thread in the background. The BBSDetailComment result,
 * wrapped in a NetResult, goes to a feedback listener on the main thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.BBSDetailComment;
import com.briralix.op.hiker.net.http.NetResult;

public class BBSCommentTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_POST_COMMENT = "FEED_BACK_POST_COMMENT";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    private String mComment;
    private long mParentId;
    private long mBBSId;

    /**
     * The argument order differs from ActivityCommentTask: the thread id comes first, then the
     * text, then the parent id.
     */
    public BBSCommentTask(IFeedback feedback, long bbsId, String comment, long parentId) {
        mFeedback = feedback;
        mBBSId = bbsId;
        mComment = comment; 
        mParentId = parentId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The values are passed unchanged, and any content checks are left to APIManager.
        NetResult<BBSDetailComment> result = APIManager.getInstance().sendBBSComment(mBBSId, mComment, mParentId);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The listener gets the NetResult holding the server's comment data.
        mFeedback.onFeedback(FEED_BACK_POST_COMMENT, mIsSuccess, result);
    }
}
