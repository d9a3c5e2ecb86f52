/*
 * Runs one background thread that answers circle-friend storage requests against a local SQLite
 * table and returns results on the main thread. Callers go through static sendReq, which starts
 * the thread if needed and posts the request map (with any listener held weakly) as a Message.
 * DBHandler runs on that thread's looper, picks a DBHelper operation by the message's command code
 * and fills a response map. It then posts an OnResultRunnable to the main looper if the listener
 * is still reachable. Requests share one looper, so they run one at a time in the order they were
 * sent.
 */
package com.jd.wxsq.jzdal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.OnResultRunnable;
import com.jd.wxsq.jzdal.bean.CircleFriendsBean;
import com.jd.wxsq.jztool.ConvertUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 公众圈朋友Dao
 */
public class CircleFriendsDao extends HandlerThread{
    /**
     * Also used as the name of the background thread created in getInstance.
     */
    public static final String TAG = ClothesDao.class.getSimpleName();
    private DBHandler mHandler;

    /**
     * Created on the first getInstance call but not started there; the thread only runs after
     * initialize.
     */
    private static CircleFriendsDao sInstance;

    public static CircleFriendsDao getInstance()
    {
        if (sInstance == null){
            sInstance = new CircleFriendsDao(TAG);
        }
        return sInstance;
    }

    private CircleFriendsDao(String threadName) {
        super(threadName);
    }

    /**
     * Starts the thread on the first call only; later calls return early because isAlive is true,
     * so mHandler and its Context come from that first call. getLooper blocks until the new thread
     * has prepared its looper, which is why mHandler is created after start.
     */
    public void initialize(Context context) {
        if (isAlive()) {
            return;
        }
        this.start();
        mHandler = new DBHandler(context, getLooper());
    }

    /**
     * Calls initialize on every send, so callers need no setup step. A null req becomes an empty
     * map so the listener has somewhere to go. The handler still reads typed keys from that map,
     * so a command sent without its keys fails inside the handler and no result is delivered.
     */
    public static void sendReq(Context context, int cmd, HashMap<String, Object> req, IDaoResultListener listener) {
        getInstance().initialize(context);
        if (req == null) {
            req = new HashMap<String, Object>();
        }
        if (listener != null) {
            // Held weakly so a queued request does not keep the listener alive; if it is collected
            // before the work finishes, the result is dropped in handleMessage.
            WeakReference<IDaoResultListener> ref = new WeakReference<IDaoResultListener>(listener);
            req.put("listener", ref);
        }
        // The command code travels as msg.what and selects the case in handleMessage(int, ...);
        // the map travels as msg.obj.
        Message msg = Message.obtain();
        msg.what = cmd;
        msg.obj = req;
        getInstance().mHandler.sendMessage(msg);
    }

    /**
     * Runs on this dao's own looper, so every DBHelper call below happens off the main thread.
     */
    private class DBHandler extends Handler {
        private Handler mMainHandler;
        private Context mContext;
        public DBHandler(Context context, Looper looper) {
            super(looper);
            // Keeps the application context rather than the caller's, so a long-lived handler
            // holds no shorter-lived context.
            this.mContext = context.getApplicationContext();
            // Results are posted through this handler so listeners run on the main thread.
            mMainHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * Each case reads its arguments from req and writes "result" (and, for one command,
         * "mode") into resp. A missing Long key throws on unboxing, and the exception reaches
         * handleMessage(Message), where the callback is skipped. An unknown cmd leaves resp empty,
         * but the listener is still called.
         */
        public void handleMessage(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            switch (cmd) {
                case AsyncCommands.CIRCLE_GET_ALL_FRIENDS_BY_WID: {
                    // 获取登录用户的所有公众圈朋友
                    long wId = (Long) req.get("loginUser_wid");
                    // Never null: the helper returns an empty list when the user has no stored
                    // friends or the read fails.
                    List<CircleFriendsBean> circleFriendsBeanList = DBHelper.getInstance(mContext).getAllCircleFriendsByWId(wId);
                    resp.put("result",circleFriendsBeanList);
                    break;
                }
                case AsyncCommands.CIRCLE_ADD_A_FRIEND: {
                    long wId = (Long) req.get("loginUser_wid");
                    CircleFriendsBean addCircleFriendsBean = (CircleFriendsBean)req.get("addCircleFriendsBean");
                    // False only when insert reports -1; a null bean throws instead and no
                    // callback follows.
                    boolean isSuccess = DBHelper.getInstance(mContext).addCircleFriendsBean(wId, addCircleFriendsBean);
                    resp.put("result", isSuccess);
                    break;
                }
                case AsyncCommands.CIRCLE_MODIFY_A_FRIEND_BY_FRIEND_WID: {
                    long wId = (Long) req.get("loginUser_wid");
                    long ddwUserId = (Long)req.get("friend_wid");
                    CircleFriendsBean modifyCircleFriendsBean = (CircleFriendsBean)req.get("modifyCircleFriendsBean");
                    // True unless an exception was thrown; the helper does not check how many rows
                    // were updated, so a friend that is not stored still yields true.
                    boolean isSuccess = DBHelper.getInstance(mContext).modifyCircleFriendsBeanByDdwUserId(wId, ddwUserId, modifyCircleFriendsBean);
                    resp.put("result", isSuccess);
                    break;
                }
                case AsyncCommands.CIRCLE_DELETE_A_FRIEND_BY_FRIEND_WID: {
                    long wId = (Long) req.get("loginUser_wid");
                    long ddwUserId = (Long)req.get("friend_wid");
                    // True only when at least one row was removed.
                    boolean isSuccess = DBHelper.getInstance(mContext).deleteCircleFriendsBeanByDdwUserId(wId, ddwUserId);
                    resp.put("result", isSuccess);
                    break;
                }
                case AsyncCommands.CIRCLE_ADD_OR_MODIFY_FRIEND_BY_FRIEND_WID: {
                    //添加或更新公众圈朋友数据。
                    long wId = (Long) req.get("loginUser_wid");
                    CircleFriendsBean addOrModifyCircleFriendsBean = (CircleFriendsBean)req.get("addOrModifyCircleFriendsBean");
                    // Mode in resp: 1 means the friend was inserted, 2 means at least one of
                    // nickname, signature or head pic differed and was written, 0 means nothing
                    // changed. The fields are compared with TextUtils.equals, so a stored null in
                    // any of those three fields is compared like any other value.
                    CircleFriendsBean originCircleFriendsBean = DBHelper.getInstance(mContext).getCircleFriendsBeanByDdwUserId(wId,addOrModifyCircleFriendsBean.getDdwUserId());
                    // Example: stored nickname "A", incoming "B", with signature and head pic
                    // equal, gives one nickname update and mode 2. In every branch, "result" holds
                    // the incoming bean rather than a re-read row.
                    if (originCircleFriendsBean == null){
                        //加入到本地数据库中。
                        DBHelper.getInstance(mContext).addCircleFriendsBean(wId,addOrModifyCircleFriendsBean);
                        resp.put("result",addOrModifyCircleFriendsBean);
                        resp.put("mode",1);
                    }else{
                        boolean isModify = false;
                        if (!TextUtils.equals(originCircleFriendsBean.getsNickName(), addOrModifyCircleFriendsBean.getsNickName())){
                            isModify = true;
                            // These three updates match on the friend id column alone, so the row
                            // for that friend is changed under every owner wid, not only under
                            // wId.
                            DBHelper.getInstance(mContext).modifyCircleFriendsBeanNicknameByWid(originCircleFriendsBean.getDdwUserId(), addOrModifyCircleFriendsBean.getsNickName());
                        }
                        if (!TextUtils.equals(originCircleFriendsBean.getsSignature(), addOrModifyCircleFriendsBean.getsSignature())){
                            isModify = true;
                            DBHelper.getInstance(mContext).modifyCircleFriendsBeanSignatureByWid(originCircleFriendsBean.getDdwUserId(), addOrModifyCircleFriendsBean.getsSignature());
                        }
                        if (!TextUtils.equals(originCircleFriendsBean.getsHeadPic(), addOrModifyCircleFriendsBean.getsHeadPic())){
                            isModify = true;
                            DBHelper.getInstance(mContext).modifyCircleFriendsBeanHeaderImageUrlByWid(originCircleFriendsBean.getDdwUserId(), addOrModifyCircleFriendsBean.getsHeadPic());
                        }
                        if(isModify){
                            resp.put("result",addOrModifyCircleFriendsBean);
                            resp.put("mode",2);
                        }else{
                            resp.put("result",addOrModifyCircleFriendsBean);
                            resp.put("mode",0);
                        }
                    }
                    break;
                }
                case AsyncCommands.CIRCLE_MODIFY_FRIEND_HEADER_IMAGE_PATH_BY_FRIEND_WID:{
                    // The "wid" value is matched against the friend id column by the helper, so
                    // callers must pass the friend's id under this key.
                    long wId = (Long) req.get("wid");
                    String headerImagePath = (String)req.get("headerImagePath");
                    boolean isSuccess = DBHelper.getInstance(mContext).modifyCircleFriendsBeanHeaderImageLocalePathByWid(wId, headerImagePath);
                    resp.put("result", isSuccess);
                    break;
                }
            }
        }

        /**
         * Any exception from the dispatch or the callback setup is printed and swallowed, so a
         * failed request produces no callback rather than ending the thread.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                HashMap<String, Object> req = ConvertUtil.uncheckedCast(msg.obj);
                HashMap<String, Object> resp = new HashMap<String, Object>();
                handleMessage(msg.what, req, resp);
                WeakReference<IDaoResultListener> ref = ConvertUtil.uncheckedCast(req.get("listener"));
                if (ref == null || ref.get() == null) {
                    return;
                }
                // Receives both req and resp, so the listener can tell which request a result
                // belongs to; post hands the call to the main looper.
                OnResultRunnable runnable = new OnResultRunnable(ref.get(), msg.what, req, resp);
                mMainHandler.post(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final String DB_NAME = "circleFriends.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the table and every
     * stored friend with it.
     */
    private static final int VERSION = 1;
    private static final String CIRCLE_FRIENDS_TABLE_NAME = "circle_friends";
    //公众圈朋友表的wid
    private static final String CIRCLE_FRIEND_WId = "circle_wid";
    /**
     * The friend's own user id; each row is identified by this together with CIRCLE_FRIEND_WId,
     * and some updates below match on it alone.
     */
    private static final String CIRCLE_FRIEND_ddwUserId = "circle_friend_ddwUserId";
    private static final String CIRCLE_FRIEND_sNickName = "circle_friend_sNickName";
    private static final String CIRCLE_FRIEND_sHeadPic_Url = "circle_friend_sHeadPic_url";
    /**
     * Local file path of the head picture, kept apart from the URL column and written only by
     * modifyCircleFriendsBeanHeaderImageLocalePathByWid, addCircleFriendsBean and
     * modifyCircleFriendsBeanByDdwUserId.
     */
    private static final String CIRCLE_FRIEND_sHeadPic_Path = "circle_friend_sHeadPic_path";
    private static final String CIRCLE_FRIEND_sSignature = "circle_friend_sSignature";
    private static final String CIRCLE_FRIEND_dwRelation = "circle_friend_dwRelation";
    private static final String CIRCLE_FRIEND_ID = "circle_friend_Id";
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

    /**
     * One process-wide helper owns the database file. Every data method opens the database itself
     * and closes it before returning, so no connection is kept between calls.
     */
    private static class DBHelper extends SQLiteOpenHelper {
        private static DBHelper sInstance;
        /**
         * Lazily creates the shared instance with the application context; after that, the context
         * passed in is ignored.
         */
        public static DBHelper getInstance(Context context) {
            if (sInstance == null) {
                sInstance = new DBHelper(context.getApplicationContext());
            }
            return sInstance;
        }

        private DBHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        /**
         * The "long" column type is not a SQLite keyword, so those columns get NUMERIC affinity.
         * That is why the string arguments built as wId+"" in the queries below are converted back
         * to numbers when compared with stored values.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table ");
            sb.append(CIRCLE_FRIENDS_TABLE_NAME);
            sb.append("(");
            sb.append(CIRCLE_FRIEND_ID+" integer primary key autoincrement,");
            sb.append(CIRCLE_FRIEND_WId+" long,");
            sb.append(CIRCLE_FRIEND_ddwUserId+" long,");
            sb.append(CIRCLE_FRIEND_sNickName + " varchar(100),");
            sb.append(CIRCLE_FRIEND_sHeadPic_Url+" varchar(255),");
            sb.append(CIRCLE_FRIEND_sHeadPic_Path+" varchar(255),");
            sb.append(CIRCLE_FRIEND_sSignature+" varchar(255),");
            sb.append(CIRCLE_FRIEND_dwRelation+" integer");
            sb.append(")");
            db.execSQL(sb.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS "+CIRCLE_FRIENDS_TABLE_NAME);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //do nothing.
        }

        /**
         * LIMIT 0 returns no rows but the cursor still carries the table's column names, so
         * getColumnIndex answers the question. Returns false if the column is absent or the query
         * fails, for example when the table does not exist.
         */
        private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
            boolean result = false;
            Cursor cursor = null;
            try{
                cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
                if (cursor != null && cursor.getColumnIndex(columnName) != -1){
                    result = true;
                }
            }catch (Exception e){
                Log.e("LocalClothesDBHelper","checkColumnExists..." + e.getMessage());
            }finally{
                if (cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }
            return result;
        }

        /**
         * Stores wId as the owner of the row, so the same friend can be stored once for each
         * logged-in user.
         */
        public boolean addCircleFriendsBean(long wId, CircleFriendsBean circleFriendsBean){
            SQLiteDatabase db = getWritableDatabase();
            boolean isAddSuccess = false;
            ContentValues values = new ContentValues();
            values.put(CIRCLE_FRIEND_WId, wId);
            values.put(CIRCLE_FRIEND_ddwUserId,circleFriendsBean.getDdwUserId());
            values.put(CIRCLE_FRIEND_sNickName, circleFriendsBean.getsNickName());
            values.put(CIRCLE_FRIEND_sHeadPic_Url, circleFriendsBean.getsHeadPic());
            values.put(CIRCLE_FRIEND_sHeadPic_Path, circleFriendsBean.getsHeadPicPath());
            values.put(CIRCLE_FRIEND_sSignature,circleFriendsBean.getsSignature());
            values.put(CIRCLE_FRIEND_dwRelation, circleFriendsBean.getDwRelation());
            // insert returns -1 on failure. Nothing in the schema is unique besides the row id, so
            // adding the same friend twice stores two rows; case CIRCLE_ADD_OR_MODIFY_FRIEND_BY_FRIEND_WID
            // looks the friend up first to avoid that.
            long returnId = db.insert(CIRCLE_FRIENDS_TABLE_NAME, null, values);
            if (returnId != -1){
                isAddSuccess = true;
            }
            // Closes the database after each insert; the next getWritableDatabase call reopens it.
            db.close();
            return isAddSuccess;
        }

        /**
         * Returns only rows owned by wId, in the order SQLite returns them. If reading a row
         * throws, the rows read before it are still returned and the cursor and database are
         * closed in finally.
         */
        public List<CircleFriendsBean> getAllCircleFriendsByWId(long wId){
            SQLiteDatabase db = getReadableDatabase();
            Cursor query = db.query(CIRCLE_FRIENDS_TABLE_NAME, null, CIRCLE_FRIEND_WId + "=?", new String[]{wId+""}, null, null, null);
            List<CircleFriendsBean> circleFriendsBeanList =  new ArrayList<>();
            try {
                while(query.moveToNext()){
                    CircleFriendsBean circleFriendsBean = new CircleFriendsBean();
                    // Column positions are looked up by name for each row, so this mapping does
                    // not depend on the column order in onCreate.
                    circleFriendsBean.setDdwUserId(query.getLong(query.getColumnIndex(CIRCLE_FRIEND_ddwUserId)));
                    circleFriendsBean.setsNickName(query.getString(query.getColumnIndex(CIRCLE_FRIEND_sNickName)));
                    circleFriendsBean.setsHeadPic(query.getString(query.getColumnIndex(CIRCLE_FRIEND_sHeadPic_Url)));
                    circleFriendsBean.setsHeadPicPath(query.getString(query.getColumnIndex(CIRCLE_FRIEND_sHeadPic_Path)));
                    circleFriendsBean.setsSignature(query.getString(query.getColumnIndex(CIRCLE_FRIEND_sSignature)));
                    circleFriendsBean.setDwRelation(query.getInt(query.getColumnIndex(CIRCLE_FRIEND_dwRelation)));
                    circleFriendsBeanList.add(circleFriendsBean);
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                query.close();
                db.close();
            }
            return circleFriendsBeanList;
        }

        /**
         * Returns null when no row matches. If several rows share the same wId and friend id, the
         * loop overwrites the bean on each pass and the last row read wins.
         */
        public CircleFriendsBean getCircleFriendsBeanByDdwUserId(long wId,long ddwUserId){
            CircleFriendsBean circleFriendsBean = null;
            SQLiteDatabase db = getReadableDatabase();
            Cursor query = db.query(CIRCLE_FRIENDS_TABLE_NAME, null, CIRCLE_FRIEND_WId + "=? and "+CIRCLE_FRIEND_ddwUserId + "=?", new String[]{wId+"",ddwUserId+""}, null, null, null);
            try {
                while(query.moveToNext()){
                    circleFriendsBean = new CircleFriendsBean();
                    circleFriendsBean.setDdwUserId(query.getLong(query.getColumnIndex(CIRCLE_FRIEND_ddwUserId)));
                    circleFriendsBean.setsNickName(query.getString(query.getColumnIndex(CIRCLE_FRIEND_sNickName)));
                    circleFriendsBean.setsHeadPic(query.getString(query.getColumnIndex(CIRCLE_FRIEND_sHeadPic_Url)));
                    circleFriendsBean.setsHeadPicPath(query.getString(query.getColumnIndex(CIRCLE_FRIEND_sHeadPic_Path)));
                    circleFriendsBean.setsSignature(query.getString(query.getColumnIndex(CIRCLE_FRIEND_sSignature)));
                    circleFriendsBean.setDwRelation(query.getInt(query.getColumnIndex(CIRCLE_FRIEND_dwRelation)));
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                query.close();
                db.close();
            }
            return circleFriendsBean;
        }

        /**
         * The wid parameter is bound to the friend id column, not the owner column. Returns true
         * unless execSQL or opening the database throws; the number of rows changed is never
         * checked.
         */
        public boolean modifyCircleFriendsBeanNicknameByWid(long wid, String newNickname){
            boolean isModifySuccess = true;
            try{
                SQLiteDatabase db = getWritableDatabase();
                StringBuilder sql = new StringBuilder();
                sql.append("update ");
                sql.append(CIRCLE_FRIENDS_TABLE_NAME);
                sql.append(" set "+CIRCLE_FRIEND_sNickName+"=? where "+CIRCLE_FRIEND_ddwUserId+"=?");
                db.execSQL(sql.toString(),new String[]{newNickname, wid+""});
                db.close();
            }catch (Exception e){
                e.printStackTrace();
                isModifySuccess = false;
            }
            return isModifySuccess;
        }

        /**
         * Same matching and return rule as the nickname update: every row with this friend id gets
         * the new signature.
         */
        public boolean modifyCircleFriendsBeanSignatureByWid(long wid, String newSignature){
            boolean isModifySuccess = true;
            try{
                SQLiteDatabase db = getWritableDatabase();
                StringBuilder sql = new StringBuilder();
                sql.append("update ");
                sql.append(CIRCLE_FRIENDS_TABLE_NAME);
                sql.append(" set "+CIRCLE_FRIEND_sSignature+"=? where "+CIRCLE_FRIEND_ddwUserId+"=?");
                db.execSQL(sql.toString(),new String[]{newSignature, wid+""});
                db.close();
            }catch (Exception e){
                e.printStackTrace();
                isModifySuccess = false;
            }
            return isModifySuccess;
        }

        /**
         * Updates only the URL column; the local path column for the same friend keeps its old
         * value until modifyCircleFriendsBeanHeaderImageLocalePathByWid is called.
         */
        public boolean modifyCircleFriendsBeanHeaderImageUrlByWid(long wid, String newHeaderImageUrl){
            boolean isModifySuccess = true;
            try{
                SQLiteDatabase db = getWritableDatabase();
                StringBuilder sql = new StringBuilder();
                sql.append("update ");
                sql.append(CIRCLE_FRIENDS_TABLE_NAME);
                sql.append(" set "+CIRCLE_FRIEND_sHeadPic_Url+"=? where "+CIRCLE_FRIEND_ddwUserId+"=?");
                db.execSQL(sql.toString(),new String[]{newHeaderImageUrl, wid+""});
                db.close();
            }catch (Exception e){
                e.printStackTrace();
                isModifySuccess = false;
            }
            return isModifySuccess;
        }

        /**
         * Reached from case CIRCLE_MODIFY_FRIEND_HEADER_IMAGE_PATH_BY_FRIEND_WID; matches on the
         * friend id alone and returns true unless an exception is thrown.
         */
        public boolean modifyCircleFriendsBeanHeaderImageLocalePathByWid(long wid, String newHeaderImageLocalePath){
            boolean isModifySuccess = true;
            try{
                SQLiteDatabase db = getWritableDatabase();
                StringBuilder sql = new StringBuilder();
                sql.append("update ");
                sql.append(CIRCLE_FRIENDS_TABLE_NAME);
                sql.append(" set "+CIRCLE_FRIEND_sHeadPic_Path+"=? where "+CIRCLE_FRIEND_ddwUserId+"=?");
                db.execSQL(sql.toString(),new String[]{newHeaderImageLocalePath, wid+""});
                db.close();
            }catch (Exception e){
                e.printStackTrace();
                isModifySuccess = false;
            }
            return isModifySuccess;
        }

        /**
         * Finds rows by the wId and ddwUserId parameters but writes every column from the bean,
         * including the bean's own friend id. Example: ddwUserId 5 with a bean whose id is 7 moves
         * that row to friend id 7. Fields left null in the bean are written as null.
         */
        public boolean modifyCircleFriendsBeanByDdwUserId(long wId,long ddwUserId, CircleFriendsBean modifyCircleFriendsBean){
            boolean isModifySuccess = true;
            try{
                SQLiteDatabase db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(CIRCLE_FRIEND_WId, wId);
                values.put(CIRCLE_FRIEND_ddwUserId,modifyCircleFriendsBean.getDdwUserId());
                values.put(CIRCLE_FRIEND_sNickName, modifyCircleFriendsBean.getsNickName());
                values.put(CIRCLE_FRIEND_sHeadPic_Url, modifyCircleFriendsBean.getsHeadPic());
                values.put(CIRCLE_FRIEND_sHeadPic_Path, modifyCircleFriendsBean.getsHeadPicPath());
                values.put(CIRCLE_FRIEND_sSignature,modifyCircleFriendsBean.getsSignature());
                values.put(CIRCLE_FRIEND_dwRelation, modifyCircleFriendsBean.getDwRelation());
                db.update(CIRCLE_FRIENDS_TABLE_NAME,values,CIRCLE_FRIEND_WId + "=? and "+CIRCLE_FRIEND_ddwUserId + "=?", new String[]{wId+"",ddwUserId+""});
                db.close();
            }catch (Exception e){
                e.printStackTrace();
                isModifySuccess = false;
            }
            return isModifySuccess;
        }

        public boolean deleteCircleFriendsBeanByDdwUserId(long wId,long ddwUserId){
            boolean isDeleteSuccess = false;
            SQLiteDatabase db = getWritableDatabase();
            try{
                // delete returns the number of rows removed, so every duplicate row for this owner
                // and friend goes at once and flag counts them.
                int flag = db.delete(CIRCLE_FRIENDS_TABLE_NAME, CIRCLE_FRIEND_WId + "=? and "+CIRCLE_FRIEND_ddwUserId + "=?", new String[]{wId + "", ddwUserId + ""});
                if (flag != 0){
                    isDeleteSuccess = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs after the try, so the database is closed whether or not delete threw.
            db.close();
            return isDeleteSuccess;
        }

    }
}
