/*
 * Stores the category rows attached to each BBS post, keyed by bbsId, and replaces them wholesale
 * on sync. sync wipes a post's existing rows before creating the incoming ones, so the table
 * mirrors the last list received for each post. The queries and the delete all select on the bbsId
 * column.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.UserBBSCat;

import java.util.List;
import java.util.concurrent.Callable;

public class UserBBSCatDaoImpl extends DbHelper<UserBBSCat> {
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_BBS_ID = "bbsId";
    private static UserBBSCatDaoImpl instance = null;

    private UserBBSCatDaoImpl() {
    }

    public static synchronized UserBBSCatDaoImpl getInstance() {
        if (instance == null) {
            instance = new UserBBSCatDaoImpl();
        }
        return instance;
    }

    public List<UserBBSCat> queryByBBSId(long bbsId) {
        return queryForAll(UserBBSCat.class, COLUMN_BBS_ID, bbsId);
    }

    public List<UserBBSCat> queryByBBSIdOrderById(long bbsId) {
        return queryForAllOrderby(UserBBSCat.class, COLUMN_BBS_ID, bbsId,
                COLUMN_ID, true);
    }

    public void deleteByBBSId(long bbsId) {
        removeByOneColumn(UserBBSCat.class, COLUMN_BBS_ID, bbsId);
    }

    public void sync(final List<UserBBSCat> list) {
        try {
            getDao(UserBBSCat.class).callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // The -1 start value forces a delete before the first element. A post's rows
                    // are wiped once at the start of each run of equal bbsId values. So A,A,B
                    // deletes A, then B, and creates three rows, while A,B,A wipes A a second
                    // time, including the row just created for it.
                    long oldBBSId = -1;
                    for (UserBBSCat bbsCat : list) {
                        // delete old data to keep database and loaded page
                        // synced for updated BBS
                        if(oldBBSId!=bbsCat.getBbsId()){
                            deleteByBBSId(bbsCat.getBbsId());
                            oldBBSId= bbsCat.getBbsId();
                        }
                        create(bbsCat);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
