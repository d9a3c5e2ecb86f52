/*
 * Stores page cache entries in one SQLite table of key, content and absolute expiry time in
 * seconds. Each insert, read, update and delete opens the writable database and closes it in a
 * finally block, so no connection is held between calls. Exceptions in the write methods are
 * swallowed and leave the returned id or count at 0.
 */
package com.jd.wxsq.app.jsapi.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jd.wxsq.app.bean.LocalCache;

public class LocalCacheDBHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "cache.db";
	private static final int VERSION = 1;
	private static final String TABLE_CACHE = "cache";
	
	public static final String COLUMN_CACHE_KEY = "key";
	public static final String COLUMN_CACHE_CONTENT = "content";
	public static final String COLUMN_CACHE_EXPIRES = "expires";
	
	public LocalCacheDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key column is not unique, so keeping one row per key depends on callers deleting
		// before inserting.
		db.execSQL("CREATE TABLE " + TABLE_CACHE
						+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_CACHE_KEY + " TEXT,"
						+ COLUMN_CACHE_CONTENT + " TEXT," + COLUMN_CACHE_EXPIRES + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any schema version change discards all cached entries and recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
		onCreate(db);
	}
	
	/**
	 * 添加缓存
	 * 
	 * @param localCache
	 * @return
	 */
	public long insertCache(LocalCache localCache) {
		SQLiteDatabase db = getWritableDatabase();
		long flag = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_CACHE_KEY, localCache.getKey());
			values.put(COLUMN_CACHE_CONTENT, localCache.getContent());
			// stored as an absolute expiry time in seconds
			values.put(COLUMN_CACHE_EXPIRES,
					(System.currentTimeMillis() / 1000) + localCache.getExpires());
			flag = db.insert(TABLE_CACHE, null, values);
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return flag;
	}
	
	/**
	 * 获取缓存
	 * 
	 * @param key
	 * @return
	 */
	public LocalCache getCache(String key) {
		LocalCache localCache = null;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_CACHE, null, COLUMN_CACHE_KEY + " = ?",
					new String[] { key }, null, null, null);
			// Only the first matching row is read; a key with no row leaves the result null.
			if (cursor.moveToNext()) {
				localCache = new LocalCache();
				localCache.setKey(cursor.getString(cursor.getColumnIndex(COLUMN_CACHE_KEY)));
				localCache.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CACHE_CONTENT)));
				localCache.setExpires(cursor.getInt(cursor.getColumnIndex(COLUMN_CACHE_EXPIRES)));
				// Expiry is checked on read and nothing is purged. An entry saved at second 1000
				// with expires 60 stores 1060, and a read at second 1061 returns the entry with
				// empty content.
				if ((System.currentTimeMillis() / 1000) > localCache.getExpires()) {
					localCache.setContent("");
				}
			}
		} catch (Exception e) {
			localCache = null;
		} finally {
			cursor.close();
			db.close();
		}
		return localCache;
	}
	
	/**
	 * 删除缓存
	 * 
	 * @param localCache
	 * @return
	 */
	public long deleteCache(LocalCache localCache) {
		SQLiteDatabase db = getWritableDatabase();
		long flag = 0;
		try {
			// Returns the number of rows deleted, which callers treat as zero meaning no entry.
			flag = db.delete(TABLE_CACHE, COLUMN_CACHE_KEY
					+ " = ?", new String[] { localCache.getKey() });
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return flag;
	}
	
	public long updateCache(LocalCache localCache) {
		SQLiteDatabase db = getWritableDatabase();
		long flag = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_CACHE_CONTENT, localCache.getContent());
			// As in insert, the expiry is recomputed from now, so an update renews the lifetime; a
			// key matching no row returns 0.
			values.put(COLUMN_CACHE_EXPIRES,
					(System.currentTimeMillis() / 1000) + localCache.getExpires());
			flag = db.update(TABLE_CACHE, values, COLUMN_CACHE_KEY + " = ?", new String[]{localCache.getKey()});
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return flag;
	}
	
}
