package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.PostLiveVoDaoImpl;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.UserTravelogVo;

import java.util.List;

/**
 * Loads a travelog's details, choosing between the local database and the server according to the
 * id. The local travelog and its posts are always read first; a negative id is treated as
 * local-only, so that object becomes the result and isLocal routes it to the local key. For any
 * other id, the local copy is published as progress when the network is down, and the server
 * detail request follows in either case, its result delivered under
 * FEED_BACK_GetTravelogDetailTask.
 */
public class GetTravelogDetailTask extends AsyncTask<String, Object, Object> {

    private IFeedback mFeedback;
    private long travelogId;
    private boolean mIsSuccess = false;
    public static final String FEED_BACK_GetTravelogDetailTask = "FEED_BACK_GetTravelogDetailTask";
    public static final String FEED_BACK_GetTravelogDetailTask_Local = "FEED_BACK_GetTravelogDetailTask_Local";
    /**
     * Written on the worker thread and read in onPostExecute to pick the delivery key.
     */
    private boolean isLocal = false;

    public GetTravelogDetailTask(IFeedback feedback, long travelogId) {
        mFeedback = feedback;
        this.travelogId = travelogId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // get local travelog detail
        UserTravelogVo log = UserTravelogVoDaoImpl.getInstance()
                .queryTravelogVoById(travelogId);
        if (log != null) {
            List<PostLiveVo> listPosts = PostLiveVoDaoImpl.getInstance().getPostByLogId(travelogId);
            log.setPostLiveVos(listPosts);
        }

        Object result = null;
        // Example: id -3 returns only the local object under the local key, while id 42 while
        // offline first publishes the local copy and then returns the server call's result under
        // the network key.
        if (travelogId < 0) {

            result = log;
            isLocal = true;

        } else {

            if (!HiKingApp.isNetWorkAvailable()) {
                // log may be null here, and onProgressUpdate forwards it unchanged as values[0].
                publishProgress(log);
            }

            isLocal = false;
            // fetch travelog detail from server
            result = APIManager.getInstance().getTravelogDetailV2(travelogId);
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        mFeedback.onFeedback(FEED_BACK_GetTravelogDetailTask_Local, mIsSuccess, values[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(isLocal){
            mFeedback.onFeedback(FEED_BACK_GetTravelogDetailTask_Local, mIsSuccess, result);
        }else{
            mFeedback.onFeedback(FEED_BACK_GetTravelogDetailTask, mIsSuccess, result);
        }
    }
}
