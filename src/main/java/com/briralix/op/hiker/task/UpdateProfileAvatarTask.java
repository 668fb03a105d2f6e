/*
 * Uploads the given file as the user's photo through the API client in the background and hands
 * the NetResult to an IFeedback on the main thread. When no network is available it skips the
 * upload and returns a NETWORK_UNREACHABLE result with a localized message.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.io.File;

public class UpdateProfileAvatarTask extends AsyncTask<String, Void, Object> {
    /**
     * Same string as UploadImageTask's TASK_NAME, so a listener that receives both cannot tell
     * them apart by key alone.
     */
    public static final String FEED_BACK_KEY = "FEED_BACK_CHANGE_AVATER";
    private boolean mIsSuccess = false;
    private IFeedback mFeedback;
    private File mFile;

    public UpdateProfileAvatarTask(IFeedback callBack, File file) {
        mFeedback = callBack;
        mFile = file;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> result = null;
        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().updateUserPhoto(mFile);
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
        // mIsSuccess is never changed from false, so the listener must read the NetResult.
        mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }

}
