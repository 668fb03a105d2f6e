/*
 * Fetches one page of the photo album for an activity's teammates and delivers the NetResult to
 * the IFeedback under FEED_BACK_GETTEAMMATEALBUMTASK. The page, page size and activity id arrive
 * as execute params. A connectivity check decides between a real ApiClient request and a local
 * NETWORK_UNREACHABLE result. The flag passed to the feedback is always false.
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
 * Task to get tean mate album
 * 
 */
public class GetTeammateAlbumTask extends AsyncTask<String, Void, Object> {

    /**
     * Constant
     */
    public static final String FEED_BACK_GETTEAMMATEALBUMTASK = "FEED_BACK_GETTEAMMATEALBUMTASK";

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
    public GetTeammateAlbumTask(IFeedback feedback) {
        this.mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Params are read by position as page, pageSize, activityId, for example execute("1",
        // "20", "7"). Passing fewer than three throws ArrayIndexOutOfBoundsException in the
        // background.
        String page = params[0];
        String pageSize = params[1];
        String activityId = params[2];
        // The map carries only the paging values, as strings. The activity id is a separate
        // argument to getTeammateAlbum.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        NetResult<List<TravelogVo>> result;
        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().getTeammateAlbum(activityId, map);
        }else {
            // Offline, the task builds a failure result with a string-resource message instead of
            // calling the server.
            result = new NetResult<List<TravelogVo>>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Delivered on the main thread once doInBackground has returned.
        mFeedback.onFeedback(FEED_BACK_GETTEAMMATEALBUMTASK, mIsSuccess, result);
    }
}
