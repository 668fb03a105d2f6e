/*
 * Fetches one page of a profile's favorite posts off the UI thread and hands the raw NetResult to
 * an IFeedback under FEED_BACK_GetFavoritePostListTask. The constructor fixes the page and the
 * profile, and the execute arguments are ignored. doInBackground calls APIManager with a page size
 * of 20, and onPostExecute delivers the result on the UI thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetFavoritePostListTask extends AsyncTask<String, String, Object> {
    public static final String     FEED_BACK_GetFavoritePostListTask = "FEED_BACK_GetFavoritePostListTask";

    private IFeedback              mFeedback                   = null;
    /**
     * Nothing in this class changes this flag, so the callback always receives false and the
     * caller must judge the outcome from the NetResult itself.
     */
    private boolean                mIsSuccess                  = false;
    private int                    currentPage;
    private long                   profileId;

    public GetFavoritePostListTask(IFeedback feedback, int currentPage, long profileId) {
        mFeedback = feedback;
        this.currentPage = currentPage;
        this.profileId = profileId;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        NetResult<List<PostLiveVo>> netResult = APIManager.getInstance()
                .getFavoritePostLive(profileId, currentPage, 20);
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_GetFavoritePostListTask, mIsSuccess, result);

    }

}
