/*
 * Stores key/content entries with an expiry time in the "cache" table of "cache.db". Expiry is
 * kept as absolute Unix seconds: the current time plus the relative seconds taken from the
 * LocalCache at insert or update time. Each operation is synchronized on the singleton, opens the
 * database, closes it again, and turns any exception into a 0 or null result.
 */
package com.jd.wxsq.jzdal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jd.wxsq.jzdal.bean.LocalCache;

public class CacheSqliteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cache.db";

    private static final String TABLE_CACHE = "cache";

    public static final String COLUMN_CACHE_KEY = "key";
    public static final String COLUMN_CACHE_CONTENT = "content";
    public static final String COLUMN_CACHE_EXPIRES = "expires";

    private static final int VERSION = 1;

    private static CacheSqliteOpenHelper sInstance;

    public static CacheSqliteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheSqliteOpenHelper(context.getApplicationContext());
        }

        return sInstance;
    }

    private CacheSqliteOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StringBuilder createSb = new StringBuilder();
        createSb.append("CREATE TABLE IF NOT EXISTS ");
        createSb.append(TABLE_CACHE);
        createSb.append("(");
        createSb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        // Keys are unique, so inserting a key that already exists fails and insert returns -1; use
        // updateCache to change an existing entry.
        createSb.append(COLUMN_CACHE_KEY).append(" TEXT UNIQUE,");
        createSb.append(COLUMN_CACHE_CONTENT).append(" TEXT,");
        createSb.append(COLUMN_CACHE_EXPIRES).append(" INTEGER");
        createSb.append(")");

        sqLiteDatabase.execSQL(createSb.toString());
    }

    /**
     * Any version change drops every cached row and recreates an empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
        onCreate(sqLiteDatabase);
    }

    /**
     * With the clock at 1,000,000 s and getExpires() of 3600, the stored expiry is 1,003,600. The
     * result is the new row id, -1 when the insert fails, or 0 after an exception.
     */
    public synchronized long insertCache(LocalCache cache) {
        long ret = 0;
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_CACHE_KEY, cache.getKey());
            values.put(COLUMN_CACHE_CONTENT, cache.getContent());
            values.put(COLUMN_CACHE_EXPIRES, System.currentTimeMillis() / 1000 + cache.getExpires());
            ret = database.insert(TABLE_CACHE, null, values);
            database.close();
        } catch (Exception ignored) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Returns null when no row matches or an error occurs. The expires value it returns is the
     * stored absolute time, not the relative seconds that insertCache and updateCache expect, so
     * passing this object back into updateCache adds the current time a second time.
     */
    public synchronized LocalCache getCache(String key){
        LocalCache cache = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = database.query(TABLE_CACHE, null, COLUMN_CACHE_KEY + " = ?", new String[]{key}, null, null, null);
            if (cursor.moveToNext()){
                cache = new LocalCache();
                cache.setKey(cursor.getString(cursor.getColumnIndex(COLUMN_CACHE_KEY)));
                cache.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CACHE_CONTENT)));
                cache.setExpires(cursor.getInt(cursor.getColumnIndex(COLUMN_CACHE_EXPIRES)));
                // expired entries are returned with empty content
                if (System.currentTimeMillis() / 1000 > cache.getExpires()){
                    cache.setContent("");
                }
            }
            cursor.close();
            database.close();
        } catch (Exception ignored) {
            cache = null;
        }
        return cache;
    }

    /**
     * Returns the number of rows removed: 1 for an existing key, 0 when the key is absent or an
     * error occurs.
     */
    public synchronized int deleteCache(String key){
        int ret = 0;
        try {
            SQLiteDatabase database = getWritableDatabase();
            int result = database.delete(TABLE_CACHE, COLUMN_CACHE_KEY + " = ?", new String[]{key});
            database.close();
            ret = result;
        } catch (Exception ignored) {
        }
        return ret;
    }

    /**
     * Changes only the content and the expiry of the row whose key matches; an absent key is not
     * inserted and the method returns 0.
     */
    public synchronized int updateCache(LocalCache cache){
        int ret = 0;
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_CACHE_CONTENT, cache.getContent());
            values.put(COLUMN_CACHE_EXPIRES, System.currentTimeMillis() / 1000 + cache.getExpires());
            int result = database.update(TABLE_CACHE, values, COLUMN_CACHE_KEY + " = ?", new String[]{cache.getKey()});
            database.close();
            ret = result;
        } catch (Exception ignored) {
        }
        return ret;
    }
}
