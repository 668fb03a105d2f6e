/*
 * Keeps the photo rows tied to favorite BBS posts, addressed by their bbsId column, through one
 * lazily created shared DAO built on DbHelper. Reads return every photo of one post, optionally
 * ordered by id. sync replaces a post's photos by deleting its stored rows and then inserting the
 * incoming ones.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.UserFavoriteBBSPhoto;

import java.util.List;
import java.util.concurrent.Callable;

public class UserFavoriteBBSPhotoDaoImpl extends DbHelper<UserFavoriteBBSPhoto> {
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_BBS_ID  = "bbsId";

    private static UserFavoriteBBSPhotoDaoImpl    instance                = null;

    private UserFavoriteBBSPhotoDaoImpl () {
        // do nothing
    }

    public synchronized static UserFavoriteBBSPhotoDaoImpl getInstance() {
        if (instance == null) {
            instance = new UserFavoriteBBSPhotoDaoImpl();
        }
        return instance;
    }
    
    public List<UserFavoriteBBSPhoto> queryByBBSId(long bbsId) {
        return queryForAll(UserFavoriteBBSPhoto.class, COLUMN_BBS_ID, bbsId);
    }

    public List<UserFavoriteBBSPhoto> queryByBBSIdOrderById(long bbsId) {
        return queryForAllOrderby(UserFavoriteBBSPhoto.class, COLUMN_BBS_ID, bbsId, COLUMN_ID, true);
    }

    public void deleteByBBSId(long bbsId) {
        removeByOneColumn(UserFavoriteBBSPhoto.class, COLUMN_BBS_ID, bbsId);
    }

    /**
     * Expects the list grouped by bbsId: for bbsIds [3, 3, 8, 3] the fourth photo deletes post 3's
     * rows again, removing the two just inserted. The sentinel -1 makes the first photo always
     * delete unless its bbsId is -1. Exceptions are printed and not rethrown.
     */
    public void sync(final List<UserFavoriteBBSPhoto> list) {
        try {
            getDao(UserFavoriteBBSPhoto.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    long lastBBSId = -1;
                    for (UserFavoriteBBSPhoto photo : list) {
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
     * Remove bbs photo data by a bbsId
     * */
    public void removePhotoByBBSId(long bbsId) {
        // Deletes the same rows as deleteByBBSId.
        removeByOneColumn(UserFavoriteBBSPhoto.class, COLUMN_BBS_ID, bbsId);
    }
}
