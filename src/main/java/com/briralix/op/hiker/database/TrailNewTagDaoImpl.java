/*
 * Replaces the stored TrailNewTag rows with a given list inside one batch task on the entity DAO.
 * The table is emptied first, and each tag is then written with createOrUpdate.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.TrailNewTag;

import java.util.List;
import java.util.concurrent.Callable;

public class TrailNewTagDaoImpl extends DbHelper<TrailNewTag> {

    /**
     * Built on first request; the synchronized getInstance keeps it to a single instance.
     */
    private static TrailNewTagDaoImpl instance = null;

    private TrailNewTagDaoImpl() {
        super();
    }

    /**
     * Get the unique TrailNewTag instance.
     * 
     * @return
     */
    public synchronized static TrailNewTagDaoImpl getInstance() {

        if (instance == null) {
            
            instance = new TrailNewTagDaoImpl();
        }
        
        return instance;
    }

    /**
     * Sync trail new tags.
     * 
     * @param list
     */
    public void save( final List<TrailNewTag> list) {

        try {

            getDao(TrailNewTag.class).callBatchTasks( new Callable<Object>() {

                @Override
                public Object call() throws Exception {

                    // Clearing before the loop leaves only the supplied tags, so an empty list
                    // ends with an empty table.
                    removeAll(TrailNewTag.class);
                    
                    for (TrailNewTag trailTrait : list) {
                        
                        createOrUpdate(trailTrait);
                    }

                    return null;
                }
            });

        } catch (Exception e) {

            // A failed batch is only printed; save gives callers no error.
            e.printStackTrace();
        }

    }
    
}
