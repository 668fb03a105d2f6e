/*
 * Process-wide holder, created lazily under a class lock, that clears cached tables. cleanAll
 * removes every Profile and Activity row through DbHelper, and cleanAllInit calls
 * removeAllByStatus for Activity. getStatus hands out a list of the INIT, CREATE, UPDATE and OTHER
 * statuses.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.Activity;
import com.briralix.op.hiker.model.DBItemStatus;
import com.briralix.op.hiker.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class DBCache {
    
    private static DBCache mInstanceCache;

    private static final String DBITEMSTATUS = "dbItemStatus";
    
    private DBCache() {
    }

    public synchronized static DBCache getCache() {
        if (mInstanceCache == null) {
            mInstanceCache = new DBCache();
        }
        return mInstanceCache;
    }
    
    public synchronized void cleanAll() {
        new DbHelper<Profile>().removeAll(Profile.class);
        new DbHelper<Activity>().removeAll(Activity.class);
        
    }
    
    public synchronized void cleanAllInit() {
        new DbHelper<Activity>().removeAllByStatus(Activity.class);
    }
    

    // for offline cache， need sync after online.
    private static List<DBItemStatus> listOfflineUnSyncedStatus() {
        List<DBItemStatus> status = new ArrayList<DBItemStatus>(
                3);

        status.add(DBItemStatus.CREATE);
        status.add(DBItemStatus.UPDATE);
        status.add(DBItemStatus.DELETE);
        return status;
    }
    /**
     * A new list is built on every call, so a caller may change its copy without affecting other
     * callers.
     */
    public List<DBItemStatus> getStatus() {
        List<DBItemStatus> list = new ArrayList<DBItemStatus>();
        list.add(DBItemStatus.INIT);
        list.add(DBItemStatus.CREATE);
        list.add(DBItemStatus.UPDATE);
        list.add(DBItemStatus.OTHER);
        return list;
    }

}
