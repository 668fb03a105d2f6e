/*
 * Stores two profile models: ProfileVO rows through this DAO, and Profile rows through a fresh
 * DbHelper<Profile> created per call. The sync methods write by server id (ProfileVO) or through
 * createOrUpdateByStatus (Profile), and the create methods use plain createOrUpdate. Each
 * update*Count method reads a Profile, changes one counter by one and writes it back through
 * syncProfile(Profile). Apart from syncProfile(ProfileVO), every instance method is synchronized
 * on the shared instance.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.Profile;
import com.briralix.op.hiker.model.vo.ProfileVO;

public class ProfileDaoImpl extends DbHelper<ProfileVO> {

    private static ProfileDaoImpl instance = null;

    private ProfileDaoImpl() {

    }

    public static synchronized ProfileDaoImpl getInstance() {
        if (instance == null) {
            instance = new ProfileDaoImpl();
        }
        return instance;
    }

    /**
     * Writes through a new DbHelper<ProfileVO> rather than through this instance, matching an
     * existing row on the server id; a null profile is ignored. Unlike the other instance methods
     * it takes no lock.
     */
    public void syncProfile(ProfileVO profile) {
        if (profile!=null) {
            DbHelper<ProfileVO> profili = new DbHelper<ProfileVO>();
            profili.createOrUpdateByServerId(profile);
        }
    }


    /** create a database record synchronously. If already exists then update it. */
    public synchronized void createProfile(ProfileVO profile) {
        if(profile != null){
            DbHelper<ProfileVO> profili = new DbHelper<ProfileVO>();
            profili.createOrUpdate(profile);
        }
    }

    public synchronized ProfileVO queryProfileVoById(long id) {
        return query(ProfileVO.class, "id", id);
    }

    /**
     * Writes through createOrUpdateByStatus, the call each update*Count method ends with, so
     * counter changes are stored by that rule and not by a server id match.
     */
    public synchronized void syncProfile(Profile profile) {
        if (profile != null) {
            DbHelper<Profile> profili = new DbHelper<Profile>();
            profili.createOrUpdateByStatus(profile);
        }
    }

    /** create a database record synchronously. If already exists then update it. */
    public synchronized void createProfile(Profile profile) {
        if (profile != null) {
            DbHelper<Profile> profili = new DbHelper<Profile>();
            profili.createOrUpdate(profile);
        }
    }

    /**
     * Takes a boxed Long; the long ids passed in by the update methods are autoboxed on the way.
     */
    public synchronized Profile queryProfileByUserId(Long userId) {
        DbHelper<Profile> profili = new DbHelper<Profile>();
        return profili.query(Profile.class,"id", userId);
    }
    
    /**
     * The read and the write run under one lock, so concurrent calls for one profile do not
     * lose a change. Nothing clamps the value: a decrement from
     * 0 stores -1. A missing profile makes this a no-op.
     */
    public synchronized void updateWishedCount(long profileId,boolean isAdd) {
        Profile profile = queryProfileByUserId(profileId);
        if (profile != null) {
            if (isAdd) {
                profile.setWishedCount(profile.getWishedCount()+1);
            }else {
                profile.setWishedCount(profile.getWishedCount()-1);
            }
            syncProfile(profile);
        }
    }
    
    /**
     * Same read, adjust by one and write-back pattern as updateWishedCount, applied to
     * visitedCount.
     */
    public synchronized void updateVisitedCount(long profileId,boolean isAdd) {
        Profile profile = queryProfileByUserId(profileId);
        if (profile != null) {
            if (isAdd) {
                profile.setVisitedCount(profile.getVisitedCount()+1);
            }else {
                profile.setVisitedCount(profile.getVisitedCount()-1);
            }
            syncProfile(profile);
        }
    }
    
    /**
     * Same pattern on favorCount; a missing profile is skipped.
     */
    public synchronized void updateFavoredCount(long profileId,boolean isAdd) {
        Profile profile = queryProfileByUserId(profileId);
        if (profile != null) {
            if (isAdd) {
                profile.setFavorCount(profile.getFavorCount()+1);
            }else {
                profile.setFavorCount(profile.getFavorCount()-1);
            }
            syncProfile(profile);
        }
    }
    
    public synchronized void updateCollectedCount(long profileId,boolean isAdd) {
        Profile profile = queryProfileByUserId(profileId);
        if (profile != null) {
            if (isAdd) {
                profile.setCollectCount(profile.getCollectCount()+1);
            }else {
                profile.setCollectCount(profile.getCollectCount()-1);
            }
            syncProfile(profile);
        }
    }
}
