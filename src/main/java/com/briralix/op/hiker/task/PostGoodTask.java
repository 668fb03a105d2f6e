/*
 * Adds or cancels a like on a post by sending a one-item favorite request to the server. Only if
 * the server accepts it does the task update that post's like flag and count in both local caches,
 * the PostLiveVo store and the PlazaPostVo store. onPostExecute then reports under one of two
 * keys, chosen by whether this was a like or an unlike, so one listener can handle both
 * directions.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.database.PlazaPostVoDaoImpl;
import com.briralix.op.hiker.database.PostLiveVoDaoImpl;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.model.PlazaPostVo;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.ArrayList;
import java.util.List;

public class PostGoodTask extends AsyncTask<String, Void, Object> {

    public final static String FEED_BACK_POST_GOOD_TASK_GOOD = "FEED_BACK_POST_GOOD_TASK_GOOD";

    public final static String FEED_BACK_POST_GOOD_TASK_GOOD_CANCEL = "FEED_BACK_POST_GOOD_TASK_GOOD_CANCEL";

    private IFeedback mFeedback;
    private boolean mIsSuccess = false;

    private boolean isGood;
    private long postId;

    /**
     * 
     * @param feedback IFeedback
     * @param postId long
     * @param isGood boolean true-add;false-cancel
     */
    public PostGoodTask(IFeedback feedback, long postId, boolean isGood) {
        mFeedback = feedback;
        this.postId = postId;
        this.isGood = isGood;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The API takes a list, so the single favorite is wrapped in a one-element list.
        List<FavoriteParam> favoriteParams = new ArrayList<FavoriteParam>();
        FavoriteParam favoriteParam = new FavoriteParam();
        favoriteParam.setObject_id(postId);
        favoriteParam.setObject_type(5);
        // setCancel gets the inverse of isGood, so true here asks the server to remove the like.
        favoriteParam.setCancel(!isGood);
        favoriteParams.add(favoriteParam);
        NetResult<String> result = APIManager.getInstance().postFavorite(favoriteParams);
        // Local copies change only after the server confirms, so the caches do not show a like the
        // server rejected.
        if (result.isSuccess()) {
            PostLiveVo post = PostLiveVoDaoImpl.getInstance().getPostByPostId(postId);
            if (post != null) {
                // Liking sets the flag and adds one; for example, a count of 4 becomes 5.
                if (isGood) {
                    post.setLike(true);
                    post.setFavCount(post.getFavCount() + 1);
                } else {
                    // Unliking clears the flag and subtracts one; for example, a count of 5
                    // becomes 4.
                    post.setLike(false);
                    post.setFavCount(post.getFavCount() - 1);
                }
            }
            PostLiveVoDaoImpl.getInstance().syncPostLiveVo(post);
            PlazaPostVo plazaPostVo = PlazaPostVoDaoImpl.getInstance().getPostByPostId(postId);
            if (plazaPostVo != null) {
                if (isGood) {
                    plazaPostVo.setLike(true);
                    plazaPostVo.setFavCount(plazaPostVo.getFavCount() + 1);
                } else {
                    plazaPostVo.setLike(false);
                    // The plaza copy is decremented only while above zero, so a count of 0 stays 0
                    // rather than becoming -1.
                    if (plazaPostVo.getFavCount() > 0) {
                        plazaPostVo.setFavCount(plazaPostVo.getFavCount() - 1);
                    }
                }
            }
            PlazaPostVoDaoImpl.getInstance().syncPostLiveVo(plazaPostVo);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The key follows the direction: FEED_BACK_POST_GOOD_TASK_GOOD for a like and
        // FEED_BACK_POST_GOOD_TASK_GOOD_CANCEL for an unlike; the flag passed is mIsSuccess, which
        // stays false.
        if (isGood) {
            mFeedback.onFeedback(FEED_BACK_POST_GOOD_TASK_GOOD, mIsSuccess, result);
        } else {
            mFeedback.onFeedback(FEED_BACK_POST_GOOD_TASK_GOOD_CANCEL, mIsSuccess, result);
        }
    }

}
