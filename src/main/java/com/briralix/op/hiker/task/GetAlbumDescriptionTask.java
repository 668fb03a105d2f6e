/*
 * Loads a travelog's album description behind a connectivity check. Online it asks ApiClient.
 * Offline it returns a NetResult holding NETWORK_UNREACHABLE plus the localized no-network text.
 * The listener receives either result under FEED_BACK_KEY, whose text names a photo list rather
 * than a description.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Travelog;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class GetAlbumDescriptionTask extends AsyncTask<String, Void, Object> {
    public static final String FEED_BACK_KEY = "FEED_BACK_PHOTO_LIST";

    /**
     * Starts true and is never changed, so this task always reports success to the listener; the
     * NetResult status is what distinguishes outcomes.
     */
    private boolean mIsSuccess = true;

    private IFeedback mFeedback;

    private String travelLogId;

    public GetAlbumDescriptionTask(IFeedback feedback, String travelLogId) {
        this.travelLogId = travelLogId;
        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<Travelog> travelog = null;
        if (HiKingApp.isNetWorkAvailable()) {
            travelog = ApiClient.getInstance().getPhotoAlbumDescreption(travelLogId);
        } else {
            // status code for "no network"
            travelog = new NetResult<Travelog>(NetResult.NETWORK_UNREACHABLE);
            String nonet = HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable);
            travelog.setErrorMessage(nonet);
        }
        return travelog;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Called without a null check, so a listener is required.
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }
}
