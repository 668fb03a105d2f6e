package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.PostComment;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

/**
 * Gets the comments of a post from service
 */
public class GetPostCommentTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_GET_POST_COMMENT = "FEED_BACK_GET_POST_COMMENT";

    private IFeedback          mFeedback                  = null;
    private boolean            mIsSuccess                 = false;
    private long               mPostId                    = 0;
    private int                mPage                      = 0;
    /**
     * Has no default. The caller supplies the page size, unlike tasks that fix it at 20.
     */
    private int                mPageSize;

    /**
     * init params of GetPostCommentTask
     * @param feedback IFeedback instance
     * @param postId post id
     * @param page int
     * @param pageSize int
     */
    public GetPostCommentTask(IFeedback feedback, long postId, int page, int pageSize) {
        mFeedback = feedback;
        mPostId = postId;
        mPage = page;
        mPageSize = pageSize;
    }

    /**
     * Execute the post comment data load
     * @param arg0 nothing,not used
     */
    @Override
    protected Object doInBackground(String... arg0) {
        // There is no network check, so offline handling rests with APIManager.
        NetResult<List<PostComment>> result = APIManager.getInstance().getPostComment(mPostId,
                mPage, mPageSize);
        return result;
    }

    /**
     * Executed while AsyncTask has done, handle the result here, mean while notify the result to
     * the caller
     * @param result The result of doInBackGround
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The feedback must be non-null, because it is used without a check on the UI thread.
        // mIsSuccess stays false, so callers read the NetResult.
        mFeedback.onFeedback(FEED_BACK_GET_POST_COMMENT, mIsSuccess, result);
    }
}
