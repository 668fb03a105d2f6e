/*
 * Counts local reads per object, keyed by the pair of object_type and object_id. addReadCount
 * raises the pair's click count and resetReadCount subtracts counts handed back to it. Both are
 * synchronized on the shared instance, so the two cannot interleave.
 */
package com.briralix.op.hiker.database;

import com.briralix.op.hiker.model.ReadCount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadCountDaoImpl extends DbHelper<ReadCount> {

    private final static String COLUMN_OBJECT_TYPE = "object_type";
    private final static String COLUMN_OBJECT_ID = "object_id";

    private static ReadCountDaoImpl instance = null;

    private ReadCountDaoImpl() {

    }

    public synchronized static ReadCountDaoImpl getInstance() {
        if (instance == null) {
            instance = new ReadCountDaoImpl();
        }
        return instance;
    }

    /**
     * Creates the row with click 1 the first time a pair is seen and increments it after that.
     * Three calls for type 2, id 40 leave click at 3.
     */
    public synchronized void addReadCount(int type, long id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(COLUMN_OBJECT_TYPE, type);
        map.put(COLUMN_OBJECT_ID, id);
        ReadCount readCount = query(ReadCount.class, map);
        if (readCount == null) {
            readCount = new ReadCount();
            readCount.setObject_id(id);
            readCount.setObject_type(type);
            readCount.setClick(1);
            create(readCount);
        } else {
            int c = readCount.getClick();
            c++;
            readCount.setClick(c);
            update(readCount);
        }
    }

    /**
     * Subtracts each entry's click from the stored row instead of zeroing it, so reads added after
     * the list was taken are kept: a stored 5 minus a reported 3 leaves 2. Pairs with no stored
     * row are skipped. The map is reused, but both keys are overwritten on every pass.
     */
    public synchronized void resetReadCount(List<ReadCount> list) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (ReadCount rc : list) {
            map.put(COLUMN_OBJECT_TYPE, rc.getObject_type());
            map.put(COLUMN_OBJECT_ID, rc.getObject_id());
            ReadCount readCount = query(ReadCount.class, map);
            if (readCount != null) {
                int c = readCount.getClick();
                c = c - rc.getClick();
                readCount.setClick(c);
                update(readCount);
            }
        }
    }
}
