/*
 * Keeps key, content and expiry rows in one SQLite table named cache inside cache.db.
 * SQLiteOpenHelper creates the table on first open; when VERSION rises, onUpgrade drops and
 * recreates it, so every cached row is lost. insertCache does not check for an existing key, so
 * the lookup, update and delete by key may each touch several rows.
 */
package com.jd.wxsq.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jd.wxsq.app.bean.LocalCache;

public class LocalCacheDBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DB_NAME = "cache.db";
    private static final String TABLE_CACHE = "cache";
    public static final String COLUMN_CACHE_KEY = "key";
    public static final String COLUMN_CACHE_CONTENT = "content";
    public static final String COLUMN_CACHE_EXPIRES = "expires";

    public LocalCacheDBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String cacheTableSql = "CREATE TABLE " + TABLE_CACHE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_CACHE_KEY
                + " TEXT," + COLUMN_CACHE_CONTENT + " TEXT,"
                + COLUMN_CACHE_EXPIRES + " INTEGER)";
        sqLiteDatabase.execSQL(cacheTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
        onCreate(sqLiteDatabase);
    }

    public long insertCache(LocalCache cache) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CACHE_KEY, cache.getKey());
        values.put(COLUMN_CACHE_CONTENT, cache.getContent());
        values.put(COLUMN_CACHE_EXPIRES, cache.getExpires());
        SQLiteDatabase db = getWritableDatabase();
        // Returns the new row id, or -1 if SQLite rejected the insert.
        return db.insert(TABLE_CACHE, null, values);
    }

    public LocalCache getCache(String key) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_CACHE, null, COLUMN_CACHE_KEY + " = ?",
                new String[] { key }, null, null, null);
        LocalCache cache = null;
        // Each matching row overwrites cache, so with duplicate keys the last row the cursor
        // yields wins. With no match the result stays null.
        while (c.moveToNext()) {
            cache = new LocalCache();
            cache.setKey(c.getString(c.getColumnIndex(COLUMN_CACHE_KEY)));
            cache.setContent(c.getString(c.getColumnIndex(COLUMN_CACHE_CONTENT)));
            cache.setExpires(c.getInt(c.getColumnIndex(COLUMN_CACHE_EXPIRES)));
        }
        c.close();
        return cache;
    }

    public long deleteCache(LocalCache cache) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row with this key and returns how many were removed.
        return db.delete(TABLE_CACHE, "key = ?", new String[] { cache.getKey() });
    }

    public long updateCache(LocalCache cache) {
        ContentValues values = new ContentValues();
        // Only the expiry column is rewritten; content stays as it was inserted. The return value
        // is the number of rows whose key matched, 0 when none did.
        values.put(COLUMN_CACHE_EXPIRES, cache.getExpires());
        SQLiteDatabase db = getWritableDatabase();
        return db.update(TABLE_CACHE, values, "key = ?", new String[] { cache.getKey() });
    }

}
