/*
 * Loads recommended travelogs, optionally from the local database first and then from the server,
 * and reports both stages to an IFeedback listener. When mNeedLocal is set, doInBackground reads
 * the cached list into localLog and publishes it, so onProgressUpdate delivers it on the UI thread
 * under FEED_BACK_KEY_LOACL. The paged server call, or a NETWORK_UNREACHABLE result when offline,
 * then becomes the task result, which onPostExecute delivers under FEED_BACK_KEY_NET with
 * mIsSuccess. mNeedLocal defaults to true and can be changed through setNeedLocal.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.TravelogRecommendVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.vo.TravelogRecommendVo;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetTraveLogRecommendTask extends AsyncTask<String, Void, Object> {
    private IFeedback mFeedback;
    private int mPage;
    private int mPageSize;
    private boolean mIsSuccess = false;
    private List<TravelogRecommendVo> localLog;
    /**
     * These values are the same strings GetTrailTopicTypeTask uses, so the key does not identify
     * which of the two tasks is reporting.
     */
    public static final String FEED_BACK_KEY_LOACL = "FEED_TRAVELOG_LIST_RECOMMEND_LOACL";
    public static final String FEED_BACK_KEY_NET = "FEED_TRAVELOG_LIST_RECOMMEND_NET";
    private boolean mNeedLocal = true;

    public GetTraveLogRecommendTask(IFeedback feedback, int page, int pageSize) {
        mFeedback = feedback;
        mPage = page;
        mPageSize = pageSize;
    }
    
    /**
     * Must be called before execute, because doInBackground reads mNeedLocal on the worker thread
     * once the task starts.
     */
    public void setNeedLocal(boolean need){
        mNeedLocal = need;
    }

    @Override
    protected Object doInBackground(String... params) {
        if(mNeedLocal){
            NetResult<List<TravelogRecommendVo>> netResult = new NetResult<List<TravelogRecommendVo>>(
                    0);
            localLog = TravelogRecommendVoDaoImpl.getInstance().queryTravelogRecommendList();
            // The cached recommendations reach the listener through onProgressUpdate while the
            // worker goes on to the network request.
            publishProgress();
        }
        NetResult<List<TravelogRecommendVo>> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            // mPage and mPageSize are forwarded unchanged; the local query above ignores paging
            // and loads the whole cached list.
            result = APIManager.getInstance().getTravelogRecommendList(mPage, mPageSize);
            // Marks that the request was made; the offline branch leaves the flag false.
            mIsSuccess = true;
        } else {
            String resultMsg = HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable);
            result = new NetResult<List<TravelogRecommendVo>>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(resultMsg);
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // No local delivery occurs when the DAO returned null or no listener was given.
        if (localLog != null && mFeedback != null) {
            NetResult<List<TravelogRecommendVo>> netResult = new NetResult<List<TravelogRecommendVo>>(
                    0);
            netResult.setObject(localLog);
            mFeedback.onFeedback(FEED_BACK_KEY_LOACL, true, netResult);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_KEY_NET, mIsSuccess, result);
    }
}
