/*
 * Singleton store for AreaStatistics in which save replaces the whole table with the given list.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.AreaStatistics;

import java.util.List;
import java.util.concurrent.Callable;

public class AreaDaoImpl extends DbHelper<AreaStatistics> {
    private static final String TAG = AreaDaoImpl.class.getSimpleName();
    private static AreaDaoImpl instance = null;

    private AreaDaoImpl() {

    }

    public synchronized static AreaDaoImpl getInstance() {
        if (instance == null) {
            instance = new AreaDaoImpl();
        }

        return instance;
    }

    /**
     * Clears the table, then upserts each item, all inside one callBatchTasks call, so an empty
     * list leaves the table empty. Errors are logged, not thrown.
     */
    public void save(final List<AreaStatistics> areas) {
        try {
            getDao(AreaStatistics.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLiteException {
                    // Clearing first drops areas the new list no longer contains.
                    deleteAll();
                    for (AreaStatistics area : areas) {
                        createOrUpdate(area);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "syncMessages Exception");
        }
    }

    public void deleteAll() {
        removeAll(AreaStatistics.class);
    }

}
