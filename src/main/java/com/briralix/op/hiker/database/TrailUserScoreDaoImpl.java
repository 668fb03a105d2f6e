package com.briralix.op.hiker.database;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.model.TrailUserScore;

import java.util.HashMap;
import java.util.Map;

public class TrailUserScoreDaoImpl extends DbHelper<TrailUserScore>{
    private static final String COLUMN_TRAIL_ID = "trailId";
    private static final String COLUMN_USER_ID = "userId";
    private static TrailUserScoreDaoImpl instance = null;
    
    private TrailUserScoreDaoImpl() {
        super();
    }

    /**
     * Created on first call and reused after that.
     */
    public static TrailUserScoreDaoImpl getInstance() {
        if (instance == null) {
            instance = new TrailUserScoreDaoImpl();
        }

        return instance;
    }

    /**
     * Save or update user score to database.
     * @param trailUserScore
     */
    public void saveorUpdateUserTrailScore(TrailUserScore trailUserScore) {
        
        // Upserts by user and trail. A stored score keeps its _id and local status, so update
        // overwrites it in place. The crowd entries are then replaced, but the delete keys on
        // HiKingApp.getProfileID(), not on the score's own userId.
        TrailUserScore localScore = getUserTrailScore(trailUserScore.getUserId(), trailUserScore.getTrailId());
        if (localScore == null) {
            
            create(trailUserScore);
        } else {
            
            // set local status to trailUserScore
            trailUserScore.set_id( localScore.get_id() );
            trailUserScore.setStatus( localScore.getStatus() );
            update(trailUserScore);
        }
        
        // delete trail score crowd
        TrailScoreCrowdDaoImpl.getInstance().deleteTrailScoredCrowd(HiKingApp.getProfileID(), trailUserScore.getTrailId() );
        
        // insert trail score crowd
        TrailScoreCrowdDaoImpl.getInstance().save(trailUserScore.getCrowds());
    }

    /**
     * Get one user score data.
     * @param userId User ID.
     * @param trailId Trail ID.
     * @return The TrailUserScore.
     */
    public TrailUserScore getUserTrailScore(long userId, long trailId) {
        
        // Trail and user must both match. A null result means no stored score.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put(COLUMN_TRAIL_ID, trailId);
        map.put(COLUMN_USER_ID, userId);
        TrailUserScore trailUserScore = query(TrailUserScore.class, map);
        
        return trailUserScore;
    }
}
