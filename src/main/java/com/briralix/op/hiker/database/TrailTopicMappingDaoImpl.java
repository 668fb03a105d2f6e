package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.TrailTopicMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrailTopicMappingDaoImpl extends DbHelper<TrailTopicMapping> {

    private static final String COLUMN_TRAIL_TOPIC_ID = "trailTopicId";
    private static final String COLUMN_TRAIL_ID = "trailId";
    /**
     * Mappings are returned in ascending order of this column.
     */
    private static final String COLUMN_SEQUENCE = "sequence";

    private static TrailTopicMappingDaoImpl instance = null ;
    
    private TrailTopicMappingDaoImpl() {
        super();
    }
    
    /**
     * Get a unique mapping instance.
     * @return
     */
    public synchronized static TrailTopicMappingDaoImpl getInstance() {
        
        if( instance == null ) {
            
            instance = new TrailTopicMappingDaoImpl();
        }
        
        return instance;
    }
    
    /**
     * Query the trail topic mapping based on trail topic id.
     * @param trailTopicId trail topic id
     * @return
     */
    public List<TrailTopicMapping> queryByTopicId( Long trailTopicId ) {
        
        // Ascending sequence gives the trails in topic order.
        return queryForAllOrderby( TrailTopicMapping.class, COLUMN_TRAIL_TOPIC_ID,
                trailTopicId, COLUMN_SEQUENCE, true );
    }
    
    /**
     * Query trail ids where mapped.
     * @param trailTopicId     trail topic id
     * @return
     */
    public List<Long> queryTrailIdsByTopicId( Long trailTopicId ) {
        
        // Ids come out one per mapping, in ascending sequence order.
        List<TrailTopicMapping> listTrailTopicMapping = queryForAllOrderby( TrailTopicMapping.class, 
                COLUMN_TRAIL_TOPIC_ID, trailTopicId, COLUMN_SEQUENCE, true );
        List<Long> listTrailId = new ArrayList<Long>();
        for (TrailTopicMapping trailTopicMapping : listTrailTopicMapping) {
            
            listTrailId.add( trailTopicMapping.getTrailId() );
        }
        
        return listTrailId;
    }
    
    /**
     * Remove the trail topic mapping based on trail topic id.
     * @param trailTopicId   trail topic id
     */
    public void removeByTopicId( Long trailTopicId ) {
        
        removeByOneColumnByStatus( TrailTopicMapping.class, COLUMN_TRAIL_TOPIC_ID, trailTopicId );
    }
    
    /**
     * Save the mapping of trail id to trail topic id.
     * @param trailId            trail id
     * @param trailTopicId       trail topic id
     * @param sequence
     */
    public void save( Long trailId, Long trailTopicId, int sequence ) {
        
        // A trail and topic pair identifies one mapping. Saving the pair again only changes its
        // sequence and adds no row. For example, save(7, 3, 2) then save(7, 3, 5) leaves one row
        // with sequence 5.
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put( COLUMN_TRAIL_ID, trailId );
        attrs.put( COLUMN_TRAIL_TOPIC_ID, trailTopicId );
        
        // Check whether the trail id and trail topic id mapping exists.
        TrailTopicMapping trailTopicMapping = query( TrailTopicMapping.class, attrs );
        if( trailTopicMapping != null ) {
            
            trailTopicMapping.setSequence( sequence );
            update( trailTopicMapping );
        } else {
            
            trailTopicMapping = new TrailTopicMapping();
            trailTopicMapping.setTrailId( trailId );
            trailTopicMapping.setTrailTopicId( trailTopicId );
            trailTopicMapping.setSequence( sequence );
            create( trailTopicMapping );
        }
    }
}
