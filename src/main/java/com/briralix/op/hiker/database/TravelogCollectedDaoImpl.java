/*
 * Stores which travelogs each user has collected, one row per pair of user id and travelog id, and
 * merges incoming lists into it. sync and updateStatusSync find each incoming row with
 * queryTravelogCollectedById, then create it or update the stored row under its _id. sync also
 * keeps the stored status and saves the creator's profile through ProfileDaoImpl, while
 * updateStatusSync stores the incoming status. Both delete methods remove only synced rows, and
 * getUnsyncModels returns the rows still at the init status.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.TravelogCollected;
import com.briralix.op.hiker.util.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class TravelogCollectedDaoImpl extends DbHelper<TravelogCollected> {
    private static final String COLUMN_USER_ID = "userId";
    private static final String COLUMN_LOG_ID = "travelogId";
    private static final String COLUMN_STATUS = "status";
    private static TravelogCollectedDaoImpl instance = null;

    private TravelogCollectedDaoImpl() {
    }

    /**
     * Synchronized, so concurrent first calls still end up sharing one instance.
     */
    public static synchronized TravelogCollectedDaoImpl getInstance() {
        if (instance == null) {
            instance = new TravelogCollectedDaoImpl();
        }
        return instance;
    }

    public void sync(final List<TravelogCollected> list) {
        try {
            // One batch covers the whole list. An exception from any element stops it and is only
            // printed by the catch below.
            getDao(TravelogCollected.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (TravelogCollected wished : list) {
                        TravelogCollected model = queryTravelogCollectedById(
                                wished.getUserId(), wished.getTravelogId());
                        if (model == null) {
                            create(wished);
                        } else {
                            // Taking the stored _id makes update replace that row. Keeping the
                            // stored status stops incoming data from overwriting a local status
                            // such as init.
                            wished.set_id(model.get_id());
                            wished.setStatus(model.getStatus());
                            update(wished);
                        }
                        // The creator's profile is saved alongside each collected travelog. An
                        // element with a null creator skips this step.
                        if (wished.getCreatedBy() != null) {
                            ProfileDaoImpl.getInstance().syncProfile(
                                    wished.getCreatedBy());
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * just update the status(to sync) of the model to mark the model as synced
     * 
     * @param list
     */
    public void updateStatusSync(final List<TravelogCollected> list){
        try {
            getDao(TravelogCollected.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (TravelogCollected wished : list) {
                        TravelogCollected model = queryTravelogCollectedById(
                                wished.getUserId(), wished.getTravelogId());
                        if (model == null) {
                            create(wished);
                        } else {
                            // The incoming status is written as it is, which is how a row gets
                            // marked synced here, unlike in sync.
                            wished.set_id(model.get_id());
                            update(wished);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every collected travelog of the user, whatever its status.
     */
    public List<TravelogCollected> getTrails(long userId) {
        return queryForAll(TravelogCollected.class, COLUMN_USER_ID, userId);
    }

    public TravelogCollected queryTravelogCollectedById(long userId,
            long trailLogId) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put(COLUMN_LOG_ID, trailLogId);
        fields.put(COLUMN_USER_ID, userId);
        // Returns the row matching both travelog id and user id, or null when there is none. The
        // two batch writers use this result to choose between create and update.
        return new DbHelper<TravelogCollected>().query(TravelogCollected.class, fields);
    }

    public void delete(long userId, long trailLogId) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put(COLUMN_LOG_ID, trailLogId);
        fields.put(COLUMN_USER_ID, userId);
        // The status condition means an unsynced collection survives this call.
        fields.put(COLUMN_STATUS, Constants.DB_ITEM_STATUS_SYNCED);
        delete(TravelogCollected.class, fields);
    }
    
    public void deleteByUserId(long userId) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put(COLUMN_USER_ID, userId);
        // Clears the user's synced rows only, leaving rows with any other status in place.
        fields.put(COLUMN_STATUS, Constants.DB_ITEM_STATUS_SYNCED);
        delete(TravelogCollected.class, fields);
    }
    /**
     * Get by COLUMN_STATUS, init means the travel log is un synchronized
     * @return
     */
    public List<TravelogCollected> getUnsyncModels(){
        // Not filtered by user. Rows with a null status do not match, unlike in the wished-trail
        // lookup, which also treats null as unsynced.
        return queryForAll(TravelogCollected.class, COLUMN_STATUS, Constants.DB_ITEM_STATUS_INIT);
    }
}
