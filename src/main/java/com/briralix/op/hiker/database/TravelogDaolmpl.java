package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.Travelog;

/**
 * Singleton DAO for Travelog rows.
 */
public class TravelogDaolmpl extends DbHelper<Travelog> {
    private static TravelogDaolmpl instance = null;

    private TravelogDaolmpl() {
    }

    public static synchronized TravelogDaolmpl getInstance() {
        if (instance == null) {
            instance = new TravelogDaolmpl();
        }
        return instance;
    }

    /**
     * Looks the row up by the server id column "id", not by the local key.
     */
    public Travelog queryTravelogVoById(long logId) {

        return query(Travelog.class, "id", logId);
    }

}
