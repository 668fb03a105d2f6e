package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.vo.TrailAreaProvinceVO;
import com.briralix.op.hiker.model.vo.TrailAreaVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Implement the trail region database operation.
 */
public class TrailAreaDaoImpl extends DbHelper<TrailAreaVO> {

	private static TrailAreaDaoImpl instance = null;

	private TrailAreaDaoImpl() {
		super();
	}

	public static TrailAreaDaoImpl getInstance() {

		if (instance == null) {

			instance = new TrailAreaDaoImpl();
		}

		return instance;
	}

	/**
	 * Save the trail's regions data to database.
	 * 
	 * @param listAreas
	 *            trail's regions list.
	 */
	public void saveAreas(List<TrailAreaVO> listAreas) {
		
	    // Each area is written, then its provinces. An area whose province list is null stores
	    // only the area row.
	    for (TrailAreaVO trailArea : listAreas) {
		    
		    create(trailArea);
		    
		    // Save the provinces of this area to database.
            if (trailArea.getListProvince() != null) {
                
                for (TrailAreaProvinceVO trailAreaProvince : trailArea
                        .getListProvince()) {
                    
                    TrailAreaProvinceDaoImpl.getInstance().create(
                            trailAreaProvince);
                }
            }
        }
	}

	/**
	 * Get the list of trail's regions from database.
	 * 
	 * @return The trail's regions list.
	 */
	public List<TrailAreaVO> getAreasAll() {
		
	    // Never returns null: a null query result becomes an empty list. Provinces are loaded per
	    // area by region id, so each area costs one extra query.
	    List<TrailAreaVO> areas = queryForAll(TrailAreaVO.class);

		if (null == areas) {
            areas = new ArrayList<TrailAreaVO>();
        }
		
		for (TrailAreaVO area : areas) {
		    
		    List<TrailAreaProvinceVO> provinceVOs = TrailAreaProvinceDaoImpl.getInstance()
		            .getProvincesByAreaId(area.getRegionId());
		    area.setListProvince(provinceVOs);
		}

		return areas;
	}

	/**
	 * Delete all trail's regions data from database directly.
	 */
	public void deleteAll() {
	    
	    // Provinces are cleared as well, so no province rows outlive their areas.
	    removeAll(TrailAreaVO.class);
	    
	    TrailAreaProvinceDaoImpl.getInstance().deleteAll();
	}
}
