/*
 * Singleton lookup for ActivityRegister rows by profile id.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.ActivityRegister;

import java.util.HashMap;
import java.util.Map;

public class ActivityRegisterDaoImpl extends DbHelper<ActivityRegister>{
    private final static String TAG = ActivityRegisterDaoImpl.class.getSimpleName();
    private static final String COLUMN_PROFILE_ID = "profileId";
    private static final String COLUMN_ID = "id";
    private static ActivityRegisterDaoImpl instance = null;

    private ActivityRegisterDaoImpl() {

    }

    public synchronized static ActivityRegisterDaoImpl getInstance() {
        if (instance == null) {
            instance = new ActivityRegisterDaoImpl();
        }
        
        return instance;
    }

    /**
     * Builds a one-entry column-to-value map and hands it to the map-based query, so the match is
     * profileId equal to the argument. One ActivityRegister comes back, whichever row query yields
     * when several share the profile.
     */
    public ActivityRegister findByProfileId(long profileid){
        Map<String, Object> map = new HashMap<String,Object>();
        map.put(COLUMN_PROFILE_ID, profileid);
       return query(ActivityRegister.class, map);
    }
}
