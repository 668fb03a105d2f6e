/*
 * Fetches one page of forum posts for a trail and a post category, then delivers the NetResult to
 * the IFeedback under a fully qualified key. All inputs are fixed by the constructor, and
 * execute's params are ignored. The success flag passed along is always true.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.vo.BBSVO;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

/**
 * The task to get Trail BBS list.
 */
public class GetTrailDetailBBSListTask extends AsyncTask<String, Object, Object> {

    /**
     * Constant
     */
    public final static String FEED_BACK_GetBBSListTask = "com.briralix.op.hiker.task.GetTrailDetailBBSListTask.FEED_BACK_GetBBSListTask";

    /**
     * Component
     */
    private IFeedback mFeedback;

    /**
     * Other
     */
    private boolean mIsSuccess = true;

    /**
     * BBS category id
     */
    private long mBBSCatId;

    /**
     * The ID of the trail
     */
    private long mTrailId;

    /**
     * Passed straight to the API, so its base, whether pages count from 0 or 1, follows the
     * server's convention.
     */
    private int pageIndex;

    /**
     * The default of 20 is always replaced, because the only constructor assigns pageSize from its
     * argument.
     */
    private int pageSize = 20;

    /**
     * Constructor
     * 
     * @param feedback
     * @param trail_id
     * @param bbs_catid
     */
    public GetTrailDetailBBSListTask(IFeedback feedback, long trail_id, long bbs_catid,
            int pageIndex, int pageSize) {
        this.mFeedback = feedback;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.mTrailId = trail_id;
        this.mBBSCatId = bbs_catid;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<BBSVO>> listNetResult = APIManager.getInstance()
                .getBBSList(mTrailId, mBBSCatId, pageIndex, pageSize);
        return listNetResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Skips delivery when no feedback was given, so the task may be run without a receiver.
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_GetBBSListTask, mIsSuccess, result);
        }
    }
}
