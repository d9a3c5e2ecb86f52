/*
 * Shares a web page link to Weibo through the Weibo share SDK. The constructor creates and
 * registers one IWeiboShareAPI that every later share reuses. The JSON execute confirms the Weibo
 * package is installed, parses params into a ShareMsg and calls shareWB, showing a "not installed"
 * dialog on any failure; the ShareMsg overload calls shareWB directly. shareWB builds a
 * WebpageObject from the message and returns the SDK's send result as text.
 */
package com.jd.wxsq.jsapi.share;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import org.json.JSONObject;

public class ShareWeiboCommand extends BaseCommand {

    /** 微博分享接口实例 */
    private IWeiboShareAPI mWeiboShareAPI = null;

    public ShareWeiboCommand(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activityContext, "WEIBO_APP_KEY_PLACEHOLDER");
        mWeiboShareAPI.registerApp();
    }

    /**
     * Returns shareWB's "true" or "false" when the share is attempted, and null when the activity
     * is gone or the dialog is shown. A missing package makes getPackageInfo throw
     * NameNotFoundException, which reaches the catch.
     */
    @Override
    public String execute(JSONObject params,MapContext mapContext) throws CommandException {
        String ret = null;

        Activity activity = mActivityRef.get();
        if(activity != null){
            try {
                PackageInfo info = activity.getPackageManager().getPackageInfo("com.sina.weibo",PackageManager.GET_SIGNATURES);

                if(info!=null){
                    ShareMsg shareMsg = ShareMsg.fromJson(params);

                    ret = shareWB(shareMsg,mapContext);
                }else{
                    JzAlertDialogWhite wbdialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
                    wbdialog.setMessage("未安装微博，请先安装!", "");
                    wbdialog.setOkButton("确定",new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            wbdialog.dismiss();
                        }
                    });
                    wbdialog.show();
                }

            } catch (Throwable e) {
                JzAlertDialogWhite wbdialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
                wbdialog.setMessage("未安装微博，请先安装!", "");
                wbdialog.setOkButton("确定",new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wbdialog.dismiss();
                    }
                });
                wbdialog.show();
            }
        }

        return ret;
    }


    /**
     * No install check and no dialog on this path.
     */
    public String execute(ShareMsg shareMsg,MapContext mapContext)throws CommandException{
        return shareWB(shareMsg,mapContext);
    }



    /**
     * Returns null when no activity is live; the thumbnail is always the bundled logo, and the
     * link is passed on without extra query parameters.
     */
    public String shareWB(ShareMsg shareMsg,MapContext mapContext) {
        String ret = null;

        Activity activity = mActivityRef.get();
        if (activity == null) {
            return ret;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID per call identifies this media object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareMsg.getTitle();
        mediaObject.description = shareMsg.getContent();
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_logo_small);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = shareMsg.getLink();
        // The content text serves as both description and default text.
        mediaObject.defaultText = shareMsg.getContent();
        weiboMessage.mediaObject = mediaObject;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // The boolean reports only whether the SDK accepted the request, not whether the user
        // finished sharing.
        boolean success = mWeiboShareAPI.sendRequest(activity, request);
        return String.valueOf(success);
    }
}
