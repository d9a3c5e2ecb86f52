/*
 * Receives a ShareMsg from ShareUtils.shareToWB and sends it to Weibo, either as an image plus
 * webpage card or as a webpage card alone, writing 0 to "ShareStatus". Weibo's reply comes back
 * through onNewIntent, or through onCreate when the activity is recreated, and handleWeiboResponse
 * then calls onResponse to store the result and finish. shareFlag lets only the first onResume
 * pass, so any later resume without a reply counts as cancel (2) and closes the screen.
 */
package com.jd.wxsq.jzlogin;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzui.JzBaseActivity;
import com.sina.weibo.sdk.api.ImageObject;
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

public class WeiBoEntryActivity extends JzBaseActivity implements
		IWeiboHandler.Response {
	private IWeiboShareAPI  mWeiboShareAPI = null;
	private Boolean shareFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		shareFlag = true;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// A recreated activity only processes the reply carried by its intent and never sends a
		// second request.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
			return;
		}
		Bundle b = getIntent().getBundleExtra("msg");
		if(b == null)
			finish();
		else {
			ShareMsg msg = (ShareMsg) b.get("shareMsg");
			if(msg.getmLocalImg() != null && msg.getmLocalImg().length() > 0)
			{
				ImageObject imageObject = new ImageObject();
				Bitmap bitmap = null;
				if(msg.getmLocalImg().startsWith("assets://")){
					String fileName = msg.getmLocalImg().substring("assets://".length());
					bitmap = getImageFromAssetsFile(fileName);
					if (bitmap == null) {
						finish();
						return;
					}
				}else {
					File f = new File(msg.getmLocalImg());
					if(!f.exists()) {
						finish();
						return;
					}
					bitmap = BitmapFactory.decodeFile(msg.getmLocalImg());
				}

				// The image is re-encoded as JPEG under 32 KB. The webpage card is attached only
				// when the link is non-empty; otherwise mediaObject is null.
				imageObject.setImageObject(bmpTo32KB(bitmap));
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.imageObject = imageObject;
				weiboMessage.mediaObject = getWebpageObj(msg);
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				mWeiboShareAPI.sendRequest(WeiBoEntryActivity.this, request);
				SharedPreferenceUtils.putInt(this, "ShareStatus", 0);
				// Recycles the decoded original; bmpTo32KB returned a separate bitmap, which stays
				// in imageObject.
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}else if (msg.getLink() != null && msg.getLink().length() > 0 ){
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.mediaObject = getWebpageObj(msg);
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				mWeiboShareAPI.sendRequest(WeiBoEntryActivity.this, request);
				SharedPreferenceUtils.putInt(this, "ShareStatus", 0);

			}else {
				finish();
			}
		}
	}

	/**
	 * Returns null for an empty link. Otherwise the card uses the message's title and content,
	 * each falling back to the app name when empty, with the bundled share_logo as thumbnail.
	 */
	private WebpageObject getWebpageObj(ShareMsg msg){
		WebpageObject webpage = null;
		if (msg.getLink() != null && msg.getLink().length() > 0) {

			webpage = new WebpageObject();
			webpage.identify = Utility.generateGUID();
			if(msg.getTitle() != null && msg.getTitle().length() > 0) {
				webpage.title = msg.getTitle();
			} else {
				webpage.title = "京致衣橱";
			}

			if(msg.getContent() != null && msg.getContent().length() > 0) {
				webpage.description = msg.getContent();
			} else {
				webpage.description = "京致衣橱";
			}

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
			webpage.setThumbImage(bitmap);
			webpage.actionUrl = msg.getLink();
			webpage.defaultText = "我在京致衣橱APP给自己搭了一套衣服，快来看看你喜不喜欢，喜欢还能一键购买整套搭配哦~";
		}

		return webpage;
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, WeiBoEntryActivity.this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Any code other than 0, 1 or 2 leaves ShareStatus at 0, but the activity still finishes.
		switch (baseResp.errCode) {
			case 0: // ok
				SharedPreferenceUtils.putInt(this, "ShareStatus", 1);
				break;
			case 1: // cancel
				SharedPreferenceUtils.putInt(this, "ShareStatus", 2);
				break;
			case 2: // fail
				SharedPreferenceUtils.putInt(this, "ShareStatus", 3);
				break;
		}
		finish();

	}

	/**
	 * Returns null when the asset cannot be opened or decoded, which makes onCreate finish without
	 * sharing.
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
	 * Uses the same quality loop as ShareUtils.bmpToByteArray, then decodes the JPEG bytes into a
	 * new Bitmap. The pixel size is unchanged; only the encoded quality drops. Reading output
	 * after close works because closing a ByteArrayOutputStream has no effect.
	 */
	public static Bitmap bmpTo32KB(Bitmap bmp)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);

		int quality = 100;
		//1024 * 32 =32kb
		while(output.toByteArray().length / 1024 >= 32 && quality >= 0) {
			output.reset(); // 清空output
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output); // 这里压缩quality%，把压缩后的数据存放到output中
			quality -= 5; // 每次都减少5
		}
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] data = output.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(shareFlag){
			shareFlag = false;
		}else {
			SharedPreferenceUtils.putInt(this, "ShareStatus", 2);
			finish();
		}
	}
}
