/*
 * Loads the trail area list in two phases. When local data is wanted, areas stored by
 * TrailAreaDaoImpl are delivered first under the local-data key. The APIManager network result
 * then follows under FEED_BACK_GETTRAILSTASK. Both callbacks arrive on the main thread, with the
 * local one always before the network one, and both pass false as the success flag.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.TrailAreaDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.vo.TrailAreaVO;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

/**
 * The task to get Trail area list
 */
public class GetTrailAreaListTask extends AsyncTask<String, String, Object> {

    /**
     * Constant
     */
    public static final String FEED_BACK_GETTRAILSTASK = "FEED_BACK_GET_TRAILS_AREA_TASK";
    public static final String FEED_BACK_GETTRAILSTASK_LOCAL_DATA = "FEED_BACK_GET_TRAILSTASK_AREA_LOACL_DATA";

    /**
     * Component
     */
    private IFeedback mFeedback;
    /**
     * Written on the worker thread just before publishProgress and read on the main thread in
     * onProgressUpdate. It stays null when local loading is turned off.
     */
    private NetResult<List<TrailAreaVO>> mLocalData;

    /**
     * Other
     */
    private boolean mIsSuccess = false;
    private boolean mNeedLocal = true;
    private boolean mIsSearch = false;

    /**
     * Constructor
     * 
     * @param feedback
     */
    public GetTrailAreaListTask(IFeedback feedback) {
        this.mFeedback = feedback;
    }

    /**
     * Takes effect only if called before execute, since doInBackground reads the flag once at its
     * start.
     */
    public void setNeedLocalData(boolean needLocal) {
        this.mNeedLocal = needLocal;
    }

    @Override
    protected Object doInBackground(String... params) {
        if (mNeedLocal) {
            mLocalData = loadLoaclData();
            // No values are published. onProgressUpdate reads mLocalData instead, and it can only
            // run after that field is set.
            publishProgress();
        }
        // The network request starts only after the local read has finished and its delivery has
        // been queued.
        return APIManager.getInstance().getTrailAreas();
    }

    private NetResult<List<TrailAreaVO>> loadLoaclData() {
        // The stored list is wrapped in a NetResult with code 0, so both phases hand the receiver
        // the same result type.
        NetResult<List<TrailAreaVO>> result = new NetResult<List<TrailAreaVO>>(0);
        List<TrailAreaVO> list = TrailAreaDaoImpl.getInstance().getAreasAll();
        result.setObject(list);
        return result;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only this local-data callback checks for a null feedback. The final callback calls it
        // directly.
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_GETTRAILSTASK_LOCAL_DATA, mIsSuccess, mLocalData);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_GETTRAILSTASK, mIsSuccess, result);
    }
}
