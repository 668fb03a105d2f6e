/*
 * Submits a trail rating in the background, reading the trail id, score, short comment and crowds
 * value from the BaseTrailScore given to the constructor and sending them in one call. The
 * server's NetResult goes to the IFeedback under POST_TRAIL_SCORE_TASK.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.BaseTrailScore;
import com.briralix.op.hiker.net.http.NetResult;

public class PostTrailScoreTask extends AsyncTask<Object, Void, Object> {

    /**
     * The key is built from the fully qualified class name, giving
     * "com.briralix.op.hiker.task.PostTrailScoreTask.POST_TRAIL_SCORE_TASK".
     */
    public static String POST_TRAIL_SCORE_TASK = PostTrailScoreTask.class.getName()
            + ".POST_TRAIL_SCORE_TASK";

    private BaseTrailScore mScore;

    private IFeedback mFeedback;

    public PostTrailScoreTask(BaseTrailScore score, IFeedback feedback) {
        mScore = score;
        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The score object is read only here, on the worker thread, so changes made to it after
        // construction and before this runs are what get sent.
        NetResult<String> result = APIManager.getInstance().trailScore(mScore.getTrailId(),
                mScore.getTrailScore(), mScore.getShortComment(), mScore.getCrowds());
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Always passes true, so the outcome must be read from the NetResult.
        mFeedback.onFeedback(POST_TRAIL_SCORE_TASK, true, result);
    }

}
