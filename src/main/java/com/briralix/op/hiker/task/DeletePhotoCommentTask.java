/*
 * Deletes one photo comment on the server, sending its id as a string. When offline it builds a
 * NETWORK_UNREACHABLE NetResult with the localized network-unavailable message instead. The
 * NetResult goes to an IFeedback callback on the UI thread, and callers read the outcome from its
 * status.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class DeletePhotoCommentTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_DELETE_PHOTO_COMMENAT = "FEED_BACK_SEND_PHOTO_COMMENAT";
    private Long commentId;
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;

    public DeletePhotoCommentTask(IFeedback feedback, Long commentId) {
        super();
        this.mFeedback = feedback;
        this.commentId = commentId;
    }

    @Override
    protected Object doInBackground(String... params) {

        NetResult<String> ret = null;
        if (HiKingApp.isNetWorkAvailable()) {
            // Concatenating with an empty string turns the Long into its decimal text, so 42
            // becomes "42" and a null id becomes "null".
            ret = ApiClient.getInstance().deletePhotoComment(commentId + "");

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
        mFeedback.onFeedback(FEED_BACK_DELETE_PHOTO_COMMENAT, mIsSuccess, result);

    }
}
