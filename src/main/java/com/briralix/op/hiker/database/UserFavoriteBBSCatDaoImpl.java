/*
 * Keeps the category rows tied to favorite BBS posts, addressed by their bbsId column, through one
 * lazily created shared DAO built on DbHelper. Reads return every row for one post, optionally
 * ordered by id. sync replaces a post's categories by deleting its stored rows before inserting
 * the incoming ones.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.UserFavoriteBBSCat;

import java.util.List;
import java.util.concurrent.Callable;

public class UserFavoriteBBSCatDaoImpl extends DbHelper<UserFavoriteBBSCat> {

    private static final String COLUMN_ID      = "id";
    private static final String COLUMN_BBS_ID  = "bbsId";

    private static UserFavoriteBBSCatDaoImpl    instance                = null;

    private UserFavoriteBBSCatDaoImpl () {
        // do nothing
    }

    /**
     * synchronized so two threads making the first call cannot each create an instance.
     */
    public synchronized static UserFavoriteBBSCatDaoImpl getInstance() {
        if (instance == null) {
            instance = new UserFavoriteBBSCatDaoImpl();
        }
        return instance;
    }
    
    public List<UserFavoriteBBSCat> queryByBBSId(long bbsId) {
        return queryForAll(UserFavoriteBBSCat.class, COLUMN_BBS_ID, bbsId);
    }

    public List<UserFavoriteBBSCat> queryByBBSIdOrderById(long bbsId) {
        return queryForAllOrderby(UserFavoriteBBSCat.class, COLUMN_BBS_ID, bbsId, COLUMN_ID, true);
    }

    public void deleteByBBSId(long bbsId) {
        removeByOneColumn(UserFavoriteBBSCat.class, COLUMN_BBS_ID, bbsId);
    }

    /**
     * Expects the list grouped by bbsId: for bbsIds [5, 5, 7, 5] it deletes 5, inserts two rows,
     * deletes 7, inserts one, then deletes 5 again, leaving only the last row for post 5.
     * Exceptions are printed and not rethrown.
     */
    public void sync(final List<UserFavoriteBBSCat> list) {
        try {
            getDao(UserFavoriteBBSCat.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // -1 makes the first element trigger a delete unless its own bbsId is -1.
                    long lastBBSId = -1;
                    for (UserFavoriteBBSCat cat : list) {
                        if (lastBBSId != cat.getBbsId()) {
                            deleteByBBSId(cat.getBbsId());
                            lastBBSId = cat.getBbsId();
                        }
                        create(cat);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
