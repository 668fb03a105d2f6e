/*
 * Wraps ORMLite DAO calls for one entity type T in count, insert, update, delete and query helpers
 * that catch SQLException, log it under TAG and return -1, 0, null or an empty list instead of
 * throwing. The methods get their DAO through getDao, which caches it on the instance and builds
 * it from one static SQLiteHelperOrm that getDB creates lazily and shares across all instances.
 * Map-based methods turn each entry into an equality test and join them with AND, in the map's
 * iteration order. The status-aware methods read public fields named id, _id and dbItemStatus by
 * reflection, and they treat rows whose status is DBItemStatus.INIT as ones that may be replaced
 * or removed.
 */
package com.briralix.op.hiker.database;

import android.util.Log;

import com.briralix.op.hiker.model.DBItemStatus;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Generic over the entity type, but the DAO is cached on first use, so each instance should serve
 * a single entity class. The Class arguments on later calls do not switch tables.
 */
public class DbHelper<T> {
    private static final String TAG = "DbHelper";
    /**
     * Static, so every DbHelper instance, whatever its T, shares this one helper and its
     * connection source. It is assigned only inside the synchronized getDB.
     */
    private static SQLiteHelperOrm mSqLiteHelperOrm;
    /**
     * Name of the public field read by reflection from the stored row in createOrUpdateByServerId
     * and copied onto the incoming item through its set_id method.
     */
    private static final String COLUMN_GENERATED_ID = "_id";
    /**
     * Used in two roles: as the public field name read by reflection from entities, and as the
     * column name in the lookup of createOrUpdateByServerId and in the filter of removeByStatus.
     */
    private static final String ID = "id";
    /**
     * Also used in two roles: as a public field read reflectively in createOrUpdateByStatus, and
     * as the column compared against DBItemStatus.INIT in the status-based deletes.
     */
    private static final String DBITEMSTATUS = "dbItemStatus";
    /**
     * Column that queryForActivity requires to be true alongside its type-dependent IN filter.
     */
    private static final String ISCURRENTUSER = "isCurrentUser";

    /**
     * Set on the first successful getDao and never cleared. After that, the class passed to getDao
     * is ignored.
     */
    private Dao<T, Long> mDao = null;

    /**
     * Builds the DAO from the shared connection source only while mDao is still null. If creation
     * throws, the field stays null, null is returned, and the next call tries again.
     */
    public Dao<T, Long> getDao(Class<T> c) {
        if (mDao == null) {
            try {
                mDao = DaoManager.createDao(getDB().getConnectionSource(), c);
            } catch (SQLException e) {
                Log.e(TAG, "getDao SQLException");
            }
        }
        return mDao;
    }

    /**
     * Counts rows whose fieldName column is not NULL. setCountOf makes the builder prepare a COUNT
     * query, which is what dao.countOf(prepared) expects. The long result is narrowed to int, and
     * 0 is returned on failure.
     */
    public int countOfNotNullField(Class<T> c, String fieldName) {
        int count = 0;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.setCountOf(true);
            queryBuilder.where().isNotNull(fieldName);
            count = (int)dao.countOf(queryBuilder.prepare());
        } catch (SQLException e) {
            Log.e(TAG, "countOfNotNullField SQLException");
        }
        return count;
    }

    /**
     * Counts rows whose fieldName column equals fieldValue, and returns 0 on failure. The log text
     * on failure is the same as in countOfNotNullField.
     */
    public int countOfColumn(Class<T> c, String fieldName, String fieldValue) {
        int count = 0;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.setCountOf(true);
            queryBuilder.where().eq(fieldName, fieldValue);
            count = (int)dao.countOf(queryBuilder.prepare());
        } catch (SQLException e) {
            Log.e(TAG, "countOfNotNullField SQLException");
        }
        return count;
    }

    /**
     * Counts rows matching every map entry as column = value, joined with AND. For example,
     * {status=1, type=2} gives WHERE status = 1 AND type = 2, and the count of those rows is
     * returned (0 on failure).
     */
    public int countOfColumns(Class<T> c, Map<String, Object> args) {
        int count = 0;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.setCountOf(true);
            Iterator<Entry<String, Object>> iter = args.entrySet().iterator();
            int i = 0;
            Where<T, Long> where = queryBuilder.where();
            while (iter.hasNext()) {
                Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                // Only the first clause is added without and(). The counter i tells the first
                // entry apart so that no leading AND is emitted.
                if (i == 0) {
                    where.eq(key, val);
                } else {
                    where.and().eq(key, val);
                }
                i++;
            }
            count = (int)dao.countOf(queryBuilder.prepare());
        } catch (SQLException e) {
            Log.e(TAG, "countOfNotNullField SQLException");
        }
        return count;
    }

    /**
     * Total number of rows in the table, narrowed to int; 0 if the count fails.
     */
    public int count(Class<T> c) {
        int count = 0;
        try {
            Dao<T, Long> dao = this.getDao(c);
            count = (int)dao.countOf();
        } catch (SQLException e) {
            Log.e(TAG, "count SQLException");
        }
        return count;
    }

    /**
     * Inserts t and returns the row count that dao.create reports, or -1 on SQLException. The DAO
     * class is taken from t's runtime class.
     */
    public int create(T t) {
        int res = -1;
        try {
            Dao<T, Long> dao = this.getDao((Class<T>)t.getClass());
            res = dao.create(t);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "create SQLException");
        }
        return res;
    }

    /**
     * Inserts t or updates the row with the same id, as ORMLite decides from t's id field. Returns
     * the number of changed lines, or -1 on failure.
     */
    public int createOrUpdate(T t) {
        int res = -1;
        try {
            Dao<T, Long> dao = this.getDao((Class<T>)t.getClass());
            res = dao.createOrUpdate(t).getNumLinesChanged();
        } catch (SQLException e) {
            Log.e(TAG, "createOrUpdate SQLException");
        }
        return res;
    }

    /**
     * Writes t unless doing so would overwrite a stored non-INIT row with an INIT item. Returns -1
     * when t is null, when the write is skipped, or on any failure.
     */
    public int createOrUpdateByStatus(T t) {
        int res = -1;
        if (t != null) {
            try {
                // Reads t's public id field by reflection, parses its string form as a Long, and
                // looks up the row by primary key through query(Class, long). A missing field or a
                // null id ends in the generic Exception catch.
                T item = this.query((Class<T>)t.getClass(), Long.valueOf(t.getClass().getField(ID).get(t).toString()));
                if (item == null) {
                    Dao<T, ?> dao = this.getDao((Class<T>)t.getClass());
                    res = dao.createOrUpdate(t).getNumLinesChanged();
                } else {
                    // Both statuses are read as public fields, turned into strings and mapped back
                    // with DBItemStatus.valueOf. A value that is not a constant name throws and is
                    // logged as an Exception.
                    DBItemStatus itemStatus = DBItemStatus.valueOf(item.getClass()
                            .getField(DBITEMSTATUS).get(item).toString());
                    DBItemStatus newStatus = DBItemStatus.valueOf(t.getClass()
                            .getField(DBITEMSTATUS).get(t).toString());
                    // Stored INIT with incoming anything: written. Stored other with incoming
                    // other: written. Stored other with incoming INIT: skipped, so res stays -1.
                    if (itemStatus == DBItemStatus.INIT || newStatus != DBItemStatus.INIT) {
                        Dao<T, ?> dao = this.getDao((Class<T>)t.getClass());
                        res = dao.createOrUpdate(t).getNumLinesChanged();
                    }
                }
            } catch (SQLException e) {
                Log.e(TAG, "createOrUpdateByStatus SQLException");
            } catch (Exception e) {
                Log.e(TAG, "createOrUpdateByStatus Exception");
            }
        }
        return res;
    }

    /**
     * Matches t to a stored row by its id column instead of the primary key. It inserts t when no
     * row matches; otherwise it copies the stored row's _id onto t and updates. Returns the DAO's
     * row count, or -1 on null input or any failure.
     */
    public int createOrUpdateByServerId(T t) {
        int res = -1;
        try {
            if (t == null) {
                return -1;
            }
            // The Long value is not a String, so query(Class, String, Object) passes it to
            // queryForEq unchanged and returns the first match.
            T item = this.query((Class<T>)t.getClass(), ID, Long.valueOf(t.getClass().getField(ID)
                    .get(t).toString()));
            if (item == null) {
                Dao<T, ?> dao = this.getDao((Class<T>)t.getClass());
                res = dao.create(t);
            } else {
                Dao<T, ?> dao = this.getDao((Class<T>)t.getClass());
                // Reads _id from the stored item, not from t, using t's class to find the field,
                // because both objects come from the same entity class.
                long localId = Long.valueOf(t.getClass().getField(COLUMN_GENERATED_ID).get(item)
                        .toString());
                // Scans all public methods and invokes the first one whose name equals set_id,
                // ignoring case, passing the stored _id. If no such method exists, t keeps its own
                // _id.
                Method[] ms = t.getClass().getMethods();
                for (Method m : ms) {
                    if (m.getName().equalsIgnoreCase("set_id")) {
                        m.invoke(t, localId);
                        break;
                    }
                }

                // dao.update matches the row by the DAO's id field, which now carries the stored
                // row's _id when set_id was found.
                res = dao.update(t);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "createOrUpdateByServerId SQLException");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "createOrUpdateByServerId Exception");
        }
        return res;
    }

    /**
     * Deletes by primary key and returns the count of deleted rows (0 if none matched), or -1 on
     * failure.
     */
    public int delete(Class<T> c, long id) {
        int res = -1;
        try {
            Dao<T, Long> dao = this.getDao(c);
            res = dao.deleteById(id);
        } catch (SQLException e) {
            Log.e(TAG, "delete SQLException");
        }
        return res;
    }

    /**
     * Deletes every row whose fieldName column equals fieldValue and returns the number deleted,
     * or -1 on failure.
     */
    public int delete(Class<T> c, String fieldName, Object fieldValue) {
        int res = -1;
        try {
            Dao<T, Long> dao = this.getDao(c);
            if ((fieldValue instanceof String)) {
                if (!fieldValue.toString().contains("\"")) {
                    fieldValue = fieldValue.toString().replace("'", "''");
                }
            }
            DeleteBuilder<T, Long> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(fieldName, fieldValue);
            res = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "query with c,fieldName,value SQLException");
        }
        return res;
    }

    /**
     * Deletes rows matching all map entries joined with AND, in the same way as countOfColumns,
     * and returns the deleted count or -1.
     */
    public int delete(Class<T> c, Map<String, Object> args) {
        int res = -1;
        try {
            Dao<T, Long> dao = this.getDao(c);
            DeleteBuilder<T, Long> deleteBuilder = dao.deleteBuilder();

            Iterator<Entry<String, Object>> iter = args.entrySet().iterator();
            int i = 0;
            Where<T, Long> where = deleteBuilder.where();
            while (iter.hasNext()) {
                Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                if (i == 0) {
                    where.eq(key, val);
                } else {
                    where.and().eq(key, val);
                }
                i++;
            }
            // where was obtained from this same deleteBuilder, so setting it again only confirms
            // the clause built above.
            deleteBuilder.setWhere(where);

            PreparedDelete<T> prepared = deleteBuilder.prepare();

            res = dao.delete(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "delete by fields SQLException");
        }

        return res;
    }

    /**
     * Deletes the row matching t's id and returns the deleted count, or -1 on failure.
     */
    public int remove(T t) {
        int res = -1;
        try {
            Dao<T, Long> dao = this.getDao((Class<T>)t.getClass());
            res = dao.delete(t);
        } catch (SQLException e) {
            Log.e(TAG, "remove T SQLException");
        }
        return res;
    }

    /**
     * Deletes every item in the collection in one DAO call. The DAO class is taken from the first
     * element.
     */
    public int remove(Collection<T> t) {
        int res = -1;
        try {
            // The early return keeps iterator().next() from running on an empty collection. There
            // it would throw NoSuchElementException, which the SQLException catch does not handle.
            if (t.isEmpty()) {
                return 0;
            }
            Dao<T, Long> dao = this.getDao((Class<T>)t.iterator().next().getClass());
            res = dao.delete(t);
        } catch (SQLException e) {
            Log.e(TAG, "remove collection SQLException");
        }
        return res;
    }

    /**
     * A DeleteBuilder with no where clause deletes every row of the table. Failures are only
     * logged, since the method returns nothing.
     */
    public void removeAll(Class<T> c) {
        try {
            Dao<T, Long> dao = this.getDao(c);
            // The double cast only changes the generic id type the compiler sees; with erasure it
            // has no runtime effect.
            DeleteBuilder<T, String> deleteBuilder = (DeleteBuilder<T, String>)(DeleteBuilder)dao
                    .deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "removeAll SQLException");
        }
    }

    /**
     * Deletes all rows whose isSearch column equals the given flag. The queryActivity method reads
     * the same column.
     */
    public void removeActivity(Class<T> c, Boolean isSearch) {
        try {
            Dao<T, Long> dao = this.getDao(c);
            DeleteBuilder<T, String> deleteBuilder = (DeleteBuilder<T, String>)(DeleteBuilder)dao
                    .deleteBuilder();
            deleteBuilder.where().eq("isSearch", isSearch);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "removeAll SQLException");
        }
    }

    /**
     * Deletes only rows whose status column is DBItemStatus.INIT and keeps rows in any other
     * status.
     */
    public void removeAllByStatus(Class<T> c) {
        try {
            Dao<T, Long> dao = this.getDao(c);
            DeleteBuilder<T, String> deleteBuilder = (DeleteBuilder<T, String>)(DeleteBuilder)dao
                    .deleteBuilder();
            deleteBuilder.where().eq(DBITEMSTATUS, DBItemStatus.INIT);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "removeAllByStatus SQLException");
        }
    }

    /**
     * Deletes the row with this id only while its status is still INIT. A row in another status is
     * left in place.
     */
    public void removeByStatus(Class<T> c, Long id) {
        try {
            Dao<T, Long> dao = this.getDao(c);
            DeleteBuilder<T, String> deleteBuilder = (DeleteBuilder<T, String>)(DeleteBuilder)dao
                    .deleteBuilder();
            deleteBuilder.where().eq(DBITEMSTATUS, DBItemStatus.INIT).and().eq(ID, id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "removeAllByStatus by ID SQLException");
        }
    }

    /**
     * Deletes every row whose colName column equals colValue.
     */
    public void removeByOneColumn(Class<T> c, String colName, Object colValue) {
        try {
            Dao<T, Long> dao = this.getDao(c);
            DeleteBuilder<T, String> deleteBuilder = (DeleteBuilder<T, String>)(DeleteBuilder)dao
                    .deleteBuilder();
            deleteBuilder.where().eq(colName, colValue);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "removeByOneColumn SQLException");
        }
    }

    /**
     * Deletes every row whose colName differs from colValue.
     */
    public void removeExceptByOneColumn(Class<T> c, String colName, Object colValue) {
        try {
            Dao<T, Long> dao = this.getDao(c);
            DeleteBuilder<T, String> deleteBuilder = (DeleteBuilder<T, String>)(DeleteBuilder)dao
                    .deleteBuilder();
            // In SQL, NULL <> value is not true, so rows where colName is NULL are kept as well as
            // rows equal to colValue.
            deleteBuilder.where().ne(colName, colValue);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "removeByOneColumn SQLException");
        }
    }

    /**
     * Overload that deletes rows matching both column/value pairs joined with AND.
     */
    public void removeByOneColumn(Class<T> c, String colName1, Object colValue1, String colName2,
            Object colValue2) {
        try {
            Dao<T, Long> dao = this.getDao(c);
            DeleteBuilder<T, String> deleteBuilder = (DeleteBuilder<T, String>)(DeleteBuilder)dao
                    .deleteBuilder();
            deleteBuilder.where().eq(colName1, colValue1).and().eq(colName2, colValue2);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "removeByOneColumn SQLException");
        }
    }

    /**
     * Deletes rows matching colName = colValue only when their status is also INIT.
     */
    public void removeByOneColumnByStatus(Class<T> c, String colName, Object colValue) {
        try {
            Dao<T, Long> dao = this.getDao(c);
            DeleteBuilder<T, String> deleteBuilder = (DeleteBuilder<T, String>)(DeleteBuilder)dao
                    .deleteBuilder();
            deleteBuilder.where().eq(colName, colValue).and().eq(DBITEMSTATUS, DBItemStatus.INIT);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "removeByOneColumnByStatus SQLException");
        }
    }

    /**
     * Deletes every row whose fieldName column is NULL.
     */
    public void removeAllNull(Class<T> c, String fieldName) {
        try {
            Dao<T, Long> dao = this.getDao(c);
            DeleteBuilder<T, String> deleteBuilder = (DeleteBuilder<T, String>)(DeleteBuilder)dao
                    .deleteBuilder();
            deleteBuilder.where().isNull(fieldName);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "removeAllNull SQLException");
        }
    }

    /**
     * Sets updatedColumnName to updatedValue on every row where columnName equals columnValue.
     * Returns the updated row count or -1.
     */
    public int update(Class<T> c, String updatedColumnName, Object updatedValue, String columnName,
            Object columnValue) {
        int res = -1;
        try {
            if ((columnValue instanceof String)) {
                if (!columnValue.toString().contains("\"")) {
                    columnValue = columnValue.toString().replace("'", "''");
                }
            }
            Dao<T, Long> dao = this.getDao(c);
            UpdateBuilder<T, Long> builder = dao.updateBuilder();
            builder.where().eq(columnName, columnValue);
            builder.updateColumnValue(updatedColumnName, updatedValue);
            res = builder.update();
        } catch (SQLException e) {
            Log.e(TAG, "update with c,updatedColumnName,updatedValue SQLException");
        }
        return res;
    }

    /**
     * Sets each key of the update map to its value on rows where columnName equals columnValue,
     * all in one UPDATE statement. Returns the row count or -1.
     */
    public int update(Class<T> c, Map<String, Object> update, String columnName, Object columnValue) {
        int res = -1;
        try {
            Dao<T, Long> dao = this.getDao(c);
            UpdateBuilder<T, Long> builder = dao.updateBuilder();
            builder.where().eq(columnName, columnValue);
            Iterator<String> iter = update.keySet().iterator();

            while (iter.hasNext()) {
                String key = iter.next();
                builder.updateColumnValue(key, update.get(key));
            }
            res = builder.update();
        } catch (SQLException e) {
            Log.e(TAG, "update with c,values,columnName SQLException");
        }
        return res;
    }

    /**
     * Builds an AND-joined WHERE clause from fields and a SET list from values. For example,
     * fields {a=1} and values {b=2} give UPDATE ... SET b = 2 WHERE a = 1.
     */
    public int update(Class<T> c, Map<String, Object> fields, Map<String, Object> values) {
        int res = -1;
        try {
            Dao<T, Long> dao = this.getDao(c);
            UpdateBuilder<T, Long> builder = dao.updateBuilder();

            Iterator<Entry<String, Object>> iter = fields.entrySet().iterator();
            int i = 0;
            Where<T, Long> where = builder.where();
            while (iter.hasNext()) {
                Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                if (i == 0) {
                    where.eq(key, val);
                } else {
                    where.and().eq(key, val);
                }
                i++;
            }

            builder.setWhere(where);
            Iterator<String> viter = values.keySet().iterator();
            while (viter.hasNext()) {
                String key = viter.next();
                builder.updateColumnValue(key, values.get(key));
            }

            // The prepared update carries both the WHERE clause and the SET columns; its affected
            // row count is returned, or -1 on failure.
            res = dao.update(builder.prepare());
        } catch (SQLException e) {
            Log.e(TAG, "update values by fields SQLException");
        }
        return res;
    }

    /**
     * Updates the row matching t's id with all of t's column values and returns the row count, or
     * -1 on failure.
     */
    public int update(T t) {
        int res = -1;
        try {
            Dao<T, Long> dao = this.getDao((Class<T>)t.getClass());
            res = dao.update(t);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "update with T SQLException");
        }
        return res;
    }

    /**
     * Returns every row, or a new empty list when the query fails.
     */
    public List<T> queryForAll(Class<T> c) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            l = dao.queryForAll();
        } catch (SQLException e) {
            Log.e(TAG, "update with c SQLException");
            l = new ArrayList<T>();
        }
        return l;
    }

    /**
     * Returns rows whose isSearch column equals the flag, or an empty list on failure.
     */
    public List<T> queryActivity(Class<T> c, Boolean isSearch) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("isSearch", isSearch);
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "update with c SQLException");
            l = new ArrayList<T>();
        }
        return l;
    }

    /**
     * Passes false as the ascending flag of ORMLite orderBy, so this overload sorts descending.
     */
    public List<T> queryForAllOrderby(Class<T> c, String orderFieldName) {
        return this.queryForAllOrderby(c, orderFieldName, false);
    }

    /**
     * Returns all rows sorted by one column, ascending when acsTag is true. Returns an empty list
     * on failure.
     */
    public List<T> queryForAllOrderby(Class<T> c, String oderByField, boolean acsTag) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy(oderByField, acsTag);
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryForAllOrderby SQLException");
            l = new ArrayList<T>();
        }
        return l;
    }

    /**
     * Sorts by a raw ORDER BY text. For example, fields a, b, c give "a desc, b desc, c asc ;".
     * The field names are inserted into SQL as given.
     */
    public List<T> queryForAllOrderby(Class<T> c, String orderByField1, String orderByField2,
            String orderByField3) {
        List<T> l = null;

        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder = dao.queryBuilder();
            queryBuilder.orderByRaw(orderByField1 + " desc, " + orderByField2 + " desc, "
                    + orderByField3 + " asc ;");
            PreparedQuery<T> preparedQuery = queryBuilder.prepare();
            l = dao.query(preparedQuery);
        } catch (SQLException e) {
            Log.e(TAG, "queryForAllOrderby orderByField SQLException");
            l = new ArrayList<T>();
        }
        return l;
    }

    /**
     * Raw ordering by two columns, both descending. For example, a and b give "a desc, b desc; ".
     */
    public List<T> queryForAllOrderby(Class<T> c, String orderByField1, String orderByField2) {
        List<T> l = null;

        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder = dao.queryBuilder();
            queryBuilder
                    .orderByRaw(orderByField1 + (" desc, " + orderByField2 + " desc; "));
            PreparedQuery<T> preparedQuery = queryBuilder.prepare();
            l = dao.query(preparedQuery);
        } catch (SQLException e) {
            Log.e(TAG, "queryForAllOrderby orderByField SQLException");
            l = new ArrayList<T>();
        }
        return l;
    }

    /**
     * Filters on one equality and sorts by one column. Calling orderBy before where is fine,
     * because the builder places both clauses when it prepares.
     */
    public List<T> queryForAllOrderby(Class<T> c, String fieldName, Object fieldValue,
            String orderFieldName, boolean acsTag) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy(orderFieldName, acsTag);
            queryBuilder.where().eq(fieldName, fieldValue);
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryForAllOrderby fieldName SQLException");
            l = new ArrayList<T>();
        }
        return l;
    }

    /**
     * Requires fieldName = fieldValue and a non-NULL filed column, sorted by orderFieldName.
     * Returns an empty list on failure.
     */
    public List<T> queryForAllOrderbyNotNull(Class<T> c, String fieldName, Object fieldValue,
            String filed, String orderFieldName, boolean acsTag) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy(orderFieldName, acsTag);
            queryBuilder.where().eq(fieldName, fieldValue).and().isNotNull(filed);
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryForAllOrderbyNotNull SQLException");
            l = new ArrayList<T>();
        }
        return l;
    }

    public List<T> queryForAllOrderbyNotValue(Class<T> c, String fieldName, Object fieldValue,
            Object exceptValue, String orderFieldName, boolean acsTag) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy(orderFieldName, acsTag);
            queryBuilder.where().eq(fieldName, fieldValue).and().notIn(fieldName, exceptValue);
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryForAllOrderbyNotNull SQLException");
            l = new ArrayList<T>();
        }
        return l;
    }

    /**
     * AND-joined equality filter from args plus a single sort column and an optional row limit.
     * Returns an empty list on failure.
     */
    public List<T> queryForAllOrderby(Class<T> c, Map<String, Object> args, String orderFieldName,
            boolean acsTag, Long limit) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy(orderFieldName, acsTag);

            Iterator<Entry<String, Object>> iter = args.entrySet().iterator();
            int i = 0;
            Where<T, Long> where = queryBuilder.where();
            while (iter.hasNext()) {
                Entry<String, Object> entry = iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                if (i == 0) {
                    where.eq(key.toString(), val);
                } else {
                    where.and().eq(key.toString(), val);
                }
                i++;
            }

            // A limit is applied only when it is non-null and positive. For example, null or 0
            // returns all matching rows, and 5 returns at most five.
            if (limit != null) {
                if (limit > 0) {
                    queryBuilder.limit(limit);
                }
            }

            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryForAllOrderby HashMap SQLException");
            l = new ArrayList<T>();
        }
        return l;

    }

    /**
     * Like the overload above, but sorts by several columns given in orderArgs, with each
     * direction taken from its map value.
     */
    public List<T> queryForAllOrderby(Class<T> c, Map<String, Object> args,
            Map<String, Boolean> orderArgs, Long limit) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            // Each order entry is appended as "name asc" when its value is true and "name desc"
            // when false. Entries are comma-separated. For
            // example, {a=true, b=false} gives "a asc,b desc".
            Iterator<Entry<String, Boolean>> orderByIter = orderArgs.entrySet().iterator();
            StringBuilder sb = new StringBuilder();
            while (orderByIter.hasNext()) {
                Entry<String, Boolean> orderByEntry = orderByIter.next();
                Object key = orderByEntry.getKey();
                boolean val = orderByEntry.getValue();
                if (sb.length() > 0) {
                    sb.append(",");

                }
                sb.append(key);
                if (val) {
                    sb.append(" asc");
                } else {
                    sb.append(" desc");
                }
            }
            // An empty orderArgs map leaves the query without an ORDER BY.
            if (sb.length() > 0) {
                queryBuilder.orderByRaw(sb.toString());
            }

            Iterator<Entry<String, Object>> iter = args.entrySet().iterator();
            int i = 0;
            Where<T, Long> where = queryBuilder.where();
            while (iter.hasNext()) {

                Entry<String, Object> entry = iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                if (i == 0) {
                    where.eq(key.toString(), val);
                } else {
                    where.and().eq(key.toString(), val);
                }
                i++;
            }

            if (limit != null) {
                if (limit > 0) {
                    queryBuilder.limit(limit);
                }
            }

            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryForAllOrderby HashMap SQLException");
            l = new ArrayList<T>();
        }
        return l;

    }

    /**
     * Returns rows whose fieldName value is in arg. Unlike queryForAll, it returns null rather
     * than an empty list on failure.
     */
    public List<T> queryForAllIn(Class<T> c, String fieldName, Iterable<?> arg) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.where().in(fieldName, arg);
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryForAllIn SQLException");
        }
        return l;
    }

    /**
     * Combines columnName = columnValue with fieldName IN arg. Returns null on failure.
     */
    public List<T> queryForAllInAndEq(Class<T> c, String fieldName, Iterable<?> arg,
            String columnName, Object columnValue) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq(columnName, columnValue).and().in(fieldName, arg);
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryForAllInAndEq SQLException");
        }
        return l;
    }

    /**
     * Returns rows whose fieldName is strictly less than arg, or null on failure.
     */
    public List<T> queryForAllLess(Class<T> c, String fieldName, Object arg) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.where().lt(fieldName, arg);
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryForAllLess SQLException");
        }
        return l;
    }

    /**
     * Returns all rows where fieldName equals fieldValue, or an empty list on failure.
     */
    public List<T> queryForAll(Class<T> c, String fieldName, Object fieldValue) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            l = dao.queryForEq(fieldName, fieldValue);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "queryForAll with c,fieldName,value SQLException");
            l = new ArrayList<T>();
        }
        return l;

    }

    /**
     * Returns the first row of the filtered, sorted result, or null when nothing matches or the
     * query fails.
     */
    public T queryForKey(Class<T> c, String fieldName, Object fieldValue, String orderFieldName,
            boolean acsTag) {
        T t = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy(orderFieldName, acsTag);
            queryBuilder.where().eq(fieldName, fieldValue);
            PreparedQuery<T> prepared = queryBuilder.prepare();
            t = dao.queryForFirst(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryForKey SQLException");
        }
        return t;
    }

    /**
     * Returns the row that sorts first by orderFieldName in the given direction. Returns null for
     * an empty table or on failure.
     */
    public T queryForFirst(Class<T> c, String orderFieldName, boolean acsTag) {
        T t = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy(orderFieldName, acsTag);
            PreparedQuery<T> prepared = queryBuilder.prepare();
            t = dao.queryForFirst(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryForFirst SQLException");
        }
        return t;
    }

    /**
     * Returns the first row whose fieldName equals fieldValue, or null when none matches or the
     * query fails.
     */
    public T query(Class<T> c, String fieldName, Object fieldValue) {
        try {
            Dao<T, Long> dao = this.getDao(c);
            if ((fieldValue instanceof String)) {
                if (!fieldValue.toString().contains("\"")) {
                    fieldValue = fieldValue.toString().replace("'", "''");
                }
            }
            // queryForEq fetches every matching row, and only the first one is kept. Which row
            // comes first is not fixed, because no ordering is requested.
            List<T> list = dao.queryForEq(fieldName, fieldValue);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "query with c,fieldName,value SQLException");
        }
        return null;
    }

    /**
     * Returns the first row matching all map entries joined with AND, or null if none matches or
     * on failure.
     */
    public T query(Class<T> c, Map<String, Object> args) {
        T t = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder = dao.queryBuilder();
            Iterator<Entry<String, Object>> iter = args.entrySet().iterator();
            int i = 0;
            Where<T, Long> where = queryBuilder.where();
            while (iter.hasNext()) {
                Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                if (i == 0) {
                    where.eq(key, val);
                } else {
                    where.and().eq(key, val);
                }
                i++;
            }
            PreparedQuery<T> prepared = queryBuilder.prepare();
            t = dao.queryForFirst(prepared);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, "query with c,map SQLException");
        }
        return t;
    }

    /**
     * Returns all rows matching the AND-joined map entries, or null on failure.
     */
    public List<T> queryForAll(Class<T> c, Map<String, Object> args) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            Iterator<Entry<String, Object>> iter = args.entrySet().iterator();
            int i = 0;
            Where<T, Long> where = queryBuilder.where();
            while (iter.hasNext()) {
                Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                if (i == 0) {
                    where.eq(key, val);
                } else {
                    where.and().eq(key, val);
                }
                i++;
            }
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "query with c,map SQLException");
        }
        return l;

    }

    /**
     * Looks up by primary key; null when the id is absent or the query fails.
     */
    public T query(Class<T> c, long id) {
        T t = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            t = dao.queryForId(id);
        } catch (SQLException e) {
            Log.e(TAG, "query with c,id SQLException");
        }
        return t;
    }

    /**
     * Returns rows with a non-NULL fieldName, sorted by orderFieldName; null on failure.
     */
    public List<T> queryNotNullFieldOrderby(Class<T> c, String fieldName, String orderFieldName,
            boolean acsTag) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.where().isNotNull(fieldName);
            queryBuilder.orderBy(orderFieldName, acsTag);
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryNotNullFieldOrderby SQLException");
        }
        return l;

    }

    /**
     * Returns rows with a non-NULL fieldName in no requested order; null on failure.
     */
    public List<T> queryNotNullField(Class<T> c, String fieldName) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.where().isNotNull(fieldName);
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryNotNullField with c,fieldName SQLException");
        }
        return l;
    }

    /**
     * Non-NULL filter plus the same raw three-column order as queryForAllOrderby: the first two
     * descending, the third ascending.
     */
    public List<T> queryNotNullField(Class<T> c, String fieldName, String orderByField1,
            String orderByField2, String orderByField3) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.where().isNotNull(fieldName);
            queryBuilder.orderByRaw(orderByField1 + " desc , " + orderByField2 + " desc , "
                    + orderByField3 + " asc;");
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryNotNullField with c,fieldName,orderByField1 SQLException");
        }
        return l;
    }

    /**
     * Picks a fixed set of integer values by type and returns rows whose fieldName is in that set
     * and whose isCurrentUser is true. Returns an empty list on failure.
     */
    public List<T> queryForActivity(Class<T> c, String fieldName, int type) {
        List<T> l = null;
        try {
            Dao<T, Long> dao = this.getDao(c);
            QueryBuilder<T, Long> queryBuilder;
            queryBuilder = dao.queryBuilder();
            // type 0 matches the values 10 and 20, type 1 matches 30, 40, 50 and 60, and type 2
            // matches 70 and 80. Any other type adds no where clause, so every row is returned.
            if (type == 0) {
                final int entrySucornNum = 10;
                final int entryUsbNum = 20;
                Set<Integer> entry = new HashSet<Integer>();
                entry.add(entrySucornNum);
                entry.add(entryUsbNum);
                queryBuilder.where().in(fieldName, entry).and().eq(ISCURRENTUSER, true);
            } else if (type == 1) {
                final int golSucornnum = 30;
                final int golTeampnum = 60;
                final int golPartnernum = 50;
                final int golUsbnum = 40;
                Set<Integer> gol = new HashSet<Integer>();
                gol.add(golSucornnum);
                gol.add(golTeampnum);
                gol.add(golPartnernum);
                gol.add(golUsbnum);
                queryBuilder.where().in(fieldName, gol).and().eq(ISCURRENTUSER, true);
            } else if (type == 2) {
                final int cacohnecurrentsucornnum = 80;
                final int cacohnecurrentusbnum = 70;
                Set<Integer> cacohne = new HashSet<Integer>();
                cacohne.add(cacohnecurrentsucornnum);
                cacohne.add(cacohnecurrentusbnum);
                queryBuilder.where().in(fieldName, cacohne).and().eq(ISCURRENTUSER, true);
            }
            PreparedQuery<T> prepared = queryBuilder.prepare();
            l = dao.query(prepared);
        } catch (SQLException e) {
            Log.e(TAG, "queryForActivity SQLException");
            l = new ArrayList<T>();
        }
        return l;
    }

    /**
     * Static and synchronized, so concurrent first calls from any instance create only one
     * SQLiteHelperOrm. Later calls return that same object.
     */
    private synchronized static SQLiteHelperOrm getDB() {
        if (mSqLiteHelperOrm == null) {
            mSqLiteHelperOrm = new SQLiteHelperOrm();
        }
        return mSqLiteHelperOrm;
    }
}
