/*
 * Fetches the per-province statistics list off the main thread and hands the resulting NetResult
 * to the IFeedback under FEED_BACK_KEY. doInBackground either asks ApiClient for the data or, when
 * the app reports no network, builds a local failure result, and onPostExecute then delivers it on
 * the main thread. The success flag passed along stays false in both cases, so a receiver has to
 * read the outcome from the NetResult itself.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.ProvinceStatistics;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

/**
 * Task to get province statistics.
 */
public class GetProvinceStatisticsTask extends
        AsyncTask<String, Void, Object> {

    /**
     * Constant
     */
    public static final String FEED_BACK_KEY = "GetProvinceStatisticsTask";

    /**
     * Component
     */
    private IFeedback mFeedback;

    /**
     * Other
     */
    private boolean mIsSuccess = false;

    /**
     * Constructor
     * 
     * @param feedback
     */
    public GetProvinceStatisticsTask(IFeedback feedback) {
        this.mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<ProvinceStatistics>> result;
        // The connectivity check comes first so that no request is attempted offline.
        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().getProvinceStatistics();
            ProvinceStatistics provinceStatistics = new ProvinceStatistics();
            provinceStatistics.setProvinceName("全部分类");
        }else {
            // Offline, the caller still gets a NetResult rather than null: it carries the
            // NETWORK_UNREACHABLE code and a message from string resources.
            result = new NetResult<List<ProvinceStatistics>>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground returns, so the receiver may touch UI
        // directly.
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }
}
