/*
 * Fetches the contact-people list from APIManager with no parameters on a worker thread, then
 * passes the NetResult to the listener on the UI thread under FEED_BACK_GET_CONTACT_PEOPLE.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.ContactPeople;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class GetContactPeopleTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_GET_CONTACT_PEOPLE = "com.briralix.op.hiker.task.getcontactpeopletask";
    /**
     * Never reassigned, so the flag sent to the listener is false.
     */
    private boolean mIsSuccess = false;
    private IFeedback mFeedback;

    public GetContactPeopleTask(IFeedback feedback) {
        mFeedback = feedback;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<ContactPeople>> netResult = APIManager.getInstance().getContactPeople();
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Called without a null check, so the listener must be non-null.
        mFeedback.onFeedback(FEED_BACK_GET_CONTACT_PEOPLE, mIsSuccess, result);
    }
}
