/*
 * Singleton store for per-area activity counts. save upserts a server list by server id in one
 * batch task. The area whose name matches the user's located province is replaced by a GPS row
 * with count -1 and sequence 2, which deleteAllExceptGpsArea and findGPSArea later pick out by
 * that sequence. Lookups build column-to-value maps for the inherited query.
 */
package com.briralix.op.hiker.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.model.ActivityAreaStatistics;
import com.briralix.op.hiker.model.Province;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ActivityAreaDaoImpl extends DbHelper<ActivityAreaStatistics> {

    private static final String TAG = ActivityAreaDaoImpl.class.getSimpleName();

    private static ActivityAreaDaoImpl instance = null;
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_COUNT = "activityCount";
    private static final String COLUMN_ID = "id";
    public static final String COLUMN_SEQUENCE = "sequence";
    /**
     * Sequence value that marks the row for the user's located area.
     */
    private static final int GPS_SEQUENCE = 2;

    private ActivityAreaDaoImpl() {

    }

    public static synchronized ActivityAreaDaoImpl getInstance() {
        if (instance == null) {
            instance = new ActivityAreaDaoImpl();
        }
        return instance;
    }

    public void save(final List<ActivityAreaStatistics> areas) {
        try {
            getDao(ActivityAreaStatistics.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLiteException {
                    // Read once per save; when null, every area is stored as received.
                    Province userLocation = HiKingApp.getUserLocation();
                    for (ActivityAreaStatistics activityArea : areas) {

                        // Names are compared ignoring case. For example, with location name "X"
                        // and id 5, a server area "x" with 12 activities is stored as name "X", id
                        // 5, count -1, sequence 2.
                        if (userLocation != null && userLocation.getName().equalsIgnoreCase(activityArea.getName())) {
                            ActivityAreaStatistics model = new ActivityAreaStatistics();
                            model.setName(userLocation.getName());
                            model.setId(userLocation.getId());
                            model.setActivityCount(-1L);
                            model.setSequence(GPS_SEQUENCE);
                            createOrUpdateByServerId(model);
                        } else {
                            createOrUpdateByServerId(activityArea);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // The exception is logged and swallowed, so callers cannot tell that a save failed.
            Log.e(TAG, "syncMessages Exception");
        }
    }

    /**
     * Delete all areas.
     */
    public synchronized void deleteAll() {

        removeAll(ActivityAreaStatistics.class);
    }

    /**
     * Delete all areas except the GPS area.
     */
    public void deleteAllExceptGpsArea() {
        removeExceptByOneColumn(ActivityAreaStatistics.class, COLUMN_SEQUENCE, GPS_SEQUENCE);
    }

    /**
     * All three columns must match, so the GPS row, stored with count -1, is found only when -1 is
     * passed as activityCount.
     */
    public ActivityAreaStatistics findByIdAndName(long serverId, String name, long activityCount) {
        Map<String, Object> whereCondition = new HashMap<String, Object>();
        whereCondition.put(COLUMN_ID, serverId);
        whereCondition.put(COLUMN_NAME, name);
        whereCondition.put(COLUMN_COUNT, activityCount);
        return query(ActivityAreaStatistics.class, whereCondition);
    }

    public ActivityAreaStatistics findById(long id) {
        Map<String, Object> whereCondition = new HashMap<String, Object>();
        whereCondition.put(COLUMN_ID, id);
        return query(ActivityAreaStatistics.class, whereCondition);
    }
    
    /**
     * Query the area stored with the GPS sequence.
     * 
     * @return The query result of area.
     */
    public synchronized ActivityAreaStatistics findGPSArea() {
        Map<String, Object> whereCondition = new HashMap<String, Object>();
        // The literal 2 equals GPS_SEQUENCE; the two must change together or this lookup misses
        // the row save writes.
        whereCondition.put(COLUMN_SEQUENCE, 2);
        return query(ActivityAreaStatistics.class, whereCondition);
    }
}
