/*
 * Sends one comment on a post, with a parent id, in the background and passes the server's
 * NetResult to the IFeedback under FEED_BACK_POST_COMMENT. All request data comes from the
 * constructor, and the execute() arguments are ignored.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.net.http.NetResult;

public class PostCommentTask extends AsyncTask<String, String, Object> {
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    public static final String FEED_BACK_POST_COMMENT = "FEED_BACK_POST_COMMENT";
    private long mPostId;
    private String mComment;
    private long mParentId;

    public PostCommentTask(IFeedback feedback, long postId, String comment, long parentId) {
        mFeedback = feedback;

        mPostId = postId;
        mComment = comment;
        mParentId = parentId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The post id, text and parent id go to sendPostComment unchanged, and whatever it
        // returns, including a failure result, is forwarded.
        NetResult<PostComment> result = APIManager.getInstance().sendPostComment(mPostId, mComment,
                mParentId);

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // mIsSuccess is never changed from false, so listeners read the outcome from the
        // NetResult.
        mFeedback.onFeedback(FEED_BACK_POST_COMMENT, mIsSuccess, result);
    }

}
