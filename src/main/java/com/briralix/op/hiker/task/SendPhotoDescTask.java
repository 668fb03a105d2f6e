/*
 * Uploads a photo's description through ApiClient off the UI thread. It passes back a NetResult of
 * Photo, or a NETWORK_UNREACHABLE result with a localized message when no network is available.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class SendPhotoDescTask extends AsyncTask<String, String, Object> {
    private boolean mIsSuccess = true;

    private IFeedback mFeedback;

    private Photo photo;

    public static final String SEND_PHOTO_DESC_FEEDBACK = "SEND_REFUSE_REASONTASK_FEEDBACK";

    public SendPhotoDescTask(Photo favoPhoto, IFeedback feedback) {
        this.photo = favoPhoto;
        this.mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<Photo> response = null;
        if (HiKingApp.isNetWorkAvailable()) {
            // The Photo given to the constructor is sent as is. This task reads none of its fields
            // itself.
            response = ApiClient.getInstance().sendPhotoDesc(photo);
        } else {
            response = new NetResult<Photo>(NetResult.NETWORK_UNREACHABLE);
            response.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Called on the UI thread with the NetResult from either branch of doInBackground.
        mFeedback.onFeedback(SEND_PHOTO_DESC_FEEDBACK, mIsSuccess, result);
    }
}
