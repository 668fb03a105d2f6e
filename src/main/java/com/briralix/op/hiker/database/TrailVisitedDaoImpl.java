/*
 * Stores per-user Visited rows keyed by user id and trail id and lets callers sync, look up and
 * delete them. sync writes each item through createOrUpdateByServerId, while updateStatusSync
 * looks up the existing row with getTrail and either inserts or copies the stored local key before
 * updating; both run their loop inside one batch task on the entity DAO and print any exception.
 * Lookup and deletion build an equality map on the id and userId columns.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.Visited;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class TrailVisitedDaoImpl extends DbHelper<Visited> {

    /**
     * The trail id is held in the entity's id column, so lookups by trail filter on "id".
     */
    private static final String COLUMN_TRAIL_ID = "id";
    private static final String COLUMN_TRAIL_UID = "_id";
    private static final String COLUMN_USER_ID = "userId";

    private static TrailVisitedDaoImpl instance = null;

    private TrailVisitedDaoImpl() {
        super();
    }

    public static TrailVisitedDaoImpl getInstance() {
        if (instance == null) {
            instance = new TrailVisitedDaoImpl();
        }

        return instance;
    }

    /**
     * Sync visited data.
     * 
     * @param list
     *            data list.
     */
    public void sync(final List<Visited> list) {

    	try {
            getDao(Visited.class).callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    for (Visited visit : list) {
                    	
                        // Each record is written by server id with nothing removed, so stored rows
                        // missing from the list stay.
                        createOrUpdateByServerId(visit);
                        
                    }

                    return null;
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void updateStatusSync(final List<Visited> list) {
    	
    	try {
    		getDao(Visited.class).callBatchTasks(new Callable<Void>() {
    			
    			@Override
    			public Void call() throws Exception {
    				for (Visited visited : list) {
    					
    					// Matches on both user and trail, so the same trail visited by two users
    					// gives two separate rows.
    					Visited localWished = getTrail( visited.getUserId(), visited.getId() );
    					if( localWished == null ) {
    						
    						create( visited );
    					} else {
    						
    						// Reusing the stored _id makes update overwrite that row rather than
    						// add a new one.
    						visited.set_id( localWished.get_id() );
    						update(visited);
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
     * Get all visited data.
     * 
     * @param userID
     *            user ID.
     * @return trail data list.
     */
    public List<Visited> getTrails(long userID) {
        // Returns every visited row of the user, as queryForAll gives it.
        List<Visited> visited = queryForAll(Visited.class, COLUMN_USER_ID, userID);
        return visited;
    }

    /**
     * Get visited data.
     * 
     * @param userId
     *            user ID.
     * @param trailId
     *            trail ID.
     * @return Visited data.
     */
    public Visited getTrail(long userId, long trailId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(COLUMN_TRAIL_ID, trailId);
        map.put(COLUMN_USER_ID, userId);
        Visited visited = query(Visited.class, map);
        return visited;
    }

    /**
     * Delete visited.
     * 
     * @param userId
     *            user ID.
     * @param trailId
     *            trail ID.
     */
    public void delete(long userId, long trailId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(COLUMN_TRAIL_ID, trailId);
        map.put(COLUMN_USER_ID, userId);
        // Both conditions must match: userId 5 with trailId 9 removes only that user's record for
        // trail 9.
        delete(Visited.class, map);
    }

    /**
     * Delete visited.
     * 
     * @param userId
     *            user ID.
     */
    public void deleteByUserId(long userId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(COLUMN_USER_ID, userId);
        // Removes all visited rows of the user, whatever the trail.
        delete(Visited.class, map);
    }

}
