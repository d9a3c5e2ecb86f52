/*
 * Builds a developer tools screen in onCreate. Each button either opens another screen or deep
 * link, sends a QQ Wallet or WeChat payment request, runs a JS bridge command through WQApi,
 * copies a value to the clipboard, or calls the native cipher. openApi is created in onCreate and
 * given the launching intent; onNewIntent later feeds newer intents to the same object, and any
 * parsed result arrives in onOpenResponse, which reports it as a toast. myClipboard is fetched
 * once in onCreate and shared by the two copy handlers. onNewIntent therefore depends on onCreate
 * having already set openApi.
 */
package com.jd.wxsq.app.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jiajixin.nuwa.Hack;

import com.google.zxing.QrCodeScanActivity;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.utils.TitleUtils;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.commonbusiness.PhotoEditorActivity;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jsapi.WQApi;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzdal.test.JzdalTestActivity;
import com.jd.wxsq.jzjni.JniInterface;
import com.jd.wxsq.jztool.ImageUtils;
import com.jd.wxsq.jztool.XGTokenUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具activity
 */
public class DebugToolsActivity extends JzBaseActivity implements IOpenApiListener {
	/**
	 * Header container passed to TitleUtils.initTitleView with style "style2" and the title text.
	 */
	public LinearLayout appHeadView = null;
	/**
	 * Clipboard service, set in onCreate before any listener can run; both the token copy and the
	 * cipher link handlers write to it.
	 */
	ClipboardManager myClipboard;

	public DebugToolsActivity() {
		Class<Hack> c = Hack.class;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openApi.handleIntent(intent, this);
	}

	@Override
	public void onOpenResponse(BaseResponse response) {
		if (response == null) {
			JzToast.makeText(DebugToolsActivity.this, "不能识别的intent", JzToast.LONG_DELAY).show();
			return;
		}

		if (response instanceof PayResponse) {
			PayResponse payResponse = (PayResponse) response;
			// The same diagnostic string is appended to both the success and the failure toast, so
			// a failed payment still shows its retCode and retMsg.
			String msg = " apiName:" + payResponse.apiName + " serialnumber:"
					+ payResponse.serialNumber + " isSucess:"
					+ payResponse.isSuccess() + " retCode:"
					+ payResponse.retCode + " retMsg:" + payResponse.retMsg;
			if (payResponse.isSuccess()){
				JzToast.makeText(DebugToolsActivity.this,"支付成功"+ msg, JzToast.LONG_DELAY).show();
			}else {
				JzToast.makeText(DebugToolsActivity.this,"支付失败"+ msg, JzToast.LONG_DELAY).show();
			}
		}else {
			JzToast.makeText(DebugToolsActivity.this,"不能识别的响应", JzToast.LONG_DELAY).show();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_tools);

		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// openApi must exist before handleIntent on the next line, so that an intent which already
		// carries a result is processed on first creation too.
		openApi = OpenApiFactory.getInstance(this,
				"YOUR_QQ_APP_ID");

		openApi.handleIntent(getIntent(), this);

		appHeadView = (LinearLayout) findViewById(R.id.appHead);
		TitleUtils.initTitleView(this, appHeadView,
				"style2", "设置");
		// Only the back view is null-checked; every later button is dereferenced directly, so the
		// layout must define all of them.
		View actionBack = findViewById(R.id.activity_goback);
		if (actionBack != null){
			actionBack.setOnClickListener(new View.OnClickListener() {
				{
					Class<Hack> c = Hack.class;
				}

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		Button button = (Button) findViewById(R.id.auto_test_btn);
		button.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View view) {
				//test
				String turl = "http://wqs.shop.example/app/test/pyl.shtml";
				// The deep link carries a JSON object with url, from and ref in the param query
				// value, and Uri.encode escapes its quotes and braces. Because this JSON is built
				// by concatenation, turl must not contain a double quote.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String deepLink = "com.jd.jzyc://webViewPage?param="
						+ Uri.encode("{\"url\":\"" + turl + "\", \"from\":\"app\", \"ref\":\"" + turl + "\"}");
				intent.setData(Uri.parse(deepLink));
				startActivity(intent);
			}
		});

		Button button1 = (Button) findViewById(R.id.button1);
		button1.setText("扫描二维码");
		button1.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DebugToolsActivity.this, QrCodeScanActivity.class);
				// REORDER_TO_FRONT brings an existing instance of the scanner forward instead of
				// stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

		Button buttonDebug = (Button) findViewById(R.id.buttonDebug);
		buttonDebug.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Builds the same url/from/ref payload as the auto test button, but through
				// JSONObject, which escapes the values; ref is left empty here.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("url", "http://wqs.shop.example/app/test/api_test.shtml");
					jsonObject.put("from", "app");
					jsonObject.put("ref", "");					

					String deepLink = "com.jd.jzyc://webViewPage?param="
							+ Uri.encode(jsonObject.toString());
					intent.setData(Uri.parse(deepLink));
					startActivity(intent);

				} catch (JSONException e) {
					// If a put fails, nothing is launched and the exception is only printed.
					e.printStackTrace();
				}
			}
		});

		Button button2 = (Button) findViewById(R.id.button2);
		button2.setText("登录");
		button2.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DebugToolsActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});

		Button button3 = (Button) findViewById(R.id.button3);
		button3.setText("QQ钱包支付");
		button3.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View view) {
				// A fresh IOpenApi is fetched on each click, separate from the openApi field that
				// receives responses; both use the same app id string.
				IOpenApi api = OpenApiFactory.getInstance(DebugToolsActivity.this, "YOUR_QQ_APP_ID");
				// Support for "pay" is checked first; if it is missing, no PayApi is built and
				// only a toast is shown.
				boolean isPaySupported = api.isMobileQQSupportApi("pay");
				if (isPaySupported){
					PayApi payApi = new PayApi();
					payApi.appId = "YOUR_QQ_APP_ID";
					// Concatenating with "" turns the Editable into a String, so an empty field
					// gives an empty string; checkParams then decides whether the values are
					// usable.
					payApi.serialNumber = "" + ((EditText) findViewById(R.id.serialNumber)).getText();
					payApi.callbackScheme = "qwallet" + "YOUR_QQ_APP_ID";
					payApi.tokenId = "" + ((EditText) findViewById(R.id.tokenId)).getText();
					payApi.pubAcc = "";
					payApi.pubAccHint = "";
					payApi.nonce = "" + ((EditText) findViewById(R.id.nonce)).getText();
					// The timestamp is taken in milliseconds at click time, unlike the
					// user-entered fields.
					payApi.timeStamp = System.currentTimeMillis();
					payApi.bargainorId = "" + ((EditText) findViewById(R.id.bargainorId)).getText();
					payApi.sig = "" + ((EditText) findViewById(R.id.sig)).getText();
					payApi.sigType = "" + ((EditText) findViewById(R.id.sigType)).getText();
					// execApi is only reached when checkParams passes; otherwise the user sees a
					// parameter check failure toast.
					if (payApi.checkParams()){
						api.execApi(payApi);
					}else {
						JzToast.makeText(DebugToolsActivity.this,"参数校验失败", JzToast.LONG_DELAY).show();
					}
				}else {
					JzToast.makeText(DebugToolsActivity.this,"QQ版本过底不支持支付SDK", JzToast.LONG_DELAY).show();

				}
			}
		});


		Button button4 = (Button) findViewById(R.id.button4);
		button4.setText("设置");
		button4.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DebugToolsActivity.this, SettingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});


		Button button5 = (Button) findViewById(R.id.button5);
		button5.setText("图片编辑(wardrobe)");
		button5.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View v) {
				// The editor receives the image path inside a nested Bundle stored under
				// PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO, not as a top-level extra; the next button
				// sends exactly the same extras.
				Intent intent = new Intent(DebugToolsActivity.this, PhotoEditorActivity.class);
				Bundle photo = new Bundle();
				photo.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", "/storage/sdcard0/com.jd.wxsq.app/wardrobe/photo_6.jpg");
				intent.putExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO", photo);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

		Button button6 = (Button) findViewById(R.id.button6);
		button6.setText("图片编辑(matching)");
		button6.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DebugToolsActivity.this, PhotoEditorActivity.class);
				Bundle photo = new Bundle();
				photo.putString("PHOTO_SELECTOR_ACTIVITY_IMAGE_PATH", "/storage/sdcard0/com.jd.wxsq.app/wardrobe/photo_6.jpg");
				intent.putExtra("PHOTO_SELECTOR_ACTIVITY_PHOTO_INFO", photo);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

		Button button7 = (Button) findViewById(R.id.button7);
		button7.setText("拍照");
		button7.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View v) {
				ImageUtils.callSystemCamera(DebugToolsActivity.this);
			}
		});

		Button button8 = (Button) findViewById(R.id.button8);
		button8.setText("支付");
		button8.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View v) {
				// The API is created with a null app id and then registered with the id before
				// sendReq. Every field of the request is a fixed literal, so each tap sends an
				// identical request.
				IWXAPI wxapi = WXAPIFactory.createWXAPI(v.getContext(), null);
				wxapi.registerApp("YOUR_WX_APP_ID");
				PayReq req = new PayReq();
				req.appId = "YOUR_WX_APP_ID";
				req.partnerId = "YOUR_WX_PARTNER_ID";
				req.prepayId = "wx201503311429478914144db50440745356";
				req.packageValue = "Sign=WXPay";
				req.nonceStr= "BNULbEKZUlFv";
				req.timeStamp= "1427783305";
				req.sign="4EB8E9FB04BFC3D431A9774474BD1C6A";
				wxapi.sendReq(req);
			}
		});

		Button button10 = (Button) findViewById(R.id.button10);
		button10.setText("搭配大赛，测试添加搭配");
		button10.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View view) {
				// Each command gets a new WebView that is never added to the layout, and
				// "_callback" is passed as the callback name. Any exception from invoke is printed
				// and otherwise ignored, as in the two login buttons below.
				WQApi api = new WQApi(DebugToolsActivity.this, new WebView(DebugToolsActivity.this));
				try {
					String paramJson = "{\"topicid\":\"1234\"}";
					api.invoke("event.createCollocation", paramJson, "_callback");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Button button11 = (Button) findViewById(R.id.button11);
		button11.setText("LoginQQCommand");
		button11.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View view) {
				WQApi api = new WQApi(DebugToolsActivity.this, new WebView(DebugToolsActivity.this));
				try {
					String paramJson = "{}";
					// Empty JSON object: this command takes no parameters.
					api.invoke("user.loginQQ", paramJson, "_callback");
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		});

		Button button12 = (Button) findViewById(R.id.button12);
		button12.setText("LoginWXCommand");
		button12.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View view) {
				WQApi api = new WQApi(DebugToolsActivity.this, new WebView(DebugToolsActivity.this));
				try {
					String paramJson = "{}";
					// Empty JSON object: this command takes no parameters.
					api.invoke("user.loginWX", paramJson, "_callback");
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		});
		
		Button button13 = (Button) findViewById(R.id.button13);
		button13.setText("DB测试");
		button13.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DebugToolsActivity.this,JzdalTestActivity.class);
				startActivity(intent);
			}
		});

		Button copy_xinge_token = (Button) findViewById(R.id.copy_xinge_token);
		// The token is read once, when the screen is created; the button label and the click
		// handler both use this captured value, so a token that becomes available later is not
		// shown until the activity is recreated.
		final String token = XGTokenUtil.getToken(this);
		copy_xinge_token.setText("信鸽token：" + (TextUtils.isEmpty(token) ? "token is null" : token)+"\n点击复制");
		copy_xinge_token.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View v) {
				// A null or empty token is never written to the clipboard; only the toast is
				// shown.
				if(!TextUtils.isEmpty(token)){
					ClipData myClip = ClipData.newPlainText("text", token);
					myClipboard.setPrimaryClip(myClip);
					JzToast.makeText(DebugToolsActivity.this, "已复制到剪贴板", JzToast.DELAY_500).show();
				} else {
					JzToast.makeText(DebugToolsActivity.this, "token is null", JzToast.DELAY_500).show();
				}
			}
		});

		final EditText jni_edit_text = (EditText) findViewById(R.id.jni_edit_text);
		Button jni_btn = (Button) findViewById(R.id.jni_btn);
		jni_btn.setOnClickListener(new View.OnClickListener() {
			{
				Class<Hack> c = Hack.class;
			}

			@Override
			public void onClick(View v) {
				// The same v_param value is passed to cipher and written as the v query value, so
				// the two always match. For input "abc" the result reads "…u2?p=" + cipher bytes +
				// "&v=1.2" + the anti-XSS token appended directly after it.
				String param = jni_edit_text.getText().toString();
				String v_param = "1.2";
				byte[] bytes = JniInterface.getInstance().cipher(DebugToolsActivity.this, param, v_param);
				// new String(bytes) decodes with the platform default charset.
				String cipherText = new String(bytes);
				String result = "http://wq.shop.example/mcoss/appup/u2?p=" + cipherText + "&v=" + v_param + UserDao.getAntiXssToken();
				ClipData myClip = ClipData.newPlainText("text", result);
				myClipboard.setPrimaryClip(myClip);
				JzToast.makeText(DebugToolsActivity.this, "已复制到剪贴板", JzToast.DELAY_500).show();
			}
		});
	}

	/**
	 * Set in onCreate and read by onNewIntent; it receives responses for the QQ Wallet request
	 * sent by button3.
	 */
	IOpenApi openApi;
}
