package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.vo.TrailAreaProvinceVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Implement the trail's region's province database operation.
 */
public class TrailAreaProvinceDaoImpl extends DbHelper<TrailAreaProvinceVO> {

    private static TrailAreaProvinceDaoImpl instance = null;

    private TrailAreaProvinceDaoImpl() {
        super();
    }

    /**
     * Created on first call and reused after that.
     */
    public static TrailAreaProvinceDaoImpl getInstance() {

        if (instance == null) {

            instance = new TrailAreaProvinceDaoImpl();
        }

        return instance;
    }

    /**
     * According to trail's region id, get provinces.
     * 
     * @param areaID
     *            Region id
     * @return Provinces
     */
    public List<TrailAreaProvinceVO> getProvincesByAreaId(int areaID) {

        // Provinces point to their area through "regionId", which is the area's region id. A null
        // result becomes an empty list, so callers can iterate it without a null check.
        List<TrailAreaProvinceVO> trailAreaProvinces = queryForAll(TrailAreaProvinceVO.class,
                "regionId", areaID);

        if (trailAreaProvinces == null) {

            trailAreaProvinces = new ArrayList<TrailAreaProvinceVO>();
        }

        return trailAreaProvinces;
    }

    /**
     * Delete all trail's region's province data.
     */
    public void deleteAll() {
        
        removeAll(TrailAreaProvinceVO.class);
    }
}
