/*
 * Looks up, off the UI thread, whether the current profile has a local wished record for one
 * trail, and passes the answer to an IFeedback callback on the UI thread. doInBackground packs the
 * record's id into a NetResult, and onPostExecute forwards that NetResult under this class's key.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.TrailWishedDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.net.http.NetResult;

public class CheckIsWishedTask extends AsyncTask<String, String, Object> {

    private boolean mIsSuccess = true;
    private long trailId;

    public static final String FEED_BACK_CheckIsWishedTaskTASK = "CheckIsWishedTask";
    private IFeedback mFeedback;

    public CheckIsWishedTask(IFeedback feedback, long trailId) {
        super();
        this.mFeedback = feedback;
        this.trailId = trailId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The NetResult is built with 0 and gets an object only when a record is found, so a
        // profile id of 0 or below and a missing record both leave it empty.
        NetResult<Long> ret = new NetResult<Long>(0);

        long profileId = HiKingApp.getProfileID();
        if (profileId > 0) {
            Wished wished = TrailWishedDaoImpl.getInstance().getTrail(profileId, trailId);
            if (wished != null) {
                ret.setObject(wished.getId());
            }
        }

        return ret;
    }

    @Override
    protected void onPostExecute(Object result) {

        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_CheckIsWishedTaskTASK, mIsSuccess, result);
    }
}
