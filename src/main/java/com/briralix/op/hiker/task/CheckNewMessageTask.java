/*
 * Asks the server whether there are new messages and reports a yes or no to an IFeedback callback
 * on the UI thread. The answer travels only through mIsSuccess, which doInBackground sets and
 * onPostExecute reads; the result object is always null.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

public class CheckNewMessageTask extends AsyncTask<String, Void, Object> {

    private boolean mIsSuccess = false;
    private IFeedback mFeedback;
    public static final String FEED_BACK_CHECK_MESSAGE = "FEED_BACK_CHECK_MESSAGE";

    public CheckNewMessageTask(IFeedback feedback) {

        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> result = ApiClient.getInstance().checkMessage();
        if (result.isSuccess()) {
            String value = result.getResponseMessage();

            // The response text is parsed as an integer, so "3" sets the flag and "0" leaves it
            // false; text that is not a number makes Integer.parseInt throw NumberFormatException.
            if (value != null && Integer.parseInt(value) > 0) {
                mIsSuccess = true;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {

        super.onPostExecute(result);

        mFeedback.onFeedback(FEED_BACK_CHECK_MESSAGE, mIsSuccess, null);
    }
}
