/*
 * Shows a login screen that signs users in with an account and password through WJLoginHelper, or
 * starts WeChat or QQ authorization instead. onCreate binds the views, creates the login helper
 * with fixed client details and wires the click, editor and text listeners. The account button
 * trims the input, hashes the password with MD5 and calls jdLogin, which validates the fields,
 * copies any typed verify code into the shared mPicDataInfo and starts the SDK call. While
 * mLoginJd stays disabled, the shared runnable animates a dots label every 500 ms until something
 * re-enables the button.
 */
package com.jd.wxsq.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.listener.JDLoginListener;
import com.jd.wxsq.app.listener.QQLoginListener;
import com.jd.wxsq.app.utils.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

public class LoginActivity extends JzActivityBase {

    /**
     * Stores the challenge so the next jdLogin sends the typed code with it, then shows the code
     * row and decodes the raw image bytes. Switching the password IME action to NEXT stops the
     * password field's DONE listener from submitting, so the user moves on to the code field
     * instead.
     */
    public void showVerifyCode(PicDataInfo picDataInfo){
        mPicDataInfo=picDataInfo;
        mVerifyCodeLayout.setVisibility(View.VISIBLE);
        byte [] b=picDataInfo.getsPicData();
        // decodeByteArray returns null when the bytes are not a decodable image, and
        // setImageBitmap(null) then leaves the view empty.
        Bitmap bmp=BitmapFactory.decodeByteArray(b, 0, b.length);
        mVerifyCodeImage.setImageBitmap(bmp);
        mPasswordView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    private EditText mUsernameView;
    private EditText mPasswordView;
    private EditText mVerifyCodeEdit;

    private View mLoginJd;
    private View mLoginWX;
    private View mLoginQQ;
    private View mRegist;

    private LinearLayout mVerifyCodeLayout; //验证码布局
    private ImageView mVerifyCodeImage; //验证码
    private IWXAPI mWXApi;
    /**
     * Created once in onCreate and shared by the password login, the verify-code refresh and the
     * saved-account prefill.
     */
    private WJLoginHelper mWjLoginHelper;
    /**
     * The current verify-code challenge. When it is null, jdLogin attaches no code and passes null
     * to the SDK.
     */
    private PicDataInfo mPicDataInfo;
    private RelativeLayout login_area;
    private ImageView login_edit_username_clear;
    private ImageView login_edit_password_clear;
    private ImageView login_edit_verify_clear;

    /**
     * Created during construction on the UI thread, so the loading animation posted through it
     * runs on the main looper and may touch views.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_native);
        // Registers this screen with the application-wide activity list under a display label.
        SysApplication.getInstance().addActivity("登录页",this);

        login_area= (RelativeLayout) findViewById(R.id.login_area);

        // Kept in a field rather than a local so that onDestroy can recycle it.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg);
        // decodeResource returns null if decoding fails, in which case the layout's own background
        // is kept.
        if (bitmap != null) {
            login_area.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }

        mUsernameView = (EditText)findViewById(R.id.username);
        mPasswordView = (EditText)findViewById(R.id.password);
        mVerifyCodeEdit = (EditText)findViewById(R.id.autoCode);

        mLoginJd = findViewById(R.id.login_jd);
        mLoginWX = findViewById(R.id.wx_imageView);
        mLoginQQ = findViewById(R.id.qq_imageView);

        mVerifyCodeLayout = (LinearLayout)findViewById(R.id.autoCodeLayout);
        mVerifyCodeImage = (ImageView)findViewById(R.id.imageViewAutoCode);

        mRegist = findViewById(R.id.regist);
        login_edit_username_clear= (ImageView) findViewById(R.id.login_edit_username_clear);
        login_edit_password_clear= (ImageView) findViewById(R.id.login_edit_password_clear);
        login_edit_verify_clear= (ImageView) findViewById(R.id.login_edit_verify_clear);

        // The helper is built, configured and given a GUID here, before any listener can fire,
        // because both login and refresh call it.
        mWjLoginHelper = new WJLoginHelper(this, getClientInfo());
        mWjLoginHelper.SetDevleop(false);
        mWjLoginHelper.createGuid();

        mVerifyCodeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    // Taps on the image do nothing until a challenge exists. The auth code is
                    // reset to "0" before the refresh request is sent.
                    if(mPicDataInfo!=null){
                        mPicDataInfo.setAuthCode("0");
                        mWjLoginHelper.refreshImageCode(mPicDataInfo,new OnRefreshCheckCodeCallback(){
                            @Override
                            public void onSuccess(PicDataInfo picDataInfo) {
                                LogUtils.d("LoginActivity 刷新验证码 "+picDataInfo);
                                // The stored challenge is replaced even by a null result, but the
                                // row and old image are only updated when the result is non-null.
                                mPicDataInfo=picDataInfo;
                                if(picDataInfo!=null){
                                    mVerifyCodeLayout.setVisibility(View.VISIBLE);
                                    byte [] b=mPicDataInfo.getsPicData();
                                    Bitmap bmp=BitmapFactory.decodeByteArray(b, 0, b.length);
                                    mVerifyCodeImage.setImageBitmap(bmp);
                                }
                            }
                            @Override
                            public void onFail(FailResult failResult) {
                                // reply codes 17 and 18 drop the current verify code
                                if(failResult.getReplyCode() == 17){
                                    mPicDataInfo=null;
                                    mVerifyCodeLayout.setVisibility(View.GONE);
                                }

                                if(failResult.getReplyCode()==18){
                                    mPicDataInfo=null;
                                    mVerifyCodeLayout.setVisibility(View.GONE);
                                }
                                // Every failure is shown to the user, after the clearing above has
                                // been applied for the matching codes.
                                Toast.makeText(LoginActivity.this, failResult.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onError(String error) {
                                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }catch(Exception e){

                }
            }
        });

        mLoginWX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try{
                    // getPackageInfo throws NameNotFoundException when the package is absent, so
                    // the catch block below is where the install prompt normally comes from.
                    PackageInfo info = getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
                    if(info == null){
                        final NewAlertDialog dialog = new NewAlertDialog(LoginActivity.this, 1, 2);
                        dialog.setMessage("未安装微信，请先安装!");
                        dialog.setOkButton("确定",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }

                    // Sends an authorization request with the user-info scope through a freshly
                    // created API client.
                    mWXApi = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID");
                    SendAuth.Req req=new SendAuth.Req();
                    req.scope="snsapi_userinfo";
                    req.state="none";
                    mWXApi.sendReq(req);
                    // Disabling the account button both blocks a parallel password login and keeps
                    // the dots animation looping. The loop ends once mLoginJd is enabled again,
                    // for example by onResume or by the prompt's OK button.
                    mLoginJd.setEnabled(false);
                    mHandler.post(runnable);

                }catch(PackageManager.NameNotFoundException e){
                    final NewAlertDialog dialog = new NewAlertDialog(LoginActivity.this, 1, 2);
                    dialog.setMessage("未安装微信，请先安装!");
                    dialog.setOkButton("确定",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Unlike the prompt in the try block, this one re-enables the
                                    // account button when dismissed.
                                    mLoginJd.setEnabled(true);
                                }
                            });
                    dialog.show();
                }
            }
        });

        mLoginQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try{
                    // The catch below takes any Exception, so an absent app and a failure inside
                    // the QQ SDK calls both show the same install prompt.
                    PackageInfo info = getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_ACTIVITIES);
                    if(info == null){
                        final NewAlertDialog dialog = new NewAlertDialog(LoginActivity.this, 1, 2);
                        dialog.setMessage("未安装QQ，请先安装!");
                        dialog.setOkButton("确定",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }
                    Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginActivity.this);
                    IUiListener loginlistener = new QQLoginListener(mTencent);
                    // Requests the listed permission scopes; the result is delivered to
                    // QQLoginListener, which holds the Tencent instance.
                    mTencent.login(LoginActivity.this, "get_user_info,get_simple_userinfo,get_user_profile", loginlistener);
                    mLoginJd.setEnabled(false);
                    mHandler.post(runnable);
                }catch(Exception e){
                    final NewAlertDialog dialog = new NewAlertDialog(LoginActivity.this, 1, 2);
                    dialog.setMessage("未安装QQ，请先安装!");
                    dialog.setOkButton("确定",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    mLoginJd.setEnabled(true);
                                }
                            });
                    dialog.show();
                }
            }
        });

        mLoginJd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both values are trimmed before the password is hashed, so jdLogin only ever
                // receives the hash. For example, "  abc " is hashed as "abc".
                String username = mUsernameView.getText().toString();
                String password = mPasswordView.getText().toString();
                String userAccount =username.trim();
                String pswd = MD5.encrypt32(password.trim());

                jdLogin(userAccount, pswd);
            }
        });

        mRegist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegistActivity.class);
				// REORDER_TO_FRONT brings an existing RegistActivity instance to the top instead
				// of stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
            }
        });


        // The watchers are installed before the prefill, so the saved account set by setNameAndPwd
        // also passes through the username watcher.
        initEditListener();
        setNameAndPwd();
    }

    private void initEditListener(){
        mUsernameView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mUsernameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Emptying the username, by typing or with the clear icon, also wipes the password
                // and the verify code. Any non-empty text shows the clear icon.
                if (charSequence.length() > 0) {
                    login_edit_username_clear.setVisibility(View.VISIBLE);
                } else {
                    login_edit_username_clear.setVisibility(View.GONE);
                    mPasswordView.setText("");
                    mVerifyCodeEdit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        login_edit_username_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUsernameView.setText("");
            }
        });

        // With DONE, the editor listener below submits the login. showVerifyCode later switches
        // this field to NEXT.
        mPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);//默认收起软键盘
        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    login_edit_password_clear.setVisibility(View.VISIBLE);
                } else {
                    login_edit_password_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    mLoginJd.performClick();
                }
                // Returning false lets the system still apply its default handling of the action
                // after the login click.
                return false;
            }
        });

        login_edit_password_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPasswordView.setText("");
            }
        });

        // DONE on the code field submits through the same account-button click as the password
        // field.
        mVerifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);//默认收起软键盘
        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    login_edit_verify_clear.setVisibility(View.VISIBLE);
                } else {
                    login_edit_verify_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mVerifyCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    mLoginJd.performClick();
                }
                // As with the password field, returning false keeps the default handling of the
                // action.
                return false;
            }
        });

        login_edit_verify_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVerifyCodeEdit.setText("");
            }
        });
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        // Translucent status bars exist from KitKat (API 19), so the flag is only added there,
        // which is why the NewApi lint check is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A non-zero Constants.WXCODE enables all three buttons, which also stops the dots
        // animation on its next tick. Zero is replaced with 3 and the WeChat and QQ buttons are
        // disabled. For example, a first resume with 0 disables them, and the next resume sees 3
        // and enables everything.
        if(Constants.WXCODE!=0){
            mLoginJd.setEnabled(true);
            mLoginWX.setEnabled(true);
            mLoginQQ.setEnabled(true);
        }else{
            Constants.WXCODE=3;
            mLoginWX.setEnabled(false);
            mLoginQQ.setEnabled(false);
        }
    }

    /**
     * Returns silently when checkInput fails, since checkInput has already shown a toast. The
     * password argument is the MD5 hash built by the click handler. The app status is reported
     * before the password login starts, and the result goes to a new JDLoginListener.
     */
    private void jdLogin(String username, String password){
        if(checkInput()){
            if(mPicDataInfo!=null){
                String autoCode = mVerifyCodeEdit.getText().toString().trim();
                // Writes the trimmed typed code into the current challenge, so the SDK receives
                // the answer together with the picture data it belongs to.
                mPicDataInfo.setAuthCode(autoCode);
            }
            mLoginJd.setEnabled(false);
            mHandler.post(runnable);
            mWjLoginHelper.reportAppStatus((byte)1);
            mWjLoginHelper.JDLoginWithPassword(username, password, mPicDataInfo, false, new JDLoginListener());
        }
    }

    /**
     * A single shared runnable. While mLoginJd is disabled, it sets the label to " .", " .." or "
     * ..." by mButtonCount % 3 and reposts itself after 500 ms. For example, a count of 4 gives 4
     * % 3 = 1, which shows " ..". Once the button is enabled, it clears the label and stops
     * reposting.
     */
    Runnable runnable=new Runnable(){
        // Lives as long as the runnable and is never reset, so a later login's dots may start
        // mid-cycle.
        private int mButtonCount = 0;
        @Override
        public void run() {
            if(!mLoginJd.isEnabled()){
                TextView tv = (TextView) findViewById(R.id.login_btn_loading);
                if(tv!=null){
                    if(mButtonCount%3 == 0){
                        tv.setText(" .");
                    }
                    else if(mButtonCount%3 == 1){
                        tv.setText(" ..");
                    }
                    else if(mButtonCount%3 == 2){
                        tv.setText(" ...");
                    }
                    mButtonCount++;
                }
                mLoginJd.setEnabled(false);
                mHandler.postDelayed(this, 500);
            }else{
                TextView tv = (TextView) findViewById(R.id.login_btn_loading);
                if (tv!=null) {
                    tv.setText("");
                }
            }
        }
    };

    /**
     * Builds a new ClientInfo on each call from fixed literal values, none of them read from the
     * device. Being static, it needs no activity instance.
     */
    public static ClientInfo getClientInfo() {

        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setDwAppID((short) 125);
        clientInfo.setClientType("android");
        clientInfo.setOsVer("4.2.2");
        clientInfo.setDwAppClientVer("1.0.0.0");
        clientInfo.setScreen("800*600");
        clientInfo.setAppName("微信手Q服饰APP");
        clientInfo.setArea("SHA");
        clientInfo.setUuid("12345678898989999");
        clientInfo.setDwGetSig(1);
        return clientInfo;
    }

    /**
     * Prefills the account the helper returns and places the cursor after it. A null account
     * leaves the field empty.
     */
    private void setNameAndPwd(){
        String account=mWjLoginHelper.getUserAccount();
        if(account!=null){
            mUsernameView.setText(account);
            mUsernameView.setSelection(account.length());
            login_edit_username_clear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the username, then the password, then the verify code, and stops at the first empty
     * one with a toast and false. The values are trimmed, so input made only of spaces counts as
     * empty.
     */
    private boolean checkInput(){
        boolean flag = false;
        String account = mUsernameView.getText().toString().trim();
        if(account==null || account.equals("")){
            Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
            mUsernameView.setFocusable(true);
            return flag;
        }
        String pwd = mPasswordView.getText().toString().trim();
        if(pwd==null || pwd.equals("")){
            Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            mPasswordView.setFocusable(true);
            return flag;
        }
        String autoCode=mVerifyCodeEdit.getText().toString().trim();
        // The code is only required while the row is not GONE. A refresh failure with reply code
        // 17 or 18 hides the row, which drops this requirement.
        if(mVerifyCodeLayout.getVisibility()!=View.GONE){
            if(autoCode==null || autoCode.equals("")){
                Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                mVerifyCodeEdit.setFocusable(true);
                return flag;
            }

        }
        flag=true;
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the screen, and the key is still passed on to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The background bitmap decoded in onCreate. It is owned by this activity and recycled in
     * onDestroy.
     */
    private Bitmap bitmap = null;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending animation tick so the runnable does not touch views after the
        // activity is destroyed.
        mHandler.removeCallbacks(runnable);
        if (bitmap != null) {
            // Frees the bitmap's pixel memory now instead of waiting for garbage collection. The
            // field is nulled so the bitmap cannot be recycled twice.
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }
}
