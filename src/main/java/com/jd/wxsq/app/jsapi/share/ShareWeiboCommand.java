/*
 * Shares a web page to Weibo for a script call. The constructor creates the Weibo share API and
 * registers the app once per command. execute asks the PackageManager whether the Weibo client
 * package is installed. Only then does it turn the parameters into a ShareMsg and hand it to
 * shareWB; otherwise it shows a one-button alert and returns null. shareWB builds a WebpageObject
 * inside a WeiboMultiMessage and sends it, which opens the Weibo share screen.
 */
package com.jd.wxsq.app.jsapi.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import org.json.JSONObject;

/**
 * 分享到微博
 * @ClassName: ShareWeiboCommand
 */
public class ShareWeiboCommand extends BaseCommand{
	/**
	 * The API is created and registered in the constructor, so each shareWB call can send without
	 * further setup.
	 */
	private IWeiboShareAPI  mWeiboShareAPI = null;
	public ShareWeiboCommand(Context context, CommandCallback callback) {
		super(context, callback);
		 // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        // 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();
	}


	@Override
	public String execute(JSONObject paramsObject, final MapContext map)
			throws CommandException {
			PackageInfo pkgInfo = null;
			try {
				pkgInfo = this.context.getPackageManager().getPackageInfo("com.sina.weibo",PackageManager.GET_ACTIVITIES);

				// getPackageInfo throws NameNotFoundException when the package is absent, so the
				// missing-client dialog appears both in this else branch and in the catch below.
				if(pkgInfo != null){
					ShareMsg shareMsg = WQApi.parseMsgJSON(paramsObject);
					return shareWB(shareMsg,map);
				}else{
					final NewAlertDialog wbdialog = new NewAlertDialog(this.context,	1,2);
					wbdialog.setMessage("未安装微博，请先安装!");
					wbdialog.setOkButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							wbdialog.dismiss();
						}
					});
					wbdialog.show();
				}
			} catch (PackageManager.NameNotFoundException e) {
				final NewAlertDialog wbdialog = new NewAlertDialog(this.context,	1,2);
				wbdialog.setMessage("未安装微博，请先安装!");
				wbdialog.setOkButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						wbdialog.dismiss();
					}
				});
				wbdialog.show();
			}

		return null;
	}
	/**
	 * Skips the installed-client check and shares the given message directly.
	 */
	public String execute(ShareMsg shareMsg,final MapContext map) throws CommandException{
		return shareWB(shareMsg,map);
	}

	public String shareWB(ShareMsg shareMsg,final MapContext map){
		//1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 2. 构造网页分享对象
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID per share gives each media object its own identity.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = shareMsg.getTitle();
		mediaObject.description = shareMsg.getContent();
		// 设置缩略图
		mediaObject.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo_small));
		mediaObject.actionUrl = shareMsg.getLink();
		mediaObject.defaultText = shareMsg.getContent();
		weiboMessage.mediaObject = mediaObject;

		//3. 发送请求消息到微博，唤起微博分享界面
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds, as a decimal string, becomes the request's transaction
		// id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// The context must be an Activity, or this cast throws ClassCastException; the command
		// returns the string form of sendRequest's result.
		return String.valueOf(mWeiboShareAPI.sendRequest((Activity)context, request));
	}


	/**
	 * 从网络地址加载图片，生成微博图片对象。
	 * @param url
	 * @return ImageObject
	 *
	 */

    private com.sina.weibo.sdk.api.ImageObject getImageObj(String url) {
    	final com.sina.weibo.sdk.api.ImageObject imageObject = new com.sina.weibo.sdk.api.ImageObject();
    	// Fetches the bitmap from the URL through NetworkUtil and wraps it, so the Weibo
    	// ImageObject can take its Bitmap.
    	BitmapDrawable bitmapDrawable = new BitmapDrawable(NetworkUtil.getBitMapFromURL(url));

        imageObject.setImageObject(bitmapDrawable.getBitmap());
        return imageObject;
    }
}
