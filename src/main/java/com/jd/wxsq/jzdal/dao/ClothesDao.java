/*
 * Runs all SQLite work for the items and matches tables on one background thread and hands results
 * back on the main thread. Callers go through sendReq, which starts the singleton thread on first
 * use and queues a Message. The Message carries the command code, the request map and a weakly
 * held listener. DBHandler on that thread switches on the command, calls one DBHelper method and
 * fills a response map with retCode plus any list or bean. If the listener is still reachable, it
 * then posts an OnResultRunnable to the main looper. DBHelper is a shared SQLiteOpenHelper that
 * opens the database for each call, closes it before returning, and stores create times as
 * formatted text.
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
import android.util.Log;

import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.OnResultRunnable;
import com.jd.wxsq.jzdal.bean.ClothesItemBean;
import com.jd.wxsq.jzdal.bean.ClothesMatchBean;
import com.jd.wxsq.jztool.ConvertUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 描述：.衣服单品分类的dao .操作类型：增删改 .

 */

public class ClothesDao extends HandlerThread {

    //statics
    public static final String TAG = ClothesDao.class.getSimpleName();
    /**
     * Created by the first getInstance call and reused by every later sendReq.
     */
    private static ClothesDao sInstance;
    /**
     * Upgrading from version 1, 2 or 3 only adds the match_wid column and keeps the data.
     * Upgrading from version 4 to 5 takes the same branch, finds match_wid already there and keeps
     * the data.
     */
    private static final int VERSION = 5;
    /**
     * SQLite file name, opened by DBHelper together with VERSION, so raising VERSION makes the
     * next open run onUpgrade and lowering it runs onDowngrade.
     */
    private static final String DB_NAME = "clothes.db";
    /*衣服TABLE*/
    private static final String TABLE_CLOSES_ITEM = "item_clothes";
    private static final String TABLE_CLOTHES_TYPE = "type_clothes";
    private static final String TABLE_CLOSES_MATCH = "match_clothes";
    /*衣服COLUM*/
    private static final String COLUMN_ITEM_ID = "item_id";
    private static final String COLUMN_ITEM_NAME = "item_name";
    private static final String COLUMN_ITEM_PARENT = "item_parent";
    private static final String COLUMN_ITEM_IMG = "item_img";
    private static final String COLUMN_ITEM_DESCRIBE = "item_describe";
    /**
     * Declared long in the schema but written as yyyy-MM-dd HH:mm:ss text by insertClothes and
     * modifyClothes; that text has no numeric form, so SQLite keeps it as TEXT under the column's
     * numeric affinity.
     */
    private static final String COLUMN_ITEM_CREATETIME = "item_createtime";
    /**
     * Filled from the bean's wid on insert and read back into wid by the list queries.
     */
    private static final String COLUMN_ITEM_UID = "item_uid";
    /*搭配COLUMN*/
    private static final String COLUMN_MATCH_IMG = "match_img";
    /**
     * Created by onCreate and added by onUpgrade to older files that lack it; the only column name
     * here that is public.
     */
    public static final String COLUMN_MATCH_WID = "match_wid";
    private static final String COLUMN_MATCH_DESCRIBE = "match_describe";
    private static final String COLUMN_MATCH_CREATETIME = "match_createtime";
    private static final String COLUMN_MATCH_UID = "match_uid";
    /**
     * Set to an empty string by insertMatch and replaced by saveMatchToAlbum.
     */
    private static final String COLUMN_MATCH_SAVE_URL = "match_saved_url";

    //fields
    private DBHandler mHandler;

    //单件Instance
    public static ClothesDao getInstance() {
        // The first call only builds the thread object; initialize is what starts it.
        if (sInstance == null) {
            sInstance = new ClothesDao(TAG);
        }
        return sInstance;
    }

    /**
     * Private so getInstance is the only way to get an instance; the thread is named TAG.
     */
    private ClothesDao(String name) {
        super(name);
    }

    public void initialize(Context context) {
        // isAlive is false before start, so the first call starts the thread and builds the
        // handler. Later calls, even with another Context, reuse that handler and its application
        // context.
        if(!isAlive()){
            start();
            // getLooper blocks until the new thread has prepared its Looper, so the handler is
            // bound to the worker thread rather than the caller's.
            mHandler = new DBHandler(context, getLooper());
        }
    }

    /**
     * Callable from any thread; it never touches the database itself. The request map is changed
     * in place: a null map is replaced by an empty one, and the listener is stored under the key
     * listener as a WeakReference, so the caller's map gains that key. The queued message does not
     * keep the listener alive, so a listener collected before the work ends gets no result.
     */
    public static void sendReq(Context context,
                               int cmd,
                               HashMap<String, Object> req,
                               IDaoResultListener listener){
        //初始化
        ClothesDao.getInstance().initialize(context);

        if (req == null)
            req = new HashMap<String, Object>();
        if (listener != null) {
            WeakReference<IDaoResultListener> listenerWeak = new WeakReference<IDaoResultListener>(listener);
            req.put("listener", listenerWeak);
        }
        // Message.obtain takes a pooled Message; what selects the case in DBHandler and obj
        // carries the request map.
        Message msg = Message.obtain();
        msg.what = cmd;
        msg.obj = req;
        // The handler's single looper processes messages one at a time, so requests run in the
        // order they were sent.
        ClothesDao.getInstance().mHandler.sendMessage(msg);
    }

    /**
     * 在工作线程中处理数据库请求，结果通过主线程回调给监听者。
     */
    private class DBHandler extends Handler {
        private Context mContext;
        private Handler mMainHandler;

        public DBHandler(Context context, Looper looper) {
            super(looper);
            // The application context keeps the handler from holding an Activity; DBHelper is
            // given the same context.
            mContext = context.getApplicationContext();
            // Bound to the main looper so listeners are called on the UI thread, not the worker.
            mMainHandler = new Handler(Looper.getMainLooper());
        }

        //process
        @Override
        public void handleMessage(Message msg){
            // An exception that escapes the dispatch, for example obj not being a map, is printed,
            // and the listener is then never called, so the caller gets no reply.
            try{
                HashMap<String, Object> req = ConvertUtil.uncheckedCast(msg.obj);
                HashMap<String, Object> resp = new HashMap<String, Object>();
                // Fills resp by command; an unknown command leaves resp empty, but the listener is
                // still called with it.
                handleMessage(msg.what, req, resp);
                WeakReference<IDaoResultListener> listenerWeak = ConvertUtil.uncheckedCast(req.get("listener"));
                // The weak reference is read only after the database work, so a listener collected
                // meanwhile is skipped. The runnable receives the same req map, still holding the
                // listener key, together with resp.
                if (listenerWeak != null && listenerWeak.get() != null){
                    OnResultRunnable onResultRunnable = new OnResultRunnable(listenerWeak.get(), msg.what, req, resp);
                    mMainHandler.post(onResultRunnable);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Each case reads its inputs from req by fixed keys, calls one DBHelper method and writes
         * retCode. In every case but the count-by-category one, 0 means success and -1 failure. A
         * wrongly typed input makes its cast throw, which the case's catch turns into -1. Missing
         * string keys arrive as null and are passed on.
         */
        public void handleMessage(int cmd,
                                  HashMap<String, Object> req,
                                  HashMap<String, Object> resp) {
            switch (cmd) {
                case AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_BY_CATEGORY: {
                    /*
                     *获取指定分类下的衣服总数
                     */
                    try {
                        String firstLevel = (String) req.get("firstLevel");
                        String secondLevel = (String) req.get("secondLevel");

                        Integer totalCount = DBHelper.getInstance(mContext).getClothCountByCategory(firstLevel, secondLevel);
                        // retCode carries the count itself here, not a status. With firstLevel
                        // null or empty, every item is counted, so an items table of 12 rows gives
                        // retCode 12.
                        resp.put("retCode", new Integer(totalCount));
                    } catch (Exception e) {
                        resp.put("retCode", new Integer(0));//出现异常，默认是0,希望不要
                        e.printStackTrace();
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_GET_CLOTH_COUNT_FOR_EACH_CATEGORY: {
                    /*
                     *获取各个分类下的衣服总数
                     */
                    try {
                        // types lists parent values, and the list holds one count per entry in the
                        // same order: types {a, b} with 3 and 0 matching rows gives [3, 0].
                        String[] types = (String[]) req.get("types");
                        List<Integer> list = DBHelper.getInstance(mContext).getClothesCountForEachCategory(types);
                        resp.put("list", list);
                        resp.put("retCode", new Integer(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                        resp.put("retCode", new Integer(-1));
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_GET_RECENT_IMAGE_URL_FOR_EACH_CATEGORY: {
                    /*
                     *获取每个分类下最近的一张图片。
                     */
                    try {
                        String[] types = (String[]) req.get("types");
                        // A type with no items contributes null, so the list always has
                        // types.length entries in types order.
                        List<String> list = DBHelper.getInstance(mContext).getRecentlyImageUrlForEachCategory(types);
                        resp.put("list", list);
                        resp.put("retCode", new Integer(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                        resp.put("retCode", new Integer(-1));
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_GET_ALL_CLOTH_MATCH_INFO: {
                    /*
                      *获取所有搭配
                     */
                    try {
                        // Newest first; an empty table gives an empty list with retCode 0.
                        List<ClothesMatchBean> list = DBHelper.getInstance(mContext).getAllClothesMatch();
                        resp.put("list", list);
                        resp.put("retCode", new Integer(0));
                    } catch (Exception e) {
                        resp.put("retCode", new Integer(-1));
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_DELETE_CLOTH_MATCH_BY_IMAGE_URL: {
                    /*
                     *删除搭配
                     */
                    try {
                        String imageUrl = (String) req.get("imageUrl");
                        // Every match with this image url is deleted, and flag is true only if at
                        // least one row went, so an unknown url gives -1.
                        boolean flag = DBHelper.getInstance(mContext).deleteMatchClothes(imageUrl);
                        if(flag){
                            resp.put("retCode", new Integer(0));
                        }else{
                            resp.put("retCode", new Integer(-1));
                        }
                    } catch (Exception e) {
                        resp.put("retCode", new Integer(-1));
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_SAVE_CLOTH_MATCH_TO_ALBUM: {
                    /*
                     *保存至相册，使用imageUrl作为唯一标识符
                     */
                    try {
                        String imageUrl = (String) req.get("imageUrl");
                        String saveUrl = (String) req.get("saveUrl");
                        // saveMatchToAlbum reports true whenever its UPDATE runs, so an image url
                        // with no row still yields 0.
                        boolean flag = DBHelper.getInstance(mContext).saveMatchToAlbum(imageUrl, saveUrl);
                        if(flag){
                            resp.put("retCode", new Integer(0));
                        }else{
                            resp.put("retCode", new Integer(-1));
                        }
                    } catch (Exception e) {
                        resp.put("retCode", new Integer(-1));
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_MODIFY_MATCH_DESCRIBE: {
                    /*
                     *修改描述，使用imageUrl作为唯一标识符
                     */
                    try {
                        String imageUrl = (String) req.get("imageUrl");
                        String desc = (String) req.get("desc");
                        DBHelper.getInstance(mContext).modifyMatchDescribe(imageUrl, desc);
                        resp.put("retCode", new Integer(0));
                    } catch (Exception e) {
                        resp.put("retCode", new Integer(-1));
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_INSERT_MATCH: {
                    //新增
                    try {
                        // insertMatch formats the bean's create time, so a null bean or a bean
                        // without a create time makes it return false and retCode -1.
                        ClothesMatchBean clothes = (ClothesMatchBean) req.get("clothesMatchBean");
                        if (DBHelper.getInstance(mContext).insertMatch(clothes)) {
                            resp.put("retCode", new Integer(0));
                        } else {
                            resp.put("retCode", new Integer(-1));
                        }
                    } catch (Exception e) {
                        resp.put("retCode", new Integer(-1));
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_GET_CLOTH_BY_ID: {
                    //根据id获取衣服
                    try {
                        // Unboxing a missing id throws and gives -1. A valid id with no row makes
                        // getClothById return null, which is also -1, so clothesItemBean is set
                        // only for a found row.
                        int id = (int) req.get("id");
                        ClothesItemBean clothes = DBHelper.getInstance(mContext).getClothById(id);
                        if (clothes == null) {
                            resp.put("retCode", new Integer(-1));
                        } else {
                            resp.put("retCode", new Integer(0));
                            resp.put("clothesItemBean", clothes);
                        }
                    } catch (Exception e) {
                        resp.put("retCode", new Integer(-1));
                        e.printStackTrace();
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_MODIFY_CLOTH: {
                    //修改衣服
                    try {
                        // modifyClothes matches the row by the bean's id, so the bean must carry
                        // the id of a stored item. An unknown id updates nothing but still returns
                        // true.
                        ClothesItemBean clothesItemBean = (ClothesItemBean) ConvertUtil.uncheckedCast(req.get("clothesItemBean"));
                        if (DBHelper.getInstance(mContext).modifyClothes(clothesItemBean)) {
                            resp.put("retCode", new Integer(0));
                        } else {
                            resp.put("retCode", new Integer(-1));
                        }

                    } catch (Exception e) {
                        resp.put("retCode", new Integer(-1));
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_INSERT_CLOTH: {
                    //添加衣服
                    try {
                        // The new item_id comes from autoincrement and is not put into resp.
                        ClothesItemBean clothesItemBean = (ClothesItemBean) ConvertUtil.uncheckedCast(req.get("clothesItemBean"));
                        if (DBHelper.getInstance(mContext).insertClothes(clothesItemBean)) {
                            resp.put("retCode", new Integer(0));
                        } else {
                            resp.put("retCode", new Integer(-1));
                        }
                    } catch (Exception e) {
                        resp.put("retCode", new Integer(-1));
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_DELETE_CLOTH: {
                    //删除衣服
                    try {
                        // -1 covers both an id with no row and a delete that threw.
                        int id = (int) ConvertUtil.uncheckedCast(req.get("id"));
                        if (DBHelper.getInstance(mContext).deleteClothes(id)) {
                            resp.put("retCode", new Integer(0));
                        } else {
                            resp.put("retCode", new Integer(-1));
                        }
                    } catch (Exception e) {
                        resp.put("retCode", new Integer(-1));
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_GET_CLOTHES_BY_CATEGORY: {
                    //按分类查询
                    try {
                        String firstLevel = (String) ConvertUtil.uncheckedCast(req.get("firstLevel"));
                        String secondLevel = (String) ConvertUtil.uncheckedCast(req.get("secondLevel"));
                        // getClothesByCategory tests only for null, so an empty string is matched
                        // as a literal value, unlike the page query below.
                        List<ClothesItemBean> allList = DBHelper.getInstance(mContext).getClothesByCategory(firstLevel, secondLevel);
                        if (allList == null) {
                            resp.put("retCode", new Integer(-1));
                        } else {
                            resp.put("list", allList);
                            resp.put("retCode", new Integer(0));
                        }
                    } catch (Exception e) {
                        resp.put("retCode", new Integer(-1));
                    }
                    break;
                }
                case AsyncCommands.CLOTHDB_GET_CLOTHES_BY_PAGE: {
                    //分页查询
                    try {
                        String firstLevel = (String) ConvertUtil.uncheckedCast(req.get("firstLevel"));
                        String secondLevel = (String) ConvertUtil.uncheckedCast(req.get("secondLevel"));
                        // startIndex is a row offset and pageSize a row count; both must be
                        // present, because unboxing a missing value throws and gives -1.
                        int startIndex = (int) ConvertUtil.uncheckedCast(req.get("startIndex"));
                        int pageSize = (int) ConvertUtil.uncheckedCast(req.get("pageSize"));
                        List<ClothesItemBean> allList = DBHelper.getInstance(mContext).getClothesByPage(firstLevel, secondLevel, startIndex, pageSize);
                        if (allList == null) {
                            resp.put("retCode", new Integer(-1));
                        } else {
                            resp.put("list", allList);
                            resp.put("retCode", new Integer(0));
                        }
                    } catch (Exception e) {
                        resp.put("retCode", new Integer(-1));
                    }
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * SQLite数据库帮助类。
     */
    private static class DBHelper extends SQLiteOpenHelper {
        /*SimpleDateFormat*/
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        /*their instance variable*/
        private static DBHelper sInstance;

        /**
         * 取得DBHelper单件
         */
        public static DBHelper getInstance(Context context) {
            // Only DBHandler calls this, and it runs on the single worker thread, so the shared
            // SimpleDateFormat, which is not thread-safe, is used from that one thread.
            if (sInstance == null) {
                sInstance = new DBHelper(context.getApplicationContext());
            }
            return sInstance;
        }

        /**
         * Passes a null CursorFactory for the default cursor. On first open, the file's stored
         * version compared with VERSION decides whether onCreate, onUpgrade or onDowngrade runs.
         */
        private DBHelper(Context context) {
            //DB的版本号
            super(context, DB_NAME, null, VERSION);
        }

        /**
         * Runs for a file with no schema yet and again from onUpgrade's drop branch; IF NOT EXISTS
         * lets either call succeed. Only the items and matches tables are created, and
         * AUTOINCREMENT keeps ids of deleted rows from being handed out again.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            //初始化TABLE
            String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_CLOSES_ITEM + "(" +
                    COLUMN_ITEM_ID + " INTEGER" + " PRIMARY KEY autoincrement," +
                    COLUMN_ITEM_NAME + " varchar(255)," +
                    COLUMN_ITEM_PARENT + " varchar(255)," +
                    COLUMN_ITEM_IMG + " varchar(255)," +
                    COLUMN_ITEM_DESCRIBE + " varchar(255)," +
                    COLUMN_ITEM_CREATETIME + " long," +
                    COLUMN_ITEM_UID + " integer" +
                    ")";
            sqLiteDatabase.execSQL(sql);

            // match_id has no constant and is read by that literal name in getAllClothesMatch;
            // match_wid is part of the fresh schema, so a new file needs no upgrade step.
            sql = "CREATE TABLE IF NOT EXISTS " + TABLE_CLOSES_MATCH + "(" +
                    "match_id INTEGER" + " PRIMARY KEY autoincrement," +
                    COLUMN_MATCH_IMG + " varchar(255)," +
                    COLUMN_MATCH_SAVE_URL + " varchar(255)," +
                    COLUMN_MATCH_DESCRIBE + " varchar(255)," +
                    COLUMN_MATCH_CREATETIME + " long," +
                    COLUMN_MATCH_UID + " integer," +
                    COLUMN_MATCH_WID + " long" +
                    ")";
            sqLiteDatabase.execSQL(sql);
        }

        /**
         * SQLiteOpenHelper passes VERSION as newVersion, so with VERSION at 5 the first branch
         * runs and rows are kept. The drop branch would discard every row, including the
         * type_clothes table, which onCreate does not recreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            //从低版本升级到新版本
            if (newVersion >= 4) {
                //版本4添加一个字段COLUMN_MATCH_WID
                String column = COLUMN_MATCH_WID;
                // ALTER TABLE ADD fails on a duplicate column name, so this check is what lets a
                // file that already has match_wid pass through without error. If the check itself
                // fails it returns false and the ALTER is attempted.
                if (!checkColumnExist(sqLiteDatabase, TABLE_CLOSES_MATCH, column)) {
                    String sql = "ALTER TABLE " + TABLE_CLOSES_MATCH + " ADD " + column + " long";
                    sqLiteDatabase.execSQL(sql);
                }
            } else {
                String sql = "DROP TABLE IF EXISTS " + TABLE_CLOTHES_TYPE;
                sqLiteDatabase.execSQL(sql);

                sql = "DROP TABLE IF EXISTS " + TABLE_CLOSES_ITEM;
                sqLiteDatabase.execSQL(sql);

                sql = "DROP TABLE IF EXISTS " + TABLE_CLOSES_MATCH;
                sqLiteDatabase.execSQL(sql);
                onCreate(sqLiteDatabase);
            }
        }

        /**
         * The base class throws on a downgrade, which would stop the database from opening; this
         * empty body leaves the newer file and its schema as they are.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //don't throw exception.
        }

        /**
         * 判断指定列名，在指定表中，是否存在
         */
        private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
            // LIMIT 0 returns no rows, but the cursor still lists every column name, and
            // getColumnIndex gives -1 for an absent one. Any error, such as a missing table, is
            // logged and yields false.
            boolean result = false;
            Cursor cursor = null;
            try {
                //只取列信息，不取数据
                String sql = "SELECT * FROM " + tableName + " LIMIT 0";
                cursor = db.rawQuery(sql, null);
                if ((cursor != null) && (cursor.getColumnIndex(columnName) != -1)) {
                    result = true;
                }
            } catch (Exception e) {
                Log.e("LocalClothesDBHelper", "checkColumnExists..."
                        + e.getMessage());
            } finally {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return result;
        }

        /*结果拼装*/

        public List<Integer> getClothesCountForEachCategory(String[] types) {
            SQLiteDatabase db = getReadableDatabase();
            List<Integer> listTypeCounts = new ArrayList<Integer>();
            // Counting is done by fetching every matching row and reading the cursor size. Result
            // index i matches types[i]. A null types array throws, and case
            // CLOTHDB_GET_CLOTH_COUNT_FOR_EACH_CATEGORY turns that into -1.
            for (int i = 0; i < types.length; i++) {
                //获取个数
                Cursor cursor = db.query(TABLE_CLOSES_ITEM, null, COLUMN_ITEM_PARENT + "=?", new String[]{types[i]}, null, null, null);
                listTypeCounts.add(cursor.getCount());
                cursor.close();
            }
            // Each helper method closes the database it opened; the next getReadableDatabase or
            // getWritableDatabase call opens it again.
            db.close();
            return listTypeCounts;
        }

        /**
         * Null and empty strings both count as absent. With no firstLevel, every item is counted;
         * with firstLevel only, items of that parent; with both, parent and name must match. The
         * count is the row count of a full select.
         */
        public int getClothCountByCategory(String firstLevel, String secondLevel) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor;
            if (firstLevel == null || "".equals(firstLevel)) {
                //查询全部
                cursor = db.query(TABLE_CLOSES_ITEM, null, null, null, null, null, null);
            } else if (secondLevel == null || "".equals(secondLevel)) {
                cursor = db.query(TABLE_CLOSES_ITEM, null, COLUMN_ITEM_PARENT + "=?", new String[]{firstLevel}, null, null, null);
            } else {
                cursor = db.query(TABLE_CLOSES_ITEM, null, COLUMN_ITEM_PARENT + "=? and " + COLUMN_ITEM_NAME + "=?", new String[]{firstLevel, secondLevel}, null, null, null);
            }
            int resultCount = cursor.getCount();
            cursor.close();
            db.close();
            return resultCount;
        }

        /**
         * Returns null when no row has this id; item_id is the primary key, so the loop fills the
         * bean at most once. Unlike the list queries, item_uid is not read into wid here.
         */
        public ClothesItemBean getClothById(int id) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(TABLE_CLOSES_ITEM, null, COLUMN_ITEM_ID + "=?", new String[]{id + ""}, null, null, null, null);
            ClothesItemBean resultClothesItemBean = null;
            while (cursor.moveToNext()) {
                resultClothesItemBean = new ClothesItemBean();
                resultClothesItemBean.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ITEM_ID)));
                resultClothesItemBean.setName(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_NAME)));
                resultClothesItemBean.setParent(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_PARENT)));
                resultClothesItemBean.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_IMG)));
                try {
                    // If the create time is NULL, parse throws NullPointerException, which the
                    // ParseException catch does not handle. Case CLOTHDB_GET_CLOTH_BY_ID then
                    // reports -1.
                    Date createTime = format.parse(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_CREATETIME)));
                    // java.sql.Date keeps the full millisecond value from parse, time of day
                    // included.
                    resultClothesItemBean.setCreateTime(new java.sql.Date(createTime.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                resultClothesItemBean.setDescribe(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_DESCRIBE)));
            }
            cursor.close();
            db.close();
            return resultClothesItemBean;
        }

        /*新增*/
        public boolean insertClothes(ClothesItemBean clothes) {
            // Returns true when no exception is thrown while building and inserting the row. A
            // null bean or null create time throws in format and gives false. The create time is
            // stored in the shared text format, which every list query orders by.
            boolean isInsertSuccess;
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put(COLUMN_ITEM_NAME, clothes.getName());
                values.put(COLUMN_ITEM_PARENT, clothes.getParent());
                values.put(COLUMN_ITEM_IMG, clothes.getImgUrl());
                values.put(COLUMN_ITEM_DESCRIBE, clothes.getDescribe());
                values.put(COLUMN_ITEM_CREATETIME, format.format(clothes.getCreateTime()));
                // A wid of 0 is left out, so item_uid stays NULL for that row.
                if (clothes.getWid() != 0) {
                    values.put(COLUMN_ITEM_UID, clothes.getWid());
                }
                db.insert(TABLE_CLOSES_ITEM, null, values);
                isInsertSuccess = true;
            } catch (Exception e) {
                isInsertSuccess = false;
                e.printStackTrace();
            }
            db.close();
            return isInsertSuccess;
        }

        /**
         * Like insertClothes, except match_uid is never written and match_wid always is, even when
         * 0. match_img is the key for every later update and delete of a match; two rows may share
         * one image url, and those calls then act on all of them.
         */
        public boolean insertMatch(ClothesMatchBean match) {
            boolean isInsertSuccess;
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put(COLUMN_MATCH_IMG, match.getImgUrl());
                values.put(COLUMN_MATCH_SAVE_URL, "");
                values.put(COLUMN_MATCH_DESCRIBE, match.getDescribe());
                values.put(COLUMN_MATCH_CREATETIME, format.format(match.getCreateTime()));
                values.put(COLUMN_MATCH_WID, match.getWid());
                db.insert(TABLE_CLOSES_MATCH, null, values);
                isInsertSuccess = true;
            } catch (Exception e) {
                isInsertSuccess = false;
                e.printStackTrace();
            }
            db.close();
            return isInsertSuccess;
        }

        /*删除*/
        public boolean deleteMatchClothes(String imgUrl) {
            boolean isDeleteSuccess;
            SQLiteDatabase db = getWritableDatabase();
            try {
                // flag is the number of rows deleted, so 0 means no match had this image url.
                int flag = db.delete(TABLE_CLOSES_MATCH, COLUMN_MATCH_IMG + "=?", new String[]{imgUrl});
                if (flag != 0) {
                    isDeleteSuccess = true;
                } else {
                    isDeleteSuccess = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isDeleteSuccess = false;
            }
            db.close();
            return isDeleteSuccess;
        }

        /**
         * execSQL returns no row count, so true means only that the UPDATE ran; every row with
         * this image url receives the same saveUrl.
         */
        public boolean saveMatchToAlbum(String imgUrl, String saveUrl) {
            boolean isModifySuccess;
            try {
                SQLiteDatabase db = getWritableDatabase();
                String sql = "UPDATE " + TABLE_CLOSES_MATCH + " SET " + COLUMN_MATCH_SAVE_URL + "=? WHERE " + COLUMN_MATCH_IMG + "=?";
                db.execSQL(sql, new String[]{saveUrl, imgUrl});
                isModifySuccess = true;
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                isModifySuccess = false;
            }
            return isModifySuccess;
        }

        /**
         * Same pattern as saveMatchToAlbum, writing the description instead of the saved url.
         */
        public boolean modifyMatchDescribe(String imgUrl, String desc) {
            boolean isModifySuccess;
            try {
                SQLiteDatabase db = getWritableDatabase();
                String sql = "UPDATE " + TABLE_CLOSES_MATCH + " SET " + COLUMN_MATCH_DESCRIBE + "=? WHERE " + COLUMN_MATCH_IMG + "=?";
                db.execSQL(sql, new String[]{desc, imgUrl});
                isModifySuccess = true;
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                isModifySuccess = false;
            }
            return isModifySuccess;
        }

        public List<ClothesMatchBean> getAllClothesMatch() {
            List<ClothesMatchBean> clothesList = new ArrayList<ClothesMatchBean>();
            SQLiteDatabase db = getReadableDatabase();
            // The descending order works on the create-time text because yyyy-MM-dd HH:mm:ss has
            // fixed-width, zero-padded fields from year down to second, so string order equals
            // time order.
            Cursor cursor = db.query(TABLE_CLOSES_MATCH, null, null, null, null, null, COLUMN_MATCH_CREATETIME + " desc");
            while (cursor.moveToNext()) {
                ClothesMatchBean clothes = new ClothesMatchBean();
                clothes.setId(cursor.getInt(cursor.getColumnIndex("match_id")));
                clothes.setDescribe(cursor.getString(cursor.getColumnIndex(COLUMN_MATCH_DESCRIBE)));
                clothes.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_MATCH_IMG)));
                clothes.setUid(cursor.getInt(cursor.getColumnIndex(COLUMN_MATCH_UID)));
                clothes.setWid(cursor.getLong(cursor.getColumnIndex(COLUMN_MATCH_WID)));
                clothes.setSaveUrl(cursor.getString(cursor.getColumnIndex(COLUMN_MATCH_SAVE_URL)));
                try {
                    String time = cursor.getString(cursor.getColumnIndex(COLUMN_MATCH_CREATETIME));
                    Date createTime = format.parse(time);
                    if (createTime != null) {
                        clothes.setCreateTime(new java.sql.Date(createTime.getTime()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                clothesList.add(clothes);
            }
            cursor.close();
            db.close();
            return clothesList;
        }

        /**
         * Null means absent here, ordered newest first. Only three null combinations are handled;
         * with firstLevel null and secondLevel set, no branch matches, the cursor stays null and
         * moveToNext throws, which the dispatcher reports as -1.
         */
        public List<ClothesItemBean> getClothesByCategory(String firstLevel, String secondLevel) {
            List<ClothesItemBean> clothesList = new ArrayList<ClothesItemBean>();
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            //获取全部的衣服
            if (firstLevel == null && secondLevel == null) {
                cursor = db.query(TABLE_CLOSES_ITEM, null, null, null, null, null, COLUMN_ITEM_CREATETIME + " desc", null);
            } else if (firstLevel != null && secondLevel == null) {
                //获取一级的衣服
                cursor = db.query(TABLE_CLOSES_ITEM, null, COLUMN_ITEM_PARENT + "=?", new String[]{firstLevel}, null, null, COLUMN_ITEM_CREATETIME + " desc", null);
            } else if (firstLevel != null && secondLevel != null) {
                //获取二级的衣服
                cursor = db.query(TABLE_CLOSES_ITEM, null, COLUMN_ITEM_PARENT + "=? and " + COLUMN_ITEM_NAME + "=?", new String[]{firstLevel, secondLevel}, null, null, COLUMN_ITEM_CREATETIME + " desc", null);
            }

            while (cursor.moveToNext()) {
                ClothesItemBean clothes = new ClothesItemBean();
                clothes.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ITEM_ID)));
                clothes.setName(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_NAME)));
                clothes.setParent(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_PARENT)));
                clothes.setDescribe(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_DESCRIBE)));
                clothes.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_IMG)));
                // item_uid goes into wid unconditionally here, whereas getClothesByPage sets it
                // only when non-zero.
                clothes.setWid(cursor.getInt(cursor.getColumnIndex(COLUMN_ITEM_UID)));
                try {
                    String time = cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_CREATETIME));
                    Date createTime = format.parse(time);
                    if (createTime != null) {
                        clothes.setCreateTime(new java.sql.Date(createTime.getTime()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                clothesList.add(clothes);
            }
            cursor.close();
            db.close();
            return clothesList;

        }

        /**
         * 分页查询
         */
        public List<ClothesItemBean> getClothesByPage(String firstLevel, String secondLevel, int startIndex, int pageSize) {
            // A null or empty secondLevel selects the first-level query, and firstLevel is bound
            // as given. startIndex and pageSize are joined into the SQL as LIMIT offset,count:
            // startIndex 20 with pageSize 10 returns the 21st to 30th newest rows, and an offset
            // past the end gives an empty list.
            SQLiteDatabase db = getReadableDatabase();
            List<ClothesItemBean> clothesList = new ArrayList<ClothesItemBean>();
            Cursor cursor = null;
            String sql;
            //获取二级的衣服
            if (secondLevel != null && !"".equals(secondLevel)) {
                // Bind order is name first, then parent, matching the placeholders, the reverse of
                // the order in getClothesByCategory.
                sql = "select * from " + TABLE_CLOSES_ITEM + " where " + COLUMN_ITEM_NAME + "=? and " + COLUMN_ITEM_PARENT + "=? order by " + COLUMN_ITEM_CREATETIME + " desc limit " + startIndex + "," + pageSize;
                cursor = db.rawQuery(sql, new String[]{secondLevel, firstLevel});
            } else {
                //获取一级的衣服
                sql = "select * from " + TABLE_CLOSES_ITEM + " where " + COLUMN_ITEM_PARENT + "=? order by " + COLUMN_ITEM_CREATETIME + " desc limit " + startIndex + "," + pageSize;
                cursor = db.rawQuery(sql, new String[]{firstLevel});
            }

            while (cursor.moveToNext()) {
                ClothesItemBean clothes = new ClothesItemBean();
                clothes.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ITEM_ID)));
                clothes.setName(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_NAME)));
                clothes.setParent(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_PARENT)));
                clothes.setDescribe(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_DESCRIBE)));
                clothes.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_IMG)));
                int uid = cursor.getInt(cursor.getColumnIndex(COLUMN_ITEM_UID));
                // A zero uid is skipped, so a stored 0 leaves the bean's wid as the bean set it.
                if (uid != 0) {
                    clothes.setWid(uid);
                }
                try {
                    String time = cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_CREATETIME));
                    Date createTime = format.parse(time);
                    if (createTime != null) {
                        clothes.setCreateTime(new java.sql.Date(createTime.getTime()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                clothesList.add(clothes);
            }
            cursor.close();
            db.close();
            return clothesList;

        }

        /*获取第一张*/
        public List<String> getRecentlyImageUrlForEachCategory(String[] types) {
            SQLiteDatabase db = getReadableDatabase();
            String typeImgUrl;
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < types.length; i++) {
                // The limit rides in the orderBy argument, so the generated SQL ends in ORDER BY
                // item_createtime desc limit 1, and the cursor holds just the image column of the
                // newest item.
                Cursor cursor = db.query(TABLE_CLOSES_ITEM, new String[]{COLUMN_ITEM_IMG}, COLUMN_ITEM_PARENT + "=?", new String[]{types[i]}, null, null, COLUMN_ITEM_CREATETIME + " desc limit 1", null);
                typeImgUrl = null;
                if (cursor.moveToNext()) {
                    // Index 0 is item_img, the only column requested.
                    typeImgUrl = cursor.getString(0);
                }
                list.add(typeImgUrl);
                cursor.close();
            }
            db.close();
            return list;
        }

        public boolean deleteClothes(int id) {
            boolean isDeleteSuccess;
            SQLiteDatabase db = getWritableDatabase();
            try {
                // item_id is the primary key, so at most one row is removed; flag 0 means the id
                // was not found.
                int flag = db.delete(TABLE_CLOSES_ITEM, COLUMN_ITEM_ID + "=?", new String[]{id + ""});
                if (flag != 0) {
                    isDeleteSuccess = true;
                } else {
                    isDeleteSuccess = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isDeleteSuccess = false;
            }
            db.close();
            return isDeleteSuccess;
        }

        /*修改*/
        public boolean modifyClothes(ClothesItemBean clothes) {
            // Rewrites name, parent, image, description and create time of the row with the bean's
            // id. item_uid is not among the values, so the stored uid is kept. The finally closes
            // the database on both the success path and the early return from the catch.
            boolean isModifySuccess;
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                // The id is written back with the same value the WHERE clause matches, so the row
                // keeps its key.
                values.put(COLUMN_ITEM_ID, clothes.getId());
                values.put(COLUMN_ITEM_NAME, clothes.getName());
                values.put(COLUMN_ITEM_PARENT, clothes.getParent());
                values.put(COLUMN_ITEM_IMG, clothes.getImgUrl());
                if (clothes.getDescribe() == null) {
                    // A null description is stored as an empty string rather than NULL.
                    values.put(COLUMN_ITEM_DESCRIBE, "");
                } else {
                    values.put(COLUMN_ITEM_DESCRIBE, clothes.getDescribe());
                }
                // A null create time throws here, before any update runs, and the method returns
                // false.
                values.put(COLUMN_ITEM_CREATETIME, format.format(clothes.getCreateTime()));
                db.update(TABLE_CLOSES_ITEM, values, COLUMN_ITEM_ID + "=?", new String[]{clothes.getId() + ""});
                isModifySuccess = true;
            } catch (Exception e) {
                isModifySuccess = false;
                return isModifySuccess;
            } finally {
                db.close();
            }
            return isModifySuccess;
        }
    }// classEnd
}
