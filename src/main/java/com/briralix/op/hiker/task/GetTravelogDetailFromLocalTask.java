/*
 * Reads one travelog and its posts from the local database only, then passes them to an IFeedback
 * listener. doInBackground loads the travelog by id and, if it exists, attaches its posts;
 * onPostExecute delivers the travelog, or null when none was found, with the success flag set to
 * true.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.PostLiveVoDaoImpl;
import com.briralix.op.hiker.database.UserTravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.UserTravelogVo;

import java.util.List;

public class GetTravelogDetailFromLocalTask extends
        AsyncTask<String, Object, Object> {

    private IFeedback mFeedback;
    private long travelogId;

    public GetTravelogDetailFromLocalTask(IFeedback feedback, long travelogId) {
        mFeedback = feedback;
        this.travelogId = travelogId;
    }

    @Override
    protected Object doInBackground(String... params) {

        // get local travelog detail
        UserTravelogVo log = UserTravelogVoDaoImpl.getInstance()
                .queryTravelogVoById(travelogId);
        // The post lookup is skipped when no travelog has this id, and null is then returned to
        // the listener.
        if (log != null) {
            List<PostLiveVo> listPosts = PostLiveVoDaoImpl.getInstance()
                    .getPostByLogId(travelogId);
            // Posts are fetched by the same travelogId rather than through the loaded object.
            log.setPostLiveVos(listPosts);
        }

        return log;

    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        mFeedback.onFeedback("", true, result);
    }
}
