package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.TravelogBriefVo;
import com.briralix.op.hiker.net.http.NetResult;

/**
 * When post main is created, will get post brief info from service
 */
public class GetPostBriefTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_POST_GET_BRIEF_TASK = "FEED_BACK_POST_GET_BRIEF_TASK";

    private IFeedback          mFeedback                     = null;
    private boolean            mIsSuccess                    = false;
    /**
     * Passed to the API as-is, with no check for 0.
     */
    private long               mTravelogId                   = 0;

    /**
     * init params of GetPostBriefTask
     * @param feedback IFeedback instance
     * @param travelogId travelog id
     */
    public GetPostBriefTask(IFeedback feedback, long travelogId) {
        mFeedback = feedback;
        mTravelogId = travelogId;
    }

    /**
     * Execute the traveLog brief data load
     * @param arg0 nothing,not used
     */
    @Override
    protected Object doInBackground(String... arg0) {
        // There is no network check, so offline handling rests with APIManager.
        NetResult<TravelogBriefVo> result = APIManager.getInstance().getTravelogBrief(mTravelogId);
        return result;
    }

    /**
     * Executed while AsyncTask has done, handle the result here, mean while notify the result to
     * the caller
     * @param result The result of doInBackGround
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null feedback is tolerated here, so the task can run without a listener. mIsSuccess
        // stays false.
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_POST_GET_BRIEF_TASK, mIsSuccess, result);
        }
    }
}
