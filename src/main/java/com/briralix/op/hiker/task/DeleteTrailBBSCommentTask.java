/*
 * Deletes one comment from a BBS thread on the server and reports to an IFeedback callback, when
 * one was given. mIsSuccess is copied from the NetResult's isSuccess, so the flag and the result
 * agree.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.net.http.NetResult;

public class DeleteTrailBBSCommentTask extends AsyncTask<String, Void, Object> {

    /**
     * Prefixing the key with the class's fully qualified name keeps it distinct from the
     * plain-string keys other tasks use.
     */
    public static final String FEED_BACK_DELETE = DeleteTrailBBSCommentTask.class
            .getName() + ".FEED_BACK_DELETE";
    private boolean mIsSuccess = true;
    private IFeedback mFeedback;
    private long mBBSCommentId;
    private long mBBSId;

    /**
     * The thread id comes before the comment id, the same order deleteBBSComment receives them in.
     */
    public DeleteTrailBBSCommentTask(IFeedback feedback, long bbsId,
            long bbsCommebtId) {
        mFeedback = feedback;
        mBBSCommentId = bbsCommebtId;
        mBBSId = bbsId;
    }

    @Override
    protected Object doInBackground(String... params) {

        NetResult<String> result = APIManager.getInstance().deleteBBSComment(
                mBBSId, mBBSCommentId);
        mIsSuccess = result.isSuccess();
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_DELETE, mIsSuccess, result);
        }
    }

}
