/*
 * Toggles a like on a post. The post's current isLike flag decides whether the server request adds
 * or cancels the favorite. Only after the server accepts it are the cached PostLiveVo and
 * PlazaPostVo rows updated. The returned NetResult is created with code 0 and no object is set.
 * The listener is called only when one was supplied.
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

public class SendFavoritePostTask extends AsyncTask<String, String, Object> {

	private PostLiveVo post;

	private boolean mIsSuccess = true;

	private IFeedback mFeedback;

	public static final String SendFavoritePostTask_FEEDBACK = "SendFavoritePostTask_FEEDBACK";

	public SendFavoritePostTask(PostLiveVo post,
			IFeedback feedback) {
		mFeedback = feedback;
		this.post = post;
	}

	@Override
	protected Object doInBackground(String... params) {
		NetResult<Long> response = new NetResult<Long>(0);

		// send favorite to server
		List<FavoriteParam> favoriteParams = new ArrayList<FavoriteParam>();
		FavoriteParam param = new FavoriteParam();
		param.setObject_id(post.getId());
		param.setObject_type(5);
		// isLike true sends cancel false, an add. isLike false sends cancel true, a removal.
		// Object type 5 is used for posts.
		if (post.isLike()) {
			param.setCancel(false);
		} else {
			param.setCancel(true);
		}
		favoriteParams.add(param);

		NetResult<String> tempResponse = APIManager.getInstance().postFavorite(
				favoriteParams);
		if (tempResponse.isSuccess()) {
			// update post table in database
			PostLiveVo postVo = PostLiveVoDaoImpl.getInstance()
					.getPostByPostId(post.getId());
			if (postVo != null) {
				// Flips the cached row's own flag rather than copying post.isLike, then moves the
				// count the same way. A cached row with like false and count 7 becomes like true
				// and count 8.
				postVo.setLike(postVo.isLike() ? false : true);
				if (postVo.isLike()) {
					postVo.setFavCount(postVo.getFavCount() + 1);
				} else {
					postVo.setFavCount(postVo.getFavCount() - 1);
				}
				PostLiveVoDaoImpl.getInstance().createOrUpdateByServerId(
						postVo);
			}

			// update plazaPost table in database
			PlazaPostVo plazaPostVo = PlazaPostVoDaoImpl.getInstance()
					.getPostByPostId(post.getId());
			if (plazaPostVo != null) {
				// The plaza row takes post.isLike directly. On the decrement path its count is not
				// lowered below zero, so a row with like false and count 0 stays at 0.
				plazaPostVo.setLike(post.isLike());
				if (plazaPostVo.isLike()) {
					plazaPostVo.setFavCount(plazaPostVo.getFavCount() + 1);
				} else {
					if (plazaPostVo.getFavCount() > 0) {
						plazaPostVo.setFavCount(plazaPostVo.getFavCount() - 1);
					}
				}
			}
			PlazaPostVoDaoImpl.getInstance()
					.createOrUpdateByServerId(plazaPostVo);
		}

		return response;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The null check lets callers run this task without a listener.
		if(mFeedback != null) {
			mFeedback.onFeedback(
					SendFavoritePostTask_FEEDBACK, mIsSuccess, result);
		}	
	}
}
