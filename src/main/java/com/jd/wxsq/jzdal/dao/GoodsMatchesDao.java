/*
 * Keeps the app's local records of goods matches, match drafts, goods-pool categories, items and
 * image lists, and decoration categories and items in SQLite tables reached through one shared
 * open helper. Each public method builds ContentValues or a where clause with ? arguments and
 * hands it to DatabaseAsyncExecutor with a callback. That callback turns the outcome into a
 * HashMap whose "result" holds a success flag, a bean, a list or null, plus "rowId" or "numOfRows"
 * for writes, and passes it to an IDaoResultListener. sendReq lets screens name an operation by an
 * AsyncCommands code and maps req entries onto the matching method. One SimpleDateFormat both
 * writes and parses the match create time, so stored text and reads depend on the same pattern.
 */
package com.jd.wxsq.jzdal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jd.wxsq.frameworks.database.DatabaseAsyncExecutor;
import com.jd.wxsq.frameworks.database.DatabaseAsyncExecutor.DeleteCallback;
import com.jd.wxsq.frameworks.database.DatabaseAsyncExecutor.InsertCallback;
import com.jd.wxsq.frameworks.database.DatabaseAsyncExecutor.QueryCallback;
import com.jd.wxsq.frameworks.database.DatabaseAsyncExecutor.ReplaceCallback;
import com.jd.wxsq.frameworks.database.DatabaseAsyncExecutor.UpdateCallback;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsItemImageList;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.bean.GoodsPoolCategoryBean;
import com.jd.wxsq.jzdal.bean.GoodsPoolItemBean;
import com.jd.wxsq.jzdal.bean.JsonGoodsDecoration;
import com.jd.wxsq.jztool.ConvertUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance serves all tables. No method returns data directly, so every caller waits for its
 * IDaoResultListener. Methods that call the listener without a null check need a non-null one.
 */
public class GoodsMatchesDao {
    public static final String TAG = "ClothesDao";

    /**
     * Set by the first getInstance call and never replaced, so the Context given on that call
     * decides which open helper and application context every later caller shares.
     */
    private static GoodsMatchesDao sInstance;

    /**
     * Application context taken in the constructor; it is what each method hands to
     * DatabaseAsyncExecutor.getInstance.
     */
    private Context mContext;
    /**
     * Passed to every executor call, so all tables read and written here belong to the database
     * this helper opens.
     */
    private GoodsMatchesSqliteOpenHelper mSqliteOpenHelper;
    /**
     * Fixed-width pattern: four-digit year, then two-digit month, day, 24-hour hour, minute and
     * second. It stores goods_matches_createtime as text and parses it back. Every field is
     * zero-padded and ordered from year down, so sorting the text also sorts by time. Changing the
     * pattern would make parse fail on rows already stored in the old form.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

    /**
     * Creates the shared instance lazily on first use; a later call with another Context still
     * gets the instance built from the first one.
     */
    public static GoodsMatchesDao getInstance(Context context)
    {
        if(sInstance == null)
        {
            sInstance = new GoodsMatchesDao(context);
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain a dao.
     */
    private GoodsMatchesDao(Context context)
    {
        mSqliteOpenHelper = GoodsMatchesSqliteOpenHelper.getInstance(context);
        // Keeps the application context rather than the given one, so the static instance does not
        // keep the caller's Activity or Service reachable.
        mContext = context.getApplicationContext();
    }

    /**
     * Entry point of the screens that name their work by an AsyncCommands code (MSG_*) instead of
     * calling the methods below: the code picks the method, its arguments come from req under the
     * keys those screens use, and the listener gets onResult(cmd, req, resp) on the main thread.
     * resp holds the method's "result" (and "rowId" / "numOfRows"); the category and decoration
     * lists are also under "all_goods_pool_categories" / "all_decorations", and a lookup by image
     * url gives the stored category as "goodsPoolCategoryNetImg" with req's "netBean" beside it.
     * An unknown code does nothing.
     */
    public static void sendReq(Context context, final int cmd, HashMap<String, Object> req, final IDaoResultListener listener)
    {
        // A null req becomes an empty map, so the lookups below return null instead of failing on
        // the map itself. Commands whose arguments are unboxed, such as the DapeiId ones, still
        // throw NullPointerException when their key is missing.
        final HashMap<String, Object> args = req == null ? new HashMap<String, Object>() : req;
        GoodsMatchesDao dao = getInstance(context);
        // Every dao method reports with code 0 and a null req. This wrapper puts the original cmd
        // and args back before the caller's listener sees the response.
        IDaoResultListener reply = new IDaoResultListener() {
            @Override
            public void onResult(int c, HashMap<String, Object> in, HashMap<String, Object> resp) {
                // With no listener the database work still runs; only the report is dropped.
                if (listener == null) {
                    return;
                }
                if (cmd == AsyncCommands.MSG_GET_FEMALE_GOODS_POOL_CATEGORIES || cmd == AsyncCommands.MSG_GET_MALE_GOODS_POOL_CATEGORIES) {
                    resp.put("all_goods_pool_categories", resp.get("result"));
                } else if (cmd == AsyncCommands.MSG_GET_DECORATION_CATEGORY) {
                    resp.put("all_decorations", resp.get("result"));
                } else if (cmd == AsyncCommands.MSG_GET_GOODS_POOL_CATEGORY_BY_NETIMG) {
                    resp.put("goodsPoolCategoryNetImg", resp.get("result"));
                    resp.put("netBean", args.get("netBean"));
                }
                listener.onResult(cmd, args, resp);
            }
        };
        // Each case reads its arguments under the key its calling screen uses. A value of another
        // type under that key makes the cast throw ClassCastException before any database work
        // starts.
        switch (cmd) {
            case AsyncCommands.MSG_ADD_GOODS_MATCHES:
                dao.addGoodsMatch((GoodsMatchBean) args.get("addGoodsMatchBean"), reply);
                break;
            case AsyncCommands.MSG_DELETE_GOODS_MATCH_BY_IMAGE_URL:
                dao.deleteGoodsMatchByLocalImagePatch((String) args.get("image_url"), reply);
                break;
            case AsyncCommands.MSG_DELETE_GOODS_MATCH_BY_DapeiId:
                // Casting to Number accepts an Integer or a Long box alike; longValue widens an
                // Integer, e.g. 7 becomes 7L.
                dao.deleteGoodsMatchByDapeiId(((Number) args.get("DapeiId")).longValue(), reply);
                break;
            case AsyncCommands.MSG_GET_GOODS_MATCH_BY_DapeiId:
                dao.getGoodsMatchByDapeiId(((Number) args.get("DapeiId")).longValue(), reply);
                break;
            case AsyncCommands.MSG_MODIFY_GOODS_MATCH_BY_IMAGE_PATH:
                dao.modifyGoodsMatchByLocalImagePath((String) args.get("imagePath"), (GoodsMatchBean) args.get("goodsMatchBean"), reply);
                break;
            // Any release_state other than 0 or 1 drops the state filter, so every match of that
            // user is returned.
            case AsyncCommands.MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_INFO:
                dao.getAllLoginUserGoodsMatchesByReleaseState(((Number) args.get("loginUser_wid")).longValue(),
                        ((Number) args.get("release_state")).intValue(), reply);
                break;
            case AsyncCommands.MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_DapeiId:
                dao.getAllLoginUserGoodsMatchesDapeiIdByReleaseState(((Number) args.get("loginUser_wid")).longValue(),
                        ((Number) args.get("release_state")).intValue(), reply);
                break;
            case AsyncCommands.MSG_GET_FEMALE_GOODS_POOL_CATEGORIES:
                dao.getFemaleGoodsPoolCategories(reply);
                break;
            case AsyncCommands.MSG_GET_MALE_GOODS_POOL_CATEGORIES:
                dao.getMaleGoodsPoolCategories(reply);
                break;
            case AsyncCommands.MSG_GET_GOODS_POOL_CATEGORY_BY_NETIMG:
                dao.getGoodsPoolCategoryByNetImg((String) args.get("goodsPoolCategoryNetImg"), reply);
                break;
            case AsyncCommands.MSG_SAVE_GOODS_POOL_CATEGORY:
                dao.addGoodsPoolCategory((GoodsPoolCategoryBean) args.get("goods_pool_category"), reply);
                break;
            case AsyncCommands.MSG_UPDATE_GOODS_POOL_CATEGORY:
                dao.updateGoodsPoolCategory((GoodsPoolCategoryBean) args.get("updateCategory"), reply);
                break;
            // Three deletes are queued. The first two get null listeners, so the reply carries
            // only the image-list delete's "result" and "numOfRows". A failure in the category or
            // item clear is not reported.
            case AsyncCommands.MSG_CLEAR_ALL_GOODS_POOL_DATA:
                dao.clearGoodsPoolCategoryTable(null);
                dao.clearGoodsPoolItemTable(null);
                dao.clearGoodsPoolItemImageListTable(reply);
                break;
            case AsyncCommands.MSG_GET_DECORATION_CATEGORY:
                dao.getAllDecorationCategories(reply);
                break;
            case AsyncCommands.MSG_SAVE_DECORATION_CATEGORY_LIST:
                // The list under "decorationList" is handed on as typed. A missing list makes
                // addDecorationCategoryList throw when it reads the size. An empty list reports
                // true at once.
                dao.addDecorationCategoryList(ConvertUtil.<List<JsonGoodsDecoration.Data>>uncheckedCast(args.get("decorationList")), reply);
                break;
            case AsyncCommands.MSG_UPDATE_DECORATION_CATEGORY:
                dao.updateDecorationCategory((JsonGoodsDecoration.Data) args.get("updateDecorationCategory"), reply);
                break;
            // The category clear is not reported; the listener hears only how the item-table clear
            // went.
            case AsyncCommands.MSG_CLEAR_POOL_DECORATION:
                dao.clearDecorationCategoryTable(null);
                dao.clearDecorationItemTable(reply);
                break;
            // The listener is never called for an unlisted code.
            default:
                break;
        }
    }

    /**
     * 根据登录用户，查询搭配
     * @param wid 登录用户wid
     * @param callback 查询结果
     */
    public void getAllLoginUserGoodsMatchesByReleaseState(long wid, int release_state, final IDaoResultListener callback) {

        // Starts with the user filter only and appends the state filter just for 0 or 1. Example:
        // wid 42 with release_state 1 gives "goods_matches_wid=? AND
        // goods_matches_release_state=?" and {"42","1"}. The same wid with release_state 2 or -1
        // gives "goods_matches_wid=?" and {"42"}.
        StringBuilder whereClause = new StringBuilder().append("goods_matches_wid").append("=?");
        String [] whereArgs = new String[]{"" + wid};

        if(release_state == 0 || release_state == 1)
        {
            whereClause = whereClause.append(" AND " + "goods_matches_release_state").append("=?");
            // whereArgs is rebuilt rather than extended, and its order must follow the ? marks in
            // the clause: wid first, then state.
            whereArgs = new String[]{"" + wid, "" + release_state};
        }

        // Sorting the stored create-time text descending yields newest first, because mDateFormat
        // writes zero-padded fields from year to second. Columns, group-by and having are left
        // null, so all columns of every matching row come back.
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_matches", 0,
                null, whereClause.toString(), whereArgs, null, null,
                "goods_matches_createtime" + " desc",
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {
                        // Created before the success check, so a failed query still reports an
                        // empty list rather than null.
                        List<GoodsMatchBean> list = new ArrayList<GoodsMatchBean>();
                        if(success)
                        {
                            try {
                                // moveToNext starts before the first row and visits each row once;
                                // an empty cursor adds nothing.
                                while (cursor.moveToNext()){
                                    GoodsMatchBean goodsMatchBean = new GoodsMatchBean();
                                    // Every column is looked up by name on each row.
                                    // Cursor.getColumnIndex returns -1 for a name that is not in
                                    // the result.
                                    goodsMatchBean.setgMatchId(cursor.getInt(cursor.getColumnIndex("goods_matches_id")));
                                    goodsMatchBean.setgMatchDaPeiId(cursor.getLong(cursor.getColumnIndex("goods_matches_dapei_id")));
                                    goodsMatchBean.setgMatchDaRenId(cursor.getLong(cursor.getColumnIndex("goods_matches_daren_id")));

                                    goodsMatchBean.setgMatchUrl(cursor.getString(cursor.getColumnIndex("goods_matches_url")));
                                    goodsMatchBean.setgMatchUploadUrl((cursor.getString(cursor.getColumnIndex("goods_matches_upload_url"))));
                                    goodsMatchBean.setgMatchQRUrl(cursor.getString(cursor.getColumnIndex("goods_matches_qr_url")));

                                    String date = cursor.getString(cursor.getColumnIndex("goods_matches_createtime"));
                                    // Text that does not fit the pattern throws ParseException,
                                    // which leaves the loop. Rows read before it stay in the list,
                                    // and that row and all later ones are dropped. The listener
                                    // still gets the partial list.
                                    Date dateTime = mDateFormat.parse(date);
                                    // The parsed millisecond value goes into java.sql.Date
                                    // unchanged, so the time of day travels with it.
                                    goodsMatchBean.setgMatchesCreateTime(new java.sql.Date(dateTime.getTime()));
                                    goodsMatchBean.setDescribe(cursor.getString(cursor.getColumnIndex("goods_matches_describe")));
                                    goodsMatchBean.setWid(cursor.getLong(cursor.getColumnIndex("goods_matches_wid")));
                                    goodsMatchBean.setgMatchesChildJson(cursor.getString(cursor.getColumnIndex("goods_matches_child_json")));
                                    goodsMatchBean.setTopicid(cursor.getLong(cursor.getColumnIndex("goods_matches_topic_id")));
                                    list.add(goodsMatchBean);
                                }
                                cursor.close();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on both normal completion and ParseException, so the cursor
                                // gets closed on either path.
                                cursor.close();
                            }
                        }

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", list);
                        // Token 0 and the null req are what sendReq's wrapper replaces. This
                        // callback must be non-null, unlike the deletes that check for null.
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 按发布状态查询登录用户搭配的daPeiId
     * @param wid 登陆用户wid
     * @param release_state 发布状态，为0或1时作为查询条件
     * @param callback 查询结果
     */
    public void getAllLoginUserGoodsMatchesDapeiIdByReleaseState(long wid, int release_state, final IDaoResultListener callback) {

        // Same filter rules as getAllLoginUserGoodsMatchesByReleaseState. Only
        // goods_matches_dapei_id is read, so there is no date parsing and no ParseException path.
        StringBuilder whereClause = new StringBuilder().append("goods_matches_wid").append("=?");
        String [] whereArgs = new String[]{"" + wid};

        if(release_state == 0 || release_state == 1)
        {
            whereClause = whereClause.append(" AND " + "goods_matches_release_state").append("=?");
            whereArgs = new String[]{"" + wid, "" + release_state};
        }

        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_matches", 0,
                null, whereClause.toString(), whereArgs, null, null,
                "goods_matches_createtime" + " desc",
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {
                        List<String> list = new ArrayList<String>();
                        if(success)
                        {
                            while (cursor.moveToNext()){
                                long dapeiId = cursor.getLong(cursor.getColumnIndex("goods_matches_dapei_id"));
                                // Ids leave as decimal strings in newest-first order, e.g.
                                // 1234567890123 becomes "1234567890123".
                                list.add(String.valueOf(dapeiId));
                            }
                            // When success is false the loop and close are skipped, and the empty
                            // list is reported.
                            cursor.close();
                        }

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", list);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 增加逛街搭配
     */
    public void addGoodsMatch(GoodsMatchBean goodsMatch,final IDaoResultListener callback) {

        // Every column comes straight from the bean; goods_matches_id is not written here, though
        // the read methods fill it back into the bean.
        ContentValues values = new ContentValues();

        values.put("goods_matches_dapei_id", goodsMatch.getgMatchDaPeiId());
        values.put("goods_matches_daren_id", goodsMatch.getgMatchDaRenId());

        values.put("goods_matches_url", goodsMatch.getgMatchUrl());
        values.put("goods_matches_upload_url", goodsMatch.getgMatchUploadUrl());
        values.put("goods_matches_qr_url", goodsMatch.getgMatchQRUrl());

        values.put("goods_matches_describe", goodsMatch.getDescribe());
        values.put("goods_matches_wid", goodsMatch.getWid());

        // Stored as text through mDateFormat, the form every read method parses back. A null
        // create time makes format throw before any database call is made.
        values.put("goods_matches_createtime", mDateFormat.format(goodsMatch.getgMatchesCreateTime()));
        values.put("goods_matches_topic_id", goodsMatch.getTopicid());
        values.put("goods_matches_child_json", goodsMatch.getgMatchesChildJson());
        // Of the writes to goods_matches, only this one and modifyGoodsMatchByDapeiId set
        // goods_matches_release_state. The state filter of the wid queries reads that column.
        values.put("goods_matches_release_state", goodsMatch.getRelease_state());
        // Uses the executor's replace rather than insert; the listener gets the success flag and
        // the rowId the executor reports.
        DatabaseAsyncExecutor.getInstance(mContext).replace(mSqliteOpenHelper, "goods_matches", 0,
                values, new ReplaceCallback() {
                    @Override
                    public void onResult(int token, boolean success, long rowId) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("rowId", rowId);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 根据图片上传url删除 逛街发表的搭配
     */
    public void deleteGoodsMatchByImageUploadUrl(String uploadUrl,final IDaoResultListener callback) {

        // Matches the upload url column, while deleteGoodsMatchByLocalImagePatch matches
        // goods_matches_url. Here the listener is optional and gets the count of removed rows, 0
        // when none matched.
        DatabaseAsyncExecutor.getInstance(mContext).delete(mSqliteOpenHelper, "goods_matches", 0, "goods_matches_upload_url"+"=?", new String[]{uploadUrl},
                new DeleteCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        if (callback != null)
                            callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 根据图片本地路径删除搭配
     */
    public void deleteGoodsMatchByLocalImagePatch(String localImagePath, final IDaoResultListener callback) {
        // Every row whose goods_matches_url equals the path is removed.
        // modifyGoodsMatchImagePathByNetUrl also writes local paths into that column. The callback
        // must be non-null.
        DatabaseAsyncExecutor.getInstance(mContext).delete(mSqliteOpenHelper, "goods_matches", 0, "goods_matches_url"+"=?", new String[]{localImagePath},
                new DeleteCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 根据逛街 的dapeiid删除搭配
     */
    public void deleteGoodsMatchByDapeiId(long dapeiId, final IDaoResultListener callback) {

        // The long id is bound as decimal text, e.g. 9876 becomes "9876". Every row carrying that
        // id is removed and the count is reported as "numOfRows".
        DatabaseAsyncExecutor.getInstance(mContext).delete(mSqliteOpenHelper, "goods_matches", 0,
                "goods_matches_dapei_id"+"=?", new String[]{"" + dapeiId},
                new DeleteCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        if (callback != null)
                            callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 根据图片本地路径查询逛街
     */
    public void getGoodsMatchByLocalImagePath(String imagePath, final IDaoResultListener callback) {
        // No ordering is given. If several rows share the path, the reported bean is built from
        // whichever the cursor returns last.
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_matches", 0,
                null,"goods_matches_url"+"=?", new String[]{imagePath}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        // Stays null when no row matches or the query fails, so the listener has
                        // to accept a null "result".
                        GoodsMatchBean goodsMatchBean = null;
                        if(success)
                        {
                            try {
                                // Each row builds a fresh bean that replaces the previous one;
                                // only the last row read survives.
                                while (cursor.moveToNext()){
                                    goodsMatchBean = new GoodsMatchBean();
                                    goodsMatchBean.setgMatchId(cursor.getInt(cursor.getColumnIndex("goods_matches_id")));
                                    goodsMatchBean.setgMatchDaPeiId(cursor.getLong(cursor.getColumnIndex("goods_matches_dapei_id")));
                                    goodsMatchBean.setgMatchDaRenId(cursor.getLong(cursor.getColumnIndex("goods_matches_daren_id")));

                                    goodsMatchBean.setgMatchUrl(cursor.getString(cursor.getColumnIndex("goods_matches_url")));
                                    goodsMatchBean.setgMatchUploadUrl((cursor.getString(cursor.getColumnIndex("goods_matches_upload_url"))));
                                    goodsMatchBean.setgMatchQRUrl(cursor.getString(cursor.getColumnIndex("goods_matches_qr_url")));

                                    String date = cursor.getString(cursor.getColumnIndex("goods_matches_createtime"));
                                    Date dateTime = mDateFormat.parse(date);
                                    goodsMatchBean.setgMatchesCreateTime(new java.sql.Date(dateTime.getTime()));
                                    goodsMatchBean.setDescribe(cursor.getString(cursor.getColumnIndex("goods_matches_describe")));
                                    goodsMatchBean.setWid(cursor.getLong(cursor.getColumnIndex("goods_matches_wid")));
                                    goodsMatchBean.setTopicid(cursor.getLong(cursor.getColumnIndex("goods_matches_topic_id")));
                                    goodsMatchBean.setgMatchesChildJson(cursor.getString(cursor.getColumnIndex("goods_matches_child_json")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finally {
                                cursor.close();
                            }
                        }

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", goodsMatchBean);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 根据逛街dapeiid查询搭配
     */
    public void getGoodsMatchByDapeiId(long dapeiId, final IDaoResultListener callback) {
        // Same column mapping as the lookup by path, keyed on goods_matches_dapei_id bound as
        // decimal text; null when nothing matches.
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_matches", 0,
                null,"goods_matches_dapei_id"+"=?", new String[]{"" + dapeiId}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        GoodsMatchBean goodsMatchBean = null;
                        if(success)
                        {
                            try {
                                while (cursor.moveToNext()){
                                    goodsMatchBean = new GoodsMatchBean();
                                    goodsMatchBean.setgMatchId(cursor.getInt(cursor.getColumnIndex("goods_matches_id")));
                                    goodsMatchBean.setgMatchDaPeiId(cursor.getLong(cursor.getColumnIndex("goods_matches_dapei_id")));
                                    goodsMatchBean.setgMatchDaRenId(cursor.getLong(cursor.getColumnIndex("goods_matches_daren_id")));

                                    goodsMatchBean.setgMatchUrl(cursor.getString(cursor.getColumnIndex("goods_matches_url")));
                                    goodsMatchBean.setgMatchUploadUrl((cursor.getString(cursor.getColumnIndex("goods_matches_upload_url"))));
                                    goodsMatchBean.setgMatchQRUrl(cursor.getString(cursor.getColumnIndex("goods_matches_qr_url")));

                                    String date = cursor.getString(cursor.getColumnIndex("goods_matches_createtime"));
                                    Date dateTime = mDateFormat.parse(date);
                                    goodsMatchBean.setgMatchesCreateTime(new java.sql.Date(dateTime.getTime()));
                                    goodsMatchBean.setDescribe(cursor.getString(cursor.getColumnIndex("goods_matches_describe")));
                                    goodsMatchBean.setWid(cursor.getLong(cursor.getColumnIndex("goods_matches_wid")));
                                    goodsMatchBean.setTopicid(cursor.getLong(cursor.getColumnIndex("goods_matches_topic_id")));

                                    goodsMatchBean.setgMatchesChildJson(cursor.getString(cursor.getColumnIndex("goods_matches_child_json")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finally {
                                cursor.close();
                            }
                        }

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", goodsMatchBean);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 获取搭配草稿，根据当前登陆用户wid查询
     */
    public void getGoodsMatchDraftByWid(long wid, final IDaoResultListener callback) {

        // Reads goods_matches_draft with the same column names as goods_matches and picks rows by
        // the user's wid.
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_matches_draft", 0,
                null, "goods_matches_wid" + "=?", new String[]{"" + wid}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        // Null when the user has no draft. With several draft rows for one wid,
                        // the last row read is reported.
                        GoodsMatchBean goodsMatchBean = null;
                        if(success)
                        {
                            try {
                                while (cursor.moveToNext()){
                                    goodsMatchBean = new GoodsMatchBean();
                                    goodsMatchBean.setgMatchId(cursor.getInt(cursor.getColumnIndex("goods_matches_id")));
                                    goodsMatchBean.setgMatchDaPeiId(cursor.getLong(cursor.getColumnIndex("goods_matches_dapei_id")));
                                    goodsMatchBean.setgMatchDaRenId(cursor.getLong(cursor.getColumnIndex("goods_matches_daren_id")));

                                    goodsMatchBean.setgMatchUrl(cursor.getString(cursor.getColumnIndex("goods_matches_url")));
                                    goodsMatchBean.setgMatchUploadUrl((cursor.getString(cursor.getColumnIndex("goods_matches_upload_url"))));
                                    goodsMatchBean.setgMatchQRUrl(cursor.getString(cursor.getColumnIndex("goods_matches_qr_url")));

                                    String date = cursor.getString(cursor.getColumnIndex("goods_matches_createtime"));
                                    Date dateTime = mDateFormat.parse(date);
                                    goodsMatchBean.setgMatchesCreateTime(new java.sql.Date(dateTime.getTime()));
                                    goodsMatchBean.setDescribe(cursor.getString(cursor.getColumnIndex("goods_matches_describe")));
                                    goodsMatchBean.setWid(cursor.getLong(cursor.getColumnIndex("goods_matches_wid")));
                                    goodsMatchBean.setTopicid(cursor.getLong(cursor.getColumnIndex("goods_matches_topic_id")));
                                    goodsMatchBean.setgMatchesChildJson(cursor.getString(cursor.getColumnIndex("goods_matches_child_json")));
                                }
                            } catch (Exception e) {
                                // A failed parse or column read leaves the partly filled bean as
                                // the result, as in the other single-row reads.
                                e.printStackTrace();
                            } finally {
                                cursor.close();
                            }

                        }

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", goodsMatchBean);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 根据当前登陆用户id删除此用户的搭配 草稿
     * @param wid
     */
    public void deleteGoodsMatchDraftByWid(long wid, final IDaoResultListener callback)
    {
        // Removes every draft row of that wid; the listener is optional and gets "numOfRows".
        DatabaseAsyncExecutor.getInstance(mContext).delete(mSqliteOpenHelper, "goods_matches_draft", 0, "goods_matches_wid"+"=?", new String[]{"" + wid},
                new DeleteCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        if (callback != null)
                            callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 根据当前登陆用户wid修改搭配草稿
     * @param wid 当前登陆用户
     */
    public void modifyGoodsMatchDraftByWid(long wid, GoodsMatchBean goodsMatchBean, final IDaoResultListener callback) {
        // The where clause uses the wid argument while goods_matches_wid is rewritten from the
        // bean. A bean carrying another wid therefore moves the draft to that user.
        ContentValues values = new ContentValues();

        values.put("goods_matches_dapei_id", goodsMatchBean.getgMatchDaPeiId());
        values.put("goods_matches_daren_id", goodsMatchBean.getgMatchDaRenId());

        values.put("goods_matches_url", goodsMatchBean.getgMatchUrl());
        values.put("goods_matches_upload_url", goodsMatchBean.getgMatchUploadUrl());
        values.put("goods_matches_qr_url", goodsMatchBean.getgMatchQRUrl());

        values.put("goods_matches_describe", goodsMatchBean.getDescribe());
        values.put("goods_matches_wid", goodsMatchBean.getWid());
        values.put("goods_matches_createtime", mDateFormat.format(goodsMatchBean.getgMatchesCreateTime()));

        values.put("goods_matches_topic_id", goodsMatchBean.getTopicid());
        values.put("goods_matches_child_json", goodsMatchBean.getgMatchesChildJson());

        // This is only an update. When the user has no draft row, numOfRows is 0 and nothing is
        // created, so a first save has to go through addGoodsMatchDraftByWid.
        DatabaseAsyncExecutor.getInstance(mContext).update(mSqliteOpenHelper, "goods_matches_draft", 0,
                values, "goods_matches_wid" + "=?", new String[]{"" + wid}, new UpdateCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        if (callback != null)
                            callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 增加搭配 草稿
     */
    public void addGoodsMatchDraftByWid(long wid, GoodsMatchBean goodsMatchBean, final IDaoResultListener callback) {
        // Same columns as modifyGoodsMatchDraftByWid. The create time goes through mDateFormat and
        // must be non-null.
        ContentValues values = new ContentValues();

        values.put("goods_matches_dapei_id", goodsMatchBean.getgMatchDaPeiId());
        values.put("goods_matches_daren_id", goodsMatchBean.getgMatchDaRenId());

        values.put("goods_matches_url", goodsMatchBean.getgMatchUrl());
        values.put("goods_matches_upload_url", goodsMatchBean.getgMatchUploadUrl());
        values.put("goods_matches_qr_url", goodsMatchBean.getgMatchQRUrl());

        values.put("goods_matches_describe", goodsMatchBean.getDescribe());
        values.put("goods_matches_wid", goodsMatchBean.getWid());
        values.put("goods_matches_createtime", mDateFormat.format(goodsMatchBean.getgMatchesCreateTime()));

        values.put("goods_matches_topic_id", goodsMatchBean.getTopicid());
        values.put("goods_matches_child_json", goodsMatchBean.getgMatchesChildJson());

        // Insert, not replace, so the reported rowId belongs to a newly added row.
        // getGoodsMatchDraftByWid reads back only the last of any rows sharing a wid.
        DatabaseAsyncExecutor.getInstance(mContext).insert(mSqliteOpenHelper, "goods_matches_draft", 0,
                values, new InsertCallback() {
                    @Override
                    public void onResult(int token, boolean success, long rowId) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("rowId", rowId);
                        if (callback != null)
                            callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 根据本地图片路径更新搭配
     */
    public void modifyGoodsMatchByLocalImagePath(String localImagePath, GoodsMatchBean goodsMatchBean, final IDaoResultListener callback) {
        // Rows are found by their current goods_matches_url, and that same column is rewritten
        // from the bean, so a row can change its key. Passing path A with a bean holding path B
        // leaves the row findable only by B.
        ContentValues values = new ContentValues();

        values.put("goods_matches_dapei_id", goodsMatchBean.getgMatchDaPeiId());
        values.put("goods_matches_daren_id", goodsMatchBean.getgMatchDaRenId());

        values.put("goods_matches_url", goodsMatchBean.getgMatchUrl());
        values.put("goods_matches_upload_url", goodsMatchBean.getgMatchUploadUrl());
        values.put("goods_matches_qr_url", goodsMatchBean.getgMatchQRUrl());

        values.put("goods_matches_describe", goodsMatchBean.getDescribe());
        values.put("goods_matches_wid", goodsMatchBean.getWid());
        values.put("goods_matches_createtime", mDateFormat.format(goodsMatchBean.getgMatchesCreateTime()));

        values.put("goods_matches_topic_id", goodsMatchBean.getTopicid());
        values.put("goods_matches_child_json", goodsMatchBean.getgMatchesChildJson());

        // goods_matches_release_state is not in values, so the stored state stays as it was.
        DatabaseAsyncExecutor.getInstance(mContext).update(mSqliteOpenHelper, "goods_matches", 0,
                values, "goods_matches_url" + "=?",
                new String[]{localImagePath}, new UpdateCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        // Unlike the optional-listener writes, this one needs a non-null callback.
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 更新图片路径，根据网络图片路径
     * @param netUrl
     * @param iamgePath
     */
    public void modifyGoodsMatchImagePathByNetUrl(String netUrl, String iamgePath) {
        // Raw SQL, so the values are quoted by hand through escapeSqlString. Example: a path
        // it's.jpg ends up as the literal 'it''s.jpg'. Every row whose upload url equals netUrl
        // gets the new local path.
        String sqlModifySql = "update "+"goods_matches"
                + " set "+"goods_matches_url"+"='"+escapeSqlString(iamgePath)+"' where "
                +"goods_matches_upload_url"+"='"+ escapeSqlString(netUrl) +"'";
        // execSql takes no callback, so the caller gets no signal of completion or of the number
        // of rows changed.
        DatabaseAsyncExecutor.getInstance(mContext).execSql(mSqliteOpenHelper, sqlModifySql);
    }

    /**
     * 修改逛街搭配
     */
    public void modifyGoodsMatchByDapeiId(long daPeiId, GoodsMatchBean goodsMatchBean,final IDaoResultListener callback) {
        // Every column, including goods_matches_dapei_id and the release state, is overwritten
        // from the bean. If the bean's id differs from daPeiId, the row moves to the bean's id.
        ContentValues values = new ContentValues();

        values.put("goods_matches_dapei_id", goodsMatchBean.getgMatchDaPeiId());
        values.put("goods_matches_daren_id", goodsMatchBean.getgMatchDaRenId());

        values.put("goods_matches_url", goodsMatchBean.getgMatchUrl());
        values.put("goods_matches_upload_url", goodsMatchBean.getgMatchUploadUrl());
        values.put("goods_matches_qr_url", goodsMatchBean.getgMatchQRUrl());

        values.put("goods_matches_describe", goodsMatchBean.getDescribe());
        values.put("goods_matches_wid", goodsMatchBean.getWid());
        values.put("goods_matches_createtime", mDateFormat.format(goodsMatchBean.getgMatchesCreateTime()));

        values.put("goods_matches_topic_id", goodsMatchBean.getTopicid());
        values.put("goods_matches_child_json", goodsMatchBean.getgMatchesChildJson());
        values.put("goods_matches_release_state", goodsMatchBean.getRelease_state());

        DatabaseAsyncExecutor.getInstance(mContext).update(mSqliteOpenHelper, "goods_matches", 0,
                values, "goods_matches_dapei_id"+"=?", new String[]{"" + daPeiId}, new UpdateCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 根据ID查询搭配
     */
    public void getGoodsMatchByRowId(long rowId, final IDaoResultListener callback) {

        // rowId is compared with goods_matches_id, the value the read methods put into
        // setgMatchId.
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_matches", 0,
                null, "goods_matches_id" + "=?", new String[]{"" + rowId}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        // Null when nothing matches or the query fails; otherwise the last
                        // matching row read.
                        GoodsMatchBean goodsMatchBean = null;
                        if(success)
                        {
                            try {
                                while (cursor.moveToNext()){
                                    goodsMatchBean = new GoodsMatchBean();
                                    goodsMatchBean.setgMatchId(cursor.getInt(cursor.getColumnIndex("goods_matches_id")));
                                    goodsMatchBean.setgMatchDaPeiId(cursor.getLong(cursor.getColumnIndex("goods_matches_dapei_id")));
                                    goodsMatchBean.setgMatchDaRenId(cursor.getLong(cursor.getColumnIndex("goods_matches_daren_id")));

                                    goodsMatchBean.setgMatchUrl(cursor.getString(cursor.getColumnIndex("goods_matches_url")));
                                    goodsMatchBean.setgMatchUploadUrl((cursor.getString(cursor.getColumnIndex("goods_matches_upload_url"))));
                                    goodsMatchBean.setgMatchQRUrl(cursor.getString(cursor.getColumnIndex("goods_matches_qr_url")));

                                    String date = cursor.getString(cursor.getColumnIndex("goods_matches_createtime"));
                                    Date dateTime = mDateFormat.parse(date);
                                    goodsMatchBean.setgMatchesCreateTime(new java.sql.Date(dateTime.getTime()));
                                    goodsMatchBean.setDescribe(cursor.getString(cursor.getColumnIndex("goods_matches_describe")));
                                    goodsMatchBean.setWid(cursor.getLong(cursor.getColumnIndex("goods_matches_wid")));
                                    goodsMatchBean.setTopicid(cursor.getLong(cursor.getColumnIndex("goods_matches_topic_id")));

                                    goodsMatchBean.setgMatchesChildJson(cursor.getString(cursor.getColumnIndex("goods_matches_child_json")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                cursor.close();
                            }
                        }

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", goodsMatchBean);
                        callback.onResult(0, null, m);
                    }
                });

    }

    /**
     * 获取女性分类
     * @param callback
     */
    public void getFemaleGoodsPoolCategories(final IDaoResultListener callback)
    {
        // Female list: rows whose type column equals the text "2"; getMaleGoodsPoolCategories asks
        // for "1". A category saved with any other type string appears in neither list.
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_pool_category", 0,
                null, "goods_pool_category_type" + "=?", new String[]{"2"}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        List<GoodsPoolCategoryBean> list = new ArrayList<GoodsPoolCategoryBean>();
                        if(success)
                        {
                            GoodsPoolCategoryBean category = null;
                            // On an empty cursor moveToFirst returns false and isAfterLast is then
                            // true. The body never runs, and an empty list is reported.
                            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                                category = new GoodsPoolCategoryBean();
                                category.setCategoryID(cursor.getString(cursor.getColumnIndex("goods_pool_category_id")));
                                category.setCategoryName(cursor.getString(cursor.getColumnIndex("goods_pool_category_name")));
                                category.setCategoryType(cursor.getString(cursor.getColumnIndex("goods_pool_category_type")));
                                category.setCategoryUrl(cursor.getString(cursor.getColumnIndex("goods_pool_category_url")));
                                category.setCategoryNetUrl(cursor.getString(cursor.getColumnIndex("goods_pool_category_neturl")));
                                category.setClassId3(cursor.getString(cursor.getColumnIndex("goods_pool_category_classid3")));

                                list.add(category);
                            }
                            // Closed only inside the success branch; a failed query reports the
                            // empty list.
                            cursor.close();
                        }

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", list);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * 获取男性分类
     * @param callback
     */
    public void getMaleGoodsPoolCategories(final IDaoResultListener callback)
    {
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_pool_category", 0,
                null, "goods_pool_category_type" + "=?", new String[]{"1"}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        List<GoodsPoolCategoryBean> list = new ArrayList<GoodsPoolCategoryBean>();
                        if(success)
                        {
                            GoodsPoolCategoryBean category = null;
                            // Same row-to-bean mapping as the female list, filtered on type "1".
                            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                                category = new GoodsPoolCategoryBean();
                                category.setCategoryID(cursor.getString(cursor.getColumnIndex("goods_pool_category_id")));
                                category.setCategoryName(cursor.getString(cursor.getColumnIndex("goods_pool_category_name")));
                                category.setCategoryType(cursor.getString(cursor.getColumnIndex("goods_pool_category_type")));
                                category.setCategoryUrl(cursor.getString(cursor.getColumnIndex("goods_pool_category_url")));
                                category.setCategoryNetUrl(cursor.getString(cursor.getColumnIndex("goods_pool_category_neturl")));
                                category.setClassId3(cursor.getString(cursor.getColumnIndex("goods_pool_category_classid3")));
                                list.add(category);
                            }
                            cursor.close();
                        }

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", list);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Inserts one row into goods_item. The listener must be non-null and gets "result" plus
     * "rowId".
     */
    public void addGoodsPoolItem(GoodsPoolItemBean itemBean, final IDaoResultListener callback)
    {
        ContentValues values = new ContentValues();
        // Together with goods_pool_item_category_id, this id is the pair that updateGoodsPoolItem
        // and getGoodsPoolItemByCategoryIdAndItemId use to find the row again.
        values.put("goods_pool_item_default_id", itemBean.getDefaultImgId());
        values.put("goods_pool_item_category_id", itemBean.getDwCategoryId());
        values.put("goods_pool_item_default_img", itemBean.getLocalDefaultImgPath());
        values.put("goods_pool_item_net_img", itemBean.getNetImgUri());

        values.put("goods_pool_item_slable", itemBean.getsLabel());
        values.put("goods_pool_item_child_json", itemBean.getImageJson());
        values.put("goods_pool_item_price", itemBean.getPrice());
        values.put("goods_pool_item_describe", itemBean.getDescribe());
        values.put("goods_pool_item_enjoynum", itemBean.getEnjoyCount());

        DatabaseAsyncExecutor.getInstance(mContext).insert(mSqliteOpenHelper, "goods_item", 0,
                values, new InsertCallback() {
                    @Override
                    public void onResult(int token, boolean success, long rowId) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("rowId", rowId);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Lists every goods_item row of one category in the order the query yields; empty when none
     * match.
     */
    public void getAllGoodsPoolItems(String dwCategoryId, final IDaoResultListener callback)
    {
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_item", 0,
                null, "goods_pool_item_category_id" + "=?", new String[]{dwCategoryId}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        List<GoodsPoolItemBean> listItems = new ArrayList<GoodsPoolItemBean>();
                        GoodsPoolItemBean item = null;
                        while (cursor.moveToNext()){
                            item = new GoodsPoolItemBean();
                            item.setDefaultImgId(cursor.getString(cursor.getColumnIndex("goods_pool_item_default_id")));
                            item.setLocalDefaultImgPath(cursor.getString(cursor.getColumnIndex("goods_pool_item_default_img")));
                            item.setNetImgUri(cursor.getString(cursor.getColumnIndex("goods_pool_item_net_img")));
                            item.setDwCategoryId(cursor.getString(cursor.getColumnIndex("goods_pool_item_category_id")));
                            item.setsLabel(cursor.getString(cursor.getColumnIndex("goods_pool_item_slable")));

                            item.setImageJson(cursor.getString(cursor.getColumnIndex("goods_pool_item_child_json")));
                            // Price comes back through getDouble and the enjoy count through
                            // getInt.
                            item.setPrice(cursor.getDouble(cursor.getColumnIndex("goods_pool_item_price")));
                            item.setDescribe(cursor.getString(cursor.getColumnIndex("goods_pool_item_describe")));
                            item.setEnjoyCount(cursor.getInt(cursor.getColumnIndex("goods_pool_item_enjoynum")));
                            listItems.add(item);
                        }
                        cursor.close();

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", listItems);
                        callback.onResult(0, null, m);
                    }
                });

    }

    /**
     * Inserts one category. sendReq reaches it for MSG_SAVE_GOODS_POOL_CATEGORY with req's
     * "goods_pool_category" bean. The type string written here decides which gender list will show
     * it.
     */
    public void addGoodsPoolCategory(GoodsPoolCategoryBean categoryRes, final IDaoResultListener callback)
    {
        ContentValues values = new ContentValues();
        values.put("goods_pool_category_id", categoryRes.getCategoryID());
        values.put("goods_pool_category_name", categoryRes.getCategoryName());
        values.put("goods_pool_category_type", categoryRes.getCategoryType());
        values.put("goods_pool_category_url", categoryRes.getCategoryUrl());
        values.put("goods_pool_category_neturl", categoryRes.getCategoryNetUrl());

        DatabaseAsyncExecutor.getInstance(mContext).insert(mSqliteOpenHelper, "goods_pool_category", 0,
                values, new InsertCallback() {
                    @Override
                    public void onResult(int token, boolean success, long rowId) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("rowId", rowId);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Inserts one image row of a goods item. Later it is found by item id plus category id in
     * getImageListByItemId, by image id plus category id in updateGoodsPoolItemImageList, and by
     * net url in getGoodsPoolItemImgListByNetImg.
     */
    public void addGoodsPoolItemImageList(GoodsItemImageList itemListBean, final IDaoResultListener callback)
    {
        ContentValues values = new ContentValues();
        values.put("goods_imagelist_item_id", itemListBean.getItemId());
        values.put("goods_imagelist_imgid", itemListBean.getImgId());
        values.put("goods_imagelist_imgurl", itemListBean.getImgUrl());
        values.put("goods_imagelist_netimgurl", itemListBean.getNetImgUrl());
        values.put("goods_imagelist_categoryid", itemListBean.getCategoryId());

        values.put("goods_imagelist_skuid", itemListBean.getSkuId());
        values.put("goods_pool_imagelist_price", itemListBean.getPrice());
        values.put("goods_pool_imagelist_describe", itemListBean.getDescribe());
        values.put("goods_pool_imagelist_enjoynum", itemListBean.getEnjoyCount());

        DatabaseAsyncExecutor.getInstance(mContext).insert(mSqliteOpenHelper, "goods_item_imagelist", 0,
                values, new InsertCallback() {
                    @Override
                    public void onResult(int token, boolean success, long rowId) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("rowId", rowId);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Both the item id and the category id must match. Every such row is returned, and the list is
     * empty when none do.
     */
    public void getImageListByItemId(String itemId, String dwCategoryId, final IDaoResultListener callback)
    {
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_item_imagelist", 0,
                null, "goods_imagelist_item_id" + "=? and " + "goods_imagelist_categoryid" + "=?",
                new String[]{itemId, dwCategoryId}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        List<GoodsItemImageList> listItemImages = new ArrayList<GoodsItemImageList>();
                        GoodsItemImageList itemImage = null;
                        while (cursor.moveToNext()){
                            itemImage = new GoodsItemImageList();
                            itemImage.setItemId(cursor.getString(cursor.getColumnIndex("goods_imagelist_item_id")));
                            itemImage.setImgId(cursor.getString(cursor.getColumnIndex("goods_imagelist_imgid")));

                            itemImage.setImgUrl(cursor.getString(cursor.getColumnIndex("goods_imagelist_imgurl")));
                            itemImage.setNetImgUrl((cursor.getString(cursor.getColumnIndex("goods_imagelist_netimgurl"))));
                            itemImage.setCategoryId(cursor.getString(cursor.getColumnIndex("goods_imagelist_categoryid")));

                            itemImage.setSkuId(cursor.getString(cursor.getColumnIndex("goods_imagelist_skuid")));
                            itemImage.setPrice(cursor.getDouble(cursor.getColumnIndex("goods_pool_imagelist_price")));
                            itemImage.setDescribe(cursor.getString(cursor.getColumnIndex("goods_pool_imagelist_describe")));
                            itemImage.setEnjoyCount(cursor.getInt(cursor.getColumnIndex("goods_pool_imagelist_enjoynum")));
                            listItemImages.add(itemImage);
                        }
                        cursor.close();

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", listItemImages);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Inserts one decoration category. addDecorationCategoryList calls it once per element with a
     * shared ListResult as the callback.
     */
    public void addDecorationCategory(JsonGoodsDecoration.Data category,final IDaoResultListener callback)
    {
        ContentValues values = new ContentValues();
        values.put("goods_decoration_cid", category.decorationId);
        values.put("goods_decoration_cname", category.name);
        values.put("goods_decoration_clocalimg", category.localImg);
        values.put("goods_decoration_cimg", category.img);

        DatabaseAsyncExecutor.getInstance(mContext).insert(mSqliteOpenHelper, "goods_decoration_category", 0,
                values, new InsertCallback() {
                    @Override
                    public void onResult(int token, boolean success, long rowId) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("rowId", rowId);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * No where clause, so every stored category comes back; sendReq also exposes the list as
     * "all_decorations".
     */
    public void getAllDecorationCategories(final IDaoResultListener callback)
    {
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_decoration_category", 0,
                null, null, null, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        List<JsonGoodsDecoration.Data> listDecoration = new ArrayList<JsonGoodsDecoration.Data>();
                        JsonGoodsDecoration.Data decorationCategory = null;
                        while (cursor.moveToNext()){
                            decorationCategory = new JsonGoodsDecoration.Data();
                            decorationCategory.decorationId = cursor.getString(cursor.getColumnIndex("goods_decoration_cid"));
                            decorationCategory.img = cursor.getString(cursor.getColumnIndex("goods_decoration_cimg"));
                            decorationCategory.name = cursor.getString(cursor.getColumnIndex("goods_decoration_cname"));
                            decorationCategory.localImg = cursor.getString(cursor.getColumnIndex("goods_decoration_clocalimg"));

                            listDecoration.add(decorationCategory);
                        }
                        cursor.close();

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", listDecoration);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Inserts one decoration item. updateDecorationItem later finds it by
     * goods_decoration_ditemid, and getDecorationItemList by goods_decoration_dname.
     */
    public void addDecorationItem(JsonGoodsDecoration.Pictures decorationItem, final IDaoResultListener callback)
    {
        ContentValues values = new ContentValues();
        values.put("goods_decoration_did", decorationItem.decoId);
        values.put("goods_decoration_ditemid", decorationItem.dItemId);
        values.put("goods_decoration_dimg", decorationItem.pic);
        values.put("goods_decoration_dlocalimg", decorationItem.localPic);
        values.put("goods_decoration_dname", decorationItem.decorationName);

        DatabaseAsyncExecutor.getInstance(mContext).insert(mSqliteOpenHelper, "goods_decoration_item", 0,
                values, new InsertCallback() {
                    @Override
                    public void onResult(int token, boolean success, long rowId) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("rowId", rowId);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Items are grouped by the name stored in goods_decoration_dname, not by goods_decoration_did.
     */
    public void getDecorationItemList(String decorationName, final IDaoResultListener callback)
    {
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_decoration_item", 0,
                null, "goods_decoration_dname" + "=?", new String[]{decorationName}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        List<JsonGoodsDecoration.Pictures> listDecoration = new ArrayList<JsonGoodsDecoration.Pictures>();
                        JsonGoodsDecoration.Pictures decorationCategory = null;
                        while (cursor.moveToNext()){
                            decorationCategory = new JsonGoodsDecoration.Pictures();
                            decorationCategory.decoId = cursor.getString(cursor.getColumnIndex("goods_decoration_did"));
                            decorationCategory.dItemId = cursor.getString(cursor.getColumnIndex("goods_decoration_ditemid"));
                            decorationCategory.pic = cursor.getString(cursor.getColumnIndex("goods_decoration_dimg"));
                            decorationCategory.localPic = cursor.getString(cursor.getColumnIndex("goods_decoration_dlocalimg"));
                            decorationCategory.decorationName = cursor.getString(cursor.getColumnIndex("goods_decoration_dname"));

                            listDecoration.add(decorationCategory);
                        }
                        cursor.close();

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result",listDecoration);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * The id is both written and used in the where clause, so the row keeps its id. A category not
     * yet stored gives numOfRows 0, and no row is inserted.
     */
    public void updateGoodsPoolCategory(GoodsPoolCategoryBean categoryRes,final IDaoResultListener callback)
    {
        ContentValues values = new ContentValues();
        values.put("goods_pool_category_id", categoryRes.getCategoryID());
        values.put("goods_pool_category_name", categoryRes.getCategoryName());
        values.put("goods_pool_category_type", categoryRes.getCategoryType());
        values.put("goods_pool_category_url", categoryRes.getCategoryUrl());
        values.put("goods_pool_category_neturl", categoryRes.getCategoryNetUrl());

        DatabaseAsyncExecutor.getInstance(mContext).update(mSqliteOpenHelper, "goods_pool_category", 0,
                values, "goods_pool_category_id" + "=?", new String[]{categoryRes.getCategoryID()}, new UpdateCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Finds the row by the bean's default id and category id and overwrites every column. Both
     * keys are written back with the same values used to find it.
     */
    public void updateGoodsPoolItem(GoodsPoolItemBean itemBean,final IDaoResultListener callback)
    {
        ContentValues values = new ContentValues();
        values.put("goods_pool_item_default_id", itemBean.getDefaultImgId());
        values.put("goods_pool_item_category_id", itemBean.getDwCategoryId());
        values.put("goods_pool_item_default_img", itemBean.getLocalDefaultImgPath());
        values.put("goods_pool_item_net_img", itemBean.getNetImgUri());

        values.put("goods_pool_item_slable", itemBean.getsLabel());
        values.put("goods_pool_item_child_json", itemBean.getImageJson());
        values.put("goods_pool_item_price", itemBean.getPrice());
        values.put("goods_pool_item_describe", itemBean.getDescribe());
        values.put("goods_pool_item_enjoynum", itemBean.getEnjoyCount());

        DatabaseAsyncExecutor.getInstance(mContext).update(mSqliteOpenHelper, "goods_item", 0,
                values, "goods_pool_item_default_id" + "=? and " + "goods_pool_item_category_id" + "=?",
                new String[]{itemBean.getDefaultImgId(), itemBean.getDwCategoryId()},
                new UpdateCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Matched by image id and category id, while getImageListByItemId reads by item id and
     * category id. A bean with a new item id moves that image into another item's list.
     */
    public void updateGoodsPoolItemImageList(GoodsItemImageList itemListBean, final IDaoResultListener callback)
    {
        ContentValues values = new ContentValues();
        values.put("goods_imagelist_item_id", itemListBean.getItemId());
        values.put("goods_imagelist_imgid", itemListBean.getImgId());
        values.put("goods_imagelist_imgurl", itemListBean.getImgUrl());
        values.put("goods_imagelist_netimgurl", itemListBean.getNetImgUrl());
        values.put("goods_imagelist_categoryid", itemListBean.getCategoryId());

        values.put("goods_imagelist_skuid", itemListBean.getSkuId());
        values.put("goods_pool_imagelist_price", itemListBean.getPrice());
        values.put("goods_pool_imagelist_describe", itemListBean.getDescribe());
        values.put("goods_pool_imagelist_enjoynum", itemListBean.getEnjoyCount());

        DatabaseAsyncExecutor.getInstance(mContext).update(mSqliteOpenHelper, "goods_item_imagelist", 0,
                values, "goods_imagelist_imgid" + "=? AND " + "goods_imagelist_categoryid" + "=?",
                new String[]{itemListBean.getImgId(), itemListBean.getCategoryId()},
                new UpdateCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Matched by goods_decoration_cname, so a bean whose name changed finds no row and reports
     * numOfRows 0.
     */
    public void updateDecorationCategory(JsonGoodsDecoration.Data updateDecorationCategory,final IDaoResultListener callback)
    {
        ContentValues values = new ContentValues();
        values.put("goods_decoration_cid", updateDecorationCategory.decorationId);
        values.put("goods_decoration_cname", updateDecorationCategory.name);
        values.put("goods_decoration_clocalimg", updateDecorationCategory.localImg);
        values.put("goods_decoration_cimg", updateDecorationCategory.img);

        DatabaseAsyncExecutor.getInstance(mContext).update(mSqliteOpenHelper, "goods_decoration_category", 0,
                values, "goods_decoration_cname" + "=?", new String[]{updateDecorationCategory.name}, new UpdateCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Matched by goods_decoration_ditemid. The item's name column is rewritten too, which moves it
     * between the lists of getDecorationItemList.
     */
    public void updateDecorationItem(JsonGoodsDecoration.Pictures updateDecorationItem,final IDaoResultListener callback)
    {
        ContentValues values = new ContentValues();
        values.put("goods_decoration_did", updateDecorationItem.decoId);
        values.put("goods_decoration_ditemid", updateDecorationItem.dItemId);
        values.put("goods_decoration_dimg", updateDecorationItem.pic);
        values.put("goods_decoration_dlocalimg", updateDecorationItem.localPic);
        values.put("goods_decoration_dname", updateDecorationItem.decorationName);

        DatabaseAsyncExecutor.getInstance(mContext).update(mSqliteOpenHelper, "goods_decoration_item", 0,
                values, "goods_decoration_ditemid" + "=?", new String[]{updateDecorationItem.dItemId}, new UpdateCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * sendReq passes null here and reports only through the following clearDecorationItemTable.
     */
    public void clearDecorationCategoryTable(final IDaoResultListener callback)
    {
        clearTable("goods_decoration_category", callback);
    }
    public void clearDecorationItemTable(final IDaoResultListener callback)
    {
        clearTable("goods_decoration_item", callback);
    }

    /**
     * A null list throws when its size is read. Each insert reports to one shared ListResult,
     * which calls the callback once after the last insert has reported. With an empty list it
     * reports true at once and no insert is made.
     */
    public void addDecorationCategoryList(List<JsonGoodsDecoration.Data> listDecorationCategories, final IDaoResultListener callback)
    {
        final ListResult all = new ListResult(listDecorationCategories.size(), callback);
        for (JsonGoodsDecoration.Data category : listDecorationCategories) {
            addDecorationCategory(category, all);
        }
    }
    /**
     * Same counting as addDecorationCategoryList, over goods_decoration_item inserts.
     */
    public void addDecorationItemList(List<JsonGoodsDecoration.Pictures> listDecorationItem, final IDaoResultListener callback)
    {
        final ListResult all = new ListResult(listDecorationItem.size(), callback);
        for (JsonGoodsDecoration.Pictures item : listDecorationItem) {
            addDecorationItem(item, all);
        }
    }

    /**
     * Called, with the two clears below, by sendReq for MSG_CLEAR_ALL_GOODS_POOL_DATA.
     */
    public void clearGoodsPoolCategoryTable(final IDaoResultListener callback)
    {
        clearTable("goods_pool_category", callback);
    }

    public void clearGoodsPoolItemTable(final IDaoResultListener callback)
    {
        clearTable("goods_item", callback);
    }

    public void clearGoodsPoolItemImageListTable(final IDaoResultListener callback)
    {
        clearTable("goods_item_imagelist", callback);
    }

    /**
     * Removes every row of the table; the listener (which may be null) gets "result" and
     * "numOfRows" like the other deletes.
     */
    private void clearTable(String table, final IDaoResultListener callback)
    {
        // The null where clause and null arguments are what make this delete match every row; a
        // where clause here would turn the clear into a filtered delete.
        DatabaseAsyncExecutor.getInstance(mContext).delete(mSqliteOpenHelper, table, 0, null, null,
                new DeleteCallback() {
                    @Override
                    public void onResult(int token, boolean success, int numOfRows) {
                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", success);
                        m.put("numOfRows", numOfRows);
                        if (callback != null)
                            callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Collects the results of a list of inserts and tells the listener (if any) once, after the
     * last one: "result" is true only when every insert succeeded.
     */
    private static class ListResult implements IDaoResultListener {
        /**
         * Inserts still to report; starts at the list size and reaches 0 after the last one.
         */
        private int mLeft;
        /**
         * Starts true, so a list with no inserts reports success.
         */
        private boolean mSuccess = true;
        private final IDaoResultListener mCallback;

        ListResult(int count, IDaoResultListener callback) {
            mLeft = count;
            mCallback = callback;
            // With nothing to insert no onResult will arrive, so the constructor reports straight
            // away.
            if (count == 0) {
                done();
            }
        }

        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            // A missing, null or false "result" all count as failure, and &= keeps false once it
            // appears. Example with three inserts where the second fails: the flag goes true, then
            // false, and stays false after the third.
            mSuccess &= Boolean.TRUE.equals(resp.get("result"));
            // Pre-decrement walks 3 to 2 to 1 to 0, and only the step to 0 calls done, so the
            // callback fires once. A further call would take the count to -1 and not fire again.
            if (--mLeft == 0) {
                done();
            }
        }

        /**
         * The report holds only "result"; the rowIds of the single inserts are not passed on.
         */
        private void done() {
            if (mCallback != null) {
                HashMap<String, Object> m = new HashMap<String, Object>();
                m.put("result", mSuccess);
                mCallback.onResult(0, null, m);
            }
        }
    }

    /**
     * Returns the category whose stored net url equals netUrl, or null. With several matches the
     * last row read is reported.
     */
    public void getGoodsPoolCategoryByNetImg(String netUrl, final IDaoResultListener callback)
    {
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_pool_category", 0,
                null, "goods_pool_category_neturl" + "=?", new String[]{netUrl}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        GoodsPoolCategoryBean category = null;
                        while (cursor.moveToNext()){
                            category = new GoodsPoolCategoryBean();
                            category.setCategoryID(cursor.getString(cursor.getColumnIndex("goods_pool_category_id")));
                            category.setCategoryName(cursor.getString(cursor.getColumnIndex("goods_pool_category_name")));
                            category.setCategoryType(cursor.getString(cursor.getColumnIndex("goods_pool_category_type")));
                            category.setCategoryUrl(cursor.getString(cursor.getColumnIndex("goods_pool_category_url")));
                            category.setCategoryNetUrl(cursor.getString(cursor.getColumnIndex("goods_pool_category_neturl")));
                            category.setClassId3(cursor.getString(cursor.getColumnIndex("goods_pool_category_classid3")));
                        }
                        cursor.close();

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", category);
                        callback.onResult(0, null, m);
                    }
                });

    }

    /**
     * Argument order is categoryId first, then itemId, matching the two ? marks of the clause.
     * Null is reported when no item matches.
     */
    public void getGoodsPoolItemByCategoryIdAndItemId(String categoryId, String itemId, final IDaoResultListener callback)
    {
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_item", 0,
                null, "goods_pool_item_category_id" + "=? and " + "goods_pool_item_default_id" + "=?",
                new String[]{categoryId, itemId}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        GoodsPoolItemBean goodsPoolItem = null;
                        while (cursor.moveToNext()){
                            goodsPoolItem = new GoodsPoolItemBean();
                            goodsPoolItem.setDefaultImgId(cursor.getString(cursor.getColumnIndex("goods_pool_item_default_id")));
                            goodsPoolItem.setDwCategoryId(cursor.getString(cursor.getColumnIndex("goods_pool_item_category_id")));
                            goodsPoolItem.setLocalDefaultImgPath(cursor.getString(cursor.getColumnIndex("goods_pool_item_default_img")));
                            goodsPoolItem.setNetImgUri((cursor.getString(cursor.getColumnIndex("goods_pool_item_net_img"))));
                            goodsPoolItem.setsLabel(cursor.getString(cursor.getColumnIndex("goods_pool_item_slable")));

                            goodsPoolItem.setPrice(cursor.getDouble(cursor.getColumnIndex("goods_pool_item_price")));
                            goodsPoolItem.setDescribe(cursor.getString(cursor.getColumnIndex("goods_pool_item_describe")));
                            goodsPoolItem.setEnjoyCount(cursor.getInt(cursor.getColumnIndex("goods_pool_item_enjoynum")));
                        }
                        cursor.close();

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", goodsPoolItem);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Looks up one image by its net url across all items and categories. With duplicates the last
     * row read is reported, and null when none match.
     */
    public void getGoodsPoolItemImgListByNetImg(String netImgUrl, final IDaoResultListener callback)
    {
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_item_imagelist", 0,
                null, "goods_imagelist_netimgurl" + "=?", new String[]{netImgUrl}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        GoodsItemImageList goodsPoolItem = null;
                        while (cursor.moveToNext()){
                            goodsPoolItem = new GoodsItemImageList();
                            goodsPoolItem.setImgUrl(cursor.getString(cursor.getColumnIndex("goods_imagelist_imgurl")));
                            goodsPoolItem.setNetImgUrl(cursor.getString(cursor.getColumnIndex("goods_imagelist_netimgurl")));
                            goodsPoolItem.setCategoryId(cursor.getString(cursor.getColumnIndex("goods_imagelist_categoryid")));
                            goodsPoolItem.setImgId(cursor.getString(cursor.getColumnIndex("goods_imagelist_imgid")));
                            goodsPoolItem.setItemId(cursor.getString(cursor.getColumnIndex("goods_imagelist_item_id")));

                            goodsPoolItem.setSkuId(cursor.getString(cursor.getColumnIndex("goods_imagelist_skuid")));
                            goodsPoolItem.setPrice(cursor.getDouble(cursor.getColumnIndex("goods_pool_imagelist_price")));
                            goodsPoolItem.setDescribe(cursor.getString(cursor.getColumnIndex("goods_pool_imagelist_describe")));
                            goodsPoolItem.setEnjoyCount(cursor.getInt(cursor.getColumnIndex("goods_pool_imagelist_enjoynum")));
                        }
                        cursor.close();

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", goodsPoolItem);
                        callback.onResult(0, null, m);
                    }
                });
    }

    /**
     * Matches on goods_decoration_dimg, the stored picture url. The last matching row is reported,
     * or null.
     */
    public void getDecorationByNetImg(String netUrl, final IDaoResultListener callback)
    {
        DatabaseAsyncExecutor.getInstance(mContext).query(mSqliteOpenHelper, "goods_decoration_item", 0,
                null, "goods_decoration_dimg" + "=?", new String[]{netUrl}, null, null, null,
                new QueryCallback() {
                    @Override
                    public void onResult(int token, boolean success, Cursor cursor) {

                        JsonGoodsDecoration.Pictures decorationItem = null;
                        while (cursor.moveToNext()){
                            decorationItem = new JsonGoodsDecoration.Pictures();
                            decorationItem.decorationName = cursor.getString(cursor.getColumnIndex("goods_decoration_dname"));
                            decorationItem.dItemId = cursor.getString(cursor.getColumnIndex("goods_decoration_ditemid"));
                            decorationItem.localPic = cursor.getString(cursor.getColumnIndex("goods_decoration_dlocalimg"));
                            decorationItem.pic = cursor.getString(cursor.getColumnIndex("goods_decoration_dimg"));
                            decorationItem.decoId = cursor.getString(cursor.getColumnIndex("goods_decoration_did"));
                        }
                        cursor.close();

                        HashMap<String, Object> m = new HashMap<String, Object>();
                        m.put("result", decorationItem);
                        callback.onResult(0, null, m);
                    }
                });
    }

    // 拼接SQL字符串字面量前转义单引号；null照旧拼成"null"
    private static String escapeSqlString(String value)
    {
        // Example: it's becomes it''s, which SQLite reads back as it's inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
