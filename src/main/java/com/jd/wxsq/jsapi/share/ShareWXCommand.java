/*
 * Shares a web page or an image to WeChat through the WeChat SDK, for calls arriving through the
 * JS command layer. The JSON execute first checks that the WeChat package is installed, turns
 * params into a ShareMsg and hands it to shareWX; the ShareMsg overload goes straight to shareWX.
 * shareWX tags the link with share query parameters, uses the remote image as thumbnail only when
 * it is under 32 KB and otherwise the bundled logo, sends the request to the scene held in type,
 * then stores a share status in shared preferences. shareImg sends a whole bitmap, with a JPEG
 * thumbnail that bmpToByteArray shrinks below 32 KB.
 */
package com.jd.wxsq.jsapi.share;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.commonbusiness.JzloginConstants;
import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ShareWXCommand extends BaseCommand {

    /**
     * Scene read only when shareWX is reached through execute; it defaults to the chat session,
     * while shareImg takes its scene from its own argument instead.
     */
    protected int type = SendMessageToWX.Req.WXSceneSession;

    public ShareWXCommand(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    /**
     * Always returns null, since shareWX returns null. getPackageInfo throws NameNotFoundException
     * when the package is absent, so the missing-app case normally lands in the catch; any other
     * Throwable, including one from ShareMsg.fromJson or shareWX, shows the same "not installed"
     * dialog.
     */
    @Override
    public String execute(JSONObject params,MapContext mapContext) throws CommandException {
        String ret = null;

        Activity activity = mActivityRef.get();
        // With no live activity nothing is shown or sent.
        if(activity != null){
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo("com.tencent.mm",PackageManager.GET_SIGNATURES);

                if(info!=null){
                    ShareMsg shareMsg = ShareMsg.fromJson(params);
                    ret = shareWX(shareMsg, type,mapContext);
                }else{
                    JzAlertDialogWhite wxdialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
                    wxdialog.setMessage("未安装微信，请先安装!", "");
                    wxdialog.setOkButton("确定",new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            wxdialog.dismiss();
                        }
                    });
                    wxdialog.show();
                }

            } catch (Throwable e) {
                JzAlertDialogWhite wxdialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
                wxdialog.setMessage("未安装微信，请先安装!", "");
                wxdialog.setOkButton("确定",new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wxdialog.dismiss();
                    }
                });
                wxdialog.show();
            }
        }

        return ret;
    }


    /**
     * Skips the install check, so no dialog appears when WeChat is missing.
     */
    public String execute(ShareMsg shareMsg,MapContext mapContext)throws CommandException{
        return shareWX(shareMsg, type,mapContext);
    }


    /**
     * Returns null on every path, so callers cannot learn from the result whether the request went
     * out; the type argument shadows the field.
     */
    public String shareWX(ShareMsg shareMsg,int type,MapContext mapContext) {
        String ret = null;

        Activity activity = mActivityRef.get();
        if (activity == null) {
            return ret;
        }

        // A new API instance is created and registered on every share.
        IWXAPI api = WXAPIFactory.createWXAPI(activity,"WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");

        WXWebpageObject webobj = new WXWebpageObject();
        if(shareMsg.getLink().contains("?")){
            webobj.webpageUrl =shareMsg.getLink()+"&_share=wx&jzycwt=1" ;
        }else{
            webobj.webpageUrl =shareMsg.getLink() +"?_share=wx&jzycwt=1";
        }

        WXMediaMessage wxMsg = new WXMediaMessage(webobj);
        wxMsg.title = shareMsg.getTitle();
        wxMsg.description = shareMsg.getContent();

        Bitmap thumb = null;
        if(shareMsg.getImgUrl() != null && !"".equals(shareMsg.getImgUrl())){
            String imgUrl = shareMsg.getImgUrl();
            if(!imgUrl.startsWith("http")){
                imgUrl = "http:"+imgUrl;
            }
            thumb = ImageLoader.getInstance().loadImageSync(activity, imgUrl);
            // The size check uses getBitmapSize, so an image that fails to load or encodes to 40
            // KB as PNG falls back to the logo.
            if(thumb!=null && getBitmapSize(thumb)<32){
                wxMsg.setThumbImage(thumb);
            }else{
                thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_logo_small);
                wxMsg.setThumbImage(thumb);
            }
        }else{
            thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_logo_small);
            wxMsg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction is "webpage" followed by the current epoch milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = wxMsg;
        req.scene = type;

        api.sendReq(req);
        // Written right after sendReq, whatever the outcome inside WeChat.
        SharedPreferenceUtils.putInt(activity,JzloginConstants.SHARE_STATUS_KEY,JzloginConstants.SHARE_STATUS_OTHER);
        return ret;
    }

    /**
     * shareType 0 sends to the chat session and any other value to the timeline; a null bitmap or
     * missing activity returns silently.
     */
    public void shareImg(Bitmap bitmap, int shareType, String title) throws CommandException{
        Activity activity = mActivityRef.get();

        if (activity == null||bitmap==null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER",true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject =imgObj;
        msg.title= title;


        // The thumbnail is forced to 170 by 280 whatever the source aspect ratio; passing true
        // lets bmpToByteArray recycle this scaled copy after encoding.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 170, 280, true);
        msg.thumbData = bmpToByteArray(resizedBitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }



    /**
     * Encodes at JPEG 100 first; while the size in whole KB is 32 or more, it resets and
     * re-encodes at i, then lowers i by 5, so qualities run 100, 100, 95, 90 and on until the
     * bytes fall under 32768.
     */
    public  static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        int i = 100;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        while (true) {
            //图片不小于32k时继续压缩
            if (output.toByteArray().length / 1024 < 32) {
                break;
            }
            output.reset();
            //按质量i%压缩，结果写入output
            bmp.compress(Bitmap.CompressFormat.JPEG, i, output);
            i -= 5;
        }

        byte[] result = output.toByteArray();
        // Recycling comes after toByteArray, because a recycled bitmap cannot be encoded; a caller
        // passing true must not use bmp again.
        if (needRecycle) {
            bmp.recycle();
        }
        Log.i("robin", " " + result.length);
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildTransaction(final String type) {
        // A null type yields the bare millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Size is the PNG encoding in whole KB by integer division, so 32767 bytes counts as 31 and
     * passes the under-32 test in shareWX.
     */
    public int getBitmapSize(Bitmap bitmap) {
        int size = 0;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            size = baos.toByteArray().length / 1024;
            baos.close();
        } catch (IOException e) {

        }
        return size;
    }
}
