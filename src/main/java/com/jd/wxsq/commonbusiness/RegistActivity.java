/*
 * First step of phone registration: the user enters a phone number, optionally solves a captcha,
 * and accepts the agreement. onCreate builds the login helper, seeds mPicDataInfo, binds views and
 * asks the helper whether a captcha is needed. That callback sets isNeedImage and shows or hides
 * the captcha row. onResume wires the Next button, which checks agreement, captcha and phone
 * format, then calls checkImageCodeAndPhoneNum. On success it opens RegistMsgCodeActivity with the
 * number and closes. mPicDataInfo and isNeedImage are shared between these asynchronous callbacks
 * and the click handlers, so their values depend on which callback arrived last.
 */
package com.jd.wxsq.commonbusiness;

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

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jztool.VerifyUtils;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public class RegistActivity extends JzBaseActivity {
    private WJLoginHelper helper;
    /**
     * Captcha state sent with the phone check and replaced by each helper callback. It becomes
     * null when a refresh fails with reply code 17 or 18, or when no captcha is needed. While
     * null, image taps do nothing and the typed code is not attached.
     */
    private PicDataInfo mPicDataInfo;
    private EditText tv_regist;
    private LinearLayout regist_autoCodeLayout;
    private EditText regist_autoCode;
    private ImageView regist_imageViewAutoCode;
    private ProgressBar regist_progressBar;
    private CheckBox agree;
    private String phoneNumber;
    private String picCode;
    private TextView btn_next;
    /**
     * Set only by the initImageData callbacks: true when captcha data arrives or the check fails,
     * false when no captcha is needed.
     */
    private boolean isNeedImage;
    private TextWatcher mPhoneWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        helper = new WJLoginHelper(getApplicationContext(), WjLoginClientInfo.get());
        helper.SetDevleop(false);

        mPicDataInfo = new PicDataInfo();
        // Starting values used until a helper callback replaces the object; the image tap resets
        // the auth code to "0" again before each refresh.
        mPicDataInfo.setAuthCode("0");
        mPicDataInfo.setStEncryptKey("");

        initView();
        // The query is asynchronous, so its callback can arrive after onResume has run btnClick.
        // In that case btnClick saw isNeedImage as false and added the length watcher even if a
        // captcha is later required.
        initImageData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        btnClick();
    }

    private boolean brefcheckcode;
    private void btnClick() {
        // The watcher is added only when no captcha was required at resume time, replacing the one
        // an earlier resume added. Next is then enabled for exactly 11 characters: 10 or 12
        // disables it.
        if (!isNeedImage) {
            tv_regist.removeTextChangedListener(mPhoneWatcher);
            tv_regist.addTextChangedListener(mPhoneWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (11 == s.length()) {
                        btn_next.setEnabled(true);
                    } else {
                        btn_next.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Replaced on each resume. It reads isNeedImage and mPicDataInfo at click time, so it sees
        // their latest values.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picCode = regist_autoCode.getText().toString().trim();
                // Checks run in this order: agreement, then captcha text (only when a captcha is
                // needed; whitespace alone counts as empty after trim), then phone format. The
                // network call happens only when all three pass.
                if (!agree.isChecked()) {
                    Toast.makeText(RegistActivity.this, "未同意示例商城注册协议", Toast.LENGTH_LONG).show();
                } else if (isNeedImage && "".equals(picCode)) {
                    Toast.makeText(RegistActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                } else {
                    phoneNumber = tv_regist.getText().toString();
                    picCode = regist_autoCode.getText().toString().trim();
                    if (mPicDataInfo != null) {
                        // The typed captcha goes into the same PicDataInfo that the helper
                        // returned, so the code and its key are sent together.
                        mPicDataInfo.setAuthCode(picCode);
                    }
                    if (VerifyUtils.isMobileNO(phoneNumber)) {
                        // The captcha flag is passed through so the helper knows whether
                        // mPicDataInfo holds a real code or the seeded "0".
                        helper.checkImageCodeAndPhoneNum(mPicDataInfo, phoneNumber, isNeedImage, new CheckImageCodeAndPhoneNumCallBack() {
                            @Override
                            public void onSuccess() {
                                Intent intent = new Intent(RegistActivity.this, RegistMsgCodeActivity.class);
                                intent.putExtra("phoneNum", phoneNumber);
                                startActivity(intent);
                                // Closing here means going back from the SMS step does not return
                                // to this form.
                                finish();
                            }

                            @Override
                            public void onError(String errmsg) {
                                Toast.makeText(RegistActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
                                String errMsg = failResult.getMessage();
                                // Reply code 22 gets a dialog saying the number is already
                                // registered; code 50 and all other codes show the server message
                                // as a toast.
                                if (failResult.getReplyCode() == 22) {
                                    final JzAlertDialogWhite dialog = new JzAlertDialogWhite(RegistActivity.this, JzAlertDialogWhite.STYLE_OK);
                                    dialog.setMessage("该手机号已被注册!", "");
                                    dialog.setOkButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } else if (failResult.getReplyCode() == 50) {
                                    Toast.makeText(RegistActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(RegistActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(RegistActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // A tap resets the auth code to "0" and asks for a new image. Once mPicDataInfo is null,
        // taps do nothing.
        regist_imageViewAutoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mPicDataInfo != null) {
                        brefcheckcode = true;
                        mPicDataInfo.setAuthCode("0");
                        getImageCode();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void getImageCode() {
        helper.refreshImageCode(mPicDataInfo, new OnRefreshCheckCodeCallback() {
            @Override
            public void onSuccess(PicDataInfo picDataInfo) {
                // The captcha row is shown even when the returned info is null; in that case
                // mPicDataInfo becomes null and the old image stays.
                regist_autoCodeLayout.setVisibility(View.VISIBLE);
                mPicDataInfo = picDataInfo;
                if (picDataInfo != null) {
                    byte[] b = mPicDataInfo.getsPicData();
                    // decodeByteArray returns null for data it cannot decode, and
                    // setImageBitmap(null) then clears the view.
                    Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                    regist_imageViewAutoCode.setImageBitmap(bmp);
                }

                regist_autoCode.setText("");
            }

            @Override
            public void onError(String errmsg) {
                Toast.makeText(RegistActivity.this, errmsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(FailResult failResult) {
                // Reply codes 17 and 18 both null the captcha state, which turns off later refresh
                // taps and the code attachment in the Next handler.
                if (failResult.getReplyCode() == 17) {
                    mPicDataInfo = null;
                }
                if (failResult.getReplyCode() == 18) {
                    mPicDataInfo = null;
                }
                Toast.makeText(RegistActivity.this, failResult.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initImageData() {
        helper.isNeedImageCode(new OnNeedImageCodeCallBack() {
            @Override
            public void onSuccess(PicDataInfo picDataInfo) {
                // A null result means no captcha is needed; it also leaves mPicDataInfo null.
                mPicDataInfo = picDataInfo;
                if (picDataInfo != null) {
                    regist_autoCodeLayout.setVisibility(View.VISIBLE);
                    isNeedImage = true;
                    //显示图片
                    byte[] b = mPicDataInfo.getsPicData();
                    Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                    regist_imageViewAutoCode.setImageBitmap(bmp);
                    regist_autoCode.setText("");
                } else {
                    isNeedImage = false;
                    regist_autoCodeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errmsg) {
                Toast.makeText(RegistActivity.this, errmsg, Toast.LENGTH_SHORT).show();
            }

            // A failed check is treated as captcha required: the row is shown and isNeedImage is
            // true. mPicDataInfo keeps its seeded values, so no image appears until the user taps
            // to refresh.
            @Override
            public void onFail(FailResult failResult) {
                Toast.makeText(RegistActivity.this, failResult.getMessage(), Toast.LENGTH_SHORT).show();
                regist_autoCodeLayout.setVisibility(View.VISIBLE);
                isNeedImage = true;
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
        activity_title.setText("示例商城账号注册");
    }

    public void CallKF(View v) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
        startActivity(intent);
    }

    public void goAgreement(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The JSON payload is URL-encoded by Uri.encode so its quotes, braces and the embedded URL
        // survive as one query parameter.
        intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param="
                + Uri.encode("{\"url\":\"http://m.shop.example/help/app/register.html\", \"from\":\"app\", \"ref\":\"RegistActivity\"}")));
        startActivity(intent);
    }
}
