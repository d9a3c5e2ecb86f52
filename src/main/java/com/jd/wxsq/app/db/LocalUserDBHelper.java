/*
 * Persists account records and share messages in two tables of user.db. User rows are keyed by
 * wid, and the state column marks a logged-in row (1) or a logged-out one (0). logout sets every
 * logged-in row to 0, and getLoginUser returns the first row still at 1. Every read rebuilds a
 * UserInfoBean and, when the stored time is nonzero and more than 30 days old, reports the state
 * as logged out without changing the row. Most methods open the database and close it per call,
 * and the single-user methods are synchronized on the helper.
 */
package com.jd.wxsq.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jzdal.bean.UserInfoBean;

import java.util.ArrayList;

public class LocalUserDBHelper extends SQLiteOpenHelper {

	/**
	 * These names must match the column names written in the CREATE TABLE statement in onCreate.
	 */
	public static final String COLUMN_USER_NICKNAME = "nickname";
	public static final String COLUMN_USER_HEADIMGURL = "headimgurl";
	public static final String COLUMN_USER_HEADIMGPATH = "headimgpath";
	public static final String COLUMN_USER_PIN = "pin";
	public static final String COLUMN_USER_WID = "wid";
	public static final String COLUMN_USER_SKEY = "skey";
	public static final String COLUMN_USER_APPTOKEN = "apptoken";
	public static final String COLUMN_USER_STATE = "state";
	public static final String COLUMN_USER_TIME = "time";
	public static final String COLUMN_USER_TYPE = "type";
	public static final String COLUMN_USER_PINTYPE = "pinType";
	public static final String COLUMN_USER_USERLEVEL = "userLevel";
	public static final String COLUMN_USER_LEVELNAME = "levelName";

	/**
	 * logout and getLoginUser write these values as the literals 0 and 1 in their SQL.
	 */
	public static final int LOGIN_STATE_LOGOUT = 0;
	public static final int LOGIN_STATE_LOGIN = 1;

	public static final String USER_TYPE_QQ = "QQ";
	public static final String USER_TYPE_WX = "WX";
	public static final String USER_TYPE_JD = "JD";

	private static final String TABLE_USER = "user";
	private static final String DB_NAME = "user.db";
	/**
	 * Bumping this makes onUpgrade drop both tables, which signs out every stored account and
	 * loses all share messages.
	 */
	private static final int VERSION = 5;
	private static final String TABLE_USER_SHARE = "usershare";

	public LocalUserDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// wid is the primary key, so each wid has at most one row. state defaults to 0, so a row
		// inserted without a state counts as logged out.
		sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_USER + "(" + "pin "
				+ "VARCHAR(128),nickname " + "VARCHAR(128),headimgurl "
				+ "VARCHAR(255),headimgpath " + "VARCHAR(255),wid "
				+ "BIGINT UNSIGNED PRIMARY KEY NOT NULL,skey "
				+ "VARCHAR(128),apptoken " + "VARCHAR(128),state "
				+ "INT NOT NULL DEFAULT 0,time  "
				+ "long,type  "
				+ "VARCHAR(128),pinType  "
				+ "INT,userLevel  "
				+ "INT,levelName  "
				+ "VARCHAR(128)"
				+ ")");

		// localimg is the primary key, so each local image path has one share message. A second
		// insert for the same path is rejected.
		sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_USER_SHARE + "(" + "title" + " VARCHAR(255),imgurl " + "VARCHAR(255),link " + "VARCHAR(255),content " + "VARCHAR(255),localimg " + "VARCHAR(255) PRIMARY KEY NOT NULL" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {
		// Clears both tables on any version change, then rebuilds them through onCreate.
		Log.d("~~~~~~~~", "数据库升级，清除所有数据");
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_SHARE);
		onCreate(sqLiteDatabase);
	}

	public void logout() {

		SQLiteDatabase db = getWritableDatabase();
		// Affects every logged-in row. Afterwards getLoginUser returns null until some row is
		// written with state 1 again.
		db.execSQL("UPDATE " + TABLE_USER + " SET state=0 WHERE (`state`=1)");

	}

	public void insertUserShare(ShareMsg shareMsg) {
		SQLiteDatabase db = getWritableDatabase();

		try {
			ContentValues values = new ContentValues();// 插入属性 Content
														// Values 对象
			values.put("title", shareMsg.getTitle());
			values.put("content", shareMsg.getContent());
			values.put("imgurl", shareMsg.getImgUrl());
			values.put("link", shareMsg.getLink());
			values.put("localimg", shareMsg.getLocalImgPath());
			// A rejected insert, such as one with a duplicate localimg, makes insert return -1,
			// and that value is ignored here.
			db.insert(TABLE_USER_SHARE, null, values);// 加入到数据库当中
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * Looks a message up by its local image path and returns null when no row matches or the query
	 * throws.
	 */
	public ShareMsg getUserShare(String localimg) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = null;
		ShareMsg shareMsg = null;
		try {
			c = db.query(TABLE_USER_SHARE, null, "localimg = ?",
					new String[] { localimg }, null, null, null);
			if (c.moveToNext()) {
				shareMsg = new ShareMsg();
				shareMsg.setTitle(c.getString(c.getColumnIndex("title")));
				shareMsg.setContent(c.getString(c.getColumnIndex("content")));
				shareMsg.setImgUrl(c.getString(c.getColumnIndex("imgurl")));
				shareMsg.setLink(c.getString(c.getColumnIndex("link")));
				shareMsg.setLocalImgPath(c.getString(c.getColumnIndex("localimg")));

			}
		} catch (Exception e) {
			return null;
		} finally {
			c.close();
			db.close();
		}
		return shareMsg;
	}

	/**
	 * 插入用户信息
	 * 
	 * @param user
	 * @return 该条数据的ID，当失败时，返回 0
	 */
	public synchronized long insertUser(UserInfoBean user) {

		ContentValues values = new ContentValues();// 插入属性 Content Values 对象
		values.put(COLUMN_USER_NICKNAME, user.getNickname());
		values.put(COLUMN_USER_HEADIMGURL, user.getHeadimgurl());
		values.put(COLUMN_USER_HEADIMGPATH, user.getHeadimgpath());
		values.put(COLUMN_USER_PIN, user.getPin());
		values.put(COLUMN_USER_WID, user.getWid());
		values.put(COLUMN_USER_SKEY, user.getSkey());
		values.put(COLUMN_USER_APPTOKEN, user.getApptoken());
		values.put(COLUMN_USER_STATE, user.getState());
		values.put(COLUMN_USER_TIME, user.getTime());
		values.put(COLUMN_USER_TYPE, user.getLoginType());
		values.put(COLUMN_USER_PINTYPE, user.getPinType());
		values.put(COLUMN_USER_USERLEVEL, user.getUserLevel());
		values.put(COLUMN_USER_LEVELNAME, user.getLevelName());
		SQLiteDatabase db = getWritableDatabase();
		try {
			// The finally block closes the database before this value reaches the caller.
			long insert = db.insert(TABLE_USER, null, values);// 加入到数据库当中
			return insert;
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return 0;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param user
	 */
	public synchronized long updateUser(UserInfoBean user) {
		ContentValues values = new ContentValues();// 插入属性 Content Values 对象
		values.put(COLUMN_USER_NICKNAME, user.getNickname());
		values.put(COLUMN_USER_HEADIMGURL, user.getHeadimgurl());
		values.put(COLUMN_USER_HEADIMGPATH, user.getHeadimgpath());
		values.put(COLUMN_USER_PIN, user.getPin());
		values.put(COLUMN_USER_WID, user.getWid());
		values.put(COLUMN_USER_SKEY, user.getSkey());
		values.put(COLUMN_USER_APPTOKEN, user.getApptoken());
		values.put(COLUMN_USER_STATE, user.getState());
		values.put(COLUMN_USER_TIME, user.getTime());
		values.put(COLUMN_USER_TYPE, user.getLoginType());
		values.put(COLUMN_USER_PINTYPE, user.getPinType());
		values.put(COLUMN_USER_USERLEVEL, user.getUserLevel());
		values.put(COLUMN_USER_LEVELNAME, user.getLevelName());
		SQLiteDatabase db = getWritableDatabase();
		try {
			// The where clause is built from the numeric wid, for example wid 12345 gives
			// "wid=12345", so no bind arguments are needed.
			int rows = db.update(TABLE_USER, values, COLUMN_USER_WID + "="
					+ user.getWid(), new String[] {});
			return rows;
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return 0;
	}

	/**
	 * 查询用户信息
	 * 
	 * @param wid
	 * @return
	 */
	public synchronized UserInfoBean getUser(long wid) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = null;
		UserInfoBean user = null;
		try {
			c = db.query(TABLE_USER, null, COLUMN_USER_WID + "=" + wid,
					new String[] {}, null, null, null);
			if (c.moveToNext()) {

				user = new UserInfoBean();
				user.setNickname(c.getString(c
						.getColumnIndex(COLUMN_USER_NICKNAME)));
				user.setHeadimgurl(c.getString(c
						.getColumnIndex(COLUMN_USER_HEADIMGURL)));
				user.setHeadimgpath(c.getString(c
						.getColumnIndex(COLUMN_USER_HEADIMGPATH)));
				user.setPin(c.getString(c.getColumnIndex(COLUMN_USER_PIN)));
				user.setWid(c.getLong(c.getColumnIndex(COLUMN_USER_WID)));
				user.setSkey(c.getString(c.getColumnIndex(COLUMN_USER_SKEY)));
				user.setApptoken(c.getString(c
						.getColumnIndex(COLUMN_USER_APPTOKEN)));

				// A time of 0 leaves the bean's state unset. Otherwise the age in seconds is
				// compared with 2,592,000 (30 days), with time taken as epoch milliseconds. A row
				// saved 31 days ago is 2,678,400 seconds old, so it reads as LOGOUT even if its
				// column still holds 1.
				if (0 != c.getLong(c.getColumnIndex(COLUMN_USER_TIME))) {
					if (((System.currentTimeMillis() - c.getLong(c
							.getColumnIndex(COLUMN_USER_TIME))) / 1000) > (60 * 60 * 24 * 30)) {
						// 大于30天
						user.setState(LOGIN_STATE_LOGOUT);
					} else {
						user.setState(c.getInt(c
								.getColumnIndex(COLUMN_USER_STATE)));
					}
				}
				// The stored time is copied whichever state branch was taken.
				user.setTime(c.getLong(c.getColumnIndex(COLUMN_USER_TIME)));
				user.setLoginType(c.getString(c.getColumnIndex(COLUMN_USER_TYPE)));

				user.setPinType(c.getInt(c
						.getColumnIndex(COLUMN_USER_PINTYPE)));
				user.setUserLevel(c.getInt(c
						.getColumnIndex(COLUMN_USER_USERLEVEL)));
				user.setLevelName(c.getString(c
						.getColumnIndex(COLUMN_USER_LEVELNAME)));
			}
		} catch (Exception e) {
			return null;
		} finally {
			c.close();
			db.close();
		}

		return user;
	}

	/**
	 * The query has no ORDER BY, so if several rows have state 1, which one comes first is not
	 * fixed. A non-null result can still carry LOGOUT when its time is over 30 days old, so
	 * callers need to check getState.
	 */
	public synchronized UserInfoBean getLoginUser() {

		SQLiteDatabase db = getWritableDatabase();
		Cursor c = null;
		UserInfoBean user = null;
		try {
			c = db.query(TABLE_USER, null, COLUMN_USER_STATE + "=1",
					new String[] {}, null, null, null);
			if (c.moveToNext()) {
				user = new UserInfoBean();
				user.setNickname(c.getString(c
						.getColumnIndex(COLUMN_USER_NICKNAME)));
				user.setHeadimgurl(c.getString(c
						.getColumnIndex(COLUMN_USER_HEADIMGURL)));
				user.setHeadimgpath(c.getString(c.getColumnIndex(COLUMN_USER_HEADIMGPATH)));
				user.setPin(c.getString(c.getColumnIndex(COLUMN_USER_PIN)));
				user.setWid(c.getLong(c.getColumnIndex(COLUMN_USER_WID)));
				user.setSkey(c.getString(c.getColumnIndex(COLUMN_USER_SKEY)));
				user.setApptoken(c.getString(c
						.getColumnIndex(COLUMN_USER_APPTOKEN)));

				if (0 != c.getLong(c.getColumnIndex(COLUMN_USER_TIME))) {
					if (((System.currentTimeMillis() - c.getLong(c
							.getColumnIndex(COLUMN_USER_TIME))) / 1000) > (60 * 60 * 24 * 30)) {
						// 大于30天
						user.setState(LOGIN_STATE_LOGOUT);
					} else {
						user.setState(c.getInt(c
								.getColumnIndex(COLUMN_USER_STATE)));
					}
				}
				user.setTime(c.getLong(c.getColumnIndex(COLUMN_USER_TIME)));
				user.setLoginType(c.getString(c.getColumnIndex(COLUMN_USER_TYPE)));
				user.setPinType(c.getInt(c
						.getColumnIndex(COLUMN_USER_PINTYPE)));
				user.setUserLevel(c.getInt(c
						.getColumnIndex(COLUMN_USER_USERLEVEL)));
				user.setLevelName(c.getString(c
						.getColumnIndex(COLUMN_USER_LEVELNAME)));
			}
		} catch (Exception e) {
			return null;
		} finally {
			c.close();
			db.close();
		}

		return user;
	}

	public ArrayList<UserInfoBean> getUserList() {

		SQLiteDatabase db = getReadableDatabase();
		// The empty selection string means no WHERE clause, so every user row is returned, logged
		// in or not.
		Cursor c = db.query(TABLE_USER, null, "", new String[] {}, null, null,
				null);
		ArrayList<UserInfoBean> list = new ArrayList<UserInfoBean>();
		while (c.moveToNext()) {
			UserInfoBean user = new UserInfoBean();

			user.setNickname(c.getString(c.getColumnIndex(COLUMN_USER_NICKNAME)));
			user.setHeadimgurl(c.getString(c
					.getColumnIndex(COLUMN_USER_HEADIMGURL)));
			user.setHeadimgpath(c.getString(c.getColumnIndex(COLUMN_USER_HEADIMGPATH)));
			user.setPin(c.getString(c.getColumnIndex(COLUMN_USER_PIN)));
			user.setWid(c.getLong(c.getColumnIndex(COLUMN_USER_WID)));
			user.setSkey(c.getString(c.getColumnIndex(COLUMN_USER_SKEY)));
			user.setApptoken(c.getString(c.getColumnIndex(COLUMN_USER_APPTOKEN)));

			// Applies the same 30-day rule as getUser to each row separately.
			if (0 != c.getLong(c.getColumnIndex(COLUMN_USER_TIME))) {
				if (((System.currentTimeMillis() - c.getLong(c
						.getColumnIndex(COLUMN_USER_TIME))) / 1000) > (60 * 60 * 24 * 30)) {
					// 大于30天
					user.setState(LOGIN_STATE_LOGOUT);
				} else {
					user.setState(c.getInt(c.getColumnIndex(COLUMN_USER_STATE)));
				}
			}
			user.setTime(c.getLong(c.getColumnIndex(COLUMN_USER_TIME)));
			user.setLoginType(c.getString(c.getColumnIndex(COLUMN_USER_TYPE)));

			user.setPinType(c.getInt(c.getColumnIndex(COLUMN_USER_PINTYPE)));
			user.setUserLevel(c.getInt(c
					.getColumnIndex(COLUMN_USER_USERLEVEL)));
			user.setLevelName(c.getString(c
					.getColumnIndex(COLUMN_USER_LEVELNAME)));

			list.add(user);
		}

		// The cursor is closed only after the loop has finished.
		c.close();
		return list;
	}
}
