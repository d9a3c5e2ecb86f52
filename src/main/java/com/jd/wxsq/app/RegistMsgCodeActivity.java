/*
 * Runs the second registration step. It reads the phone number from the "phoneNum" extra, lets the
 * user request an SMS code and enter it, and asks the login helper to verify that code. On success
 * it passes the number to RegistSetpwdActivity as the serializable "phoneNumber" extra and
 * finishes. A two-minute TimeCount locks the resend button while it counts down, unlocks it at the
 * end, and is cancelled in onDestroy. Both the title-bar back image and the hardware back key ask
 * for confirmation before leaving.
 */
package com.jd.wxsq.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.component.NewAlertDialog;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.model.FailResult;

/**
 * 注册填写验证码页面
 */
public class RegistMsgCodeActivity extends JzActivityBase {
	
	private EditText et_msgcode;
	private Button btn_next,btn_getcode;
	private String phoneNum;
	private TextView getmoblie;
	/**
	 * Countdown for the resend button; built in onCreate, started on each code request and
	 * cancelled in onDestroy.
	 */
	private TimeCount time;
	private WJLoginHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgcode);
		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phoneNum");
		helper = new WJLoginHelper(this,LoginActivity.getClientInfo());
		helper.SetDevleop(false);
		// 120000 ms in total with a tick every 1000 ms, so the label counts down for about two
		// minutes.
		time = new TimeCount(120000, 1000); 
		initView();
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
		btn_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
           public void onClick(View v) {
              // The request is sent and the countdown starts right away, without waiting for the
              // result, so the button locks even when sending fails.
              getMesCode();
              time.start();	
			}
           });
		
		et_msgcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Exactly 6 characters enables Next; 5 or 7 disables it.
				if (6 == s.length()) {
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
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is sent exactly as typed, without trimming.
				String code = et_msgcode.getText().toString();
				helper.checkMessageCode(phoneNum, code, new OnCommonCallback() {
					@Override
					public void onSuccess() {
						Intent intent = new Intent(RegistMsgCodeActivity.this,RegistSetpwdActivity.class);
						Bundle bundle = new Bundle();
						// Stored as a Serializable; RegistSetpwdActivity reads it with
						// getSerializableExtra and converts it with toString.
						bundle.putSerializable("phoneNumber", phoneNum);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
					@Override
					public void onError(String errorMsg) {
						Toast.makeText(RegistMsgCodeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onFail(FailResult failypes) {
						final String msg = failypes.getMessage();
						Toast.makeText(RegistMsgCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	
	/**
	 * 获取验证码
	 */
	private void getMesCode() {
		// Each of the three outcomes only shows a toast; the countdown already started on the
		// button tap.
		helper.getMessageCode(phoneNum, new OnGetMessageCodeCallback() {
			@Override
			public void onSuccess(int replyCode) {
				Toast.makeText(RegistMsgCodeActivity.this, "验证码已发送!", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onError(String errorMsg) {
				Toast.makeText(RegistMsgCodeActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFail(FailResult failypes) {
				String msg = failypes.getMessage();
				Toast.makeText(RegistMsgCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		getmoblie = (TextView) findViewById(R.id.getmoblie);
		// Shows the number taken from the intent inside the prompt text.
		getmoblie.setText("请输入"+phoneNum+"收到的短信验证码");
		et_msgcode = (EditText) findViewById(R.id.et_msgcode);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		TextView activity_title = (TextView)findViewById(R.id.activity_title);
		activity_title.setText("示例商城账号注册");
		ImageView activity_goback = (ImageView)findViewById(R.id.activity_goback);
		activity_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving needs confirmation: only the yes button finishes the activity, and the
				// no button just closes the dialog.
				final NewAlertDialog dialog  = new NewAlertDialog(RegistMsgCodeActivity.this, 2, 2);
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open until the user picks
		// yes. Every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			final NewAlertDialog dialog  = new NewAlertDialog(RegistMsgCodeActivity.this, 2, 2);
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
			// 由对话框决定是否返回
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled so the timer stops changing the resend button once the screen is destroyed.
		time.cancel();
	}
	
	/**
	 * 拨打400电话
	 * @param v
	 */
	public void CallKF(View v){
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
		startActivity(intent);
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
       public TimeCount(long millisInFuture, long countDownInterval) {
           super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
       }
       @Override
       public void onFinish() {//计时完毕时触发
    	   // Makes the button clickable again with new text once the two minutes have run out.
    	   btn_getcode.setText("点击重新发送");
    	   btn_getcode.setTextColor(getResources().getColor(R.color.white));
    	   btn_getcode.setClickable(true);
       }
       @Override
       public void onTick(long millisUntilFinished){//计时过程显示
    	   // Every tick disables the button again and greys its text, keeping it locked for the
    	   // whole countdown.
    	   btn_getcode.setClickable(false);
    	   btn_getcode.setTextColor(getResources().getColor(R.color.txt_normal));
           // Integer division drops the fraction: 45500 ms left shows "45s".
           btn_getcode.setText("重新发送(" + millisUntilFinished / 1000 +"s)");
        }
    }
}
