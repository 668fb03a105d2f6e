/*
 * Wraps the shared database helper for recommended travelogs behind one lazily created instance,
 * and adds a single filtered, ordered list query.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.vo.TravelogRecommendVo;

import java.util.List;

/**
 * Singleton DAO for recommended travelogs.
 */
public class TravelogRecommendVoDaoImpl extends
        DbHelper<TravelogRecommendVo> {
    /**
     * Stays null until the first getInstance call.
     */
    private static TravelogRecommendVoDaoImpl instance = null;

    private TravelogRecommendVoDaoImpl() {
    }

    /**
     * The method is synchronized so that two threads calling it at once cannot each create their
     * own instance.
     */
    public static synchronized TravelogRecommendVoDaoImpl getInstance() {
        if (instance == null) {
            instance = new TravelogRecommendVoDaoImpl();
        }
        return instance;
    }

    /**
     * Only rows with recommendType 19 are returned, ordered by sequence ascending.
     */
    public List<TravelogRecommendVo> queryTravelogRecommendList() {
        return queryForAllOrderby(TravelogRecommendVo.class,
                "recommendType", 19, "sequence", true);
    }
}
