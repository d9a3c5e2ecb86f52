/*
 * Stores a three-level region hierarchy (provinces, cities, districts) in a local SQLite database,
 * with the levels linked by text codes: pid joins a city to its province, and cid joins a district
 * to its city. The provinces are seeded in one batch by InsertProvince. Cities and districts
 * arrive one row at a time through InsertCity and InsertDistrict, and deleteData empties those two
 * tables while keeping the provinces. Each public method opens the writable database itself and
 * closes it in its finally block, so no connection is held between calls. Every read method
 * returns null on any exception.
 */
package com.jd.wxsq.jzdal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.jzdal.bean.CityInfo;
import com.jd.wxsq.jzdal.bean.DistrictInfo;
import com.jd.wxsq.jzdal.bean.ProvinceInfo;

import java.util.ArrayList;

public class ItemAddressDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "itemaddress.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade, which drops all three tables,
     * seeded provinces included; onCreate does not reseed, so InsertProvince must run again
     * afterwards.
     */
    private static final int VERSION = 1;
    public ItemAddressDBHelper(Context context) {
        // The file is not opened here; the first getWritableDatabase call creates it and runs
        // onCreate.
        super(context, DB_NAME, null, VERSION);
        // references the hotfix hack class so it gets loaded
        Class<Hack> c = Hack.class;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All codes are stored as text, so every lookup is a string comparison: the pid "1"
        // matches a province row, but "01" or " 1" does not.
        db.execSQL("CREATE TABLE IF NOT EXISTS item_province(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "pid varchar(255),value varchar(255))");

        db.execSQL("CREATE TABLE IF NOT EXISTS item_city(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "cid varchar(255),pid varchar(255),value varchar(255))");

        // District rows carry only a cid, not a pid, so district queries are keyed by the city
        // code alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS item_district(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "did varchar(255),cid varchar(255),value varchar(255))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped, including item_province, and onCreate then recreates all three
        // empty.
        db.execSQL("drop table if exists item_province");

        db.execSQL("drop table if exists item_city");

        db.execSQL("drop table if exists item_district");
        onCreate(db);
    }

    /**
     * Writes 35 fixed province rows: codes 1 to 32, then 42, 43 and 84, so the codes are not
     * contiguous. Nothing makes pid unique, so a second call duplicates every row; getProvince
     * would then list each twice, while the name and id lookups return the first match.
     */
    public void InsertProvince() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // One ContentValues object is reused, and each put overwrites the same two keys, so
            // every insert writes exactly one pid/value pair.
            ContentValues values = new ContentValues();

            values.put("pid","1");
            values.put("value", "北京");
            db.insert("item_province",null,values);

            values.put("pid","2");
            values.put("value", "上海");
            db.insert("item_province",null,values);

            values.put("pid","3");
            values.put("value","天津");
            db.insert("item_province",null,values);

            values.put("pid","4");
            values.put("value","重庆");
            db.insert("item_province",null,values);

            values.put("pid","5");
            values.put("value","河北");
            db.insert("item_province",null,values);

            values.put("pid","6");
            values.put("value","山西");
            db.insert("item_province",null,values);

            values.put("pid","7");
            values.put("value","河南");
            db.insert("item_province",null,values);

            values.put("pid","8");
            values.put("value","辽宁");
            db.insert("item_province",null,values);

            values.put("pid","9");
            values.put("value","吉林");
            db.insert("item_province",null,values);

            values.put("pid","10");
            values.put("value","黑龙江");
            db.insert("item_province",null,values);

            values.put("pid","11");
            values.put("value","内蒙古");
            db.insert("item_province",null,values);

            values.put("pid","12");
            values.put("value","江苏");
            db.insert("item_province",null,values);

            values.put("pid","13");
            values.put("value","山东");
            db.insert("item_province",null,values);

            values.put("pid","14");
            values.put("value","安徽");
            db.insert("item_province",null,values);

            values.put("pid","15");
            values.put("value","浙江");
            db.insert("item_province",null,values);

            values.put("pid","16");
            values.put("value","福建");
            db.insert("item_province",null,values);

            values.put("pid","17");
            values.put("value","湖北");
            db.insert("item_province",null,values);

            values.put("pid","18");
            values.put("value","湖南");
            db.insert("item_province",null,values);

            values.put("pid","19");
            values.put("value","广东");
            db.insert("item_province",null,values);

            values.put("pid","20");
            values.put("value","广西");
            db.insert("item_province",null,values);

            values.put("pid","21");
            values.put("value","江西");
            db.insert("item_province",null,values);

            values.put("pid","22");
            values.put("value","四川");
            db.insert("item_province",null,values);

            values.put("pid","23");
            values.put("value","海南");
            db.insert("item_province",null,values);

            values.put("pid","24");
            values.put("value","贵州");
            db.insert("item_province",null,values);

            values.put("pid","25");
            values.put("value","云南");
            db.insert("item_province",null,values);

            values.put("pid","26");
            values.put("value","西藏");
            db.insert("item_province",null,values);

            values.put("pid","27");
            values.put("value","陕西");
            db.insert("item_province",null,values);

            values.put("pid","28");
            values.put("value","甘肃");
            db.insert("item_province",null,values);

            values.put("pid","29");
            values.put("value","青海");
            db.insert("item_province",null,values);

            values.put("pid","30");
            values.put("value","宁夏");
            db.insert("item_province",null,values);

            values.put("pid","31");
            values.put("value","新疆");
            db.insert("item_province",null,values);

            values.put("pid","32");
            values.put("value","台湾");
            db.insert("item_province",null,values);

            values.put("pid","42");
            values.put("value","香港");
            db.insert("item_province",null,values);

            values.put("pid","43");
            values.put("value","澳门");
            db.insert("item_province",null,values);

            values.put("pid","84");
            values.put("value","钓鱼岛");
            db.insert("item_province",null,values);

        } catch (Exception e) {
            // The inserts are not wrapped in a transaction, so rows inserted before a failure stay
            // and the rest are skipped silently.
            return;
        } finally {
            db.close();
        }
    }

    /**
     * Returns every province row in the table's stored order, since no ORDER BY is given. An empty
     * table gives an empty list: moveToFirst fails, isAfterLast is then true, and the loop never
     * runs. Any exception gives null instead.
     */
    public ArrayList<ProvinceInfo> getProvince() {
        ArrayList<ProvinceInfo> mProList = new ArrayList<ProvinceInfo>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("item_province", null, null,
                    null, null, null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                ProvinceInfo provinceInfo = new ProvinceInfo();

                // The column index is looked up again for each row; a missing column yields -1,
                // getString throws, and the method returns null.
                String pid = cursor.getString(cursor.getColumnIndex("pid"));
                provinceInfo.setPid(pid);

                String value = cursor.getString(cursor.getColumnIndex("value"));
                provinceInfo.setValue(value);

                mProList.add(provinceInfo);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            db.close();

        }
        return mProList;
    }

    /**
     * Returns the value of the first row whose pid equals the argument, for example the row seeded
     * with code 42 for "42". Both no match and an error return null, so callers cannot tell them
     * apart.
     */
    public String getProvinceName(String provinceId) {
        String provinceName = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("item_province", null, "pid = ?", new String[]{provinceId}, null, null, null);
            if (cursor.moveToNext()) {
                provinceName = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        return provinceName;
    }

    /**
     * Reverse of getProvinceName: the name must match the stored value exactly, and the first
     * matching row's pid is returned.
     */
    public String getProvinceId(String provinceName) {
        String provinceId = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("item_province", null, "value = ?", new String[]{provinceName}, null, null, null);
            if (cursor.moveToNext()) {
                provinceId = cursor.getString(cursor.getColumnIndex("pid"));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        return provinceId;
    }

    /**
     * Matches on both cid and pid, so a row with the same cid under another province does not
     * match; the argument order (pid, cid) differs from the order of the query's placeholders.
     */
    public String getCityName(String pid, String cid) {
        String cityName = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("item_city", null, "cid = ? and pid = ?", new String[]{cid, pid}, null, null, null);
            if (cursor.moveToNext()) {
                cityName = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        return cityName;
    }

    /**
     * Finds the city code for a display name within one province; null when none matches.
     */
    public String getCityId(String pId, String cityName) {
        String cityId = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("item_city", null, "value = ? and pid = ?", new String[]{cityName, pId}, null, null, null);
            if (cursor.moveToNext()) {
                cityId = cursor.getString(cursor.getColumnIndex("cid"));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        return cityId;
    }

    /**
     * The district lookup is scoped by the city code only, following the district table's columns.
     */
    public String getDistrictId(String cId, String DistrictName) {
        String districtId = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("item_district", null, "value = ? and cid = ?", new String[]{DistrictName, cId}, null, null, null);
            if (cursor.moveToNext()) {
                districtId = cursor.getString(cursor.getColumnIndex("did"));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        return districtId;
    }

    /**
     * Lists the cities of one province, an empty list when none are stored, or null on error. The
     * pid is copied from the argument rather than read from the row; the WHERE clause makes the
     * two equal.
     */
    public ArrayList<CityInfo> getCity(String pid) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<CityInfo> cityInfoList = new ArrayList<CityInfo>();
        try {
            cursor = db.query("item_city", null, "pid = ?",
                    new String[]{pid} , null, null, null);
            while (cursor.moveToNext()) {
                CityInfo cityInfo = new CityInfo();

                cityInfo.setpId(pid);

                String cid = cursor.getString(cursor.getColumnIndex("cid"));
                cityInfo.setcId(cid);

                String value = cursor.getString(cursor.getColumnIndex("value"));
                cityInfo.setValue(value);

                cityInfoList.add(cityInfo);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        return cityInfoList;
    }

    /**
     * Lists the districts stored under a city code; the did column is read into each bean's dId,
     * and cId is set from the argument.
     */
    public ArrayList<DistrictInfo> getDistrict(String cityId) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<DistrictInfo> districtList = new ArrayList<DistrictInfo>();
        try {
            cursor = db.query("item_district", null, "cid = ?",
                    new String[]{cityId} , null, null, null);
            while (cursor.moveToNext()) {
                DistrictInfo districtInfo = new DistrictInfo();

                districtInfo.setcId(cityId);

                String cid = cursor.getString(cursor.getColumnIndex("did"));
                districtInfo.setdId(cid);

                String value = cursor.getString(cursor.getColumnIndex("value"));
                districtInfo.setValue(value);

                districtList.add(districtInfo);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        return districtList;
    }

    /**
     * Appends one city row with no duplicate check. A null bean throws inside the try block and is
     * swallowed, so nothing is inserted and the caller is not told.
     */
    public void InsertCity(CityInfo cityInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("cid",cityInfo.getcId());
            values.put("pid",cityInfo.getpId());
            values.put("value",cityInfo.getValue());
            db.insert("item_city",null,values);
        } catch (Exception e) {
            return;
        } finally {
            db.close();
        }
    }

    /**
     * Same contract as InsertCity, for the district table.
     */
    public void InsertDistrict(DistrictInfo districtInfo) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("did",districtInfo.getdId());
            values.put("cid",districtInfo.getcId());
            values.put("value",districtInfo.getValue());
            db.insert("item_district",null,values);
        } catch (Exception e) {
            return;
        } finally {
            db.close();
        }
    }

    /**
     * Clears cities and districts by dropping and recreating their tables, while provinces
     * survive. The CREATE statements must stay identical to those in onCreate, or a cleared
     * database and a fresh one end up with different schemas.
     */
    public void deleteData() {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.execSQL("drop table if exists item_city");

            db.execSQL("drop table if exists item_district");
            db.execSQL("CREATE TABLE IF NOT EXISTS item_city(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "cid varchar(255),pid varchar(255),value varchar(255))");

            db.execSQL("CREATE TABLE IF NOT EXISTS item_district(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "did varchar(255),cid varchar(255),value varchar(255))");
        } catch (Exception e) {
            // If a drop succeeds but the create after it fails, the table stays missing, because
            // onCreate runs only when the database file is first created. Later queries on it then
            // throw, and the read methods return null.
            return;
        } finally {
            db.close();
        }
    }
}
