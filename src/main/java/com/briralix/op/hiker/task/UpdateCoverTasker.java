/*
 * Sends a cover image URL to the server with the current profile's access token and reports
 * success, or an error message based on the HTTP status, to an IFeedback. doInBackground returns
 * an empty string on success and null otherwise, storing a failed response's status in mStatus.
 * onPostExecute reads that field after the background work, so the two methods share it. A missing
 * token skips the request and leaves mStatus at 0.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.HttpRequest;
import com.briralix.op.hiker.http.HttpResponse;
import com.briralix.op.hiker.http.HttpUtils;
import com.briralix.op.hiker.http.collector.BaseCollector;
import com.briralix.op.hiker.http.request.UpdateCoverRequest;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.StrUtils;

/**
 * 
 * <p>
 * FileName:UpdateCoverTasker.java
 * </p>
 * <p>
 * Description:更新封面tasker
 * </p>
 */
public class UpdateCoverTasker extends AsyncTask<Integer, HttpResponse, Object> {
    public static final String FEED_BACK_KEY = "FEED_BACK_CHANGE_COVER";
    private IFeedback mIFeedBack;
    private String mImageUrl;
    /**
     * Status of a failed response. It is written on the worker thread and read in onPostExecute,
     * which AsyncTask runs only after doInBackground finishes.
     */
    private int mStatus;

    public UpdateCoverTasker(String imageUrl, IFeedback feedback) {
        mIFeedBack = feedback;
        this.mImageUrl = imageUrl;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        String result = null;
        String accessToken = HiKingApp.getAccessToken(HiKingApp.getProfileID());
        // With an empty or missing token no request is made and null is returned.
        if (!StrUtils.isEmpty(accessToken)) {
            HttpRequest request = new UpdateCoverRequest(accessToken, mImageUrl);
            BaseCollector collector = new BaseCollector();
            HttpResponse response = new HttpResponse(collector);
            request.doRequest(response, false);
            NetResult<String> netResult = new NetResult<String>(0);
            if (response.isSuccess()) {
                // An empty string, not null, marks success for onPostExecute.
                result = "";
            } else {
                // 操作不成功
                mStatus = response.getStatus();
                netResult.setStatusCode(mStatus);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (mIFeedBack != null) {
            // null covers both a missing token and a failed request. In the first case mStatus is
            // still 0 when passed to getErrorMsg. On failure the listener gets a message string,
            // not a NetResult.
            if (result != null) {
                mIFeedBack.onFeedback(FEED_BACK_KEY, true, result);
            } else {
                result = HttpUtils.getErrorMsg(mStatus);
                mIFeedBack.onFeedback(FEED_BACK_KEY, false, result);
            }
        }
    }
}
