/*
 * First step of phone registration. The user enters a phone number, ticks the agreement and, when
 * the login SDK asks for one, types an image captcha. WJLoginHelper checks the number and captcha;
 * on success RegistMsgCodeActivity opens with the number and this screen finishes. onCreate
 * creates the helper and a placeholder PicDataInfo, binds views, then asks the SDK whether a
 * captcha is needed. The SDK callbacks set isNeedImage, mPicDataInfo and the captcha layout's
 * visibility, while onResume attaches the input and click listeners.
 */
package com.jd.wxsq.jzlogin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.jztool.VerifyUtils;
import com.jd.wxsq.jzui.JzAlertDialogWhite;
import com.jd.wxsq.jzui.JzBaseActivity;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public class RegistActivity extends JzBaseActivity {

	private EditText		tv_regist;
	private WJLoginHelper	helper;
	private String			phoneNumber;
	/**
	 * Captcha state sent back to the SDK. It starts as a placeholder with auth code "0", is
	 * replaced by each successful SDK callback, and becomes null on refresh reply codes 17 and 18.
	 */
	private PicDataInfo		mPicDataInfo;
	/**
	 * Set only by the initImageData callbacks and read by btnClick and the next button.
	 */
	private boolean			isNeedImage;
	private EditText		regist_autoCode;
	private LinearLayout	regist_autoCodeLayout;
	private ImageView		regist_imageViewAutoCode;
	private ProgressBar		regist_progressBar;
	private String			picCode;
	private TextView		btn_next;
	private boolean			brefcheckcode				= false;
	private CheckBox		agree;
	/**
	 * Kept so btnClick can remove the previous watcher before adding a new one, so repeated
	 * resumes do not stack watchers.
	 */
	private TextWatcher		mPhoneWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		transparentStatusBar(R.id.status_bar);
		setStatusBarDarkMode(true);
		helper = new WJLoginHelper(getApplicationContext(), WjLoginClientInfo.get());
		helper.SetDevleop(false);
		// Placeholder so mPicDataInfo is non-null before the SDK answers.
		mPicDataInfo = new PicDataInfo();
		mPicDataInfo.setAuthCode("0");
		mPicDataInfo.setStEncryptKey("");
		initView();
		initImageData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and replaces the click listeners; the phone watcher is re-added
		// only if no captcha was needed at that moment.
		btnClick();
	}

	private void btnClick() {
		// With no captcha, the next button is enabled only at exactly 11 characters, so 10 or 12
		// disables it. When a captcha is needed, this method leaves the button state unchanged.
		if (!isNeedImage) {
			tv_regist.removeTextChangedListener(mPhoneWatcher);
			tv_regist.addTextChangedListener(mPhoneWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (11 == s.length()) {
						btn_next.setEnabled(true);
					} else {
						btn_next.setEnabled(false);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				picCode = regist_autoCode.getText().toString().trim();
				if (!agree.isChecked()) {
					Toast.makeText(RegistActivity.this, "未同意示例注册协议", Toast.LENGTH_LONG).show();
				} else {

					// An empty captcha blocks submission only when one is required.
					if (isNeedImage && "".equals(picCode)) {
						Toast.makeText(RegistActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
					} else {
						phoneNumber = tv_regist.getText().toString();
						picCode = regist_autoCode.getText().toString().trim();
						// mPicDataInfo can be null after a refresh fails with reply code 17 or 18.
						if (mPicDataInfo != null) {
							mPicDataInfo.setAuthCode(picCode);
						}
						// A local format check runs first; an invalid number shows a toast and
						// makes no SDK call.
						if (VerifyUtils.isMobileNO(phoneNumber)) {
							helper.checkImageCodeAndPhoneNum(mPicDataInfo, phoneNumber, isNeedImage, new CheckImageCodeAndPhoneNumCallBack() {

								@Override
								public void onSuccess() {
									Intent intent = new Intent(RegistActivity.this, RegistMsgCodeActivity.class);
									intent.putExtra("phoneNum", phoneNumber);
									startActivity(intent);
									finish();
								}

								@Override
								public void onFail(FailResult FailResult, PicDataInfo PicDataInfo) {
									String message = FailResult.getMessage();
									// Reply code 22 shows a modal dialog with one OK button; code
									// 50 and all other codes show the SDK message as a toast.
									if (FailResult.getReplyCode() == 22) {
										final JzAlertDialogWhite dialog = new JzAlertDialogWhite(RegistActivity.this, 1);
										dialog.setMessage("该手机号已被注册!", "");
										dialog.setOkButton("确定", new View.OnClickListener() {
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
										dialog.show();
									} else if (FailResult.getReplyCode() == 50) {
										Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onError(String message) {
									Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();

								}
							});
						} else {
							Toast.makeText(RegistActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
		regist_imageViewAutoCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (mPicDataInfo != null) {
						// Tapping the image resets the auth code to "0" and asks for a new
						// captcha; any exception is ignored.
						brefcheckcode = true;
						mPicDataInfo.setAuthCode("0");
						getImageCode();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * On success, replaces mPicDataInfo with the returned one, shows the captcha layout, draws the
	 * decoded image bytes and clears the typed code.
	 */
	private void getImageCode() {
		helper.refreshImageCode(mPicDataInfo, new OnRefreshCheckCodeCallback() {

			@Override
			public void onSuccess(PicDataInfo PicDataInfo) {
				regist_autoCodeLayout.setVisibility(View.VISIBLE);
				mPicDataInfo = PicDataInfo;
				// A null result leaves the previous image on screen.
				if (mPicDataInfo != null) {
					byte[] picData = mPicDataInfo.getsPicData();
					Bitmap bmp = BitmapFactory.decodeByteArray(picData, 0, picData.length);
					regist_imageViewAutoCode.setImageBitmap(bmp);
				}
				regist_autoCode.setText("");

			}

			@Override
			public void onFail(FailResult FailResult) {
				// Reply codes 17 and 18 drop the captcha state, so later image taps no longer
				// refresh it.
				if (FailResult.getReplyCode() == 17) {
					mPicDataInfo = null;
				}
				if (FailResult.getReplyCode() == 18) {
					mPicDataInfo = null;
				}
				Toast.makeText(RegistActivity.this, FailResult.getMessage(), Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onError(String message) {
				Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();

			}
		});

	}

	private void initImageData() {
		helper.isNeedImageCode(new OnNeedImageCodeCallBack() {

			@Override
			public void onSuccess(PicDataInfo PicDataInfo) {
				mPicDataInfo = PicDataInfo;
				if (mPicDataInfo != null) {
					regist_autoCodeLayout.setVisibility(View.VISIBLE);
					isNeedImage = true;

					byte[] picData = mPicDataInfo.getsPicData();
					Bitmap bmp = BitmapFactory.decodeByteArray(picData, 0, picData.length);
					regist_imageViewAutoCode.setImageBitmap(bmp);
					regist_autoCode.setText("");
				} else {
					isNeedImage = false;
					regist_autoCodeLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(FailResult FailResult) {
				Toast.makeText(RegistActivity.this, FailResult.getMessage(), Toast.LENGTH_SHORT).show();
				regist_autoCodeLayout.setVisibility(View.VISIBLE);
				isNeedImage = true;

			}

			@Override
			public void onError(String message) {
				Toast.makeText(RegistActivity.this, message, Toast.LENGTH_SHORT).show();

			}
		});

	}

	private void initView() {

		tv_regist = (EditText) findViewById(R.id.tv_regist);
		regist_autoCodeLayout = (LinearLayout) findViewById(R.id.regist_autoCodeLayout);
		regist_autoCode = (EditText) findViewById(R.id.regist_autoCode);
		regist_imageViewAutoCode = (ImageView) findViewById(R.id.regist_imageViewAutoCode);
		regist_progressBar = (ProgressBar) findViewById(R.id.regist_progressBar);
		btn_next = (TextView) findViewById(R.id.btn_next);
		agree = (CheckBox) findViewById(R.id.agree);
		ImageView activity_goback = (ImageView) findViewById(R.id.activity_goback);

		activity_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText("示例账号注册");
	}

	/**
	 * ACTION_CALL dials directly instead of opening the dialer, which on Android requires the
	 * CALL_PHONE permission.
	 */
	public void CallKF(View v) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
		startActivity(intent);
	}

	/**
	 * Opens an in-app deep link whose param is URL-encoded JSON with url, from and ref fields,
	 * handled by whatever activity registers that scheme.
	 */
	public void goAgreement(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param="+Uri.encode("{\"url\":\""+"http://m.shop.example/help/app/register.html"+"\", \"from\":\"app\", \"ref\":\"RegistActivity\"}")));
		startActivity(intent);
	}
}
