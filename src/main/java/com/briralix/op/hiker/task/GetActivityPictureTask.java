/*
 * Loads one page of an activity's photos via ApiClient when a network is available. When there is
 * none, it builds a NETWORK_UNREACHABLE NetResult typed as a PhotoVO list with an error message.
 * The feedback always receives true under FEED_BACK_GETPICTASK, so callers check the NetResult
 * status.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.vo.PhotoVO;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

/**
 * 
 * get the activity pictures task for network.
 */
public class GetActivityPictureTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_GETPICTASK = "FEED_BACK_GETPICTASK";

    private IFeedback mfeedback;

    private Long activityId;

    /**
     * Passed unchanged to ApiClient; each further page needs a new task, since an AsyncTask runs
     * once.
     */
    private int pageNum;

    public GetActivityPictureTask(IFeedback mfeedback, Long activityId, int pageNum) {
        this.mfeedback = mfeedback;
        this.activityId = activityId;
        this.pageNum = pageNum;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        Object obj;
        if (HiKingApp.isNetWorkAvailable()) {
            obj = ApiClient.getInstance().getActivityPicture(activityId, pageNum);
        } else {
            // The type matches the list the online call yields, so callers can treat both paths as
            // the same NetResult type.
            obj = new NetResult<List<PhotoVO>>(NetResult.NETWORK_UNREACHABLE);
            String errorMessage = HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable);
            ((NetResult<List<PhotoVO>>) obj).setErrorMessage(errorMessage);
        }
        return obj;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // mfeedback is used without a null check, and the flag is a constant true.
        mfeedback.onFeedback(FEED_BACK_GETPICTASK, true, result);
    }

}
