/*
 * Deletes a list of notices on the server by id. When it was built with an IFeedback, it notifies
 * that callback on the UI thread under FEED_BACK_KEY with a null result. The single-argument
 * constructor leaves the feedback null, and onPostExecute then skips the callback.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

import java.util.ArrayList;
import java.util.List;

public class DeleteMessageTask extends AsyncTask<String, Void, Void> {
    public static final String FEED_BACK_KEY = "FEED_BACK_DELETE_MESSAGE";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    /**
     * The default empty list is replaced by whatever list the constructor receives.
     */
    private List<Long> mNoticeIds = new ArrayList<Long>();

    public DeleteMessageTask(IFeedback feedback, List<Long> noticeIds) {
        mFeedback = feedback;
        mNoticeIds = noticeIds;
    }

    public DeleteMessageTask(List<Long> noticeIds) {
        mNoticeIds = noticeIds;
    }

    @Override
    protected Void doInBackground(String... params) {
        // The value deleteNotice returns is not kept, so the callback gets only the key, the flag
        // and null.
        APIManager.getInstance().deleteNotice(mNoticeIds);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);
        if (mFeedback != null)
            mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
    }

}
