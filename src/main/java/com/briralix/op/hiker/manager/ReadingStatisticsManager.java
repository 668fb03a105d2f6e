/*
 * Records reads of travelogs, trails and activities through ReadCountDaoImpl and uploads the
 * stored counts on each execute, at most once per two minutes. Each read method passes its type
 * code (2, 1 or 0) and the item id to addReadCount. execute sends every stored row and resets
 * those rows only when the upload returns true, so a failed upload keeps the counts for the next
 * try.
 */
package com.briralix.op.hiker.manager;

import android.util.Log;

import com.briralix.op.hiker.database.ReadCountDaoImpl;
import com.briralix.op.hiker.http.APIManager;
import com.briralix.op.hiker.lib.worker.task.BaseTask;
import com.briralix.op.hiker.model.ReadCount;

import java.util.List;

public class ReadingStatisticsManager extends BaseTask {

    /**
     * 2 * 60 * 1000 = 120000 ms, applied in the constructor in place of BaseTask's 10000 ms
     * default.
     */
    private final static long DEFAULT_TIME_INTERVAL = 2 * 60 * 1000;

    private static ReadingStatisticsManager mInstance;

    private static final String LOG_TAG = ReadingStatisticsManager.class.getSimpleName();

    public static ReadingStatisticsManager getInstance() {
        if (null == mInstance) {
            mInstance = new ReadingStatisticsManager();
        }

        return mInstance;
    }

    private ReadingStatisticsManager() {
        // Set here rather than through a field default because the interval lives in BaseTask.
        setTimeInterval(DEFAULT_TIME_INTERVAL);
    }

    public void readTravelog(long aTravelogId) {
        ReadCountDaoImpl.getInstance().addReadCount(2, aTravelogId);
    }

    public void readTrail(long aTrailId) {
        ReadCountDaoImpl.getInstance().addReadCount(1, aTrailId);
    }

    public void readActivity(long aActivityId) {
        ReadCountDaoImpl.getInstance().addReadCount(0, aActivityId);
    }

    /**
     * Sync reading statistics with server.
     */
    @Override
    public void execute() {
        Log.v(LOG_TAG, "Start upload reading statistics.");
        // send read count to server.
        List<ReadCount> readCountList = ReadCountDaoImpl.getInstance().queryForAll(ReadCount.class);
        // The stored counts are reset only once the server has taken them.
        if (APIManager.getInstance().updateReadCount(readCountList)) {
            ReadCountDaoImpl.getInstance().resetReadCount(readCountList);
        }
    }

}
