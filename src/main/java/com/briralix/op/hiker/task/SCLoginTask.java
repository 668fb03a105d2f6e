/*
 * Logs in with a user id, token and UserInfo through APIManager on a background thread, then hands
 * whatever scLogin returns to the feedback listener under FEED_BACK_SCLOGINTASK. No connectivity
 * check is made here, unlike the ApiClient-based tasks.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.umeng.model.UserInfo;

public class SCLoginTask extends AsyncTask<String, Void, Object> {
    private boolean mIsSuccess = true;

    private IFeedback mFeedback;

    private String userId;

    private String token;

    private UserInfo mUserInfo;

    public static final String FEED_BACK_SCLOGINTASK = "FEED_BACK_SCLOGINTASK";

    public SCLoginTask(IFeedback feedback, String userId, String token,
            UserInfo userInfo) {
        mFeedback = feedback;
        this.userId = userId;
        this.token = token;
        mUserInfo = userInfo;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The varargs params are ignored. All inputs come from the constructor.
        return APIManager.getInstance().scLogin(userId, token, mUserInfo);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_SCLOGINTASK, mIsSuccess, result);
    }
}
