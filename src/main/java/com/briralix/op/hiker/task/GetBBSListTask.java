/*
 * Loads BBS posts for a trail and category from local storage, the network, or both, chosen by two
 * flags. needLocal publishes the stored list under the _LOCAL key during the background run.
 * needNet then fetches the requested page, and only in that case does onPostExecute report it
 * under the main key. With both flags false the task finishes without notifying anyone.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.BBSDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.vo.BBSVO;

import java.util.List;

public class GetBBSListTask extends AsyncTask<String, Object, Object> {
    public static final String FEED_BACK_GETBBSLISTTASK = "com.briralix.op.hiker.task.GetBBSListTask.FEED_BACK_GETBBSLISTTASK";
    public static final String FEED_BACK_GETBBSLISTTASK_LOCAL = "com.briralix.op.hiker.task.GetBBSListTask.FEED_BACK_GETBBSLISTTASK_LOCAL";
    private boolean mIsSuccess = true;
    private int pageIndex;
    private int pageSize = 20;
    private IFeedback mFeedback;
    private long mTrailId;
    private long mBBSCatId;
    private boolean mNeedLocal=false;
    private boolean mNeedNet=true;

    public GetBBSListTask(IFeedback feedback, long trail_id, long bbs_catid, int pageIndex, int pageSize,
            boolean needLocal,boolean needNet) {
        mFeedback = feedback;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        mTrailId = trail_id;
        mBBSCatId=bbs_catid;
        mNeedLocal=needLocal;
        mNeedNet = needNet;
    }

    /**
     * Must be called before execute to take effect, since doInBackground reads the flag on the
     * worker thread.
     */
    public void setNeedLocal(boolean isNeedLocal) {
        mNeedLocal = isNeedLocal;
    }

    @Override
    protected Object doInBackground(String... params) {
        if (mNeedLocal) {
            List<BBSVO> localData = BBSDaoImpl.getInstance().getBBSByTrailId(
                    mTrailId,mBBSCatId);
            // Published without a null check, so the local callback carries whatever the DAO
            // returned, including null.
            publishProgress(localData);
        }
        
        if (mNeedNet) {
            return APIManager.getInstance().getBBSList(mTrailId, mBBSCatId, pageIndex, pageSize);
        }
        
        // Reached only when needNet is false; onPostExecute then skips the callback because it
        // also checks mNeedNet.
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_GETBBSLISTTASK_LOCAL, mIsSuccess, values[0]);
        }
    }
    
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mFeedback != null && mNeedNet) {
            mFeedback.onFeedback(FEED_BACK_GETBBSLISTTASK, mIsSuccess, result);
        }
    }

}
