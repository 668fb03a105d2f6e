/*
 * Queues commended photos that the server has not yet received and uploads them as favorites on
 * each execute. The singleton loads the current profile's unsynced rows from CommentPhotoDaoImpl
 * once, at construction, and addModel appends more. execute snapshots and clears the queue and
 * posts one entry per photo. On success it marks the photos synced in memory and through the DAO;
 * on failure it puts them back for the next run.
 */
package com.briralix.op.hiker.manager;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.database.CommentPhotoDaoImpl;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.lib.worker.task.BaseTask;
import com.briralix.op.hiker.model.CommendPhoto;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class PhotoManager extends BaseTask {

    private static PhotoManager mInstance;

    /**
     * Must be non-null for addModel and execute, since synchronizing on null throws
     * NullPointerException.
     */
    private List<CommendPhoto> mList;

    public static PhotoManager getInstance() {
        if (null == mInstance) {
            mInstance = new PhotoManager();
        }
        return mInstance;
    }

    public void addModel(CommendPhoto aModel) {
        synchronized (mList) {
            mList.add(aModel);
        }
    }

    public void execute() {
        // send the commended photo list to server.
        if (!CollectionUtil.isCollectionEmpty(mList)) {
            List<CommendPhoto> tmpList = new ArrayList<CommendPhoto>();

            // The lock is held through the network post, so addModel waits until the upload
            // returns, and a failed batch comes back as the whole list in its original order.
            synchronized (mList) {
                tmpList.addAll(mList);
                mList.clear();
                List<FavoriteParam> params = new ArrayList<FavoriteParam>();
                for (CommendPhoto model : tmpList) {
                    FavoriteParam param = new FavoriteParam();
                    param.setObject_id(model.getPhotoId());
                    // Each entry carries the photo id plus its travelog id, under type code 3.
                    param.setLogs_id(model.getTravelogId());
                    param.setObject_type(3);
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

    private void updateStatus(List<CommendPhoto> aTmpList) {
        for (CommendPhoto model : aTmpList) {
            model.setStatus(Constants.DB_ITEM_STATUS_SYNCED);
        }
        CommentPhotoDaoImpl.getInstance().updateStatusSync(aTmpList);
    }

    private PhotoManager() {
        init();
    }

    /**
     * The profile id is read only when the singleton is built, so a later profile change does not
     * reload this list.
     */
    private void init() {
        mList = CommentPhotoDaoImpl.getInstance()
                .getUnsyncModels(HiKingApp.getProfileID());
    }

}
