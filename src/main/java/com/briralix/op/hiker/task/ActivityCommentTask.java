/*
 * Posts a comment on an activity in the background and passes the server reply to a feedback
 * listener. The constructor stores the listener, the text, the activity id and the parent id.
 * doInBackground sends them through the shared APIManager off the main thread. onPostExecute then
 * runs on the main thread and hands the returned NetResult to the listener under this class's
 * feedback key.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.net.http.NetResult;

/**
 * Send comment to activity.
 *
 */
public class ActivityCommentTask extends AsyncTask<String, String, Object> {
    /**
     * Key that lets a listener shared by several tasks tell this task's reply apart from the
     * others.
     */
    public static final String FEED_BACK_SEND_ACTIVITY_COMMENTTASKCOMMENAT = "FEED_BACK_SEND_ACTIVITY_COMMENTTASKCOMMENAT";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    private String mContent;
    private long mActivityId;
    private long mParentId;
    
    public ActivityCommentTask(IFeedback feedback, String content, long activityId, long parentId) {
        mFeedback = feedback;
        mContent = content; 
        mActivityId = activityId;
        mParentId = parentId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // All three values go to the API unchanged, and nothing passed to execute is read.
        NetResult<String> result = APIManager.getInstance().sendActivityComment(mActivityId, mParentId, mContent);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The outcome travels inside the NetResult passed as the result object.
        mFeedback.onFeedback(FEED_BACK_SEND_ACTIVITY_COMMENTTASKCOMMENAT, mIsSuccess, result);
    }
}
