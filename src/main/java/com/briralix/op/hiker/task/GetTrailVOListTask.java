/*
 * Requests a filtered, paged list of trails from the server and hands the NetResult to an
 * IFeedback listener. The constructor packs every filter into a parameter map, and doInBackground
 * sends that map through ApiClient when the network is available; otherwise it builds a
 * NETWORK_UNREACHABLE result holding the localized message. onPostExecute delivers either outcome
 * under GET_TRAIL_LIST_TASK.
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

public class GetTrailVOListTask extends AsyncTask<Object, Void, Object> {
    private IFeedback mFeedback;
    public static String GET_TRAIL_LIST_TASK = "get_trail_list_task";
    /**
     * Request parameters keyed by the names the API call receives; it is filled once in the
     * constructor and read on the worker thread.
     */
    private Map<String, Object> map = new HashMap<String, Object>();

    public GetTrailVOListTask(IFeedback feedback, boolean visited, boolean wished,
            String destinationProvinceId, String destinationCityId, String destinationCountyId,
            String trailName, String page, String pageSize) {

        map.put("visited", visited);
        map.put("wished", wished);
        map.put("destinationProvince", destinationProvinceId);
        map.put("destinationCity", destinationCityId);
        map.put("destinationCounty", destinationCountyId);
        map.put("name", trailName);
        // Page and page size are passed on as the caller's strings, with no parsing or range check
        // here.
        map.put("page", page);
        map.put("pageSize", pageSize);

        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(Object... params) {

        NetResult<List<TrailVO>> netResult;

        // if network available, get data from server by call restful api interface
        if (HiKingApp.isNetWorkAvailable()) {
            netResult = ApiClient.getInstance().getNotHasVisitedTrailList(map);
        } else {
            String netErrorMsg = HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable);
            netResult = new NetResult<List<TrailVO>>(NetResult.NETWORK_UNREACHABLE);
            netResult.setErrorMessage(netErrorMsg);
        }

        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The success flag is true in both the online and offline cases, so the listener must read
        // the NetResult code to tell them apart.
        mFeedback.onFeedback(GET_TRAIL_LIST_TASK, true, result);
    }

}
