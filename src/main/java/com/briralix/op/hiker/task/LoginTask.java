/*
 * Logs a user in with the email and password passed to execute(), skipping the request when no
 * network is available. The resulting NetResult, either real or a NETWORK_UNREACHABLE placeholder
 * with a localized message, goes to the IFeedback under FEED_BACK_LOGIN.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class LoginTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_LOGIN = "FEED_BACK_LOGIN";

    private IFeedback mFeedback;
    private boolean mIsSuccess = false;

    public LoginTask(IFeedback feedback) {
        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {

        // execute() must receive at least two strings, email first and then password; with fewer,
        // this indexing throws ArrayIndexOutOfBoundsException.
        String email = params[0];
        String password = params[1];

        NetResult<Profile> result = null;

        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().login(email, password);
        } else {
            result = new NetResult<Profile>(NetResult.NETWORK_UNREACHABLE);
            result.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // mIsSuccess stays false, so callers check the NetResult for the login outcome.
        mFeedback.onFeedback(FEED_BACK_LOGIN, mIsSuccess, result);
    }
}
