/*
 * Fetches one page of a profile's travelogs through ApiClient.getXingJi and hands the NetResult to
 * the IFeedback under FEED_BACK_KEY. All input comes from execute's string params rather than the
 * constructor. When the app reports no network, a local failure result replaces the request. The
 * success flag delivered stays false.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Task to get take list info
 * 
 */
public class GetTackListTask extends AsyncTask<String, Void, Object> {

    /**
     * Constant
     */
    public static final String FEED_BACK_KEY = "FEED_BACK_XINGJI";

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
    public GetTackListTask(IFeedback feedback) {
        this.mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Params must be given in the order page, pageSize, profileId, for example execute("1",
        // "20", "42"). With fewer than three, this indexing throws on the worker thread.
        String page = params[0];
        String pageSize = params[1];
        String profileId = params[2];
        // Only page and pageSize go into the query map, still as strings. The profile id is passed
        // to the call separately.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        NetResult<List<TravelogVo>> result;
        // The network check comes before the request, so offline nothing is sent.
        if(HiKingApp.isNetWorkAvailable()){
            result = ApiClient.getInstance().getXingJi(profileId, map);
        }else {
            // Offline, a NetResult with the NETWORK_UNREACHABLE code and a localized message
            // stands in for the server response, so receivers handle both cases the same way.
            result = new NetResult<List<TravelogVo>> (NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(HiKingApp.getContext().getResources().getString(
                    R.string.common_net_unvaluable));
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }

}
