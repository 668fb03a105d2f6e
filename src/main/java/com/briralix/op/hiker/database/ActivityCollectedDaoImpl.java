/*
 * Singleton store for the activities a user has collected, keyed by the pair of user id and
 * activity id. sync upserts server data but keeps the local status of rows that already exist,
 * while updateStatusSync overwrites that status with the incoming one. getUnsyncModels returns
 * rows whose status is still the initial one. The list variants run as one batch task of the DAO
 * and also store the related club and creator profile.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.ActivityCollected;
import com.briralix.op.hiker.util.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ActivityCollectedDaoImpl extends DbHelper<ActivityCollected> {
    /**
     * Holds the activity id; lookups match it against the model's id in sync and updateById but
     * against getActivityId in updateStatusSync.
     */
    private static final String COLUMN_LOG_ID = "activityId";

    private static final String COLUMN_USER_ID = "userId";

    private static final String COLUMN_STATUS = "status";

    private static ActivityCollectedDaoImpl instance = null;

    private ActivityCollectedDaoImpl() {
    }

    public static synchronized ActivityCollectedDaoImpl getInstance() {
        if (instance == null) {
            instance = new ActivityCollectedDaoImpl();
        }
        return instance;
    }

    public void sync(final List<ActivityCollected> list) {
        try {
            getDao(ActivityCollected.class).callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    for (ActivityCollected wished : list) {
                        // The club is stored first, so that the row refers to its key.
                        if (wished.getClub() != null) {
                            ClubDaoImpl.getInstance().createOrUpdate(wished.getClub());
                        }

                        // A row is found only when both the user id and the activity id match.
                        ActivityCollected localWished = queryActivityCollectedById(wished.getUserId(), wished.getId());
                        if (localWished == null) {
                            create(wished);
                        } else {
                            wished.set_id(localWished.get_id());
                            // The local status is copied onto the incoming object so a status
                            // still waiting to be synced is not replaced by the server's copy.
                            wished.setStatus(localWished.getStatus());
                            update(wished);
                        }

                        // The creator's profile is synced only when it has a non-null id.
                        if (wished.getCreatedBy() != null && wished.getCreatedBy().getId() != null) {
                            ProfileDaoImpl.getInstance().syncProfile(wished.getCreatedBy());
                        }
                    }
                    return null;
                }

            });
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller gets no sign of it.
            e.printStackTrace();
        }
    }

    public void updateStatusSync(final List<ActivityCollected> list) {
        try {
            getDao(ActivityCollected.class).callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    for (ActivityCollected wished : list) {
                        // Here the lookup key is getActivityId, not getId as in sync.
                        ActivityCollected localWished = queryActivityCollectedById(wished.getUserId(), wished.getActivityId());
                        if (localWished == null) {
                            create(wished);
                        } else {
                            wished.set_id(localWished.get_id());
                            // Unlike sync, the incoming status is kept, which is how a status
                            // change reaches the local row.
                            update(wished);
                        }
                    }
                    return null;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-item form of the batch sync: same lookup, same status kept, but no club or profile is
     * stored.
     */
    public void sync(final ActivityCollected activityCollected) {
        ActivityCollected localWished = queryActivityCollectedById(activityCollected.getUserId(),
                activityCollected.getId());
        if (localWished == null) {
            create(activityCollected);
        } else {
            activityCollected.set_id(localWished.get_id());
            activityCollected.setStatus(localWished.getStatus());
            update(activityCollected);
        }

    }

    /**
     * Updates only: when no local row matches, nothing is written, including the club.
     */
    public void updateById(final ActivityCollected activityCollected) {
        ActivityCollected localWished = queryActivityCollectedById(activityCollected.getUserId(),
                activityCollected.getId());
        if (localWished != null) {
            activityCollected.set_id(localWished.get_id());
            activityCollected.setStatus(localWished.getStatus());
            update(activityCollected);
            if (activityCollected.getClub() != null) {
                ClubDaoImpl.getInstance().createOrUpdate(activityCollected.getClub());
            }
        }

    }

    /**
     * Get user collected by userId
     */
    public List<ActivityCollected> getActivityCollecteds(long userId) {
        return queryForAll(ActivityCollected.class, COLUMN_USER_ID, userId);
    }

    /**
     * Get user collected by id
     */
    public synchronized ActivityCollected queryActivityCollectedById(long userId, long id) {
        Map<String, Object> whereCondidtion = new HashMap<String, Object>();
        whereCondidtion.put(COLUMN_LOG_ID, id);
        whereCondidtion.put(COLUMN_USER_ID, userId);
        return query(ActivityCollected.class, whereCondidtion);
    }

    public void delete(long userId, long id) {
        Map<String, Object> whereCondidtion = new HashMap<String, Object>();
        whereCondidtion.put(COLUMN_LOG_ID, id);
        whereCondidtion.put(COLUMN_USER_ID, userId);
        delete(ActivityCollected.class, whereCondidtion);
    }

    /**
     * Removes every collected row for the user, whatever the activity.
     */
    public void deleteByUserId(long userId) {
        Map<String, Object> whereCondidtion = new HashMap<String, Object>();
        whereCondidtion.put(COLUMN_USER_ID, userId);
        delete(ActivityCollected.class, whereCondidtion);
    }

    public List<ActivityCollected> getUnsyncModels() {
        // Rows still at the initial status are the ones not yet synced with the server.
        return queryForAll(ActivityCollected.class, COLUMN_STATUS, Constants.DB_ITEM_STATUS_INIT);
    }
}
