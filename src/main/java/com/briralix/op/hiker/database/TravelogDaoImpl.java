/*
 * Provides one lazily created, synchronized instance for reading Travelog rows, with a lookup of a
 * single travelog by its id column through the inherited query helper.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.Travelog;

public class TravelogDaoImpl extends DbHelper<Travelog> {
    private static TravelogDaoImpl instance = null;

    private TravelogDaoImpl() {
    }

    public static synchronized TravelogDaoImpl getInstance() {
        if (instance == null) {
            instance = new TravelogDaoImpl();
        }
        return instance;
    }

    public Travelog queryTravelogVoById(long logId) {

        return query(Travelog.class, "id", logId);
    }

}
