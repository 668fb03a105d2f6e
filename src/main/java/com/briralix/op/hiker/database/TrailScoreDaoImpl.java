/*
 * Synchronizes TrailScore rows from a supplied list and reads or deletes them by trail id. sync
 * runs one batch task; for each score it first stores the embedded creator profile, then updates
 * the existing row with the same server id or inserts a new one, and finally replaces the crowd
 * rows by deleting the user's crowds for that trail and saving the score's crowds through
 * TrailScoreCrowdDaoImpl.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.TrailScore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TrailScoreDaoImpl extends DbHelper<TrailScore> {

    private static final String COLUMN_TRAIL_SCORE_ID = "id";
    private static final String COLUMN_TRAIL_ID = "trailId";
    private static final String COLUMN_CREATE_DATE = "createdDate";
    private static final String COLUMN_USER_ID = "userId";
    private static TrailScoreDaoImpl instance = null;

    private TrailScoreDaoImpl() {
        super();
    }

    public static TrailScoreDaoImpl getInstance() {
        if (instance == null) {
            
            instance = new TrailScoreDaoImpl();
        }
        
        return instance;
    }

    /**
     * Sync trail scores data.
     * 
     * @param list
     *            data list.
     */
    public void sync(final List<TrailScore> list) {

        try {
            
            getDao(TrailScore.class).callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    for (TrailScore trailScore : list) {
                        
                        // A score without a creator skips the profile write.
                        if(trailScore.getCreatedBy() != null ) {
                            ProfileDaoImpl.getInstance().createOrUpdate(trailScore.getCreatedBy());
                        }
                        
                        // Matches on the server-side id column, not the local _id.
                        TrailScore localTrailScore = query(TrailScore.class, COLUMN_TRAIL_SCORE_ID, trailScore.getId());
                        if( localTrailScore != null ) {
                            
                            // set local status to trailScore
                            trailScore.set_id( localTrailScore.get_id() );
                            // Together with the copied _id, this makes update overwrite the
                            // existing row while keeping its local status instead of the incoming
                            // one.
                            trailScore.setStatus( localTrailScore.getStatus() );
                            update( trailScore );
                        } else {
                            create(trailScore);
                        }
                        
                        // delete trail score crowd
                        TrailScoreCrowdDaoImpl.getInstance().deleteTrailScoredCrowd(trailScore.getUserId(), trailScore.getTrailId());
                        
                        // insert trail score crowd
                        TrailScoreCrowdDaoImpl.getInstance().save(trailScore.getCrowds());
                        
                    }

                    return null;
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    
    /**
     * According to the trail id to obtain scoring data in reverse chronological order.
     * 
     * @param trailId
     *            Trail ID.
     * @return trail data list.
     */
    public List<TrailScore> getTrailScoreByTrailId(long trailId) {

        // Sorted by createdDate with ascending set to false, so the newest score comes first; a
        // null result becomes an empty list.
        List<TrailScore> list = queryForAllOrderby( TrailScore.class, COLUMN_TRAIL_ID, trailId, COLUMN_CREATE_DATE, false );
        
        return list == null ? new ArrayList<TrailScore>() : list;
    }

    /**
     * Delete rating data by trail ID
     * 
     * @param trailId
     */
   public int deleteTrailScoreByTrailId(long trailId) {

        // Passes back delete's int result; only TrailScore rows are removed here, not their crowd
        // rows.
        return delete( TrailScore.class, COLUMN_TRAIL_ID, trailId);
        
    }
    
    
}
