/*
 * Runs SQLite insert, delete, update, query, replace and raw SQL statements on one background
 * HandlerThread and reports the results on the main thread. Each public method opens a writable
 * database on the calling thread, packs its arguments into a HashMap under string keys, and sends
 * it as a Message whose what field names the operation. DatabaseHandler unpacks the map on the
 * worker thread, runs the call, and posts a Runnable to the main-thread handler that calls the
 * matching callback with the caller's token and a success flag. One looper serves every request,
 * so operations run one at a time in the order they were sent; execSql reports nothing back.
 */
package com.jd.wxsq.frameworks.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

public class DatabaseAsyncExecutor {

	/**
	 * Operation codes stored in Message.what; each value selects one case of the switch in
	 * DatabaseHandler.handleMessage.
	 */
	private static final int OPERATION_TYPE_INSERT = 0;
	private static final int OPERATION_TYPE_DELETE = 1;
	private static final int OPERATION_TYPE_UPDATE = 2;
	private static final int OPERATION_TYPE_QUERY = 3;
	private static final int OPERATION_TYPE_REPLACE = 4;
	private static final int OPERATION_TYPE_EXEC_SQL = 5;
	
	/**
	 * Every callback runs on the main thread; the token is passed back unchanged so a caller can
	 * match a result to its request.
	 */
	public static interface InsertCallback {
		void onResult(int clientToken, boolean success, long rowId);
	}
	
	public static interface DeleteCallback {
		void onResult(int clientToken, boolean success, int numOfRows);
	}
	
	public static interface UpdateCallback {
		void onResult(int clientToken, boolean success, int numOfRows);
	}
	
	/**
	 * Success here means only that the Cursor is non-null; the executor hands it over and never
	 * closes it.
	 */
	public static interface QueryCallback {
		void onResult(int clientToken, boolean success, Cursor data);
	}

	public static interface ReplaceCallback {
		void onResult(int clientToken, boolean success, long rowId);
	}
	
	/**
	 * Posts callbacks to the main looper of the Context given to the first getInstance call.
	 */
	private Handler mMainThreadHandler;
	/**
	 * Assigned inside DatabaseOperationHandlerThread's constructor and bound to that worker
	 * thread's looper.
	 */
	private DatabaseHandler mDatabaseHandler;
	
	private static DatabaseAsyncExecutor sInstance;
	
	/**
	 * Lazily creates one shared executor; synchronized so that concurrent first calls build only
	 * one, and the Context passed to any later call is ignored.
	 */
	public synchronized static DatabaseAsyncExecutor getInstance(Context context) {
		if (null == sInstance) {
			sInstance = new DatabaseAsyncExecutor(context);
		}
		return sInstance;
	}
	
	private DatabaseAsyncExecutor(Context context) {
		// the thread's constructor starts itself and sets mDatabaseHandler
		new DatabaseOperationHandlerThread("DatabaseOperationHandlerThread");
		mMainThreadHandler = new Handler(context.getMainLooper());
	}
	
	public void insert(SQLiteOpenHelper database, String table, final int token, ContentValues values, final InsertCallback callback) {
		Message msg = Message.obtain();
		msg.what = OPERATION_TYPE_INSERT;
		// The keys written here must match the ones handleMessage reads; a mismatched key comes
		// back as null there.
		HashMap<String, Object> result = new HashMap<String, Object>();
		
		// getWritableDatabase runs on the caller's thread before the message is queued, so opening
		// the database is not moved to the worker.
		final SQLiteDatabase db = database.getWritableDatabase();		
		result.put("database", db);
		result.put("table", table);
		result.put("token", token);
		result.put("values", values);
		result.put("callback", callback);
		msg.obj = result;

		// Returns at once; the callback fires later on the main thread.
		mDatabaseHandler.sendMessage(msg);
	}
	
	public void delete(SQLiteOpenHelper database, String table, final int token, String whereClause,
			String[] whereArgs, final DeleteCallback callback) {
		Message msg = Message.obtain();
		msg.what = OPERATION_TYPE_DELETE;
		HashMap<String, Object> result = new HashMap<String, Object>();
		
		final SQLiteDatabase db = database.getWritableDatabase();
		result.put("database", db);
		result.put("table", table);
		result.put("token", token);
		result.put("whereClause", whereClause);
		result.put("whereArgs", whereArgs);
		result.put("callback", callback);
		msg.obj = result;

		mDatabaseHandler.sendMessage(msg);
	}
	
	public void update(SQLiteOpenHelper database, String table, final int token, ContentValues values,
			String whereClause, String[] whereArgs, final UpdateCallback callback) {
		Message msg = Message.obtain();
		msg.what = OPERATION_TYPE_UPDATE;
		HashMap<String, Object> result = new HashMap<String, Object>();
		
		final SQLiteDatabase db = database.getWritableDatabase();
		result.put("database", db);
		result.put("table", table);
		result.put("token", token);
		result.put("values", values);
		result.put("whereClause", whereClause);
		result.put("whereArgs", whereArgs);
		result.put("callback", callback);
		msg.obj = result;

		mDatabaseHandler.sendMessage(msg);
	}
	
	public void query(SQLiteOpenHelper database, String table, final int token, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, final QueryCallback callback) {
		Message msg = Message.obtain();
		msg.what = OPERATION_TYPE_QUERY;
		HashMap<String, Object> result = new HashMap<String, Object>();
		
		// Queries also go through getWritableDatabase, the same call the write operations use.
		final SQLiteDatabase db = database.getWritableDatabase();
		result.put("database", db);
		result.put("table", table);
		result.put("token", token);
		result.put("columns", columns);
		result.put("selection", selection);
		result.put("selectionArgs", selectionArgs);
		result.put("groupBy", groupBy);
		result.put("having", having);
		result.put("orderBy", orderBy);
		result.put("callback", callback);
		msg.obj = result;
		
		mDatabaseHandler.sendMessage(msg);
	}

	/**
	 * Uses SQLiteDatabase.replace, which returns the row id or -1, so success is judged exactly as
	 * for insert.
	 */
	public void replace(SQLiteOpenHelper database, String table, final int token, ContentValues initialValues,
			final ReplaceCallback callback) {
		Message msg = Message.obtain();
		msg.what = OPERATION_TYPE_REPLACE;
		HashMap<String, Object> result = new HashMap<String, Object>();

		final SQLiteDatabase db = database.getWritableDatabase();
		result.put("database", db);
		result.put("table", table);
		result.put("token", token);
		result.put("values", initialValues);
		result.put("callback", callback);
		msg.obj = result;

		mDatabaseHandler.sendMessage(msg);
	}
	
	/**
	 * Takes no token or callback, so the caller learns nothing about the outcome.
	 */
	public void execSql(SQLiteOpenHelper database, String sql) {
		Message msg = Message.obtain();
		msg.what = OPERATION_TYPE_EXEC_SQL;
		HashMap<String, Object> result = new HashMap<String, Object>();

		final SQLiteDatabase db = database.getWritableDatabase();
		result.put("database", db);
		result.put("sql", sql);
		msg.obj = result;

		mDatabaseHandler.sendMessage(msg);
	}
	
	/**
	 * Runs on the worker looper; each case reads its arguments back from the map using the same
	 * keys its public method wrote.
	 */
	@SuppressWarnings("unchecked")
	private class DatabaseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int operationType = msg.what;
			HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;

			switch (operationType) {
			case OPERATION_TYPE_INSERT: {
				SQLiteDatabase database = (SQLiteDatabase) data.get("database");
				String table = (String) data.get("table");
				final int token = (Integer) data.get("token");
				ContentValues values = (ContentValues) data.get("values");
				final DatabaseAsyncExecutor.InsertCallback callback = (DatabaseAsyncExecutor.InsertCallback) data
						.get("callback");

				// SQLiteDatabase.insert returns -1 on error instead of throwing, so the id alone
				// decides success.
				final long id = database.insert(table, null, values);
				mMainThreadHandler.post(new Runnable() {
					public void run() {
						if (id == -1) {
							callback.onResult(token, false, id);
						} else {
							callback.onResult(token, true, id);
						}
					}
				});
				break;
			}
			case OPERATION_TYPE_DELETE: {
				SQLiteDatabase database = (SQLiteDatabase) data.get("database");
				String table = (String) data.get("table");
				final int token = (Integer) data.get("token");
				String whereClause = (String) data.get("whereClause");
				String[] whereArgs = (String[]) data.get("whereArgs");
				final DatabaseAsyncExecutor.DeleteCallback callback = (DatabaseAsyncExecutor.DeleteCallback) data
						.get("callback");

				// A delete that matches no row reports (token, false, 0), the same as any other
				// zero count.
				final int numOfRows = database.delete(table, whereClause, whereArgs);
				mMainThreadHandler.post(new Runnable() {
					public void run() {
						if (numOfRows > 0) {
							callback.onResult(token, true, numOfRows);
						} else {
							callback.onResult(token, false, numOfRows);
						}
					}
				});
				break;
			}
			case OPERATION_TYPE_UPDATE: {
				SQLiteDatabase database = (SQLiteDatabase) data.get("database");
				String table = (String) data.get("table");
				final int token = (Integer) data.get("token");
				ContentValues values = (ContentValues) data.get("values");
				String whereClause = (String) data.get("whereClause");
				String[] whereArgs = (String[]) data.get("whereArgs");
				final DatabaseAsyncExecutor.UpdateCallback callback = (DatabaseAsyncExecutor.UpdateCallback) data
						.get("callback");

				// Any zero count, for example a where clause matching no row, leads to the
				// callback (token, false, 0).
				final int numOfRows = database.update(table, values, whereClause, whereArgs);
				mMainThreadHandler.post(new Runnable() {
					public void run() {
						if (numOfRows > 0) {
							callback.onResult(token, true, numOfRows);
						} else {
							callback.onResult(token, false, numOfRows);
						}
					}
				});
				break;
			}
			case OPERATION_TYPE_QUERY: {
				SQLiteDatabase database = (SQLiteDatabase) data.get("database");
				String table = (String) data.get("table");
				final int token = (Integer) data.get("token");
				String[] columns = (String[]) data.get("columns");
				String selection = (String) data.get("selection");
				String[] selectionArgs = (String[]) data.get("selectionArgs");
				String groupBy = (String) data.get("groupBy");
				String having = (String) data.get("having");
				String orderBy = (String) data.get("orderBy");
				final DatabaseAsyncExecutor.QueryCallback callback = (DatabaseAsyncExecutor.QueryCallback) data
						.get("callback");

				// The Cursor is created on the worker and then handed to the main thread, where
				// its rows are read.
				final Cursor cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
				mMainThreadHandler.post(new Runnable() {
					public void run() {
						if (null != cursor) {
							callback.onResult(token, true, cursor);
						} else {
							callback.onResult(token, false, cursor);
						}
					}
				});
				break;
			}
			case OPERATION_TYPE_REPLACE: {
				SQLiteDatabase database = (SQLiteDatabase) data.get("database");
				String table = (String) data.get("table");
				final int token = (Integer) data.get("token");
				ContentValues values = (ContentValues) data.get("values");
				final DatabaseAsyncExecutor.ReplaceCallback callback = (DatabaseAsyncExecutor.ReplaceCallback) data
						.get("callback");

				// A returned id of 3 leads to the callback (token, true, 3); -1 leads to (token,
				// false, -1).
				final long id = database.replace(table, null, values);
				mMainThreadHandler.post(new Runnable() {
					public void run() {
						if (id == -1) {
							callback.onResult(token, false, id);
						} else {
							callback.onResult(token, true, id);
						}
					}
				});
				break;
			}
			case OPERATION_TYPE_EXEC_SQL: {
				SQLiteDatabase database = (SQLiteDatabase) data.get("database");
				String sql = (String) data.get("sql");
				// No result is posted for raw SQL.
				database.execSQL(sql);
				break;
			}
			// Unknown operation codes are dropped without any callback.
			default:
				break;
			}
		}

		/**
		 * Binds the handler to the given looper, so handleMessage runs on that looper's thread.
		 */
		public DatabaseHandler(Looper looper) {
			super(looper);
		}
	}

	/**
	 * getLooper blocks until the started thread has created its looper, so mDatabaseHandler is
	 * ready before DatabaseAsyncExecutor's constructor returns.
	 */
	private class DatabaseOperationHandlerThread extends HandlerThread {

		public DatabaseOperationHandlerThread(String name) {
			super(name);
			start();
			mDatabaseHandler = new DatabaseHandler(getLooper());
		}
	}

}
