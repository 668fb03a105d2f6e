/*
 * Works the same way for TravelogVo rows: a synchronized, lazily created shared instance plus a
 * lookup of the one row whose id column equals the given log id.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.vo.TravelogVo;

public class TravelogVoDaoImpl extends DbHelper<TravelogVo> {
    private static TravelogVoDaoImpl instance = null;

    private TravelogVoDaoImpl() {
    }

    public static synchronized TravelogVoDaoImpl getInstance() {
        if (instance == null) {
            instance = new TravelogVoDaoImpl();
        }
        return instance;
    }

    public TravelogVo queryTravelogVoById(long logId) {
        return query(TravelogVo.class, "id", logId);
    }
}
