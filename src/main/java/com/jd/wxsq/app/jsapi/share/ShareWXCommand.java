/*
 * Shares a web page to WeChat through the WeChat SDK. shareWX builds a WXMediaMessage around the
 * link, title, description and a thumbnail, then sends it with the scene taken from the type
 * field. The JSON entry point first checks that WeChat is installed and shows an alert when it is
 * not, while the ShareMsg entry point goes straight to shareWX. Both paths return null.
 */
package com.jd.wxsq.app.jsapi.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.bean.ShareMsg;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.jsapi.BaseCommand;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.CommandException;
import com.jd.wxsq.app.jsapi.MapContext;
import com.jd.wxsq.app.jsapi.WQApi;
import com.jd.wxsq.app.utils.NetworkUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * @description 微信分享
 * @returns 执行结果
 */
public class ShareWXCommand extends BaseCommand {
    /**
     * Used as the request scene: 0 here, while ShareWXCircleCommand sets 1.
     */
    protected int type = 0;

    public ShareWXCommand(Context context, CommandCallback callback) {
        super(context, callback);
    }

    @Override
    public String execute(JSONObject info, MapContext ctx) throws CommandException {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm",
                    PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                ShareMsg msg = WQApi.parseMsgJSON(info);
                return shareWX(msg, type, ctx);
            } else {
                final NewAlertDialog wxdialog = new NewAlertDialog(context,
                        1, 2);
                wxdialog.setMessage("未安装微信，请先安装!");
                wxdialog.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wxdialog.dismiss();
                    }
                });
                wxdialog.show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            final NewAlertDialog wxdialog = new NewAlertDialog(context,
                    1, 2);
            wxdialog.setMessage("未安装微信，请先安装!");
            wxdialog.setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wxdialog.dismiss();
                }
            });
            wxdialog.show();
        }
        return null;
    }

    public String execute(ShareMsg msg, MapContext ctx) throws CommandException {
        return shareWX(msg, type, ctx);
    }

    public String shareWX(ShareMsg shareMsg, int type, MapContext ctx) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareMsg.getLink() + "&_share=wx";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareMsg.getTitle();
        msg.description = shareMsg.getContent();
        // The message image is downloaded and used as the thumbnail only when its PNG encoding is
        // under 32 KB; a null or empty URL, a failed download or a larger image falls back to the
        // bundled small app logo.
        if (shareMsg.getImgUrl() != null && !"".equals(shareMsg.getImgUrl())) {
            Bitmap bitmap;
            bitmap = NetworkUtil.getBitMapFromURL(shareMsg.getImgUrl());

            if (bitmap != null && this.getBitmapSize(bitmap) < 32) {
                // setThumbImage compresses the bitmap into the message's thumbnail bytes, so the
                // bitmap is no longer needed and is recycled at once.
                msg.setThumbImage(bitmap);
                bitmap.recycle();
            } else
                msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo_small));
        } else
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo_small));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives each request a transaction id made of webpage followed by the current time in
        // milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = type;
        wxApi.sendReq(req);
        return null;
    }

    /**
     * A null type yields just the millisecond time as a string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 获取Bitmap 对象的大小
     * 
     * @return bitmap m大小 K
     */
    public int getBitmapSize(Bitmap mbitmap) {
        // Returns whole kilobytes, rounded down by integer division: a PNG of 32767 bytes gives 31
        // and passes the under-32 check, while 32768 bytes gives 32 and is rejected. PNG ignores
        // the quality value, and if an IOException is caught the size stays 0.
        int size = 0;
        try {
            // 创建一个字节数组输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 设置位图的压缩格式，质量为100%，并放入字节数组输出流中
            mbitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // 将字节数组输出流转化为字节数组byte[]
            byte[] btFlagThum = baos.toByteArray();
            size = btFlagThum.length / 1024;
            baos.close();
        } catch (IOException e) {

        }
        return size;
    }
}
