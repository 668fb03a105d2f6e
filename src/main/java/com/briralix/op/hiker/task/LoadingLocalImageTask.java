/*
 * Scans external storage for images in the background and passes the resulting map to the
 * IFeedback under FEED_BACK_KEY_LOADINGLOCALIMAGETASK. The map is kept in a field between
 * doInBackground and onPostExecute, so the callback reads the field rather than the returned
 * Boolean.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.LocalImage;
import com.briralix.op.hiker.util.LocalImageUtil;

import java.util.HashMap;

public class LoadingLocalImageTask extends AsyncTask<String, String, Boolean> {

    public final static String FEED_BACK_KEY_LOADINGLOCALIMAGETASK = "FEED_BACK_KEY_LOADINGLOCALIMAGETASK";

    private IFeedback feedback;

    private boolean isSuccess = false;

    private HashMap<Integer, LocalImage> mImageMap;

    public LoadingLocalImageTask(IFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        mImageMap = LocalImageUtil.getExternalImgList(HiKingApp.getContext());
        // A null map and an empty map both count as failure; only a map with at least one entry
        // sets isSuccess.
        if(mImageMap != null && mImageMap.size() != 0){
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // isSuccess and mImageMap are written on the worker thread and read here, which AsyncTask
        // runs after doInBackground returns.
        feedback.onFeedback(FEED_BACK_KEY_LOADINGLOCALIMAGETASK, isSuccess, mImageMap);
    }
}
