/*
 * Singleton store for ActivityTypeStatistics rows: save upserts a list in one batch, deleteAll
 * clears the table, and queryTypeById reads one row by its id column.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.ActivityTypeStatistics;

import java.util.List;
import java.util.concurrent.Callable;

public class ActivityTypeStatisticDaoImpl extends DbHelper<ActivityTypeStatistics> {

    private final static String TAG = ActivityTypeStatisticDaoImpl.class.getSimpleName();
    private static ActivityTypeStatisticDaoImpl instance = null;
    /**
     * Despite its name, this matches the statistics row's own id column.
     */
    private final static String COLUMN_ACTIVITY_ID = "id";

    private ActivityTypeStatisticDaoImpl() {

    }

    public synchronized static ActivityTypeStatisticDaoImpl getInstance() {
        if (instance == null) {
            instance = new ActivityTypeStatisticDaoImpl();
        }

        return instance;
    }

    /**
     * Upserts with createOrUpdate inside callBatchTasks. Rows not in the list remain, and any
     * exception ends the loop and is logged and swallowed.
     */
    public void save(final List<ActivityTypeStatistics> areas) {
        try {
            getDao(ActivityTypeStatistics.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLiteException {

                    for (ActivityTypeStatistics area : areas) {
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
        removeAll(ActivityTypeStatistics.class);
    }

    /**
     * Matches the given type id against the id column and returns the single row that query
     * yields.
     */
    public ActivityTypeStatistics queryTypeById(long typeId) {
        return query(ActivityTypeStatistics.class, COLUMN_ACTIVITY_ID, typeId);
    }

}
