/*
 * Keeps list-view photos of posts in the local database, with one shared instance created on the
 * first getInstance call. BBSDaoImpl uses it to load photos by post id and to replace them while
 * syncing. sync deletes a post's stored photos when its id first appears in a run of the list,
 * then inserts each photo.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.BBSPhoto;

import java.util.List;
import java.util.concurrent.Callable;

public class BBSPhotoDaoImpl extends DbHelper<BBSPhoto> {
    
    private static final String COLUMN_ID = "id";
    
    private static final String COLUMN_BBS_ID = "bbsId";
    
    private static BBSPhotoDaoImpl instance = null;
    
    private BBSPhotoDaoImpl() {

    }
    
    public static synchronized BBSPhotoDaoImpl getInstance() {
        if (null == instance) {
            instance = new BBSPhotoDaoImpl();
        }
        return instance;
    }
    
    public List<BBSPhoto> queryByBBSId(long bbsId) {
        return queryForAll(BBSPhoto.class, COLUMN_BBS_ID, bbsId);
    }
    
    public List<BBSPhoto> queryByBBSIdOrderById(long bbsId) {
        return queryForAllOrderby(BBSPhoto.class, COLUMN_BBS_ID, bbsId, COLUMN_ID, true);
    }
    
    public void deleteByBBSId(long bbsId) {
        removeByOneColumn(BBSPhoto.class, COLUMN_BBS_ID, bbsId);
    }
    
    public void sync(final List<BBSPhoto> list) {
        try {
            getDao(BBSPhoto.class).callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                    long lastBBSId = -1;
                    // For example, bbsIds [2, 3, 3] clear 2, insert one photo, clear 3, then
                    // insert two. An empty list does nothing, and any exception is printed, not
                    // rethrown.
                    for (BBSPhoto photo: list) {
                        if (lastBBSId != photo.getBbsId()) {
                            deleteByBBSId(photo.getBbsId());
                            lastBBSId = photo.getBbsId();
                        }
                        create(photo);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void removePhotoByBBSId(long bbsId) {
        removeByOneColumn(BBSPhoto.class,COLUMN_BBS_ID, bbsId);
    }
}
