/*
 * Searches for friends by nickname, one page at a time, via ApiClient on a background thread and
 * passes the NetResult of Profile list to the listener. Without a network connection it skips the
 * request. It returns a NetResult marked NETWORK_UNREACHABLE with a localized message instead.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.R;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

public class SearchWebSiteFriendTask extends AsyncTask<String, Void, Object> {

    private boolean mIsSuccess = true;
    private IFeedback mFeedback;
    private String nickName;
    private int pageNum;

    public static final String FEED_BACK_SEARCHWEBSITEFRIENDTASK = "FEED_BACK_SEARCHWEBSITEFRIENDTASK";

    public SearchWebSiteFriendTask(IFeedback feedback, String nickName, int pageNum) {
        this.mFeedback = feedback;
        this.nickName = nickName;
        this.pageNum = pageNum;
    }

    @Override
    protected Object doInBackground(String... params) {
        NetResult<List<Profile>> response = null;
        if (HiKingApp.isNetWorkAvailable()) {
            // nickName and pageNum are passed through unchanged. This task does no trimming or
            // range checks of its own.
            response = ApiClient.getInstance().searchFriends(nickName, pageNum);
        } else {
            response = new NetResult<List<Profile>>(NetResult.NETWORK_UNREACHABLE);
            response.setErrorMessage(HiKingApp.getContext().getResources()
                    .getString(R.string.common_net_unvaluable));
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The same key is used on both the online and offline paths, so the listener must inspect
        // the NetResult's code to tell them apart.
        mFeedback.onFeedback(FEED_BACK_SEARCHWEBSITEFRIENDTASK, mIsSuccess, result);
    }
}
