/*
 * Runs a login screen with account-and-password login through WJLoginHelper, plus WeChat and QQ
 * login through their SDKs. initView binds the views, wires the listeners and creates the helper
 * once. It also fills in the last account, and may start a login at once from a stored test flag
 * or a "LoginMethod" argument. Each login path disables the main button and posts RefreshLoading,
 * which animates dots until that button is enabled again. The hosting LoginActivity reports back
 * through LoginActivityListener. mPicDataInfo holds the current captcha challenge and decides
 * whether a code is attached to the login.
 */
package com.jd.wxsq.commonbusiness;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

/**
 * Uses the base class's mActivityContext and getFragmentView. initView must run before any
 * listener fires, because every listener touches the views it binds.
 */
public class LoginFragment extends JzBaseFragment {


    /**
     * Stored in RefreshLoading.mLoginType when a login starts; onResume reads back only
     * LOGIN_TYPE_WX.
     */
    private static final int LOGIN_TYPE_JD = 1;
    private static final int LOGIN_TYPE_WX = 2;
    private static final int LOGIN_TYPE_QQ = 3;

    /***
     * 手机帐号密码登陆
     */
    private EditText mUsernameView;
    private EditText mPasswordView;
    private EditText mVerifyCodeView;
    private View mLoginJd;
    private View mLoginWX;
    private View mLoginQQ;
    private LinearLayout mVerifyCodeLayout;
    private ImageView mVerifyCodeImage;
    /**
     * Bound to the main looper so RefreshLoading's reposted runs execute on the UI thread, where
     * they update views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private LoginJdOnClickListener mLoginJdOnClickListener = new LoginJdOnClickListener();
    private LoginWxOnClickListener mLoginWxOnClickListener = new LoginWxOnClickListener();
    private LoginQqOnClickListener mLoginQqOnClickListener = new LoginQqOnClickListener();
    private WjLoginOnRefreshCheckCodeCallback mWjLoginOnRefreshCheckCodeCallback = new WjLoginOnRefreshCheckCodeCallback();
    private RefreshOnClickListener mRefreshOnClickListener = new RefreshOnClickListener();
    /**
     * Current captcha challenge, or null when there is none. While it is null, logins go out
     * without picture data and refresh clicks do nothing. showVerifyCode and a successful refresh
     * replace it; refresh reply codes 17 and 18 clear it.
     */
    private PicDataInfo mPicDataInfo;
    private View mUsernameClear;
    private View mPasswordClear;
    private View mVerifyCodeClear;
    private RegistOnClickListener mRegistOnClickListener = new RegistOnClickListener();
    private UsernameTextWatcher mUsernameTextWatcher = new UsernameTextWatcher();
    private PasswordTextWatcher mPasswordTextWatcher = new PasswordTextWatcher();
    private VerifyCodeTextWatcher mVerifyCodeTextWatcher = new VerifyCodeTextWatcher();
    private UsernameClearOnClickListener mUsernameClearOnClickListener = new UsernameClearOnClickListener();
    private PasswordClearOnClickListener mPasswordClearOnClickListener = new PasswordClearOnClickListener();
    private VerifyCodeClearOnClickListener mVerifyCodeClearOnClickListener = new VerifyCodeClearOnClickListener();
    private ActionDoneOnEditorActionListener mActionDoneOnEditorActionListener = new ActionDoneOnEditorActionListener();
    private RefreshLoading mRefreshLoading = new RefreshLoading();
    /**
     * Created lazily in initView and kept if the view is rebuilt, so createGuid runs once per
     * fragment instance.
     */
    private WJLoginHelper mWjLoginHelper;
    private LoginActivityListener mLoginActivityListener = new LoginActivityListener();

    /**
     * Callbacks from the hosting LoginActivity, registered in initData; without that registration
     * captchas and failures never reach this fragment.
     */
    private class LoginActivityListener implements LoginActivity.ILoginActivityListener {
        @Override
        public void onLoginFailed() {
            // Enabling mLoginJd again also makes the next RefreshLoading run blank the dots and
            // stop reposting.
            mLoginJd.setEnabled(true);
            mLoginWX.setEnabled(true);
            mLoginQQ.setEnabled(true);
        }

        @Override
        public void showVerifyCode(PicDataInfo picDataInfo) {
            // Stored first so that performLoginJd attaches the typed code and the image click has
            // a challenge to refresh.
            mPicDataInfo = picDataInfo;
            // 显示 验证码
            mVerifyCodeLayout.setVisibility(View.VISIBLE);
            byte[] b = picDataInfo.getsPicData();
            Bitmap bmpVerifyCode = BitmapFactory.decodeByteArray(b, 0, b.length);
            // If the bytes don't decode, the layout is still shown, but the old image and the
            // password IME action stay as they were.
            if (bmpVerifyCode != null) {
                mVerifyCodeImage.setImageBitmap(bmpVerifyCode);
                // With a code field now below it, the keyboard action on the password moves on to
                // the next field instead of submitting.
                mPasswordView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        }
    }

    /**
     * Loading indicator keyed only on mLoginJd's enabled state. While the button is disabled, it
     * rewrites the dots and reposts itself every 500 ms. Once the button is enabled, it blanks the
     * text and stops.
     */
    private class RefreshLoading implements Runnable {
        private int mLoginType = 0;
        /**
         * Shared by every run and never reset between logins, so a later login can start
         * mid-cycle. For example, tick 5 gives 5 % 3 = 2, which shows three dots.
         */
        private int mButtonCount = 0;

        @Override
        public void run() {
            // Nothing is reposted once the activity is finishing, so the loop ends with it.
            if (!mActivityContext.isFinishing()) {
                if (!mLoginJd.isEnabled()) {
                    TextView loading = (TextView) getFragmentView().findViewById(R.id.login_btn_loading);
                    if (loading != null) {
                        if (mButtonCount % 3 == 0) {
                            loading.setText(" .");
                        } else if (mButtonCount % 3 == 1) {
                            loading.setText(" ..");
                        } else if (mButtonCount % 3 == 2) {
                            loading.setText(" ...");
                        }
                        mButtonCount++;
                    }
                    mLoginJd.setEnabled(false);
                    mHandler.postDelayed(this, 500);
                } else {
                    // The button is enabled again, so the text is cleared; because nothing is
                    // reposted here, the loop ends.
                    TextView loading = (TextView) getFragmentView().findViewById(R.id.login_btn_loading);
                    if (loading != null) {
                        loading.setText("");
                    }

                }
            }
        }
    }

    // 点击 键盘上的按钮
    private class ActionDoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done on either the password or the code field goes through the same click path as
            // the button, including checkInput. Returning false leaves the default editor handling
            // in place.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mLoginJd.performClick();
            }
            return false;
        }
    }

    // 清除 VerifyCode 按钮
    private class VerifyCodeClearOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mVerifyCodeView.setText("");
        }
    }

    // 清除 password 按钮
    private class PasswordClearOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mPasswordView.setText("");
        }
    }

    // 清除 username 按钮
    private class UsernameClearOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mUsernameView.setText("");
        }
    }

    /**
     * 验证码有文字 显示清除
     */
    private class VerifyCodeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mVerifyCodeClear.setVisibility(View.VISIBLE);
            } else {
                mVerifyCodeClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 密码有文字 显示清除
     */
    private class PasswordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mPasswordClear.setVisibility(View.VISIBLE);
            } else {
                mPasswordClear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 用户名有文字 才显示清除
     */
    private class UsernameTextWatcher implements android.text.TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mUsernameClear.setVisibility(View.VISIBLE);
            } else {
                mUsernameClear.setVisibility(View.GONE);
                // Emptying the username also wipes the password and the code; their own watchers
                // then hide their clear buttons.
                mPasswordView.setText("");
                mVerifyCodeView.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 点击 注册页面
     */
    private class RegistOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivityContext, RegistActivity.class);
            // REORDER_TO_FRONT brings an existing RegistActivity forward instead of stacking a new
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /***
     * 点击 刷新验证码 OnClickListener
     */
    private class RefreshOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // With no challenge there is nothing to refresh, so the tap is ignored. Otherwise
                // the auth code is set to "0" and a new image is requested; the answer arrives in
                // mWjLoginOnRefreshCheckCodeCallback.
                if (mPicDataInfo != null) {
                    mPicDataInfo.setAuthCode("0");
                    mWjLoginHelper.refreshImageCode(mPicDataInfo, mWjLoginOnRefreshCheckCodeCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新验证码
     */
    private class WjLoginOnRefreshCheckCodeCallback implements OnRefreshCheckCodeCallback {
        @Override
        public void onSuccess(PicDataInfo picDataInfo) {
            try {
                LogUtils.d("LoginActivity 刷新验证码 " + picDataInfo.toString());
                // The new challenge replaces the old one, so the next login sends its code with
                // this challenge.
                mPicDataInfo = picDataInfo;
                // 显示 验证码
                mVerifyCodeLayout.setVisibility(View.VISIBLE);
                byte[] b = mPicDataInfo.getsPicData();
                Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                // Unlike showVerifyCode, this sets the bitmap even when decoding returned null,
                // which blanks the image.
                mVerifyCodeImage.setImageBitmap(bmp);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(FailResult failResult) {
            // For reply codes 17 and 18 the captcha challenge is dropped and its layout hidden.
            // The next login is then sent without picture data, checkInput stops requiring a
            // code, and Enter on the password submits again. Every failure still shows the message.
            if (failResult.getReplyCode() == 17) {
                mPicDataInfo = null;
                mVerifyCodeLayout.setVisibility(View.GONE);
                mPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            if (failResult.getReplyCode() == 18) {
                mPicDataInfo = null;
                mVerifyCodeLayout.setVisibility(View.GONE);
                mPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            Toast.makeText(mActivityContext, failResult.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(String err) {
            // Only the message is shown; the captcha state is left as it is.
            Toast.makeText(mActivityContext, err, Toast.LENGTH_SHORT).show();
        }
    }

    // qq 登陆
    private class LoginQqOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // getPackageInfo throws when QQ is not installed. The catch turns that, or any
                // later failure in this block, into the install prompt.
                mActivityContext.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
                Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivityContext);
                mTencent.login(mActivityContext, "get_user_info,get_simple_userinfo,get_user_profile",
                        ((LoginActivity) mActivityContext).mLoginListener);
                mLoginJd.setEnabled(false);
                mRefreshLoading.mLoginType = LOGIN_TYPE_QQ;
                // RefreshLoading checks mLoginJd, so the button is disabled before posting;
                // otherwise the first run would blank the text and stop.
                mHandler.post(mRefreshLoading);
            } catch (Throwable e) {
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(mActivityContext, JzAlertDialogWhite.STYLE_OK);
                dialog.setMessage("未安装QQ，请先安装!", "");
                dialog.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Enables the main button again so another login can be tried.
                        mLoginJd.setEnabled(true);
                    }
                });
                dialog.show();
            }
        }
    }

    /***
     * 点击 微信登录 OnClickListener
     */
    private class LoginWxOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                // Same installed-app check as for QQ, here for the WeChat package.
                mActivityContext.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivityContext, "YOUR_WX_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                // Nothing in this class receives the WeChat auth response. Instead, onResume
                // enables the buttons again when the user comes back, keyed on LOGIN_TYPE_WX.
                msgApi.sendReq(req);
                mLoginJd.setEnabled(false);
                mRefreshLoading.mLoginType = LOGIN_TYPE_WX;
                mHandler.post(mRefreshLoading);
            } catch (Throwable e) {
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(mActivityContext, JzAlertDialogWhite.STYLE_OK);
                dialog.setMessage("未安装微信，请先安装!", "");
                dialog.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mLoginJd.setEnabled(true);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * 点击 jd 登录 OnClickListener
     */
    private class LoginJdOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // 关闭键盘隐藏
            InputMethodManager imm = (InputMethodManager) mActivityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // 判断 输入框
            if (checkInput()) {
                // 手机帐号密码登陆
                String userName = mUsernameView.getText().toString();
                String password = mPasswordView.getText().toString();

                // The username is only trimmed. The password is trimmed and then hashed with
                // MD5.encrypt32, so " abc " and "abc" produce the same hash.
                String pin = userName.trim();
                String pass = MD5.encrypt32(password.trim());
                performLoginJd(pin, pass);
            }

        }
    }

    /**
     * 执行 京东的登录
     */
    private void performLoginJd(final String pin, final String pass) {
        // Expects a trimmed pin and an already hashed pass; both callers prepare them that way.
        // The button is disabled and the dots start before the request. The typed code is copied
        // into mPicDataInfo only while a challenge is held.
        try {
            mLoginJd.setEnabled(false);
            mRefreshLoading.mLoginType = LOGIN_TYPE_JD;
            mHandler.post(mRefreshLoading);
            if (mPicDataInfo != null) {
                String autoCode = mVerifyCodeView.getText().toString().trim();
                mPicDataInfo.setAuthCode(autoCode);
            }
            mWjLoginHelper.reportAppStatus((byte) 1);
            mWjLoginHelper.JDLoginWithPassword(pin, pass, mPicDataInfo, false, new JDLoginListener(mActivityContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断输入框 错误
     */
    private boolean checkInput() {
        // Checks the username, then the password, then the code; the first field that is empty
        // after trimming gets a toast and focus, and false is returned. Any exception also makes
        // the input count as invalid.
        try {
            // 手机 密码
            if (mUsernameView.getText().toString().trim().equals("")) {
                Toast.makeText(mActivityContext, "请输入用户名", Toast.LENGTH_SHORT).show();
                mUsernameView.requestFocus();
                return false;
            }

            if (mPasswordView.getText().toString().trim().equals("")) {
                Toast.makeText(mActivityContext, "请输入密码", Toast.LENGTH_SHORT).show();
                mPasswordView.requestFocus();
                return false;
            }

            String autoCode = mVerifyCodeView.getText().toString().trim();
            // Whether a code is required depends on the layout's visibility, not on mPicDataInfo.
            if (mVerifyCodeLayout.getVisibility() == View.VISIBLE && autoCode.equals("")) {
                Toast.makeText(mActivityContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                mVerifyCodeView.requestFocus();
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the fragment after a WeChat login was started resets the tag and enables
        // all three buttons, which also ends the dots. Returns after the other login types change
        // nothing here.
        if (mRefreshLoading.mLoginType == LOGIN_TYPE_WX) {
            mRefreshLoading.mLoginType = 0;
            mLoginJd.setEnabled(true);
            mLoginWX.setEnabled(true);
            mLoginQQ.setEnabled(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void initData() {
        try {
            // The cast fails when the host is not a LoginActivity; the exception is only logged,
            // and no listener is registered.
            LoginActivity activity = (LoginActivity) mActivityContext;
            activity.setLoginActivityListener(mLoginActivityListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mUsernameView = (EditText) view.findViewById(R.id.username);
        mPasswordView = (EditText) view.findViewById(R.id.password);
        mVerifyCodeView = (EditText) view.findViewById(R.id.autoCode);
        mLoginJd = view.findViewById(R.id.login_jd);
        mLoginWX = view.findViewById(R.id.wx_imageView);
        mLoginQQ = view.findViewById(R.id.qq_imageView);
        mVerifyCodeLayout = (LinearLayout) view.findViewById(R.id.autoCodeLayout);
        mVerifyCodeImage = (ImageView) view.findViewById(R.id.imageViewAutoCode);
        mVerifyCodeImage.setVisibility(View.VISIBLE);
        View mRegistJd = view.findViewById(R.id.regist_jd);
        mUsernameClear = view.findViewById(R.id.login_edit_username_clear);
        mPasswordClear = view.findViewById(R.id.login_edit_password_clear);
        mVerifyCodeClear = view.findViewById(R.id.login_edit_verify_clear);

        if (mWjLoginHelper == null) {
            mWjLoginHelper = new WJLoginHelper(mActivityContext.getApplicationContext(), WjLoginClientInfo.get());
            mWjLoginHelper.SetDevleop(false);
            mWjLoginHelper.createGuid();
        }

        mVerifyCodeImage.setOnClickListener(mRefreshOnClickListener);
        mLoginWX.setOnClickListener(mLoginWxOnClickListener);
        mLoginQQ.setOnClickListener(mLoginQqOnClickListener);
        mLoginJd.setOnClickListener(mLoginJdOnClickListener);
        mRegistJd.setOnClickListener(mRegistOnClickListener);
        // 变化
        mUsernameView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mUsernameView.addTextChangedListener(mUsernameTextWatcher);
        mUsernameClear.setOnClickListener(mUsernameClearOnClickListener);
        // Done by default. showVerifyCode switches it to Next while a captcha is shown, and
        // refresh reply codes 17 and 18 switch it back.
        mPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPasswordView.addTextChangedListener(mPasswordTextWatcher);
        mPasswordView.setOnEditorActionListener(mActionDoneOnEditorActionListener);
        mPasswordClear.setOnClickListener(mPasswordClearOnClickListener);
        mVerifyCodeView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mVerifyCodeView.addTextChangedListener(mVerifyCodeTextWatcher);
        mVerifyCodeView.setOnEditorActionListener(mActionDoneOnEditorActionListener);
        mVerifyCodeClear.setOnClickListener(mVerifyCodeClearOnClickListener);
        // 先显示 上次登陆的账号
        String account = mWjLoginHelper.getUserAccount();
        if (account != null) {
            mUsernameView.setText(account);
            mUsernameView.setSelection(account.length());
            mUsernameClear.setVisibility(View.VISIBLE);
        }

        // 这是 自动测试 使用的代码
        if (SharedPreferenceUtils.getBoolean(mActivityContext, "jtest_auto_login", false)) {
            mLoginJd.setEnabled(false);
            mLoginWX.setEnabled(false);
            mLoginQQ.setEnabled(false);
            mRegistJd.setEnabled(false);
            String userAccount = SharedPreferenceUtils.getString(mActivityContext, "jtest_auto_account", "").trim();
            String pswd = MD5.encrypt32(SharedPreferenceUtils.getString(mActivityContext, "jtest_auto_password", "").trim());
            performLoginJd(userAccount, pswd);
        }

        try {
            // A "LoginMethod" argument of "WX" or "QQ" starts that login as if its icon had been
            // tapped. Missing arguments throw here, and the exception is only logged.
            String method = getArguments().getString("LoginMethod");
            if (method != null && method.equals("WX")) {
                mLoginWX.performClick();
            } else if (method != null && method.equals("QQ")) {
                mLoginQQ.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
