/*
 * Keeps a list of hot-key strings in the key_name column of keys_table in hotkeys.db. getAllkeys
 * reads the whole column into a list. inserKeys appends each given string as a new row without
 * clearing or deduplicating existing rows. A version change drops the table.
 */
package com.jd.wxsq.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class LocalHotkeysDBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "hotkeys.db";
	public static final int VERSION = 1;
	/**
	 * The table and column names must stay in step with the literal SQL in onCreate.
	 */
	private static final String TABLE_NAME = "keys_table";
	private static final String ROW_NAME = "key_name";
	public LocalHotkeysDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE keys_table (type_id INTEGER PRIMARY KEY autoincrement,key_name varchar(255))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		sqLiteDatabase.execSQL(sql);
		onCreate(sqLiteDatabase);
	}

	//获取所有的key值
	public ArrayList<String> getAllkeys() {
		// An empty table gives an empty list. null is returned only when the query throws.
		ArrayList<String> keysList = new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = null;
		try {
			c = db.query(TABLE_NAME, new String[] { ROW_NAME }, null, null,null, null, null);
			while (c.moveToNext()) {
				String keyName = c.getString(c.getColumnIndex(ROW_NAME));
				keysList.add(keyName);
			}
		} catch (Exception e) {
			return null;
		}finally{
			c.close();
			db.close();
		}
		return keysList;
	}
	
	//插入key值
	public boolean inserKeys(ArrayList<String> keysList) {
		boolean isSuccess = false;
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			for(int i=0;i<keysList.size();i++){
				values.put(ROW_NAME, keysList.get(i));
				db.insert(TABLE_NAME, null, values);
			}
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
		}finally{
			db.close();
		}
		return isSuccess;
	}
}
