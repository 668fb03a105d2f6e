/*
 * Loads a single BBS post, optionally serving the stored copy before the network copy. With
 * needLocal set, the post is read through BBSDetailDaoImpl and, if present, published to the
 * listener under the _LOCAL key. The NetResult from APIManager then goes out under
 * FEED_BACK_GETBBSDETAIL. Both keys' text names GetBBSDetailListTask, so listeners should compare
 * against these constants.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.BBSDetailDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.BBSDetail;
import com.briralix.op.hiker.net.http.NetResult;

public class GetBBSDetailTask extends AsyncTask<String, Object, Object> {
    public static final String FEED_BACK_GETBBSDETAIL = "com.briralix.op.hiker.task.GetBBSDetailListTask.FEED_BACK_GETBBSDETAIL";
    public static final String FEED_BACK_GETBBSDETAIL_LOCAL = "com.briralix.op.hiker.task.GetBBSDetailListTask.FEED_BACK_GETBBSDETAIL_LOCAL";
    /**
     * Stays true, so both callbacks report success whatever the result holds, and the NetResult
     * must be checked.
     */
    private boolean mIsSuccess = true;
    private IFeedback mFeedback;
    private long mBBSId;
    private boolean mNeedLocal;

    public GetBBSDetailTask(IFeedback feedback,long id,  boolean needLocal) {
        mFeedback = feedback;
        mBBSId=id;
        mNeedLocal=needLocal;
    }

    @Override
    protected Object doInBackground(String... params) {
        if (mNeedLocal) {
            BBSDetail localData = BBSDetailDaoImpl.getInstance().getBBSById(
                    mBBSId);
            // When nothing is stored for this id, no local callback is made.
            if(localData!=null){
                publishProgress(localData);
            }
        }
        // Runs after any local publish, so a slow network still lets the UI show the cached post
        // first.
        NetResult<BBSDetail> netResult = APIManager.getInstance().getBBSDetail(
                mBBSId);
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_GETBBSDETAIL, mIsSuccess,
                    result);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_GETBBSDETAIL_LOCAL, mIsSuccess,
                    values[0]);
        }
    }

}
