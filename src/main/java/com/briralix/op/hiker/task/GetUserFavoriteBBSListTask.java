/*
 * Loads a user's favorite posts from the local database and/or the server, controlled by the
 * mNeedLocal and mNeedNet flags, and reports each stage to an IFeedback listener. With local
 * enabled, the cached favorites are published so onProgressUpdate delivers them under the local
 * key. With network enabled, the paged server response becomes the task result and onPostExecute
 * delivers it under the network key; when network is disabled, the result is null and no final
 * delivery occurs.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.UserFavoriteBBSDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.UserFavoriteBBS;

import java.util.List;

public class GetUserFavoriteBBSListTask extends AsyncTask<String, Object, Object> {

    /**
     * Never changes from true, so every delivery reports success.
     */
    private boolean mIsSuccess = true;
    private IFeedback mFeedback;
    private int pageIndex ;
    private int pageSize = 20;
    private long mUserId;
    private boolean mNeedLocal = false;
    private boolean mNeedNet = true;
    
    /**
     * Key strings include this class's name, so they differ from GetUserBBSListTask's keys even
     * though the field names match.
     */
    public static final String FEED_BACK_GETUSERBBSLISTTASK = "com.briralix.op.hiker.task.GetUserFavoriteBBSListTask.FEED_BACK_GETBBSLISTTASK";
    public static final String FEED_BACK_GETUSERBBSLISTTASK_LOCAL = "com.briralix.op.hiker.task.GetUserFavoriteBBSListTask.FEED_BACK_GETBBSLISTTASK_LOCAL";
    
    public GetUserFavoriteBBSListTask(IFeedback feedback, long userId, int pageIndex,boolean needLocal,boolean needNet) {
        mFeedback = feedback;
        this.pageIndex = pageIndex;
        mUserId = userId;
        mNeedLocal = needLocal;
        mNeedNet = needNet;
    }
    
    /**
     * Must be set before execute; changing it afterwards has no reliable effect on a run already
     * in progress.
     */
    public void setNeedLocal(boolean needLocal){
        mNeedLocal = needLocal;
    }

    @Override
    protected Object doInBackground(String... params) {
        if(mNeedLocal){
            List<UserFavoriteBBS> bbsvos = UserFavoriteBBSDaoImpl.getInstance().getBBSByUserId(mUserId);
            publishProgress(bbsvos);
        }
        // The network stage uses a fixed page size of 20; with mNeedNet false, the null return
        // makes onPostExecute skip delivery.
        return mNeedNet ?APIManager.getInstance().getUserFavoriteBBSList(mUserId,pageIndex, pageSize):null;
    }


    @Override
    protected void onProgressUpdate(Object... values) {
        if(mFeedback != null){
            mFeedback.onFeedback(FEED_BACK_GETUSERBBSLISTTASK_LOCAL, mIsSuccess, values[0]);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(mFeedback != null && mNeedNet){
            mFeedback.onFeedback(FEED_BACK_GETUSERBBSLISTTASK, mIsSuccess, result);
        }

    }

}
