/*
 * Runs one background looper thread that turns request messages into HTTP calls for the user's
 * goods-match (Dapei) data, keeps the local store in step through GoodsMatchesDao, downloads match
 * images and reports progress through local broadcasts. Callers post work with sendReq after
 * initialize has started the thread. A list request (MSG_GET_ALL_GOODS_MATCHES_DapeiID) fetches
 * the server's ID list. The DAO callback then deletes local IDs the server no longer has and posts
 * up to ten new IDs back as MSG_GET_GOODS_MATCHES_DapeiJson. Each returned item is looked up
 * locally, and unknown ones get their image downloaded and are then added. Every request's
 * release_state rides in the OkHttp request tag so that success and failure broadcasts go to the
 * action suffixed with that state.
 */
package com.jd.wxsq.commonbusiness;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsMShareHttpBaseBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single HandlerThread whose handler runs every queued message in order on this thread, while
 * the HTTP, download and DAO callbacks are invoked by those utilities and may post back here
 * through failedReq or sendReq.
 */
public class GoodsMatchesNetHandlerThread extends HandlerThread {
    public final static String TAG = GoodsMatchesNetHandlerThread.class.getSimpleName();
    /**
     * Caps how many new Dapei IDs go into one detail request. For example, 23 new IDs yield one
     * request carrying the first 10, and only that first batch is requested from this class.
     */
    private static final int downloadPageNum = 10;//1页一次下载的数量
    /**
     * Created lazily by getInstance and reused afterwards, so the thread, handler and downloadList
     * live for the rest of the process.
     */
    private static GoodsMatchesNetHandlerThread instance;
    /**
     * Base broadcast action. Most broadcasts append "_" plus release_state (state 1 gives
     * "..._1"), but the MSG_ADD_GOODS_MATCHES result for state 2 uses this action unsuffixed.
     */
    private static String ACTION_GOODS_MATCHES_NET_COMPLETE_F = "com.jd.wxsq.app.ACTION_GOODS_MATCHES_NET_COMPLETE";
    /**
     * Prefix joined with the relative image paths that the server and callers supply, forming full
     * download URLs.
     */
    public final static String DOWNLOAD_IMAGE_PREF = "http://img10.images.example/dapei/";
    /**
     * Message codes for handleMessage; MSG_GET_FAILED is posted only from inside this class, and
     * MSG_GOODS_MATCHES_UPDATE is used only as the "what" extra of add broadcasts.
     */
    public final static int MSG_INITIALIZE_DB_HELPER = 0;
    public final static int MSG_GET_ALL_GOODS_MATCHES_DapeiID = 1;
    public final static int MSG_GET_ALL_GOODS_MATCHES_DapeiJson = 2;
    public final static int MSG_GET_GOODS_MATCHES_DapeiJson = 4;
    public final static int MSG_DELETE_GOODS_MATCHES_DapeiID = 3;
    public final static int MSG_GOODS_MATCHES_UPDATE = 5;
    public final static int MSG_GOODS_MATCHES_DOWNLOAD_IMAGE = 6;
    public final static int MSG_GET_FAILED = 101;
    /**
     * Assigned in initialize and used by the HTTP, download and DAO callbacks, so broadcasts need
     * initialize to have run first.
     */
    LocalBroadcastManager lbm;
    private Context mContext;
    private Handler mHandler;
    /**
     * Full image URLs already requested through MSG_GOODS_MATCHES_DOWNLOAD_IMAGE; an entry is
     * removed only when its download fails, so a URL that downloaded once is not fetched again by
     * this instance.
     */
    private List<String> downloadList = new LinkedList<String>();
    /**
     * Used only to turn server creation times into whole-second Date values before they are
     * stored.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
    /**
     * One listener shared by every DAO request sent from here; onResult dispatches on the command
     * code, so results of its own follow-up DAO calls come back to it too.
     */
    private OnGoodsMatchesDBResult mOnGoodsMatchesDBResult = new OnGoodsMatchesDBResult();

    private GoodsMatchesNetHandlerThread(String name) {
        super(name);
    }

    /**
     * Lazily creates the instance named after TAG; the returned thread does nothing until
     * initialize starts it.
     */
    public static GoodsMatchesNetHandlerThread getInstance() {
        if (instance == null) {
            instance = new GoodsMatchesNetHandlerThread(TAG);
        }
        return instance;
    }

    /**
     * 初始化上下文资源
     *
     * @param context 上下文
     */
    public void initialize(Context context) {
        // Keeps the application context rather than the caller's, so a short-lived component
        // passed in is not held by this long-lived thread.
        mContext = context.getApplicationContext();
        lbm = LocalBroadcastManager.getInstance(mContext);
        // Only the first call starts the thread and builds mHandler; later calls just refresh
        // mContext and lbm, and sendReq needs mHandler to exist.
        if (!isAlive()) {
            start();
            // getLooper waits until the freshly started thread has its looper, so handleMessage
            // always runs on this thread.
            mHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    super.handleMessage(msg);
                    // Empty map sent as delegateParams by the delete and failure broadcasts; this
                    // handler never fills it.
                    final HashMap<String, Object> resultParams = new HashMap<String, Object>();
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    if (msg.obj != null) {
                        // A message without obj is handled with an empty map, which only
                        // MSG_GET_FAILED and MSG_INITIALIZE_DB_HELPER can get past the check
                        // below.
                        params = (HashMap<String, Object>) msg.obj;
                    }
                    String userAgent = "";
                    // The stored User-Agent is sent with every request and falls back to an empty
                    // string when none was saved.
                    userAgent = SharedPreferenceUtils.getString(mContext, "User-Agent", userAgent);
                    final HashMap<String, Object> requestTagParams = new HashMap<String, Object>();
                    // Every message except MSG_GET_FAILED and MSG_INITIALIZE_DB_HELPER must carry
                    // release_state (an Integer) or isShareAction. Otherwise a
                    // NoSuchElementException is thrown on this thread. The state is copied into
                    // the request tag so that the async callbacks can pick the broadcast suffix.
                    if (params.containsKey("release_state")) {
                        requestTagParams.put("release_state", (int) params.get("release_state"));
                    } else if (!params.containsKey("isShareAction") && msg.what != MSG_GET_FAILED && msg.what != MSG_INITIALIZE_DB_HELPER) {
                        throw new NoSuchElementException(GoodsMatchesNetHandlerThread.TAG + "no release_state or isShareAction args !!!!!!!");
                    }
                    switch (msg.what) {
                        case MSG_INITIALIZE_DB_HELPER:
                            break;
                        case MSG_GET_ALL_GOODS_MATCHES_DapeiID://获取当前用户的所有搭配DaPeiID
                            // Requires a "filter" Integer in params; a missing value fails the
                            // unboxing cast with an exception on this thread.
                            int arg = (int) params.get("filter");
                            // format=0 asks for the plain ID list; the anti-XSS token from UserDao
                            // is appended after the filter.
                            final String Url = "http://wq.shop.example/bases/dapeiadmin/getuserdapeilist?format=0" + "&filter=" + arg + UserDao.getAntiXssToken();
                            // The tag map travels with the request and comes back through
                            // response.request() or the failed request, which is how the callbacks
                            // recover release_state.
                            Request request = new Request.Builder()
                                    .url(Url)
                                    .addHeader("Cookie", OkHttpUtil.getCookies(mContext, Url))
                                    .addHeader("User-Agent", userAgent)
                                    .tag(requestTagParams)
                                    .get()
                                    .build();

                            // The callback runs later, after this handler has already moved on to
                            // its next message.
                            OkHttpUtil.getUrlFromHttpByAsyn(request, new com.squareup.okhttp.Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    Log.i("matchnet", "!!!!!!!!okhttp falled." + request.toString());
                                    // Reads release_state from the failed request's tag and posts
                                    // MSG_GET_FAILED, so the broadcast for this state goes out on
                                    // this thread.
                                    failedReq(request);
                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    // The body can be read only once, so it is kept in ret for
                                    // both the check and the split.
                                    String ret = response.body().string();
                                    // Accepts a body made only of digits, whitespace and '|', or
                                    // an empty body. Any other body, such as an error page, ends
                                    // here with no broadcast.
                                    if (isGetDaiPeiIdOK(ret) || ret.length() == 0) {
                                        List<String> dapeiIdList = new ArrayList<String>();
                                        // Bodies shorter than three characters leave the list
                                        // empty, which the DAO callback treats as "no IDs on the
                                        // server" and answers by deleting every local match.
                                        if (ret.length() >= 3) {
                                            // Splits on the literal '|': "101|102|103" gives three
                                            // IDs. Surrounding whitespace is kept, so the string
                                            // comparisons later must match exactly.
                                            String[] id = ret.split("\\|");
                                            for (int i = 0; i < id.length; i++) {
                                                dapeiIdList.add(id[i]);
                                            }
                                        }
                                        int release_state = 0;
                                        // This tag map shadows the handler's local of the same
                                        // name and comes from the request that produced this
                                        // response.
                                        HashMap<String, Object> requestTagParams = (HashMap<String, Object>) response.request().tag();
                                        if (requestTagParams != null && requestTagParams.containsKey("release_state")) {
                                            release_state = (int) requestTagParams.get("release_state");
                                        }
                                        try {
                                            //找到未保存在本地的DaPeiID队列
                                            HashMap<String, Object> params = new HashMap<String, Object>();
                                            UserInfoBean user = UserDao.getLoginUser();
                                            if (user != null) {
                                                // The user's wid goes along only when someone is
                                                // logged in; the DAO callback reads loginUser_wid
                                                // again on its own.
                                                params.put("loginUser_wid", user.getWid());
                                            }
                                            params.put("release_state", release_state);
                                            params.put("netDapeiIdlist", dapeiIdList);
                                            // Asks the DAO for the locally stored IDs.
                                            // netDapeiIdlist rides in params so onResult can
                                            // compare both lists under
                                            // MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_DapeiId.
                                            GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_DapeiId, params, mOnGoodsMatchesDBResult);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            break;
                        // Both codes fetch match details as JSON:
                        // MSG_GET_ALL_GOODS_MATCHES_DapeiJson asks for the user's whole list with
                        // format=1, while MSG_GET_GOODS_MATCHES_DapeiJson replaces the URL with a
                        // by-ID query.
                        case MSG_GET_GOODS_MATCHES_DapeiJson:
                        case MSG_GET_ALL_GOODS_MATCHES_DapeiJson:
                            String dapeiUrl = "http://wq.shop.example/bases/dapeiadmin/getuserdapeilist?format=1" + UserDao.getAntiXssToken();
                            if (msg.what == MSG_GET_GOODS_MATCHES_DapeiJson) {
                                List<String> doownloadDapeiIdList = (List<String>) params.get("DapeiId");
                                // A missing or empty ID list sends no request and no broadcast.
                                if (doownloadDapeiIdList == null || doownloadDapeiIdList.size() == 0) {
                                    break;
                                }
                                StringBuilder dloadDapeiId = new StringBuilder();
                                for (String id : doownloadDapeiIdList) {
                                    dloadDapeiId.append(id);
                                    dloadDapeiId.append("|");
                                }
                                // Drops the trailing separator, so ["7","8"] becomes "7|8"; URL
                                // encoding then turns the '|' into "%7C".
                                dloadDapeiId.deleteCharAt(dloadDapeiId.length() - 1);
                                dapeiUrl = "http://wq.shop.example/bases/dapeiadmin/GetUserDapeiById?dapei_id=" + URLEncoder.encode(dloadDapeiId.toString()) + UserDao.getAntiXssToken();
                            }
                            // isShareAction must be a Boolean and loginUser_wid a Long, or these
                            // casts throw; both are copied into the tag for the response handler.
                            if (params.containsKey("isShareAction")) {
                                requestTagParams.put("isShareAction", (boolean) params.get("isShareAction"));
                            }
                            if (params.containsKey("loginUser_wid")) {
                                requestTagParams.put("loginUser_wid", (long) params.get("loginUser_wid"));
                            }
                            final Request requestDapei = new Request.Builder()
                                    .url(dapeiUrl)
                                    .addHeader("Cookie", OkHttpUtil.getCookies(mContext, dapeiUrl))
                                    .addHeader("User-Agent", userAgent)
                                    .tag(requestTagParams)
                                    .get()
                                    .build();
                            OkHttpUtil.getUrlFromHttpByAsyn(requestDapei, new com.squareup.okhttp.Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    Log.i("matchnet", "!!!!!!!!okhttp falled." + request.toString());
                                    failedReq(request);
                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    // Only a JSON object whose retCode is the string "0" is
                                    // processed. Any other retCode ends quietly, with no broadcast
                                    // and no failure message.
                                    String result = response.body().string();
                                    int release_state = 0;
                                    HashMap<String, Object> requestTagParams = (HashMap<String, Object>) response.request().tag();
                                    if (requestTagParams != null && requestTagParams.containsKey("release_state")) {
                                        release_state = (int) requestTagParams.get("release_state");
                                    }
                                    try {
                                        JSONObject jsonObject = null;
                                        jsonObject = new JSONObject(result);
                                        if ("0".equals(jsonObject.getString("retCode"))) {
                                            JSONArray jsonlist = jsonObject.getJSONArray("dapeilist");
                                            for (int i = 0; i < jsonlist.length(); i++) {
                                                // Each list element is converted back to a string
                                                // and mapped through Gson into the server-side bean,
                                                // then copied into a GoodsMatchBean.
                                                GoodsMShareHttpBaseBean mGoodsMShareHttpBaseBean = GsonUtils.jsonStringToObject(jsonlist.get(i).toString(), GoodsMShareHttpBaseBean.class);
                                                GoodsMatchBean mGoodsMatchBean = new GoodsMatchBean();
                                                mGoodsMatchBean.setgMatchDaPeiId(ConvertUtil.toLong(mGoodsMShareHttpBaseBean.getDapeiId()));
                                                mGoodsMatchBean.setgMatchDaRenId(ConvertUtil.toLong(mGoodsMShareHttpBaseBean.getDarenId()));
                                                mGoodsMatchBean.setgMatchUploadUrl(mGoodsMShareHttpBaseBean.getMainlogo());
                                                mGoodsMatchBean.setTopicid(ConvertUtil.toLong(mGoodsMShareHttpBaseBean.getTopicid()));
                                                // The QR link is built from the numeric Dapei ID
                                                // after ConvertUtil has converted the server's
                                                // string.
                                                String QR_Url = "http://wqs.shop.example/app/suit/style11/collocation_detail.shtml?id=" + String.valueOf(mGoodsMatchBean.getgMatchDaPeiId());
                                                mGoodsMatchBean.setgMatchQRUrl(QR_Url);
                                                mGoodsMatchBean.setRelease_state(release_state);
                                                // Server time is in seconds and is multiplied by
                                                // 1000 to get milliseconds. Formatting and parsing
                                                // with the "yyyy/MM/dd HH:mm:ss" pattern keeps only
                                                // whole seconds before the value is wrapped as
                                                // java.sql.Date.
                                                Date createTime = mDateFormat.parse(mDateFormat.format(new Date(ConvertUtil.toLong(mGoodsMShareHttpBaseBean.getCreateTime()) * 1000)));//此处需要转化为字符串后再转化为使用,再转化为java.sql.Date
                                                mGoodsMatchBean.setgMatchesCreateTime(new java.sql.Date(createTime.getTime()));
                                                // The server's construction string is turned into
                                                // the child JSON stored with the match.
                                                mGoodsMatchBean.setgMatchesChildJson(GoodsMShareHttpBaseBean.Utils.constructionStringToGoodsMatchesChildJson(mGoodsMShareHttpBaseBean.getConstruction()));
                                                // The wid is set only when the original message
                                                // carried loginUser_wid.
                                                if (requestTagParams.containsKey("loginUser_wid")) {
                                                    mGoodsMatchBean.setWid((long) requestTagParams.get("loginUser_wid"));
                                                }
                                                HashMap<String, Object> params = new HashMap<String, Object>();
                                                if (requestTagParams.containsKey("isShareAction")) {
                                                    params.put("isShareAction", requestTagParams.get("isShareAction"));
                                                }
                                                params.put("DapeiId", mGoodsMatchBean.getgMatchDaPeiId());
                                                params.put("goodsMatchesBean", mGoodsMatchBean);
                                                // Each item is handled on its own: the DAO checks
                                                // whether the ID is already stored, and
                                                // MSG_GET_GOODS_MATCH_BY_DapeiId in onResult decides
                                                // whether to download and add it.
                                                GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_GET_GOODS_MATCH_BY_DapeiId, params, mOnGoodsMatchesDBResult);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any parse or conversion error posts a failure for this
                                        // release_state. Items earlier in the list have already
                                        // been sent to the DAO and are not undone.
                                        e.printStackTrace();
                                        failedReq(release_state);

                                    }

                                }
                            });
                            break;
                        case MSG_DELETE_GOODS_MATCHES_DapeiID:
                            // Requires a "DapeiId" list of strings; an empty list sends nothing
                            // and broadcasts nothing.
                            final List<String> dapeiIdList = (List<String>) params.get("DapeiId");
                            if (dapeiIdList.size() == 0) {
                                break;
                            }
                            StringBuilder dapeiId = new StringBuilder();
                            for (String id : dapeiIdList) {
                                dapeiId.append(id);
                                dapeiId.append("|");
                            }
                            dapeiId.deleteCharAt(dapeiId.length() - 1);
                            // The IDs are joined with '|' as in the detail request, so ["5","6"]
                            // is sent as "5%7C6".
                            String deleteUrl = "http://wq.shop.example/bases/dapeiadmin/downuserdapei?dapei_id=" + URLEncoder.encode(dapeiId.toString()) + UserDao.getAntiXssToken();
                            Request delRequest = new Request.Builder()
                                    .url(deleteUrl)
                                    .addHeader("Cookie", OkHttpUtil.getCookies(mContext, deleteUrl))
                                    .addHeader("User-Agent", userAgent)
                                    .tag(requestTagParams)
                                    .get()
                                    .build();
                            OkHttpUtil.getUrlFromHttpByAsyn(delRequest, new com.squareup.okhttp.Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    Log.i("matchnet", "!!!!!!!!okhttp falled." + request.toString());
                                    failedReq(request);
                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    String result = response.body().string();
                                    int release_state = 0;
                                    HashMap<String, Object> requestTagParams = (HashMap<String, Object>) response.request().tag();
                                    if (requestTagParams != null && requestTagParams.containsKey("release_state")) {
                                        release_state = (int) requestTagParams.get("release_state");
                                    }
                                    try {
                                        JSONObject jsonObject = null;
                                        jsonObject = new JSONObject(result);
                                        // A retCode of "0" broadcasts
                                        // MSG_DELETE_GOODS_MATCHES_DapeiID with an empty
                                        // delegateParams. This path does not touch the local
                                        // store.
                                        if ("0".equals(jsonObject.getString("retCode"))) {
                                            Intent intent = new Intent(ACTION_GOODS_MATCHES_NET_COMPLETE_F + "_" + release_state);
                                            intent.putExtra("what", MSG_DELETE_GOODS_MATCHES_DapeiID);
                                            intent.putExtra("delegateParams", resultParams);
                                            lbm.sendBroadcast(intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        failedReq(release_state);
                                    }
                                }
                            });
                            break;
                        case MSG_GOODS_MATCHES_DOWNLOAD_IMAGE:
                            // Needs dbImagePath, netImageUrl and an Integer position; the position
                            // is echoed back in the success broadcast.
                            String dbImagePath = (String) params.get("dbImagePath");
                            String imageUrl = (String) params.get("netImageUrl");
                            final int position = (int) params.get("position");
                            final String netImgUrl = DOWNLOAD_IMAGE_PREF + imageUrl;
                            // Skips URLs already in downloadList, so repeated requests for the
                            // same image start one download.
                            if (!downloadList.contains(netImgUrl)) {
                                downloadList.add(netImgUrl);
                                // The tag map is passed as the callback's params object, which is
                                // how downloadSuccess learns release_state and isShareAction.
                                OkHttpUtil.downloadFile(netImgUrl, dbImagePath, position, requestTagParams, new OkHttpUtil.DownloadCallBack() {
                                    @Override
                                    public void downloadSuccess(String Url, String localePath, int position, Object params) {
                                        int release_state = 0;
                                        HashMap<String, Object> requestTagParams = (HashMap<String, Object>) params;
                                        if (requestTagParams != null) {
                                            if (requestTagParams.containsKey("release_state")) {
                                                release_state = (int) requestTagParams.get("release_state");
                                            }
                                            // Downloads made for a share action finish without any
                                            // broadcast.
                                            if (requestTagParams.containsKey("isShareAction")) {
                                                return;
                                            }
                                        }
                                        HashMap<String, Object> resultParams = new HashMap<String, Object>();
                                        // update_position tells the receiver which list position
                                        // now has its image on disk.
                                        resultParams.put("update_position", position);
                                        Intent intent = new Intent(ACTION_GOODS_MATCHES_NET_COMPLETE_F + "_" + release_state);
                                        intent.putExtra("what", MSG_GOODS_MATCHES_DOWNLOAD_IMAGE);
                                        intent.putExtra("delegateParams", resultParams);
                                        lbm.sendBroadcast(intent);
                                    }

                                    @Override
                                    public void downloadFailed(String Url, Object params, IOException e) {
                                        // Removing the URL lets a later message retry it; no
                                        // failure broadcast is sent for image downloads.
                                        downloadList.remove(Url);
                                    }
                                });
                            }

                            break;
                        case MSG_GET_FAILED:
                            // arg1 carries the release_state set by failedReq, so the failure
                            // reaches the receivers of that state's action.
                            int release_state = msg.arg1;
                            Intent intent = new Intent(ACTION_GOODS_MATCHES_NET_COMPLETE_F + "_" + release_state);
                            intent.putExtra("what", MSG_GET_FAILED);
                            intent.putExtra("delegateParams", resultParams);
                            lbm.sendBroadcast(intent);
                            break;
                    }
                }
            };
            // The first message queued after start; it passes the argument check because
            // MSG_INITIALIZE_DB_HELPER is exempt, and its case does nothing.
            Message msg = Message.obtain();
            msg.what = MSG_INITIALIZE_DB_HELPER;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Posts work to the handler thread, so initialize must have run first or mHandler is still
     * null. The map itself becomes msg.obj, so callers should not change it afterwards.
     */
    public void sendReq(int what, HashMap<String, Object> params) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = params;
        mHandler.sendMessage(msg);
    }

    /**
     * Pulls release_state from the request tag, defaulting to 0 when the tag or key is missing,
     * then takes the shared failure path.
     */
    private void failedReq(Request request) {
        int release_state = 0;
        HashMap<String, Object> requestTagParams = (HashMap<String, Object>) request.tag();
        if (requestTagParams != null && requestTagParams.containsKey("release_state")) {
            release_state = (int) requestTagParams.get("release_state");
        }
        failedReq(release_state);
    }

    /**
     * Posts the failure to the handler thread rather than broadcasting directly, so every
     * MSG_GET_FAILED broadcast is sent from this thread in queue order.
     */
    private void failedReq(int release_state) {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_GET_FAILED;
        msg.arg1 = release_state;
        mHandler.sendMessage(msg);
    }

    //判断返回内容是否只由搭配ID（数字、空白和分隔符|）组成
    private boolean isGetDaiPeiIdOK(String dapeiId) {
        // "101|102" and "101 | 102" match, but "" does not because of '+'; the caller accepts an
        // empty body separately.
        String regex = "^[0-9\\s|]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher isNum = pattern.matcher(dapeiId);
        return isNum.matches();
    }

    /**
     * Receives every GoodsMatchesDao result started by this class and drives the next step:
     * comparing IDs, downloading new matches, updating existing ones and announcing added ones.
     */
    private class OnGoodsMatchesDBResult implements IDaoResultListener {

        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
            switch (cmd) {
                case AsyncCommands.MSG_GET_LOGIN_USER_ALL_GOODS_MATCH_DapeiId:
                    try {
                        // Only requests started by the ID-list response carry netDapeiIdlist;
                        // anything else under this command is ignored.
                        if (!req.containsKey("netDapeiIdlist")) {
                            break;
                        }
                        List<String> netDapeiIdList = (List<String>) req.get("netDapeiIdlist");
                        // The DAO reports the locally stored IDs for this user as strings under
                        // "result".
                        List<String> dapeiIdList = (List<String>) resp.get("result");
                        // An empty server list deletes every local match one DAO request at a
                        // time, then broadcasts downloadStatus 0 with a count of 0.
                        if (netDapeiIdList.size() == 0) {//网络上没有搭配ID时，删除本地保存的全部搭配
                            for (String id : dapeiIdList) {
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("DapeiId", ConvertUtil.toLong(id));
                                GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_DELETE_GOODS_MATCH_BY_DapeiId, params, mOnGoodsMatchesDBResult);
                            }
                            HashMap<String, Object> resultParams = new HashMap<String, Object>();
                            resultParams.put("downloadStatus", 0);
                            resultParams.put("allNetDaipeiIdCounts", 0);
                            // The suffix falls back to 0 when the request carried no
                            // release_state.
                            Intent intent = new Intent(ACTION_GOODS_MATCHES_NET_COMPLETE_F + "_" + (req.containsKey("release_state") ? (int) req.get("release_state") : 0));
                            intent.putExtra("what", MSG_GET_ALL_GOODS_MATCHES_DapeiID);
                            intent.putExtra("delegateParams", resultParams);
                            lbm.sendBroadcast(intent);
                            break;
                        }
                        // Deletes each local ID the server no longer lists. For example, local
                        // [1,2,3] against server [2,3] deletes 1.
                        Iterator<String> daPeiItrerator = dapeiIdList.iterator();
                        Iterator<String> dapeiIterator;
                        //找出本地的ID相对于网络上没有的，则删除对应的本地ID对应的数据，再做一遍数据更新
                        while (daPeiItrerator.hasNext()) {  //遍历本地保存的搭配ID数据
                            String id = daPeiItrerator.next();
                            if (!netDapeiIdList.contains(id)) {//如果原来的本地保存的ID在网络中没有找到
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("DapeiId", ConvertUtil.toLong(id));
                                GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_DELETE_GOODS_MATCH_BY_DapeiId, params, mOnGoodsMatchesDBResult);
                            }
                        }
                        //对比从网络上获取的ID和本地数据库中比遍历 是否有ID相同
                        int release_state = 0;
                        if (req.containsKey("release_state")) {
                            release_state = (int) req.get("release_state");
                        }
                        HashMap<String, Object> resultParams = new HashMap<String, Object>();
                        // The count is taken before the list is pruned, so the broadcast reports
                        // all IDs on the server and not just the new ones.
                        int allNetDaipeiIdCounts = netDapeiIdList.size();
                        try {
                            // Removes from the server list every ID that is already stored
                            // locally, leaving only new ones. For example, server [1,2,3] against
                            // local [2] leaves [1,3]. This changes the list object held in req.
                            Iterator<String> it = netDapeiIdList.iterator();
                            while (it.hasNext()) {
                                String str = it.next();
                                dapeiIterator = dapeiIdList.iterator();
                                while (dapeiIterator.hasNext()) {
                                    String id = dapeiIterator.next();
                                    if (id.equals(str)) {
                                        it.remove();
                                        break;
                                    }
                                }

                            }
                            if (netDapeiIdList.size() > 0) {//判断网络从获取的数据是否为空
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                List<String> downloadMatch = new ArrayList<String>();
                                // At most downloadPageNum IDs are copied into a new list for the
                                // detail request. With 3 new IDs all three are sent, and with 15
                                // new IDs only the first 10.
                                if (netDapeiIdList.size() > downloadPageNum) {//一次最多获取downloadPageNum个数据
                                    downloadMatch.addAll(netDapeiIdList.subList(0, downloadPageNum));
                                } else {
                                    downloadMatch.addAll(netDapeiIdList);//如果剩余的ID数量小于10,则一次性获取全部剩余ID。
                                }
                                params.put("DapeiId", downloadMatch);
                                params.put("release_state", release_state);
                                // The detail request is queued only for a logged-in user, yet
                                // downloadStatus is still reported as 1 when nobody is logged in.
                                UserInfoBean user = UserDao.getLoginUser();
                                if (user != null) {
                                    params.put("loginUser_wid", user.getWid());
                                    // Goes back onto the handler queue as
                                    // MSG_GET_GOODS_MATCHES_DapeiJson, which carries release_state
                                    // and loginUser_wid and therefore passes the argument check.
                                    GoodsMatchesNetHandlerThread.getInstance().sendReq(MSG_GET_GOODS_MATCHES_DapeiJson, params); //下载第一批的搭配ID信息到本地 ，下载完成后下载图片
                                }
                                resultParams.put("downloadStatus", 1);
                            } else {
                                resultParams.put("downloadStatus", 0);
                            }
                            resultParams.put("allNetDaipeiIdCounts", allNetDaipeiIdCounts);
                            // Broadcasts the result of the list step under
                            // MSG_GET_ALL_GOODS_MATCHES_DapeiID: downloadStatus 1 when new IDs
                            // remained, otherwise 0.
                            Intent intent = new Intent(ACTION_GOODS_MATCHES_NET_COMPLETE_F + "_" + release_state);
                            intent.putExtra("what", MSG_GET_ALL_GOODS_MATCHES_DapeiID);
                            intent.putExtra("delegateParams", resultParams);
                            lbm.sendBroadcast(intent);
                        } catch (Exception e) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case AsyncCommands.MSG_GET_GOODS_MATCH_BY_DapeiId:
                    try {
                        // A null result means the ID is not stored yet, which leads to downloading
                        // its image and then adding it.
                        GoodsMatchBean tmpGoodsMatchBean = (GoodsMatchBean) resp.get("result");//如果当前ID存在则返回对象，不存在则返回null
                        if (tmpGoodsMatchBean == null) {
                            GoodsMatchBean mGoodsMatchBean = (GoodsMatchBean) req.get("goodsMatchesBean");
                            if (req.containsKey("isShareAction")) {//如果当前的为发布动作
                                // Matches fetched for a share action are given release_state 2, so
                                // their add broadcast goes to the unsuffixed action.
                                mGoodsMatchBean.setRelease_state(2);
                            }
                            String netImgUrl = DOWNLOAD_IMAGE_PREF + mGoodsMatchBean.getgMatchUploadUrl();
                            String rootPath = FileUtil.getMatchRoot().getAbsolutePath();//获取mMatchRoot路径
                            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());//获取当前时间 用以为保存的图片命名
                            // The prefix itself contains dots, so a dot is always found. A tail
                            // such as ".jpg" is kept as the suffix, while a tail containing a path
                            // separator, such as ".2/pic", is dropped.
                            int lastDotIndex = netImgUrl.lastIndexOf(".");//获取网络的最后一个"."的位置
                            String netImgSuffix = netImgUrl.substring(lastDotIndex, netImgUrl.length());//获取网络图片的图片后缀
                            if (netImgSuffix.indexOf('/') >= 0 || netImgSuffix.indexOf('\\') >= 0 || netImgSuffix.indexOf(File.separatorChar) >= 0) {
                                netImgSuffix = "";
                            }
                            // The file name uses the current second plus a random UUID, so two
                            // matches saved in the same second still get distinct files under the
                            // match root.
                            String imageName = rootPath + File.separator + "IMG" + timestamp + "_" + UUID.randomUUID() + netImgSuffix;//获取图片最终的绝对地址
                            // Position -1 marks a download that belongs to no list slot; the bean
                            // is passed as the callback object so the success path can record the
                            // local path on it.
                            OkHttpUtil.downloadFile(netImgUrl, imageName, -1, mGoodsMatchBean, new OkHttpUtil.DownloadCallBack() {
                                @Override
                                public void downloadSuccess(String Url, String localePath, int position, Object arg) {
                                    GoodsMatchBean mGoodsMatchBean = (GoodsMatchBean) arg;
                                    mGoodsMatchBean.setgMatchUrl(localePath);
                                    HashMap<String, Object> params = new HashMap<String, Object>();
                                    params.put("addGoodsMatchBean", mGoodsMatchBean);//保存当下载完数据到本地数据库
                                    // The match is stored only after its image is on disk, with
                                    // gMatchUrl set to the saved file. The add result comes back
                                    // as MSG_ADD_GOODS_MATCHES.
                                    GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_ADD_GOODS_MATCHES, params, mOnGoodsMatchesDBResult);
                                }

                                @Override
                                public void downloadFailed(String Url, Object arg, IOException e) {
                                    Log.i("matchnet", "!!!!!!!!okhttp falled." + Url + " " + e.toString());
                                    GoodsMatchBean mGoodsMatchBean = (GoodsMatchBean) arg;
                                    // A failed image download posts a failure under the bean's
                                    // release_state, which is 2 for share actions, and the match
                                    // is not stored.
                                    failedReq(mGoodsMatchBean.getRelease_state());
                                }
                            });
                        } else {
                            GoodsMatchBean mGoodsMatchBean = (GoodsMatchBean) req.get("goodsMatchesBean");
                            // An existing match is sent for modification only when the incoming
                            // wid differs from the stored one and is below 1000; in every other
                            // case nothing is sent.
                            if (tmpGoodsMatchBean.getWid() != mGoodsMatchBean.getWid() && mGoodsMatchBean.getWid() < 1000) {
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("imagePath", mGoodsMatchBean.getgMatchUrl());
                                params.put("goodsMatchBean", mGoodsMatchBean);
                                GoodsMatchesDao.sendReq(mContext, AsyncCommands.MSG_MODIFY_GOODS_MATCH_BY_IMAGE_PATH, params, mOnGoodsMatchesDBResult);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Announces each stored match with MSG_GOODS_MATCHES_UPDATE and an empty
                // delegateParams, taking release_state from the added bean or defaulting to 0.
                case AsyncCommands.MSG_ADD_GOODS_MATCHES:
                    HashMap<String, Object> resultParams = new HashMap<String, Object>();
                    int release_state = 0;
                    if (req.containsKey("addGoodsMatchBean")) {
                        GoodsMatchBean goodsMatchBean = (GoodsMatchBean) req.get("addGoodsMatchBean");
                        release_state = goodsMatchBean.getRelease_state();
                    }
                    // State 2 goes to the bare action and every other state to the suffixed one,
                    // so state 0 reaches receivers of "..._0".
                    if (release_state == 2) {
                        Intent intent = new Intent("com.jd.wxsq.app.ACTION_GOODS_MATCHES_NET_COMPLETE");
                        intent.putExtra("what", MSG_GOODS_MATCHES_UPDATE);
                        intent.putExtra("delegateParams", resultParams);
                        lbm.sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(ACTION_GOODS_MATCHES_NET_COMPLETE_F + "_" + release_state);
                        intent.putExtra("what", MSG_GOODS_MATCHES_UPDATE);
                        intent.putExtra("delegateParams", resultParams);
                        lbm.sendBroadcast(intent);
                    }
                    break;
            }
        }
    }


}
