/*
 * Deletes one contact by id on the server and passes whatever deleteContactPeople returns to an
 * IFeedback callback, if one was given. That returned object carries the outcome.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;

public class DeleteContactPeopleTask extends AsyncTask<String, Void, Object> {
    public final static String FEED_BACK_KEY = "com.briralix.op.hiker.task.delete_contact";
    private long mContactId;
    private boolean mIsSuccess = false;
    private IFeedback mFeedback;

    public DeleteContactPeopleTask(IFeedback feedback, long contactId) {
        mFeedback = feedback;
        mContactId = contactId;
    }

    @Override
    protected Object doInBackground(String... params) {
        return APIManager.getInstance().deleteContactPeople(mContactId);
    }

    @Override
    protected void onPostExecute(Object result) {

        super.onPostExecute(result);
        // A null feedback is allowed: the delete still runs and its result is dropped.
        if (mFeedback != null) {
            mFeedback.onFeedback(FEED_BACK_KEY, mIsSuccess, result);
        }

    }

}
