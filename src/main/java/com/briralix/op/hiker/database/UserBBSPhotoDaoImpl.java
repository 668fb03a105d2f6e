/*
 * Stores the photos of BBS posts keyed by bbsId. sync replaces a post's stored photos with the
 * incoming list by deleting that post's rows first. The query and delete methods all select on the
 * bbsId column, and one query also orders on id.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.UserBBSPhoto;

import java.util.List;
import java.util.concurrent.Callable;

public class UserBBSPhotoDaoImpl extends DbHelper<UserBBSPhoto> {
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_BBS_ID = "bbsId";
    private static UserBBSPhotoDaoImpl instance = null;

    private UserBBSPhotoDaoImpl() {
    }

    public static synchronized UserBBSPhotoDaoImpl getInstance() {
        if (instance == null) {
            instance = new UserBBSPhotoDaoImpl();
        }
        return instance;
    }

    public List<UserBBSPhoto> queryByBBSId(long bbsId) {
        return queryForAll(UserBBSPhoto.class, COLUMN_BBS_ID, bbsId);
    }
    
    public List<UserBBSPhoto> queryByBBSIdOrderById(long bbsId){
        return queryForAllOrderby(UserBBSPhoto.class, COLUMN_BBS_ID, bbsId,COLUMN_ID,true);
    }

    public void deleteByBBSId(long bbsId) {
        removeByOneColumn(UserBBSPhoto.class, COLUMN_BBS_ID, bbsId);
    }
    public void sync(final List<UserBBSPhoto> list) {
        try {
            getDao(UserBBSPhoto.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // The -1 start value forces a delete before the first photo. Each new run of
                    // equal bbsId values wipes that post's photos once. Photos for posts 7,7,8
                    // therefore leave two rows for post 7 and one for post 8, while the order
                    // 7,8,7 wipes post 7 a second time.
                    long oldBBSId = -1;
                    for (UserBBSPhoto photo : list) {
                        // delete old data to keep database and loaded page
                        // synced for updated BBS
                        if(oldBBSId!=photo.getBbsId()){
                            deleteByBBSId(photo.getBbsId());
                            oldBBSId= photo.getBbsId();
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
    
    public void removePhotoByBBSId(long bbsId){
        // Uses the same selection as deleteByBBSId, written with the literal column name.
        removeByOneColumn(UserBBSPhoto.class,"bbsId", bbsId);
    }
}
