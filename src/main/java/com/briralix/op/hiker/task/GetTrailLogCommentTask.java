/*
 * Fetches one page of comments on a travelog. The page size is fixed at 20. The result goes to the
 * IFeedback under FEED_BACK_GETTRAILLOGCOMMENTTASK. The comment API needs the travelog's trail id
 * as well as its own id. It is taken from the constructor when given; otherwise it is read from
 * the travelog stored by TravelogVoDaoImpl, on the worker thread. The success flag delivered is
 * always false.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.TravelogVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.Comment;
import com.briralix.op.hiker.model.vo.TravelogVo;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

/**
 * The task to get trail log comments
 */
public class GetTrailLogCommentTask extends AsyncTask<String, String, Object> {

    /**
     * Constant
     */
    public static final String FEED_BACK_GETTRAILLOGCOMMENTTASK = "FEED_BACK_GETTRAILLOGCOMMENTTASK";

    /**
     * Component
     */
    private IFeedback mFeedback;
    
    /**
     * Other
     */
    private boolean mIsSuccess = false;
    private int currentPage;
    private long trailLogId;
    /**
     * Boxed so that null can mean that the trail id was not supplied and must be looked up
     * locally.
     */
    private Long trailId;
    
    /**
     * Constructor
     * 
     * @param trailLogId
     *            the id of trail log
     */
    public GetTrailLogCommentTask(IFeedback feedback, int currentPage, long trailLogId) {
        // This constructor leaves trailId null, so doInBackground takes the local-lookup path.
        this.mFeedback = feedback;
        this.currentPage = currentPage;
        this.trailLogId = trailLogId;
    }

    /**
     * Constructor
     * 
     * @param trailLogId
     *            the id of trail log
     * @param trailId
     *            the id of trail
     */
    public GetTrailLogCommentTask(IFeedback feedback, int currentPage, long trailLogId,
            Long trailId) {
        this.mFeedback = feedback;
        this.currentPage = currentPage;
        this.trailLogId = trailLogId;
        this.trailId = trailId;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<Comment>> result = null;
        // A null trailId chooses the database lookup. This path needs the travelog to be stored
        // locally. If the lookup returns null, getTrailId throws a NullPointerException on the
        // worker thread.
        if (trailId == null) {
            TravelogVo travelogVo = TravelogVoDaoImpl.getInstance().queryTravelogVoById(trailLogId);
            // Both branches request 20 comments per page, so for example currentPage 3 covers
            // items 41 to 60 if pages are counted from 1.
            result = APIManager.getInstance().getTravelogComment(travelogVo.getTrailId(),
                    trailLogId, currentPage, 20);
        } else {
            // With a supplied trail id, no database access happens at all.
            result = APIManager.getInstance().getTravelogComment(trailId, trailLogId, currentPage,
                    20);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs on the main thread and passes the NetResult unchanged.
        mFeedback.onFeedback(FEED_BACK_GETTRAILLOGCOMMENTTASK, mIsSuccess, result);
    }
}
