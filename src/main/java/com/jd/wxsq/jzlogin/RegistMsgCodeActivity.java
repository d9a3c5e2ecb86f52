/*
 * Second step of phone registration: it verifies the SMS code for the number passed in the
 * launching intent's "phoneNum" extra. Tapping the get-code button asks the login helper to send a
 * code and starts a 120-second TimeCount, which locks the button and shows the seconds left.
 * Typing exactly six characters enables the next button, which checks the code and, on success,
 * opens RegistSetpwdActivity with the number and finishes. The title-bar arrow and the back key
 * both show a confirm dialog before leaving, and onDestroy cancels the timer.
 */
package com.jd.wxsq.jzlogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.jzui.JzAlertDialogWhite;
import com.jd.wxsq.jzui.JzBaseActivity;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.model.FailResult;

public class RegistMsgCodeActivity extends JzBaseActivity {
	/**
	 * Phone number from the intent; it is used for each code request and check, shown in the
	 * prompt text, and forwarded to the password screen.
	 */
	private String phoneNum;
	private EditText et_msgcode;
	private TextView btn_getcode;
	private TextView btn_next;
	private WJLoginHelper helper;
	/**
	 * Resend countdown; it is created in onCreate, started on each get-code tap and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	private TextView getmoblie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgcode);
		transparentStatusBar(R.id.status_bar);
		setStatusBarDarkMode(true);
		phoneNum = getIntent().getStringExtra("phoneNum");
		helper = new WJLoginHelper(getApplicationContext(),WjLoginClientInfo.get());
		helper.SetDevleop(false);
		// 120000 ms in total with 1000 ms ticks gives about 120 one-second label updates before
		// onFinish makes the button clickable again.
		time = new TimeCount(120000, 1000);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are attached here, after initView in onCreate has looked up the views they
		// use.
		btnClick();
	}

	private void btnClick() {
		btn_getcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The countdown starts right after the request is issued, without waiting for the
				// SDK callback, so the button stays locked for the full period even if the send
				// fails.
				getMesCode();
				time.start();

			}
		});
		et_msgcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a length of exactly six enables next; five or seven characters leave it
				// disabled.
				if (6 == s.length()) {
					btn_next.setEnabled(true);
				} else {
					btn_next.setEnabled(false);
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
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String code = et_msgcode.getText().toString();
				// The code is sent as typed; the callbacks report success, an error string, or a
				// FailResult whose message is toasted.
				helper.checkMessageCode(phoneNum, code, new OnCommonCallback() {
					@Override
					public void onSuccess() {
						Intent intent = new Intent(RegistMsgCodeActivity.this,
								RegistSetpwdActivity.class);
						Bundle bundle = new Bundle();
						// The key and the serializable form must match what RegistSetpwdActivity
						// reads with getSerializableExtra.
						bundle.putSerializable("phoneNumber", phoneNum);
						intent.putExtras(bundle);
						RegistMsgCodeActivity.this.startActivity(intent);
						// Finishing removes this screen, so leaving the password step does not
						// return to code entry.
						finish();
					}

					@Override
					public void onError(String error) {
						Toast.makeText(RegistMsgCodeActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFail(FailResult failResult) {
						String message = failResult.getMessage();
						Toast.makeText(RegistMsgCodeActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}

	private void getMesCode() {
		helper.getMessageCode(phoneNum, new OnGetMessageCodeCallback() {
			@Override
			public void onError(String error) {
				Toast.makeText(RegistMsgCodeActivity.this, error,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(FailResult failResult) {
				String message = failResult.getMessage();
				Toast.makeText(RegistMsgCodeActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0) {
				Toast.makeText(RegistMsgCodeActivity.this, "验证码已发送!",
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		getmoblie = (TextView) findViewById(R.id.getmoblie);
		getmoblie.setText("请输入" + phoneNum + "收到的短信验证码");
		et_msgcode = (EditText) findViewById(R.id.et_msgcode);
		btn_getcode = (TextView) findViewById(R.id.btn_getcode);

		btn_next = (TextView) findViewById(R.id.btn_next);
		TextView title_textview = (TextView) findViewById(R.id.activity_title);
		title_textview.setText("示例账号注册");
		ImageView activity_goback = (ImageView) findViewById(R.id.activity_goback);
		activity_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm dialog: yes dismisses it and finishes, abandoning registration; no only
				// dismisses it.
				final JzAlertDialogWhite dialog = new JzAlertDialogWhite(
						RegistMsgCodeActivity.this, 2);
				dialog.setMessage("返回将中断注册,确定返回？", "");
				dialog.setYesButton("确定", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						RegistMsgCodeActivity.this.finish();
					}
				});
				dialog.setNoButton("取消", new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * The back key shows the same confirm dialog as the title-bar arrow and returns true; only the
	 * dialog's confirm button finishes the activity.
	 */
	@Override
	protected boolean shouldInterceptBackEvent() {
		final JzAlertDialogWhite dialog = new JzAlertDialogWhite(
				RegistMsgCodeActivity.this, 2);
		dialog.setMessage("返回将中断注册,确定返回？", "");
		dialog.setYesButton("确定", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				RegistMsgCodeActivity.this.finish();
			}
		});
		dialog.setNoButton("取消", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so they no longer update btn_getcode after the activity is gone.
		time.cancel();
	}

	/**
	 * Drives the resend button: each tick locks it and shows the remaining seconds, and onFinish
	 * restores a clickable resend label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_getcode.setText("点击重新发送");
			btn_getcode.setTextColor(getResources().getColor(R.color.white));
			btn_getcode.setClickable(true);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onTick(long millisUntilFinished) {
			btn_getcode.setClickable(false);
			btn_getcode.setTextColor(getResources().getColor(
					R.color.redDisable666666));
			// Integer division truncates, so for example 119600 ms left shows 119s.
			btn_getcode
					.setText("重新发送(" + millisUntilFinished / 1000 + "s)");// 每间隔countDownInterval为一秒时会调用一次该方法
		}
	}
	/**
	 * Takes a View so it fits a click handler; ACTION_CALL dials the fixed number directly instead
	 * of opening the dialer, which needs the CALL_PHONE permission.
	 */
	public void CallKF(View v){
		  Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000"));
	      startActivity(intent);
	}
}
