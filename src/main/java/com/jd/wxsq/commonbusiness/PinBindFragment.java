/*
 * Binds an account typed by the user to the session already stored by UserDao, inside a reused
 * login layout. On start it fetches a picture code in two steps: GetPicCodeUrl returns an id and
 * an image address, then the raw image is downloaded and decoded into the code field's ImageView.
 * Submitting checks the fields, disables the login button and animates dots while LoginBind runs,
 * sending the stored id as picid. A zero retcode triggers QueryJDUserInfo, whose result updates
 * and persists the stored user and its cookies, posts LoginSuccessEvent and finishes the activity.
 * Every failure path re-enables the button, which ends the dot animation.
 */
package com.jd.wxsq.commonbusiness;

import android.content.Context;
import android.content.Intent;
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
import com.jd.wxsq.commonbusiness.http.GetPicCodeUrl;
import com.jd.wxsq.commonbusiness.http.LoginBind;
import com.jd.wxsq.commonbusiness.http.QueryJDUserInfo;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpRaw;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.greenrobot.eventbus.EventBus;

public class PinBindFragment extends JzBaseFragment {
    private EditText mUsernameView;
    private View mUsernameClear;

    private EditText mPasswordView;
    private View mPasswordClear;

    private EditText mVerifyCodeView;
    private ImageView mVerifyCodeImage;
    private View mVerifyCodeClear;
    private LinearLayout mVerifyCodeLayout;

    private View mLoginJd;

    /**
     * Picture-code id from the latest successful GetPicCodeUrl response, sent by performLoginJd as
     * picid so the typed code can be matched to its image. It stays empty until a fetch succeeds
     * and is replaced on each successful refresh.
     */
    private String mCid = "";

    public PinBindFragment() {
        super();
    }

    /**
     * Bound to the main looper, so RefreshLoading's repeated posts run on the UI thread, where it
     * reads and changes views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each listener and watcher is built once and attached to its view in initView.
     */
    private LoginJdOnClickListener mLoginJdOnClickListener = new LoginJdOnClickListener();
    private RefreshOnClickListener mRefreshOnClickListener = new RefreshOnClickListener();
    private RegistOnClickListener mRegistOnClickListener = new RegistOnClickListener();
    private UsernameTextWatcher mUsernameTextWatcher = new UsernameTextWatcher();
    private PasswordTextWatcher mPasswordTextWatcher = new PasswordTextWatcher();
    private VerifyCodeTextWatcher mVerifyCodeTextWatcher = new VerifyCodeTextWatcher();
    private UsernameClearOnClickListener mUsernameClearOnClickListener = new UsernameClearOnClickListener();
    private PasswordClearOnClickListener mPasswordClearOnClickListener = new PasswordClearOnClickListener();
    private VerifyCodeClearOnClickListener mVerifyCodeClearOnClickListener = new VerifyCodeClearOnClickListener();
    private ActionDoneOnEditorActionListener mActionDoneOnEditorActionListener = new ActionDoneOnEditorActionListener();

    /**
     * A single instance, so the loop started by performLoginJd reposts the same runnable and
     * shares one counter.
     */
    private RefreshLoading mRefreshLoading = new RefreshLoading();

    // 刷新loading
    private class RefreshLoading implements Runnable {
        /**
         * Never reset, so a later login attempt resumes the dot cycle where the previous one
         * stopped.
         */
        private int mButtonCount = 0;

        @Override
        public void run() {
            // Ends the repost chain once the activity is closing, so no further view lookups are
            // scheduled.
            if (mActivityContext.isFinishing()) {
                // activity 已经finish，提前退出
                return;
            }
            // A disabled login button marks a request in flight; once a listener enables it, the
            // next tick clears the dots and stops reposting.
            if (!mLoginJd.isEnabled()) {
                TextView loading = (TextView) getFragmentView()
                        .findViewById(R.id.login_btn_loading);
                if (loading != null) {
                    // Count modulo 3 picks the dot text: count 0 shows one dot, 1 shows two, 2
                    // shows three, 3 wraps back to one.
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
                // Runs again after 500 ms, giving a new frame about twice a second until the
                // button is enabled.
                mHandler.postDelayed(this, 500);
            } else {
                // Final tick after the button is re-enabled: removes the dots and does not repost,
                // which ends the loop.
                TextView loading = (TextView) getFragmentView()
                        .findViewById(R.id.login_btn_loading);
                if (loading != null) {
                    loading.setText("");
                }
            }
        }
    }

    private class RefreshOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            getVerifyCode();
        }
    }

    private class LoginJdOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Hides the soft keyboard using the clicked button's window token before the request
            // is sent.
            InputMethodManager inputMethodManager = (InputMethodManager) mActivityContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // Trimmed values are passed on, but checkInput reads the fields again on its own for
            // validation.
            String username = mUsernameView.getText().toString().trim();
            String password = mPasswordView.getText().toString().trim();
            String verifycode = mVerifyCodeView.getText().toString().trim();
            performLoginJd(username, password, verifycode);
        }
    }

    private class RegistOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 跳转到注册页面
            Intent intent = new Intent(mActivityContext, RegistActivity.class);
            // REORDER_TO_FRONT brings an existing RegistActivity in the task to the front rather
            // than starting a second instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    // 输入框数字监听,控制清除按钮(x)的显隐
    private class UsernameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Emptying the username also empties the password and code fields, so a new account
            // name never keeps the old credentials.
            if (s.length() > 0) {
                mUsernameClear.setVisibility(View.VISIBLE);
            } else {
                mUsernameClear.setVisibility(View.GONE);

                mPasswordView.setText("");
                mVerifyCodeView.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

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

    private class UsernameClearOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mUsernameView.setText("");
        }
    }

    private class PasswordClearOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mPasswordView.setText("");
        }
    }

    private class VerifyCodeClearOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mVerifyCodeView.setText("");
        }
    }

    private class ActionDoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done on the password or code field behaves like tapping login; returning false
            // leaves the input method's own Done handling in place as well.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mLoginJd.performClick();
            }
            return false;
        }
    }

    /**
     * Shows the code row whether or not decoding works; decodeByteArray returns null for bytes it
     * cannot decode, and then the old image and input options are left as they were.
     */
    public void showVerifyCode(byte[] data) {
        mVerifyCodeLayout.setVisibility(View.VISIBLE);

        Bitmap bmpVerifyCode = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bmpVerifyCode != null) {
            mVerifyCodeImage.setImageBitmap(bmpVerifyCode);
            // With an image present, Enter on the password moves on to the code field, whose own
            // Done submits.
            mPasswordView.setImeOptions(EditorInfo.IME_ACTION_NEXT);// 验证码输入法Enter为Done
        }
    }

    /**
     * Stops early if validation fails, leaving the button enabled; otherwise the button stays
     * disabled until a listener re-enables it.
     */
    private void performLoginJd(String username, String password, String verifycode) {
        if (!checkInput()) {
            return;
        }

        try {
            // disable掉登录按钮，防止用户重复点击
            mLoginJd.setEnabled(false);
            // Starts the dot loop, which keeps running as long as the button stays disabled.
            mHandler.post(mRefreshLoading);

            // The stored session's wid and skey identify whose login the entered account is bound
            // to.
            UserInfoBean user = UserDao.getLoginUser();

            String refer = "http://web.example/my/login.shtml";
            LoginBind.Req req = new LoginBind.Req();

            // 补全必选的登陆态参数
            req.wq_uin = user.getWid();
            req.wq_skey = user.getSkey();
            // 可选的账号密码参数
            req.username = username;
            req.passwd = password;
            req.piccode = verifycode;
            req.picid = mCid;
            //解q q和微信来源
            if (user.getLoginType().equals("WX")) {
                req.fromtype="wx";
            } else if (user.getLoginType().equals("QQ")) {
                req.fromtype="sq";
            }
            // The result goes to LoginBindListener, which re-enables the button on every path
            // except retcode 0.
            HttpJson.get(mActivityContext, "https://api.example/pinbind/loginBind", req, refer,
                    new LoginBindListener());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 验证用户名密码
    private boolean checkInput() {
        // Only the first empty field is reported, checked in the order username, password, code,
        // so the user sees a single toast per attempt.
        boolean rc = false;
        try {
            String username = mUsernameView.getText().toString().trim();
            String password = mPasswordView.getText().toString().trim();
            String autoCode = mVerifyCodeView.getText().toString().trim();
            if (username.equals("")) {
                Toast.makeText(mActivityContext, "请输入用户名", Toast.LENGTH_SHORT).show();
                mUsernameView.setFocusable(true);
            } else if (password.equals("")) {
                Toast.makeText(mActivityContext, "请输入密码", Toast.LENGTH_SHORT).show();
                mPasswordView.setFocusable(true);
            } else if (mVerifyCodeLayout.getVisibility() == View.VISIBLE && autoCode.equals("")) {
                Toast.makeText(mActivityContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                mVerifyCodeView.setFocusable(true);
            } else {
                rc = true;
            }
        } catch (Exception ex) {
        }
        return rc;
    }

    @Override
    public void initData() {
        // Fetches the first picture code when the fragment loads its data; tapping the image
        // repeats the same fetch.
        getVerifyCode();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        // Reuses the login layout, replacing the heading text and hiding the WeChat, QQ and
        // union-login entries that don't apply to binding.
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        TextView loginTxt=(TextView)view.findViewById(R.id.logintxt);
        loginTxt.setText("需要绑定星海账号");
        // 以下界面显隐控制
        View ivLoginWX = view.findViewById(R.id.wx_imageView);
        ivLoginWX.setVisibility(View.GONE);

        View ivLoginQQ = view.findViewById(R.id.qq_imageView);
        ivLoginQQ.setVisibility(View.GONE);

        View llUnionLoginHint = view.findViewById(R.id.union_login_hint);
        llUnionLoginHint.setVisibility(View.GONE);

        mUsernameView = (EditText) view.findViewById(R.id.username);
        mPasswordView = (EditText) view.findViewById(R.id.password);
        mVerifyCodeView = (EditText) view.findViewById(R.id.autoCode);
        mLoginJd = view.findViewById(R.id.login_jd);

        mVerifyCodeLayout = (LinearLayout) view.findViewById(R.id.autoCodeLayout);
        mVerifyCodeLayout.setVisibility(View.VISIBLE);

        mVerifyCodeImage = (ImageView) view.findViewById(R.id.imageViewAutoCode);
        mUsernameClear = view.findViewById(R.id.login_edit_username_clear);
        mPasswordClear = view.findViewById(R.id.login_edit_password_clear);
        mVerifyCodeClear = view.findViewById(R.id.login_edit_verify_clear);

        mVerifyCodeImage.setOnClickListener(mRefreshOnClickListener);
        mLoginJd.setOnClickListener(mLoginJdOnClickListener);
        View mRegistJd = view.findViewById(R.id.regist_jd);
        mRegistJd.setOnClickListener(mRegistOnClickListener);
        // Input method chain: username goes to Next, password starts on Done until an image
        // arrives, and the code field submits on Done.
        mUsernameView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mUsernameView.addTextChangedListener(mUsernameTextWatcher);
        mUsernameClear.setOnClickListener(mUsernameClearOnClickListener);
        mPasswordView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPasswordView.addTextChangedListener(mPasswordTextWatcher);
        mPasswordView.setOnEditorActionListener(mActionDoneOnEditorActionListener);
        mPasswordClear.setOnClickListener(mPasswordClearOnClickListener);
        mVerifyCodeView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mVerifyCodeView.addTextChangedListener(mVerifyCodeTextWatcher);
        mVerifyCodeView.setOnEditorActionListener(mActionDoneOnEditorActionListener);
        mVerifyCodeClear.setOnClickListener(mVerifyCodeClearOnClickListener);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back-button handling to the host.
        return false;
    }

    /**
     * First step of the picture-code fetch; GetPicCodeUrlListener then downloads the image itself.
     */
    private void getVerifyCode() {
        try {
            UserDao.getLoginUser();

            GetPicCodeUrl.Req req = new GetPicCodeUrl.Req();

            // 无需入参，只需_t随机值
            req._t = Math.random();

            // Exceptions thrown while building or sending the request are printed and the fetch is
            // dropped with no toast.
            HttpJson.get(mActivityContext, "https://api.example/user/smsmsg/GetPicCodeUrl", req,
                    "http://web.example/my/login.shtml", new GetPicCodeUrlListener());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class GetPicCodeUrlListener extends
            HttpListener<GetPicCodeUrl.Req, GetPicCodeUrl.Resp> {
        @Override
        public void onFailure(String url, GetPicCodeUrl.Req req, Exception ex) {
            Toast.makeText(mActivityContext, "获取验证码失败，请稍后再试", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(String url, GetPicCodeUrl.Req req, GetPicCodeUrl.Resp resp) {
            try {
                // On a nonzero retcode mCid keeps its earlier value and the image shown is not
                // replaced.
                if (resp.retcode != 0) {
                    Toast.makeText(mActivityContext, "获取验证码失败，请稍后再试", Toast.LENGTH_LONG).show();
                    return;
                }

                UserDao.getLoginUser();

                // The id is stored before the image request so a login made after the image
                // appears sends the matching picid.
                mCid = resp.cid;

                // 直接用明文url去取验证码
                String refer = "http://web.example/my/login.shtml";
                // Fetched through HttpRaw because the response is image bytes rather than JSON.
                HttpRaw.get(mActivityContext, resp.url, refer, new AuthcodeListener());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class AuthcodeListener extends HttpListener<Request, Response> {
        @Override
        public void onFailure(String url, Request request, Exception ex) {
            // The toast is posted through runOnUiThread, as is the image in onSuccess.
            mActivityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            mActivityContext,
                            "获取验证码失败，请稍后再试", Toast.LENGTH_LONG)
                            .show();
                }
            });
        }

        @Override
        public void onSuccess(String url, Request request, Response response) {
            try {
                // An HTTP error status is reported like a failed fetch, not decoded as an image.
                if (!response.isSuccessful()) {
                    // Closing the unread body releases the OkHttp response before the failure path
                    // is taken with a null exception.
                    response.body().close();
                    onFailure(url, request, null);
                    return;
                }
                // The whole body is read into a byte array here; decoding and view updates happen
                // later on the UI thread in ShowVerifyCodeRunnable.
                mActivityContext.runOnUiThread(new ShowVerifyCodeRunnable(response.body().bytes()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Carries the downloaded image bytes to the UI thread for showVerifyCode.
     */
    private class ShowVerifyCodeRunnable implements Runnable {
        private byte[] mBytes;

        public ShowVerifyCodeRunnable(byte[] bytes) {
            mBytes = bytes;
        }

        @Override
        public void run() {
            // 展示验证码
            showVerifyCode(mBytes);
        }
    }

    private class LoginBindListener extends HttpListener<LoginBind.Req, LoginBind.Resp> {
        @Override
        public void onFailure(String url, LoginBind.Req req, Exception ex) {
            // A transport failure re-enables the button, which clears the dots on the next loop
            // tick.
            Toast.makeText(mActivityContext, "登录失败，请稍后再试",
                    Toast.LENGTH_LONG).show();
            mLoginJd.setEnabled(true);
        }

        @Override
        public void onSuccess(String url, LoginBind.Req req, LoginBind.Resp resp) {
            // Word used in messages: WeChat for wx, QQ for sq, and a generic device word
            // otherwise.
            String mScene;
            if(req.fromtype.equals("wx")){
                mScene = "微信";
            }else if(req.fromtype.equals("sq")){
                mScene = "QQ";
            }else{
                mScene = "设备";
            }
            // Success does not re-enable the button: it asks for the user's account details and
            // lets QueryJDUserInfoListener finish or re-enable.
            if (resp.retcode == 0) {
                Toast.makeText(mActivityContext, "登录成功",
                        Toast.LENGTH_LONG).show();

                QueryJDUserInfo.Req queryJDUserInfoReq = new QueryJDUserInfo.Req();
                HttpJson.get(mActivityContext, "https://api.example/user/info/QueryJDUserInfo",
                        queryJDUserInfoReq, "http://web.example/my/login.shtml",
                        new QueryJDUserInfoListener());
                // 登录按钮保持不可用，等待用户信息查询结果
                return;
            } else if (resp.retcode == 13) {
                Toast.makeText(mActivityContext, "登录失败，请稍后再试",
                        Toast.LENGTH_LONG).show();
                mLoginJd.setEnabled(true);
            } else if (resp.retcode == 100) {
                Toast.makeText(mActivityContext, "登录失败，请稍后再试",
                        Toast.LENGTH_LONG).show();
            } else if (resp.retcode == 21) {
                Toast.makeText(mActivityContext, "图片验证码错误，请重新输入",
                        Toast.LENGTH_LONG).show();
            } else if (resp.retcode == 32) {
                Toast.makeText(mActivityContext, "正式pin绑定了多个"+mScene,
                        Toast.LENGTH_LONG).show();
            } else if (resp.retcode == 40) {
                Toast.makeText(mActivityContext, "用户名或者密码错误，请重新输入",
                        Toast.LENGTH_LONG).show();
            } else if (resp.retcode == 41) {
                Toast.makeText(mActivityContext, "您登录的星海账号已在其他"+mScene+"登录。"
                                + "请登录其他账号或前往PC解绑该账号与其他"+mScene+"的绑定关系。",
                        Toast.LENGTH_LONG).show();
            } else if (resp.retcode == 43) {
                Toast.makeText(mActivityContext, "您的"+mScene+"已绑定其他星海账号，"
                                + "请解绑当前帐号后，再绑定星海账号", Toast.LENGTH_LONG)
                        .show();
            } else if (resp.retcode == 50) {
                Toast.makeText(mActivityContext, "密码不符合规则，请重新输入", Toast.LENGTH_LONG)
                        .show();
            } else if (resp.retcode == 51) {
                Toast.makeText(mActivityContext, "此手机号无效，请更换", Toast.LENGTH_LONG)
                        .show();
            } else if (resp.retcode == 52) {
                Toast.makeText(mActivityContext, "密码过于简单，请重置密码", Toast.LENGTH_LONG)
                        .show();
            } else if (resp.retcode == 90) {
                Toast.makeText(mActivityContext, "登录失败，请稍后再试",
                        Toast.LENGTH_LONG).show();
            }

            // Reached by every nonzero retcode, so the user can retry and the dot loop stops.
            mLoginJd.setEnabled(true);
        }
    }

    private class QueryJDUserInfoListener extends HttpListener<QueryJDUserInfo.Req, QueryJDUserInfo.Resp> {
        @Override
        public void onFailure(String url, QueryJDUserInfo.Req req, Exception ex) {
            Toast.makeText(mActivityContext, "登录失败，请稍后再试", Toast.LENGTH_LONG).show();
            mLoginJd.setEnabled(true);
        }

        @Override
        public void onSuccess(String url, QueryJDUserInfo.Req req, QueryJDUserInfo.Resp resp) {
            try {
                // A nonzero retcode here counts as a failed login even though the bind step
                // succeeded.
                if (resp.retcode != 0) {
                    Toast.makeText(mActivityContext, "登录失败，请稍后再试", Toast.LENGTH_LONG).show();
                    mLoginJd.setEnabled(true);
                    return;
                }

                // Account fields are copied into the stored user and saved before getJson is read,
                // so the cookies are built from the updated record.
                UserInfoBean user = UserDao.getLoginUser();
                user.setLevelName(resp.base.levelName);
                user.setUserLevel(resp.base.userLevel);
                user.setPin(resp.base.curPin);
                user.setPinType(resp.base.accountType);
                UserDao.set(mActivityContext, user);

                CookieUtils.setCookie(mActivityContext, UserDao.getJson(mActivityContext));

                // Called only after the user and cookies are saved; an exception earlier skips it
                // and leaves the button disabled.
                loginSuccess();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void loginSuccess() {
            try {
                // The event is posted before the activity finishes, closing the binding screen
                // after success.
                EventBus.getDefault().post(new LoginSuccessEvent());

                mActivityContext.finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
