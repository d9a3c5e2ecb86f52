/*
 * Stores key/value configuration records as PropertyInfo objects in a SQLite table named config
 * inside config.db. Each public method opens the database, runs one statement and closes it in a
 * finally block, so no connection is held between calls. Rows are matched only by the key column,
 * which is not unique. Write errors are logged and swallowed, and read errors become a null
 * result.
 */
package com.jd.wxsq.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jd.wxsq.app.upgrade.PropertyInfo;
import com.jd.wxsq.app.utils.LogUtils;

/**
 * 获取本地缓存的config信息
 * 
 *
 */
public class LocalConfigDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "config.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, and that drops every cached
	 * config row.
	 */
	private static final int VERSION = 1;
	public LocalConfigDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		// key has no UNIQUE constraint, so the table can hold several rows for one key.
		String sql = "create table config(_id INTEGER PRIMARY KEY AUTOINCREMENT,key varchar(255),value varchar(255),updtime integer,type varchar(255))";
		db.execSQL(sql);
	}

	/**
	 * Drops and recreates the table whatever the old and new versions are, so all stored config is
	 * lost on any version change.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "drop table if exists config";
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * 插入一条key value数据
	 * @param info
	 */
	public void insertConfig(PropertyInfo info){
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();//插入属性 Content Values 对象
			values.put("key", info.getKey());
			values.put("value", info.getValue());
			values.put("updtime", info.getUpdateTime());
			values.put("type", info.getType());
			// No check is made for an existing key. Inserting the same key twice leaves two rows,
			// and getConfig then returns whichever row the query yields first.
			db.insert("config", null, values);//加入到数据库当中
		} catch (Exception e) {
			// The caller gets no signal that the insert failed.
			LogUtils.e("insert config db error");
		}finally{
			db.close();
		}
	}

	/**
	 * 根据key 获取对应的值
	 * @param key
	 * @return
	 */
	public PropertyInfo getConfig(String key) {
		// Returns null both when no row matches and when the query throws.
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = null;
		PropertyInfo info = null;
		try {
			c = db.query("config", null, "key = ?", new String[] { key }, null, null, null);
			// Only the first matching row is read, and any further duplicates are ignored.
			if (c.moveToNext()) {
				info = new PropertyInfo();
				info.setKey(c.getString(c.getColumnIndex("key")));
				info.setValue(c.getString(c.getColumnIndex("value")));
				info.setUpdateTime(c.getInt(c.getColumnIndex("updtime")));
				info.setType(c.getString(c.getColumnIndex("type")));
			}
		} catch (Exception e) {
			return null;
		}finally{
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return info;
	}
	
	/**
	 * 更新key
	 * @param info
	 */
	public void updateConfig(PropertyInfo info){
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("value", info.getValue());
			values.put("updtime", info.getUpdateTime());
			values.put("type", info.getType());
			// Updates every row with this key. If no row matches, nothing is written and no row is
			// inserted.
			db.update("config", values, "key = ?", new String[] { info.getKey() });
		} catch (Exception e) {
			LogUtils.e("update config db error");
		}finally{
			db.close();
		}
	}

	/**
	 * 删除key
	 * @param info
	 */
	public void deleteConfig(PropertyInfo info){
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Only the key from info is used. Every row with that key is removed.
			db.delete("config", "key = ?", new String[] { info.getKey() });
		} catch (Exception e) {
			LogUtils.e("delete config db error");
		}finally{
			db.close();
		}
	}
}
