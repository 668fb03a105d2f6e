/*
 * Keeps the local table of a user's wished trails, one row per pair of user id and trail id, in
 * step with lists fetched from elsewhere. Both batch writers look up each incoming row through
 * getTrail, then either create it or update the stored row under that row's _id. sync keeps the
 * locally stored status, while updateStatusSync writes the incoming one. The status column
 * separates rows still waiting to be sent, which getUnsyncWishedTrails returns, from synced rows,
 * which deleteByUserId removes.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.model.Wished;
import com.briralix.op.hiker.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class TrailWishedDaoImpl extends DbHelper<Wished> {
    /**
     * Trail id column, matched together with userId. It is a different column from _id, which the
     * writers copy from the stored row before update.
     */
    private static final String COLUMN_TRAIL_ID = "id";
    private static final String COLUMN_TRAIL_UID = "_id";
    private static final String COLUMN_USER_ID = "userId";
    private static final String COLUMN_STATUS = "status";
    private static TrailWishedDaoImpl instance = null;

    private TrailWishedDaoImpl() {
    }

    public static TrailWishedDaoImpl getInstance() {
        if (instance == null) {
            instance = new TrailWishedDaoImpl();
        }
        return instance;
    }

    /**
     * Insert/Update the wished trail according to COLUMN: id
     *
     * @param list
     */
    public void sync(final List<Wished> list) {
        try {
            // The whole loop runs as one ORMLite batch. An exception from any element stops the
            // loop and is only printed by the catch below, so the caller gets no signal.
            getDao(Wished.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Wished wished : list) {
                        Wished model = getTrail(
                                wished.getUserId(), wished.getId());
                        if (model == null) {
                            create(wished);
                        } else {
                            // Reusing the stored _id makes update overwrite that row instead of
                            // adding a second one for the same user and trail. Copying the stored
                            // status keeps a local status, such as the init mark, from being
                            // replaced by the incoming value.
                            wished.set_id(model.get_id());
                            wished.setStatus(model.getStatus());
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
     * just update the status(to sync) of the model to mark the model as synced
     * 
     * @param list
     */
    public void updateStatusSync(final List<Wished> list){
        try {
            getDao(Wished.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Wished wished : list) {
                        Wished model = getTrail(wished.getUserId(),wished.getId());
                        if (model == null) {
                            create(wished);
                        } else {
                            // Unlike sync, the incoming status is kept, so whatever status each
                            // element carries, such as the synced value, is what gets stored.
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
     * Get wished trails for userId
     *
     * @param userId
     * @return
     */
    public List<Wished> getTrails(long userId) {
        return queryForAll(Wished.class, COLUMN_USER_ID, userId);
    }
    
    /**
     * Get wished trail by userId, trailId
     *
     * @param userId
     * @param trailId
     * @return
     */
    public Wished getTrail(long userId, long trailId) {
        // Matches on both trail id and user id. The writers treat a null result as "not stored
        // yet" and create the row.
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put(COLUMN_TRAIL_ID, trailId);
        fields.put(COLUMN_USER_ID, userId);
        Wished model = query(Wished.class, fields);
        return model;
    }
    
    /**
     * delete wish trail by userId, trailId
     *
     * @param userId
     * @param trailId
     */
    public void delete(long userId, long trailId) {
        // Deletes whatever the row's status is, unlike deleteByUserId.
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put(COLUMN_TRAIL_ID, trailId);
        fields.put(COLUMN_USER_ID, userId);
        delete(Wished.class, fields);
    }
    
    /**
     * delete the wish trails for userId
     *
     * @param userId
     */
    public void deleteByUserId(long userId) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put(COLUMN_USER_ID, userId);
        // Only rows already marked synced are removed. Rows at init or with a null status survive
        // and are still returned by getUnsyncWishedTrails.
        fields.put(COLUMN_STATUS, Constants.DB_ITEM_STATUS_SYNCED);
        delete(Wished.class, fields);
    }
    /**
     * Get un-synced WishedTrails for userId
     *
     * @param userId
     * @return
     */
    public List<Wished> getUnsyncWishedTrails(long userId) {
        List<Wished> result = new ArrayList<Wished>();
        List<Wished> tmpList = getTrails(userId);
        for (Wished model : tmpList) {
            // A null status counts as unsynced, as does the init value. Rows with any other status
            // are left out of the result.
            if(model.getStatus()==null||model.getStatus()==Constants.DB_ITEM_STATUS_INIT){
                result.add(model);
            }
        }
        return result;    
    }
    
    /**
     * Get the trail minimal id by user id
     * @param userId
     * @return
     */
    public long getMinId(long userId){
        
        // Orders the user's rows on _id with the true flag and returns the first row's _id. A null
        // or empty list, or a null first element, gives 0.
        List<Wished> trailWisheds = queryForAllOrderby(Wished.class, COLUMN_USER_ID,
                userId, COLUMN_TRAIL_UID, true);
        if (trailWisheds != null && trailWisheds.size() > 0&&trailWisheds.get(0) != null) {
            return trailWisheds.get(0).get_id();
        } else {
            return 0l;
        }
    }
}
