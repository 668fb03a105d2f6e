/*
 * Loads one page of comments for a BBS post, optionally showing cached comments first. When
 * needLocal is set, doInBackground reads stored comments for the post and publishes them, which
 * reach the listener under the _LOCAL key. It then fetches the requested page from APIManager and
 * returns it under the main key. Both callbacks arrive on the UI thread, and the progress post is
 * queued before the result, so the cached list comes first.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.BBSDetailCommentDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.BBSDetailComment;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetBBSCommentListTask extends AsyncTask<String, Object, Object> {
    public static final String FEED_BACK_GETBBSLISTTASK = "com.briralix.op.hiker.task.GetBBSCommentListTask.FEED_BACK_GETBBSLISTTASK";
    public static final String FEED_BACK_GETBBSLISTTASK_LOCAL = "com.briralix.op.hiker.task.GetBBSCommentListTask.FEED_BACK_GETBBSLISTTASK_LOCAL";
    private boolean mIsSuccess = true;
    private int pageIndex;
    /**
     * The default of 20 is always overwritten by the constructor with the caller's page size.
     */
    private int pageSize = 20;
    private IFeedback mFeedback;
    private long mBBSId;
    private boolean mNeedLocal;

    public GetBBSCommentListTask(IFeedback feedback,long id, int pageIndex, int pageSize,
            boolean needLocal) {
        mFeedback = feedback;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        mBBSId=id;
        mNeedLocal=needLocal;
    }

    @Override
    protected Object doInBackground(String... params) {
        if (mNeedLocal) {
            List<BBSDetailComment> localData = BBSDetailCommentDaoImpl.getInstance().queryCommentsByBBSId(
                    mBBSId);
            // A null query result skips the local callback entirely, so listeners may see only the
            // network callback.
            if (localData != null) {
                publishProgress(localData);
            }
        }
        // The network fetch runs whether or not local data was found or published.
        NetResult<List<BBSDetailComment>> listNetResult = APIManager.getInstance().getBBSComment(mBBSId, pageIndex, pageSize);
        return listNetResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mFeedback != null) {
            mFeedback
                    .onFeedback(FEED_BACK_GETBBSLISTTASK, mIsSuccess, result);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (mFeedback != null) {
            // values[0] is the comment List passed to publishProgress in doInBackground.
            mFeedback
                    .onFeedback(FEED_BACK_GETBBSLISTTASK_LOCAL, mIsSuccess, values[0]);
        }
    }

}
