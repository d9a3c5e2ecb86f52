/*
 * Builds a composite share image and hands it to a chosen social app. share records the target and
 * a PTAG suffix, then checkAppInstall confirms the target package is installed, downloading a
 * remote avatar first when needed. createShareImage fills in a missing avatar, renders a QR code
 * for the detail URL plus the suffix, and asks BitmapUtils to compose avatar, QR, hint and share
 * picture. The result is saved to a timestamped PNG and shareImage dispatches it on a new thread,
 * or through shareToWechat's direct intent. Instance fields and the static clickShareID carry
 * state between these steps, so share must run first.
 */
package com.jd.wxsq.commonbusiness;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.QRUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 微信圈专用分享功能类
 * 
 * **/

public class ShareCircleUtils {
	
	public static final String MATCHES_DETAIL_URL_HEADER = "http://share.example/app/suit/style11/collocation_detail_2.shtml?id=";
	
	/**
	 * Carries the inputs for one share image; createShareImage fills in headerImg when it is null.
	 */
	public static class CircleShareMsg {
		
		Bitmap headerImg;
		/**
		 * Either a value whose first four characters are http in any case, which checkAppInstall
		 * downloads, or a local file path that createShareImage decodes at 160x160; an empty path
		 * or missing file falls back to the default_head.png asset.
		 */
		String headerImgPath;
		String nickName;
		String signature;
		/**
		 * Appended to the detail URL header as the id when QR_Url is built; a null Long
		 * concatenates as the text null.
		 */
		Long dapeiId;
		/**
		 * When non-null this bitmap is composed together with levelImg; only when it is null is
		 * shareImgPath passed to compoundBitmap instead, and levelImg is then unused.
		 */
		Bitmap shareImg;
		String shareImgPath;
		boolean isVip;
		String shareContent;
		Bitmap levelImg;
		Long feedId;
		
		Long dapeiCreatorWid;				// 作者wid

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

		public String getShareContent() {
			return shareContent;
		}

		public void setShareContent(String shareContent) {
			this.shareContent = shareContent;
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

		public Long getFeedId() {
			return feedId;
		}

		public void setFeedId(Long feedId) {
			this.feedId = feedId;
		}

		public Long getDapeiCreatorWid() {
			return dapeiCreatorWid;
		}

		public void setDapeiCreatorWid(Long dapeiCreatorWid) {
			this.dapeiCreatorWid = dapeiCreatorWid;
		}
		

	}

	/**
	 * NONE matches no case in share or shareImage, so passing it starts nothing.
	 */
	public enum ShareAppID {

		NONE, WX_CIRCLE, WX_FRIEND, QQ_ZONE, QQ_FRIEND, WEIBO

	}

	private Activity activity;

	/**
	 * Keeps the activity for dialogs, toasts, assets and intents, and caches its PackageManager
	 * for the install checks.
	 */
	public ShareCircleUtils(Activity ct) {
		activity = ct;
		mPackageManager = activity.getPackageManager();
	}

	private String shareImagePath;
	private Bitmap shareBitmap;
	private Bitmap qrBitmap;
	private CircleShareMsg mCircleShareMsg;
	private PackageManager mPackageManager;
	/**
	 * Static, so every instance shares it; createShareImage and shareImage read whatever target
	 * the latest share call set.
	 */
	private static ShareAppID clickShareID = ShareAppID.NONE;
	
	//分享带后缀 格式：PTAG=37151.6.2
		private String mData="&PTAG=";
		/**
		 * Built in createShareImage and reused as the ShareMsg link, so the QR code and the
		 * message carry the same URL.
		 */
		private String QR_Url = "";

	/**
	 * Does nothing when circleShareMsg is null. mData is reset before a case appends its code so
	 * suffixes do not pile up across calls; for WX_FRIEND with dapeiId 42 the later QR_Url ends in
	 * 42&PTAG=38447.1.3.
	 */
	public void share(CircleShareMsg circleShareMsg, ShareAppID shareApp){
		mCircleShareMsg = circleShareMsg;
		mData="&PTAG=";
		if(mCircleShareMsg != null){
			switch(shareApp){
			case WX_CIRCLE:
				clickShareID = ShareAppID.WX_CIRCLE;
				mData+="38447.1.1";
				// 检查微信是否安装
				this.checkAppInstall("com.tencent.mm", "未安装微信，请先安装!");
				break;
				
			case WX_FRIEND:
				mData+="38447.1.3";
				clickShareID = ShareAppID.WX_FRIEND;
				// 检查微信是否安装
				this.checkAppInstall("com.tencent.mm", "未安装微信，请先安装!");
				break;

			case QQ_ZONE:
				mData+="38447.1.4";
				clickShareID = ShareAppID.QQ_ZONE;
				// 检查QQ是否安装
				this.checkAppInstall("com.tencent.mobileqq", "未安装QQ，请先安装!");
				break;
				
			case QQ_FRIEND:
				mData+="38447.1.2";
				clickShareID = ShareAppID.QQ_FRIEND;
				// 检查QQ是否安装
				this.checkAppInstall("com.tencent.mobileqq", "未安装QQ，请先安装!");
				break;
				
			case WEIBO:
				mData+="38447.1.5";
				clickShareID = ShareAppID.WEIBO;
				// 检查新浪微博客户端是否安装
				this.checkAppInstall("com.sina.weibo", "未安装新浪微博，请先安装!");
				break;
				
			}
			
		}
	}

	/**
	 * @param appName
	 *            程序的包名，如微信：com.tencent.mm
	 * @param content
	 *            未安装时的提示文字
	 */
	private void checkAppInstall(String appName, final String content) {
		// The image steps run only when this lookup returns info without throwing.
		try {
			PackageInfo info = mPackageManager.getPackageInfo(appName,
					PackageManager.GET_SIGNATURES);
			if (info == null) {
				final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
				dialog.setMessage(content, "");
				dialog.setOkButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				// An http-prefixed header path is downloaded first and createShareImage then runs
				// from the loader callback with the delivered bitmap; any other case goes straight
				// to createShareImage, which handles local paths.
				if(mCircleShareMsg.getHeaderImg() == null && !TextUtils.isEmpty(mCircleShareMsg.getHeaderImgPath()) && 
						mCircleShareMsg.getHeaderImgPath().substring(0, 4).equalsIgnoreCase("http")){
					ImageLoader.getInstance().loadImage(activity, mCircleShareMsg.getHeaderImgPath(), 
							R.drawable.avatar_default, R.drawable.avatar_default, R.drawable.avatar_default, 
							new ImageLoader.LoadImageListener() {
								
								@Override
								public void onLoadingComplete(Bitmap bitmap) {
									mCircleShareMsg.setHeaderImg(bitmap);
									createShareImage();
								}
							});
				}else{
					createShareImage();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package lands here and shows the caller's message with one OK button that
			// only closes the dialog.
			final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
			dialog.setMessage(content, "");
			dialog.setOkButton("确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
			if (activity instanceof JzBaseActivity)
				((JzBaseActivity) activity).dismissLoading();
			Toast.makeText(activity, "分享失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 创建分享图
	 * **/
	private void createShareImage(){
		// 头像不存在
		if(mCircleShareMsg.getHeaderImg() == null){
			// 头像路径存在
			if(mCircleShareMsg.getHeaderImgPath() != null && mCircleShareMsg.getHeaderImgPath().length() > 0){
				File f = new File(mCircleShareMsg.getHeaderImgPath());
				// 存在加载
				if(f.exists()){
					Bitmap head = BitmapUtils.decodeThumbBitmapForFile(mCircleShareMsg.getHeaderImgPath(), 160, 160);
					mCircleShareMsg.setHeaderImg(head);
				}
				// 不存在，从asset中拿默认头像
				else{
					mCircleShareMsg.setHeaderImg(getImageFromAssetsFile("default_head.png"));
				}
			}
			// 不存在，从asset中拿默认头像
			else{
				mCircleShareMsg.setHeaderImg(getImageFromAssetsFile("default_head.png"));
			}
		}
		
		QR_Url = MATCHES_DETAIL_URL_HEADER+mCircleShareMsg.getDapeiId() + mData;
		// 创建二维码
		try {
			// Encodes QR_Url at size 140; on WriterException a toast is shown and the loading
			// indicator dismissed.
			qrBitmap = QRUtils.createQRCode(QR_Url, 140);
		} catch (WriterException e) {
			e.printStackTrace();
			Toast.makeText(activity, "产生QR码失败!!!", Toast.LENGTH_SHORT).show();
			if (activity instanceof JzBaseActivity)
				((JzBaseActivity) activity).dismissLoading();
		}
		
		// 提示图片
		Bitmap txtBitmap;
		// QRLongPress.png is chosen for WX_CIRCLE, and for WX_FRIEND when
		// SHARE_WX_FRIEND_WITH_TX_SDK is false, which shareImage routes to shareToWechat; other
		// targets get QRScanning.png.
		if(clickShareID == ShareAppID.WX_CIRCLE || (clickShareID == ShareAppID.WX_FRIEND &&
				!ShareBottomPopupMenu.SHARE_WX_FRIEND_WITH_TX_SDK))
			txtBitmap = getImageFromAssetsFile("QRLongPress.png");
		else
			txtBitmap = getImageFromAssetsFile("QRScanning.png");
		
		// Picks between two compoundBitmap overloads, a ready share bitmap plus levelImg or else
		// the share image path; both callbacks save and share the same way.
		if(mCircleShareMsg.getShareImg() != null){
			// 合成分享图片
			BitmapUtils.compoundBitmap(activity, mCircleShareMsg.getHeaderImg(), qrBitmap, txtBitmap, mCircleShareMsg.getShareImg(), 
					mCircleShareMsg.isVip(), mCircleShareMsg.getNickName(), mCircleShareMsg.getSignature(), mCircleShareMsg.getLevelImg(),
					
					new BitmapUtils.BitmapCompoundFinishCallBack() {
						
						@Override
						public void bitmapCompoundSuccess(Bitmap bm) {
							
							shareBitmap = bm;
							
							// 保存图片到本地
							String root = FileUtil.getMatchRoot().getAbsolutePath();
							// The millisecond timestamp gives each composed image its own file
							// name under the match root, and the path is kept for shareImage and
							// shareToWechat.
							shareImagePath = root + "/IMG_Share" + System.currentTimeMillis() + ".png";
							
							// Sharing starts only after the file is written, since shareImage
							// passes this path on and shareToWechat needs the file to exist.
							if(!BitmapUtils.saveBitmapAsFile(bm, shareImagePath)){
								if (activity instanceof JzBaseActivity)
									((JzBaseActivity) activity).dismissLoading();
								Toast.makeText(activity, "保存图片失败！！！", Toast.LENGTH_LONG).show();
							}else{
								shareImage(mCircleShareMsg.getShareContent());
								if (activity instanceof JzBaseActivity)
									((JzBaseActivity) activity).dismissLoading();
							}
						}
						
						@Override
						public void bitmapCompoundFailled() {
							if (activity instanceof JzBaseActivity)
								((JzBaseActivity) activity).dismissLoading();
							Toast.makeText(activity, "生成分享图片失败！！！", Toast.LENGTH_LONG).show();
						}
					});
		}else{
			BitmapUtils.compoundBitmap(activity, mCircleShareMsg.getHeaderImg(), qrBitmap, txtBitmap, mCircleShareMsg.getShareImgPath(), 
					mCircleShareMsg.isVip(), mCircleShareMsg.getNickName(), mCircleShareMsg.getSignature(), 
					new BitmapUtils.BitmapCompoundFinishCallBack() {
						
						@Override
						public void bitmapCompoundSuccess(Bitmap bm) {
							
							shareBitmap = bm;
							
							// 保存图片到本地
							String root = FileUtil.getMatchRoot().getAbsolutePath();
							shareImagePath = root + "/IMG_Share" + System.currentTimeMillis() + ".png";
							
							if(!BitmapUtils.saveBitmapAsFile(bm, shareImagePath)){
								if (activity instanceof JzBaseActivity)
									((JzBaseActivity) activity).dismissLoading();
								Toast.makeText(activity, "保存图片失败！！！", Toast.LENGTH_LONG).show();
							}else{
								shareImage(mCircleShareMsg.getShareContent());
								if (activity instanceof JzBaseActivity)
									((JzBaseActivity) activity).dismissLoading();
							}
						}
						
						@Override
						public void bitmapCompoundFailled() {
							if (activity instanceof JzBaseActivity)
								((JzBaseActivity) activity).dismissLoading();
							Toast.makeText(activity, "生成分享图片失败！！！", Toast.LENGTH_LONG).show();
						}
					});
		}
	}
	
	/**
	 * Returns null when the asset cannot be opened, because the IOException is only logged;
	 * callers pass that result on unchanged.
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
	 * Sends the saved image as a file Uri through an explicit ACTION_SEND to the com.tencent.mm
	 * share component, only when shareImagePath names an existing regular file.
	 */
	public void shareToWechat() {  
		Intent intent = new Intent(Intent.ACTION_SEND);  
        File file = new File(shareImagePath);  
        if(file != null && file.exists()&&file.isFile()){  
            intent.setType("image/*");  
            Uri u = Uri.fromFile(file);  
            intent.putExtra(Intent.EXTRA_STREAM, u);  
            ComponentName comp = new ComponentName("com.tencent.mm",  
                    "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);  
            intent.setAction(Intent.ACTION_SEND);  
            intent.setType("image/*");  
            // setFlags replaces any flags set earlier on this intent.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
            activity.startActivity(intent);  
        }  
	}  

	/**
	 * Builds the ShareMsg from the fixed title, caption, saved path, bitmap and QR link, then
	 * dispatches on clickShareID; each SDK runnable gets its own new thread, while WX_FRIEND
	 * without the SDK flag calls shareToWechat on the calling thread.
	 */
	private void shareImage(String shareContent) {
		ShareMsg msg = new ShareMsg();
		msg.setTitle("京致衣橱随手搭");
		msg.setContent(shareContent);
		msg.setLocalImgPath(shareImagePath);
		msg.setShareBitmap(shareBitmap);
		msg.setLink(QR_Url);
		
		switch (clickShareID) {
		case WX_CIRCLE:
			new Thread(new ShareUtils.ShareToWxCircleRunnable(activity, msg, false)).start();
			break;
		case WX_FRIEND:
			if(ShareBottomPopupMenu.SHARE_WX_FRIEND_WITH_TX_SDK){
				new Thread(new ShareUtils.ShareToWxFriendRunnable(activity, msg, false)).start();
			}else{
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
			new Thread(new ShareUtils.ShareToWeiBoRunnable(activity, msg, false)).start();
			break;
		}
		
	}
}
