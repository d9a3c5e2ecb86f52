/*
 * Stores the circle friends of each owning account, keyed by wIdSrc, in the circle_friends table,
 * and loads them again. It works through the shared CircleFriendSQLiteOpenHelper and
 * DatabaseAsyncExecutor. Each public method starts an asynchronous operation and returns at once.
 * The result comes later through the IDaoResultListener, always as onResult(0, null, map) with a
 * HashMap payload. getContentValues turns a bean into columns for a write, and getAllFriendsByWid
 * turns cursor rows back into beans using the same column constants.
 */
package com.jd.wxsq.jzcircle.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jd.wxsq.frameworks.database.DatabaseAsyncExecutor;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.CircleFriendsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleFriendDao {
    private static CircleFriendDao sInstance;
    private CircleFriendSQLiteOpenHelper mSqliteOpenHelper;
    private Context mContext;
    /**
     * Keeps the application context so that this long-lived singleton never holds on to an
     * Activity.
     */
    private CircleFriendDao(Context context){
        mSqliteOpenHelper = CircleFriendSQLiteOpenHelper.getInstance(context);
        mContext=context.getApplicationContext();
    }

    /**
     * Lazy singleton without synchronization: the first call creates the instance and later
     * contexts are ignored.
     */
    public static CircleFriendDao getInstance(Context context){
        if (sInstance==null){
            sInstance = new CircleFriendDao(context);
        }
        return sInstance;
    }

    /**
     * The row carries both wIdSrc and the friend's user id, which together form the table's UNIQUE
     * pair. The map sent to callback holds "result" as a Boolean and "rowId" as a long.
     */
    public void replaceCircleFriendsBean(long wIdSrc,CircleFriendsBean circleFriendsBean,final IDaoResultListener callback){
        DatabaseAsyncExecutor.getInstance(mContext).replace(mSqliteOpenHelper, CircleFriendSQLiteOpenHelper.CIRCLE_FRIENDS_TABLE_NAME, 0, getContentValues(wIdSrc,circleFriendsBean), new DatabaseAsyncExecutor.ReplaceCallback() {
            @Override
            public void onResult(int token, boolean result, long rowId) {
                HashMap<String,Object> responseMap = new HashMap<String, Object>();
                responseMap.put("result", result);
                responseMap.put("rowId",rowId);
                callback.onResult(0, null, responseMap);
            }
        });
    }

    public void deleteCircleFriendByDdwUserId(long wIdSrc,long ddwUserId,final IDaoResultListener callback){
        // Removes only the row whose wid and user id both match. The numbers become string
        // arguments, so wid 5 and user 42 give {"5", "42"}. numOfRows in the reply is 0 when no
        // row matched.
        DatabaseAsyncExecutor.getInstance(mContext).delete(
                mSqliteOpenHelper,
                CircleFriendSQLiteOpenHelper.CIRCLE_FRIENDS_TABLE_NAME,
                0,
                mSqliteOpenHelper.CIRCLE_FRIEND_WID+"=? and "+mSqliteOpenHelper.CIRCLE_FRIEND_ddwUserId+"=?",
                new String[]{wIdSrc+"",ddwUserId+""},
                new DatabaseAsyncExecutor.DeleteCallback() {
                    @Override
                    public void onResult(int token, boolean result, int numOfRows) {
                        HashMap<String,Object> responseMap = new HashMap<String, Object>();
                        responseMap.put("result", result);
                        responseMap.put("numOfRows",numOfRows);
                        callback.onResult(0, null, responseMap);
                    }
                }
        );
    }

    public void getAllFriendsByWid(long wIdSrc,final IDaoResultListener callback){
        // A null projection selects every column, filtered to the rows of one wid. Selection,
        // group, having and order are left null, so row order is whatever SQLite returns.
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, CircleFriendSQLiteOpenHelper.CIRCLE_FRIENDS_TABLE_NAME, 0, null, mSqliteOpenHelper.CIRCLE_FRIEND_WID + "=?", new String[]{wIdSrc+""}, null, null, null, new DatabaseAsyncExecutor.QueryCallback() {
            @Override
            public void onResult(int token, boolean result, Cursor cursor) {
                List<CircleFriendsBean> circleFriendsBeans = new ArrayList<CircleFriendsBean>();
                // On failure the cursor is not read and the list stays empty. The callback still
                // runs, so a failed query looks the same to the caller as a wid with no friends.
                if (result){
                    // A fresh cursor sits before the first row, so moveToNext visits every row
                    // once and returns false at the end.
                    while (cursor.moveToNext()){
                        CircleFriendsBean circleFriendsBean = new CircleFriendsBean();
                        // Each column is looked up by name through the helper's constants. If a
                        // constant did not match a column name, getColumnIndex would return -1.
                        circleFriendsBean.setDdwUserId(cursor.getLong(cursor.getColumnIndex(mSqliteOpenHelper.CIRCLE_FRIEND_ddwUserId)));
                        circleFriendsBean.setsNickName(cursor.getString(cursor.getColumnIndex(mSqliteOpenHelper.CIRCLE_FRIEND_sNickName)));
                        circleFriendsBean.setsHeadPic(cursor.getString(cursor.getColumnIndex(mSqliteOpenHelper.CIRCLE_FRIEND_sHeadPic_Url)));
                        circleFriendsBean.setsHeadPicPath(cursor.getString(cursor.getColumnIndex(mSqliteOpenHelper.CIRCLE_FRIEND_sHeadPic_Path)));
                        circleFriendsBean.setsSignature(cursor.getString(cursor.getColumnIndex(mSqliteOpenHelper.CIRCLE_FRIEND_sSignature)));
                        circleFriendsBean.setDwRelation(cursor.getInt(cursor.getColumnIndex(mSqliteOpenHelper.CIRCLE_FRIEND_dwRelation)));
                        circleFriendsBeans.add(circleFriendsBean);
                    }
                    // Closed only after a successful query, once all rows have been copied into
                    // beans.
                    cursor.close();
                }
                HashMap<String,Object> responseMap = new HashMap<String, Object>();
                // Unlike the other two methods, "result" here holds the List of beans, not a
                // Boolean.
                responseMap.put("result", circleFriendsBeans);
                callback.onResult(0, null, responseMap);
            }
        });
    }

    /**
     * Sets no value for the row id column, so SQLite assigns one through AUTOINCREMENT. Every
     * other column comes from wIdSrc and the bean's getters.
     */
    private ContentValues getContentValues(long wIdSrc,CircleFriendsBean circleFriendsBean){
        ContentValues values = new ContentValues();
        values.put(mSqliteOpenHelper.CIRCLE_FRIEND_WID,wIdSrc);
        values.put(mSqliteOpenHelper.CIRCLE_FRIEND_ddwUserId,circleFriendsBean.getDdwUserId());
        values.put(mSqliteOpenHelper.CIRCLE_FRIEND_sNickName,circleFriendsBean.getsNickName());
        values.put(mSqliteOpenHelper.CIRCLE_FRIEND_sHeadPic_Url,circleFriendsBean.getsHeadPic());
        values.put(mSqliteOpenHelper.CIRCLE_FRIEND_sHeadPic_Path,circleFriendsBean.getsHeadPicPath());
        values.put(mSqliteOpenHelper.CIRCLE_FRIEND_sSignature,circleFriendsBean.getsSignature());
        values.put(mSqliteOpenHelper.CIRCLE_FRIEND_dwRelation,circleFriendsBean.getDwRelation());
        return values;
    }
}
