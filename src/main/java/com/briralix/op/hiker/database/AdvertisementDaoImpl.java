/*
 * Singleton that reads stored Advertisement rows by their id column.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.Advertisement;

public class AdvertisementDaoImpl extends DbHelper<Advertisement> {
    private static final String TAG = AdvertisementDaoImpl.class.getSimpleName();
    private static final String COLUM_ID = "id";
    private static AdvertisementDaoImpl instance = null;

    private AdvertisementDaoImpl() {

    }

    public synchronized static AdvertisementDaoImpl getInstance() {
        if (instance == null) {
            instance = new AdvertisementDaoImpl();
        }

        return instance;
    }

    /**
     * Equality lookup on the id column through the inherited query, returning one Advertisement.
     */
    public Advertisement queryAdvertisementById(long id) {
        return query(Advertisement.class, COLUM_ID, id);
    }
}
