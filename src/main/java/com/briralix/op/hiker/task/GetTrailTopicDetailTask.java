/*
 * Loads the trails that belong to one trail topic, first from the local database and then from the
 * server, and reports each stage to an IFeedback listener. When local data is requested,
 * doInBackground maps the topic id to trail ids, loads those trails into mLocalTrail and calls
 * publishProgress. That makes onProgressUpdate deliver the cached list on the UI thread under
 * FEED_BACK_KEY_LOACL while the worker goes on to the network stage. The network stage yields
 * either the server response or a NETWORK_UNREACHABLE result, which onPostExecute delivers under
 * FEED_BACK_KEY_NET together with mIsSuccess.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.SearchTrailDaoImpl;
import com.briralix.op.hiker.database.TrailTopicMappingDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetTrailTopicDetailTask extends AsyncTask<String, Void, Object> {
    private IFeedback mFeedback;
    private long mTrailTopicId;
    private int mPage;
    private int mPageSize;
    /**
     * Becomes true only when the network branch ran the API call, so an offline run reports false
     * next to the unreachable result.
     */
    private boolean mIsSuccess = false;
    private List<TrailVO> mLocalTrail;
    /**
     * Separate keys let a single listener tell the cached delivery from the server delivery.
     */
    public static final String FEED_BACK_KEY_LOACL = "FEED_TRAIL_DETAIL_LOACL";
    public static final String FEED_BACK_KEY_NET = "FEED_TRAIL_DETAIL_NET";
    private boolean mNeedLocalData = true;

    public GetTrailTopicDetailTask(IFeedback feedback, long trailTopicId,
            int page, int pageSize, boolean needLocalData) {
        mFeedback = feedback;
        mTrailTopicId = trailTopicId;
        mPage = page;
        mPageSize = pageSize;
        mNeedLocalData = needLocalData;
    }

    @Override
    protected Object doInBackground(String... params) {
        if(mNeedLocalData){
            NetResult<List<TrailVO>> netResult = new NetResult<List<TrailVO>>(
                    0);
            List<Long> idsList = TrailTopicMappingDaoImpl.getInstance()
                    .queryTrailIdsByTopicId(mTrailTopicId);
            mLocalTrail = SearchTrailDaoImpl.getInstance().getTrailByIds(
                    idsList);
            // The local list reaches the listener through onProgressUpdate before the blocking
            // network call starts, so the screen can fill from cache first.
            publishProgress();
        }
        NetResult<List<TrailVO>> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            // True here means the request was made; the content of the response is left for the
            // listener to inspect in the returned NetResult.
            result = APIManager.getInstance().getTrailTopicDetail(mTrailTopicId, mPage, mPageSize);
            mIsSuccess = true;
        } else {
            String resultMsg = HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable);
            // Offline case: the result carries the NETWORK_UNREACHABLE code plus the localized
            // message, and no request is attempted.
            result = new NetResult<List<TrailVO>>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(resultMsg);
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // Skips delivery when the DAO gave back null or no listener was supplied.
        if (mLocalTrail != null && mFeedback != null) {
            NetResult<List<TrailVO>> netResult = new NetResult<List<TrailVO>>(
                    0);
            netResult.setObject(mLocalTrail);
            mFeedback.onFeedback(FEED_BACK_KEY_LOACL, true, netResult);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_KEY_NET, mIsSuccess, result);
    }
}
