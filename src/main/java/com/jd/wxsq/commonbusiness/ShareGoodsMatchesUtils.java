/*
 * Uploads a locally stored outfit image, registers the outfit with the server, and hands sharing
 * of an outfit off to ShareCircleUtils. uploadGoodsMatchImageAndGetCollocationId first runs
 * uploadGoodsMatchImage. Only on code 1 does it read the upload URL that step wrote onto the bean,
 * build a JSON "base" form from the bean's child JSON and post it. On retCode "0" it writes the
 * dapei id, daren id, create time and detail URL back onto the same GoodsMatchBean. The caller
 * gets that mutated bean in every callback, with -1 for failures in the upload stage and -2 for
 * failures in the registration stage.
 */
package com.jd.wxsq.commonbusiness;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.bean.GoodsImagesPickedBean;
import com.jd.wxsq.jzdal.bean.GoodsMShareHttpBaseBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchImageBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ShareGoodsMatchesUtils {

    /**
     * Activity handed to ShareCircleUtils by share(GoodsMatchBean, ...); only the instance share
     * methods use it.
     */
    private JzBaseActivity mActivity = null;


    public ShareGoodsMatchesUtils(JzBaseActivity Activity) {

        this.mActivity = Activity;

    }

    // 上传文件成功失败
    public static final int UPLOAD_FILE_FAILED = -1;
    public static final int UPLOAD_FILE_SUCCESS = 1;
    /**
     * Codes 1 and -1 come from the image upload stage; codes 2 and -2 come from the registration
     * request that follows it.
     */
    public static final int UPLOAD_QR_FAILED = -2;
    public static final int UPLOAD_QR_SUCCESS = 2;

    /**
     * The callback receives one of the four codes, a user-facing message and the bean the upload
     * steps have written into.
     */
    public static interface UploadFinishCallBack {
        public void uploadFinishCallBack(int reCode, String retMessage, GoodsMatchBean curGoodsMatchBean);
    }


    /**
     * Only share(long, ...) sets this field; the bean-based share reads the dapei id from the bean
     * instead.
     */
    private long shareDapeiId = 0;
    private ShareCircleUtils.ShareAppID shareAppID;

    public void share(long dapeiId, ShareCircleUtils.ShareAppID shareApp) {
        shareAppID = shareApp;
        shareDapeiId = dapeiId;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DapeiId", shareDapeiId);
    }


    /**
     * Decodes the logged-in user's head image file as a thumbnail of the requested size. It
     * returns null if the file is absent or anything throws, such as when no user is available, so
     * callers must accept a null header.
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
     * Fills a CircleShareMsg from the bean: a 160x160 header, the bean's dapei id (which the
     * registration step fills in) and the bean's local image path. ShareCircleUtils then shares it
     * to the chosen app.
     */
    public void share(GoodsMatchBean shareGoodsMatchBean, ShareCircleUtils.ShareAppID shareApp) {

        shareAppID = shareApp;

        ShareCircleUtils mNewShareUtils = new ShareCircleUtils(mActivity);
        ShareCircleUtils.CircleShareMsg mCircleShareMsg = new ShareCircleUtils.CircleShareMsg();
        mCircleShareMsg.setHeaderImg(getHeaderBitmap(160, 160));
        mCircleShareMsg.setDapeiId(shareGoodsMatchBean.getgMatchDaPeiId());

        // A failure reading the user only drops the nickname and signature; the share still goes
        // ahead.
        try {
            UserInfoBean user = UserDao.getLoginUser();
            if (user != null) {
                mCircleShareMsg.setNickName(user.getNickname());
                mCircleShareMsg.setSignature(user.getSignature());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        mCircleShareMsg.setShareImgPath(shareGoodsMatchBean.getgMatchUrl());
        mNewShareUtils.share(mCircleShareMsg, shareAppID);

    }


    /**
     * 上传搭配图片并获取CollocationId
     */
    public static void uploadGoodsMatchImageAndGetCollocationId(final Context context, final GoodsMatchBean goodsMatchBean, final UploadFinishCallBack uploadFinishCallBack) {
        //调用uploadGoodsMatchImage上传图片,得到上传后的URL

        uploadGoodsMatchImage(context, goodsMatchBean, new UploadFinishCallBack() {

            @Override
            public void uploadFinishCallBack(int reCode, String retMessage, GoodsMatchBean curGoodsMatchBean) {
                // Only a successful upload continues; any other code is passed straight to the
                // caller.
                if (reCode == UPLOAD_FILE_SUCCESS) {
                    // The registration request needs the server-side image name that the upload
                    // step stored on the bean.
                    if (goodsMatchBean.getgMatchUploadUrl().equals("")) {
                        if (uploadFinishCallBack != null) {
                            uploadFinishCallBack.uploadFinishCallBack(UPLOAD_QR_FAILED, "上传URL不存在", goodsMatchBean);
                        }
                    } else {
                        //解析JSON
                        GoodsImagesPickedBean shareGoodsImagesPickedBean = GsonUtils.jsonStringToObjectWithoutExpose(goodsMatchBean.getgMatchesChildJson(), GoodsImagesPickedBean.class);
                        // If the child JSON does not parse to a bean, -2 is reported without a request.
                        if (shareGoodsImagesPickedBean != null) {
                            //goodsList
                            List<GoodsMShareHttpBaseBean.Spu> spuList = new ArrayList<GoodsMShareHttpBaseBean.Spu>();
                            // posId is a 1-based position that counts distinct SKUs only.
                            int posId = 0;
                            List<String> skuIdList = new ArrayList<String>();

                            for (GoodsMatchImageBean goodsMatchImageBean : shareGoodsImagesPickedBean.getGoodsMatchImageBeanList()) {
                                // Example: SKUs ["A", "", "A", "B"] give two entries, A at
                                // position 1 and B at position 2; the empty and the repeated SKU
                                // are skipped.
                                if ((goodsMatchImageBean.getSkuId().length() > 0) && (!skuIdList.contains(goodsMatchImageBean.getSkuId()))) {//商品ID未添加过
                                    skuIdList.add(goodsMatchImageBean.getSkuId());
                                    posId++;
                                    spuList.add(new GoodsMShareHttpBaseBean.Spu(goodsMatchImageBean.getSpuId(),goodsMatchImageBean.getSkuId(), "", String.valueOf(posId)));
                                }
                            }

                            GoodsMShareHttpBaseBean mShareHttpBaseBean = new GoodsMShareHttpBaseBean();

                            mShareHttpBaseBean.setItem(spuList);
                            mShareHttpBaseBean.setMainlogo(goodsMatchBean.getgMatchUploadUrl());
                            // A topic id of 0 means no topic and is sent as an empty string.
                            mShareHttpBaseBean.setTopicid(goodsMatchBean.getTopicid() == 0 ? "" : String.valueOf(goodsMatchBean.getTopicid()));
                            mShareHttpBaseBean.setConstruction(GoodsMShareHttpBaseBean.Utils.goodsMatchesListToConstruction(shareGoodsImagesPickedBean));

                            String baseString = GsonUtils.objectToJsonStringWithoutExpose(mShareHttpBaseBean);
                            // The request is a URL-encoded form with two fields: the serialized
                            // JSON under "base" and a fixed "type".
                            RequestBody uploadBody = new FormEncodingBuilder()
                                    .add("base", baseString)
                                    .add("type", "json")
                                    .build();
                            // The anti-XSS token from UserDao goes in the _t query parameter, as
                            // in the image upload request.
                            String shareMatchesUrl = "https://wq.mall.example/bases/dapeiadmin/adduserdapei?_t=" + UserDao.getAntiXssToken();
                            OkHttpUtil.post((Activity) context, shareMatchesUrl, uploadBody, new OkHttpUtil.GetJsonListener() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    try {
                                        // getString throws if a key is missing, so a partial
                                        // response falls into the catch below and reports -2.
                                        if ("0".equals(result.getString("retCode"))) {
                                            String dapeiId = result.getString("dapei_id");
                                            String darenId = result.getString("daren_id");
                                            String createTimeString = result.getString("create_time");
                                            // A non-numeric id makes parseLong throw, which also
                                            // ends in -2; fields set before the throw stay set on
                                            // the bean.
                                            goodsMatchBean.setgMatchDaPeiId(Long.parseLong(dapeiId));
                                            goodsMatchBean.setgMatchDaRenId(Long.parseLong(darenId));
                                            // create_time is read as Unix seconds. Values of five
                                            // characters or fewer leave the bean's create time
                                            // unchanged. Example: "1500000000" becomes
                                            // 1500000000000 ms.
                                            if (createTimeString.length()>5)
                                            {
                                                @SuppressLint("SimpleDateFormat")
                                                SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
                                                // Formatting and parsing back with the same pattern
                                                // keeps the instant at whole-second precision; the
                                                // result is stored as a java.sql.Date.
                                                Date createTime = mDateFormat.parse(mDateFormat.format(new Date(ConvertUtil.toLong(createTimeString) * 1000L)));
                                                goodsMatchBean.setgMatchesCreateTime(new java.sql.Date(createTime.getTime()));
                                            }
                                            // The QR URL is the detail-page prefix followed by the
                                            // new dapei id, so id 42 gives the prefix plus "42".
                                            String QR_Url = MATCHES_DETAIL_URL_HEADER + String.valueOf(goodsMatchBean.getgMatchDaPeiId());
                                            goodsMatchBean.setgMatchQRUrl(QR_Url);
                                            if (uploadFinishCallBack != null) {
                                                uploadFinishCallBack.uploadFinishCallBack(UPLOAD_QR_SUCCESS, "上传成功", goodsMatchBean);
                                            }
                                        } else {
                                            uploadFinishCallBack.uploadFinishCallBack(UPLOAD_QR_FAILED, "获取QR失败", goodsMatchBean);
                                        }
                                    } catch (Exception e) {

                                        uploadFinishCallBack.uploadFinishCallBack(UPLOAD_QR_FAILED, "获取QR失败", goodsMatchBean);
                                    }

                                }

                                @Override
                                public void onFailure() {
                                    uploadFinishCallBack.uploadFinishCallBack(UPLOAD_QR_FAILED, "获取QR失败", goodsMatchBean);
                                }
                            });
                        } else if (uploadFinishCallBack != null) {
                            uploadFinishCallBack.uploadFinishCallBack(UPLOAD_QR_FAILED, "获取QR失败", goodsMatchBean);
                        }
                    }
                } else {
                    uploadFinishCallBack.uploadFinishCallBack(reCode, retMessage, goodsMatchBean);
                }


            }
        });


    }

    // 圖片上傳
    public static void uploadGoodsMatchImage(final Context context, final GoodsMatchBean goodsMatchBean, final UploadFinishCallBack uploadFinishCallBack) {
        // getgMatchUrl is treated as a local file path here, the same path the bean-based share
        // uses for its image.
        File file = new File(goodsMatchBean.getgMatchUrl());
        if (file.exists()) {
            // The request is a multipart form with a single image/jpg part holding the whole file.
            RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addPart(Headers.of("Content-Disposition", "form-data"),
                            RequestBody.create(MediaType.parse("image/jpg"), file)).build();

            String shareMatchesUrl = "https://wq.mall.example/bases/img/cupload?_t=" + UserDao.getAntiXssToken();

            // The context must be an Activity because it is cast here; the same cast happens again
            // in the registration step.
            OkHttpUtil.post((Activity) context, shareMatchesUrl, requestBody, new OkHttpUtil.GetJsonListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // Only the first entry of the "file" array is read. A missing array
                        // throws, and an empty one makes opt return null so the next line throws;
                        // both end in -1.
                        JSONObject jsonItem = (JSONObject) result.getJSONArray("file").opt(0);
                        // retCode is compared as a string, so both the number 0 and the string "0"
                        // count as success. Any other value reports -1.
                        if ("0".equals(String.valueOf(jsonItem.get("retCode")))) {
                            String jsfName = String.valueOf(jsonItem.get("jsfName"));
                            // The returned jsfName is the server-side image name that the
                            // registration step checks and sends as mainlogo.
                            goodsMatchBean.setgMatchUploadUrl(jsfName);//上传过的图片地址
                            if (uploadFinishCallBack != null) {
                                uploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_SUCCESS, "上传文件成功", goodsMatchBean);
                            }
                        } else if (uploadFinishCallBack != null) {
                            uploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_FAILED, "上传文件失败,服务器返回错误,请稍后再试", goodsMatchBean);
                        }
                    } catch (Exception e) {
                        if (uploadFinishCallBack != null) {
                            uploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_FAILED, "上传文件失败,服务器返回错误,请稍后再试", goodsMatchBean);
                        }
                    }


                }

                @Override
                public void onFailure() {
                    if (uploadFinishCallBack != null) {
                        uploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_FAILED, "上传文件失败,网络异常，请检查您的网络", goodsMatchBean);
                    }
                }
            });
        } else {
            // A missing file is reported at once, before any request is sent.
            if (uploadFinishCallBack != null) {
                uploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_FAILED, "上传文件不存在", goodsMatchBean);
            }
        }

    }

    /**
     * Prefix of the outfit detail page; the registration step appends the dapei id to it to form
     * the QR URL.
     */
    public static final String MATCHES_DETAIL_URL_HEADER = "http://wqs.mall.example/app/suit/style11/collocation_detail.shtml?id=";


}
