/*
 * Keeps a local SQLite store of provinces, cities and districts, each row an id plus a display
 * value, and runs every read and write off the main thread. Callers go through sendReq, which
 * lazily starts the one background HandlerThread, packs the request map and listener into a
 * Message, and queues it on DBHandler. DBHandler dispatches on the message's what code to one
 * DBHelper method, fills a fresh response map with retCode and any results, and posts the listener
 * back to the main looper. Because a single looper drains the queue, database calls run one at a
 * time, in the order they were sent.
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

import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.OnResultRunnable;
import com.jd.wxsq.jzdal.bean.CityInfo;
import com.jd.wxsq.jzdal.bean.DistrictInfo;
import com.jd.wxsq.jzdal.bean.ProvinceInfo;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.PerformLogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The thread object is itself the singleton worker; its looper exists only after initialize has
 * called start, and mHandler is built on that looper.
 */
public class ItemAddDao extends HandlerThread
{
    private static final String TAG = ItemAddDao.class.getSimpleName();
    /**
     * File name handed to SQLiteOpenHelper, so the database lives in the app's default database
     * directory under this name.
     */
    private static final String DB_NAME = "itemaddress.db";
    /**
     * Schema version for SQLiteOpenHelper; raising it runs onUpgrade, which drops and recreates
     * all three tables and so discards every stored row.
     */
    private static final int VERSION = 1;
    private static ItemAddDao sInstance;
    /**
     * Set once by initialize and read by sendReq; it stays null until the first initialize has
     * run.
     */
    private DBHandler mHandler;
    
    /**
     * Creates the instance on first use but does not start the thread; sendReq always calls
     * initialize before touching mHandler.
     */
    public static ItemAddDao getInstance() {
        if(sInstance == null) {
            sInstance = new ItemAddDao();
        }
        return sInstance;
    }

    private ItemAddDao() {
        // The thread is named after the simple class name, which shows up in thread dumps.
        super(TAG);
    }
    
    /**
     * Must run before mHandler is used; sendReq calls it on every request, so direct callers
     * rarely need to.
     */
    public void initialize(Context context) {
        // A HandlerThread can be started only once, so later calls return here, and any context
        // passed after the first call is ignored.
        if(isAlive()) {
            return;
        }
        start();
        
        // getLooper blocks until the started thread has prepared its looper, so the handler can be
        // bound to it right after start.
        mHandler = new DBHandler(context, getLooper());
    }
    
    /**
     * Single entry point for all requests: what selects the case in DBHandler, req carries the
     * inputs, and the listener, if given, is called later on the main thread with the request and
     * response maps.
     */
    public static void sendReq(Context context, int what, HashMap<String, Object> req, IDaoResultListener listener) {
        getInstance().initialize(context);
        
        // A null request is replaced by an empty map, so the handler never sees a null msg.obj.
        if(req == null) {
            req = new HashMap<String, Object>();
        }
        if(listener != null) {
            // The listener travels inside the request map under the key "listener" and is pulled
            // out again after the work is done; when listener is null, an object the caller
            // already stored under that key is left in place and still used.
            req.put("listener", listener);
        }
        
        // Message.obtain reuses a pooled message; sendMessage only queues it, so this method
        // returns before any database work starts.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = req;
        getInstance().mHandler.sendMessage(msg);
    }
    
    /**
     * Runs on the ItemAddDao thread, so every handleMessage call and every DBHelper method it
     * reaches executes there, never on the main thread.
     */
    private class DBHandler extends Handler
    {
        private Context mContext;
        private Handler mMainHandler;
        
        public DBHandler(Context context, Looper looper) {
            super(looper);
            // Only the application context is kept, so no Activity is held beyond its life by this
            // long-lived handler.
            mContext = context.getApplicationContext();
            // Bound to the main looper; used solely to hand results back to listeners on the UI
            // thread.
            mMainHandler = new Handler(Looper.getMainLooper());
        }

        /*
         * @do执行请求
         */
        public void handleMessage(int what, HashMap<String, Object> req, HashMap<String, Object> resp){
            // Each case catches its own exceptions and writes retCode 0 or -1 into resp; an
            // unknown what falls to default and leaves resp empty, and the listener is still
            // called with that empty map.
            switch (what) {
            // Each run appends the full province list again. The table has no unique key, so
            // calling this twice without ITEM_ADDRESS_DELETEDATA in between leaves duplicate rows.
            case AsyncCommands.ITEM_ADDRESS_INSERT_PROVINCE:
                try {
                    // InsertProvince returns false when an exception was thrown inside it, which
                    // maps to retCode -1.
                    if (DBHelper.getInstance(mContext).InsertProvince())
                        resp.put("retCode", 0);
                    else
                        resp.put("retCode", -1);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            case AsyncCommands.ITEM_ADDRESS_GET_PROVINCE:
                try {
                    // getProvince returns null instead of throwing when its query fails, so this
                    // case can report retCode 0 with a null list; listeners should check the list
                    // as well as retCode.
                    ArrayList<ProvinceInfo> proList = DBHelper.getInstance(mContext).getProvince();
                    resp.put("list", proList);
                    resp.put("retCode", 0);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            case AsyncCommands.ITEM_ADDRESS_GET_PROVINCENAME:
                try {
                    // Key names differ per case: this case reads "provinceId",
                    // ITEM_ADDRESS_GET_CITYNAME to ITEM_ADDRESS_GET_DISTRICT read "pid" and "cid",
                    // ITEM_ADDRESS_GETCITYBYPROVICENAME reads "pId" and
                    // ITEM_ADDRESS_GETDISTRICTBYCITYNAME reads "cId". A value stored under the
                    // right key but with another type fails the String cast, and the case returns
                    // retCode -1.
                    String proId = (String) req.get("provinceId");
                    // Null when no row has that pid; the response then holds a null provinceName
                    // with retCode 0.
                    String proName = DBHelper.getInstance(mContext).getProvinceName(proId);
                    resp.put("provinceName", proName);
                    resp.put("retCode", 0);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            case AsyncCommands.ITEM_ADDRESS_GET_PROVINCEID:
                try {
                    String proName = (String) req.get("provinceName");
                    // Exact match on the stored name; duplicate rows left by repeated province
                    // inserts carry the same pid, so the first match gives the same answer.
                    String proId = DBHelper.getInstance(mContext).getProvinceId(proName);
                    resp.put("provinceId", proId);
                    resp.put("retCode", 0);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            case AsyncCommands.ITEM_ADDRESS_GET_CITYNAME:
                try {
                    String proId = (String) req.get("pid");
                    String cityId = (String) req.get("cid");
                    // The city must match both ids; a right cid under the wrong pid yields a null
                    // name.
                    String cityName = DBHelper.getInstance(mContext).getCityName(proId, cityId);
                    resp.put("cityName", cityName);
                    resp.put("retCode", 0);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            case AsyncCommands.ITEM_ADDRESS_GET_CITYID:
                try {
                    String proId = (String) req.get("pid");
                    String cityName = (String) req.get("cityName");
                    // Null when no city under that province has exactly this name.
                    String CityId = DBHelper.getInstance(mContext).getCityId(proId, cityName);
                    resp.put("cityId", CityId);
                    resp.put("retCode", 0);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            case AsyncCommands.ITEM_ADDRESS_GET_DISTRICTID:
                try {
                    String cityId = (String) req.get("cid");
                    String districtName = (String) req.get("districtName");
                    // The district name is resolved only within the given city, so equal names in
                    // different cities stay apart.
                    String districtId = DBHelper.getInstance(mContext).getDistrictId(cityId, districtName);
                    resp.put("districtId", districtId);
                    resp.put("retCode", 0);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            case AsyncCommands.ITEM_ADDRESS_GET_CITY: // query cities of a province
                try {
                    String proid = (String) req.get("pid");
                    // An empty list means no city rows for that pid; null means the query itself
                    // failed inside getCity.
                    ArrayList<CityInfo> cityList = DBHelper.getInstance(mContext).getCity(proid);
                    resp.put("list", cityList);
                    resp.put("retCode", 0);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            case AsyncCommands.ITEM_ADDRESS_GET_DISTRICT: // query districts of a city
                try {
                    String citiId = (String) req.get("cid");
                    ArrayList<DistrictInfo> szDistrict = DBHelper.getInstance(mContext).getDistrict(citiId);
                    resp.put("list", szDistrict);
                    resp.put("retCode", 0);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            case AsyncCommands.ITEM_ADDRESS_INSERT_CITY:
                try {
                    // A null entry reaches InsertCity, whose null dereference is caught there and
                    // returns false, giving retCode -1; an entry of another type fails the cast
                    // here and also gives -1.
                    CityInfo cityInfo = (CityInfo) req.get("CityInfo");
                    if (DBHelper.getInstance(mContext).InsertCity(cityInfo))
                        resp.put("retCode", 0);
                    else
                        resp.put("retCode", -1);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            case AsyncCommands.ITEM_ADDRESS_INSERT_DISTRICT:
                try {
                    // Same handling as the city insert: a null or wrongly typed "DistrictInfo"
                    // entry ends as retCode -1.
                    DistrictInfo districtInfo = (DistrictInfo) req.get("DistrictInfo");
                    if (DBHelper.getInstance(mContext).insertDistrict(districtInfo))
                        resp.put("retCode", 0);
                    else
                        resp.put("retCode", -1);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            // Afterwards the tables are empty, so provinces must be inserted again with
            // ITEM_ADDRESS_INSERT_PROVINCE before any lookup returns data.
            case AsyncCommands.ITEM_ADDRESS_DELETEDATA: // recreate all tables
                try {
                    // True only when every drop and create statement ran without throwing.
                    if (DBHelper.getInstance(mContext).deleteData())
                        resp.put("retCode", 0);
                    else
                        resp.put("retCode", -1);
    
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            case AsyncCommands.ITEM_ADDRESS_GETCITYBYPROVICENAME: // 查所有City
                try {
                    // When neither key is present, pId stays empty and the city query below runs
                    // with it.
                    String pId = "";
                    if(req.containsKey("pId")){
                        // toString accepts any value type, so an Integer 5 becomes "5"; "pId" wins
                        // when both keys are present.
                        pId = req.get("pId").toString();
                    }else if(req.containsKey("provinceName")){
                        String proName = (String) req.get("provinceName");
                        // An unknown name gives a null id, which then goes to getCity; getCity
                        // returns null if its query throws, and the response still carries retCode
                        // 0.
                        pId = DBHelper.getInstance(mContext).getProvinceId(proName);
                    }
                    ArrayList<CityInfo> cityInfoList = DBHelper.getInstance(mContext).getCity(pId);
                    resp.put("list", cityInfoList);
                    // Echoes the id actually used, so a caller that sent only a name learns the
                    // province id.
                    resp.put("provinceId", pId);
                    resp.put("retCode", 0);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            case AsyncCommands.ITEM_ADDRESS_GETDISTRICTBYCITYNAME: // query all districts of a city, by id or by name
                try {
                    String cId;
                    // Without "cId", the city id is resolved from the "cityName" and "provinceId"
                    // entries, two lookups on this same thread.
                    if(req.containsKey("cId")){
                        cId = req.get("cId").toString();
                    }else{
                        String cityName=(String) req.get("cityName");
                        String proId=(String) req.get("provinceId");
                        cId=DBHelper.getInstance(mContext).getCityId(proId, cityName);
                    }
                    ArrayList<DistrictInfo> districtInfoList = DBHelper.getInstance(mContext).getDistrict(cId);
                    resp.put("list", districtInfoList);
                    // Echoes the resolved city id for callers that passed names.
                    resp.put("cId", cId);
                    resp.put("retCode", 0);
                } catch (Exception e) {
                    resp.put("retCode", -1);
                }
                break;
            default:
                break;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try{
                // msg.obj is taken to be the map built by sendReq; any other object type throws at
                // its first use and lands in the catch below.
                HashMap<String, Object> req = ConvertUtil.uncheckedCast(msg.obj);
                HashMap<String, Object> resp = new HashMap<String, Object>();
                
                handleMessage(msg.what, req, resp);
                IDaoResultListener listener = ConvertUtil.uncheckedCast(req.get("listener"));
                if(listener != null) {
                    OnResultRunnable runnable = new OnResultRunnable(listener, msg.what, req, resp);
                    // Delivery is asynchronous: the worker thread moves on to the next queued
                    // message while the listener waits its turn on the main thread.
                    mMainHandler.post(runnable);
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    } 
        
    /**
     * Lazy singleton that owns the schema and all SQL. Methods mostly open the database, do one
     * job and close it again; SQLiteOpenHelper reopens it on the next getReadableDatabase or
     * getWritableDatabase call.
     */
    private static class DBHelper extends SQLiteOpenHelper {
        private static DBHelper sInstance;
        public static DBHelper getInstance(Context context) {
            if(sInstance == null) {
                // The application context is stored, so the helper can outlive any caller's
                // Activity.
                sInstance = new DBHelper(context.getApplicationContext());
            }
            return sInstance;
        }
        
        private DBHelper(Context context) {
            // A null cursor factory selects the default cursor type.
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file has no schema yet. Tables are linked by string ids
            // alone: item_city.pid refers to item_province.pid and item_district.cid to
            // item_city.cid, with no foreign keys or unique constraints.
            db.execSQL("CREATE TABLE IF NOT EXISTS item_province(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "pid varchar(255),value varchar(255))");
            db.execSQL("CREATE TABLE IF NOT EXISTS item_city(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "cid varchar(255),pid varchar(255),value varchar(255))");
            db.execSQL("CREATE TABLE IF NOT EXISTS item_district(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "did varchar(255),cid varchar(255),value varchar(255))");
        }
    
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops all three tables and rebuilds them through onCreate, whose IF NOT EXISTS
            // clauses make that reuse work.
            db.execSQL("drop table if exists item_province");
            db.execSQL("drop table if exists item_city");
            db.execSQL("drop table if exists item_district");
            onCreate(db);
        }

        /**
         * Writes a fixed list of 34 province rows: pid "1" through "32", then "52993" and "84". It
         * appends without clearing, so rows already present are kept.
         */
        public boolean InsertProvince() {
            boolean IsInsertSuccess = false;
            SQLiteDatabase db = getWritableDatabase();
            try {
                // One ContentValues object is reused; each put replaces the earlier value for the
                // same key, so every insert sees only the current pid and value.
                ContentValues values = new ContentValues();
                values.put("pid", "1");
                values.put("value", "北京");
                db.insert("item_province", null, values);
                values.put("pid", "2");
                values.put("value", "上海");
                db.insert("item_province", null, values);
                values.put("pid", "3");
                values.put("value", "天津");
                db.insert("item_province", null, values);
                values.put("pid", "4");
                values.put("value", "重庆");
                db.insert("item_province", null, values);
                values.put("pid", "5");
                values.put("value", "河北");
                db.insert("item_province", null, values);
                values.put("pid", "6");
                values.put("value", "山西");
                db.insert("item_province", null, values);
                values.put("pid", "7");
                values.put("value", "河南");
                db.insert("item_province", null, values);
                values.put("pid", "8");
                values.put("value", "辽宁");
                db.insert("item_province", null, values);
                values.put("pid", "9");
                values.put("value", "吉林");
                db.insert("item_province", null, values);
                values.put("pid", "10");
                values.put("value", "黑龙江");
                db.insert("item_province", null, values);
                values.put("pid", "11");
                values.put("value", "内蒙古");
                db.insert("item_province", null, values);
                values.put("pid", "12");
                values.put("value", "江苏");
                db.insert("item_province", null, values);
                values.put("pid", "13");
                values.put("value", "山东");
                db.insert("item_province", null, values);
                values.put("pid", "14");
                values.put("value", "安徽");
                db.insert("item_province", null, values);
                values.put("pid", "15");
                values.put("value", "浙江");
                db.insert("item_province", null, values);
                values.put("pid", "16");
                values.put("value", "福建");
                db.insert("item_province", null, values);
                values.put("pid", "17");
                values.put("value", "湖北");
                db.insert("item_province", null, values);
                values.put("pid", "18");
                values.put("value", "湖南");
                db.insert("item_province", null, values);
                values.put("pid", "19");
                values.put("value", "广东");
                db.insert("item_province", null, values);
                values.put("pid", "20");
                values.put("value", "广西");
                db.insert("item_province", null, values);
                values.put("pid", "21");
                values.put("value", "江西");
                db.insert("item_province", null, values);
                values.put("pid", "22");
                values.put("value", "四川");
                db.insert("item_province", null, values);
                values.put("pid", "23");
                values.put("value", "海南");
                db.insert("item_province", null, values);
                values.put("pid", "24");
                values.put("value", "贵州");
                db.insert("item_province", null, values);
                values.put("pid", "25");
                values.put("value", "云南");
                db.insert("item_province", null, values);
                values.put("pid", "26");
                values.put("value", "西藏");
                db.insert("item_province", null, values);
                values.put("pid", "27");
                values.put("value", "陕西");
                db.insert("item_province", null, values);
                values.put("pid", "28");
                values.put("value", "甘肃");
                db.insert("item_province", null, values);
                values.put("pid", "29");
                values.put("value", "青海");
                db.insert("item_province", null, values);
                values.put("pid", "30");
                values.put("value", "宁夏");
                db.insert("item_province", null, values);
                values.put("pid", "31");
                values.put("value", "新疆");
                db.insert("item_province", null, values);
                values.put("pid", "32");
                values.put("value", "台湾");
                db.insert("item_province", null, values);
                values.put("pid", "52993");
                values.put("value", "港澳");
                db.insert("item_province", null, values);
                values.put("pid", "84");
                values.put("value", "钓鱼岛");
                db.insert("item_province", null, values);
                // Set once all insert calls have returned without throwing; the row ids they
                // return are not read.
                IsInsertSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                IsInsertSuccess = false;
            } finally{
                // Runs on both success and failure, so the writable handle is released either way.
                db.close();
            }
            return IsInsertSuccess;
        }

        public ArrayList<ProvinceInfo> getProvince() {
            PerformLogUtils LT1 = new PerformLogUtils();
            ProvinceInfo provinceInfo;
            ArrayList<ProvinceInfo> mProList = null;
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                mProList = new ArrayList<ProvinceInfo>();
                db = getReadableDatabase();
                // All columns, no filter and no ORDER BY, so rows come back in whatever order
                // SQLite returns them.
                cursor = db.query("item_province", null, null, null, null, null, null);
                // On an empty table moveToFirst fails and isAfterLast is then true, so the loop
                // body never runs and an empty list is returned.
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    provinceInfo = new ProvinceInfo();
                    provinceInfo.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    provinceInfo.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    mProList.add(provinceInfo);
                    cursor.moveToNext();
                }
                cursor.close();
                db.close();
                LT1.mark("商详 getProvince()");
                return mProList;
            } catch (Exception ex) {
                ex.printStackTrace();
                // Null here, unlike the empty list for no rows, signals that the read failed.
                return null;
            }

        }

        public String getProvinceName(String proId) {
            String proName = null;
            Cursor cursor = null;
            SQLiteDatabase db = getReadableDatabase();
            try {
                // The id is passed as a bind argument rather than spliced into the SQL text.
                cursor = db.query("item_province", null, "pid = ?", new String[] { proId }, null, null, null);
                // Only the first matching row is read; later duplicates are ignored.
                if (cursor.moveToNext()) {
                    proName = cursor.getString(cursor.getColumnIndex("value"));
                }
            } catch (Exception ex) {
                // The finally block still runs after this return, closing the cursor and database.
                return null;
            } finally {
                cursor.close();
                db.close();
            }
            return proName;
        }

        public String getProvinceId(String proName) {
            String proId = null;
            Cursor cursor = null;
            SQLiteDatabase db = getReadableDatabase();
            try {
                // Exact, case-sensitive string comparison on the value column.
                cursor = db.query("item_province", null, "value = ?", new String[] { proName }, null, null, null);
                if (cursor.moveToNext()) {
                    proId = cursor.getString(cursor.getColumnIndex("pid"));
                }
            }catch(Exception ex){
                return null;
            } finally {
                cursor.close();
                db.close();
            }
            return proId;
        }

        public String getCityName(String proId, String cityId) {
            PerformLogUtils LT1 = new PerformLogUtils();
            String cityName = null;
            try {
                SQLiteDatabase db = getReadableDatabase();
                String sql = "cid = ? and pid = ?";
                // Argument order follows the placeholders: cityId binds to cid, proId to pid.
                String[] arg = { cityId, proId };
                Cursor cursor = db.query("item_city", null, sql, arg, null, null, null);
                if (cursor.moveToNext()) {
                    cityName = cursor.getString(cursor.getColumnIndex("value"));
                }
                cursor.close();
                db.close();
                // The mark call comes just before the result is returned, after cursor and
                // database are closed.
                LT1.mark("商详 getCityName()");
                return cityName;
            } catch (Exception e) {
                return null;
            }
        }

        public String getCityId(String pId, String cityName) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = getReadableDatabase();
                String sql = "value = ? and pid = ?";
                String[] arg = { cityName, pId };
                cursor = db.query("item_city", null, sql, arg, null, null, null);
                // Returning from inside try still runs the finally block, so the cursor is closed
                // on the found, not-found and failure paths.
                if (cursor != null && cursor.moveToNext()) {
                    return cursor.getString(cursor.getColumnIndex("cid"));
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }finally{
                if (cursor != null) {
                    cursor.close();
                }
            }

            return null;
        }
    
        public String getDistrictId(String cId, String DistrictName) {
            String districtId = null;
            Cursor cursor = null;
            SQLiteDatabase db = getReadableDatabase();
            try {
                String sql = "value = ? and cid = ?";
                // Arguments bind in placeholder order: the name first, then the city id.
                String[] arg = { DistrictName, cId };
                cursor = db.query("item_district", null, sql, arg, null, null, null);
                if (cursor.moveToNext()) {
                    districtId = cursor.getString(cursor.getColumnIndex("did"));
                }
            } catch (Exception e) {
                return null;
            } finally {
                cursor.close();
                db.close();
            }
            return districtId;
        }
        
        /**
         * Lists every city whose pid equals the argument; the loop starts before the first row, so
         * each row is visited once and no rows gives an empty list.
         */
        public ArrayList<CityInfo> getCity(String pid) {
            PerformLogUtils LT1 = new PerformLogUtils();
            ArrayList<CityInfo> cityInfoList = null;
            Cursor cursor = null;
            try {
                cityInfoList = new ArrayList<CityInfo>();
                SQLiteDatabase db = null;
                CityInfo cityInfo;
                db = getReadableDatabase();
                String sql = "pid = ?";
                String[] arg = { pid };
                cursor = db.query("item_city", null, sql,arg, null, null, null);
                while (cursor.moveToNext()) {
                    cityInfo = new CityInfo();
                    // The province id comes from the argument, not the cursor; it equals the
                    // column value because the WHERE clause filters on it.
                    cityInfo.setpId(pid);
                    cityInfo.setcId(cursor.getString(cursor.getColumnIndex("cid")));
                    cityInfo.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    cityInfoList.add(cityInfo);
                }
                cursor.close();
                db.close();
                LT1.mark("商详 getCity()");
        
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return cityInfoList;
        }

        /**
         * Mirrors getCity one level down: all districts whose cid equals the argument, empty when
         * there are none, null when the query fails.
         */
        public ArrayList<DistrictInfo> getDistrict(String cityId) {
            PerformLogUtils LT1 = new PerformLogUtils();
            ArrayList<DistrictInfo> districtList=null;
            Cursor cursor=null;
            try {
                districtList = new ArrayList<DistrictInfo>();
                DistrictInfo districtInfo;
                SQLiteDatabase db =getReadableDatabase();
                String sql = "cid = ?";
                String[] arg = { cityId };
                 cursor = db.query("item_district", null, sql, arg, null, null, null);
                while (cursor.moveToNext()) {
                    districtInfo = new DistrictInfo();
                    // Copied from the argument, which matches the stored cid because of the
                    // filter.
                    districtInfo.setcId(cityId);
                    districtInfo.setdId(cursor.getString(cursor.getColumnIndex("did")));
                    districtInfo.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    districtList.add(districtInfo);
                }
                cursor.close();
                db.close();
                LT1.mark("商详 getDistrict()");
            }catch(Exception ex){
                ex.printStackTrace();
                return null;
            }
            return districtList;
        }

        /**
         * Appends one row without checking for an existing cid, so inserting the same city twice
         * makes it appear twice in getCity results.
         */
        public boolean InsertCity(CityInfo cityInfo) {
            boolean IsInsertSuccess;
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                // Any null field is stored as SQL NULL; such a row can never match the equality
                // filters used by the lookup methods.
                values.put("cid", cityInfo.getcId());
                values.put("pid", cityInfo.getpId());
                values.put("value", cityInfo.getValue());
                db.insert("item_city", null, values);
                IsInsertSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                IsInsertSuccess = false;
            }finally{
                db.close();
            }
            return IsInsertSuccess;
        }

        /**
         * Same pattern as InsertCity, writing into item_district; repeated inserts also produce
         * duplicate rows.
         */
        public boolean insertDistrict(DistrictInfo districtInfo) {
            boolean IsInsertSuccess = false;
            SQLiteDatabase db = getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                    values.put("did", districtInfo.getdId());
                    values.put("cid", districtInfo.getcId());
                    values.put("value", districtInfo.getValue());
                    db.insert("item_district", null, values);
                IsInsertSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                IsInsertSuccess = false;
            }finally{
                db.close();
            }
            return IsInsertSuccess;
        }

        /**
         * Empties every table by dropping and recreating it. The create statements repeat
         * onCreate's schema, so a schema change must be made in both places.
         */
        public boolean deleteData() {
            boolean IsInsertDelete = false;
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.execSQL("drop table if exists item_province");
                db.execSQL("drop table if exists item_city");
                db.execSQL("drop table if exists item_district");
                db.execSQL("CREATE TABLE IF NOT EXISTS item_province(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "pid varchar(255),value varchar(255))");
                db.execSQL("CREATE TABLE IF NOT EXISTS item_city(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "cid varchar(255),pid varchar(255),value varchar(255))");
                db.execSQL("CREATE TABLE IF NOT EXISTS item_district(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "did varchar(255),cid varchar(255),value varchar(255))");
    
                IsInsertDelete = true;
    
            } catch (Exception e) {
                // Failures set false without printing the exception, unlike the insert methods.
                IsInsertDelete = false;
            } finally {
                // The database is closed on both paths; the next DBHelper call opens it again with
                // the rebuilt tables.
                db.close();
            }
        return IsInsertDelete;
        }
    }
}
