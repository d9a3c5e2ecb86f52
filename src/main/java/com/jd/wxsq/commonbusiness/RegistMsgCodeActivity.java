/*
 * Second step of a phone-number registration flow: it takes the phone number passed in the
 * launching Intent, lets the user ask the login helper to send an SMS code, and checks the typed
 * code before opening the password screen. onCreate finds the views through initView, and onResume
 * then wires them in btnClick, so initView must have run before btnClick runs. A 120-second
 * TimeCount keeps the resend button locked while it runs and is cancelled in onDestroy. After a
 * successful check the number is forwarded under "phoneNumber" and this screen finishes; leaving
 * early goes through a confirmation dialog from both the back key and the back icon.
 */
package com.jd.wxsq.commonbusiness;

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

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.model.FailResult;

public class RegistMsgCodeActivity extends JzBaseActivity {

    /**
     * Read from the "phoneNum" extra; it is null if the extra is absent, and it is used in the
     * label and in both helper calls.
     */
    private String phoneNum;
    private EditText et_msgcode;
    private WJLoginHelper helper;
    private TextView btn_getcode;
    private TextView getmoblie;

    /**
     * Created once in onCreate and restarted on every click of the get-code button; onDestroy
     * cancels it so no tick touches the button after the screen is gone.
     */
    private TimeCount time;
    private TextView btn_next;
    /**
     * Kept so btnClick can remove the previous watcher; btnClick runs on every resume, and without
     * the removal each return to the foreground would add another watcher.
     */
    private TextWatcher msgCodeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_msgcode);

        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");

        helper = new WJLoginHelper(this.getApplicationContext(), WjLoginClientInfo.get());
        helper.SetDevleop(false);
        // 120000 ms total with 1000 ms ticks, so the button label counts down from about 120s to 0
        // before onFinish unlocks it.
        time = new TimeCount(120000, 1000);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        btnClick();
    }

    /**
     * Click listeners set here simply replace the old ones on each resume, but the text watcher
     * has to be swapped by hand.
     */
    private void btnClick() {
        //点击获取验证码
        btn_getcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request and the countdown start together, so the button stays locked for the
                // full period even if the send fails.
                getMesCode();
                time.start();

            }
        });
        if (msgCodeWatcher != null) {
            et_msgcode.removeTextChangedListener(msgCodeWatcher);
        }
        msgCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only at exactly six characters: five or seven both disable it.
                // Until the first edit, its state comes from the layout.
                if (6 == s.length()) {
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_msgcode.addTextChangedListener(msgCodeWatcher);

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String msgCode = et_msgcode.getText().toString();
                // On success the flow moves on; an error or failure only shows a toast and keeps
                // the user here to retry.
                helper.checkMessageCode(phoneNum, msgCode, new OnCommonCallback() {

                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(RegistMsgCodeActivity.this, RegistSetpwdActivity.class);
                        Bundle bundle = new Bundle();
                        // The key differs from the "phoneNum" key this screen reads;
                        // RegistSetpwdActivity reads it back with getSerializableExtra, which
                        // works because String is Serializable.
                        bundle.putSerializable("phoneNumber", phoneNum);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing here means going back from the password screen does not return
                        // to the code screen.
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(RegistMsgCodeActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(FailResult failResult) {
                        String msg = failResult.getMessage();
                        Toast.makeText(RegistMsgCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void getMesCode() {
        this.helper.getMessageCode(phoneNum, new OnGetMessageCodeCallback() {

            @Override
            public void onSuccess(int time) {
                // The server's time argument is not used; the local countdown is always the fixed
                // 120 seconds.
                Toast.makeText(RegistMsgCodeActivity.this, "验证码已发送!", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onError(String message) {
                Toast.makeText(RegistMsgCodeActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(FailResult failResult) {
                String message = failResult.getMessage();
                Toast.makeText(RegistMsgCodeActivity.this, message, Toast.LENGTH_SHORT).show();
            }
            
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        getmoblie = (TextView) findViewById(R.id.getmoblie);
        // String concatenation turns a null phoneNum into the text "null".
        getmoblie.setText("请输入" + phoneNum + "收到的短信验证码");
        et_msgcode = (EditText) findViewById(R.id.et_msgcode);
        btn_getcode = (TextView) findViewById(R.id.btn_getcode);
        btn_next = (TextView) findViewById(R.id.btn_next);
        TextView active_tit = (TextView) findViewById(R.id.activity_title);
        active_tit.setText("示例账号注册");
        ImageView activity_goback = (ImageView) findViewById(R.id.activity_goback);
        activity_goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(RegistMsgCodeActivity.this, JzAlertDialogWhite.STYLE_YESNO);

                dialog.setMessage("返回将中断注册,确定返回？", "");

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

    /**
     * Shows the same confirmation as the back icon and returns true; only the Yes button finishes
     * the activity.
     */
    @Override
    protected boolean shouldInterceptBackEvent() {
        final JzAlertDialogWhite dialog = new JzAlertDialogWhite(RegistMsgCodeActivity.this, JzAlertDialogWhite.STYLE_YESNO);

        dialog.setMessage("返回将中断注册,确定返回？", "");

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
        return true;

    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label, the colour and clickability after the last tick, so a new code
            // can be requested.
            btn_getcode.setText("点击重新发送");
            btn_getcode.setTextColor(getResources().getColor(R.color.white));
            btn_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is reset on every tick. Example: 65400 ms left gives 65400 / 1000 = 65
            // by integer division, so the label shows 65s.
            btn_getcode.setClickable(false);
            btn_getcode.setTextColor(getResources().getColor(R.color.redDisable666666));
            btn_getcode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //如果在定时器完成之前退出页面（或返回上一步)，则应将定时器取消
        time.cancel();
    }

    /**
     * The public, single-View-argument signature is the form an XML onClick attribute needs.
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
     */
    public void CallKF(View v) {

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }
}
