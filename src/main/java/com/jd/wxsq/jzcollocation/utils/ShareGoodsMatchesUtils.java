/*
 * Uploads a locally saved outfit image, registers it on the server and then shares it to a social
 * circle, moving step by step through a main-thread Handler. uploadfile and share(GoodsMatchBean,
 * ...) put the bean into shared fields and call shareClickHandler, which runs the first missing
 * step. With no upload URL it uploads the file. With no QR URL it sends message 0, which registers
 * the item. With both URLs and a pending share it sends message 1, which shares. A successful file
 * upload saves the bean through GoodsMatchesDao and then posts message 0, and a successful
 * registration stores the returned ids and QR URL, saves again and, when sharing was asked for,
 * posts message 1. share(long, ...) first loads the bean by id, falling back to a network fetch
 * that reports back through a local broadcast, and each outcome goes to an optional
 * UploadFinishCallBack as one of the UPLOAD_* codes.
 */
package com.jd.wxsq.jzcollocation.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.jd.wxsq.jzcollocation.bean.GoodsImagesPickedBean;
import com.jd.wxsq.jzcollocation.bean.GoodsMShareHttpBaseBean;
import com.jd.wxsq.jzcollocation.bean.GoodsMatchImageBean;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzlogin.ShareCircleUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.OkHttpUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzui.BitmapUtils;
import com.jd.wxsq.jzui.JzBaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Each instance holds one current bean plus flags, so a second uploadfile or share call replaces
 * the state that any pending network or DAO callback will read.
 */
public class ShareGoodsMatchesUtils {
    private ShareCircleUtils.ShareAppID shareAppID;
    private GoodsMatchBean shareGoodsMatchBean;
    /**
     * xUtils client for the multipart image upload, built with 1000 * 60 = 60000, which xUtils
     * takes in milliseconds, so one minute.
     */
    private HttpUtils httpUtils = new HttpUtils((int) 1000 * 60);
    private HttpHandler httpHandler = null;
    /**
     * True only on the share(GoodsMatchBean) path. It decides whether a finished registration goes
     * on to message 1, and whether shareClickHandler acts when both URLs already exist. It is
     * reset to false once message 1 is posted.
     */
    private boolean isSharePhoto = false;
    private Activity activity;
    /**
     * The same instance is reused for every message 0 run, and its item list, logo, topic and
     * construction are overwritten each time before it is serialized.
     */
    private GoodsMShareHttpBaseBean mGoodsMShareHttpBaseBean; //一个搭配 分享辅助类 包含所有需要的
    /**
     * Set to 2 before each message 0 run, and only exceptions thrown inside onResponse use it up.
     * Trace: 2 gives a retry and leaves 1, which gives a retry and leaves 0, which gives a retry
     * and leaves -1, and the next exception posts message 3. So a run gets up to three retries,
     * four attempts in all.
     */
    private int uploadTimeOutCounts = 0;   //如果有QR 上传服务器返回异常情况 ，需要重试Qr上传
    /**
     * Used on create_time to format and then re-parse with the same pattern and time zone, which
     * gives back the same instant at whole-second precision.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
    private boolean isDapeiDetailShare = false;
    /**
     * Id passed to share(long). It is read again in onNetTransactionResult when the network fetch
     * completes.
     */
    private long shareDapeiId = 0;

    /**
     * Codes passed to UploadFinishCallBack: positive for a finished step, negative for failure.
     * UPLOAD_QR_FAILED also covers every failure of the registration step.
     */
    public static final int UPLOAD_FILE_SUCCESS = 1;
    public static final int UPLOAD_QR_SUCCESS = 2;
    public static final int UPLOAD_FILE_FAILED = -1;
    public static final int UPLOAD_QR_FAILED = -2;

    /**
     * Prefix to which the numeric id from the registration reply is appended to form the QR URL
     * stored in the bean.
     */
    public static final String MATCHES_DETAIL_URL_HEADER = "http://share.shop.example/app/suit/style11/collocation_detail.shtml?id=";

    /**
     * The activity serves as Context for toasts, preferences, the DAO and the broadcast manager.
     * When it is a JzBaseActivity it also shows and dismisses the loading dialog.
     */
    public ShareGoodsMatchesUtils(Activity activity) {
        this.activity = activity;
        mGoodsMShareHttpBaseBean = new GoodsMShareHttpBaseBean();
    }

    /**
     * Chooses the next step from the bean's state. An upload URL that is null or empty means the
     * image was never uploaded. An upload URL with no QR URL means registration is still pending.
     * Example: a bean with both URLs under uploadfile has isSharePhoto false, so nothing runs: no
     * loading dialog and no callback.
     */
    private void shareClickHandler() {

        if (shareGoodsMatchBean.getgMatchUploadUrl() == null || shareGoodsMatchBean.getgMatchUploadUrl().length() == 0) {
            {
                if (activity instanceof JzBaseActivity) {
                    ((JzBaseActivity) activity).showLoading("正在上传图片，请稍等...", false);
                }
                // Takes the local image path. uploadImg dismisses the loading dialog itself on
                // every failure branch.
                uploadImg(shareGoodsMatchBean.getgMatchUrl());
            }
        } else {
            if (shareGoodsMatchBean.getgMatchQRUrl() == null || shareGoodsMatchBean.getgMatchQRUrl().length() == 0) {
                Message msg = mHander.obtainMessage();
                msg.what = 0;
                // Here the image is already on the server, so only registration is done, with the
                // full retry budget.
                uploadTimeOutCounts = 2; //走到这里说明需要2次上传
                // The 100 ms delayed post runs the step on the Looper that mHander was created on,
                // not on the caller's stack.
                mHander.sendMessageDelayed(msg, 100);
                if (activity instanceof JzBaseActivity) {
                    ((JzBaseActivity) activity).showLoading("正在上传图片，请稍等...", false);
                }
            } else {
                // Both URLs must be longer than one character. A URL of a single character falls
                // through with no step, no dialog and no callback.
                if (shareGoodsMatchBean.getgMatchUploadUrl().length() > 1 && shareGoodsMatchBean.getgMatchQRUrl().length() > 1 && isSharePhoto) {
                    Message msg = mHander.obtainMessage();
                    msg.what = 1;
                    mHander.sendMessageDelayed(msg, 100);
                    if (activity instanceof JzBaseActivity) {
                        ((JzBaseActivity) activity).showLoading("正在上传图片，请稍等...", false);
                    }
                }
            }
        }
    }

    /**
     * Step dispatcher: 0 registers the item, 1 shares from the local image, and 3 reports the
     * failure of registration. Built with the no-argument Handler constructor, so it is bound to
     * the Looper of the thread that constructs this object. Network callbacks post back here so
     * that Toast and dialog calls run on that thread.
     */
    private final Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // Reached with an empty upload URL, it stops before any request and reports
                    // UPLOAD_QR_FAILED.
                    if (shareGoodsMatchBean.getgMatchUploadUrl().equals("")) {
                        Toast.makeText(activity, "上传URL不存在", Toast.LENGTH_SHORT).show();
                        if (activity instanceof JzBaseActivity) {
                            ((JzBaseActivity) activity).dismissLoading();
                        }

                        if(mUploadFinishCallBack != null){
                            mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_QR_FAILED ,"上传URL不存在",shareGoodsMatchBean);
                        }

                        return;
                    }
                    GoodsImagesPickedBean shareGoodsImagesPickedBean = (GoodsImagesPickedBean) GsonUtils.jsonStringToObjectWithoutExpose(shareGoodsMatchBean.getgMatchesChildJson(),
                            GoodsImagesPickedBean.class);
                    List<GoodsMShareHttpBaseBean.Spu> spuList = new ArrayList<>();
                    int posId = 0;
                    List<String> skuIdList = new ArrayList<>();
                    // Builds the item list with one entry per distinct non-empty skuId, numbered
                    // from 1 in order of first appearance. Example: skuIds A, "", A, B give A at
                    // position "1" and B at position "2".
                    for (GoodsMatchImageBean goodsMatchImageBean : shareGoodsImagesPickedBean.getGoodsMatchImageBeanList()) {
                        if (goodsMatchImageBean.getSkuId().length() > 0 && !skuIdList.contains(goodsMatchImageBean.getSkuId())) {
                            skuIdList.add(goodsMatchImageBean.getSkuId());
                            ++posId;
                            spuList.add(new GoodsMShareHttpBaseBean.Spu(goodsMatchImageBean.getSpuId(), goodsMatchImageBean.getSkuId(), "", String.valueOf(posId)));
                        }
                    }
                    mGoodsMShareHttpBaseBean.setItem(spuList);
                    mGoodsMShareHttpBaseBean.setMainlogo(shareGoodsMatchBean.getgMatchUploadUrl());
                    // A topic id of 0 is sent as an empty string, not as "0".
                    mGoodsMShareHttpBaseBean.setTopicid(shareGoodsMatchBean.getTopicid() == 0 ? "" : String.valueOf(shareGoodsMatchBean.getTopicid()));
                    mGoodsMShareHttpBaseBean.setConstruction(GoodsMShareHttpBaseBean.Utils.goodsMatchesListToConstruction(shareGoodsImagesPickedBean));
                    String baseString = GsonUtils.objectToJsonStringWithoutExpose(mGoodsMShareHttpBaseBean);

                    String userAgent = "";
                    // User-Agent comes from shared preferences, with an empty string as the
                    // default when none is stored.
                    userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", userAgent);
                    try {
                        // Same cookie header as the file upload. It is empty when no user is
                        // logged in.
                        String cookieString = ShareGoodsMatchesUtils.getLoginCookieInfo(activity);

                        RequestBody formBody = new FormEncodingBuilder()
                                .add("base", baseString)
                                .add("type", "json")
                                .build();
                        // Posts the serialized item as form field "base" with type "json", with
                        // the anti-XSS token in the query string.
                        Request request = new Request.Builder().url("https://api.shop.example/bases/dapeiadmin/adduserdapei?_t=" + UserDao.getAntiXssToken()).addHeader("Cookie", cookieString).addHeader("User-Agent", userAgent).post(formBody).build();
                        OkHttpUtil.postFormToUrlByAsyc(request, new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                Log.i("nick", "!!!!!!!!okhttp falled." + request.toString() + " msg: " + e.getMessage());
                                Message msg = mHander.obtainMessage();
                                msg.what = 3;
                                mHander.sendMessageDelayed(msg, 100);
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                try {
                                    String ret = response.body().string();
                                    JSONObject jsonObject = new JSONObject(ret);
                                    // Success needs retCode "0" and a dapei_id longer than one
                                    // character. For example, "7" fails and falls through to
                                    // message 3 with no retry.
                                    if ("0".equals(jsonObject.getString("retCode"))) {
                                        String dapei_id = jsonObject.getString("dapei_id");
                                        String daren_id = jsonObject.getString("daren_id");
                                        String createTimeString = jsonObject.getString("create_time");
                                        if (dapei_id.length() > 1) {
                                            shareGoodsMatchBean.setgMatchDaPeiId(Long.parseLong(dapei_id));
                                            shareGoodsMatchBean.setgMatchDaRenId(Long.parseLong(daren_id));

                                            if (createTimeString.length() > 5) {
                                                // create_time is read as seconds and multiplied by
                                                // 1000 for milliseconds, so 1000 becomes 1,000,000
                                                // ms. Values of five characters or fewer leave the
                                                // create time unset.
                                                Date createTime = mDateFormat.parse(mDateFormat.format(new Date(ConvertUtil.toLong(createTimeString) * 1000)));
                                                shareGoodsMatchBean.setgMatchesCreateTime(new java.sql.Date(createTime.getTime()));
                                            }

                                            // Storing the QR URL makes a later shareClickHandler
                                            // skip registration and go straight to sharing.
                                            String QR_Url = MATCHES_DETAIL_URL_HEADER + String.valueOf(shareGoodsMatchBean.getgMatchDaPeiId());
                                            shareGoodsMatchBean.setgMatchQRUrl(QR_Url);
                                            //save data into database
                                            HashMap<String, Object> params = new HashMap<String, Object>();
                                            params.put("imagePath", shareGoodsMatchBean.getgMatchUrl());
                                            params.put("goodsMatchBean", shareGoodsMatchBean);
                                            // Saves the updated bean with command 1579 through a
                                            // listener that ignores the result, so sharing does
                                            // not wait for the save.
                                            GoodsMatchesDao.sendReq(activity, 1579, params, mOnGoodsMatchesDBResult);
                                            // Only the share path continues to message 1. Clearing
                                            // the flag stops a later registration on this instance
                                            // from sharing again.
                                            if (isSharePhoto) {
                                                Message msg = mHander.obtainMessage();
                                                msg.what = 1;
                                                mHander.sendMessageDelayed(msg, 100);
                                                isSharePhoto = false;
                                            }
                                            if(mUploadFinishCallBack != null){
                                                mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_QR_SUCCESS ,"上传成功",shareGoodsMatchBean);
                                            }
                                            // The return skips the failure post below.
                                            return;
                                        }
                                    }
                                    // retCode other than "0", or an id that is too short, ends the
                                    // run with message 3 and does not use the retry budget.
                                    Message msg = mHander.obtainMessage();
                                    msg.what = 3;
                                    mHander.sendMessageDelayed(msg, 100);
                                    Log.i("nick", "!!!!!!!!okhttp falled. msg:  " + ret);
                                } catch (Exception e) {
                                    Log.i("nick", "!!!!!!!!okhttp falled. msg: " + e.getMessage());
                                    e.printStackTrace();
                                    Message msg = mHander.obtainMessage();
                                    // A run that reaches -1 is not retried again and posts message
                                    // 3. The 300 ms delay spaces out the retries.
                                    if (uploadTimeOutCounts >= 0) { //超时重试
                                        msg.what = 0;
                                        uploadTimeOutCounts--;
                                    } else {
                                        msg.what = 3;
                                    }
                                    mHander.sendMessageDelayed(msg, 300);
                                }
                            }
                        });

                    } catch (Exception e) {
                        // A failure while building the request dismisses the dialog but sends no
                        // callback.
                        if (activity instanceof JzBaseActivity) {
                            ((JzBaseActivity) activity).dismissLoading();
                        }
                        e.printStackTrace();
                    }
                    break;
                }
                case 1: {   //从本地缓存分享
                    // The share message uses the server id, the local image path and, when a user
                    // is logged in, their nickname, signature and a 160x160 avatar thumbnail.
                    ShareCircleUtils mNewShareUtils = new ShareCircleUtils(activity);
                    ShareCircleUtils.CircleShareMsg mCircleShareMsg = new ShareCircleUtils.CircleShareMsg();
                    // getHeaderBitmap may return null, in which case the header image is null.
                    mCircleShareMsg.setHeaderImg(getHeaderBitmap(160, 160));
                    mCircleShareMsg.setDapeiId(shareGoodsMatchBean.getgMatchDaPeiId());
                    try {
                        //用户名签名检索
                        UserInfoBean user = UserDao.getLoginUser();
                        // With no logged-in user, nickname and signature stay unset and sharing
                        // still goes ahead.
                        if (user != null) {
                            mCircleShareMsg.setNickName(user.getNickname());
                            mCircleShareMsg.setSignature(user.getSignature());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mCircleShareMsg.setShareImgPath(shareGoodsMatchBean.getgMatchUrl());
                    // shareAppID is set only by the share methods. uploadfile never gets here
                    // because it leaves isSharePhoto false.
                    mNewShareUtils.share(mCircleShareMsg, shareAppID);
                    if (activity instanceof JzBaseActivity) {
                        ((JzBaseActivity) activity).dismissLoading();
                    }

                    break;
                }
                // Final failure of registration: closes the dialog, reports UPLOAD_QR_FAILED and
                // shows a long toast.
                case 3: {
                    Log.i("nick", " &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  uploadImg onFailure info:  3");
                    if (activity instanceof JzBaseActivity) {
                        ((JzBaseActivity) activity).dismissLoading();
                    }
                    if(mUploadFinishCallBack != null){
                        mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_QR_FAILED ,"获取QR失败",shareGoodsMatchBean);
                    }
                    Toast.makeText(activity, "上传图片分享失败,请稍后再试", Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    };

    /**
     * Returns null when there is no logged-in user, no avatar file on disk, or any exception while
     * decoding. The exception from a null user is caught here.
     */
    private Bitmap getHeaderBitmap(int width, int height) {
        try {
            UserInfoBean user = UserDao.getLoginUser();
            File f = new File(user.getHeadimgpath());
            if (f.exists()) {
                return BitmapUtils.decodeThumbBitmapForFile(user.getHeadimgpath(), width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uploads the file at the given local path as multipart field "file", with the same cookie and
     * User-Agent as registration. Every failure dismisses the dialog and reports
     * UPLOAD_FILE_FAILED.
     */
    private void uploadImg(String url) {
        final File file = new File(url);
        if (file.exists()) {
            String userAgent = "";
            userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", userAgent);
            String cookieString = getLoginCookieInfo(activity);
            RequestParams params = new RequestParams();
            params.addBodyParameter("file", file);
            params.setHeader("Cookie", cookieString);
            params.setHeader("User-Agent", userAgent);
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/bases/img/cupload?_t=" + UserDao.getAntiXssToken(), params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                    String result = (String) objectResponseInfo.result;
                    try {
                        // The body is URL-decoded before JSON parsing, and only the first element
                        // of the "file" array is checked.
                        String result1 = URLDecoder.decode(result, "utf-8");
                        JSONObject obj = new JSONObject(result1);
                        JSONObject obj1 = (JSONObject) obj.getJSONArray("file").opt(0);
                        // retCode is compared as a string, so a numeric 0 and "0" both count as
                        // success. With any other code, loading is dismissed and UPLOAD_FILE_FAILED
                        // is reported.
                        if ("0".equals(String.valueOf(obj1.get("retCode")))) {
                            String jsfName = String.valueOf(obj1.get("jsfName"));
                            // Storing jsfName as the upload URL means a later attempt skips the
                            // upload and goes straight to registration.
                            shareGoodsMatchBean.setgMatchUploadUrl(jsfName);

                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("imagePath", shareGoodsMatchBean.getgMatchUrl());
                            params.put("goodsMatchBean", shareGoodsMatchBean);
                            // Saves the bean with command 1579 and starts registration only in the
                            // DAO callback, whatever the response, so the upload URL is saved
                            // before message 0 runs.
                            GoodsMatchesDao.sendReq(activity, 1579, params, new IDaoResultListener() {
                                @Override
                                public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                                    Message msg = mHander.obtainMessage();
                                    msg.what = 0; //成功后 上传获取二维码URL，以免重复上传
                                    uploadTimeOutCounts = 2;
                                    mHander.sendMessageDelayed(msg, 100);
                                    if(mUploadFinishCallBack != null){
                                        // The caller receives UPLOAD_FILE_SUCCESS after message 0
                                        // is queued and before the registration result. A later
                                        // UPLOAD_QR_SUCCESS or UPLOAD_QR_FAILED follows.
                                        mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_SUCCESS ,"上传文件成功",shareGoodsMatchBean);
                                    }
                                }
                            });
                        } else {
                            if (activity instanceof JzBaseActivity) {
                                ((JzBaseActivity) activity).dismissLoading();
                            }
                            if(mUploadFinishCallBack != null){
                                mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_FAILED ,"上传文件失败,服务器返回错误,请稍后再试",shareGoodsMatchBean);
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON, a missing "file" array or a missing key end up here and
                        // are reported like a server error.
                        Log.i("nick", " &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  uploadImg onFailure info:   " + e.getMessage());
                        if (activity instanceof JzBaseActivity) {
                            ((JzBaseActivity) activity).dismissLoading();
                        }
                        if(mUploadFinishCallBack != null){
                            mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_FAILED ,"上传文件失败,服务器返回错误,请稍后再试",shareGoodsMatchBean);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Transport failure, with a message asking the user to check the network.
                    Log.i("nick", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& uploadImg onFailure info:  " + s + " " + e.getMessage());
                    if (activity instanceof JzBaseActivity) {
                        ((JzBaseActivity) activity).dismissLoading();
                    }
                    if(mUploadFinishCallBack != null){
                        mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_FAILED ,"上传文件失败,网络异常，请检查您的网络",shareGoodsMatchBean);
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                }
            });
        } else {
            // A missing local file shows a Toast, dismisses loading and reports UPLOAD_FILE_FAILED.
            Toast.makeText(activity, "图片找不到了!", 1).show();
            if (activity instanceof JzBaseActivity) {
                ((JzBaseActivity) activity).dismissLoading();
            }
            if(mUploadFinishCallBack != null){
                mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_FAILED ,"图片找不到了!",shareGoodsMatchBean);
            }
        }
    }

    private ShareBitmapFinishCallBack mShareBitmapFinishCallBack;

    public interface ShareBitmapFinishCallBack {
        void shareBitmapFinishCallBack(Bitmap bitmap);
    }

    public void setShareBitmapFinishCallBack(ShareBitmapFinishCallBack shareBitmapFinishCallBack) {
        this.mShareBitmapFinishCallBack = shareBitmapFinishCallBack;
    }

    /**
     * Optional listener. Every call site checks it for null, so a run works without one.
     */
    private UploadFinishCallBack mUploadFinishCallBack;

    public interface UploadFinishCallBack {
        /**
         * code is one of the UPLOAD_* constants, msg is user-facing text, and bean is the current
         * bean with whatever URLs and ids it holds so far.
         */
        void uploadFinishCallBack(int code, String msg, GoodsMatchBean bean);
    }

    public void setUploadFinishCallBack(UploadFinishCallBack uploadFinishCallBack) {
        this.mUploadFinishCallBack = uploadFinishCallBack;
    }

    /**
     * Builds the semicolon-separated Cookie header from the logged-in user. The wid appears under
     * three names, the skey under two, and there is a fixed cid and several keys with empty
     * values. It returns "" when no user is logged in or when any getter throws.
     */
    public static String getLoginCookieInfo(Context activity) {
        String cookieString = "";
        try {
            UserInfoBean user = UserDao.getLoginUser();
            if (user != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("apptoken=").append(user.getApptoken()).append(";");
                stringBuilder.append("buy_uin=").append(user.getWid()).append(";");
                stringBuilder.append("wq_uin=").append(user.getWid()).append(";");
                stringBuilder.append("wg_uin=").append(user.getWid()).append(";");
                stringBuilder.append("pinType=").append(user.getPinType()).append(";");
                stringBuilder.append("wq_skey=" + user.getSkey() + ";");
                stringBuilder.append("wg_skey=" + user.getSkey() + ";");
                stringBuilder.append("userLevel=" + user.getUserLevel() + ";");
                stringBuilder.append("levelName=" + user.getLevelName() + ";");
                stringBuilder.append("cid=4;");
                stringBuilder.append("clientid=" + Device.getUUID(activity) + ";");
                stringBuilder.append("visitkey=;");
                stringBuilder.append("PPRD_P=;");
                stringBuilder.append("__jdu=;");
                stringBuilder.append("__wga=;");
                // A null nickname or avatar URL gives an empty value rather than the text "null".
                if (user.getNickname() == null) {
                    stringBuilder.append("nickname=;");
                } else {
                    String name = user.getNickname();
                    try {
                        // The nickname is percent-encoded as UTF-8. UTF-8 is a charset every Java
                        // platform must support, so the fallback to the raw name is not expected
                        // to run.
                        name = URLEncoder.encode(user.getNickname(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    stringBuilder.append("nickname=" + name + ";");
                }
                if (user.getHeadimgurl() == null) {
                    stringBuilder.append("picture_url=;");
                } else {
                    stringBuilder.append("picture_url=" + user.getHeadimgurl() + ";");
                }
                cookieString = stringBuilder.toString();
            }
        } catch (Exception e) {
            cookieString = "";
        }
        return cookieString;
    }

    /**
     * Upload and registration only, with no share. It leaves isSharePhoto false, so a bean that
     * already has both URLs gets no work and no callback.
     */
    public void uploadfile(GoodsMatchBean shareGoodsMatchBean) {
        this.shareGoodsMatchBean = shareGoodsMatchBean;
        isSharePhoto = false;
        shareClickHandler();
    }

    //接收消息的方法   参数：what-分类   result-数据值
    public void onNetTransactionResult(int what, HashMap<String, Object> result) {
        switch (what) {
            case 5: {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("DapeiId", shareDapeiId);
                GoodsMatchesDao.sendReq(activity, 1569, params, new IDaoResultListener() {
                    @Override
                    public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                        try {
                            GoodsMatchBean mGoodsMatchBean = (GoodsMatchBean) resp.get("result");
                            // Unregistering before sharing means one broadcast starts at most one
                            // share. It happens even when the bean is still null.
                            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mGoodsMatchesHandlerThreadReceiver);
                            if (mGoodsMatchBean != null) {
                                share(mGoodsMatchBean, shareAppID);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Listener for database saves whose result is not needed.
     */
    private class OnGoodsMatchesDBResult implements IDaoResultListener {
        @Override
        public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
        }
    }

    private OnGoodsMatchesDBResult mOnGoodsMatchesDBResult = new OnGoodsMatchesDBResult();

    /**
     * Registered only by share(long) when the bean is not stored locally. An intent without "what"
     * gets 0, which onNetTransactionResult ignores.
     */
    BroadcastReceiver mGoodsMatchesHandlerThreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.jd.wxsq.app.ACTION_GOODS_MATCHES_NET_COMPLETE".equals(action)) {
                try {
                    int what = intent.getIntExtra("what", 0);
                    HashMap<String, Object> delegateParams = (HashMap<String, Object>) intent.getSerializableExtra("delegateParams");
                    onNetTransactionResult(what, delegateParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Shares a stored item by id. It first asks the database through command 1569. If the bean is
     * found it shares at once. If not, it registers the receiver, then has
     * GoodsMatchesNetHandlerThread fetch the id, and the completion broadcast leads back to
     * onNetTransactionResult.
     */
    public void share(long dapeiId, ShareCircleUtils.ShareAppID shareApp) {
        this.isDapeiDetailShare = true;
        this.shareAppID = shareApp;
        this.shareDapeiId = dapeiId;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DapeiId", shareDapeiId);
        GoodsMatchesDao.sendReq(activity, 1569, params, new IDaoResultListener() {
            @Override
            public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
                try {
                    GoodsMatchBean mGoodsMatchBean = (GoodsMatchBean) resp.get("result");
                    if (mGoodsMatchBean != null) {
                        share(mGoodsMatchBean, shareAppID);
                    } else {
                        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.jd.wxsq.app.ACTION_GOODS_MATCHES_NET_COMPLETE");
                        // The receiver is registered before the request is sent, so a quick
                        // completion broadcast is not missed.
                        lbm.registerReceiver(mGoodsMatchesHandlerThreadReceiver, intentFilter);
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        List<String> netDapeiIdList = new ArrayList<>();
                        netDapeiIdList.add(String.valueOf(shareDapeiId));
                        params.put("DapeiId", netDapeiIdList);
                        params.put("isShareAction", true);
                        // Initializes the singleton with the activity before request 4, which
                        // takes the id as a one-element list of strings with isShareAction true.
                        GoodsMatchesNetHandlerThread.getInstance().initialize(activity);
                        GoodsMatchesNetHandlerThread.getInstance().sendReq(4, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Share path: with isSharePhoto set, the steps that are still missing run and then end in
     * message 1, which shares the image.
     */
    public void share(GoodsMatchBean shareGoodsMatchBean, ShareCircleUtils.ShareAppID shareApp) {
        this.shareGoodsMatchBean = shareGoodsMatchBean;
        isSharePhoto = true;
        shareAppID = shareApp;
        shareClickHandler();
    }
}
