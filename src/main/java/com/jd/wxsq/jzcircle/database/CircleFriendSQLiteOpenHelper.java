/*
 * Creates and opens the single-table database circleFriends.db at schema version 1. Its public
 * column constants are the names CircleFriendDao uses to build queries and read cursors. One
 * instance is shared across the process through getInstance.
 */
package com.jd.wxsq.jzcircle.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CircleFriendSQLiteOpenHelper extends SQLiteOpenHelper {
    private static CircleFriendSQLiteOpenHelper sInstance;
    private static final String DB_NAME="circleFriends.db";
    private static final int VERSION = 1;

    public static final String CIRCLE_FRIENDS_TABLE_NAME="circle_friends";
    
    public static final String CIRCLE_FRIEND_ROW_ID = "circle_friend_Id";
    public static final String CIRCLE_FRIEND_WID= "circle_wid";
    public static final String CIRCLE_FRIEND_ddwUserId = "circle_friend_ddwUserId";
    public static final String CIRCLE_FRIEND_sNickName = "circle_friend_sNickName";
    public static final String CIRCLE_FRIEND_sHeadPic_Url = "circle_friend_sHeadPic_url";
    public static final String CIRCLE_FRIEND_sHeadPic_Path = "circle_friend_sHeadPic_path";
    public static final String CIRCLE_FRIEND_sSignature = "circle_friend_sSignature";
    public static final String CIRCLE_FRIEND_dwRelation = "circle_friend_dwRelation";

    /**
     * Lazy singleton, not synchronized, built from the application context so it does not hold an
     * Activity.
     */
    public static CircleFriendSQLiteOpenHelper getInstance(Context context){
        if (sInstance==null){
            sInstance = new CircleFriendSQLiteOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private CircleFriendSQLiteOpenHelper(Context context){
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Row id is an AUTOINCREMENT key, and UNIQUE(wid, user id) lets each friend appear once
        // per owning wid. In SQLite the LONG type gets NUMERIC affinity, which still stores whole
        // numbers as integers, and the VARCHAR lengths are not enforced.
        String createCircleFriendsSql = "CREATE table "+ CIRCLE_FRIENDS_TABLE_NAME+"("+
                CIRCLE_FRIEND_ROW_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                CIRCLE_FRIEND_WID+" LONG, "+
                CIRCLE_FRIEND_ddwUserId +" LONG, "+
                CIRCLE_FRIEND_sNickName+" VARCHAR(100), "+
                CIRCLE_FRIEND_sHeadPic_Url+" VARCHAR(255), "+
                CIRCLE_FRIEND_sHeadPic_Path+" VARCHAR(255), "+
                CIRCLE_FRIEND_sSignature+" VARCHAR(255), "+
                CIRCLE_FRIEND_dwRelation+" INTEGER, "+
                "UNIQUE("+CIRCLE_FRIEND_WID+", "+CIRCLE_FRIEND_ddwUserId+")"+
                ")";
        db.execSQL(createCircleFriendsSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and every stored friend, then recreates it empty through
        // onCreate.
        db.execSQL("DROP TABLE IF EXISTS "+ CIRCLE_FRIENDS_TABLE_NAME);
        onCreate(db);
    }

    /**
     * The empty body replaces SQLiteOpenHelper's default onDowngrade, which throws. An older
     * VERSION therefore opens the existing table unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
