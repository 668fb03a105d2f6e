/*
 * Fetches the detail for one photo, identified by trail, trail log and photo ids, and passes the
 * APIManager result to IFeedback under FEED_BACK_GetPhotoDetailTask. The ids are fixed at
 * construction and the execute arguments are ignored. There is no network check or local fallback
 * here.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class GetPhotoDetailTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_GetPhotoDetailTask = "FEED_BACK_GetPhotoDetailTask";

    private IFeedback          mFeedback                    = null;
    private boolean            mIsSuccess                   = false;
    private long               trailId;
    private long               trailLogId;
    private long               photoId;

    public GetPhotoDetailTask(IFeedback feedback, long trailId, long trailLogId, long photoId) {
        mFeedback = feedback;
        this.trailId = trailId;
        this.trailLogId = trailLogId;
        this.photoId = photoId;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        return APIManager.getInstance().getPhotoDetail(trailId, trailLogId, photoId);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The flag passed is false because nothing in this class sets it.
        mFeedback.onFeedback(FEED_BACK_GetPhotoDetailTask, mIsSuccess, result);

    }

}
