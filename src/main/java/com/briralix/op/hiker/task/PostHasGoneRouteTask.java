/*
 * Records a visited route on the server when a network is available, and otherwise builds a
 * NETWORK_UNREACHABLE NetResult with a localized message. Either result reaches the IFeedback
 * under POST_HAS_GONE_TASK. The Visited object supplied at construction is the whole request.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Visited;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class PostHasGoneRouteTask extends AsyncTask<Object, Void, Object> {

    /**
     * The key is public static but not final, so listeners compare against whatever value it holds
     * at callback time.
     */
    public static String POST_HAS_GONE_TASK = "post_has_gone_task";

    private IFeedback mFeedback;

    private Visited visited;

    public PostHasGoneRouteTask(IFeedback mFeedback, Visited visited) {
        this.mFeedback = mFeedback;
        this.visited = visited;
    }

    @Override
    protected Object doInBackground(Object... params) {
        NetResult<String> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().createVisited(visited);
        } else {
            result = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Reports true in every case, including the offline placeholder, so the listener must
        // check the NetResult status.
        mFeedback.onFeedback(POST_HAS_GONE_TASK, true, result);
    }

}
