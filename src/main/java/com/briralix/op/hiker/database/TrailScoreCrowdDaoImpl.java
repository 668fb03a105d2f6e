/*
 * Stores TrailScoreCrowd rows, each identified by trail score id, user id and its own id, and
 * reads or deletes them through column filters. save runs in a batch task and upserts each item:
 * it looks up the matching row with the three-key getTrailScoreCrowd, inserts when none exists,
 * and otherwise copies the stored local key onto the incoming object before updating. The list
 * readers build an equality map and turn a null result into an empty list. Deletion matches on
 * user id and trail id, not on trail score id.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.TrailScoreCrowd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class TrailScoreCrowdDaoImpl extends DbHelper<TrailScoreCrowd> {

    /**
     * Column names used as keys in the filter maps; COLUMN_CROWD_ID names the item's own id
     * column.
     */
    private static final String COLUMN_USER_ID = "userId";
    private static final String COLUMN_TRAIL_ID = "trailId";
    private static final String COLUMN_TRAILSCORE_ID = "trailScoreId";
    private static final String COLUMN_CROWD_ID = "id";
    private static TrailScoreCrowdDaoImpl instance = null;

    private TrailScoreCrowdDaoImpl() {
        super();
    }

    /**
     * Get the unique trail score crowd instance.
     * 
     * @return
     */
    public synchronized static TrailScoreCrowdDaoImpl getInstance() {

        if (instance == null) {
            
            instance = new TrailScoreCrowdDaoImpl();
        }
        
        return instance;
    }

    /**
     * Sync trail score crowds
     * 
     * @param list
     */
    public void save(final List<TrailScoreCrowd> list) {

        try {

            getDao(TrailScoreCrowd.class).callBatchTasks( new Callable<Object>() {

                @Override
                public Object call() throws Exception {

                    for (TrailScoreCrowd trailTrait : list) {
                        
                        // Arguments go in the order trailScoreId, userId, id to match the
                        // three-key overload below; a miss here means the item is inserted as a
                        // new row.
                        TrailScoreCrowd localModel = getTrailScoreCrowd(trailTrait.getTrailScoreId(), trailTrait.getUserId(), trailTrait.getId());
                        if (localModel == null) {
                            
                            create(trailTrait);
                        } else {
                            
                            // Taking _id from the stored row makes update target that row instead
                            // of relying on the incoming object's local key.
                            trailTrait.set_id(localModel.get_id());
                            update(trailTrait);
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
     * Get trail score crowd data.
     * 
     * @param userID          User ID
     * @param trailScoreID    TrailScoreID
     * @return                TrailScoreCrowd List
     */
    public List<TrailScoreCrowd> getTrailScoreCrowd(long userID,long trailScoreID) {
        
        Map<String, Object> map = new HashMap<String, Object>();
        
        map.put(COLUMN_USER_ID, userID);
        map.put(COLUMN_TRAILSCORE_ID , trailScoreID);
        // Both filters sit in one map, so userID 7 with trailScoreID 3 returns only rows where
        // both columns match.
        List<TrailScoreCrowd> list = queryForAll( TrailScoreCrowd.class, map);
        
        return list == null ? new ArrayList<TrailScoreCrowd>() : list;
    }

    /**
     * Get trail score crowd data by trail score id.
     * 
     * @param trailScoreID    TrailScoreID
     * @return                TrailScoreCrowd List
     */
    public List<TrailScoreCrowd> getTrailScoreCrowd(long trailScoreID) {
        
        Map<String, Object> map = new HashMap<String, Object>();
        
        map.put(COLUMN_TRAILSCORE_ID , trailScoreID);
        List<TrailScoreCrowd> list = queryForAll( TrailScoreCrowd.class, map);
        
        return list == null ? new ArrayList<TrailScoreCrowd>() : list;
    }
    
    /**
     * Get one trail score crowd.
     * 
     * @param trailScoreID  TrailScoreID
     * @param userID        User ID
     * @param id            The id of Trailscorecrowd
     * @return              TrailScoreCrowd
     */
    public TrailScoreCrowd getTrailScoreCrowd(long trailScoreID, long userID, long id) {
        
        Map<String, Object> map = new HashMap<String, Object>();
        
        map.put( COLUMN_TRAILSCORE_ID, trailScoreID );
        map.put( COLUMN_USER_ID, userID );
        map.put( COLUMN_CROWD_ID, id );
        
        // The result is null when no row matches all three columns, which save treats as the
        // signal to insert.
        TrailScoreCrowd tsc = query( TrailScoreCrowd.class, map );
        
        return tsc;
        
    }
    
    /**
     * Delete trail score crowds
     * 
     * @param userID    User ID
     * @param trailID   Trail ID
     */
    public void deleteTrailScoredCrowd(long userID, long trailID) {
        
        Map<String, Object> map = new HashMap<String, Object>();
        
        map.put(COLUMN_USER_ID, userID);
        map.put(COLUMN_TRAIL_ID, trailID);
        // Removes every row for that user and trail, across all of that trail's score ids.
        delete( TrailScoreCrowd.class, map );
    }
}
