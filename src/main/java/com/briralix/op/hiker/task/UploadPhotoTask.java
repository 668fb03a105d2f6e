/*
 * Uploads a file into an album through the API client on a worker thread and hands the NetResult
 * to an IFeedback on the main thread. The file and album id are fixed at construction, and execute
 * arguments are ignored. With no network it returns a NETWORK_UNREACHABLE result with a localized
 * message without calling the client.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.io.File;

/**
 * 
 * <p>
 * FileName:UploadPhotoTask.java
 * </p>
 * <p>
 * Description:上传照片
 * </p>
 */
public class UploadPhotoTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_KEY = "FEED_BACK_UPLOAD_PHOTO";
    private boolean mIsSuccess = false;
    private IFeedback mFeedback;
    private File mFile;
    /**
     * Album id, passed unchanged as the second argument to uploadPhoto.
     */
    private String albumId;

    public UploadPhotoTask(IFeedback callBack, File file, String albumId) {
        mFeedback = callBack;
        mFile = file;
        this.albumId = albumId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().uploadPhoto(mFile, albumId);
        } else {
            result = new NetResult<String>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // mIsSuccess is never set, so false is always sent; success must be read from the
        // NetResult's status.
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }

}
