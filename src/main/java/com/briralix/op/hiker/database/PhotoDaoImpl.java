/*
 * Local store for Photo rows, queried by travel log, trail, activity or server id, with sync
 * writing server photo lists. sync runs in one callBatchTasks call and matches each photo by its
 * id. It creates or updates the row with the local _id copied over, then stores the travel log,
 * the log's creator and a Travelog converted from it, each by server id.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PhotoDaoImpl extends DbHelper<Photo> {

    private final static String COLUMN_TRAVELOG_ID = "travelogId";

    private final static String COLUMN_ID = "id";

	private final static String COLUMN_TRAIL_ID = "trailId";

	private final static String COLUMN_ACTIVITY_ID = "activityId";

	private static PhotoDaoImpl instance = null;

	private PhotoDaoImpl() {
	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public synchronized static PhotoDaoImpl getInstance() {
		if (null == instance) {
			instance = new PhotoDaoImpl();
		}

		return instance;
	}

	public List<Photo> queryByTravelogId(long travelogId) {
		return this.queryForAll(Photo.class, COLUMN_TRAVELOG_ID, travelogId);
	}

	/**
	 * query photo list by trailId, empty list if none
	 * 
	 * @param trailId
	 * @return List<Photo> 
	 */
	public List<Photo> queryByTrailId(long trailId) {
	    List<Photo> list = this.queryForAll(Photo.class, COLUMN_TRAIL_ID, trailId);
	    // Only this query swaps a null result for an empty list; the other list queries return
	    // what the helper returns.
	    return list == null ? new ArrayList<Photo>() : list;
	}
	
	
	public List<Photo> queryByActivityId(long activityId) {
	    return this.queryForAll(Photo.class, COLUMN_ACTIVITY_ID, activityId);
	}
	
	
	public List<Photo> queryByActivityIdOrderById(long activityId) {
        return this.queryForAllOrderby(Photo.class, COLUMN_ACTIVITY_ID, activityId, COLUMN_ID, true);
    }
    

	/**
	 * query photo list by travel-log id order by sequence asc
	 * 
	 * @param travelogId
	 * @return List<Photo>
	 */
	public List<Photo> queryByTravelogIdOrderBy(long travelogId) {
		return this.queryForAllOrderby(Photo.class, COLUMN_TRAVELOG_ID,
				travelogId, "sequence", true);
	}

	public Photo queryById(long photoId) {
		return this.query(Photo.class, COLUMN_ID, photoId);
	}

	/**
	 * Deletes by travel log id, not by photo id, and returns the count the helper reports.
	 */
	public int delete(long travelLogId) {
		return this.delete(Photo.class, COLUMN_TRAVELOG_ID, travelLogId);
	}
	
	public void sync(final List<Photo> list) {
	    try {
	        this.getDao(Photo.class).callBatchTasks(new Callable<Void>() {
	            @Override
	            public Void call() throws Exception {
	                for (Photo photo : list) {
	                    Photo localWished = queryById(photo.getId());
	                    if (null == localWished) {
	                        create(photo);
	                    } else {
	                    	// Copying the local _id makes update hit the existing row. The
	                    	// incoming status and other fields replace the stored ones, unlike
	                    	// CommentPhotoDaoImpl.sync, which keeps the local status.
	                    	photo.set_id(localWished.get_id());
	                        update(photo);
	                    }
	                    if (null != photo.getLog()) {
	                        TravelogVoDaoImpl.getInstance().createOrUpdateByServerId(photo.getLog());
	                        if (null != photo.getLog().getCreatedBy()) {
	                            ProfileDaoImpl.getInstance().createOrUpdateByServerId(photo.getLog().getCreatedBy());
	                        }
	                        TravelogDaoImpl.getInstance().createOrUpdateByServerId(photo.getLog().copyToTravelog(null));
	                    }
	                }
	                return null;
	            }
	        });
	    } catch (Exception e) {
	        // Failures are printed and not rethrown.
	        e.printStackTrace();
	    }
	}
}
