/*
 * Reads city records from a prebuilt SQLite database that is copied out of the app assets on first
 * use. getInstance copies the file, then creates the single shared helper that every query runs
 * through. Each query opens the readable database, turns rows into CityInfo objects through
 * getCityInfo and closes its cursor in a finally block. When an exception is caught and logged,
 * the list queries return null, the single lookups return null and the count returns 0. onCreate
 * and onUpgrade do nothing, so the table and its rows come only from the copied file.
 */
package com.briralix.op.hiker.database.staticdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briralix.op.hiker.lib.log.SysLog;
import com.briralix.op.hiker.model.CityInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class HikingDBHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = "HikingDBHelper";

    // the database name
    private static final String dbName = "linkage.db";

    private static final int dbVersion = 2;

    // the table of city information
    public static final String TABLE_NAME_CITIES_INFO = "linkage";

    public static final String COLUMN_ID = "id";

    /**
     * Code that isSpecialCity and queryByCityId compare against; it is a separate value from the
     * autoincrement id column.
     */
    public static final String COLUMN_LINKAGE_ID = "linkage_id";

    public static final String COLUMN_CITY_NAME = "name";

    /**
     * Stored as an integer and read through toBoolean; getAllCities matches only rows whose stored
     * value is exactly 1.
     */
    public static final String COLUMN_HAS_CHILD = "has_child";

    public static final String COLUMN_PARENT_ID = "parentid";

    public static final String COLUMN_NAME_PINYIN = "name_pinyin";

    // the city code for country
    public static final int CITY_CODE_QUANGUO = 1;

    // the city code for Beijing
    public static final int CITY_CODE_BEIJING = 2;

    // the city code for Shanghai
    public static final int CITY_CODE_SHANGHAI = 3;

    // the city code for Tianjin
    public static final int CITY_CODE_TIANJIN = 4;

    // the city code for Chongqing
    public static final int CITY_CODE_CHONGQING = 5;

    // the city code for Hongkong
    public static final int CITY_CODE_XIANGGANG = 34;

    // the city code for Aomen
    public static final int CITY_CODE_AOMEN = 35;

    // the city code for Taiwan
    public static final int CITY_CODE_TAIWAN = 33;

    // the city code for Diaoyudao
    public static final int CITY_CODE_DIAOYUDAO = 3358;

    // the city code which has no parent node
    public static final int CITY_CODE_NO_PARENT = 0;

    // SQL statement of creation of linkage table
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME_CITIES_INFO +
            "(" + COLUMN_ID + " integer primary key autoincrement," +
            " " + COLUMN_LINKAGE_ID + " integer," +
            " " + COLUMN_CITY_NAME + " text," +
            " " + COLUMN_HAS_CHILD + " integer," +
            COLUMN_PARENT_ID + " integer," +
            COLUMN_NAME_PINYIN + " text);";

    private HikingDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private static HikingDBHelper instance;

    /**
     * The first call copies the database and then builds the helper; every later call returns that
     * same instance and ignores the context passed in. The copy runs before the helper exists, so
     * the first query finds the copied file already in place.
     */
    public static HikingDBHelper getInstance(Context context) {
        if (instance == null) {
            installDatabase(context);
            instance = new HikingDBHelper(context, dbName, null, dbVersion);
        }
        return instance;
    }

    /**
     * Copies the prepared database shipped in the assets under the same name into the app's
     * database folder. A file already there is kept. On failure the partial file is removed.
     */
    private static void installDatabase(Context context) {
        // Resolves the same path the helper opens under dbName, so the copied file becomes the
        // helper's database.
        File file = context.getDatabasePath(dbName);
        if (file.exists()) {
            return;
        }
        // The databases folder may not exist before any database has been opened, and
        // FileOutputStream would fail without it.
        file.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(dbName);
            out = new FileOutputStream(file);
            // Copies in 4096-byte chunks until read reports end of stream.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            SysLog.error(8, LOG_TAG, "installDatabase()", e);
            // Removing the truncated file means the exists check fails on the next process start,
            // so the copy is tried again.
            file.delete();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                SysLog.error(8, LOG_TAG, "installDatabase()", e);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns every row ordered by the id column, or an empty list when the table has no rows.
     */
    public List<CityInfo> getAllData() {
        List<CityInfo> list = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Null columns and a null selection read all columns of all rows.
            cursor = db.query(TABLE_NAME_CITIES_INFO, null, null, null, null, null, COLUMN_ID);
            list = new ArrayList<CityInfo>();
            CityInfo cityInfo = null;
            while (cursor.moveToNext()) {
                cityInfo = getCityInfo(cursor);
                list.add(cityInfo);
            }
            return list;
        } catch (Exception e) {
            SysLog.error(8, LOG_TAG, "getAllData()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns rows whose has_child is 1, sorted by pinyin. Rows with a parent are always kept,
     * while top-level rows (parentid 0) are kept only when isSpecialCity accepts their linkage_id.
     * For example, a parentid 0 row with linkage_id 2 stays, and one with linkage_id 1 is dropped.
     */
    public List<CityInfo> getAllCities() {
        List<CityInfo> list = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String whereClause = new StringBuilder().append(COLUMN_HAS_CHILD).append("= ?")
                    .toString();
            // fromBoolean(true) yields "1", which is passed as the argument compared against the
            // integer column.
            String[] whereArgs = new String[] {
                String.valueOf(fromBoolean(true))
            };
            cursor = db.query(TABLE_NAME_CITIES_INFO, null, whereClause, whereArgs, null, null,
                    COLUMN_NAME_PINYIN + " asc");
            list = new ArrayList<CityInfo>();
            CityInfo cityInfo = null;
            while (cursor.moveToNext()) {
                cityInfo = getCityInfo(cursor);
                if (cityInfo.getParentId() == CITY_CODE_NO_PARENT) {
                    if (isSpecialCity(cityInfo.getCityId())) {
                        list.add(cityInfo);
                    }
                } else {
                    list.add(cityInfo);
                }
            }
            return list;
        } catch (Exception e) {
            SysLog.error(8, LOG_TAG, "getAllCities()", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Checks the linkage_id value, not the row id, against the eight listed codes.
     */
    public boolean isSpecialCity(int cityId) {
        return cityId == CITY_CODE_BEIJING
                || cityId == CITY_CODE_SHANGHAI
                || cityId == CITY_CODE_TIANJIN
                || cityId == CITY_CODE_CHONGQING
                || cityId == CITY_CODE_XIANGGANG
                || cityId == CITY_CODE_AOMEN
                || cityId == CITY_CODE_TAIWAN
                || cityId == CITY_CODE_DIAOYUDAO;
    }

    /**
     * Matches the name as a substring, because the argument is wrapped in % on both sides. Without
     * an ORDER BY, the first row SQLite yields is returned when several rows match. An empty name
     * becomes "%%", which matches every row. The result is null when nothing matches or the query
     * fails.
     */
    public CityInfo queryByCityName(String cityName) {
        CityInfo cityInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "select * from " + TABLE_NAME_CITIES_INFO +
                    " where " + COLUMN_CITY_NAME + " like ?";
            cursor = db.rawQuery(sql, new String[] { "%" + cityName + "%" });
            if (cursor.moveToFirst()) {
                cityInfo = getCityInfo(cursor);
            }
            return cityInfo;
        } catch (Exception e) {
            SysLog.error(8, LOG_TAG, "queryByCityName(String cityName)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityInfo;
    }

    /**
     * Works like the single-argument lookup but only among rows whose parentid equals the given
     * number.
     */
    public CityInfo queryByCityName(int parentId, String cityName) {
        CityInfo cityInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "select * from " + TABLE_NAME_CITIES_INFO +
                    " where " + COLUMN_PARENT_ID + " = " + parentId +
                    " and " + COLUMN_CITY_NAME + " like ?";
            cursor = db.rawQuery(sql, new String[] { "%" + cityName + "%" });
            if (cursor.moveToFirst()) {
                cityInfo = getCityInfo(cursor);
            }
            return cityInfo;
        } catch (Exception e) {
            SysLog.error(8, LOG_TAG, "queryByCityName(int parentId, String cityName)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityInfo;
    }

    /**
     * Looks up by linkage_id, not by the autoincrement id; the first matching row is returned, or
     * null.
     */
    public CityInfo queryByCityId(int cityId) {
        CityInfo cityInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "select * from " + TABLE_NAME_CITIES_INFO +
                    " where " + COLUMN_LINKAGE_ID + "=" + cityId;
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                cityInfo = getCityInfo(cursor);
            }
            return cityInfo;
        } catch (Exception e) {
            SysLog.error(8, LOG_TAG, "queryByCityId(String cityId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityInfo;
    }

    /**
     * Maps columns by name, and any column the cursor lacks leaves that CityInfo field at its
     * default. The callers here read all columns, so all six fields are set.
     */
    private CityInfo getCityInfo(Cursor cursor) {
        CityInfo city = new CityInfo();
        int index = cursor.getColumnIndex(COLUMN_ID);
        if (index != -1) {
            city.setId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_LINKAGE_ID);
        if (index != -1) {
            city.setCityId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_CITY_NAME);
        if (index != -1) {
            city.setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_PARENT_ID);
        if (index != -1) {
            city.setParentId(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(COLUMN_NAME_PINYIN);
        if (index != -1) {
            city.setNamePinyin(cursor.getString(index));
        }
        index = cursor.getColumnIndex(COLUMN_HAS_CHILD);
        if (index != -1) {
            city.setHasChild(toBoolean(cursor.getInt(index)));
        }
        return city;
    }

    /**
     * Any nonzero value counts as true, so a stored 2 reads as true.
     */
    protected boolean toBoolean(int integer) {
        return integer != 0;
    }

    protected int fromBoolean(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Returns 0 both for an empty table and when the query fails, so callers cannot tell the two
     * apart.
     */
    public int getCityCount() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query(TABLE_NAME_CITIES_INFO, new String[] { "COUNT(*)" }, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            SysLog.error(8, LOG_TAG, "getCityInfoByCityId(int cityId)", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
