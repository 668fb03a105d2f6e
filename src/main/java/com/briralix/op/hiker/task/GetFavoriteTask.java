package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one page of the collection list. Expects string params in the order page, pageSize,
 * profileId.
 */
public class GetFavoriteTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_FAVORITETASK = "FEED_BACK_FAVORITETASK";
    private IFeedback mFeedback = null;
    private boolean mIsSuccess = false;

    /**
     * Instantiates a new favorite list task.
     * 
     * @param feedback the feedback
     */
    public GetFavoriteTask(IFeedback feedback) {

        mFeedback = feedback;

    }

    /**
     * Loads the collection list in the background.
     * 
     * @param params page, page size and profile id
     * @return the object
     */
    @Override
    protected Object doInBackground(String... params) {

        /**
         * need page and perpage
         */
        String page = params[0];
        // params must hold at least three entries. With fewer, indexing throws
        // ArrayIndexOutOfBoundsException on the worker thread.
        String pageSize = params[1];
        String profileId = params[2];
        NetResult<List<ActivityCollected>> result = null;
        // page and pageSize go in the query map, while profileId is passed separately to the
        // client.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().getCollectionList(profileId, map);
        } else {
            // When offline, the server is not called. A result with code 201403 and the localized
            // common_net_unvaluable message is built instead, so the callback always gets a
            // non-null NetResult.
            result = new NetResult<List<ActivityCollected>>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }


        return result;
    }

    /**
     * Callback when the task is finished; passes the result to the feedback.
     * @param result the result of doInBackground
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs on the UI thread. mIsSuccess is never set here, so it reports false.
        mFeedback.onFeedback(FEED_BACK_FAVORITETASK, mIsSuccess, result);
    }



}
