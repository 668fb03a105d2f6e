/*
 * Keeps a queue of travelogs that were collected locally but not yet synced, and sends them to the
 * server as favorites when the task runs. The singleton fills the queue from the database's
 * unsynced rows when it is built. addModel appends to the queue under the list's lock. execute
 * moves the queue into a snapshot, posts one FavoriteParam per item, then either marks the
 * snapshot synced in the database or puts it back in the queue for the next run.
 */
package com.briralix.op.hiker.manager;

import com.briralix.op.hiker.database.TravelogCollectedDaoImpl;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.lib.worker.task.BaseTask;
import com.briralix.op.hiker.model.FavoriteParam;
import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.net.http.NetResult;
import com.briralix.op.hiker.util.CollectionUtil;
import com.briralix.op.hiker.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class TravelogManager extends BaseTask {
	/**
	 * Created lazily by getInstance with no locking, so the first call should come from one
	 * thread.
	 */
	private static TravelogManager mInstance;

	public static TravelogManager getInstance() {
	    if(mInstance == null) {
	        mInstance = new TravelogManager(); 
	    }
	    return mInstance;
	}
	
    /**
     * Shared by addModel and execute. Every read or write of it is guarded by synchronizing on the
     * list itself.
     */
    private List<TravelogCollected> mList;
    
    public void addModel(TravelogCollected model) {
        synchronized (mList) {
            mList.add(model);
        }
    }
    
    @Override
    public void execute() {
        // Returns early when there is nothing queued, so no empty request is ever posted.
        if (CollectionUtil.isCollectionEmpty(mList)) {
            return ;
        }
        // Snapshot of what this run sends. The queue is cleared right after copying, so models
        // added later wait for the next run.
        List<TravelogCollected> tmpList =  new ArrayList<TravelogCollected>();
        synchronized (mList) {
            tmpList.addAll(mList);
            mList.clear();
            List<FavoriteParam> favoriteParams = new ArrayList<FavoriteParam>();
            for(TravelogCollected model : tmpList) {
                FavoriteParam favoriteParam = new FavoriteParam();
                favoriteParam.setObject_id(model.getTravelogId());
                // Every entry goes out with object type 2 and cancel false, so this path only adds
                // favorites.
                favoriteParam.setObject_type(2);
                favoriteParam.setCancel(false);
                favoriteParams.add(favoriteParam);
            }
            if (favoriteParams.size() != 0) {
                NetResult<String> netResult = APIManager.getInstance().postFavorite(favoriteParams);
                if (netResult.isSuccess()) {
                    updateStatus(tmpList);
                } else {
                    // On failure the snapshot is appended back, after anything queued in the
                    // meantime, so the same models are retried on the next run.
                    synchronized (mList) {
                        mList.addAll(tmpList);
                    }
                }
            }
        }
    }
	
    /**
     * Sets each model's status in memory first and then hands the whole list to the DAO in one
     * update call.
     */
    private void updateStatus(List<TravelogCollected> tmpList) {
        for(TravelogCollected model : tmpList) {
            model.setStatus(Constants.DB_ITEM_STATUS_SYNCED);
        }
        TravelogCollectedDaoImpl.getInstance().updateStatusSync(tmpList);
    }

	private TravelogManager() {
	    init();
	}
	
	private void init() {
	    // The queue starts with whatever the DAO reports as unsynced, so favorites left over from
	    // earlier runs are sent again.
	    mList = TravelogCollectedDaoImpl.getInstance().getUnsyncModels();
	}
	
}
