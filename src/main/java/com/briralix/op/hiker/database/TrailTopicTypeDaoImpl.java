/*
 * Reads all TrailTopicType rows and upserts a list of them, choosing per item between create and
 * update after a lookup on the id column.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.TrailTopicType;

import java.util.List;

public class TrailTopicTypeDaoImpl extends DbHelper<TrailTopicType> {
    
    /**
     * Built on first request; the synchronized getInstance keeps it to a single instance.
     */
    private static TrailTopicTypeDaoImpl instance = null ;
    
    private TrailTopicTypeDaoImpl() {
        super();
    }
    
    /**
     * Get a unique topic type instance.
     * @return
     */
    public synchronized static TrailTopicTypeDaoImpl getInstance() {
        
        if( instance == null ) {
            
            instance = new TrailTopicTypeDaoImpl();
        }
        
        return instance;
    }
    
    /**
     * Query all trail topic type from database.
     * @return
     */
    public List<TrailTopicType> queryTrailTopicTypeList() {
        
        return queryForAll( TrailTopicType.class );
    }
    
    /**
     * Update the trail topic type list.
     * @param typeList
     */
    public void updateTrailTopicTypeList( List<TrailTopicType> typeList ) {
        
        // Runs one query and one write per item with no batch task; an empty list changes nothing.
        for ( TrailTopicType type : typeList ) {
            
            // For example, a type with id 4 that is already stored is updated; otherwise it is
            // inserted.
            TrailTopicType temp = query( TrailTopicType.class, "id", type.getId() );
            if( temp == null ) {
                
                create( type );
            } else {
                
                update( type );
            }
        }
    }
}
