/*
 * Stores travelogs through one lazily created shared DAO on DbHelper, looked up by uuid, id or
 * userId and upserted by server id while the creator's profile is synced through ProfileDaoImpl.
 * The sync-status queries keep only logs belonging to the profile from HiKingApp.getProfileID().
 * updateLogDuration rebuilds a log's photo count, day span and start date from its posts in
 * PostLiveVoDaoImpl and writes the log back.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.model.PostLiveVo;
import com.briralix.op.hiker.model.UserTravelogVo;
import com.briralix.op.hiker.model.vo.ProfileVO;
import com.briralix.op.hiker.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class UserTravelogVoDaoImpl extends DbHelper<UserTravelogVo> {

    private static UserTravelogVoDaoImpl instance = null;

    private UserTravelogVoDaoImpl() {
        // do nothing
    }

    /**
     * Gets a single instance of this class by Singleton pattern.
     * 
     * @return the singleton's single instance.
     */
    public synchronized static UserTravelogVoDaoImpl getInstance() {
        if (instance == null) {
            instance = new UserTravelogVoDaoImpl();
        }
        return instance;
    }

    public UserTravelogVo  queryTravelogVoByUUID(String uuid) {
        UserTravelogVo travelogVo = null;
        travelogVo = query(UserTravelogVo.class, "uuid", uuid);
        return  travelogVo;
    }
    
    public UserTravelogVo queryTravelogVoById(long logId) {
        UserTravelogVo userTravelogVo = null;
        userTravelogVo = query(UserTravelogVo.class, "id", logId);
        return userTravelogVo;
    }

    public List<UserTravelogVo> queryByUserId(long userId) {
        return queryForAll(UserTravelogVo.class, "userId", userId);
    }

    public void deleteAllByUserId(long userId) {
        delete(UserTravelogVo.class, "userId", userId);
    }

    public void deleteByLogId(long id) {
        delete(UserTravelogVo.class, "id", id);
    }

    /**
     * Writes each log on its own with no batch around the loop; a failure part way leaves earlier
     * logs stored.
     */
    public void sync(List<UserTravelogVo> list) {
        for (UserTravelogVo model : list) {
            createOrUpdateByServerId(model);
            if (model.getCreatedBy() != null) {
                ProfileDaoImpl.getInstance().syncProfile(model.getCreatedBy());
            }
        }
    }

    /**
     * Replaces the user's whole set in one batch: all of the user's rows are deleted first, so any
     * log missing from the list is gone afterwards. Exceptions are printed and not rethrown.
     */
    public void syncAllTravelogs(final List<UserTravelogVo> list, final long userId) {
        try {
            getDao(UserTravelogVo.class).callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    deleteAllByUserId(userId);
                    for (UserTravelogVo model : list) {
                        createOrUpdateByServerId(model);
                        if (model.getCreatedBy() != null) {
                            ProfileDaoImpl.getInstance().syncProfile(model.getCreatedBy());
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sync(UserTravelogVo log) {
        createOrUpdateByServerId(log);
        if (log.getCreatedBy() != null) {
            ProfileDaoImpl.getInstance().syncProfile(log.getCreatedBy());
        }
    }

    /**
     * Logs whose creator is null are dropped, even when their userId matches the current profile.
     */
    public List<UserTravelogVo> getLogBySyncStatus(int status) {
        List<UserTravelogVo> logList = queryForAll(UserTravelogVo.class, "syncStatus", status);
        List<UserTravelogVo> unsyncLogList = new ArrayList<UserTravelogVo>();
        long userId = HiKingApp.getProfileID();
        if (logList != null) {
            for (UserTravelogVo log : logList) {
                ProfileVO creator = log.getCreatedBy();
                if (creator != null) {
                    if (creator.getId().longValue() == userId) {
                        unsyncLogList.add(log);
                    }
                }
            }
        }
        return unsyncLogList;
    }

    /**
     * Selects logs whose syncStatus is 3 or 1, then keeps only those whose creator id equals the
     * current profile id.
     */
    public List<UserTravelogVo> getLogByUnsync() {
        List<Integer> syncStatusList = new ArrayList<Integer>();
        syncStatusList.add(3);
        syncStatusList.add(1);
        List<UserTravelogVo> logList = queryForAllIn(UserTravelogVo.class, "syncStatus",
                syncStatusList);
        List<UserTravelogVo> unsyncLogList = new ArrayList<UserTravelogVo>();
        long userId = HiKingApp.getProfileID();
        if (logList != null) {
            for (UserTravelogVo log : logList) {
                ProfileVO creator = log.getCreatedBy();
                if (creator != null) {
                    if (creator.getId().longValue() == userId) {
                        unsyncLogList.add(log);
                    }
                }
            }
        }
        return unsyncLogList;
    }

    /**
     * Takes status-3 logs whose syncUpdateTime is set, ordered on syncUpdateTime with the flag
     * true. Unlike the two queries above, a log also qualifies through its own userId when the
     * creator is missing or is someone else.
     */
    public List<UserTravelogVo> getLogSyncWait() {
        List<UserTravelogVo> logList = queryForAllOrderbyNotNull(UserTravelogVo.class, "syncStatus",
                3, "syncUpdateTime", "syncUpdateTime", true);
        List<UserTravelogVo> unsyncLogList = new ArrayList<UserTravelogVo>();
        long userId = HiKingApp.getProfileID();
        if (logList != null) {
            for (UserTravelogVo log : logList) {
                ProfileVO creator = log.getCreatedBy();
                if (creator != null && creator.getId().longValue() == userId) {
                    unsyncLogList.add(log);
                } else if (log.getUserId() == userId) {
                    unsyncLogList.add(log);
                }
            }
        }
        return unsyncLogList;
    }

    /**
     * Returns null for an unknown id and the stored log untouched when it has no posts. Otherwise
     * it sets the photo count to the number of posts, so five posts give 5.
     */
    public UserTravelogVo updateLogDuration(long logId) {
        UserTravelogVo log = queryTravelogVoById(logId);
        if (log != null) {
            List<PostLiveVo> listPosts = PostLiveVoDaoImpl.getInstance().getPostByLogId(logId);
            if (listPosts == null || listPosts.size() == 0) {
                return log;
            }
            long maxTime = 0;
            long minTime = 0;
            // 0 doubles as the not-yet-set marker: for days [0, 50] the first post sets both to 0,
            // then the second resets both to 50, so a day of 0 never becomes the minimum.
            for (PostLiveVo post : listPosts) {
                if (maxTime == 0) {
                    maxTime = post.getDay();
                }
                if (minTime == 0) {
                    minTime = post.getDay();
                }
                if (minTime > post.getDay()) {
                    minTime = post.getDay();
                }
                if (maxTime < post.getDay()) {
                    maxTime = post.getDay();
                }
            }
            long durnationDay = DateUtil.getDaysBetween(minTime, maxTime);
            log.setPhotoNumber(listPosts.size());
            // The +1 counts both end days, so posts all on one day give totalDays 1, and posts one
            // day apart give 2.
            log.setTotalDays((int) durnationDay + 1);
            String startDate = DateUtil.formatDateToString(new Date(minTime),
                    "yyyy-MM-dd");
            log.setStartDate(startDate);
            // Persists the recomputed fields through the same upsert and profile sync used for
            // server data.
            sync(log);
        }
        return log;
    }
}
