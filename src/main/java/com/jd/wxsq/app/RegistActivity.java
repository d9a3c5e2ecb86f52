/*
 * Runs the first registration step. It collects a phone number and, when the login helper asks for
 * one, an image verification code. It has the helper check both, and on success it hands the
 * number to RegistMsgCodeActivity as the "phoneNum" extra and closes itself. onCreate builds the
 * helper and a placeholder PicDataInfo, looks up the views, and then asks the helper whether an
 * image code is needed. That answer sets isNeedImage and whether the code row is visible.
 * mPicDataInfo is shared by the first query, the refresh on tapping the image and the submit path,
 * and each of them may replace it.
 */
package com.jd.wxsq.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.utils.ConfigUtils;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

/**
 * 注册手机号码
 */
public class RegistActivity extends JzActivityBase{
	private EditText tv_regist;
	private Button btn_next;
	/**
	 * Phone field text captured at submit time; the success callback reads it again to pass it to
	 * the next screen.
	 */
	private String phoneNumber; 
	private CheckBox agree;
	private LinearLayout regist_autoCodeLayout;
	private EditText regist_autoCode;
	private ImageView regist_imageViewAutoCode;
	private ProgressBar regist_progressBar;
	private WJLoginHelper helper;
	/**
	 * Trimmed image code typed by the user; before the check it is copied into mPicDataInfo as the
	 * auth code.
	 */
	private String picCode;
	/**
	 * Image-code state exchanged with the helper. Helper callbacks replace it, and a refresh
	 * failing with reply code 17 or 18 sets it to null. While it is null, submit leaves the auth
	 * code unset and tapping the image does nothing.
	 */
	private PicDataInfo mPicDataInfo;
	/**
	 * Becomes true when the helper returns a picture or the query fails. It gates the empty-code
	 * check at submit and is passed to checkImageCodeAndPhoneNum.
	 */
	private boolean isNeedImage; 
	private boolean brefcheckcode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		helper = new WJLoginHelper(this,LoginActivity.getClientInfo());
		helper.SetDevleop(false);
		// Placeholder so that submit and the image tap have a non-null object before
		// initImageData's callback replaces it.
		mPicDataInfo = new PicDataInfo();
		mPicDataInfo.setAuthCode("0");
		mPicDataInfo.setStEncryptKey("");
		initView();
		// Runs after initView because its callbacks write to the code row, image and text field.
		initImageData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		btnClick();
	}
	
	
	/**
	 * 按钮监听器
	 */
	private void btnClick() {
		// The length watcher is attached only if isNeedImage is still false when this runs;
		// otherwise nothing here toggles the Next button.
		if(!isNeedImage){
			tv_regist.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Length alone decides: 11 characters enables Next, while 10 or 12 disables
					// it. The number format is checked separately at submit by
					// ConfigUtils.isMobileNO.
					if (11 == s.length()) {
						btn_next.setEnabled(true);
						btn_next.setTextColor(getResources().getColor(R.color.white));
					} else {
						btn_next.setEnabled(false);
						btn_next.setTextColor(getResources().getColor(R.color.txt_normal));
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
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
				// Order of checks on each tap: agreement box, then the image code when one is
				// required, then the phone format, and only then the helper call.
				if(!agree.isChecked()){
					Toast.makeText(RegistActivity.this, "未同意示例商城注册协议", Toast.LENGTH_LONG).show();
				}else{
					if(isNeedImage && "".equals(picCode)){
						Toast.makeText(RegistActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
					}else{
						phoneNumber = tv_regist.getText().toString();
						picCode = regist_autoCode.getText().toString().trim();
						// mPicDataInfo is null after a refresh failed with reply code 17 or 18, so
						// the typed code cannot be stored.
						if(mPicDataInfo!=null){
							mPicDataInfo.setAuthCode(picCode);
						}
						if(ConfigUtils.isMobileNO(phoneNumber)){
							// The helper reports through one of three callbacks: onSuccess,
							// onError with a text, or onFail with a FailResult carrying a reply
							// code.
							helper.checkImageCodeAndPhoneNum(mPicDataInfo, phoneNumber, isNeedImage, new CheckImageCodeAndPhoneNumCallBack() {
								//正常状态
								@Override
								public void onSuccess() {
									Intent intent = new Intent(RegistActivity.this,RegistMsgCodeActivity.class);
									intent.putExtra("phoneNum", phoneNumber);
									startActivity(intent);
									// Finishing here means leaving the next step does not return
									// to this form.
									finish();
								}
								@Override
								public void onError(String errorMsg) {
									Toast.makeText(RegistActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
								}
								//失败状态
								@Override
								public void onFail(FailResult failypes, PicDataInfo picInfo) {
									
									final String Msg = failypes.getMessage();
									// Reply code 22 gets a modal dialog saying the number is
									// already registered. Code 50 and every other code show the
									// helper's own message as a toast.
									switch(failypes.getReplyCode()){
									case 22:
										final NewAlertDialog dialog  = new NewAlertDialog(RegistActivity.this, 1, 2);
										dialog.setMessage("该手机号已被注册!");						
										dialog.setOkButton("确定", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
										dialog.show();
										break;
									case 50:
										Toast.makeText(RegistActivity.this, Msg, Toast.LENGTH_SHORT).show();
										break;
									default:
										Toast.makeText(RegistActivity.this, Msg, Toast.LENGTH_SHORT).show();
									}
								}
							});
						}else{
							Toast.makeText(RegistActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});

		// Tapping the picture asks the helper for a new image code, as long as image state exists.
		regist_imageViewAutoCode.setOnClickListener(new View.OnClickListener() {
			@Override
           public void onClick(View view){
               try{
                   if(mPicDataInfo != null){
                       brefcheckcode = true;
                       // The auth code goes back to "0", the same value set in onCreate, before
                       // the refresh request.
                       mPicDataInfo.setAuthCode("0");
                       getImageCode();
                   }
               }catch (Exception e) {
                   
               }
           }
		});
	}
	
	
	/**刷新验证码
	 */
	private void getImageCode(){
		 
		 // On success the code row is shown, mPicDataInfo is replaced, the returned bytes are
		 // decoded into a bitmap, and the typed code is cleared. On failure only a toast is shown,
		 // plus a reset for some reply codes.
		 helper.refreshImageCode(mPicDataInfo, new OnRefreshCheckCodeCallback() {
				
				@Override
				public void onSuccess(PicDataInfo picDataInfo) {
					regist_autoCodeLayout.setVisibility(View.VISIBLE);
					// Assigned before the null check, so a null result also becomes the current
					// state.
					mPicDataInfo = picDataInfo;
					if(picDataInfo!=null){
						byte[] b = mPicDataInfo.getsPicData();
						Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
						regist_imageViewAutoCode.setImageBitmap(bmp);
					}
					// Cleared because any code typed so far belonged to the previous picture.
					regist_autoCode.setText("");
				}
				
				@Override
				public void onError(String errorMsg) {
					Toast.makeText(RegistActivity.this, errorMsg,
							Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFail(FailResult failypes) {
					// Reply codes 17 and 18 drop the image state; every failure, whatever its
					// code, still shows the message.
					if (failypes.getReplyCode() == 17) {
						mPicDataInfo = null;
					}
					if (failypes.getReplyCode() == 18) {
						mPicDataInfo = null;	
					}
					Toast.makeText(RegistActivity.this,failypes.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
	 }
	
	/**
	 *初始化验证码
	 */
	private void initImageData() {
		// A non-null picInfo means an image code is required and carries the picture bytes; null
		// means none is needed.
		helper.isNeedImageCode(new OnNeedImageCodeCallBack() {
			@Override
			public void onSuccess(PicDataInfo picInfo) {
				mPicDataInfo = picInfo;
					if (mPicDataInfo != null) {
						regist_autoCodeLayout.setVisibility(View.VISIBLE);
						isNeedImage = true;
						byte[] b = mPicDataInfo.getsPicData();
						Bitmap bmp = BitmapFactory.decodeByteArray(b, 0,
								b.length);
						regist_imageViewAutoCode.setImageBitmap(bmp);
						regist_autoCode.setText("");
					} else {
						// No picture was returned, so the row is hidden and submit skips the
						// empty-code check.
						isNeedImage = false;
						regist_autoCodeLayout.setVisibility(View.GONE);
					}
				}
			@Override
			public void onError(String errorMsg) {
				Toast.makeText(RegistActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFail(FailResult failypes) {
				Toast.makeText(RegistActivity.this,
						failypes.getMessage(), Toast.LENGTH_SHORT).show();
				// A failed query is treated as requiring an image code: the row is shown with no
				// picture loaded.
				regist_autoCodeLayout.setVisibility(View.VISIBLE);
				isNeedImage = true;
			}
		});
	}
	

	/**
	 * 初始化布局
	 */
	private void initView() {
		tv_regist = (EditText) findViewById(R.id.tv_regist);
		regist_autoCodeLayout = (LinearLayout) findViewById(R.id.regist_autoCodeLayout);
		regist_autoCode = (EditText) findViewById(R.id.regist_autoCode);
		regist_imageViewAutoCode = (ImageView) findViewById(R.id.regist_imageViewAutoCode);
		regist_progressBar = (ProgressBar) findViewById(R.id.regist_progressBar);
		btn_next = (Button) findViewById(R.id.btn_next);
		agree = (CheckBox) findViewById(R.id.agree);
		
		ImageView activity_goback = (ImageView)findViewById(R.id.activity_goback);
		activity_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing is the only action of the back image on this step; no confirmation is
				// asked.
				finish();
			}
		});
		
		TextView activity_title = (TextView)findViewById(R.id.activity_title);
		activity_title.setText("示例商城账号注册");
	}
	
	/**
	 * 拨打400电话
	 * @param v
	 */
	public void CallKF(View v){
		// Takes a View so it can act as a click handler. ACTION_CALL places the call at once
		// rather than opening the dialer.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
		startActivity(intent);
	}
	
	/**
	 * 注册协议
	 * @param v
	 */
	public void goAgreement(View v){
		Intent intent = new Intent(this,SecondLevelActivity.class);
        // REORDER_TO_FRONT brings an existing SecondLevelActivity forward instead of stacking a
        // new one; the page address travels in EXTRA_TEXT.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(Intent.EXTRA_TEXT, "http://m.shop.example/help/app/register.html");
        startActivity(intent);
	}
	
}
