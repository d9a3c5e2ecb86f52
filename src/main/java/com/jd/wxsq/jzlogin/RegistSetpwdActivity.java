/*
 * Final registration step: it sets the login password for the phone number that
 * RegistMsgCodeActivity passes in the "phoneNumber" extra. The finish button is enabled once the
 * field holds at least six characters. Tapping it shows a loading indicator and calls
 * setLoginPassword, and each of the three callbacks dismisses the loading first. Success toasts
 * and finishes the screen, an error toasts its string, and a failure toasts only for a fixed set
 * of reply codes.
 */
package com.jd.wxsq.jzlogin;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import jd.wjlogin_sdk.model.FailResult;

public class RegistSetpwdActivity extends JzBaseActivity {
    /**
     * Stays null when the intent lacks the extra, and is then passed as null to setLoginPassword.
     */
    private String phoneNumber;
    private EditText et_pwd;
    private TextView btn_finish;
    private WJLoginHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd);
        transparentStatusBar(R.id.status_bar);
        setStatusBarDarkMode(true);
        helper = new WJLoginHelper(getApplicationContext(), WjLoginClientInfo.get());
        helper.SetDevleop(false);
        if (getIntent().getSerializableExtra("phoneNumber") != null) {
            // The extra is read as a Serializable and turned into a string with toString, matching
            // how the code screen stores it with putSerializable.
            phoneNumber = getIntent().getSerializableExtra("phoneNumber").toString();
        }
        initView();
        // initView must run first so that et_pwd and btn_finish exist before listeners are
        // attached to them.
        btnClick();
    }

    private void btnClick() {
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                int length = content.length();
                // At least six characters enables finish: 5 keeps it off, 6 or more turns it on,
                // and there is no upper limit here.
                if (length >= 6) {
                    btn_finish.setEnabled(true);
                } else {
                    btn_finish.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String pwd = et_pwd.getText().toString();
                // Shown before the async call; each callback branch below calls dismissLoading
                // before doing anything else.
                showLoading("处理中...", false);
                helper.setLoginPassword(phoneNumber, pwd, new OnCommonCallback() {
                    @Override
                    public void onSuccess() {
                    	dismissLoading();
                        Toast.makeText(RegistSetpwdActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        // The code screen finished itself before starting this one, so finishing
                        // here does not lead back to code entry.
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                    	dismissLoading();
                        Toast.makeText(RegistSetpwdActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(FailResult failResult) {
                    	dismissLoading();
                        String message = failResult.getMessage();
                        // Only reply codes 1, 22 and 25 to 30 show the server message; any other
                        // code matches no case and gives no feedback beyond the dismissed loading.
                        switch (failResult.getReplyCode()) {
                            case 22:
                            case 30:
                            case 29:
                            case 28:
                            case 27:
                            case 26:
                            case 25:
                            case 1:
                                Toast.makeText(RegistSetpwdActivity.this, message, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        // The visible-password variation keeps the typed characters unmasked in the field.
        et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        btn_finish = (TextView) findViewById(R.id.btn_finish);
        TextView title_textview = (TextView) findViewById(R.id.activity_title);
        title_textview.setText("示例账号注册");
        ImageView activity_goback = (ImageView) findViewById(R.id.activity_goback);
        activity_goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same confirm dialog as on the code screen: confirm dismisses it and finishes,
                // cancel only dismisses it.
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(RegistSetpwdActivity.this, 2);
                dialog.setMessage("返回将中断注册,确定返回？", "");
                dialog.setYesButton("确定", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        RegistSetpwdActivity.this.finish();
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
}
