package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.vo.TravelogVo;

/**
 * Singleton DAO for TravelogVo rows.
 */
public class TravelogVoDaolmpl extends DbHelper<TravelogVo> {
    private static TravelogVoDaolmpl instance = null;

    private TravelogVoDaolmpl() {
    }

    public static synchronized TravelogVoDaolmpl getInstance() {
        if (instance == null) {
            instance = new TravelogVoDaolmpl();
        }
        return instance;
    }

    /**
     * Looks the row up by the server id column "id", not by the local key.
     */
    public TravelogVo queryTravelogVoById(long logId) {
        return query(TravelogVo.class, "id", logId);
    }
}
