/*
 * Sends a collect request for one photo id to the server off the UI thread, or builds a
 * NETWORK_UNREACHABLE NetResult when offline. The result, typed as carrying a Photo, goes to an
 * IFeedback callback on the UI thread under FEED_BACK_KEY.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class CollectPhotoTask  extends AsyncTask<String, Void, Object> {
	public static final String FEED_BACK_KEY = "FEED_BACK_COLLECT_PHOTO";
	private IFeedback mFeedback;
	private boolean mIsSuccess = false;
	private String photoId;
	
	public CollectPhotoTask(IFeedback feedback, String photoId) {
		mFeedback = feedback;
		this.photoId = photoId;
	}

	@Override
	protected Object doInBackground(String... params) {
		
		NetResult<Photo> ret = null;
        // When offline no request is made; the caller gets NETWORK_UNREACHABLE with the localized
        // connect-error string.
        if(HiKingApp.isNetWorkAvailable()) {
            ret = ApiClient.getInstance().collectPhoto(photoId);
        }
        else {
            ret = new NetResult<Photo>(NetResult.NETWORK_UNREACHABLE);
            ret.setErrorMessage(HiKingApp.getContext().getResources().getString(R.string.common_net_connect_server_error));
        }
        return ret;
	}

	@Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }
}
