/*
 * Retrieves one page of the photos a profile has commended, using the page number and profile id
 * fixed at construction. The NetResult goes to the listener on the UI thread. The execute
 * arguments are not read.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.CommendPhoto;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetCommendPictureTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_GETCOMMENDPICTURETASK = "FEED_BACK_GETCOMMENDPICTURETASK";
    /**
     * Never reassigned, so every callback passes false.
     */
    private boolean mIsSuccess = false;
    private IFeedback mFeedback;
    private int currentPage;
    private long profileId;

    public GetCommendPictureTask(IFeedback feedback, int currentPage, long profileId) {
        mFeedback = feedback;
        this.currentPage = currentPage;
        this.profileId = profileId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<CommendPhoto>> result = APIManager.getInstance().getCommendPhotoList(
                profileId, currentPage);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A listener is required, since there is no null check.
        mFeedback.onFeedback(FEED_BACK_GETCOMMENDPICTURETASK, mIsSuccess, result);
    }

}
