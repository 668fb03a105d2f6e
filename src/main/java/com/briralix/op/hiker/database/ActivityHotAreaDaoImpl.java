/*
 * Singleton store for ActivityHotArea rows: save upserts a list in one batch and logs on failure
 * instead of throwing, and deleteAll empties the table. save leaves rows that are missing from the
 * list in place, so a full replace needs deleteAll first.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.ActivityHotArea;

import java.util.List;
import java.util.concurrent.Callable;

public class ActivityHotAreaDaoImpl extends DbHelper<ActivityHotArea> {
    private final static String TAG = ActivityHotAreaDaoImpl.class.getSimpleName();
    private static ActivityHotAreaDaoImpl instance = null;

    private ActivityHotAreaDaoImpl() {

    }

    public synchronized static ActivityHotAreaDaoImpl getInstance() {
        if (instance == null) {
            instance = new ActivityHotAreaDaoImpl();
        }
        
        return instance;
    }

    /**
     * Each area goes through createOrUpdate. An exception ends the loop at that item and is
     * swallowed after logging.
     */
    public void save(final List<ActivityHotArea> hotAreas) {
        try {
            getDao(ActivityHotArea.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLiteException {
                    for (ActivityHotArea hotArea : hotAreas) {
                        createOrUpdate(hotArea);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "syncMessages Exception");
        }
    }

    public void deleteAll() {
        removeAll(ActivityHotArea.class);
    }
}
