/*
 * Queues collected activities that the server has not yet received and uploads them as favorites
 * on each execute. The singleton loads the unsynced rows from ActivityCollectedDaoImpl once, at
 * construction, and addModel appends more. execute snapshots and clears the queue and posts one
 * favorite entry per item. On success it marks the items synced in memory and in the database; on
 * failure it puts them back for the next run.
 */
package com.briralix.op.hiker.manager;

import com.briralix.op.hiker.database.ActivityCollectedDaoImpl;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.lib.worker.task.BaseTask;
import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager extends BaseTask {

    private static ActivityManager mInstance;

    /**
     * Must be non-null for addModel and execute, since synchronizing on null throws
     * NullPointerException.
     */
    private List<ActivityCollected> mList;

    public static ActivityManager getInstance() {
        if (null == mInstance) {
            mInstance = new ActivityManager();
        }
        return mInstance;
    }

    public void addModel(ActivityCollected aModel) {
        synchronized (mList) {
            mList.add(aModel);
        }
    }

    public void execute() {
        // send the collection activity list to server.
        if (!CollectionUtil.isCollectionEmpty(mList)) {
            List<ActivityCollected> tmpList = new ArrayList<ActivityCollected>();

            // The lock is held through the network post, so addModel waits until the upload
            // returns. Because nothing can be added meanwhile, a failed batch restores the whole
            // list in its original order.
            synchronized (mList) {
                tmpList.addAll(mList);
                mList.clear();
                List<FavoriteParam> params = new ArrayList<FavoriteParam>();
                for (ActivityCollected model : tmpList) {
                    FavoriteParam param = new FavoriteParam();
                    param.setObject_id(model.getActivityId());
                    // Type code 0 is the one this class sends for every activity entry.
                    param.setObject_type(0);
                    param.setCancel(false);
                    params.add(param);
                }
                if (params.size() != 0) {
                    NetResult<String> result = APIManager.getInstance().postFavorite(params);
                    if (result.isSuccess()) {
                        // mark as synced
                        updateStatus(tmpList);
                    } else {
                        // Java monitors are re-entrant, so entering the lock this thread already
                        // holds does not block.
                        synchronized (mList) {
                            mList.addAll(tmpList);
                        }
                    }
                }
            }
        }
    }

    private void updateStatus(List<ActivityCollected> aTmpList) {
        for (ActivityCollected model : aTmpList) {
            // The status is set on the in-memory models before they are handed to the DAO to
            // persist.
            model.setStatus(Constants.DB_ITEM_STATUS_SYNCED);
        }

        ActivityCollectedDaoImpl.getInstance().updateStatusSync(aTmpList);
    }

    private ActivityManager() {
        init();
    }

    private void init() {
        mList = ActivityCollectedDaoImpl.getInstance().getUnsyncModels();
    }

}
