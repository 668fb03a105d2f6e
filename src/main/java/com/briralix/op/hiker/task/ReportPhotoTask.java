/*
 * Sends a photo report, the PhotoFlag given at construction, to the server off the UI thread and
 * returns the outcome to an IFeedback listener. When no network is available no request is made.
 * Instead a NetResult with the NETWORK_UNREACHABLE code and a localized message is returned, so
 * the listener gets the same result type either way.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.PhotoFlag;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class ReportPhotoTask extends AsyncTask<String, Void, Object> {
    private boolean mIsSuccess = true;

    private PhotoFlag mPhotoFlag;

    private IFeedback mFeedback;

    public static final String FEED_BACK_REPORTPHOTOTASK = "FEED_BACK_REPORTPHOTOTASK";

    public ReportPhotoTask(PhotoFlag mPhotoFlag, IFeedback mFeedback) {
        this.mPhotoFlag = mPhotoFlag;
        this.mFeedback = mFeedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<PhotoFlag> response = null;
        if (HiKingApp.isNetWorkAvailable()) {
            response = ApiClient.getInstance().reportPhoto(mPhotoFlag);
        } else {
            response = new NetResult<PhotoFlag>(NetResult.NETWORK_UNREACHABLE);
            response.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs on the UI thread with the NetResult from whichever branch doInBackground took.
        // FEED_BACK_REPORTPHOTOTASK identifies this task to a shared listener.
        mFeedback.onFeedback(FEED_BACK_REPORTPHOTOTASK, mIsSuccess, result);
    }
}
