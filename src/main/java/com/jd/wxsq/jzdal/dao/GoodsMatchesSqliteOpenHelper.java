/*
 * Keeps a local SQLite cache of goods categories, goods items, per-item image lists, decoration
 * categories and pictures, saved outfit matches and per-user match drafts, and maps table rows to
 * and from the bean classes. One shared helper from getInstance serves every caller. Each public
 * method opens the database, runs one query or a loop of inserts, updates or deletes, closes the
 * database and returns beans, a list or a success flag. Tables are linked only by shared id
 * strings such as category id, default image id and user wid, with no foreign keys, and most
 * tables have no key, so repeated saves add duplicate rows. Only the matches table, whose dapei id
 * is unique, rejects them.
 */
package com.jd.wxsq.jzdal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.bean.GoodsItemImageList;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.bean.GoodsPoolCategoryBean;
import com.jd.wxsq.jzdal.bean.GoodsPoolItemBean;
import com.jd.wxsq.jzdal.bean.JsonGoodsDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate when the database file does not exist
 * yet, and onUpgrade or onDowngrade when the stored schema version differs from VERSION.
 */
public class GoodsMatchesSqliteOpenHelper extends SQLiteOpenHelper{

    /**
     * The framework compares this with the version stored in the file on open. A higher value here
     * runs onUpgrade with newVersion equal to this number, and a lower one runs onDowngrade.
     */
    private static final int VERSION = 13;
    /**
     * File name of the database, created in the app's private database directory on first open.
     */
    private static final String DB_NAME = "goods_matches.db";

	/**
	 * Cached helper returned by every getInstance call after the first.
	 */
	private static GoodsMatchesSqliteOpenHelper sInstance;

	/**
	 * Builds the helper on the first call and returns the same object afterwards, whatever context
	 * is passed later. The application context is stored so that the helper does not hold on to a
	 * shorter-lived context such as an Activity.
	 */
	public static GoodsMatchesSqliteOpenHelper getInstance(Context pContext) {
		if (sInstance == null) {
            sInstance = new GoodsMatchesSqliteOpenHelper(pContext.getApplicationContext());
		}
		return sInstance;
	}

    private GoodsMatchesSqliteOpenHelper(Context context) {
        // The database is not opened here. It opens on the first getReadableDatabase or
        // getWritableDatabase call, and that is when onCreate or onUpgrade runs. The null factory
        // means plain cursors are used.
        super(context, DB_NAME, null, VERSION);
        Class<Hack> c = Hack.class;
    }

    /**
     * Columns of the category table are all text and there is no key. Rows are picked by id in
     * updates, by type in reads and deletes, and by network URL in lookups.
     */
    public static final String GOODS_POOL_CATEGORY_TABLE_NAME = "goods_pool_category";
    public static final String GOODS_POOL_CATEGORY_ID = "goods_pool_category_id";
    public static final String GOODS_POOL_CATEGORY_NAME = "goods_pool_category_name";
    public static final String GOODS_POOL_CATEGORY_TYPE = "goods_pool_category_type";
    public static final String GOODS_POOL_CATEGORY_URL = "goods_pool_category_url";
    public static final String GOODS_POOL_CATEGORY_NETURL = "goods_pool_category_neturl";
    public static final String GOODS_POOL_CATEGORY_CLASSID3 = "goods_pool_category_classid3";


	/**
	 * Goods item table with no key. Updates and single lookups identify a row by the pair of
	 * default id and category id.
	 */
	public static final String GOODS_POOL_ITEM_TABLE_NAME = "goods_item";
	public static final String GOODS_POOL_ITEM_DEFAULT_ID = "goods_pool_item_default_id";
	public static final String GOODS_POOL_ITEM_CATEGORY_ID = "goods_pool_item_category_id";
    public static final String GOODS_POOL_ITEM_DEFAULT_IMG = "goods_pool_item_default_img";
	public static final String GOODS_POOL_ITEM_NET_IMG = "goods_pool_item_net_img";
    public static final String GOODS_POOL_ITEM_SLABLE = "goods_pool_item_slable";
    /**
     * Holds a JSON string. saveGoodsPoolItems serializes the bean's image lists into it, while
     * saveGoodsPoolSingleItem stores the bean's image JSON string unchanged.
     */
    public static final String GOODS_POOL_ITEM_CHILD_JSON = "goods_pool_item_child_json";
    public static final String GOODS_POOL_ITEM_PRICE = "goods_pool_item_price";
    public static final String GOODS_POOL_ITEM_DESCRIBE = "goods_pool_item_describe";
    public static final String GOODS_POOL_ITEM_ENJOYNUM = "goods_pool_item_enjoynum";
    public static final String GOODS_POOL_ITEM_ISLIKE = "goods_pool_item_islike";

	/**
	 * Image list table with no key. Reads filter it by item id, image id and category id, and
	 * updates match image id with category id.
	 */
	public static final String GOODS_ITEM_IMAGELIST_TABLE_NAME = "goods_item_imagelist";
	public static final String GOODS_ITEM_IMAGELIST_ITEMID = "goods_imagelist_item_id";
	public static final String GOODS_ITEM_IMAGELIST_IMGID = "goods_imagelist_imgid";
    public static final String GOODS_ITEM_IMAGELIST_IMGURL = "goods_imagelist_imgurl";
	public static final String GOODS_ITEM_IMAGELIST_NETIMGURL = "goods_imagelist_netimgurl";
	public static final String GOODS_ITEM_IMAGELIST_CATEGORYID = "goods_imagelist_categoryid";
	public static final String GOODS_ITEM_IMAGELIST_SKUID = "goods_imagelist_skuid";
    public static final String GOODS_ITEM_IMAGELIST_PRICE = "goods_pool_imagelist_price";
    public static final String GOODS_ITEM_IMAGELIST_DESCRIBE = "goods_pool_imagelist_describe";
    public static final String GOODS_ITEM_IMAGELIST_ENJOYNUM = "goods_pool_imagelist_enjoynum";
    public static final String GOODS_ITEM_IMAGELIST_ISLIKE = "good_pool_imaglist_islike";

    /**
     * Matches table. The row id is an autoincrement key, and the dapei id carries a UNIQUE
     * constraint, so each dapei id can appear in at most one row.
     */
    public static final String GOODS_MATCH_TABLE_NAME = "goods_matches";
	public static final String GOODS_MATCH_ROW_ID = "goods_matches_id";
	public static final String GOODS_MATCH_DAPEI_ID = "goods_matches_dapei_id";
	public static final String GOODS_MATCH_DAREN_ID = "goods_matches_daren_id";
    /**
     * Despite the column name, this holds the local image path, which is the lookup key for the
     * delete, save-URL and modify-by-image-URL methods.
     */
    public static final String GOODS_MATCH_LOCAL_IMAGE_PATH = "goods_matches_url";
    public static final String GOODS_MATCH_UPLOAD_URL = "goods_matches_upload_url";
    public static final String GOODS_MATCH_QR_URL = "goods_matches_qr_url";
    public static final String GOODS_MATCH_DESCRIBE = "goods_matches_describe";
    public static final String GOODS_MATCH_WID = "goods_matches_wid";
    /**
     * Creation time is stored as text written by mDateFormat, not as a number, so every reader
     * parses it back with the same format.
     */
    public static final String GOODS_MATCH_CREATE_TIME = "goods_matches_createtime";
    public static final String GOODS_MATCH_CHILD_JSON = "goods_matches_child_json";
    public static final String GOODS_MATCH_TOPIC_ID = "goods_matches_topic_id";
    public static final String GOODS_MATCH_SAVE_URL = "goods_matches_save_url";
    /**
     * Release state column, defaulting to 0. Only the ByReleaseState queries filter on it, and
     * only some write methods set it.
     */
    public static final String GOODS_MATCH_RELEASE_STATE = "goods_matches_release_state";
    /**
     * 草稿表
     */
    public static final String GOODS_MATCHES_DRAFT_TABLE_NAME = "goods_matches_draft";

    /**
     * 装修
     */
    public static final String GOODS_DECORATION_CATEGORY_TABLE_NAME = "goods_decoration_category";
    /**
     * Columns of the decoration category table, all text and with no key.
     */
    public static final String GOODS_DECORATION_CID = "goods_decoration_cid";
    public static final String GOODS_DECORATION_CNAME = "goods_decoration_cname";
    public static final String GOODS_DECORATION_CLOCALIMG = "goods_decoration_clocalimg";
    public static final String GOODS_DECORATION_CIMG = "goods_decoration_cimg";

    /**
     * Columns of the decoration picture table, all text and with no key. The name column doubles
     * as the filter in getAllDecorationItem.
     */
    public static final String GOODS_DECORATION_ITEM_TABLE_NAME = "goods_decoration_item";
    public static final String GOODS_DECORATION_DID = "goods_decoration_did";
    public static final String GOODS_DECORATION_DITEMID = "goods_decoration_ditemid";
    public static final String GOODS_DECORATION_DLOCALIMG = "goods_decoration_dlocalimg";
    public static final String GOODS_DECORATION_DIMG = "goods_decoration_dimg";
    public static final String GOODS_DECORATION_DNAME = "goods_decoration_dname";


	/**
	 * Shared by every read and write of match creation times. The pattern has fixed-width,
	 * zero-padded numeric fields ordered from year down to second, so sorting the stored text
	 * descending gives newest first. The fixed locale keeps the output the same whatever the
	 * device locale is.
	 */
	public static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

    /**
     * Runs on the first open of a new file, and again from onUpgrade after tables are dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Because of UNIQUE on the dapei id, inserting a second row with the same dapei id fails
        // and insert returns -1. LONG has no INT in its name, so SQLite gives these columns
        // numeric affinity.
        final String goodsMatchSql = "CREATE TABLE IF NOT EXISTS "
                + GOODS_MATCH_TABLE_NAME
				+ " (" + GOODS_MATCH_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ GOODS_MATCH_DAPEI_ID + " LONG UNIQUE,"
				+ GOODS_MATCH_DAREN_ID + " LONG,"
                + GOODS_MATCH_LOCAL_IMAGE_PATH + " varchar(255),"
                + GOODS_MATCH_UPLOAD_URL + " varchar(255),"
                + GOODS_MATCH_QR_URL + " varchar(255),"
                + GOODS_MATCH_SAVE_URL + " varchar(255),"
                + GOODS_MATCH_DESCRIBE + " varchar(255),"
                + GOODS_MATCH_WID + " LONG,"
                + GOODS_MATCH_CREATE_TIME + " varchar(255),"
                + GOODS_MATCH_TOPIC_ID + " LONG,"
                + GOODS_MATCH_CHILD_JSON + " TEXT,"
                + GOODS_MATCH_RELEASE_STATE + " INTEGER NOT NULL DEFAULT 0)";

        // Category table. The classid3 column is written only by saveGoodsPoolCategories.
        final String goodsPoolCategorySql = "CREATE TABLE IF NOT EXISTS "
                + GOODS_POOL_CATEGORY_TABLE_NAME
                + "(" + GOODS_POOL_CATEGORY_ID + " varchar(255),"
                + GOODS_POOL_CATEGORY_NAME + " varchar(255),"
                + GOODS_POOL_CATEGORY_TYPE + " varchar(255),"
                + GOODS_POOL_CATEGORY_URL + " varchar(255),"
                + GOODS_POOL_CATEGORY_NETURL + " varchar(255),"
                + GOODS_POOL_CATEGORY_CLASSID3 + " varchar(255))";
        
        // Pool item table. DOUBLE gives the price column real affinity, and the price, like-count
        // and like-flag columns default to 0 when an insert leaves them out.
        final String goodsPoolItemSql = "CREATE TABLE IF NOT EXISTS "
                + GOODS_POOL_ITEM_TABLE_NAME
                + "(" + GOODS_POOL_ITEM_DEFAULT_ID + " varchar(255),"
                + GOODS_POOL_ITEM_CATEGORY_ID + " varchar(255),"
				+ GOODS_POOL_ITEM_DEFAULT_IMG + " varchar(255),"
                + GOODS_POOL_ITEM_NET_IMG + " varchar(255),"
                + GOODS_POOL_ITEM_SLABLE + " varchar(255),"
                + GOODS_POOL_ITEM_CHILD_JSON + " varchar(255),"
                + GOODS_POOL_ITEM_PRICE + " DOUBLE DEFAULT 0,"
                + GOODS_POOL_ITEM_DESCRIBE + " varchar(255),"
                + GOODS_POOL_ITEM_ENJOYNUM + " INTEGER DEFAULT 0,"
                + GOODS_POOL_ITEM_ISLIKE + " INTEGER DEFAULT 0)";

		// Image list table, with the same price, describe, like-count and like-flag columns as the
		// pool item table, so both upgrade paths add the same set.
		final String goodsItemImageListSql = "CREATE TABLE IF NOT EXISTS "
				+ GOODS_ITEM_IMAGELIST_TABLE_NAME
				+ "(" + GOODS_ITEM_IMAGELIST_ITEMID + " varchar(255),"
				+ GOODS_ITEM_IMAGELIST_IMGID + " varchar(255),"
				+ GOODS_ITEM_IMAGELIST_IMGURL + " varchar(255),"
				+ GOODS_ITEM_IMAGELIST_NETIMGURL + " varchar(255),"
				+ GOODS_ITEM_IMAGELIST_CATEGORYID + " varchar(255),"
                + GOODS_ITEM_IMAGELIST_SKUID + " varchar(255),"
                + GOODS_ITEM_IMAGELIST_PRICE + " DOUBLE DEFAULT 0,"
                + GOODS_ITEM_IMAGELIST_DESCRIBE + " varchar(255),"
                + GOODS_ITEM_IMAGELIST_ENJOYNUM + " INTEGER DEFAULT 0,"
                + GOODS_ITEM_IMAGELIST_ISLIKE + " INTEGER DEFAULT 0)";

        // Draft table with the same columns as the matches table, except that the dapei id is not
        // unique. A user can therefore end up with several draft rows, and
        // getGoodsMatchesBeanDraftByWId returns the last one read.
        final String goodsMatchesDraftSql = "CREATE TABLE IF NOT EXISTS "
                + GOODS_MATCHES_DRAFT_TABLE_NAME
                + " (" + GOODS_MATCH_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + GOODS_MATCH_DAPEI_ID + " LONG,"
                + GOODS_MATCH_DAREN_ID + " LONG,"
                + GOODS_MATCH_LOCAL_IMAGE_PATH + " varchar(255),"
                + GOODS_MATCH_UPLOAD_URL + " varchar(255),"
                + GOODS_MATCH_QR_URL + " varchar(255),"
                + GOODS_MATCH_SAVE_URL + " varchar(255),"
                + GOODS_MATCH_DESCRIBE + " varchar(255),"
                + GOODS_MATCH_WID + " LONG,"
                + GOODS_MATCH_CREATE_TIME + " varchar(255),"
                + GOODS_MATCH_TOPIC_ID + " LONG,"
                + GOODS_MATCH_CHILD_JSON + " TEXT,"
                + GOODS_MATCH_RELEASE_STATE + " INT NOT NULL DEFAULT 0)";


        // Decoration category table, read whole by getAllDecorationCategory and emptied by
        // clearDecoration.
        final String decorationCategorySql = "CREATE TABLE IF NOT EXISTS "
                + GOODS_DECORATION_CATEGORY_TABLE_NAME
                + "(" + GOODS_DECORATION_CID + " varchar(255),"
                + GOODS_DECORATION_CNAME + " varchar(255),"
                + GOODS_DECORATION_CLOCALIMG + " varchar(255),"
                + GOODS_DECORATION_CIMG + " varchar(255) )";

        // Decoration picture table. Its rows are filtered by the name column and updated by the
        // item id column.
        final String decorationItemSql = "CREATE TABLE IF NOT EXISTS "
                + GOODS_DECORATION_ITEM_TABLE_NAME
                + "(" + GOODS_DECORATION_DID + " varchar(255),"
                + GOODS_DECORATION_DITEMID + " varchar(255),"
                + GOODS_DECORATION_DLOCALIMG + " varchar(255),"
                + GOODS_DECORATION_DNAME + " varchar(255),"
                + GOODS_DECORATION_DIMG + " varchar(255))";




        // The order is free because no table references another. IF NOT EXISTS lets onUpgrade call
        // this after dropping only some tables, without failing on the tables it kept.
        sqLiteDatabase.execSQL(goodsMatchSql);
        sqLiteDatabase.execSQL(goodsPoolCategorySql);
        sqLiteDatabase.execSQL(goodsPoolItemSql);
		sqLiteDatabase.execSQL(goodsItemImageListSql);
        sqLiteDatabase.execSQL(decorationCategorySql);
        sqLiteDatabase.execSQL(decorationItemSql);
        sqLiteDatabase.execSQL(goodsMatchesDraftSql);
    }

    /**
     * Called inside a framework transaction when the stored version is lower than VERSION. The
     * branch is chosen by newVersion alone, not oldVersion. With VERSION at 13, an upgrade passes
     * 13 here, so the first branch is taken.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Empties the pool item and image list tables and adds the price, describe, like-count and
		// like-flag columns where they are missing. There is no return at the end of this branch,
		// so control continues to the drop-and-recreate steps below.
		if (newVersion >= 11) {
            // Clears every cached pool item before the schema changes, so after the upgrade these
            // rows must be saved again.
            sqLiteDatabase.execSQL("DELETE FROM " + GOODS_POOL_ITEM_TABLE_NAME);

            // SQLite rejects an ADD for a column that already exists, so each ALTER is guarded by
            // a column check. This keeps the upgrade working whether the table came from an older
            // schema or from the current onCreate.
            if (!checkColumnExist(sqLiteDatabase, GOODS_POOL_ITEM_TABLE_NAME, GOODS_POOL_ITEM_PRICE)) {
                sqLiteDatabase.execSQL("ALTER TABLE " + GOODS_POOL_ITEM_TABLE_NAME + " ADD " + GOODS_POOL_ITEM_PRICE + " DOUBLE DEFAULT 0");
            }

            if (!checkColumnExist(sqLiteDatabase, GOODS_POOL_ITEM_TABLE_NAME, GOODS_POOL_ITEM_DESCRIBE)) {
                sqLiteDatabase.execSQL("ALTER TABLE " + GOODS_POOL_ITEM_TABLE_NAME + " ADD " + GOODS_POOL_ITEM_DESCRIBE + " varchar(255)");
            }

            if (!checkColumnExist(sqLiteDatabase, GOODS_POOL_ITEM_TABLE_NAME, GOODS_POOL_ITEM_ENJOYNUM)) {
                sqLiteDatabase.execSQL("ALTER TABLE " + GOODS_POOL_ITEM_TABLE_NAME + " ADD " + GOODS_POOL_ITEM_ENJOYNUM + " INT DEFAULT 0");
            }

            if (!checkColumnExist(sqLiteDatabase, GOODS_POOL_ITEM_TABLE_NAME, GOODS_POOL_ITEM_ISLIKE)) {
                sqLiteDatabase.execSQL("ALTER TABLE " + GOODS_POOL_ITEM_TABLE_NAME + " ADD " + GOODS_POOL_ITEM_ISLIKE + " INT DEFAULT 0");
            }


            // Same clear-then-add-columns steps, applied to the image list table.
            sqLiteDatabase.execSQL("DELETE FROM " + GOODS_ITEM_IMAGELIST_TABLE_NAME);

            if (!checkColumnExist(sqLiteDatabase, GOODS_ITEM_IMAGELIST_TABLE_NAME, GOODS_ITEM_IMAGELIST_PRICE)) {
                sqLiteDatabase.execSQL("ALTER TABLE " + GOODS_ITEM_IMAGELIST_TABLE_NAME + " ADD " + GOODS_ITEM_IMAGELIST_PRICE + " DOUBLE DEFAULT 0");
            }

            if (!checkColumnExist(sqLiteDatabase, GOODS_ITEM_IMAGELIST_TABLE_NAME, GOODS_ITEM_IMAGELIST_DESCRIBE)) {
                sqLiteDatabase.execSQL("ALTER TABLE " + GOODS_ITEM_IMAGELIST_TABLE_NAME + " ADD " + GOODS_ITEM_IMAGELIST_DESCRIBE + " varchar(255)");
            }

            if (!checkColumnExist(sqLiteDatabase, GOODS_ITEM_IMAGELIST_TABLE_NAME, GOODS_ITEM_IMAGELIST_ENJOYNUM)) {
                sqLiteDatabase.execSQL("ALTER TABLE " + GOODS_ITEM_IMAGELIST_TABLE_NAME + " ADD " + GOODS_ITEM_IMAGELIST_ENJOYNUM + " INT DEFAULT 0");
            }

            if (!checkColumnExist(sqLiteDatabase, GOODS_ITEM_IMAGELIST_TABLE_NAME, GOODS_ITEM_IMAGELIST_ISLIKE)) {
                sqLiteDatabase.execSQL("ALTER TABLE " + GOODS_ITEM_IMAGELIST_TABLE_NAME + " ADD " + GOODS_ITEM_IMAGELIST_ISLIKE + " INT DEFAULT 0");
            }

        } else if (newVersion >= 10) {
            // Adds the release state column to both the matches and draft tables if absent. NOT
            // NULL with a default lets SQLite fill existing rows with 0.
            if (!checkColumnExist(sqLiteDatabase, GOODS_MATCH_TABLE_NAME, GOODS_MATCH_RELEASE_STATE))
                sqLiteDatabase.execSQL("ALTER TABLE " + GOODS_MATCH_TABLE_NAME + " ADD " + GOODS_MATCH_RELEASE_STATE + " INT NOT NULL DEFAULT 0");
            if (!checkColumnExist(sqLiteDatabase, GOODS_MATCHES_DRAFT_TABLE_NAME, GOODS_MATCH_RELEASE_STATE))
                sqLiteDatabase.execSQL("ALTER TABLE " + GOODS_MATCHES_DRAFT_TABLE_NAME + " ADD " + GOODS_MATCH_RELEASE_STATE + " INT NOT NULL DEFAULT 0");
            // Returning here keeps the match and draft rows, because it skips the drops below.
            return;
		} else if (newVersion >= 9) {
            // Adds the topic id column to both the matches and draft tables when it is not there
            // yet, and keeps existing rows.
            if (!checkColumnExist(sqLiteDatabase, GOODS_MATCH_TABLE_NAME, GOODS_MATCH_TOPIC_ID))
                sqLiteDatabase.execSQL("ALTER TABLE " + GOODS_MATCH_TABLE_NAME + " ADD " + GOODS_MATCH_TOPIC_ID + " long");
            if (!checkColumnExist(sqLiteDatabase, GOODS_MATCHES_DRAFT_TABLE_NAME, GOODS_MATCH_TOPIC_ID))
                sqLiteDatabase.execSQL("ALTER TABLE " + GOODS_MATCHES_DRAFT_TABLE_NAME + " ADD " + GOODS_MATCH_TOPIC_ID + " long");
            // Skips the drop-and-recreate steps, as in the branch above.
            return;
		}

		// Reached after the first branch and whenever newVersion is below 9. This drops the
		// category, draft and matches tables, so every saved match and draft row is removed, while
		// the pool item, image list and decoration tables keep their data.
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + GOODS_POOL_CATEGORY_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + GOODS_MATCHES_DRAFT_TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + GOODS_MATCH_TABLE_NAME);

		// Recreates the dropped tables with the full current column set. The kept tables are left
		// alone because of IF NOT EXISTS.
		onCreate(sqLiteDatabase);
    }

	/**
	 * The default SQLiteOpenHelper downgrade throws an exception. This empty override lets an
	 * older VERSION open a newer file with its schema left as it is.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

    /**
     * 检查数据库中某张表是否存在指定的列
     * @param db 数据库
     * @param tableName 表名
     * @param columnName 列名
     * @return true if exist
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        // Starts false, so any failure below reports the column as absent.
        boolean result = false ;
        Cursor cursor = null ;
        try{
            // LIMIT 0 returns no rows but still exposes the table's column names to the cursor. If
            // the table does not exist, the query throws, the error is logged and false is
            // returned. The table name is joined into the SQL text, and every shown caller passes
            // one of the table constants.
            cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null );
            // getColumnIndex returns -1 for an unknown name, so a column is reported present only
            // when the query ran and the name is among the result columns.
            result = ( null != cursor && -1 != cursor.getColumnIndex(columnName) );
        }catch (Exception e){
            Log.e("LocalClothesDBHelper","checkColumnExists..." + e.getMessage()) ;
        }finally{
            // Closes the cursor on both the success and exception paths.
            if(null != cursor && !cursor.isClosed()){
                cursor.close() ;
            }
        }
        return result;
    }

    //------装修------
	public List<JsonGoodsDecoration.Pictures> getAllDecorationItem(String cid){
        // Returns every decoration picture whose name column equals the argument, even though the
        // parameter is called cid, in table order. It returns an empty list when nothing matches.
        SQLiteDatabase db = getReadableDatabase();
        List<JsonGoodsDecoration.Pictures> decorations = new ArrayList<>();
        Cursor cursor = db.query(GOODS_DECORATION_ITEM_TABLE_NAME, null,
                GOODS_DECORATION_DNAME + "=?", new String[]{cid}, null, null, null, null);
        while (cursor.moveToNext()) {
            JsonGoodsDecoration.Pictures bean = new JsonGoodsDecoration.Pictures();
            bean.decoId = cursor.getString(cursor.getColumnIndex(GOODS_DECORATION_DID));
            bean.dItemId = cursor.getString(cursor.getColumnIndex(GOODS_DECORATION_DITEMID));
            bean.pic = cursor.getString(cursor.getColumnIndex(GOODS_DECORATION_DIMG));
            bean.localPic = cursor.getString(cursor.getColumnIndex(GOODS_DECORATION_DLOCALIMG));
            bean.decorationName = cursor.getString(cursor.getColumnIndex(GOODS_DECORATION_DNAME));

            decorations.add(bean);
        }

        // Each method closes the cursor and then the shared database object, so the next call
        // through this helper opens the database again.
        cursor.close();
        db.close();
        return decorations;
	}

	/**
	 * Inserts one picture row and returns false only when insert reports failure with -1. Nothing
	 * stops a row with the same ids from being added twice.
	 */
	public boolean saveDecorationItem(JsonGoodsDecoration.Pictures item){
        SQLiteDatabase db = getWritableDatabase();
        boolean saveSuccess = true;
        ContentValues values = new ContentValues();
        values.put(GOODS_DECORATION_DID, item.decoId);
        values.put(GOODS_DECORATION_DITEMID, item.dItemId);
        values.put(GOODS_DECORATION_DIMG, item.pic);
        values.put(GOODS_DECORATION_DLOCALIMG, item.localPic);
        values.put(GOODS_DECORATION_DNAME, item.decorationName);

        if (db.insert(GOODS_DECORATION_ITEM_TABLE_NAME, null, values) == -1) {
            saveSuccess = false;
        }

        db.close();
        return saveSuccess;
	}

    /**
     * Inserts each picture as its own statement with no surrounding transaction, so each insert
     * commits alone. A failed insert is ignored, and the loop carries on.
     */
    public void saveDecorationItemList(List<JsonGoodsDecoration.Pictures> items){
        SQLiteDatabase db = getWritableDatabase();
        for(JsonGoodsDecoration.Pictures item : items){
            ContentValues values = new ContentValues();
            values.put(GOODS_DECORATION_DID, item.decoId);
            values.put(GOODS_DECORATION_DITEMID, item.dItemId);
            values.put(GOODS_DECORATION_DIMG, item.pic);
            values.put(GOODS_DECORATION_DLOCALIMG, item.localPic);
            values.put(GOODS_DECORATION_DNAME, item.decorationName);

            db.insert(GOODS_DECORATION_ITEM_TABLE_NAME, null, values);
        }

        db.close();
    }

    /**
     * Overwrites every column of all picture rows whose item id equals the bean's item id. If
     * several rows share that id, all of them get the same values.
     */
    public void updateDecorationItem(JsonGoodsDecoration.Pictures item){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(GOODS_DECORATION_DID, item.decoId);
        values.put(GOODS_DECORATION_DITEMID, item.dItemId);
        values.put(GOODS_DECORATION_DIMG, item.pic);
        values.put(GOODS_DECORATION_DLOCALIMG, item.localPic);
        values.put(GOODS_DECORATION_DNAME, item.decorationName);
        db.update(GOODS_DECORATION_ITEM_TABLE_NAME, values, GOODS_DECORATION_DITEMID + "=?", new String[]{item.dItemId});

        db.close();
    }


	/**
	 * Reads every decoration category row, with no filter or ordering.
	 */
	public List<JsonGoodsDecoration.Data> getAllDecorationCategory(){
        SQLiteDatabase db = getReadableDatabase();
        List<JsonGoodsDecoration.Data> decorations = new ArrayList<>();
        Cursor cursor = db.query(GOODS_DECORATION_CATEGORY_TABLE_NAME, null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            JsonGoodsDecoration.Data bean = new JsonGoodsDecoration.Data();
            bean.decorationId = cursor.getString(cursor.getColumnIndex(GOODS_DECORATION_CID));
            bean.img = cursor.getString(cursor.getColumnIndex(GOODS_DECORATION_CIMG));
            bean.name = cursor.getString(cursor.getColumnIndex(GOODS_DECORATION_CNAME));
            bean.localImg = cursor.getString(cursor.getColumnIndex(GOODS_DECORATION_CLOCALIMG));

            decorations.add(bean);
        }

        cursor.close();
        db.close();
        return decorations;
	}

	/**
	 * Inserts one category row and returns false only when insert returns -1.
	 */
	public boolean saveDecorationCte(JsonGoodsDecoration.Data decoration){
        SQLiteDatabase db = getWritableDatabase();
        boolean saveSuccess = true;
        ContentValues values = new ContentValues();
        values.put(GOODS_DECORATION_CID, decoration.decorationId);
        values.put(GOODS_DECORATION_CNAME, decoration.name);
        values.put(GOODS_DECORATION_CLOCALIMG, decoration.localImg);
        values.put(GOODS_DECORATION_CIMG, decoration.img);

        if (db.insert(GOODS_DECORATION_CATEGORY_TABLE_NAME, null, values) == -1) {
            saveSuccess = false;
        }

        db.close();
        return saveSuccess;
	}

	/**
	 * Inserts the categories one by one and ignores the insert results, with the same per-row
	 * commits as saveDecorationItemList.
	 */
	public void saveDecorationList(List<JsonGoodsDecoration.Data> decorations) {
        SQLiteDatabase db = getWritableDatabase();
        for(JsonGoodsDecoration.Data decoration : decorations){
            ContentValues values = new ContentValues();
            values.put(GOODS_DECORATION_CID, decoration.decorationId);
            values.put(GOODS_DECORATION_CNAME, decoration.name);
            values.put(GOODS_DECORATION_CLOCALIMG, decoration.localImg);
            values.put(GOODS_DECORATION_CIMG, decoration.img);

            db.insert(GOODS_DECORATION_CATEGORY_TABLE_NAME, null, values);
        }

        db.close();
	}

	/**
	 * Rows are matched by the category name, and the name is also written back with the same
	 * value, so this method cannot rename a category. It can only change the id and images of the
	 * row or rows with that name.
	 */
	public void updateDecoration(JsonGoodsDecoration.Data decoration) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(GOODS_DECORATION_CID, decoration.decorationId);
        values.put(GOODS_DECORATION_CNAME, decoration.name);
        values.put(GOODS_DECORATION_CLOCALIMG, decoration.localImg);
        values.put(GOODS_DECORATION_CIMG, decoration.img);
        db.update(GOODS_DECORATION_CATEGORY_TABLE_NAME, values, GOODS_DECORATION_CNAME + "=?", new String[]{decoration.name});

        db.close();
	}

	/**
	 * Empties both decoration tables and leaves the goods and match tables as they are.
	 */
	public void clearDecoration(){
        SQLiteDatabase db = getWritableDatabase();
        db.delete(GOODS_DECORATION_CATEGORY_TABLE_NAME,null,null);
        db.delete(GOODS_DECORATION_ITEM_TABLE_NAME,null,null);
        db.close();
	}
	//------装修------

	/**
	 * 根据IID和CID获取款式的图片列表
	 * @param itemId
	 * @param defaultId
	 * @param categoryId
	 * @return
	 */
	public List<GoodsItemImageList> getAllItemListByItemId(String itemId, String defaultId, String categoryId){
		// Builds the list in two passes. The first pass holds rows whose image id equals defaultId
		// and the second holds the rest of the same item and category, so the default image always
		// comes first in the result.
		SQLiteDatabase db = getReadableDatabase();
		List<GoodsItemImageList> items = new ArrayList<>();
		Cursor cursor = db.query(GOODS_ITEM_IMAGELIST_TABLE_NAME, null,
				GOODS_ITEM_IMAGELIST_ITEMID + "=? and " + GOODS_ITEM_IMAGELIST_IMGID + "=? and " + GOODS_ITEM_IMAGELIST_CATEGORYID + "=?",
				new String[]{itemId,defaultId,categoryId}, null, null, null, null);
		while (cursor.moveToNext()) {
			GoodsItemImageList bean = new GoodsItemImageList();
			bean.setItemId(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_ITEMID)));
			bean.setImgId(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_IMGID)));
			bean.setImgUrl(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_IMGURL)));
			bean.setNetImgUrl(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_NETIMGURL)));
			bean.setCategoryId(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_CATEGORYID)));
			bean.setSkuId(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_SKUID)));
            // The like flag column is not read here, so the bean's like state is left unset by
            // this method.
            bean.setPrice(cursor.getDouble(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_PRICE)));
            bean.setDescribe(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_DESCRIBE)));
            bean.setEnjoyCount(cursor.getInt(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_ENJOYNUM)));
			items.add(bean);
		}

		// The second pass uses != on the image id. SQL comparison with NULL is never true, so rows
		// whose image id is NULL appear in neither pass.
		Cursor cursorAll = db.query(GOODS_ITEM_IMAGELIST_TABLE_NAME, null,
				GOODS_ITEM_IMAGELIST_ITEMID + "=? and " + GOODS_ITEM_IMAGELIST_IMGID + "!=? and " + GOODS_ITEM_IMAGELIST_CATEGORYID + "=?",
				new String[]{itemId,defaultId,categoryId}, null, null, null, null);
		while (cursorAll.moveToNext()) {
			GoodsItemImageList bean = new GoodsItemImageList();
			bean.setItemId(cursorAll.getString(cursorAll.getColumnIndex(GOODS_ITEM_IMAGELIST_ITEMID)));
			bean.setImgId(cursorAll.getString(cursorAll.getColumnIndex(GOODS_ITEM_IMAGELIST_IMGID)));
			bean.setImgUrl(cursorAll.getString(cursorAll.getColumnIndex(GOODS_ITEM_IMAGELIST_IMGURL)));
			bean.setNetImgUrl(cursorAll.getString(cursorAll.getColumnIndex(GOODS_ITEM_IMAGELIST_NETIMGURL)));
			bean.setCategoryId(cursorAll.getString(cursorAll.getColumnIndex(GOODS_ITEM_IMAGELIST_CATEGORYID)));
			bean.setSkuId(cursorAll.getString(cursorAll.getColumnIndex(GOODS_ITEM_IMAGELIST_SKUID)));
            bean.setPrice(cursorAll.getDouble(cursorAll.getColumnIndex(GOODS_ITEM_IMAGELIST_PRICE)));
            bean.setDescribe(cursorAll.getString(cursorAll.getColumnIndex(GOODS_ITEM_IMAGELIST_DESCRIBE)));
            bean.setEnjoyCount(cursorAll.getInt(cursorAll.getColumnIndex(GOODS_ITEM_IMAGELIST_ENJOYNUM)));
			items.add(bean);
		}

		// Both cursors stay open until both loops finish, and are closed before the database.
		cursor.close();
		cursorAll.close();
		db.close();
		return items;
	}

	/**
	 * 保存款式的图片列表
	 * @param goodsItemImageList
	 * @return
	 */
	public boolean saveItemImgList(GoodsItemImageList goodsItemImageList){
		// Inserts one image list row with every column except the like flag, which falls back to
		// its default of 0. Returns false when insert returns -1.
		SQLiteDatabase db = getWritableDatabase();
		boolean saveSuccess = true;

		ContentValues values = new ContentValues();
		values.put(GOODS_ITEM_IMAGELIST_ITEMID, goodsItemImageList.getItemId());
		values.put(GOODS_ITEM_IMAGELIST_IMGID, goodsItemImageList.getImgId());
		values.put(GOODS_ITEM_IMAGELIST_IMGURL, goodsItemImageList.getImgUrl());
		values.put(GOODS_ITEM_IMAGELIST_NETIMGURL, goodsItemImageList.getNetImgUrl());
		values.put(GOODS_ITEM_IMAGELIST_CATEGORYID, goodsItemImageList.getCategoryId());
		values.put(GOODS_ITEM_IMAGELIST_SKUID, goodsItemImageList.getSkuId());
        values.put(GOODS_ITEM_IMAGELIST_PRICE, goodsItemImageList.getPrice());
        values.put(GOODS_ITEM_IMAGELIST_DESCRIBE, goodsItemImageList.getDescribe());
        values.put(GOODS_ITEM_IMAGELIST_ENJOYNUM, goodsItemImageList.getEnjoyCount());

		if (db.insert(GOODS_ITEM_IMAGELIST_TABLE_NAME, null, values) == -1) {
			saveSuccess = false;
		}

		db.close();
		return saveSuccess;
	}

    /**
     * 更改某一个
     * @param goodsItemImageList
     */
	public void updateItemImgList(GoodsItemImageList goodsItemImageList){
		// Rewrites all matching rows with the bean's values.
		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(GOODS_ITEM_IMAGELIST_ITEMID, goodsItemImageList.getItemId());
		values.put(GOODS_ITEM_IMAGELIST_IMGID, goodsItemImageList.getImgId());
		values.put(GOODS_ITEM_IMAGELIST_IMGURL, goodsItemImageList.getImgUrl());
		values.put(GOODS_ITEM_IMAGELIST_NETIMGURL, goodsItemImageList.getNetImgUrl());
		values.put(GOODS_ITEM_IMAGELIST_CATEGORYID, goodsItemImageList.getCategoryId());
		values.put(GOODS_ITEM_IMAGELIST_SKUID, goodsItemImageList.getSkuId());
        values.put(GOODS_ITEM_IMAGELIST_PRICE, goodsItemImageList.getPrice());
        values.put(GOODS_ITEM_IMAGELIST_DESCRIBE, goodsItemImageList.getDescribe());
        values.put(GOODS_ITEM_IMAGELIST_ENJOYNUM, goodsItemImageList.getEnjoyCount());
		// Rows are matched by image id and category id only. The item id takes part in the new
		// values, not in the match, so rows of other items that share this image id and category
		// also get overwritten.
		db.update(GOODS_ITEM_IMAGELIST_TABLE_NAME, values, GOODS_ITEM_IMAGELIST_IMGID + "=? and " + GOODS_ITEM_IMAGELIST_CATEGORYID + "=?",
                new String[]{goodsItemImageList.getImgId(), goodsItemImageList.getCategoryId()});

		db.close();
	}

    /**
     * 删除单个分类的所有款式图片
     */
	public void clearGoodsItemImageList(String categoryId){
		// Removes every image list row of one category. Rows of other categories and the pool item
		// rows of this category are kept.
		SQLiteDatabase db = getWritableDatabase();
		db.delete(GOODS_ITEM_IMAGELIST_TABLE_NAME,
				GOODS_ITEM_IMAGELIST_CATEGORYID + "=?",
				new String[]{categoryId});
		db.close();
	}

	/**
	 * 保存单个款式
	 * @param goodsPoolItemBean
	 * @return
	 */
	public boolean saveGoodsPoolSingleItem(GoodsPoolItemBean goodsPoolItemBean){
		// Inserts one pool item and returns false only when insert returns -1. The like flag
		// column is not written, so it stays 0.
		SQLiteDatabase db = getWritableDatabase();
		boolean saveSuccess = true;

		ContentValues values = new ContentValues();
		values.put(GOODS_POOL_ITEM_DEFAULT_ID, goodsPoolItemBean.getDefaultImgId());
		values.put(GOODS_POOL_ITEM_CATEGORY_ID, goodsPoolItemBean.getDwCategoryId());
		values.put(GOODS_POOL_ITEM_DEFAULT_IMG, goodsPoolItemBean.getLocalDefaultImgPath());
		values.put(GOODS_POOL_ITEM_NET_IMG, goodsPoolItemBean.getNetImgUri());
		values.put(GOODS_POOL_ITEM_SLABLE, goodsPoolItemBean.getsLabel());
        // Stores the bean's image JSON string as given. The list save below instead builds this
        // text from the bean's image lists.
        values.put(GOODS_POOL_ITEM_CHILD_JSON, goodsPoolItemBean.getImageJson());
        values.put(GOODS_POOL_ITEM_PRICE, goodsPoolItemBean.getPrice());
        values.put(GOODS_POOL_ITEM_DESCRIBE, goodsPoolItemBean.getDescribe());
        values.put(GOODS_POOL_ITEM_ENJOYNUM, goodsPoolItemBean.getEnjoyCount());
		if (db.insert(GOODS_POOL_ITEM_TABLE_NAME, null, values) == -1) {
			saveSuccess = false;
		}

		db.close();
		return saveSuccess;
	}

    /**
     * 更改单个款式
     * @param updateGoodsPoolItem
     */
    public void updateGoodsPoolSingleItem(GoodsPoolItemBean updateGoodsPoolItem){
        // Rewrites every item row with the same default id and category id. Because those two
        // values are both the key and new values, the key itself cannot be changed through this
        // method.
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(GOODS_POOL_ITEM_DEFAULT_ID, updateGoodsPoolItem.getDefaultImgId());
        values.put(GOODS_POOL_ITEM_CATEGORY_ID, updateGoodsPoolItem.getDwCategoryId());
        values.put(GOODS_POOL_ITEM_DEFAULT_IMG, updateGoodsPoolItem.getLocalDefaultImgPath());
        values.put(GOODS_POOL_ITEM_NET_IMG, updateGoodsPoolItem.getNetImgUri());
        values.put(GOODS_POOL_ITEM_SLABLE, updateGoodsPoolItem.getsLabel());
        values.put(GOODS_POOL_ITEM_CHILD_JSON, updateGoodsPoolItem.getImageJson());
        values.put(GOODS_POOL_ITEM_PRICE, updateGoodsPoolItem.getPrice());
        values.put(GOODS_POOL_ITEM_DESCRIBE, updateGoodsPoolItem.getDescribe());
        values.put(GOODS_POOL_ITEM_ENJOYNUM, updateGoodsPoolItem.getEnjoyCount());
        db.update(GOODS_POOL_ITEM_TABLE_NAME, values,
                GOODS_POOL_ITEM_DEFAULT_ID + "=? and " + GOODS_POOL_ITEM_CATEGORY_ID + "=?",
                new String[]{updateGoodsPoolItem.getDefaultImgId(), updateGoodsPoolItem.getDwCategoryId()});

        db.close();
    }

    /**
     * 保存款式列表
     * @param goodsPoolItemBeans
     */
	public void saveGoodsPoolItems(List<GoodsPoolItemBean> goodsPoolItemBeans) {
		// Inserts each bean separately without a transaction, and insert results are not checked.
		SQLiteDatabase db = getWritableDatabase();

        for (GoodsPoolItemBean bean : goodsPoolItemBeans) {
            ContentValues values = new ContentValues();
            values.put(GOODS_POOL_ITEM_DEFAULT_ID, bean.getDefaultImgId());
            values.put(GOODS_POOL_ITEM_CATEGORY_ID, bean.getDwCategoryId());
            values.put(GOODS_POOL_ITEM_DEFAULT_IMG, bean.getLocalDefaultImgPath());
            values.put(GOODS_POOL_ITEM_NET_IMG, bean.getNetImgUri());
            values.put(GOODS_POOL_ITEM_SLABLE, bean.getsLabel());
            // Serializes the bean's image lists to JSON with the shared Gson helper and stores the
            // text in the child JSON column, the same column that getAllGoodsPoolItems reads back
            // as a string.
            values.put(GOODS_POOL_ITEM_CHILD_JSON, GsonUtils.objectToJsonString(bean.getImageLists()));
            values.put(GOODS_POOL_ITEM_PRICE, bean.getPrice());
            values.put(GOODS_POOL_ITEM_DESCRIBE, bean.getDescribe());
            values.put(GOODS_POOL_ITEM_ENJOYNUM, bean.getEnjoyCount());

            // Logs the same serialized JSON for each item at error level, computing it a second
            // time.
            Log.e("GoodsMatchesDb",GsonUtils.objectToJsonString(bean.getImageLists()));
            db.insert(GOODS_POOL_ITEM_TABLE_NAME, null, values);
        }

		db.close();
	}

    /**
     * 获取某一个分类的所有款式列表
     * @param categoryId
     * @return
     */
	public List<GoodsPoolItemBean> getAllGoodsPoolItems(String categoryId) {
		// Returns every item of one category in table order, or an empty list if there are none.
		SQLiteDatabase db = getReadableDatabase();
		List<GoodsPoolItemBean> items = new ArrayList<>();
		Cursor cursor = db.query(GOODS_POOL_ITEM_TABLE_NAME, null,
				GOODS_POOL_ITEM_CATEGORY_ID + "=? ", new String[]{categoryId}, null, null, null, null);
		while (cursor.moveToNext()) {
			GoodsPoolItemBean bean = new GoodsPoolItemBean();
			bean.setDefaultImgId(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_DEFAULT_ID)));
			bean.setLocalDefaultImgPath(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_DEFAULT_IMG)));
			bean.setNetImgUri(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_NET_IMG)));
			bean.setDwCategoryId(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_CATEGORY_ID)));
			bean.setsLabel(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_SLABLE)));
            // The JSON column is handed to the bean as the raw string stored earlier.
            bean.setImageJson(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_CHILD_JSON)));
            bean.setPrice(cursor.getDouble(cursor.getColumnIndex(GOODS_POOL_ITEM_PRICE)));
            bean.setDescribe(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_DESCRIBE)));
            bean.setEnjoyCount(cursor.getInt(cursor.getColumnIndex(GOODS_POOL_ITEM_ENJOYNUM)));

            items.add(bean);
		}

		cursor.close();
		db.close();
		return items;
	}

    /**
     * 删除单个分类下的所有款式
     * @param itemId
     */
    public void clearGoodsItemCategory(String itemId){
        // The argument is matched against the category id column, so this deletes every item row
        // of that category, whatever the parameter's name suggests.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(GOODS_POOL_ITEM_TABLE_NAME,
                GOODS_POOL_ITEM_CATEGORY_ID + "=?",
                new String[]{itemId});
        db.close();
    }

    /**
     * 根据网络图片Url，获取ItemImageList的对象
     *
     * @param netImageUrl
     * @return
     */
    public GoodsItemImageList findItemImageListByNetImg(String netImageUrl) {
        // Looks up an image list row by its network URL. If several rows share the URL, the loop
        // overwrites the bean each time, so the last row read is returned. It returns null when
        // there is no match.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(GOODS_ITEM_IMAGELIST_TABLE_NAME, null,
                GOODS_ITEM_IMAGELIST_NETIMGURL + "=?", new String[]{netImageUrl}, null, null, null);
        GoodsItemImageList bean = null;
        while (cursor.moveToNext()) {
            bean = new GoodsItemImageList();
            bean.setImgUrl(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_IMGURL)));
            bean.setNetImgUrl(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_NETIMGURL)));
            bean.setCategoryId(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_CATEGORYID)));
            bean.setImgId(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_IMGID)));
            bean.setItemId(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_ITEMID)));
            bean.setSkuId(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_SKUID)));
            bean.setPrice(cursor.getDouble(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_PRICE)));
            bean.setDescribe(cursor.getString(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_DESCRIBE)));
            bean.setEnjoyCount(cursor.getInt(cursor.getColumnIndex(GOODS_ITEM_IMAGELIST_ENJOYNUM)));
        }
        cursor.close();
        db.close();

        return bean;
    }

    /**
     * 保存单个分类
     * @param goodsPoolCategoryBean
     */
	public void saveGoodsPoolCategory(GoodsPoolCategoryBean goodsPoolCategoryBean){
		// Inserts one category without the classid3 column, which stays NULL, and ignores the
		// insert result.
		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(GOODS_POOL_CATEGORY_ID, goodsPoolCategoryBean.getCategoryID());
		values.put(GOODS_POOL_CATEGORY_NAME, goodsPoolCategoryBean.getCategoryName());
		values.put(GOODS_POOL_CATEGORY_TYPE, goodsPoolCategoryBean.getCategoryType());
		values.put(GOODS_POOL_CATEGORY_URL, goodsPoolCategoryBean.getCategoryUrl());
		values.put(GOODS_POOL_CATEGORY_NETURL, goodsPoolCategoryBean.getCategoryNetUrl());

		db.insert(GOODS_POOL_CATEGORY_TABLE_NAME, null, values);
		db.close();
	}

    /**
     * 保存分类列表
     * @param goodsPoolCategoryBeans
     */
	public void saveGoodsPoolCategories(List<GoodsPoolCategoryBean> goodsPoolCategoryBeans) {
		// Inserts each category, including classid3, one statement at a time, and does not check
		// the results.
		SQLiteDatabase db = getWritableDatabase();

        for (GoodsPoolCategoryBean bean : goodsPoolCategoryBeans) {
            ContentValues values = new ContentValues();
            values.put(GOODS_POOL_CATEGORY_ID, bean.getCategoryID());
            values.put(GOODS_POOL_CATEGORY_NAME, bean.getCategoryName());
            values.put(GOODS_POOL_CATEGORY_TYPE, bean.getCategoryType());
            values.put(GOODS_POOL_CATEGORY_CLASSID3, bean.getClassId3());
            values.put(GOODS_POOL_CATEGORY_URL, bean.getCategoryUrl());
            values.put(GOODS_POOL_CATEGORY_NETURL, bean.getCategoryNetUrl());

            db.insert(GOODS_POOL_CATEGORY_TABLE_NAME, null, values);
        }

		db.close();
	}

    /**
     * 获取某一个类型的所有分类列表
     * @param type
     * @return
     */
	public List<GoodsPoolCategoryBean> getAllGoodsPoolCategories(String type) {
		// Returns all categories of one type in table order, or an empty list when none match.
		SQLiteDatabase db = getReadableDatabase();
		List<GoodsPoolCategoryBean> categories = new ArrayList<>();
		Cursor cursor = db.query(GOODS_POOL_CATEGORY_TABLE_NAME, null,
				GOODS_POOL_CATEGORY_TYPE+ "=?", new String[]{type}, null, null, null, null);

		while (cursor.moveToNext()) {
			GoodsPoolCategoryBean bean = new GoodsPoolCategoryBean();
			bean.setCategoryID(cursor.getString(cursor.getColumnIndex(GOODS_POOL_CATEGORY_ID)));
			bean.setCategoryName(cursor.getString(cursor.getColumnIndex(GOODS_POOL_CATEGORY_NAME)));
			bean.setCategoryType(cursor.getString(cursor.getColumnIndex(GOODS_POOL_CATEGORY_TYPE)));
			bean.setCategoryUrl(cursor.getString(cursor.getColumnIndex(GOODS_POOL_CATEGORY_URL)));
			bean.setCategoryNetUrl(cursor.getString(cursor.getColumnIndex(GOODS_POOL_CATEGORY_NETURL)));
			bean.setClassId3(cursor.getString(cursor.getColumnIndex(GOODS_POOL_CATEGORY_CLASSID3)));

			categories.add(bean);
		}

		cursor.close();
		db.close();
		return categories;
	}

    /**
     * 更新某一个分类
     * @param updateGoodsPoolCategory
     */
	public void updateGoodsPoolCategory(GoodsPoolCategoryBean updateGoodsPoolCategory) {
		// Matches rows by category id and rewrites name, type and both URLs. Classid3 is not in
		// the values, so its stored value stays unchanged.
		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(GOODS_POOL_CATEGORY_ID, updateGoodsPoolCategory.getCategoryID());
		values.put(GOODS_POOL_CATEGORY_NAME, updateGoodsPoolCategory.getCategoryName());
		values.put(GOODS_POOL_CATEGORY_TYPE, updateGoodsPoolCategory.getCategoryType());
		values.put(GOODS_POOL_CATEGORY_URL, updateGoodsPoolCategory.getCategoryUrl());
		values.put(GOODS_POOL_CATEGORY_NETURL, updateGoodsPoolCategory.getCategoryNetUrl());

		db.update(GOODS_POOL_CATEGORY_TABLE_NAME, values, GOODS_POOL_CATEGORY_ID + "=?",
                new String[]{updateGoodsPoolCategory.getCategoryID()});
		db.close();
	}

    /**
     * 删除某一个类型的所有分类
     * @param type
     */
	public void clearGoodsPoolCategory(String type){
		// Deletes every category row of the given type. Items and image lists of those categories
		// are not touched.
		SQLiteDatabase db = getWritableDatabase();
		db.delete(GOODS_POOL_CATEGORY_TABLE_NAME,
				GOODS_POOL_CATEGORY_TYPE + "=?",
				new String[]{type});
		db.close();
	}

    /**
     * 清空分类、款式和款式图片表
     */
	public void clearAllGoodsPoolData(){
		// Empties the category, pool item and image list tables. The decoration, match and draft
		// tables keep their rows.
		SQLiteDatabase db = getWritableDatabase();
		db.delete(GOODS_POOL_CATEGORY_TABLE_NAME,
				null,
				null);
		db.delete(GOODS_POOL_ITEM_TABLE_NAME,
				null,
				null);
		db.delete(GOODS_ITEM_IMAGELIST_TABLE_NAME,
				null,
				null);
		db.close();
	}

	/**
	 * Inserts a match with every column, including release state. A duplicate dapei id violates
	 * the UNIQUE constraint, insert returns -1, and the method returns false.
	 */
	public boolean addGoodsMatches(GoodsMatchBean goodsMatchBean){
		SQLiteDatabase db = getWritableDatabase();
		boolean isAddSuccess = false;

		ContentValues values = new ContentValues();
		values.put(GOODS_MATCH_DAPEI_ID, goodsMatchBean.getgMatchDaPeiId());
		values.put(GOODS_MATCH_DAREN_ID, goodsMatchBean.getgMatchDaRenId());
        values.put(GOODS_MATCH_LOCAL_IMAGE_PATH, goodsMatchBean.getgMatchUrl());
		values.put(GOODS_MATCH_SAVE_URL, goodsMatchBean.getSavedUrl());
        values.put(GOODS_MATCH_UPLOAD_URL, goodsMatchBean.getgMatchUploadUrl());
        values.put(GOODS_MATCH_QR_URL, goodsMatchBean.getgMatchQRUrl());
        values.put(GOODS_MATCH_DESCRIBE, goodsMatchBean.getDescribe());
        values.put(GOODS_MATCH_WID, goodsMatchBean.getWid());
        // Formats the bean's creation time into the fixed text pattern, so the ordering and
        // parsing done by the readers work on it.
        values.put(GOODS_MATCH_CREATE_TIME, mDateFormat.format(goodsMatchBean.getgMatchesCreateTime()));
        values.put(GOODS_MATCH_TOPIC_ID, goodsMatchBean.getTopicid());
        values.put(GOODS_MATCH_CHILD_JSON, goodsMatchBean.getgMatchesChildJson());
        values.put(GOODS_MATCH_RELEASE_STATE, goodsMatchBean.getRelease_state());

		long flag = db.insert(GOODS_MATCH_TABLE_NAME, null, values);
		if (flag != -1) {
			isAddSuccess = true;
		}

		db.close();
		return isAddSuccess;
	}

    /**
     * 根据虚拟图片url删除该搭配
     * @param imgUrl
     * @return
     */
	public boolean deleteGoodsMatchClothes(String imgUrl){
		// Deletes the match rows whose local image path equals the argument. It returns true only
		// when at least one row was removed, and false when nothing matched or the delete threw.
		SQLiteDatabase db = getWritableDatabase();
		boolean isDeleteSuccess;
		int flag;
        try {
            flag = db.delete(GOODS_MATCH_TABLE_NAME,
                    GOODS_MATCH_LOCAL_IMAGE_PATH + "=?", new String[]{imgUrl});
            isDeleteSuccess = (flag == 0 ? false : true);
        }catch (Exception e){
            e.printStackTrace();
            isDeleteSuccess = false;
        }
		db.close();
		return isDeleteSuccess;
	}

    /**
     * 根据搭配id删除该搭配
     * @param dapeiId
     * @return
     */
    public boolean deleteGoodsMatchClothesByDaPeiId(Long dapeiId){
        SQLiteDatabase db = getWritableDatabase();
        boolean isDeleteSuccess;
        int flag;
        try {
            flag = db.delete(GOODS_MATCH_TABLE_NAME,
                    GOODS_MATCH_DAPEI_ID + "=?", new String[]{dapeiId + ""});
            isDeleteSuccess = (flag == 0 ? false : true);
        }catch (Exception e){
            e.printStackTrace();
            isDeleteSuccess = false;
        }
        db.close();
        return isDeleteSuccess;
    }


	/**
	 * Sets the saved URL on every match whose local image path equals imgUrl, using bound
	 * arguments. It returns true whenever the statement runs, even if no row matched.
	 */
	public boolean modifyGoodsMatchToSaved(String imgUrl, String saveUrl){
        boolean isModifySuccess;
        try{
            SQLiteDatabase db = getWritableDatabase();
            String sql = "update " + GOODS_MATCH_TABLE_NAME + " set " + GOODS_MATCH_SAVE_URL + "=? where " + GOODS_MATCH_LOCAL_IMAGE_PATH + "=?";
            db.execSQL(sql, new String[]{saveUrl, imgUrl});
            isModifySuccess = true;
            db.close();
        }catch (Exception e){
            e.printStackTrace();
            isModifySuccess = false;
        }
		return isModifySuccess;
	}

    /**
     * 获得某个用户信息的所有搭配数据
     * @param wid
     * @return
     */
	public List<GoodsMatchBean> getAllLoginUserGoodsMatches(long wid) {
		// Returns a user's matches newest first. The saved URL and release state are not copied
		// into the beans.
		SQLiteDatabase db = getReadableDatabase();
		List<GoodsMatchBean> goodsMatchBeans = new ArrayList<>();
		Cursor cursor = db.query(GOODS_MATCH_TABLE_NAME, null,
				GOODS_MATCH_WID + "=?", new String[]{wid + ""}, null, null, GOODS_MATCH_CREATE_TIME + " desc");
        try {
            while (cursor.moveToNext()) {
                GoodsMatchBean goodsMatchBean = new GoodsMatchBean();
                goodsMatchBean.setgMatchId(cursor.getInt(cursor.getColumnIndex(GOODS_MATCH_ROW_ID)));
                goodsMatchBean.setgMatchDaPeiId(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAPEI_ID)));
                goodsMatchBean.setgMatchDaRenId(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAREN_ID)));
                goodsMatchBean.setgMatchUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_LOCAL_IMAGE_PATH)));
                goodsMatchBean.setgMatchUploadUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_UPLOAD_URL)));
                goodsMatchBean.setgMatchQRUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_QR_URL)));
                String timeStr = cursor.getString(cursor.getColumnIndex(GOODS_MATCH_CREATE_TIME));
                // Parses the stored text back with the same shared format it was written with.
                Date date = mDateFormat.parse(timeStr);
                // The parsed millisecond value is wrapped as a java.sql.Date, the type the bean's
                // setter takes.
                goodsMatchBean.setgMatchesCreateTime(new java.sql.Date(date.getTime()));
                goodsMatchBean.setDescribe(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_DESCRIBE)));
                goodsMatchBean.setWid(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_WID)));
                goodsMatchBean.setgMatchesChildJson(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_CHILD_JSON)));
                goodsMatchBean.setTopicid(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_TOPIC_ID)));

                goodsMatchBeans.add(goodsMatchBean);
            }
        }catch (ParseException e){
            e.printStackTrace();
        }finally {
            cursor.close();
            db.close();
        }
		return goodsMatchBeans;
	}

	/**
	 * 获得某个用户所有图片的搭配数据,通过发布状态进行筛选
     * @param wid
	 * @param releaseState
	 */
	public List<GoodsMatchBean> getAllLoginUserGoodsMatchesByReleaseState(long wid, int releaseState) {

		// Same as getAllLoginUserGoodsMatches, but also requires the release state to equal the
		// argument. Both numbers are bound as text and compared numerically because of the
		// columns' affinity.
		SQLiteDatabase db = getReadableDatabase();
		List<GoodsMatchBean> goodsMatchBeans = new ArrayList<>();
		Cursor cursor = db.query(GOODS_MATCH_TABLE_NAME, null,
				GOODS_MATCH_WID + "=? and " + GOODS_MATCH_RELEASE_STATE + "=?", new String[]{wid + "", releaseState + ""}, null, null, GOODS_MATCH_CREATE_TIME + " desc");

		try {
			while (cursor.moveToNext()) {
				GoodsMatchBean goodsMatchBean = new GoodsMatchBean();
				goodsMatchBean.setgMatchId(cursor.getInt(cursor.getColumnIndex(GOODS_MATCH_ROW_ID)));
				goodsMatchBean.setgMatchDaPeiId(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAPEI_ID)));
				goodsMatchBean.setgMatchDaRenId(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAREN_ID)));
				goodsMatchBean.setgMatchUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_LOCAL_IMAGE_PATH)));
                goodsMatchBean.setgMatchUploadUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_UPLOAD_URL)));
                goodsMatchBean.setgMatchQRUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_QR_URL)));
                String timeStr = cursor.getString(cursor.getColumnIndex(GOODS_MATCH_CREATE_TIME));
                Date date = mDateFormat.parse(timeStr);
                goodsMatchBean.setgMatchesCreateTime(new java.sql.Date(date.getTime()));
                goodsMatchBean.setDescribe(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_DESCRIBE)));
                goodsMatchBean.setWid(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_WID)));
                goodsMatchBean.setgMatchesChildJson(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_CHILD_JSON)));
                goodsMatchBean.setTopicid(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_TOPIC_ID)));
				goodsMatchBeans.add(goodsMatchBean);
			}
		}catch (ParseException e){
            e.printStackTrace();
		}finally {
			cursor.close();
			db.close();
		}
		return goodsMatchBeans;
	}

    /**
     * 获得某个用户所有搭配的dapeiid
     * @param wid
     * @return
     */
    public List<String> getAllLoginUserGoodsMatchesDapeiId(long wid) {

        // Collects only the dapei ids of a user's matches, newest first, turned into decimal
        // strings.
        SQLiteDatabase db = getReadableDatabase();
        List<String> goodsMatchDapeiIdList = new ArrayList<>();
        Cursor cursor = db.query(GOODS_MATCH_TABLE_NAME, null,
                GOODS_MATCH_WID + "=?", new String[]{wid + ""}, null, null, GOODS_MATCH_CREATE_TIME + " desc");

        while (cursor.moveToNext()) {
            long dapeiId = cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAPEI_ID));
            goodsMatchDapeiIdList.add(String.valueOf(dapeiId));
        }

        cursor.close();
        db.close();
        return goodsMatchDapeiIdList;
    }


	/**
	 * 获得某个用户所有搭配的dapeiid,通过发布状态进行筛选
     * @param wid
	 * @param releaseState
	 */
	public List<String> getAllLoginUserGoodsMatchesDapeiIdByReleaseState(long wid, int releaseState) {

		// Same as getAllLoginUserGoodsMatchesDapeiId, limited to rows with the given release
		// state.
		SQLiteDatabase db = getReadableDatabase();
        List<String> goodsMatchDapeiIdList = new ArrayList<>();
		Cursor cursor = db.query(GOODS_MATCH_TABLE_NAME, null,
				GOODS_MATCH_WID + "=? and " + GOODS_MATCH_RELEASE_STATE + "=?", new String[]{wid + "", releaseState + ""}, null, null, GOODS_MATCH_CREATE_TIME + " desc");

		while (cursor.moveToNext()) {
			long dapeiId = cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAPEI_ID));
            goodsMatchDapeiIdList.add(String.valueOf(dapeiId));
		}

		cursor.close();
		db.close();
		return goodsMatchDapeiIdList;
	}


    /**
     * 根据搭配的dapeiId获得已登陆用户的对应搭配选择的数据
     * @param  dapeiId
     * @return
     */
    public GoodsMatchBean getGoodsMatchesBeanByDapeiId(long dapeiId) {

        // The dapei id is unique in this table, so at most one row matches. It returns null when
        // none does, and on an exception while reading it returns whatever was built so far.
        SQLiteDatabase db = getReadableDatabase();
        GoodsMatchBean goodsMatchBean = null;
        Cursor cursor = db.query(GOODS_MATCH_TABLE_NAME, null, GOODS_MATCH_DAPEI_ID + "=?",
                new String[]{dapeiId+""}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                goodsMatchBean = new GoodsMatchBean();
                goodsMatchBean.setgMatchId(cursor.getInt(cursor.getColumnIndex(GOODS_MATCH_ROW_ID)));
                goodsMatchBean.setgMatchDaPeiId(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAPEI_ID)));
                goodsMatchBean.setgMatchDaRenId(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAREN_ID)));
                goodsMatchBean.setgMatchUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_LOCAL_IMAGE_PATH)));
                goodsMatchBean.setgMatchUploadUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_UPLOAD_URL)));
                goodsMatchBean.setgMatchQRUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_QR_URL)));
                String timeStr = cursor.getString(cursor.getColumnIndex(GOODS_MATCH_CREATE_TIME));
                Date date = mDateFormat.parse(timeStr);
                goodsMatchBean.setgMatchesCreateTime(new java.sql.Date(date.getTime()));
                goodsMatchBean.setDescribe(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_DESCRIBE)));
                goodsMatchBean.setWid(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_WID)));
                goodsMatchBean.setTopicid(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_TOPIC_ID)));
                goodsMatchBean.setgMatchesChildJson(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_CHILD_JSON)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            cursor.close();
            db.close();
        }
        return goodsMatchBean;
    }

    /**
     * 通过搭配id查询搭配的bean，如果没找到为null
     * @param matchesId
     * @return
     */
	public GoodsMatchBean getGoodsMatchesBeanById(int matchesId){

		// Looks up by the autoincrement row id, which is unique, so the result is one bean or
		// null.
		SQLiteDatabase db = getReadableDatabase();
		GoodsMatchBean goodsMatchBean = null;
		Cursor cursor = db.query(GOODS_MATCH_TABLE_NAME, null,
				GOODS_MATCH_ROW_ID + "=?", new String[]{matchesId + ""}, null, null, null);
		try{
			while (cursor.moveToNext()) {
				goodsMatchBean = new GoodsMatchBean();
				goodsMatchBean.setgMatchId(cursor.getInt(cursor.getColumnIndex(GOODS_MATCH_ROW_ID)));
				goodsMatchBean.setgMatchDaPeiId(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAPEI_ID)));
				goodsMatchBean.setgMatchDaRenId(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAREN_ID)));
                goodsMatchBean.setgMatchUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_LOCAL_IMAGE_PATH)));
                goodsMatchBean.setgMatchUploadUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_UPLOAD_URL)));
                goodsMatchBean.setgMatchQRUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_QR_URL)));
                String timeStr = cursor.getString(cursor.getColumnIndex(GOODS_MATCH_CREATE_TIME));
                Date date = mDateFormat.parse(timeStr);
                goodsMatchBean.setgMatchesCreateTime(new java.sql.Date(date.getTime()));
                goodsMatchBean.setDescribe(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_DESCRIBE)));
                goodsMatchBean.setWid(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_WID)));
                goodsMatchBean.setTopicid(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_TOPIC_ID)));
                goodsMatchBean.setgMatchesChildJson(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_CHILD_JSON)));
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			cursor.close();
			db.close();
		}
		return goodsMatchBean;
	}

	/**
	 * 修改搭配的状态位
	 * @param dapeiId
	 * @param releaseState
	 * @return
	 */
	public boolean modifyGoodsMatchesBeanReleaseStateByDapeiId(long dapeiId, int releaseState){

		// Both values are primitive numbers, so joining them into the SQL text cannot add quotes
		// or extra clauses. It returns true when the statement runs, even if no row has that dapei
		// id.
		boolean isModifySuccess;
		try{
			SQLiteDatabase db = getWritableDatabase();
			String sql = "update " + GOODS_MATCH_TABLE_NAME + " set " + GOODS_MATCH_RELEASE_STATE +
					"=" + releaseState + " where " + GOODS_MATCH_DAPEI_ID + "=" + dapeiId;
			db.execSQL(sql);
			isModifySuccess = true;
			db.close();
		}catch (Exception e){
			e.printStackTrace();
			isModifySuccess = false;
		}
		return isModifySuccess;
	}

    /**
     * 根据dapeiid修改数据库中对应的bean
     * @param dapeiId
     * @param newGoodsMatchBean
     * @return
     */
	public boolean modifyGoodsMatchesBeanByDapeiId(long dapeiId, GoodsMatchBean newGoodsMatchBean){

		// Overwrites every column, release state included, of the row with the given dapei id. The
		// dapei id itself is replaced by the bean's value, so a caller can move a row to a new id.
		boolean isModifySuccess;
		try{
			SQLiteDatabase db = getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(GOODS_MATCH_DAPEI_ID, newGoodsMatchBean.getgMatchDaPeiId());
			values.put(GOODS_MATCH_DAREN_ID, newGoodsMatchBean.getgMatchDaRenId());
            values.put(GOODS_MATCH_LOCAL_IMAGE_PATH, newGoodsMatchBean.getgMatchUrl());
			values.put(GOODS_MATCH_SAVE_URL, newGoodsMatchBean.getSavedUrl());
            values.put(GOODS_MATCH_UPLOAD_URL, newGoodsMatchBean.getgMatchUploadUrl());
            values.put(GOODS_MATCH_QR_URL, newGoodsMatchBean.getgMatchQRUrl());
            values.put(GOODS_MATCH_DESCRIBE, newGoodsMatchBean.getDescribe());
            values.put(GOODS_MATCH_WID, newGoodsMatchBean.getWid());
            values.put(GOODS_MATCH_CREATE_TIME, mDateFormat.format(newGoodsMatchBean.getgMatchesCreateTime()));
            values.put(GOODS_MATCH_TOPIC_ID, newGoodsMatchBean.getTopicid());
            values.put(GOODS_MATCH_CHILD_JSON, newGoodsMatchBean.getgMatchesChildJson());
            values.put(GOODS_MATCH_RELEASE_STATE, newGoodsMatchBean.getRelease_state());

			// The number of updated rows is not checked, so true is also returned when no row
			// matched.
			db.update(GOODS_MATCH_TABLE_NAME, values, GOODS_MATCH_DAPEI_ID + "=?", new String[]{dapeiId + ""});
			isModifySuccess = true;
			db.close();
		}catch (Exception e){
			e.printStackTrace();
			isModifySuccess = false;
		}
		return isModifySuccess;
	}


    /**
     * 根据搭配虚拟图地址url更新搭配
     * @param imagUrl
     * @param newGoodsMatchBean
     * @return
     */
	public boolean modifyGoodsMatchesBeanByImageUrl(String imagUrl, GoodsMatchBean newGoodsMatchBean){

		// Overwrites the rows whose local image path equals imagUrl with the bean's values.
		// Release state is not in the values, so the stored state is kept.
		boolean isModifySuccess;
		try{
			SQLiteDatabase db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(GOODS_MATCH_DAPEI_ID, newGoodsMatchBean.getgMatchDaPeiId());
            values.put(GOODS_MATCH_DAREN_ID, newGoodsMatchBean.getgMatchDaRenId());
            values.put(GOODS_MATCH_LOCAL_IMAGE_PATH, newGoodsMatchBean.getgMatchUrl());
            values.put(GOODS_MATCH_SAVE_URL, newGoodsMatchBean.getSavedUrl());
            values.put(GOODS_MATCH_UPLOAD_URL, newGoodsMatchBean.getgMatchUploadUrl());
            values.put(GOODS_MATCH_QR_URL, newGoodsMatchBean.getgMatchQRUrl());
            values.put(GOODS_MATCH_DESCRIBE, newGoodsMatchBean.getDescribe());
            values.put(GOODS_MATCH_WID, newGoodsMatchBean.getWid());
            values.put(GOODS_MATCH_CREATE_TIME, mDateFormat.format(newGoodsMatchBean.getgMatchesCreateTime()));
            values.put(GOODS_MATCH_TOPIC_ID, newGoodsMatchBean.getTopicid());
            values.put(GOODS_MATCH_CHILD_JSON, newGoodsMatchBean.getgMatchesChildJson());

			db.update(GOODS_MATCH_TABLE_NAME, values, GOODS_MATCH_LOCAL_IMAGE_PATH + "=?", new String[]{imagUrl});
			isModifySuccess = true;

			db.close();
		}catch (Exception e){
			e.printStackTrace();
			isModifySuccess = false;
		}
		return isModifySuccess;
	}

    /**
     * 通过搭配的图片url获得Bean
     * returns null when not find match
     * @param matchesUrl
     * @return
     */
	public GoodsMatchBean getGoodsMatchesBeanByGoodsMatchUrl(String matchesUrl){
		// Builds a bean from the row with the given local image path, or returns null. If several
		// rows share the path, the last one read wins.
		SQLiteDatabase db = getReadableDatabase();
		GoodsMatchBean goodsMatchBean = null;
		Cursor cursor = db.query(GOODS_MATCH_TABLE_NAME, null,
                GOODS_MATCH_LOCAL_IMAGE_PATH + "=?", new String[]{matchesUrl + ""}, null, null, null);
		try{
			while (cursor.moveToNext()) {
				goodsMatchBean = new GoodsMatchBean();
				goodsMatchBean.setgMatchId(cursor.getInt(cursor.getColumnIndex(GOODS_MATCH_ROW_ID)));
				goodsMatchBean.setgMatchDaPeiId(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAPEI_ID)));
				goodsMatchBean.setgMatchDaRenId(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAREN_ID)));
                goodsMatchBean.setgMatchUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_LOCAL_IMAGE_PATH)));
                goodsMatchBean.setgMatchUploadUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_UPLOAD_URL)));
                goodsMatchBean.setgMatchQRUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_QR_URL)));
                String timeStr = cursor.getString(cursor.getColumnIndex(GOODS_MATCH_CREATE_TIME));
                Date date = mDateFormat.parse(timeStr);
                goodsMatchBean.setgMatchesCreateTime(new java.sql.Date(date.getTime()));
                goodsMatchBean.setDescribe(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_DESCRIBE)));
                goodsMatchBean.setWid(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_WID)));
                goodsMatchBean.setTopicid(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_TOPIC_ID)));
                goodsMatchBean.setgMatchesChildJson(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_CHILD_JSON)));
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			cursor.close();
			db.close();
		}
		return goodsMatchBean;
	}


	/**
	 * 添加草稿
	 * @param goodsMatchBean
	 * @return
	 */
	public boolean addGoodsMatchesDraft(GoodsMatchBean goodsMatchBean){
		// Inserts a draft without a release state, so it gets the default 0. There is no unique
		// column in the draft table, so calling this again for the same user adds another row.
		SQLiteDatabase db = getWritableDatabase();
        boolean isAddSuccess = false;

		ContentValues values = new ContentValues();
		values.put(GOODS_MATCH_DAPEI_ID, goodsMatchBean.getgMatchDaPeiId());
		values.put(GOODS_MATCH_DAREN_ID, goodsMatchBean.getgMatchDaRenId());
        values.put(GOODS_MATCH_LOCAL_IMAGE_PATH, goodsMatchBean.getgMatchUrl());
        values.put(GOODS_MATCH_SAVE_URL, goodsMatchBean.getSavedUrl());
        values.put(GOODS_MATCH_UPLOAD_URL, goodsMatchBean.getgMatchUploadUrl());
        values.put(GOODS_MATCH_QR_URL, goodsMatchBean.getgMatchQRUrl());
        values.put(GOODS_MATCH_DESCRIBE, goodsMatchBean.getDescribe());
        values.put(GOODS_MATCH_WID, goodsMatchBean.getWid());
        values.put(GOODS_MATCH_CREATE_TIME, mDateFormat.format(goodsMatchBean.getgMatchesCreateTime()));
        values.put(GOODS_MATCH_TOPIC_ID, goodsMatchBean.getTopicid());
        values.put(GOODS_MATCH_CHILD_JSON, goodsMatchBean.getgMatchesChildJson());

		long flag = db.insert(GOODS_MATCHES_DRAFT_TABLE_NAME, null, values);
		if (flag != -1) {
			isAddSuccess = true;
		}

		db.close();
		return isAddSuccess;
	}

	/**
	 * 根据登陆用户的wid获得草稿数据
	 * @param wId
	 * @return
	 */
	public GoodsMatchBean getGoodsMatchesBeanDraftByWId(long wId){
		// Returns the user's draft built from the last row the cursor reads, or null when the user
		// has none.
		SQLiteDatabase db = getReadableDatabase();
		GoodsMatchBean goodsMatchBean = null;
		Cursor cursor = db.query(GOODS_MATCHES_DRAFT_TABLE_NAME, null,
				GOODS_MATCH_WID + "=?", new String[]{wId + ""}, null, null, null);
		try{
			while (cursor.moveToNext()) {
				goodsMatchBean = new GoodsMatchBean();
				goodsMatchBean.setgMatchId(cursor.getInt(cursor.getColumnIndex(GOODS_MATCH_ROW_ID)));
				goodsMatchBean.setgMatchDaPeiId(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAPEI_ID)));
				goodsMatchBean.setgMatchDaRenId(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_DAREN_ID)));
                goodsMatchBean.setgMatchUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_LOCAL_IMAGE_PATH)));
                goodsMatchBean.setgMatchUploadUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_UPLOAD_URL)));
                goodsMatchBean.setgMatchQRUrl(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_QR_URL)));
                String timeStr = cursor.getString(cursor.getColumnIndex(GOODS_MATCH_CREATE_TIME));
                Date date = mDateFormat.parse(timeStr);
                goodsMatchBean.setgMatchesCreateTime(new java.sql.Date(date.getTime()));
                goodsMatchBean.setDescribe(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_DESCRIBE)));
                goodsMatchBean.setWid(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_WID)));
                goodsMatchBean.setTopicid(cursor.getLong(cursor.getColumnIndex(GOODS_MATCH_TOPIC_ID)));
                goodsMatchBean.setgMatchesChildJson(cursor.getString(cursor.getColumnIndex(GOODS_MATCH_CHILD_JSON)));
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			cursor.close();
			db.close();
		}
		return goodsMatchBean;
	}

    /**
     * 根据wid更新对应登陆用户的草稿信息
     * @param  wId
     * @param newGoodsMatchBean
     * @return
     */
	public boolean modifyGoodsMatchesBeanDraftByWid(long wId, GoodsMatchBean newGoodsMatchBean){

		// Rewrites every draft row of this wid with the bean's values. Release state is left as
		// stored, and the wid column takes the bean's wid, which can move the drafts to another
		// user.
		boolean isModifySuccess;
		try{
			SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(GOODS_MATCH_DAPEI_ID, newGoodsMatchBean.getgMatchDaPeiId());
            values.put(GOODS_MATCH_DAREN_ID, newGoodsMatchBean.getgMatchDaRenId());
            values.put(GOODS_MATCH_LOCAL_IMAGE_PATH, newGoodsMatchBean.getgMatchUrl());
            values.put(GOODS_MATCH_SAVE_URL, newGoodsMatchBean.getSavedUrl());
            values.put(GOODS_MATCH_UPLOAD_URL, newGoodsMatchBean.getgMatchUploadUrl());
            values.put(GOODS_MATCH_QR_URL, newGoodsMatchBean.getgMatchQRUrl());
            values.put(GOODS_MATCH_DESCRIBE, newGoodsMatchBean.getDescribe());
            values.put(GOODS_MATCH_WID, newGoodsMatchBean.getWid());
            values.put(GOODS_MATCH_CREATE_TIME, mDateFormat.format(newGoodsMatchBean.getgMatchesCreateTime()));
            values.put(GOODS_MATCH_TOPIC_ID, newGoodsMatchBean.getTopicid());
            values.put(GOODS_MATCH_CHILD_JSON, newGoodsMatchBean.getgMatchesChildJson());

			// Returns true whenever the update runs, including when the user has no draft row.
			db.update(GOODS_MATCHES_DRAFT_TABLE_NAME, values, GOODS_MATCH_WID + "=?", new String[]{wId + ""});
			isModifySuccess = true;
			db.close();
		}catch (Exception e){
			e.printStackTrace();
			isModifySuccess = false;
		}
		return isModifySuccess;
	}

    /**
     * 根据wid删除草稿信息
     * @param wID
     * @return
     */
	public boolean deleteGoodsMatchDraftByWID(long wID){
		// Deletes all draft rows of the user and returns true only if at least one was removed.
		SQLiteDatabase db = getWritableDatabase();
		boolean isDeleteSuccess;
		int flag;
		try{
			flag = db.delete(GOODS_MATCHES_DRAFT_TABLE_NAME, GOODS_MATCH_WID + "=?", new String[]{wID + ""});
            if (flag != 0) {
                isDeleteSuccess = true;
            }else {
                isDeleteSuccess = false;
            }
		}catch (Exception e){
			e.printStackTrace();
			isDeleteSuccess = false;
		}
		db.close();
		return isDeleteSuccess;
	}

    /**
     * 根据CategoryId和Item的Defaultid 查询对应的款式的信息
     * @param categoryId
     * @param itemId
     * @return
     */
    public GoodsPoolItemBean findGoodsItemByCIDAndIID(String categoryId, String itemId) {

        // Finds an item by category id and default id. If several rows match, the last one read is
        // returned. It returns null when none match. The child JSON column is not read, so the
        // bean's image JSON stays unset.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(GOODS_POOL_ITEM_TABLE_NAME, null,
                GOODS_POOL_ITEM_CATEGORY_ID + "=? and " + GOODS_POOL_ITEM_DEFAULT_ID + "=?",
                new String[]{categoryId, itemId}, null, null, null);
        GoodsPoolItemBean bean = null;
        while (cursor.moveToNext()) {
            bean = new GoodsPoolItemBean();
            bean.setDefaultImgId(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_DEFAULT_ID)));
            bean.setDwCategoryId(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_CATEGORY_ID)));
            bean.setLocalDefaultImgPath(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_DEFAULT_IMG)));
            bean.setNetImgUri(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_NET_IMG)));
            bean.setsLabel(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_SLABLE)));
            bean.setPrice(cursor.getDouble(cursor.getColumnIndex(GOODS_POOL_ITEM_PRICE)));
            bean.setDescribe(cursor.getString(cursor.getColumnIndex(GOODS_POOL_ITEM_DESCRIBE)));
            bean.setEnjoyCount(cursor.getInt(cursor.getColumnIndex(GOODS_POOL_ITEM_ENJOYNUM)));
        }

        cursor.close();
        db.close();
        return bean;
    }

    /**
     * 根据小图的CateGoryNETURL获取分类信息
     * @param imageUri
     * @return
     */
    public GoodsPoolCategoryBean findGoodsPoolCategoryByNetImg(String imageUri) {

        // Looks up a category by its network image URL. The last matching row wins, and null is
        // returned when none match.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(GOODS_POOL_CATEGORY_TABLE_NAME, null,
                GOODS_POOL_CATEGORY_NETURL + "=?", new String[]{imageUri}, null, null, null);
        GoodsPoolCategoryBean bean = null;
        while (cursor.moveToNext()) {
            bean = new GoodsPoolCategoryBean();
            bean.setCategoryID(cursor.getString(cursor.getColumnIndex(GOODS_POOL_CATEGORY_ID)));
            bean.setCategoryName(cursor.getString(cursor.getColumnIndex(GOODS_POOL_CATEGORY_NAME)));
            bean.setCategoryType(cursor.getString(cursor.getColumnIndex(GOODS_POOL_CATEGORY_TYPE)));
            bean.setCategoryUrl(cursor.getString(cursor.getColumnIndex(GOODS_POOL_CATEGORY_URL)));
            bean.setCategoryNetUrl(cursor.getString(cursor.getColumnIndex(GOODS_POOL_CATEGORY_NETURL)));
            bean.setClassId3(cursor.getString(cursor.getColumnIndex(GOODS_POOL_CATEGORY_CLASSID3)));
        }

        cursor.close();
        db.close();
        return bean;
    }

}
