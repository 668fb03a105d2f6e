/*
 * Registers a list of contacts for one activity in a single background request and hands the
 * NetResult to a feedback listener. The list is stored by reference at construction and read later
 * on the worker thread in doInBackground. Callers should therefore not change the list until the
 * task finishes.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.ContactPeople;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class ActivityMulitiRegisterTask extends AsyncTask<String, String, Object> {
    public static final String FEED_BACK_MULITI_REGISTER = "com.briralix.op.hiker.task.mulitiregister";
    private IFeedback mFeedback;
    private String mActivityId;
    /**
     * Same list object the caller passed in, not a copy.
     */
    private List<ContactPeople> mContacts;
    private boolean mIsSuccess = false;

    public ActivityMulitiRegisterTask(IFeedback feedback, String activityId, List<ContactPeople> contacts) {
        mFeedback = feedback;
        mActivityId = activityId;
        mContacts = contacts;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<String> netResult = APIManager.getInstance().sendRegisterActivityContact(mActivityId, mContacts);
        // Success or failure is carried by the returned NetResult itself, which the listener
        // receives unchanged.
        if (!netResult.isSuccess()) {
            mIsSuccess = false;
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs on the main thread, so the listener may update views directly.
        mFeedback.onFeedback(FEED_BACK_MULITI_REGISTER, mIsSuccess, result);
    }
}
