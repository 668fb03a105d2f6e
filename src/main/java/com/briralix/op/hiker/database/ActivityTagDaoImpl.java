/*
 * Singleton store for ActivityTag rows that upserts a list in one batch and clears the table on
 * demand.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.ActivityTag;

import java.util.List;
import java.util.concurrent.Callable;

public class ActivityTagDaoImpl extends DbHelper<ActivityTag> {
    private final static String TAG = ActivityTagDaoImpl.class.getSimpleName();
    private static ActivityTagDaoImpl instance = null;

    private ActivityTagDaoImpl() {

    }

    public synchronized static ActivityTagDaoImpl getInstance() {
        if (instance == null) {
            instance = new ActivityTagDaoImpl();
        }
        
        return instance;
    }

    /**
     * Each tag goes through createOrUpdate inside callBatchTasks, and stored tags that are absent
     * from the list stay. An exception ends the loop and is logged, not rethrown.
     */
    public void save(final List<ActivityTag> tags) {
        try {
            getDao(ActivityTag.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLiteException {
                    for (ActivityTag tag : tags) {
                        createOrUpdate(tag);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "syncMessages Exception");
        }
    }

    public void deleteAll() {
        removeAll(ActivityTag.class);
    }
}
