/*
 * Deletes a visited route by id through ApiClient when the app reports a network, and otherwise
 * makes no request. In that case it builds a NETWORK_UNREACHABLE NetResult carrying the common
 * server-connection error text. Either NetResult goes to the feedback on the UI thread with the
 * flag fixed at true.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class DeleteVisitedRouteTask extends AsyncTask<Object, Void, Object> {
    public static String DELETE_VISITED_ROUTE_TASK = "delete_visited_route";

    private IFeedback mFeedback;

    private String visitedId;

    public DeleteVisitedRouteTask(IFeedback mFeedback, String visitedId) {
        this.mFeedback = mFeedback;
        this.visitedId = visitedId;
    }

    @Override
    protected Object doInBackground(Object... params) {
        NetResult<String> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().deleteVisitedRoute(visitedId);
        } else {
            // The offline path returns the same NetResult type as the online one, so callers
            // handle both by status code and error message.
            result = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            String errorMessage = HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_connect_server_error);
            result.setErrorMessage(errorMessage);
        }
        return result;
    }

    protected void onPostExecute(Object result) {
        // There is no null check, so a null feedback given to the constructor throws here; the
        // flag is always true, so callers must inspect the NetResult itself.
        mFeedback.onFeedback(DELETE_VISITED_ROUTE_TASK, true, result);
    }

}
