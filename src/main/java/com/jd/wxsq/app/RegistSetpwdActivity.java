/*
 * Runs the last registration step. It reads the phone number from the serializable "phoneNumber"
 * extra and takes a password of at least six characters. Both are sent to the login helper's
 * setLoginPassword. A loading indicator covers the request, and each of the three callbacks
 * dismisses it before doing anything else. Success shows a toast and finishes; unlike the earlier
 * steps, listeners are attached once in onCreate.
 */
package com.jd.wxsq.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.component.NewAlertDialog;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

/**
 * 设置账号密码
 */
public class RegistSetpwdActivity extends JzActivityBase {
	private EditText et_pwd;
	private Button btn_finish;
	private String phoneNumber;
	private WJLoginHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpwd);
		helper = new WJLoginHelper(this,LoginActivity.getClientInfo());
		helper.SetDevleop(false);
		// Requires the extra to be present, because toString is called on it directly.
		phoneNumber = getIntent().getSerializableExtra("phoneNumber").toString();
		initView();
		// Called after initView because the listeners need et_pwd and btn_finish to be looked up
		// first.
		btnClick();
	}
	
	/**
	 * 按钮监听器
	 */
	private void btnClick() {
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, five characters keep Finish disabled, while six or more enable it.
				if (s.length()>=6) {   //密码长度不少于6位
					btn_finish.setEnabled(true);
					btn_finish.setTextColor(getResources().getColor(R.color.white));
				} else {
					btn_finish.setEnabled(false);
					btn_finish.setTextColor(getResources().getColor(R.color.txt_normal));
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
		
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String pwd = et_pwd.getText().toString();
				// Shown before the request; every callback below dismisses it first.
				showLoading("处理中...", false);
				helper.setLoginPassword(phoneNumber, pwd, new OnCommonCallback() {
					@Override
					public void onSuccess() {
						dismissLoading();
						Toast.makeText(RegistSetpwdActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
						// After success the activity closes and opens nothing further.
						finish();
					}
					@Override
					public void onError(String errorMsg) {
						dismissLoading();
						Toast.makeText(RegistSetpwdActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onFail(FailResult failypes) {
						dismissLoading();
						final String msg = failypes.getMessage();
						// Only the listed reply codes show the helper's message; any other code
						// just hides the loading indicator.
						switch(failypes.getReplyCode()){
						case 1:
						case 22:
						case 25:
						case 26:
						case 27:
						case 28:
						case 29:
						case 30:
							Toast.makeText(RegistSetpwdActivity.this, msg, Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
			}
		});
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //设置输入模式为可见密码
		btn_finish = (Button) findViewById(R.id.btn_finish);
		
		TextView activity_title = (TextView)findViewById(R.id.activity_title);
		activity_title.setText("示例商城账号注册");
		ImageView activity_goback = (ImageView)findViewById(R.id.activity_goback);
		activity_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same confirmation as on the code step: only yes finishes the activity, and
				// no just closes the dialog.
				final NewAlertDialog dialog  = new NewAlertDialog(RegistSetpwdActivity.this, 2, 2);
				dialog.setMessage("返回将中断注册,确定返回？");
				dialog.setYesButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.setNoButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
}
