/*
 * Stores photo records of type CommendPhoto in the local database, keyed by photo id and user id,
 * and keeps them in step with lists from the server. The two sync methods run inside one
 * callBatchTasks call on the DAO. Each looks up every incoming photo by photo id for the current
 * profile, creates it or updates the matching row, and also stores the photo's travel log. A
 * status column separates unsynced rows (null or the init status) from synced ones:
 * getUnsyncModels reads the former and deleteByUserId clears only the latter.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.model.CommendPhoto;
import com.briralix.op.hiker.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CommentPhotoDaoImpl extends DbHelper<CommendPhoto> {

    private final static String COLUMN_USER_ID = "userId";
    private final static String COLUMN_PHOTO_ID = "photoId";
    private final static String COLUMN_STATUS = "status";

    private static CommentPhotoDaoImpl instance = null;

    private CommentPhotoDaoImpl() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static CommentPhotoDaoImpl getInstance() {
        if (null == instance) {
            instance = new CommentPhotoDaoImpl();
        }
        return instance;
    }

    /**
     * Merges server photos while keeping the local status: an existing row lends its _id and
     * status to the incoming object before the update, so a row marked unsynced stays unsynced.
     * Exceptions from the batch are printed and not rethrown, so callers get no signal that the
     * sync did not complete.
     */
    public void sync(final List<CommendPhoto> list) {
        try {
            this.getDao(CommendPhoto.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (CommendPhoto commendPhoto : list) {
                        // Matching uses the current profile id from HiKingApp, not the userId
                        // carried by the incoming object.
                        CommendPhoto localWished = getCommentPhoto(commendPhoto.getPhotoId());
                        if (null == localWished) {
                            create(commendPhoto);
                        } else {
                            commendPhoto.set_id(localWished.get_id());
                            commendPhoto.setStatus(localWished.getStatus());
                            update(commendPhoto);
                        }
                        
                        // The log is written as a TravelogVo first, then its creator profile, then
                        // a Travelog converted from it; each is matched by server id.
                        if (null != commendPhoto.getLog()) {
                            TravelogVoDaoImpl.getInstance().createOrUpdateByServerId(commendPhoto.getLog());
                            
                            if (null != commendPhoto.getLog().getCreatedBy()) {
                                ProfileDaoImpl.getInstance().createOrUpdateByServerId(commendPhoto.getLog().getCreatedBy());
                            }
                            TravelogDaoImpl.getInstance().createOrUpdateByServerId(commendPhoto.getLog().copyToTravelog(null));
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
     * Same steps as sync, except that the incoming status is kept and so overwrites the local one.
     * Creator profiles of attached logs are not stored here.
     */
    public void updateStatusSync(final List<CommendPhoto> list) {
        try {
            this.getDao(CommendPhoto.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (CommendPhoto commendPhoto : list) {
                        CommendPhoto localWished = getCommentPhoto(commendPhoto.getPhotoId());
                        if (null == localWished) {
                            create(commendPhoto);
                        } else {
                            commendPhoto.set_id(localWished.get_id());
                            update(commendPhoto);
                        }
                        
                        if (null != commendPhoto.getLog()) {
                            TravelogVoDaoImpl.getInstance().createOrUpdateByServerId(commendPhoto.getLog());
                            TravelogDaoImpl.getInstance().createOrUpdateByServerId(commendPhoto.getLog().copyToTravelog(null));
                        }
                        
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<CommendPhoto> getCommendPhotos(long userId) {
        return this.queryForAll(CommendPhoto.class, COLUMN_USER_ID, userId);
    }
    
    public CommendPhoto getCommentPhoto(long photoId) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put(COLUMN_USER_ID, HiKingApp.getProfileID());
        fields.put(COLUMN_PHOTO_ID, photoId);
        return this.query(CommendPhoto.class, fields);
    }

    public void delete(long userId, long photoId) {
        Map<String, Object> map = new HashMap<>();
        map.put(COLUMN_PHOTO_ID, photoId);
        map.put(COLUMN_USER_ID, userId);
        this.delete(CommendPhoto.class, map);
    }
    
    public void deleteByUserId(long userId) {
        Map<String, Object> map = new HashMap<>();
        map.put(COLUMN_USER_ID, userId);
        // Pairs the user id with the synced status, so rows that are still unsynced for that user
        // are not matched by the delete.
        map.put(COLUMN_STATUS, Constants.DB_ITEM_STATUS_SYNCED);
        this.delete(CommendPhoto.class, map);
    }
    
    public List<CommendPhoto> getUnsyncModels(long userId) {
        List<CommendPhoto> result = new ArrayList<CommendPhoto>();
        List<CommendPhoto> tmpList = getCommendPhotos(userId);
        for (CommendPhoto model : tmpList) {
            // Skips rows whose status is set to anything other than the init value. For rows with
            // statuses null, init and synced, the first two are returned.
            if (model.getStatus() != null && model.getStatus() != Constants.DB_ITEM_STATUS_INIT) {
                continue;
            }
            result.add(model);
        }
        return result;
    }
}
