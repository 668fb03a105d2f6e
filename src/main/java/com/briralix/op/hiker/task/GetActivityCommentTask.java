/*
 * Fetches one page of comments for an activity from APIManager, using the activity id, page and
 * page size fixed at construction. The NetResult is handed to the feedback under
 * FEED_BACK_GETACTIVITY_COMMENT. Because an AsyncTask runs once, each page needs a new task.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.ActivityComment;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetActivityCommentTask extends AsyncTask<String, String, Object> {
    private IFeedback mFeedback;
    public static final String FEED_BACK_GETACTIVITY_COMMENT = "FEED_BACK_GETACTIVITY_COMMENT";
    private int mPage;
    private int mPageSize;
    private long mActivityId;
    private boolean mIsSuccess = false;

    public GetActivityCommentTask(IFeedback feedback, long activityId, int page, int pageSize) {
        mFeedback = feedback;
        mActivityId = activityId;
        mPage = page;
        mPageSize = pageSize;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<ActivityComment>> result = APIManager.getInstance().getActivityComment(
                mActivityId, mPage, mPageSize);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Feedback must be non-null; mIsSuccess stays false, so callers read success from the
        // NetResult.
        mFeedback.onFeedback(FEED_BACK_GETACTIVITY_COMMENT, mIsSuccess, result);
    }
}
