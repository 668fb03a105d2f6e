/*
 * Stores the category links shown on a post's detail view, keyed by bbsId, through one lazily
 * created shared instance on DbHelper. Reads return all links of a post, optionally ordered by id.
 * sync replaces the stored links of each post it meets before inserting the new ones.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.BBSDetailCat;

import java.util.List;
import java.util.concurrent.Callable;

public class BBSDetailCatDaoImpl extends DbHelper<BBSDetailCat> {

    private static final String COLUMN_ID = "id";

    private static final String COLUMN_BBS_ID = "bbsId";

    private static BBSDetailCatDaoImpl instance = null;

    private BBSDetailCatDaoImpl() {

    }

    public static synchronized BBSDetailCatDaoImpl getInstance() {
        if (null == instance) {
            instance = new BBSDetailCatDaoImpl();
        }
        return instance;
    }


    public List<BBSDetailCat> queryByBBSId(long bbsId) {
        return queryForAll(BBSDetailCat.class, COLUMN_BBS_ID, bbsId);
    }
    
    public List<BBSDetailCat> queryByBBSIdOrderById(long bbsId) {
        return queryForAllOrderby(BBSDetailCat.class, COLUMN_BBS_ID, bbsId, COLUMN_ID, true);
    }
    
    public void deleteByBBSId(long bbsId) {
        removeByOneColumn(BBSDetailCat.class, COLUMN_BBS_ID, bbsId);
    }

    /**
     * Rows for a post are deleted when its bbsId first appears in a run of the list, then every
     * element is created. For example, bbsIds [5, 5, 7] delete 5 once, create two rows, then
     * delete 7 and create one. An exception inside the batch is only printed.
     */
    public void sync(final List<BBSDetailCat> list) {
        try {
            getDao(BBSDetailCat.class).callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                    long lastBBSId = -1;
                    for (BBSDetailCat bbsCat : list) {
                        if (lastBBSId != bbsCat.getBbsId()) {
                            deleteByBBSId(bbsCat.getBbsId());
                            lastBBSId = bbsCat.getBbsId();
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
