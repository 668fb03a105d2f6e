/*
 * Replaces the stored TrailHotArea rows with a given list. save passes a Callable to the entity
 * DAO's callBatchTasks; the Callable clears the table, then writes each area through
 * createOrUpdateByServerId.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.TrailHotArea;

import java.util.List;
import java.util.concurrent.Callable;

public class TrailHotAreaDaoImpl extends DbHelper<TrailHotArea> {

    /**
     * Built on first request; the synchronized getInstance keeps it to a single instance.
     */
    private static TrailHotAreaDaoImpl instance = null;

    private TrailHotAreaDaoImpl() {
        super();
    }

    /**
     * Get the unique TrailHotArea instance.
     * 
     * @return
     */
    public synchronized static TrailHotAreaDaoImpl getInstance() {

        if (instance == null) {
            
            instance = new TrailHotAreaDaoImpl();
        }
        
        return instance;
    }

    /**
     * Sync trailHot areas.
     * 
     * @param list
     */
    public void save( final List<TrailHotArea> list) {

        try {

            getDao(TrailHotArea.class).callBatchTasks( new Callable<Object>() {

                @Override
                public Object call() throws Exception {

                    // Because the table is cleared first, an empty list removes every hot area.
                    removeAll(TrailHotArea.class);
                    
                    for (TrailHotArea trailTrait : list) {
                        
                        createOrUpdateByServerId(trailTrait);
                    }

                    return null;
                }
            });

        } catch (Exception e) {

            // Errors from the batch stop here, so callers get no sign that the save failed.
            e.printStackTrace();
        }

    }
    
}
