/*
 * Finds the travelog that owns a given photo by reading only the local database, and hands it to
 * an IFeedback listener. doInBackground looks up the photo by its numeric id, then loads the
 * travelog by the photo's travelog id and wraps it in a NetResult with code 0. onPostExecute
 * delivers that result under FEED_BACK_GETTRAVELOGVOTASK.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.PhotoDaoImpl;
import com.briralix.op.hiker.database.TravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Photo;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.net.http.NetResult;

public class GetTraveLogVoTask extends AsyncTask<String, Void, Object> {
    public static final String FEED_BACK_GETTRAVELOGVOTASK = "FEED_BACK_GETTRAVELOGVOTASK";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;
    private String photoId;

    public GetTraveLogVoTask(IFeedback feedback, String photoId) {
        mFeedback = feedback;
        this.photoId = photoId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // photoId must be a decimal long; for a null or non-numeric string, Long.parseLong throws
        // NumberFormatException and the task fails on the worker thread.
        Photo photo = PhotoDaoImpl.getInstance().queryById(
                Long.parseLong(photoId));
        TravelogVo travelogVo = TravelogVoDaoImpl.getInstance()
                .queryTravelogVoById(photo.getTravelogId());
        // Code 0 is the same code the other tasks use when they wrap locally loaded data.
        NetResult<TravelogVo> result = new NetResult<TravelogVo>(0);
        result.setObject(travelogVo);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_GETTRAVELOGVOTASK, mIsSuccess, result);
    }

}
