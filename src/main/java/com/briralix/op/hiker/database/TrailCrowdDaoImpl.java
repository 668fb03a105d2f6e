/*
 * Keeps the local BaseTrailCrowd table as a copy of a supplied list and reads back the enabled
 * entries. save hands a Callable to the entity DAO's callBatchTasks; the Callable empties the
 * table and then writes each item by server id, and queryForAllEnabled filters on a boolean
 * column.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.base.BaseTrailCrowd;

import java.util.List;
import java.util.concurrent.Callable;

public class TrailCrowdDaoImpl extends DbHelper<BaseTrailCrowd> {

    public static final String COLUMN_ENABLE = "isEnabel";
    /**
     * Created lazily on the first getInstance call, which is synchronized so concurrent first
     * calls still build only one instance.
     */
    private static TrailCrowdDaoImpl instance = null;

    private TrailCrowdDaoImpl() {
        super();
    }

    /**
     * Get the unique trailCrowd instance.
     * 
     * @return
     */
    public synchronized static TrailCrowdDaoImpl getInstance() {

        if (instance == null) {
            
            instance = new TrailCrowdDaoImpl();
        }
        
        return instance;
    }

    /**
     * Sync trail crowds
     * 
     * @param list
     */
    public void save( final List<BaseTrailCrowd> list) {

        try {

            getDao(BaseTrailCrowd.class).callBatchTasks( new Callable<Object>() {

                @Override
                public Object call() throws Exception {

                    // Clearing before the loop drops every stored crowd that is absent from the
                    // new list; an empty list leaves the table empty.
                    removeAll(BaseTrailCrowd.class);
                    
                    for (BaseTrailCrowd trailTrait : list) {
                        
                        createOrUpdateByServerId(trailTrait);
                    }

                    return null;
                }
            });

        } catch (Exception e) {

            // Any exception from the batch ends here, so save returns normally whether or not the
            // write finished.
            e.printStackTrace();
        }

    }

    /**
     * Get the all enabled trail crowds.
     * 
     * @return The list of BaseTrailCrowd.
     */
    public List<BaseTrailCrowd> queryForAllEnabled() {
        
        // Only rows whose COLUMN_ENABLE column equals true are returned, and the queryForAll
        // result is passed back as is, with no empty-list substitute.
        List<BaseTrailCrowd> listTrailTrait = queryForAll(
                BaseTrailCrowd.class, COLUMN_ENABLE, Boolean.valueOf(true));
        
        return listTrailTrait;
    }
}
