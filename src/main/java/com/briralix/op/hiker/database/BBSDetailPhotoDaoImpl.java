/*
 * Keeps detail-view photos of posts keyed by bbsId, through one lazily created shared instance on
 * DbHelper. Photos are read per post, optionally ordered by id with the flag true, and deleted per
 * post. sync replaces them per post inside one batch call.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.BBSDetailPhoto;

import java.util.List;
import java.util.concurrent.Callable;

public class BBSDetailPhotoDaoImpl extends DbHelper<BBSDetailPhoto> {
    
    private static final String COLUMN_ID = "id";
    
    private static final String COLUMN_BBS_ID = "bbsId";
    
    private static BBSDetailPhotoDaoImpl instance = null;
    
    private BBSDetailPhotoDaoImpl() {

    }
    
    public static synchronized BBSDetailPhotoDaoImpl getInstance() {
        if (null == instance) {
            instance = new BBSDetailPhotoDaoImpl();
        }
        return instance;
    }
    
    public List<BBSDetailPhoto> queryByBBSId(long bbsId) {
        return queryForAll(BBSDetailPhoto.class, COLUMN_BBS_ID, bbsId);
    }
    
    public List<BBSDetailPhoto> queryByBBSIdOrderById(long bbsId) {
        return queryForAllOrderby(BBSDetailPhoto.class, COLUMN_BBS_ID, bbsId, COLUMN_ID, true);
    }
    
    public void deleteByBBSId(long bbsId) {
        removeByOneColumn(BBSDetailPhoto.class, COLUMN_BBS_ID, bbsId);
    }
    
    public void sync(final List<BBSDetailPhoto> list) {
        try {
            getDao(BBSDetailPhoto.class).callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                    // Starting at -1 makes the first photo's post get cleared before its photos
                    // are created, and each later change of bbsId clears that post once. For
                    // example, [9, 9, 4] clears 9, adds two photos, clears 4, then adds one.
                    long lastBBSId = -1;
                    for (BBSDetailPhoto photo: list) {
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
    
    /**
     * Deletes by the same bbsId column as deleteByBBSId.
     */
    public void removePhotoByBBSId(long bbsId) {
        removeByOneColumn(BBSDetailPhoto.class,COLUMN_BBS_ID, bbsId);
    }
}
