/*
 * Builds a shareable outfit image and hands it to a chosen social app. share() records the target
 * in the static clickShareID and a tracking suffix in mData, then checkAppInstall() either shows a
 * one-button dialog when the target package is missing or calls createShareImage(). That method
 * fills in a header avatar, encodes the detail link plus the suffix as a QR bitmap, and asks
 * BitmapUtils to compose the final picture through a callback. On success the callback saves the
 * picture to a timestamped PNG and calls shareImage(), which routes the message by clickShareID.
 * Callers must fill the CircleShareMsg before share(), since every later step reads it from
 * mCircleShareMsg.
 */
package com.jd.wxsq.jzlogin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.QRUtils;
import com.jd.wxsq.jzui.JzAlertDialogWhite;
import com.jd.wxsq.jzui.JzBaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ShareCircleUtils {

	/**
	 * Message passed to the last share() call; createShareImage() reads it and may fill in its
	 * header image.
	 */
	private CircleShareMsg mCircleShareMsg;

	private PackageManager mPackageManager;

	private Activity activity;

	/**
	 * Query suffix appended to the QR link; share() overwrites it with the target's tag before any
	 * image is built.
	 */
	private String mData = "&PTAG=";

	/**
	 * Path of the last saved composed image; it is only assigned inside the compose success
	 * callback, and shareImage() and shareToWechat() read it.
	 */
	private String shareImagePath;

	private Bitmap shareBitmap;

	private Bitmap qrBitmap;
	/**
	 * Static, so the chosen target is shared by every instance; createShareImage() and
	 * shareImage() both branch on it.
	 */
	private static ShareAppID clickShareID = ShareAppID.NONE;
	
	public static final String MATCHES_DETAIL_URL_HEADER = "http://share.example/app/suit/style11/collocation_detail_2.shtml?id=";

	/**
	 * Full link encoded in the QR code and reused as the message link. For example, dapeiId 123
	 * with WX_FRIEND gives the header URL, then 123, then "&PTAG=" and that branch's tag.
	 */
	private String QR_Url ="";

	public ShareCircleUtils(Activity activity) {
		this.activity = activity;
		mPackageManager = activity.getPackageManager();
	}

	/***
	 *  1、判断应用是否安装，未安装提示
	 *  2、已安装，生成带二维码的图片并分享。
	 */
	private void checkAppInstall(String appName, String uninstallTip) {
		// getPackageInfo throws NameNotFoundException for a missing package, so the catch shows
		// the same dialog as the null check.
		try {
			PackageInfo info = mPackageManager.getPackageInfo(appName,
					PackageManager.GET_ACTIVITIES);
			if (info == null) {
				final JzAlertDialogWhite dialog = new JzAlertDialogWhite(
						activity, 1);
				dialog.setMessage(uninstallTip, "");
				dialog.setOkButton("确定", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				// Only an installed target goes on to image creation.
				createShareImage();
			}
		} catch (PackageManager.NameNotFoundException e) {
			final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity,
					1);
			dialog.setMessage(uninstallTip, "");
			dialog.setOkButton("确定", new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	
	
	private void createShareImage() {

			// A header bitmap already set by the caller wins; otherwise an existing file at
			// headerImgPath is decoded to a 160x160 thumbnail, and an empty path or missing file
			// falls back to the bundled default_head.png asset.
			if(mCircleShareMsg.getHeaderImg()==null)
			{
				if(mCircleShareMsg.getHeaderImgPath()!=null&&mCircleShareMsg.getHeaderImgPath().length()>0)
				{
					File f = new File(mCircleShareMsg.getHeaderImgPath());
					if(f.exists())
					{
						Bitmap head = BitmapUtils.decodeThumbBitmapForFile(mCircleShareMsg.getHeaderImgPath(), 160, 160);
						mCircleShareMsg.setHeaderImg(head);
					}else
					{
						mCircleShareMsg.setHeaderImg(getImageFromAssetsFile("default_head.png"));
					}
				}
				else {
					mCircleShareMsg.setHeaderImg(getImageFromAssetsFile("default_head.png"));
				}
			}
			// The empty-string concatenation turns the Long dapeiId into text; a null id becomes
			// the text "null" in the link.
			QR_Url = MATCHES_DETAIL_URL_HEADER+mCircleShareMsg.getDapeiId()+""+mData;
			try {
				// 140 is passed as the QR size; on WriterException the user gets a toast and the
				// loading indicator is dismissed if the activity is a JzBaseActivity.
				qrBitmap = QRUtils.createQRCode(QR_Url, 140);
			} catch (WriterException e) {
				e.printStackTrace();
				Toast.makeText(activity, "产生QR码失败!!!", Toast.LENGTH_SHORT).show();
				if(activity instanceof JzBaseActivity)
				{
					((JzBaseActivity)activity).dismissLoading();
				}
			}
			
			// Long-press hint for WeChat targets not shared through the SDK, scanning hint otherwise
			Bitmap txtBitmap;
			if(clickShareID==ShareAppID.WX_CIRCLE||
					(clickShareID==ShareAppID.WX_FRIEND&&!ShareBottomPopupMenu.SHARE_WX_FRIEND_WITH_TX_SDK))
				txtBitmap = getImageFromAssetsFile("QRLongPress.png");
				else
					txtBitmap = getImageFromAssetsFile("QRScanning.png");
			
			// A shareImg bitmap takes priority over shareImgPath, as the field's contract says;
			// only this overload also receives the level image.
			if(mCircleShareMsg.getShareImg()!=null)
			{
				BitmapUtils.compoundBitmap(activity, mCircleShareMsg.getHeaderImg(), qrBitmap, txtBitmap, mCircleShareMsg.getShareImg(), mCircleShareMsg.isVip(), mCircleShareMsg.getNickName(), mCircleShareMsg.getSignature(),mCircleShareMsg.getLevelImg(), new BitmapUtils.BitmapCompoundFinishCallBack()
				{
		
					@Override
					public void bitmapCompoundFailled() {
						if(activity instanceof JzBaseActivity)
						{
							((JzBaseActivity)activity).dismissLoading();
						}
						Toast.makeText(activity,"生成分享图片失败！！！",Toast.LENGTH_LONG).show();
					}
		
					@Override
					public void bitmapCompoundSuccess(Bitmap bitmap) {
						// Kept so shareImage() can attach the bitmap alongside the saved file
						// path.
						shareBitmap = bitmap;
						
						String rootPath=FileUtil.getMatchRoot().getAbsolutePath();
						// The millisecond timestamp gives each share its own file name under the
						// match root, such as IMG_Share followed by the current time and .png.
						shareImagePath=rootPath+"/IMG_Share"+System.currentTimeMillis()+".png";
						if(!BitmapUtils.saveBitmapAsFile(shareBitmap, shareImagePath))
						{
							if(activity instanceof JzBaseActivity)
							{
								((JzBaseActivity)activity).dismissLoading();
							}
							Toast.makeText(activity,"保存图片失败！！！",Toast.LENGTH_LONG).show();
						}else
						{
							// Sharing starts only after the file was written, because the share
							// paths read shareImagePath; the loading indicator is dismissed
							// afterwards.
							shareImage();
							if(activity instanceof JzBaseActivity)
							{
								((JzBaseActivity)activity).dismissLoading();
							}
						}
					}
					
				});
			}else
			{
				// Same callback handling as the bitmap branch, but the compose reads the share
				// picture from shareImgPath.
				BitmapUtils.compoundBitmap(activity, mCircleShareMsg.getHeaderImg(), qrBitmap, txtBitmap, mCircleShareMsg.getShareImgPath(), mCircleShareMsg.isVip(), mCircleShareMsg.getNickName(), mCircleShareMsg.getSignature(), new BitmapUtils.BitmapCompoundFinishCallBack()
				{
		
					@Override
					public void bitmapCompoundFailled() {
						if(activity instanceof JzBaseActivity)
						{
							((JzBaseActivity)activity).dismissLoading();
						}
						Toast.makeText(activity,"生成分享图片失败！！！",Toast.LENGTH_LONG).show();
					}
		
					@Override
					public void bitmapCompoundSuccess(Bitmap bitmap) {
						shareBitmap = bitmap;
						
						String rootPath=FileUtil.getMatchRoot().getAbsolutePath();
						shareImagePath=rootPath+"/IMG_Share"+System.currentTimeMillis()+".png";
						if(!BitmapUtils.saveBitmapAsFile(shareBitmap, shareImagePath))
						{
							if(activity instanceof JzBaseActivity)
							{
								((JzBaseActivity)activity).dismissLoading();
							}
							Toast.makeText(activity,"保存图片失败！！！",Toast.LENGTH_LONG).show();
						}else
						{
							shareImage();
							if(activity instanceof JzBaseActivity)
							{
								((JzBaseActivity)activity).dismissLoading();
							}
						}
					}
					
				});
			}
		
	}
	
	/**
	 * Decodes a bundled asset into a Bitmap; an IOException is only logged and yields null, so
	 * callers may receive a null image.
	 */
	private Bitmap getImageFromAssetsFile(String fileName)
	{
	       Bitmap image = null;
	       AssetManager am = activity.getResources().getAssets();
	       try 
	       {
	           InputStream is = am.open(fileName);
	           image = BitmapFactory.decodeStream(is);
	           is.close();
	       }
	       catch (IOException e)
	       {
	           e.printStackTrace();
	       }

	       return image;

	   }
	
	/**
	 * Sends the saved image to the explicit component set below through an ACTION_SEND intent with
	 * a file Uri; nothing happens when the file is missing or not a regular file.
	 */
	public void shareToWechat()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		File file = new File(shareImagePath);
		if(file!=null&&file.exists()&&file.isFile())
		{
			intent.setType("image/*");
			Uri u = Uri.fromFile(file);
			intent.putExtra(Intent.EXTRA_STREAM,u);
			ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.SEND");
			intent.setType("image/*");
			// setFlags replaces any earlier flags with the read-URI grant so the receiving app can
			// open the stream.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Builds the ShareMsg from the saved path, the bitmap and QR_Url, then dispatches on
	 * clickShareID: WX_CIRCLE, QQ_ZONE, QQ_FRIEND and WX_FRIEND with the SDK flag run a ShareUtils
	 * runnable on a new thread, WX_FRIEND without the flag uses shareToWechat(), and WEIBO swaps
	 * in a longer title and starts WeiBoEntryActivity with the message in a Bundle.
	 */
	private void shareImage()
	{
		ShareMsg msg = new ShareMsg();
    	msg.setTitle("京致衣橱随手搭");
    	msg.setmLocalImg(shareImagePath);
    	msg.setShareBitmap(shareBitmap);
    	msg.setLink(QR_Url);
    	switch (clickShareID) {
    	case WX_CIRCLE:
		new Thread(new ShareUtils.ShareToWxCircleRunnable(activity, msg, false)).start();
			break;
		case WX_FRIEND:
			if(ShareBottomPopupMenu.SHARE_WX_FRIEND_WITH_TX_SDK)
			{
				new Thread(new ShareUtils.ShareToWxFriendRunnable(activity, msg, false)).start();
			}else {
				shareToWechat();
			}
			break;
		case QQ_ZONE:
			new Thread(new ShareUtils.ShareToQzoneRunnable(activity, msg, false)).start();
			break;
		case QQ_FRIEND:
			new Thread(new ShareUtils.ShareToQQRunnable(activity, msg, false)).start();
			break;
		case WEIBO:
			msg.setTitle("我在京致衣橱APP给自己搭了一套衣服，快来看看你喜不喜欢，喜欢还能一键购买整套搭配哦~");
			Intent intent = new Intent(activity,WeiBoEntryActivity.class);
			Bundle b = new Bundle();
			b.putParcelable("shareMsg",msg);
			intent.putExtra("msg",b);
			activity.startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Stores the message, then sets the target's PTAG suffix and clickShareID before checking the
	 * package, because createShareImage() and shareImage() read both; a null message or NONE
	 * leaves everything else untouched.
	 */
	public void share(CircleShareMsg circleShareMsg,ShareAppID shareApp) {
		mCircleShareMsg = circleShareMsg;
		if(mCircleShareMsg!=null)
		{
			switch (shareApp) {
			case WX_CIRCLE:
				clickShareID = ShareAppID.WX_CIRCLE;
				mData = "&PTAG="+"38447.1.1";
				checkAppInstall("com.tencent.mm", "未安装微信，请先安装!");
				break;
			case WX_FRIEND:
				mData = "&PTAG="+"38447.1.3";
				clickShareID = ShareAppID.WX_FRIEND;
				checkAppInstall("com.tencent.mm", "未安装微信，请先安装!");
				break;
			case QQ_ZONE:
				 mData = "&PTAG="+"38447.1.4";
				 clickShareID = ShareAppID.QQ_ZONE;
				checkAppInstall("com.tencent.mobileqq", "未安装QQ，请先安装!");
				break;
			case QQ_FRIEND:
				mData = "&PTAG="+"38447.1.2";
				clickShareID = ShareAppID.QQ_FRIEND;
				checkAppInstall("com.tencent.mobileqq", "未安装QQ，请先安装!");
				break;
			case WEIBO:
				 mData = "&PTAG="+"38447.1.5";
				 clickShareID = ShareAppID.WEIBO;
				 checkAppInstall("com.sina.weibo", "未安装新浪微博，请先安装!");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Data the caller fills before share(); the header and share images each come as a Bitmap and
	 * a path, and a set Bitmap overrides its path.
	 */
	public static class CircleShareMsg{
		/**
		 * 头像
		 */
		Bitmap headerImg;
		String headerImgPath;
		/**
		 * 昵称
		 */
		String nickName;
		/**
		 * 签名
		 */
		String signature;
		/**
		 * dapeiId
		 */
		Long dapeiId;
		
		/**
		 * 分享的图片，Bitmap和String二者必取其一，如果有Bitmap，则取Bitmap
		 */
		Bitmap shareImg;
		String shareImgPath;
		
		/**
		 * 是否是vip
		 */
		boolean isVip;
		
		Bitmap levelImg;
		
		public CircleShareMsg() {
			
		}

		public Bitmap getHeaderImg() {
			return headerImg;
		}

		public void setHeaderImg(Bitmap headerImg) {
			this.headerImg = headerImg;
		}

		public String getHeaderImgPath() {
			return headerImgPath;
		}

		public void setHeaderImgPath(String headerImgPath) {
			this.headerImgPath = headerImgPath;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public Long getDapeiId() {
			return dapeiId;
		}

		public void setDapeiId(Long dapeiId) {
			this.dapeiId = dapeiId;
		}

		public Bitmap getShareImg() {
			return shareImg;
		}

		public void setShareImg(Bitmap shareImg) {
			this.shareImg = shareImg;
		}

		public String getShareImgPath() {
			return shareImgPath;
		}

		public void setShareImgPath(String shareImgPath) {
			this.shareImgPath = shareImgPath;
		}
		
		public void setVip(boolean isVip) {
			this.isVip = isVip;
		}

		public boolean isVip() {
			return isVip;
		}

		public void setLevelImg(Bitmap levelImg) {
			this.levelImg = levelImg;
		}

		public Bitmap getLevelImg() {
			return levelImg;
		}
		
		

	}
	
	/**
	 * Share targets; NONE is the initial value of clickShareID and matches no branch in share() or
	 * shareImage().
	 */
	public enum ShareAppID
	{
		NONE,
		WX_CIRCLE,	/**微信朋友圈*/
		WX_FRIEND, /**微信好友*/
		QQ_ZONE,/**QQ空间*/
		QQ_FRIEND,/**QQ好友*/
		WEIBO;/**微博*/
	}

}
