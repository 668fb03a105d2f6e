/*
 * Singleton for AdvertisementSplash rows whose only own operation is a full clear; any other
 * access goes through inherited DbHelper methods.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.AdvertisementSplash;

public class AdvertisementSplashDaoImpl extends DbHelper<AdvertisementSplash> {
    private static final String TAG = AdvertisementSplashDaoImpl.class.getSimpleName();
    private static final String COLUM_ID = "id";
    private static AdvertisementSplashDaoImpl instance = null;

    private AdvertisementSplashDaoImpl() {

    }

    public synchronized static AdvertisementSplashDaoImpl getInstance() {
        if (instance == null) {
            instance = new AdvertisementSplashDaoImpl();
        }

        return instance;
    }

    /**
     * Removes every AdvertisementSplash row in one call.
     */
    public void deleteAll() {
        removeAll(AdvertisementSplash.class);
    }
}
