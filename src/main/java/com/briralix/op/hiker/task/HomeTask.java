/*
 * Refreshes the home list of activities with one status. When online it fetches a page from the
 * server and caches it in the local database. Then, online or not, it replaces the result's
 * payload with every cached activity of that status. The caller therefore always gets the local
 * view, even offline, and the NetResult only carries the server's status.
 */
package com.briralix.op.hiker.task;

import android.os.AsyncTask;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.ActivityDaoImpl;
import com.briralix.op.hiker.database.DbHelper;
import com.briralix.op.hiker.feedback.IFeedback;
import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.net.api.ApiClient;
import com.briralix.op.hiker.net.http.NetResult;

import java.util.List;

/**
 * Home page activity task
 */
public class HomeTask extends AsyncTask<String, Void, Object> {

    public static final String FEED_BACK_LOAD_ACCOUNT_LIST = "FEED_BACK_LOAD_ACCOUNT_LIST";
    private IFeedback mFeedback;
    private boolean mIsSuccess = false;

    private int page;
    private int pageSize;
    private int status;

    public HomeTask(IFeedback feedback, int page, int pageSize, int status) {
        mFeedback = feedback;
        this.page = page;
        this.pageSize = pageSize;
        this.status = status;
    }

    @Override
    protected Object doInBackground(String... params) {

        NetResult<List<Activity>> result = null;

        if (HiKingApp.isNetWorkAvailable()) {
            result = ApiClient.getInstance().getActivities(HiKingApp.getProfileID(), page,
                    pageSize, status);
            if (result.isSuccess()) {
                // Page 0 is treated as a fresh load, so cached activities with this status are
                // cleared before the new page is stored, while later pages only append; for
                // example, page 0 deletes then inserts, and page 2 only inserts.
                if (page == 0) {
                    ActivityDaoImpl.getInstance().deleteActivityByStatus(status, true);
                }
                ActivityDaoImpl.getInstance().createActivity(result.getObject());
            }
        } else {
            // Offline, an empty result with code 0 is built so the database query below still has
            // an object to fill.
            result = new NetResult<List<Activity>>(0);
        }
        
        // Runs after both branches, so the payload is the whole local set for this status, not
        // just the page the server returned.
        result.setObject(new DbHelper<Activity>().queryForActivity(Activity.class, "status", status));

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        mFeedback.onFeedback(FEED_BACK_LOAD_ACCOUNT_LIST, mIsSuccess, result);
    }
}
