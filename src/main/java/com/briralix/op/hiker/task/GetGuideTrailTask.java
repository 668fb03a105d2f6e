/*
 * Requests the guide trail list from ApiClient on a background thread and passes the result to
 * IFeedback under FEED_BACK_KEY. The execute parameters are ignored, and the request map always
 * asks for page 0. When offline, a NETWORK_UNREACHABLE NetResult carrying the localized no-network
 * message replaces the call.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.vo.TrailVO;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the guide trails.
 */
public class GetGuideTrailTask extends AsyncTask<Object, Void, Object> {

    public static final String FEED_BACK_KEY = "FEED_BACK_GUIDE_TRAIL";
    private IFeedback          mFeedback;

    public GetGuideTrailTask(IFeedback feedback) {
        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", 0);
        NetResult<List<TrailVO>> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().getGuideTrail(map);
        } else {
            result = new NetResult<List<TrailVO>>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The success flag is hard-coded true, even for the offline result, so receivers must
        // check the NetResult itself.
        mFeedback.onFeedback(FEED_BACK_KEY, true, result);
    }
}
