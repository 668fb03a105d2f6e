/*
 * Queues wished trails that the server has not yet received and uploads them as favorites on each
 * execute. The singleton loads the current profile's unsynced wished trails from
 * TrailWishedDaoImpl once, at construction, and addWishedTrail appends more. execute snapshots and
 * clears the queue and posts one entry per trail. On success it marks the trails synced in memory
 * and through the DAO; on failure it puts them back for the next run.
 */
package com.briralix.op.hiker.manager;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.TrailWishedDaoImpl;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.lib.worker.task.BaseTask;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class TrailManager extends BaseTask {

    private static TrailManager mInstance;

    /**
     * Must be non-null for adding and executing, since synchronizing on null throws
     * NullPointerException.
     */
    private List<Wished> mWishedTrailList;

    public static TrailManager getInstance() {
        if (null == mInstance) {
            mInstance = new TrailManager();
        }
        return mInstance;
    }

    public void addWishedTrail(Wished aWished) {
        synchronized (mWishedTrailList) {
            mWishedTrailList.add(aWished);
        }
    }

    public void execute() {
        // send the wished trail list to server.
        if (!CollectionUtil.isCollectionEmpty(mWishedTrailList)) {
            List<Wished> tmpList = new ArrayList<Wished>();

            // The lock is held through the network post, so addWishedTrail waits until the upload
            // returns, and a failed batch comes back as the whole list in its original order.
            synchronized (mWishedTrailList) {
                tmpList.addAll(mWishedTrailList);
                mWishedTrailList.clear();
                List<FavoriteParam> params = new ArrayList<FavoriteParam>();
                for (Wished wished : tmpList) {
                    FavoriteParam param = new FavoriteParam();
                    param.setObject_id(wished.getId());
                    // Type code 1 is the one this class sends for every wished trail.
                    param.setObject_type(1);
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
                        synchronized (mWishedTrailList) {
                            mWishedTrailList.addAll(tmpList);
                        }
                    }
                }
            }
        }
    }

    private void updateStatus(List<Wished> aTmpList) {
        for (Wished model : aTmpList) {
            model.setStatus(Constants.DB_ITEM_STATUS_SYNCED);
        }

        TrailWishedDaoImpl.getInstance().updateStatusSync(aTmpList);
    }

    private TrailManager() {
        init();
    }

    private void init() {
        // The profile id is read only when the singleton is built, so a later profile change does
        // not reload this list.
        mWishedTrailList = TrailWishedDaoImpl.getInstance().getUnsyncWishedTrails(
                HiKingApp.getProfileID());
    }
}
