/*
 * Starts shares to QQ, WeChat and Weibo from an Activity. Each public Runnable holds the activity,
 * the ShareMsg and a finish flag. It calls one private share method and then, if the flag is set,
 * finishes the activity. For QQ and WeChat, a message goes out as an image when it carries a local
 * image (or, for WeChat, a bitmap) and its mode is not LINK; otherwise it goes out as a link card
 * whose URL is tagged with a _share parameter. Weibo is handed off to WeiBoEntryActivity, which
 * sends the message and records its own result.
 */
package com.jd.wxsq.jzlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

public class ShareUtils {

    /**
     * Builds the Bundle for Tencent.shareToQQ in one of two shapes. The first is a local image,
     * used only when mLocalImg is non-empty and the mode is not LINK. The second is a link card
     * with title, summary, target URL, image URL and app name. share_type is passed through
     * unchanged as cflag. The method returns null in every case; the outcome arrives later through
     * QQIUiListener.
     */
    private static String shareQQByLocalURL(Activity context, ShareMsg msg, int share_type, MapContext mapContext) {

        Tencent qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        Bundle params = new Bundle();
        if (msg.getmLocalImg() != null && msg.getmLocalImg().length() > 0 && msg.getShareType() != ShareMsg.ShareMode.LINK) {
            params.putString("imageLocalUrl", msg.getmLocalImg());
            params.putInt("req_type", 5);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", msg.getTitle());
            params.putString("summary", msg.getContent());
            // The tag is joined with '&' when the link already has a query string, else with '?'.
            params.putString("targetUrl", msg.getLink() + (msg.getLink().contains("?") ? "&" : "?") + "_share=sq");
            if (msg.getImgUrl() != null && msg.getImgUrl().length() > 0) {
                String imgUrl = msg.getImgUrl().startsWith("http") ? msg.getImgUrl() : "http:" + msg.getImgUrl();
                params.putString("imageUrl", imgUrl);
            } else {
                // With no image URL the fixed logo address is used, so the link shape always
                // carries an imageUrl.
                params.putString("imageUrl", "http://static.example/fd/app/img/base/app_logo_small.png");
            }
            params.putString("appName", "京致衣橱");
        }
        params.putInt("cflag", share_type);
        // Status 0 is written just before the request goes out; QQIUiListener replaces it once QQ
        // calls back.
        SharedPreferenceUtils.putInt(context, "ShareStatus", 0);
        qqApi.shareToQQ(context, params, new QQIUiListener(context, mapContext));
        return null;
    }

    /**
     * 将位图转换成byte[]
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Encodes bmp as JPEG and lowers quality in steps of 5 until the bytes fall below 32 KB,
        // which means under 32768 bytes because length/1024 truncates. For example, a 50 KB result
        // keeps looping through passes at 100, 95, 90 and so on until one is under the limit. If
        // even quality 0 is too large, the loop ends with quality at -5 and those quality-0 bytes
        // are returned anyway.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);

        int quality = 100;
        // 32k
        while (output.toByteArray().length / 1024 >= 32 && quality >= 0) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality -= 5;
        }
        byte[] result = output.toByteArray();
        // With needRecycle true the caller's bitmap is recycled here, so it must not be drawn or
        // reused afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends one SendMessageToWX request to the scene chosen by the caller. Every exception is
     * caught and printed, including a malformed link rejected by new URL. An exception before
     * sendReq therefore means no request is sent and ShareStatus is not written.
     */
    private static void shareToWx(Activity context, ShareMsg shareMsg, int scene) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
            /*------本地Bitmap处理方法-------*/
            if (((shareMsg.getmLocalImg() != null && shareMsg.getmLocalImg().length() > 0) || shareMsg.getShareBitmap() != null) && shareMsg.getShareType() != ShareMsg.ShareMode.LINK) {
                Bitmap bmp = null;
                if (shareMsg.getShareBitmap() != null) {
                    bmp = shareMsg.getShareBitmap();
                } else {
                    // decodeFile returns null for an unreadable path; createScaledBitmap then
                    // throws and the outer catch drops the share.
                    bmp = BitmapFactory.decodeFile(shareMsg.getmLocalImg());
                }
                WXImageObject imgObj = new WXImageObject(bmp);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                msg.title = shareMsg.getTitle();
                int height = 280;
                int width = 170;

                // The thumbnail is forced to 170x280 whatever the source aspect ratio.
                // bmpToByteArray then squeezes it under 32 KB and recycles the scaled copy.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
                msg.thumbData = bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
                SharedPreferenceUtils.putInt(context, "ShareStatus", 0);
                // The source bitmap is recycled after sending, including one taken from shareMsg,
                // so that bitmap is unusable to the caller afterwards.
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            } else {
                /*------网站链接处理方法------*/
                WXWebpageObject webpage = new WXWebpageObject();
                String query = new URL(shareMsg.getLink()).getQuery();
                if (query != null) {
                    boolean isCone = false;
                    for (String value : query.split("&")) {
                        if (value.startsWith("_share=")) isCone = true;
                    }
                    if (!isCone) {
                        shareMsg.setLink(shareMsg.getLink() + "&_share=wx");
                    }
                } else {
                    shareMsg.setLink(shareMsg.getLink() + "?_share=wx");
                }
                webpage.webpageUrl = shareMsg.getLink();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareMsg.getTitle();
                msg.description = shareMsg.getContent();
                if (shareMsg.getImgUrl() != null && !"".equals(shareMsg.getImgUrl())) {
                    String imgUrl = shareMsg.getImgUrl().startsWith("http") ? shareMsg.getImgUrl() : "http:" + shareMsg.getImgUrl();
                    // When NetworkUtil yields no bitmap, or there is no image URL at all, the
                    // bundled invite icon becomes the thumbnail.
                    Bitmap thumb = NetworkUtil.getBitMapFromURL(imgUrl);
                    if (thumb != null) {
                        msg.thumbData = bmpToByteArray(thumb, true);
                    } else {
                        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_invite_friend_msg));
                    }
                } else {
                    msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_invite_friend_msg));
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                api.sendReq(req);
                SharedPreferenceUtils.putInt(context, "ShareStatus", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares through shareQQByLocalURL with cflag 1 and only afterwards finishes the activity,
     * since the share call is started with that activity.
     */
    public static class ShareToQzoneRunnable implements Runnable
    {
        private Activity mContext;
        private ShareMsg mShareMsg;
        private boolean mFinishActivity;

        public ShareToQzoneRunnable(Activity activityContext, ShareMsg shareMsg, boolean finishActivity)
        {
            mContext = activityContext;
            mShareMsg = shareMsg;
            mFinishActivity = finishActivity;
        }
        @Override
        public void run()
        {
            try
            {
                shareQQByLocalURL(mContext, mShareMsg, 1, new MapContext());
                if(mFinishActivity)
                {
                    mContext.finish();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares to the WeChat session scene. shareToWx catches its own exceptions, so finish still
     * runs when the share fails.
     */
    public static class ShareToWxFriendRunnable implements Runnable
    {
        private Activity mContext;
        private ShareMsg mShareMsg;
        private boolean mFinishActivity;

        public ShareToWxFriendRunnable(Activity activityContext, ShareMsg shareMsg, boolean finishActivity)
        {
            mContext = activityContext;
            mShareMsg = shareMsg;
            mFinishActivity = finishActivity;
        }
        @Override
        public void run()
        {
            shareToWx(mContext, mShareMsg, SendMessageToWX.Req.WXSceneSession);
            if(mFinishActivity)
            {
                mContext.finish();
            }
        }
    }
    /**
     * Same flow as the friend runnable but aimed at the WeChat timeline scene.
     */
    public static class ShareToWxCircleRunnable implements Runnable
    {
        private Activity mContext;
        private ShareMsg mShareMsg;
        private boolean mFinishActivity;

        public ShareToWxCircleRunnable(Activity activityContext, ShareMsg shareMsg, boolean finishActivity)
        {
            mContext = activityContext;
            mShareMsg = shareMsg;
            mFinishActivity = finishActivity;
        }
        @Override
        public void run()
        {
            try
            {
                shareToWx(mContext, mShareMsg, SendMessageToWX.Req.WXSceneTimeline);
                if(mFinishActivity)
                {
                    mContext.finish();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * QQ counterpart of ShareToQzoneRunnable; it differs only in passing cflag 2 instead of 1.
     */
    public static class ShareToQQRunnable implements Runnable
    {
        private Activity mContext;
        private ShareMsg mShareMsg;
        private boolean mFinishActivity;

        public ShareToQQRunnable(Activity activityContext, ShareMsg shareMsg, boolean finishActivity)
        {
            mContext = activityContext;
            mShareMsg = shareMsg;
            mFinishActivity = finishActivity;
        }
        @Override
        public void run()
        {
            try
            {
                shareQQByLocalURL(mContext, mShareMsg, 2, new MapContext());
                if(mFinishActivity)
                {
                    mContext.finish();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts WeiBoEntryActivity and can finish the calling activity right away, while the Weibo
     * screen carries on by itself.
     */
    public static class ShareToWeiBoRunnable implements Runnable
    {
        private Activity mContext;
        private ShareMsg mShareMsg;
        private boolean mFinishActivity;
        public ShareToWeiBoRunnable(Activity activityContext, ShareMsg shareMsg, boolean finishActivity)
        {
            mContext = activityContext;
            mShareMsg = shareMsg;
            mFinishActivity = finishActivity;
        }
        @Override
        public void run()
        {
            shareToWB(mContext, mShareMsg);
            if(mFinishActivity)
            {
                mContext.finish();
            }
        }
    }

    /**
     * Wraps the Parcelable ShareMsg in a Bundle under "shareMsg" and puts that Bundle in the extra
     * "msg". WeiBoEntryActivity reads it back with the same two keys, so they must change
     * together.
     */
    private static void shareToWB(Activity context, ShareMsg shareMsg){
        Intent intent = new Intent(context, WeiBoEntryActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("shareMsg", shareMsg);
        intent.putExtra("msg", b);
        context.startActivity(intent);
    }

    /**
     * Returns the PNG-encoded size in whole kilobytes, truncated so that 1023 bytes gives 0. It
     * returns 0 if closing the stream throws.
     */
    private static int getBitmapSize(Bitmap bitmap){
        int bytes = 0;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] data = baos.toByteArray();
            bytes = data.length/1024;
            baos.close();
        } catch (IOException e) {

        }
        return bytes;
    }

    /**
     * The tag is the type followed by the current millisecond count, such as "img" plus the time;
     * a null type yields the bare count.
     */
    private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Maps QQ's callback onto ShareStatus, overwriting the 0 written before the request: complete
     * stores 1, error stores 3 and cancel stores 2.
     */
    private static class QQIUiListener implements IUiListener {
        private Context context;
        private MapContext mapContext;

        public QQIUiListener(Context context, MapContext mapContext) {
            this.context = context;
            this.mapContext = mapContext;
        }

        @Override
        public void onComplete(Object response) {
            SharedPreferenceUtils.putInt(context, "ShareStatus", 1);
        }

        @Override
        public void onError(UiError e) {
            SharedPreferenceUtils.putInt(context, "ShareStatus", 3);
        }

        @Override
        public void onCancel() {
            SharedPreferenceUtils.putInt(context, "ShareStatus", 2);
        }

    }
}
