/*
 * Sends a ShareMsg to WeChat directly through its SDK, or to QQ, Qzone or Weibo by starting an
 * entry activity with the message packed in a Bundle. The public Runnable classes are the entry
 * points: each calls one private share method and then finishes the activity if asked to. For
 * WeChat, an image message is sent when a local path or bitmap is present and the type is not
 * LINK; otherwise a web-page message with a thumbnail is sent. bmpToByteArray shrinks thumbnails
 * in both cases, and each WeChat send writes a share-status preference.
 */
package com.jd.wxsq.commonbusiness;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.jd.wxsq.app.frameworks.commons.R;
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

public class ShareUtils {

	/**
	 * Halves both sides until the width is at most 500, then re-encodes as JPEG, lowering quality
	 * by 5 from 100 until the output is under 32 KB or the quality drops below 0. Example:
	 * 1200x800 becomes 600x400 and then 300x200. If the first full-size encoding is already small
	 * enough, it is returned without scaling. After scaling, needRecycle recycles the scaled copy,
	 * not the bitmap passed in.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		int options = 100;
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		while (w > 500)
		{
			w = w / 2;
			h = h / 2;
		}
		if (w < bmp.getWidth() || h < bmp.getHeight()){
			bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
		}
		// Integer division means 32767 bytes counts as 31 KB and stops the loop. The result can
		// still be 32 KB or more after the quality-0 attempt.
		while (output.toByteArray().length / 1024 >= 32 && options >= 0) {
			output.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
			options -= 5;
		}
		byte[] result = output.toByteArray();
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
	 * type is the WeChat scene (session or timeline) that the runnables pass in.
	 */
	private static void shareToWx(final Activity context, final ShareMsg shareMsg, int type) {
		try {
			IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
			wxApi.registerApp("YOUR_WX_APP_ID");
			Bitmap bitmap = null;

			//是否需要分享图片

			if (((shareMsg.getLocalImgPath() != null && shareMsg.getLocalImgPath().length() > 0) || shareMsg.getShareBitmap() != null) && shareMsg.getShareType() != ShareMsg.ShareType.LINK) {
				if (shareMsg.getShareBitmap() != null) {
					bitmap = shareMsg.getShareBitmap();
				} else {
					bitmap = BitmapFactory.decodeFile(shareMsg.getLocalImgPath());
				}
				WXMediaMessage msg = new WXMediaMessage();
				WXImageObject imgObj = new WXImageObject(bitmap);
				msg.mediaObject = imgObj;
				msg.title = shareMsg.getTitle();

				// The thumbnail is forced to 170x280 whatever the aspect ratio. That copy is under
				// 500 wide, so bmpToByteArray recycles it directly.
				msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 170, 280, true), true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();

				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = type;
				wxApi.sendReq(req);
				// ShareStatus is reset to SHARE_STATUS_OTHER after each send, in both branches.
				SharedPreferenceUtils.putInt(context, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_OTHER);
				// This also recycles a bitmap supplied through getShareBitmap, so the caller
				// cannot reuse it afterwards.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} else {
				WXWebpageObject webpage = new WXWebpageObject();
				// The share parameters are appended with "&" or "?" depending on whether a query
				// already exists. Only this share's URL gets them; shareMsg keeps its own link.
				String link = shareMsg.getLink();
				if (link.contains("?")) {
					link = link + "&_share=wx&jzycwt=1";
				} else {
					link = link + "?_share=wx&jzycwt=1";
				}
				webpage.webpageUrl = link;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareMsg.getTitle();
				msg.description = shareMsg.getContent();
				if (shareMsg.getImgUrl()!=null && !"".equals(shareMsg.getImgUrl())) {
					//加载图片, 以//开头的地址需加http:, 加载不出来则分享默认图标
					Bitmap bmp = ImageLoader.getInstance().loadImageSync(context, shareMsg.getImgUrl().startsWith("http")?shareMsg.getImgUrl():"http:"+shareMsg.getImgUrl());
					if (bmp !=null){
						// A cached bitmap that has already been recycled is loaded again,
						// bypassing the cache.
						if (bmp.isRecycled()){
							bmp = ImageLoader.getInstance().loadImageSyncSkipCache(context, shareMsg.getImgUrl().startsWith("http")?shareMsg.getImgUrl():"http:"+shareMsg.getImgUrl());
						}
						// needRecycle is false because the bitmap may belong to the image loader.
						msg.thumbData = bmpToByteArray(bmp, false);
					} else {
						// A resource id of 0 means none was set, so the default invite icon is
						// used.
						int shareDefaultIconId = R.drawable.icon_invite_friend_msg;
						if (shareMsg.getResourceId() != 0) {
							shareDefaultIconId = shareMsg.getResourceId();
						}
						msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), shareDefaultIconId));
					}
				} else {
					int shareDefaultIconId = R.drawable.icon_invite_friend_msg;
					if (shareMsg.getResourceId() != 0) {
						shareDefaultIconId = shareMsg.getResourceId();
					}
					msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), shareDefaultIconId));
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = type;
				wxApi.sendReq(req);
				SharedPreferenceUtils.putInt(context, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_OTHER);
			}
		} catch (Exception e) {
			// Any failure, including in decoding or sending, is only logged; the caller is not
			// told and the status preference may not be written.
			e.printStackTrace();
		}

	}

	/**
	 * type is 0 for QQ and 1 for Qzone, as the runnables pass it. The entry activity must read the
	 * Bundle under "msg" with the keys "shareMsg" and "type".
	 */
	private static void shareToQQ(Activity context, ShareMsg shareMsg, int type) {
		Intent intent = new Intent(context, QQShareEntryActivity.class);

		Bundle b = new Bundle();
		b.putParcelable("shareMsg", shareMsg);
		b.putInt("type", type);
		intent.putExtra("msg", b);
		context.startActivity(intent);
	}

	/**
	 * Uses the same "msg" and "shareMsg" keys as the QQ path, with no type.
	 */
	private static void shareToWB(Activity context, ShareMsg shareMsg) {
		Intent intent = new Intent(context, WeiBoEntryActivity.class);

		Bundle b = new Bundle();
		b.putParcelable("shareMsg", shareMsg);
		intent.putExtra("msg", b);
		context.startActivity(intent);
	}

	/**
	 * Returns the PNG-encoded size in whole kilobytes, or 0 if closing the stream throws.
	 */
	private static int getBitmapSize(Bitmap bitmap) {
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

	/**
	 * A transaction id is the type followed by the current time in milliseconds, such as "img"
	 * plus the millis. A null type gives the millis alone.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * The QQ, Qzone and WeChat-timeline runnables catch and log exceptions. The Weibo and
	 * WeChat-friend runnables let them reach the caller.
	 */
	public static class ShareToQQRunnable implements Runnable {

		private Activity mContext;
		private ShareMsg mShareMsg;
		private boolean mFinishActivity;

		public ShareToQQRunnable(Activity activityContext, ShareMsg shareMsg, boolean finishActivity) {
			this.mContext = activityContext;
			this.mShareMsg = shareMsg;
			this.mFinishActivity = finishActivity;
		}

		@Override
		public void run() {
			try {
				shareToQQ(mContext, mShareMsg, 0);
				// The activity is finished only after the share has been started, so the entry
				// activity is launched before it closes.
				if (mFinishActivity) {
					mContext.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class ShareToQzoneRunnable implements Runnable {

		private Activity mContext;
		private ShareMsg mShareMsg;
		private boolean mFinishActivity;

		public ShareToQzoneRunnable(Activity activityContext, ShareMsg shareMsg, boolean finishActivity) {
			this.mContext = activityContext;
			this.mShareMsg = shareMsg;
			this.mFinishActivity = finishActivity;
		}

		@Override
		public void run() {
			try {
				shareToQQ(mContext, mShareMsg, 1);
				if (mFinishActivity) {
					mContext.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class ShareToWeiBoRunnable implements Runnable {

		private Activity mContext;
		private ShareMsg mShareMsg;
		private boolean mFinishActivity;

		public ShareToWeiBoRunnable(Activity activityContext, ShareMsg shareMsg, boolean finishActivity) {
			this.mContext = activityContext;
			this.mShareMsg = shareMsg;
			this.mFinishActivity = finishActivity;
		}

		@Override
		public void run() {
			shareToWB(mContext, mShareMsg);
			if (mFinishActivity) {
				mContext.finish();
			}
		}
	}

	public static class ShareToWxFriendRunnable implements Runnable {

		private Activity mContext;
		private ShareMsg mShareMsg;
		private boolean mFinishActivity;

		public ShareToWxFriendRunnable(Activity activityContext, ShareMsg shareMsg, boolean finishActivity) {
			this.mContext = activityContext;
			this.mShareMsg = shareMsg;
			this.mFinishActivity = finishActivity;
		}

		@Override
		public void run() {
			shareToWx(mContext, mShareMsg, SendMessageToWX.Req.WXSceneSession);
			if (mFinishActivity) {
				mContext.finish();
			}
		}
	}

	public static class ShareToWxCircleRunnable implements Runnable {

		private Activity mContext;
		private ShareMsg mShareMsg;
		private boolean mFinishActivity;

		public ShareToWxCircleRunnable(Activity activityContext, ShareMsg shareMsg, boolean finishActivity) {
			this.mContext = activityContext;
			this.mShareMsg = shareMsg;
			this.mFinishActivity = finishActivity;
		}

		@Override
		public void run() {
			try {
				shareToWx(mContext, mShareMsg, SendMessageToWX.Req.WXSceneTimeline);
				if (mFinishActivity) {
					mContext.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
