/*
 * Stores two kinds of records in clothes.db: clothing items and outfit "match" images. Items carry
 * a name, a parent category, an image, a description, a creation time and a wid value. Matches
 * carry an image, a saved url, a description, a creation time, a uid and a wid. Creation times are
 * written as text through the shared format field and parsed back into java.sql.Date on read.
 * Newest-first ordering sorts those strings, which for the zero-padded yyyy-MM-dd HH:mm:ss pattern
 * gives chronological order. Most methods get a database from the helper and close it before
 * returning, so the next call reopens it.
 */
package com.jd.wxsq.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jd.wxsq.jzdal.bean.ClothesItemBean;
import com.jd.wxsq.jzdal.bean.ClothesMatchBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalClothesDBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 5;
    private static final String DB_NAME = "clothes.db";
    /**
     * This table is never created in onCreate. It is named only so that onUpgrade can drop it if
     * an older schema left it behind.
     */
    private static final String TABLE_CLOTHES_TYPE = "type_clothes";
    private final String TABLE_CLOSES_ITEM = "item_clothes";
    private final String COLUMN_ITEM_ID = "item_id";
    private final String COLUMN_ITEM_NAME = "item_name";
    private final String COLUMN_ITEM_PARENT = "item_parent";
    private final String COLUMN_ITEM_IMG = "item_img";
    private final String COLUMN_ITEM_DESCRIBE = "item_describe";
    private final String COLUMN_ITEM_CREATETIME = "item_createtime";
    /**
     * Despite its name, this column holds the item bean's wid: insertClothes writes getWid into
     * it, and the read methods feed it back into setWid.
     */
    private final String COLUMN_ITEM_UID = "item_uid";

    private final String TABLE_CLOSES_MATCH = "match_clothes";
    private final String COLUMN_MATCH_IMG = "match_img";
    private final String COLUMN_MATCH_SAVE_URL = "match_saved_url";
    private final String COLUMN_MATCH_DESCRIBE = "match_describe";
    private final String COLUMN_MATCH_CREATETIME = "match_createtime";
    private final String COLUMN_MATCH_UID = "match_uid";
    /**
     * This column exists in fresh databases through onCreate, and onUpgrade adds it to databases
     * older than version 4.
     */
    public final String COLUMN_MATCH_WID = "match_wid";

    /**
     * One formatter instance is shared by every method, both to format creation times on insert or
     * update and to parse them on read. A stored string that does not match this pattern makes
     * parse throw ParseException, and the bean's create time is then left unset.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private Context mContext;

    public LocalClothesDBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String itemClotheSql = "create table "
                + TABLE_CLOSES_ITEM + "(" + COLUMN_ITEM_ID + " INTEGER PRIMARY KEY autoincrement,"
                + COLUMN_ITEM_NAME + " varchar(255)," + COLUMN_ITEM_PARENT
                + " varchar(255)," + COLUMN_ITEM_IMG + " varchar(255),"
                + COLUMN_ITEM_DESCRIBE + " varchar(255)," + COLUMN_ITEM_CREATETIME
                + " long," + COLUMN_ITEM_UID + " integer)";
        sqLiteDatabase.execSQL(itemClotheSql);
        // The primary key is named match_id here as a literal, and the readers fetch it by that
        // same literal.
        String matchClotheSql = "create table " + TABLE_CLOSES_MATCH
                + "(match_id INTEGER PRIMARY KEY autoincrement,"
                + COLUMN_MATCH_IMG + " varchar(255)," + COLUMN_MATCH_SAVE_URL + " varchar(255),"
                + COLUMN_MATCH_DESCRIBE + " varchar(255)," + COLUMN_MATCH_CREATETIME
                + " long," + COLUMN_MATCH_UID + " integer," + COLUMN_MATCH_WID + " long)";

        sqLiteDatabase.execSQL(matchClotheSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only an upgrade that crosses version 4 keeps the data, by adding the wid column when it
        // is missing. Any other upgrade drops all tables and recreates them. For example, going
        // from 3 to 5 only runs the ALTER, while going from 4 to 5 takes the else branch and
        // erases all items and matches.
        if (oldVersion < 4 && newVersion >= 4) {
            if (!checkColumnExist(sqLiteDatabase,TABLE_CLOSES_MATCH,COLUMN_MATCH_WID)) {
                sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_CLOSES_MATCH + " ADD " + COLUMN_MATCH_WID + " long");
            }
        } else {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CLOTHES_TYPE);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CLOSES_ITEM);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CLOSES_MATCH);
            onCreate(sqLiteDatabase);
        }


    }

    /**
     * An empty override replaces SQLiteOpenHelper's default, which throws on a downgrade, so
     * opening with a lower VERSION keeps the existing schema as is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still describes every column of the table, so
            // getColumnIndex can report whether the column exists.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            // Any failure is logged and reported as false, so onUpgrade would then attempt the
            // ALTER.
            Log.e("LocalClothesDBHelper", "checkColumnExists..." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return result;
    }

    /**
     * 根据类型名称获取所该类型的衣服数
     */
    public List<Integer> getAllTypeCount(String[] typeNames) {
        SQLiteDatabase db = getReadableDatabase();
        List<Integer> listTypeCounts = new ArrayList<Integer>();
        // Runs one query per name and counts the cursor rows. The result list has the same length
        // and order as typeNames, with 0 for a category that has no items.
        for (int i = 0; i < typeNames.length; i++) {
            Cursor cursor = db.query(TABLE_CLOSES_ITEM, null,
                    COLUMN_ITEM_PARENT + "=?",
                    new String[]{typeNames[i]}, null, null, null);
            listTypeCounts.add(cursor.getCount());
            cursor.close();
        }
        db.close();
        return listTypeCounts;
    }

    /**
     * 根据不同的目录获取其下的元素个数
     *
     * @param parent 父目录（一级目录）
     * @param name   子目录（二级目录）
     */
    public int getItemCountByType(String parent, String name) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        // Cases are chosen by emptiness, not only by null. An empty or null parent counts every
        // item and ignores name. An empty or null name counts by parent alone. Otherwise both must
        // match.
        if (parent == null || "".equals(parent)) {
            c = db.query(TABLE_CLOSES_ITEM, null, null, null, null, null, null);
        } else if (name == null || "".equals(name)) {
            c = db.query(TABLE_CLOSES_ITEM, null,
                    COLUMN_ITEM_PARENT + "=?",
                    new String[]{parent}, null, null, null);
        } else {
            c = db.query(TABLE_CLOSES_ITEM, null, COLUMN_ITEM_PARENT
                            + "=? and " + COLUMN_ITEM_NAME + "=?",
                    new String[]{parent, name}, null, null, null);
        }
        int count = c.getCount();
        c.close();
        db.close();
        return count;
    }

    /**
     * 根据ID获取衣服对象
     */
    public ClothesItemBean getClothesItemByID(int id) {
        SQLiteDatabase db = getReadableDatabase();
        // The id is bound as text, and SQLite compares it to the integer primary key, so at most
        // one row matches. The result is null when none does. This lookup does not read item_uid,
        // so wid is not set from the row.
        Cursor c = db.query(TABLE_CLOSES_ITEM, null, COLUMN_ITEM_ID + "=?",
                new String[]{id + ""}, null, null, null, null);
        ClothesItemBean item = null;
        while (c.moveToNext()) {
            item = new ClothesItemBean();
            item.setId(c.getInt(c.getColumnIndex(COLUMN_ITEM_ID)));
            item.setName(c.getString(c.getColumnIndex(COLUMN_ITEM_NAME)));
            item.setParent(c.getString(c.getColumnIndex(COLUMN_ITEM_PARENT)));
            item.setImgUrl(c.getString(c.getColumnIndex(COLUMN_ITEM_IMG)));
            try {
                java.util.Date da = format.parse(c
                        .getString(c.getColumnIndex(COLUMN_ITEM_CREATETIME)));
                item.setCreateTime(new java.sql.Date(da.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            item.setDescribe(c.getString(c.getColumnIndex(COLUMN_ITEM_DESCRIBE)));
        }
        c.close();
        db.close();
        return item;
    }

    /**
     * 插入单个衣服对象
     */
    public boolean insertClothes(ClothesItemBean item) {
        SQLiteDatabase db = getWritableDatabase();
        boolean flag = true;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ITEM_NAME, item.getName());
            values.put(COLUMN_ITEM_PARENT, item.getParent());
            values.put(COLUMN_ITEM_IMG, item.getImgUrl());
            values.put(COLUMN_ITEM_DESCRIBE, item.getDescribe());
            // An exception while building the values, such as one from formatting the create time,
            // is caught and reported as false. db.insert signals its own failure by returning -1,
            // which is not checked, so true means no exception was thrown.
            String createTimeStr = format.format(item.getCreateTime());
            values.put(COLUMN_ITEM_CREATETIME, createTimeStr);
            // A wid of 0 leaves item_uid NULL. On the way back, getInt then yields 0, and
            // getClothesByPage skips setting it.
            if (item.getWid() != 0) {
                values.put(COLUMN_ITEM_UID, item.getWid());
            }
            db.insert(TABLE_CLOSES_ITEM, null, values);

        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        db.close();
        return flag;
    }

    /**
     * 插入衣服搭配图片
     */
    public boolean insertMatch(ClothesMatchBean item) {
        SQLiteDatabase db = getWritableDatabase();
        boolean flag = true;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_MATCH_IMG, item.getImgUrl());
            // The saved url starts empty. modifyMatchToSaved fills it in later, keyed by the same
            // image url.
            values.put(COLUMN_MATCH_SAVE_URL, "");
            values.put(COLUMN_MATCH_DESCRIBE, item.getDescribe());
            String createTimeStr = format.format(item.getCreateTime());
            values.put(COLUMN_MATCH_CREATETIME, createTimeStr);
            // Unlike items, wid is always written, even when it is 0; the uid column is never
            // written here.
            values.put(COLUMN_MATCH_WID,item.getWid());
            db.insert(TABLE_CLOSES_MATCH, null, values);
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        db.close();
        return flag;
    }

    /**
     * 删除所有的衣服搭配
     */
    public boolean deleteAllMatchClothes() {
        SQLiteDatabase db = getWritableDatabase();
        boolean flag = true;
        try {
            db.execSQL("delete from " + TABLE_CLOSES_MATCH);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        db.close();
        return flag;
    }

    /**
     * 删除搭配衣服
     */
    public boolean deleteMatchClothes(String imageUrl) {
        SQLiteDatabase db = getWritableDatabase();
        boolean flag = true;
        try {
            // Every match that has this image url is removed. The result is true only if at least
            // one row was deleted.
            int f = db.delete(TABLE_CLOSES_MATCH, COLUMN_MATCH_IMG + "=?", new String[]{imageUrl});
            if (f != 0) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        db.close();
        return flag;
    }

    public boolean modifyMatchToSaved(String matchUrl, String savedUrl) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The value is bound with execSQL bind arguments, and true is returned even when no
            // match has this image url.
            db.execSQL("update " + TABLE_CLOSES_MATCH + " set " + COLUMN_MATCH_SAVE_URL + "=? where " + COLUMN_MATCH_IMG + "=?", new String[]{savedUrl, matchUrl});
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public String getMatchToSavedUrl(String matchUrl) {
        String save_Url = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(TABLE_CLOSES_MATCH,null,COLUMN_MATCH_IMG+"=?",new String[]{matchUrl},null,null,null,null);
            // If several matches share the image url, the last row read wins. The result is null
            // when none matches or an exception occurs, and an empty string when the match was
            // never marked saved.
            while (cursor.moveToNext()){
                save_Url = cursor.getString(cursor.getColumnIndex(COLUMN_MATCH_SAVE_URL));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return save_Url;
    }

    public boolean modifyMatchDescribe(String imgUrl, String describe) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("update " + TABLE_CLOSES_MATCH + " set " + COLUMN_MATCH_DESCRIBE + "=? where " + COLUMN_MATCH_IMG + "=?", new String[]{describe, imgUrl});
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取所有的搭配
     */
    public List<ClothesMatchBean> getAllMatchClothes() {
        List<ClothesMatchBean> list = new ArrayList<ClothesMatchBean>();
        SQLiteDatabase db = getReadableDatabase();
        // Sorted newest first on the formatted creation-time text.
        Cursor c = db.query(TABLE_CLOSES_MATCH, null, null, null, null, null,
                COLUMN_MATCH_CREATETIME + " desc");
        while (c.moveToNext()) {
            ClothesMatchBean item = new ClothesMatchBean();
            item.setId(c.getInt(c.getColumnIndex("match_id")));
            item.setDescribe(c.getString(c.getColumnIndex(COLUMN_MATCH_DESCRIBE)));
            item.setImgUrl(c.getString(c.getColumnIndex(COLUMN_MATCH_IMG)));
            // A NULL uid, which insertMatch always leaves, is read back through getInt.
            item.setUid(c.getInt(c.getColumnIndex(COLUMN_MATCH_UID)));
            item.setWid(c.getLong(c.getColumnIndex(COLUMN_MATCH_WID)));
            item.setSaveUrl(c.getString(c.getColumnIndex(COLUMN_MATCH_SAVE_URL)));
            try {
                String dateStr = c.getString(c.getColumnIndex(COLUMN_MATCH_CREATETIME));
                java.util.Date da = format.parse(dateStr);
                if (da != null)
                    item.setCreateTime(new java.sql.Date(da.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            list.add(item);
        }
        c.close();
        db.close();
        return list;

    }

    /**
     * 分页获取搭配内容
     */
    public List<ClothesMatchBean> getMatchClothesByPage(int start,
                                                        int limit) {
        SQLiteDatabase db = getReadableDatabase();
        List<ClothesMatchBean> list = new ArrayList<ClothesMatchBean>();
        // The values are concatenated into SQLite's "LIMIT offset,count" form, so start is rows to
        // skip and limit is page size. For example, start 20 with limit 10 returns the 21st to
        // 30th newest matches.
        String sql = "select * from " + TABLE_CLOSES_MATCH + " order by "
                + COLUMN_MATCH_CREATETIME + " desc" + " limit " + start + ","
                + limit;
        Cursor c = db.rawQuery(sql, new String[]{});
        while (c.moveToNext()) {
            ClothesMatchBean item = new ClothesMatchBean();
            item.setId(c.getInt(c.getColumnIndex("match_id")));
            item.setDescribe(c.getString(c.getColumnIndex(COLUMN_MATCH_DESCRIBE)));
            item.setImgUrl(c.getString(c.getColumnIndex(COLUMN_MATCH_IMG)));
            item.setUid(c.getInt(c.getColumnIndex(COLUMN_MATCH_UID)));
            item.setWid(c.getLong(c.getColumnIndex(COLUMN_MATCH_WID)));
            item.setSaveUrl(c.getString(c.getColumnIndex(COLUMN_MATCH_SAVE_URL)));
            try {
                String dateStr = c.getString(c.getColumnIndex(COLUMN_MATCH_CREATETIME));
                java.util.Date da = format.parse(dateStr);
                if (da != null)
                    item.setCreateTime(new java.sql.Date(da.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            list.add(item);
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * 获取所有搭配数量
     */
    public int getAllMatchCounts() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_CLOSES_MATCH, null, null, null, null,
                null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * 获取所有的衣服
     */
    public List<ClothesItemBean> getAllClothes(String parent, String name) {
        List<ClothesItemBean> list = new ArrayList<ClothesItemBean>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = null;
        // Three cases are handled: no filter, parent only, or parent and name together. Unlike
        // getItemCountByType, an empty string here is used as a literal filter value rather than
        // meaning "no filter".
        if (parent == null && name == null) {
            c = db.query(TABLE_CLOSES_ITEM, null, null, null, null, null,
                    COLUMN_ITEM_CREATETIME + " desc", null);
        } else if (parent != null && name == null) {
            c = db.query(TABLE_CLOSES_ITEM, null,
                    COLUMN_ITEM_PARENT + "=?",
                    new String[]{parent}, null, null, COLUMN_ITEM_CREATETIME + " desc", null);
        } else if (parent != null && name != null) {
            c = db.query(TABLE_CLOSES_ITEM, null, COLUMN_ITEM_PARENT
                            + "=? and " + COLUMN_ITEM_NAME + "=?",
                    new String[]{parent, name}, null, null, COLUMN_ITEM_CREATETIME + " desc", null);
        }
        while (c.moveToNext()) {
            ClothesItemBean item = new ClothesItemBean();
            item.setId(c.getInt(c.getColumnIndex(COLUMN_ITEM_ID)));
            item.setName(c.getString(c.getColumnIndex(COLUMN_ITEM_NAME)));
            item.setParent(c.getString(c.getColumnIndex(COLUMN_ITEM_PARENT)));
            item.setDescribe(c.getString(c.getColumnIndex(COLUMN_ITEM_DESCRIBE)));
            item.setImgUrl(c.getString(c.getColumnIndex(COLUMN_ITEM_IMG)));
            // item_uid holds the wid written by insertClothes, and a NULL there comes back as 0.
            item.setWid(c.getInt(c.getColumnIndex(COLUMN_ITEM_UID)));
            try {
                String dateStr = c.getString(c.getColumnIndex(COLUMN_ITEM_CREATETIME));
                java.util.Date date = format.parse(dateStr);
                if (date != null)
                    item.setCreateTime(new java.sql.Date(date.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            list.add(item);
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * 分页获取数据，根据分类名称获取
     *
     * @param typeName   父目录
     * @param subTypeName 子目录
     */
    public List<ClothesItemBean> getClothesByPage(String typeName, String subTypeName,
                                                  int offset, int pageSize) {
        SQLiteDatabase db = getReadableDatabase();
        List<ClothesItemBean> list = new ArrayList<ClothesItemBean>();
        // An empty or null subTypeName filters by category alone. typeName is always bound as the
        // category to match. Offset and page size follow the same "LIMIT offset,count" form as
        // getMatchClothesByPage; for example, offset 0 with pageSize 20 gives the first page.
        if (subTypeName == null || "".equals(subTypeName)) {
            String sql = "select * from " + TABLE_CLOSES_ITEM + " where "
                    + COLUMN_ITEM_PARENT + "=?" + " order by "
                    + COLUMN_ITEM_CREATETIME + " desc" + " limit " + offset + ","
                    + pageSize;
            Cursor c = db.rawQuery(sql, new String[]{typeName});
            while (c.moveToNext()) {
                ClothesItemBean item = new ClothesItemBean();
                item.setId(c.getInt(c.getColumnIndex(COLUMN_ITEM_ID)));
                item.setName(c.getString(c.getColumnIndex(COLUMN_ITEM_NAME)));
                item.setParent(c.getString(c.getColumnIndex(COLUMN_ITEM_PARENT)));
                item.setDescribe(c.getString(c.getColumnIndex(COLUMN_ITEM_DESCRIBE)));
                item.setImgUrl(c.getString(c.getColumnIndex(COLUMN_ITEM_IMG)));
                int wid = c.getInt(c.getColumnIndex(COLUMN_ITEM_UID));
                // A stored 0 or NULL wid is treated as unset and is not copied into the bean.
                if (wid != 0) {
                    item.setWid(wid);
                }
                try {
                    String dateStr = c.getString(c.getColumnIndex(COLUMN_ITEM_CREATETIME));
                    java.util.Date da = format.parse(dateStr);
                    if (da != null)
                        item.setCreateTime(new java.sql.Date(da.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                list.add(item);
            }
            c.close();
            db.close();
        } else {
            String sql = "select * from " + TABLE_CLOSES_ITEM + " where "
                    + COLUMN_ITEM_NAME + "=?" + " and "
                    + COLUMN_ITEM_PARENT
                    + "=?" + " order by " + COLUMN_ITEM_CREATETIME
                    + " desc" + " limit " + offset + "," + pageSize;
            // The bind order is name then parent, matching the order of the placeholders in this
            // query.
            Cursor c = db.rawQuery(sql, new String[]{subTypeName, typeName});
            while (c.moveToNext()) {
                ClothesItemBean item = new ClothesItemBean();
                item.setId(c.getInt(c.getColumnIndex(COLUMN_ITEM_ID)));
                item.setName(c.getString(c.getColumnIndex(COLUMN_ITEM_NAME)));
                item.setParent(c.getString(c.getColumnIndex(COLUMN_ITEM_PARENT)));
                item.setDescribe(c.getString(c.getColumnIndex(COLUMN_ITEM_DESCRIBE)));
                item.setImgUrl(c.getString(c.getColumnIndex(COLUMN_ITEM_IMG)));
                int wid = c.getInt(c.getColumnIndex(COLUMN_ITEM_UID));
                if (wid != 0) {
                    item.setWid(wid);
                }
                try {
                    String dateStr = c.getString(c.getColumnIndex(COLUMN_ITEM_CREATETIME));
                    java.util.Date da = format.parse(dateStr);
                    if (da != null)
                        item.setCreateTime(new java.sql.Date(da.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                list.add(item);
            }
            c.close();
            db.close();
        }

        return list;
    }

    /**
     * 获取按照种类获取的最新图片
     */
    public List<String> findAllNearlyImgUrlByType(String[] typeNames) {
        SQLiteDatabase db = getReadableDatabase();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < typeNames.length; i++) {
            // "limit 1" travels inside the orderBy argument because that text is appended after
            // ORDER BY. Each query therefore yields only the newest image of its category.
            Cursor cursor = db.query(TABLE_CLOSES_ITEM,
                    new String[]{COLUMN_ITEM_IMG},
                    COLUMN_ITEM_PARENT + "=?",
                    new String[]{typeNames[i]}, null, null, COLUMN_ITEM_CREATETIME + " desc limit 1", null);
            String url = null;
            while (cursor.moveToNext()) {
                url = cursor.getString(0);
            }
            // null is added for a category with no items, which keeps the list aligned index by
            // index with typeNames.
            list.add(url);
            cursor.close();
        }
        db.close();
        return list;
    }

    /**
     * 按照种类获取最新图片
     */
    public String findNearlyImgUrlByType(String typeName) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_CLOSES_ITEM,
                new String[]{COLUMN_ITEM_IMG},
                COLUMN_ITEM_PARENT + "=?",
                new String[]{typeName}, null, null, COLUMN_ITEM_CREATETIME + " desc", null);
        String url = null;
        // Rows come newest first, and the loop stops after the first, so the result is the newest
        // image of the category, or null if the category is empty.
        while (cursor.moveToNext()) {
            url = cursor.getString(0);
            break;
        }
        cursor.close();
        db.close();
        return url;
    }

    /**
     * 删除数据库的指定ID数据
     */
    public boolean deleteClothes(int id) {
        SQLiteDatabase db = getWritableDatabase();
        boolean flag = true;
        try {
            // The result is true only if a row with this id was deleted. It is false when none
            // exists or when an exception was thrown.
            int f = db.delete(TABLE_CLOSES_ITEM, COLUMN_ITEM_ID + "=?",
                    new String[]{id + ""});
            if (f != 0) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        db.close();
        return flag;
    }

    /**
     * 根据对象id修改其他属性
     */
    public boolean modifyClothes(ClothesItemBean item) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // The id is also written into the values, but it equals the id in the where clause, so
            // the key itself does not change.
            values.put(COLUMN_ITEM_ID, item.getId());
            values.put(COLUMN_ITEM_NAME, item.getName());
            values.put(COLUMN_ITEM_PARENT, item.getParent());
            values.put(COLUMN_ITEM_IMG, item.getImgUrl());
            // A null description is stored as an empty string, so reads return "" instead of null.
            if (item.getDescribe() == null) {
                values.put(COLUMN_ITEM_DESCRIBE, "");
            } else {
                values.put(COLUMN_ITEM_DESCRIBE, item.getDescribe());
            }
            // The create time is reformatted and overwritten. item_uid is not in these values, so
            // the stored wid is kept.
            String dateStr = format.format(item.getCreateTime());
            values.put(COLUMN_ITEM_CREATETIME, dateStr);
            db.update(TABLE_CLOSES_ITEM, values, COLUMN_ITEM_ID + "=?",
                    new String[]{item.getId() + ""});
        } catch (Exception e) {
            // Any exception returns false, and finally still closes the database. The success path
            // returns true whether or not a row matched the id.
            return false;
        } finally {
            db.close();
        }
        return true;
    }
}
