/*
 * Singleton store for ActivityType rows; ActivityDaoImpl.updateActivity calls save with each
 * activity's type list.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.ActivityType;

import java.util.List;
import java.util.concurrent.Callable;

public class ActivityTypeDaoImpl extends DbHelper<ActivityType> {
    private static final String TAG = ActivityTypeDaoImpl.class.getSimpleName();
    private static ActivityTypeDaoImpl instance = null;

    private ActivityTypeDaoImpl() {

    }

    public synchronized static ActivityTypeDaoImpl getInstance() {
        if (instance == null) {
            instance = new ActivityTypeDaoImpl();
        }

        return instance;
    }

    /**
     * Upserts each type with createOrUpdate in one batch. On failure it prints the stack trace,
     * writes a log line and does not tell the caller. Types absent from the list are left in the
     * table.
     */
    public void save(final List<ActivityType> areas) {
        try {
            getDao(ActivityType.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLiteException {
                    for (ActivityType area : areas) {
                        createOrUpdate(area);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "syncMessages Exception");
        }
    }

    public void deleteAll() {
        removeAll(ActivityType.class);
    }
}
