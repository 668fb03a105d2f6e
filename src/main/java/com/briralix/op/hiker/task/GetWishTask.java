/*
 * Fetches one page of wished entries for a profile in the background and delivers the NetResult to
 * the IFeedback under FEED_BACK_GETWISHTASK. The constructor arguments fix the request, and the
 * execute() parameters are unused.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetWishTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_GETWISHTASK = "FEED_BACK_GETWISHTASK";

    private IFeedback mfeedback;

    private Long profileId;

    private int pageNum;

    public GetWishTask(IFeedback feedback, Long profileId, int pageNum) {
        mfeedback = feedback;
        this.profileId = profileId;
        this.pageNum = pageNum;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<Wished>> result = APIManager.getInstance().getWished(profileId, pageNum,
                20);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Always reports true, so success must be read from the NetResult status.
        mfeedback.onFeedback(FEED_BACK_GETWISHTASK, true, result);
    }

}
