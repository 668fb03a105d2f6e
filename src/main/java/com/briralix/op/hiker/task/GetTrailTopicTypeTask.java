/*
 * Loads the list of trail topic types, optionally from the local database first and then from the
 * server, and reports both stages to an IFeedback listener. If mNeedLocalData is set, the cached
 * list is stored in mLocalTrialType and published, so onProgressUpdate hands it over on the UI
 * thread under FEED_BACK_KEY_LOACL. The server call, or a NETWORK_UNREACHABLE result when offline,
 * becomes the task result that onPostExecute delivers under FEED_BACK_KEY_NET with mIsSuccess.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.database.TrailTopicTypeDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.TrailTopicType;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetTrailTopicTypeTask extends AsyncTask<String, Void, Object> {
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    private List<TrailTopicType> mLocalTrialType;
    /**
     * These key values are identical to the keys in GetTraveLogRecommendTask, so a listener that
     * receives both tasks cannot tell them apart by key alone.
     */
    public static final String FEED_BACK_KEY_LOACL = "FEED_TRAVELOG_LIST_RECOMMEND_LOACL";
    public static final String FEED_BACK_KEY_NET = "FEED_TRAVELOG_LIST_RECOMMEND_NET";
    private boolean mNeedLocalData = true;

    public GetTrailTopicTypeTask(IFeedback feedback,boolean needLocalData) {
        mFeedback = feedback;
        mNeedLocalData = needLocalData;
    }


    @Override
    protected Object doInBackground(String... params) {
        if(mNeedLocalData){
            NetResult<List<TrailTopicType>> netResult = new NetResult<List<TrailTopicType>>(
                    0);
            mLocalTrialType = TrailTopicTypeDaoImpl.getInstance().queryTrailTopicTypeList();
            // Triggers onProgressUpdate on the UI thread with the list just loaded, before the
            // network request runs.
            publishProgress();
        }
        NetResult<List<TrailTopicType>> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            result = APIManager.getInstance().getTrailTopicType();
            // Set only on the online path, so the offline delivery carries false.
            mIsSuccess = true;
        } else {
            String resultMsg = HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable);
            result = new NetResult<List<TrailTopicType>>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(resultMsg);
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // Nothing is delivered for the local stage when the DAO returns null or there is no
        // listener.
        if (mLocalTrialType != null && mFeedback != null) {
            NetResult<List<TrailTopicType>> netResult = new NetResult<List<TrailTopicType>>(
                    0);
            netResult.setObject(mLocalTrialType);
            mFeedback.onFeedback(FEED_BACK_KEY_LOACL, true, netResult);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_KEY_NET, mIsSuccess, result);
    }
}
