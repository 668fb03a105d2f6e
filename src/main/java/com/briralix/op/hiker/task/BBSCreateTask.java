/*
 * Creates a BBS post with its selected images on a background thread and reports the outcome to an
 * IFeedback on the UI thread. doInBackground sends the post through APIManager.createBBS and
 * records a failed reply in a flag. onPostExecute then hands that flag and the raw NetResult to
 * the feedback under this task's key.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.base.BaseBBS;
import com.briralix.op.hiker.model.vo.BBSVO;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.ui.post.model.TravelogImageSelectPhoto;

import java.util.List;

public class BBSCreateTask extends AsyncTask<String, String, Object> {

    public static final String FEED_BACK_BBSCREATETASK = "com.briralix.op.hiker.task.FEED_BACK_BBSCREATETASK";
    private boolean mIsSuccess = true;

    private IFeedback mFeedback;
    private BaseBBS mBBS;
    private List<TravelogImageSelectPhoto> mImages;

    public BBSCreateTask(IFeedback feedback, BaseBBS bbs,
            List<TravelogImageSelectPhoto> images) {
        super();
        this.mFeedback = feedback;
        this.mBBS = bbs;
        this.mImages = images;

    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<BBSVO> result = APIManager.getInstance().createBBS(mBBS,
                mImages);
        // The flag starts true and is cleared only when the server call reports failure, so it
        // ends false just for an unsuccessful NetResult.
        if (!result.isSuccess()) {
            mIsSuccess = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_BBSCREATETASK, mIsSuccess, result);
    }
}
