/*
 * Registers the app's stored push token and push service name with the server for the current
 * profile. doInBackground signals the outcome by returning an empty string for success or null
 * otherwise. onPostExecute turns that into a boolean for the IFeedback, with an empty key and no
 * payload.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.util.StrUtils;

public class PushTokenTask extends AsyncTask<String, String, Object> {

    private IFeedback mFeedback;

    public PushTokenTask(IFeedback feedback) {
        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {

        long userId = HiKingApp.getProfileID();
        String pushToken = HiKingApp.getPushToken();
        String service = HiKingApp.getPushService();
        // Because of the short-circuit, an empty token skips the network call entirely and counts
        // as failure, as does a false return from sendPushToken.
        if (!StrUtils.isEmpty(pushToken)
                && APIManager.getInstance().sendPushToken(pushToken, service, userId)) {
            return "";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null feedback is allowed, and the outcome is then dropped.
        if (mFeedback != null) {
            if (result == null) {
                mFeedback.onFeedback("", false, null);
            } else {
                mFeedback.onFeedback("", true, null);
            }
        }
    }

}
