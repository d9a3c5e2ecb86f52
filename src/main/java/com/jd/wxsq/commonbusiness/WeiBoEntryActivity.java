/*
 * Shares a ShareMsg through the Weibo client and records the outcome under SHARE_STATUS_KEY in
 * shared preferences. onCreate checks that the Weibo app is present and registers the share API.
 * It then has mHandler, 200 ms later, build a multi-message: either a local or asset image with
 * optional text and a webpage card, or a link with text and an image loaded from its URL. After
 * the request is sent, the status reads SHARE_STATUS_OTHER until one of two things happens. Either
 * onResponse maps the result, reached through onNewIntent or a recreated onCreate, or onResume
 * treats a return to the page without a callback as a cancel.
 */
package com.jd.wxsq.commonbusiness;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class WeiBoEntryActivity extends JzBaseActivity implements IWeiboHandler.Response {
    /**
     * Created and registered only in onCreate when Weibo is installed; otherwise it stays null,
     * which onResume checks before writing a cancel.
     */
    private IWeiboShareAPI	mWeiboShareAPI	= null;

    /**
     * Set true in onCreate only when Weibo is present. The first onResume clears it, so that first
     * resume is not counted as a return from Weibo.
     */
    private Boolean         shareFlag       = false;
    /**
     * Read from the "shareMsg" entry of the launching intent's "msg" bundle; every handler path
     * and getWebpageObj read from it.
     */
    private ShareMsg        mShareMsg;
    /**
     * Handles the one delayed message posted by onCreate. A non-empty local image path takes
     * priority over a link. With neither, the activity finishes without sending anything or
     * writing a status.
     */
    Handler                 mHandler        = new Handler() {

                                                @Override
                                                public void handleMessage(Message msg) {
                                                    super.handleMessage(msg);
                                                    Bitmap temp = null;
                                                    if (mShareMsg.getLocalImgPath() != null && mShareMsg.getLocalImgPath().length() > 0) {
                                                        ImageObject imageObject = new ImageObject();
                                                        if (mShareMsg.getLocalImgPath().startsWith("assets://")) {
                                                            temp = getImageFromAssetsFile(mShareMsg.getLocalImgPath().substring(9));
                                                            if (temp == null) {
                                                                finish();
                                                                return;
                                                            }
                                                        } else {
                                                            // A missing file, or one BitmapFactory cannot
                                                            // decode, ends the share before any request is sent
                                                            // or status is written.
                                                            File tempPic = new File(mShareMsg.getLocalImgPath());
                                                            if (!tempPic.exists()) {
                                                                finish();
                                                                return;
                                                            }
                                                            temp = BitmapFactory.decodeFile(mShareMsg.getLocalImgPath());
                                                            if (temp == null) {
                                                                finish();
                                                                return;
                                                            }
                                                        }
                                                        imageObject.setImageObject(bmpTo32KB(temp));
                                                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                                                        if (!TextUtils.isEmpty(mShareMsg.getContent())) {
                                                            TextObject textObject = new TextObject();
                                                            textObject.text = mShareMsg.getContent();
                                                            weiboMessage.textObject = textObject;
                                                        }
                                                        weiboMessage.imageObject = imageObject;
                                                        // getWebpageObj returns null when the link is empty,
                                                        // so an image-only share carries no webpage card.
                                                        weiboMessage.mediaObject = getWebpageObj(mShareMsg);

                                                        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                                                        // The current time in milliseconds serves as this
                                                        // request's transaction id.
                                                        request.transaction = String.valueOf(System.currentTimeMillis());
                                                        request.multiMessage = weiboMessage;
                                                        mWeiboShareAPI.sendRequest(WeiBoEntryActivity.this, request);
                                                        // SHARE_STATUS_OTHER marks a request as sent. onResponse or onResume
                                                        // overwrites it later.
                                                        SharedPreferenceUtils.putInt(WeiBoEntryActivity.this, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_OTHER);

                                                        // The decoded bitmap is recycled only after
                                                        // sendRequest has returned.
                                                        if (null != temp && !temp.isRecycled()) {
                                                            temp.recycle();
                                                        }
                                                    } else if (mShareMsg.getLink() != null && mShareMsg.getLink().length() > 0) {
                                                        // The link path builds and sends its whole message
                                                        // on a new thread, so the image load through
                                                        // ImageLoader runs off the handler's thread.
                                                        new Thread() {

                                                            @Override
                                                            public void run() {
                                                                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                                                                if (!TextUtils.isEmpty(mShareMsg.getContent())) {
                                                                    TextObject textObject = new TextObject();
                                                                    textObject.text = mShareMsg.getContent();
                                                                    weiboMessage.textObject = textObject;
                                                                }
                                                                if (!TextUtils.isEmpty(mShareMsg.getImgUrl())) {
                                                                    ImageObject imageObject = new ImageObject();
                                                                    Bitmap image = ImageLoader.getInstance().loadImageSyncSkipCache(
                                                                            WeiBoEntryActivity.this, mShareMsg.getImgUrl());
                                                                    // An image that failed to load is left out; the link is still shared.
                                                                    if (image != null) {
                                                                        imageObject.setImageObject(bmpTo32KB(image));
                                                                        weiboMessage.imageObject = imageObject;
                                                                    }
                                                                }
                                                                WebpageObject mediaObject = getWebpageObj(mShareMsg);
                                                                weiboMessage.mediaObject = mediaObject;
                                                                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                                                                request.transaction = String.valueOf(System.currentTimeMillis());
                                                                request.multiMessage = weiboMessage;
                                                                mWeiboShareAPI.sendRequest(WeiBoEntryActivity.this, request);
                                                                SharedPreferenceUtils.putInt(WeiBoEntryActivity.this, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_OTHER);
                                                            }
                                                        }.start();
                                                    } else {
                                                        finish();
                                                    }
                                                }
                                            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        // The loading indicator stays up until checkAppInstall hides it for a null package info,
        // or until onDestroy runs.
        showLoading();
        // When Weibo is missing, checkAppInstall has already shown its dialog and nothing else in
        // onCreate runs, so shareFlag stays false and mWeiboShareAPI stays null.
        if (checkAppInstall(this, "com.sina.weibo", "未安装新浪微博，请先安装!")) {
            shareFlag = true;
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            mWeiboShareAPI.registerApp();
            // The launching intent is passed to the response handler only when the activity is
            // being recreated; the share was already sent then, so it is not sent again.
            if (savedInstanceState != null) {
                mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
                return;
            }
            Bundle b = getIntent().getBundleExtra("msg");
            if (b == null) {
                finish();
            } else {
                mShareMsg = (ShareMsg) b.get("shareMsg");
                // Sending is deferred by 200 ms through mHandler rather than done inline here.
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        }
    }

    private WebpageObject getWebpageObj(ShareMsg msg) {
        WebpageObject mediaObject = null;
        if (msg.getLink() != null && msg.getLink().length() > 0) {
            mediaObject = new WebpageObject();
            // A fresh GUID on each call gives every card its own identify value.
            mediaObject.identify = Utility.generateGUID();
            if (msg.getTitle() != null && msg.getTitle().length() > 0) {
                mediaObject.title = msg.getTitle();
            } else {
                mediaObject.title = "京致衣橱";
            }
            if (msg.getContent() != null && msg.getContent().length() > 0) {
                mediaObject.description = msg.getContent();
            } else {
                mediaObject.description = "京致衣橱";
            }
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_logo_small);
            mediaObject.setThumbImage(bitmap);
            if (msg.getLink().contains("?")) {
                mediaObject.actionUrl = msg.getLink() + "&_share=wb&jzycwt=1";
            } else {
                mediaObject.actionUrl = msg.getLink() + "?_share=wb&jzycwt=1";
            }
            mediaObject.defaultText = "我在京致衣橱APP给自己搭了一套衣服，快来看看你喜不喜欢，喜欢还能一键购买整套搭配哦~";
        }
        return mediaObject;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从微博分享后返回当前应用时，在此接收微博客户端返回的数据
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Maps the Weibo error code to ShareStatus: 0→SHARE_STATUS_SUCCESS, 1→SHARE_STATUS_CANCEL,
     * 2→SHARE_STATUS_FAILED. SHARE_STATUS_CANCEL is the same one onResume writes when no callback
     * arrives. Other codes leave the status at SHARE_STATUS_OTHER. The activity finishes in every
     * case.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
        case 0:
            SharedPreferenceUtils.putInt(this, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_SUCCESS);
            break;
        case 1:
            SharedPreferenceUtils.putInt(this, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_CANCEL);
            break;
        case 2:
            SharedPreferenceUtils.putInt(this, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_FAILED);
            break;
        }
        finish();

    }

    /**
     * Opens the named asset and decodes it. Returns null if the asset cannot be opened or decoded,
     * and the handler then finishes the activity.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Halves width and height together until the width is at most 500; for example, 1200x900
     * becomes 600x450 and then 300x225. It returns that scaled bitmap, or the input itself when
     * its width is already 500 or less. The encoded bytes in out only drive the size loop and are
     * never returned.
     */
    public static Bitmap bmpTo32KB(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int options = 100;
        // This first encoding is of the unscaled bitmap, and its size is what the loop below tests
        // first.
        bmp.compress(Bitmap.CompressFormat.PNG, options, out);
        int maxWidth = 500;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        while (width > maxWidth) {
            width /= 2;
            height /= 2;
        }
        if (width < bmp.getWidth() || height < bmp.getHeight()) {
            bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
        }
        try {
            while (out.toByteArray().length / 1024 > 32) { // 循环判断如果压缩后图片是否大于32kb,大于继续压缩
                out.reset();// 重置out即清空out
                bmp.compress(Bitmap.CompressFormat.PNG, options, out);// 这里压缩options%，把压缩后的数据存放到out中
                options -= 5;// 每次都减少5
            }
            out.close();
        } catch (Exception e) {
            Log.e("bmpTo32KB", e.toString());
        }
        return bmp;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 首次进入时跳过；之后回到此页面而未收到回调则视为取消
        // A page that onResponse has finished keeps the status it wrote. Without Weibo nothing
        // was sent: the not-installed dialog stays until its OK finishes the page.
        if (shareFlag) {
            shareFlag = false;
        } else if (!isFinishing() && mWeiboShareAPI != null) {
            SharedPreferenceUtils.putInt(this, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_CANCEL);
            finish();
        }
    }

    /**
     * Returns true only when the package manager reports package info for appName. A package that
     * is not installed makes getPackageInfo throw, which lands in the catch. Both failure branches
     * show a non-cancelable one-button dialog whose OK button dismisses it and finishes the
     * activity, so that button is the only way out.
     */
    private boolean checkAppInstall(final Activity activity, String appName, String uninstallTip) {
        boolean isInstalled = false;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(appName, PackageManager.GET_SIGNATURES);
            if (info == null) {
                dismissLoading();
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
                dialog.setMessage(uninstallTip, "");
                dialog.setCancelable(false);
                dialog.setOkButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                dialog.show();
            } else {
                isInstalled = true;
            }
        } catch (Throwable e) {
            final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
            dialog.setMessage(uninstallTip, "");
            dialog.setCancelable(false);
            dialog.setOkButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
            dialog.show();
        }
        return isInstalled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the loading indicator shown in onCreate if it is still up.
        dismissLoading();
    }

}
