/*
 * Singleton store for activity categories: save upserts a list by server id in one batch task of
 * the DAO, and deleteAll empties the table.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.model.ActivityCat;

import java.util.List;
import java.util.concurrent.Callable;

public class ActivityCatDaoImpl extends DbHelper<ActivityCat> {

    private static final String TAG = ActivityCatDaoImpl.class.getSimpleName();

    private static ActivityCatDaoImpl instance = null;

    private ActivityCatDaoImpl() {
    }

    public static synchronized ActivityCatDaoImpl getInstance() {
        if (instance == null) {
            instance = new ActivityCatDaoImpl();
        }
        return instance;
    }

    public void save(final List<ActivityCat> activityCats) {
        try {
            getDao(ActivityCat.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLiteException {
                    for (ActivityCat activityCat : activityCats) {
                        createOrUpdateByServerId(activityCat);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // Any failure is logged with its stack trace and swallowed, so save returns normally
            // either way.
            Log.e(TAG, "syncMessages Exception", e);
        }
    }

    public void deleteAll() {
        removeAll(ActivityCat.class);
    }
}
