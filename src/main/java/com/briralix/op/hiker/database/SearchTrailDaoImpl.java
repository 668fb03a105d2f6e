package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;

import com.briralix.op.hiker.model.vo.TrailVO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * <p>
 * Title: SearchTrailDaoImpl
 * </p>
 * <p>
 * Description: search trail database data access
 * </p>
 */
public class SearchTrailDaoImpl extends DbHelper<TrailVO> {

	/**
	 * Trails are looked up by this "id" column.
	 */
	private final static String COLUMN_TRAIL_ID = "id";

	private static SearchTrailDaoImpl instance = null;

	private SearchTrailDaoImpl() {
		super();
	}

	/**
	 * Created on first call and reused after that, so all callers share one instance.
	 */
	public static SearchTrailDaoImpl getInstance() {
		if (instance == null) {
			instance = new SearchTrailDaoImpl();
		}

		return instance;
	}

	/**
	 * Update trail database
	 * 
	 * @param trails
	 *            trail list
	 */
	public void createOrUpdateList( List<TrailVO> trails ) {
	    
	    // Each trail is written on its own call, outside any batch. An empty list writes nothing.
	    for (TrailVO trail : trails) {
            createOrUpdate(trail);
        }
	}

	/**
	 * get trail data
	 * 
	 * @param id
	 *            trail id
	 * @return trail data
	 */
	public TrailVO getTrail(long id) {

	    TrailVO trail = query(TrailVO.class, COLUMN_TRAIL_ID, id);
		return trail;
	}

    /**
     * Get relative trail by Ids.
     * 
     * @param trailIds
     *            trail ids
     * @return the trails found, or null if the query failed
     */
    public List<TrailVO> getTrailByIds(final List<Long> trailIds) {

        List<TrailVO> trails = null;
        
        try {
            
            // All lookups run inside one batch call. Ids with no stored trail are skipped, so the
            // result can be shorter than trailIds and follows its order. If anything throws, the
            // exception is printed and null is returned.
            trails = getDao(TrailVO.class).callBatchTasks(new Callable<List<TrailVO>>(){

                @Override
                public List<TrailVO> call() throws SQLiteException {

                    List<TrailVO> trailList = new ArrayList<TrailVO>();
                    
                    for (Long id : trailIds) {
                        
                        TrailVO trail = query(TrailVO.class, COLUMN_TRAIL_ID, id);
                        if (trail != null) {

                            trailList.add(trail);
                        }
                    }
                    
                    return trailList;
                }});
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return trails;
    }

	/**
	 * get all trail data
	 * 
	 * @return trail list
	 */
	public List<TrailVO> getTrails() {
		return queryForAll(TrailVO.class);
	}

	/**
	 * Update data collection
	 * 
	 * @param trails
	 *            database data
	 */
	public void updateList(final List<TrailVO> trails) {

		// A failure stops the loop part way. The exception is only printed and never reaches the
		// caller.
		try {
			getDao(TrailVO.class).callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception {

					for (TrailVO trail : trails) {

						// Existence is checked by "id" through getTrail, so a stored trail is
						// updated instead of inserted a second time.
						TrailVO localTail = getTrail(trail.getId());
						if (localTail == null) {

							create(trail);
						} else {

							update(trail);

						}
					}

					return null;
				}

			});

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
