/*
 * Loads plaza live items in two stages and reports each stage separately to IFeedback. First, if
 * local loading is enabled, items cached in the database are published as progress and reach the
 * UI thread under the _Local key. Then, if network loading is enabled, a page is requested from
 * APIManager and delivered from onPostExecute under the plain key. Both stages are on by default,
 * and the setters choose between them.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.PlazaLiveItemDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.PlazaLiveItem;

import java.util.List;

public class GetPlazaLiveTask extends AsyncTask<String, Object, Object> {

    public static final String FEED_BACK_GetPlazaTask       = "FEED_BACK_GetPlazaLiveTask";
    public static final String FEED_BACK_GetPlazaTask_Local = "FEED_BACK_GetPlazaLiveTask_Local";

    private IFeedback          mFeedback                    = null;
    /**
     * Never changed, so both callbacks report true.
     */
    private boolean            mIsSuccess                   = true;
    private int                pageSize                     = 20;
    private boolean            mNeedLocal                   = true;
    private boolean            mNeedNet                     = true;

    private int                pageIndex;

    public GetPlazaLiveTask(IFeedback feedback, int pageIndex, int pageSize) {
        mFeedback = feedback;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * Call this and setNeedNet before execute, since doInBackground reads the flags on the worker
     * thread.
     */
    public void setNeedLocal(boolean needLocal) {
        this.mNeedLocal = needLocal;
    }

    public void setNeedNet(boolean needNet) {
        this.mNeedNet = needNet;
    }



    @Override
    protected Object doInBackground(String... arg0) {

        if (mNeedLocal == true) {
            // local data
            List<PlazaLiveItem> listPlazaItem = PlazaLiveItemDaoImpl.getInstance()
                    .queryItemOrderById();
            // A null list from the database skips the local callback, while an empty list is still
            // published.
            if (listPlazaItem != null) {
                // The list is passed as the single progress value, which is why onProgressUpdate
                // reads element 0.
                publishProgress(listPlazaItem);
            }
        }

        Object result = null;
        // With the network stage disabled, the result stays null and onPostExecute sends nothing,
        // so only the local callback happens.
        if (mNeedNet == true) {// network data
            result =
                    APIManager.getInstance().getPlazaLive(pageIndex, pageSize);
        }

        return result;
    }


    @Override
    protected void onProgressUpdate(Object... listPlazaItem) {

        if (mFeedback != null) {

            mFeedback.onFeedback(FEED_BACK_GetPlazaTask_Local, mIsSuccess, listPlazaItem[0]);
        }

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (mFeedback != null && mNeedNet == true) {
            mFeedback.onFeedback(FEED_BACK_GetPlazaTask, mIsSuccess, result);
        }

    }

}
