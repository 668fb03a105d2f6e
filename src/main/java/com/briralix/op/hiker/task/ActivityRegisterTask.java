/*
 * Sends a single-person registration for an activity in the background. It carries a name, an
 * identity number, a phone, a gender and a message. The ActivityRegisterCollectorInfo result goes
 * to a feedback listener. The constructor sets the fields once, doInBackground reads them on a
 * worker thread, and onPostExecute delivers the NetResult on the main thread.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.http.collector.model.ActivityRegisterCollectorInfo;
import com.briralix.op.hiker.net.http.NetResult;

public class ActivityRegisterTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_RegisterActivityTask = "FEED_BACK_RegisterActivityTask";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    private String mName;
    private String mIdentifyId;
    private String mTel;
    private String mGender;
    private String mMessage;
    private long activityId;

    public ActivityRegisterTask(IFeedback feedback, long activityId, String name, String identifyId, String tel,
            String gender, String message) {
        mFeedback = feedback;
        this.activityId = activityId;
        mName = name;
        mIdentifyId = identifyId;
        mTel = tel;
        mGender = gender;
        mMessage = message;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The long activity id is converted to its decimal string; for example, 37 becomes "37".
        // The personal fields pass through unchecked.
        NetResult<ActivityRegisterCollectorInfo> netResult = APIManager.getInstance().sendRegisterActivity(
                String.valueOf(activityId), mName, mIdentifyId, mTel, mGender, mMessage);
        // The NetResult is returned in every case, so the listener can inspect its error on
        // failure.
        if (!netResult.isSuccess()) {
            mIsSuccess = false;
        }
        return netResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Uses a key distinct from the multi-person registration task.
        mFeedback.onFeedback(FEED_BACK_RegisterActivityTask, mIsSuccess, result);
    }
}
