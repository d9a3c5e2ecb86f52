/*
 * Final registration step: it reads the phone number from the "phoneNumber" extra, lets the user
 * type a password, and sends both to the login helper's setLoginPassword. The finish button
 * becomes enabled once the password has at least six characters. A loading indicator covers the
 * request and is dismissed on each of the three callback paths. Success shows a toast and
 * finishes; an error or failure shows the message and leaves the screen open for another try. The
 * back icon asks for confirmation before finishing.
 */
package com.jd.wxsq.commonbusiness;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import jd.wjlogin_sdk.model.FailResult;

public class RegistSetpwdActivity extends JzBaseActivity {

    private WJLoginHelper helper;
    /**
     * Stays null when the extra is missing, and is then passed to setLoginPassword as null.
     */
    private String phoneNumber;

    private EditText et_pwd;
    private TextView btn_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd);

        helper = new WJLoginHelper(this.getApplicationContext(), WjLoginClientInfo.get());
        helper.SetDevleop(false);

        // The null check avoids calling toString on a missing extra.
        if (this.getIntent().getSerializableExtra("phoneNumber") != null) {
            phoneNumber = this.getIntent().getSerializableExtra("phoneNumber").toString();
        }
        // initView must come first because btnClick dereferences et_pwd and btn_finish. Unlike the
        // code screen, listeners here are attached once, in onCreate, so they never pile up.
        initView();

        btnClick();
    }

    private void btnClick() {

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a lower bound: 5 characters disable the button, while 6 or 20 enable it.
                // Until the first edit, its state comes from the layout.
                if (s.length() >= 6) {
                    btn_finish.setEnabled(true);
                } else {
                    btn_finish.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pwd = et_pwd.getText().toString();

                showLoading("处理中...",false);
                // Whichever callback fires, dismissLoading runs first so the indicator never stays
                // over a toast.
                helper.setLoginPassword(phoneNumber, pwd, new OnCommonCallback() {

                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        Toast.makeText(RegistSetpwdActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        // The code screen already finished itself before starting this one, so
                        // finishing here leaves both steps of the flow.
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        dismissLoading();
                        Toast.makeText(RegistSetpwdActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(FailResult failResult) {
                        dismissLoading();
                        // The server's message is what the user sees for every reply code.
                        String msg = failResult.getMessage();
                        
                        // The reply codes listed here and any other code show the server message.
                        switch (failResult.getReplyCode()) {
                        case 1:
                            Toast.makeText(RegistSetpwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            break;
                        case 22:
                            Toast.makeText(RegistSetpwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            break;
                        case 25:
                            Toast.makeText(RegistSetpwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            break;
                        case 26:
                            Toast.makeText(RegistSetpwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            break;
                        case 27:
                            Toast.makeText(RegistSetpwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            break;
                        case 28:
                            Toast.makeText(RegistSetpwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            break;
                        case 29:
                            Toast.makeText(RegistSetpwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            break;
                        case 30:
                            Toast.makeText(RegistSetpwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(RegistSetpwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                });
            }
        });
    }

    private void initView() {
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        // The visible-password variation shows the typed characters instead of masking them, and
        // also affects which keyboard is offered.
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        btn_finish = (TextView) findViewById(R.id.btn_finish);
        TextView active_tit = (TextView) findViewById(R.id.activity_title);
        active_tit.setText("示例账号注册");
        ImageView activity_goback = (ImageView) findViewById(R.id.activity_goback);
        // Only the on-screen back icon is confirmed here; this class does not override
        // shouldInterceptBackEvent, so the back key follows the base activity's handling.
        activity_goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(RegistSetpwdActivity.this, JzAlertDialogWhite.STYLE_YESNO);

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
}
