/*
 * Keeps the TrailTrait table as a copy of the latest supplied list and returns the enabled traits.
 * save clears the table and writes each trait by server id inside a single batch task on the
 * entity DAO, and queryForAllEnabled filters COLUMN_ENABLE for true.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.TrailTrait;

import java.util.List;
import java.util.concurrent.Callable;

public class TrailTraitDaoImpl extends DbHelper<TrailTrait> {

    public static final String COLUMN_ENABLE = "isEnable";
    /**
     * Created lazily; the synchronized getInstance keeps it to a single instance.
     */
    private static TrailTraitDaoImpl instance = null;

    private TrailTraitDaoImpl() {
        super();
    }

    /**
     * Get the unique trail trait instance.
     * 
     * @return
     */
    public synchronized static TrailTraitDaoImpl getInstance() {

        if (instance == null) {
            
            instance = new TrailTraitDaoImpl();
        }
        
        return instance;
    }

    /**
     * Sync trailTraits
     * 
     * @param trailTraits
     */
    public void save( final List<TrailTrait> trailTraits) {

        try {

            getDao(TrailTrait.class).callBatchTasks( new Callable<Object>() {

                @Override
                public Object call() throws Exception {

                    // Because the table is emptied first, traits missing from the list are removed
                    // and an empty list leaves none.
                    removeAll(TrailTrait.class);
                    
                    for (TrailTrait trailTrait : trailTraits) {
                        
                        createOrUpdateByServerId(trailTrait);
                    }

                    return null;
                }
            });

        } catch (Exception e) {

            // Errors end in a printed stack trace and save returns normally.
            e.printStackTrace();
        }

    }

    /**
     * Get the all enabled trail traits.
     * 
     * @return The list of TrailTrait.
     */
    public List<TrailTrait> queryForAllEnabled() {
        
        // The queryForAll result is returned as is, with no empty-list substitute.
        List<TrailTrait> listTrailTrait = queryForAll(
                TrailTrait.class, COLUMN_ENABLE, Boolean.valueOf(true));
        
        return listTrailTrait;
    }
}
