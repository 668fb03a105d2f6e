/*
 * Deletes one photo by its string id on the server, or builds a NETWORK_UNREACHABLE result with a
 * localized message when offline, and passes the NetResult to an IFeedback callback. The flag
 * handed over is mIsSuccess at its initial true in every case, so callers tell failure from
 * success by the NetResult.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class DeletePhotoTask extends AsyncTask<String, String, Object> {

    public static final String DELETE_PHOTO_FEEDBACK = "DELETE_PHOTO_FEEDBACK";
    private IFeedback mFeedback;
    private boolean mIsSuccess = true;
    private String photoId;

    public DeletePhotoTask(String photoId, IFeedback feedback) {
        this.photoId = photoId;
        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> ret = null;
        // Connectivity is checked first, so no request is attempted while offline.
        if (HiKingApp.isNetWorkAvailable()) {
            ret = ApiClient.getInstance().deletePhoto(photoId);
        } else {
            ret = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            ret.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(DELETE_PHOTO_FEEDBACK, mIsSuccess, result);
    }

}
