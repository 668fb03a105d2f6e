/*
 * Singleton store for BBSCat rows grouped by bbsId. Queries return all rows for one bbsId,
 * optionally ordered by id, and sync replaces each bbsId's stored rows with the ones in the list.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.BBSCat;

import java.util.List;
import java.util.concurrent.Callable;

public class BBSCatDaoImpl extends DbHelper<BBSCat> {
    private static final String COLUMN_BBS_ID = "bbsId";
    private static final String COLUMN_ID = "id";
    private static BBSCatDaoImpl instance = null;

    private BBSCatDaoImpl() {

    }

    public synchronized static BBSCatDaoImpl getInstance() {
        if (instance == null) {
            instance = new BBSCatDaoImpl();
        }

        return instance;
    }

    public List<BBSCat> queryByBBSId(long bbsId) {
        return queryForAll(BBSCat.class, COLUMN_BBS_ID, bbsId);
    }

    public List<BBSCat> queryByBBSIdOrderById(long bbsId) {
        return queryForAllOrderby(BBSCat.class, COLUMN_BBS_ID, bbsId, COLUMN_ID, true);
    }

    public void deleteByBBSId(long bbsId) {
        removeByOneColumn(BBSCat.class, COLUMN_BBS_ID, bbsId);
    }

    /**
     * Walks the list while keeping the last bbsId seen, and each time the id changes it deletes
     * that id's rows before creating the item. Ids [5,5,7] delete 5, create two, then delete 7 and
     * create one. An id that comes back later, as in [5,7,5], is deleted again, leaving only its
     * last run.
     */
    public void sync(final List<BBSCat> list) {
        try {
            getDao(BBSCat.class).callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    // Starts at -1, so the first item triggers a delete unless its bbsId is itself
                    // -1.
                    long lastBBSId = -1;
                    for (BBSCat cat : list) {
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
            // Errors only print a stack trace; the caller is not told.
            e.printStackTrace();
        }
    }

}
