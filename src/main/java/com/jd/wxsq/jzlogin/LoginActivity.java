/*
 * Hosts the login screen: onCreate adds a LoginFragment to the container and registers three local
 * broadcast receivers, which onDestroy removes again. A pin-bind broadcast swaps in
 * PinBindFragment, a success broadcast loads the shipping address into cookies and closes the
 * screen, and a failure broadcast goes to the ILoginActivityListener set through
 * setLoginActivityListener. Pressing back from the pin-bind page returns to a fresh LoginFragment
 * and clears the login state. The listener field is shared by showVerifyCode and the failure
 * receiver, and both skip the call when it is null.
 */
package com.jd.wxsq.jzlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.CookieManager;

import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.OkHttpUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzui.JzBaseActivity;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jd.wjlogin_sdk.model.PicDataInfo;

public class LoginActivity extends JzBaseActivity {

    private View mLoginBackground;
    private Bitmap mBackground;
    private ILoginActivityListener mLoginActivityListener;
    /**
     * Each receiver is created once per Activity so the same instances registered in onCreate can
     * be unregistered in onDestroy.
     */
    private BinPinLoginBroadcastReceiver mBinPinLoginBroadcastReceiver = new BinPinLoginBroadcastReceiver();
    private LoginSuccessBroadcastReceiver mLoginSuccessBroadcastReceiver = new LoginSuccessBroadcastReceiver();
    private LoginFailedBroadcastReceiver mLoginFailedBroadcastReceiver = new LoginFailedBroadcastReceiver();
    /**
     * Only one listener is kept: a later call replaces the earlier one, and null turns off
     * verify-code and failure forwarding.
     */
    public void setLoginActivityListener(ILoginActivityListener loginActivityListener)
    {
        mLoginActivityListener = loginActivityListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mLoginBackground = findViewById(R.id.activity_login_bg);
        // Kept in a field so onDestroy can recycle it; if decoding returns null, the view keeps
        // its layout background.
        mBackground = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg);
        if (null != mBackground) {
            mLoginBackground.setBackgroundDrawable(new BitmapDrawable(mBackground));
        }

        // Receivers are registered before the fragment is added and stay registered until
        // onDestroy, so broadcasts also arrive while the Activity is paused.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(mBinPinLoginBroadcastReceiver, new IntentFilter(JzloginConstants.ACTION_PINBIND_LOGIN));
        localBroadcastManager.registerReceiver(mLoginSuccessBroadcastReceiver, new IntentFilter(JzloginConstants.ACTION_USER_LOGIN_SUCCESS));
        localBroadcastManager.registerReceiver(mLoginFailedBroadcastReceiver, new IntentFilter(JzloginConstants.ACTION_USER_LOGIN_FAILED));

        // On recreation the fragment manager restores the existing LoginFragment, so adding one
        // only on a fresh start avoids a second copy; the launching intent's extras become its
        // arguments.
        if (savedInstanceState == null) {
            try {
                LoginFragment loginFragment = new LoginFragment();
                loginFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.activity_login_fragment_container, loginFragment, "LoginFragment")
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reached from JDLoginListener.onFail with the verification picture, and dropped when no
     * listener is set.
     */
    public void showVerifyCode(PicDataInfo picDataInfo)
    {
        if(null != mLoginActivityListener)
        {
            mLoginActivityListener.showVerifyCode(picDataInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first start.
        overridePendingTransition(R.anim.activity_slide_in_from_bottom, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_slide_out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(mBinPinLoginBroadcastReceiver);
        localBroadcastManager.unregisterReceiver(mLoginSuccessBroadcastReceiver);
        localBroadcastManager.unregisterReceiver(mLoginFailedBroadcastReceiver);
        // The drawable is detached before the bitmap is recycled so the view never draws a
        // recycled bitmap.
        mLoginBackground.setBackgroundDrawable(null);
        if (mBackground != null) {
            mBackground.recycle();
            mBackground = null;
        }
        System.gc();
    }

    @Override
    protected boolean shouldInterceptBackEvent() {
        boolean isIntercept;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("PinBindFragment");
        // When the pin-bind page is shown, this replaces it with a new LoginFragment, wipes the
        // cookie and user record, sends the failure then logout broadcasts, and consumes the back
        // press.
        if(fragment != null)
        {
            // 从pin绑定页返回登录页，并清除登录状态
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                    .replace(R.id.activity_login_fragment_container, new LoginFragment(), "LoginFragment")
                    .commitAllowingStateLoss();
            CookieUtils.cleanCookie(this);
            UserDao.logout(this);
            // This Activity's own LoginFailedBroadcastReceiver also receives it, so the listener's
            // onLoginFailed runs.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(JzloginConstants.ACTION_USER_LOGIN_FAILED));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(JzloginConstants.ACTION_USER_LOGOUT_SUCCESS));
            isIntercept = true;
        }
        else {
            // Without the pin-bind page, the base class decides.
            isIntercept = super.shouldInterceptBackEvent();
        }
        return isIntercept;
    }

    public void loadUserArea() {
        // Math.random() makes each request URL different; cookies and the stored User-Agent go
        // into headers as in the profile request.
        String uri = "http://wq.shop.example/deal/recvaddr/getrecvaddrV3?r=" + Math.random() + "&adid=0&reg=1&type=1" + UserDao.getAntiXssToken();
        Request request = new Request.Builder()
                .url(uri)
                .get()
                .addHeader("Cookie", CookieUtils.getCookies(this))
                .addHeader("User-Agent", SharedPreferenceUtils.getString(this, "User-Agent", ""))
                .build();
        OkHttpUtil.getUrlFromHttpByAsyn(request, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed request is only logged, and the address cookies keep their previous
                // values.
                LogUtils.e("~~~收货地址更新失败" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                try {
                    // The lookbehind starts the match right after jdaddrid":" and the lazy part
                    // stops before the next quote; for example ..."jdaddrid":"42",... yields 42,
                    // which is stored as the jdAddrId cookie.
                    Pattern pattern = Pattern.compile("((?<=jdaddrid\":\")[\\w\\W]*?(?=(?=\")))");
                    Matcher matcher = pattern.matcher(result);
                    if (matcher.find()) {
                        CookieManager cookieManager = CookieManager.getInstance();
                        CookieUtils.setCookie(LoginActivity.this, cookieManager, "jdAddrId", matcher.group(0));
                        LogUtils.e("~~~收货id更新成功" + matcher.group(0));
                    }
                    // Same extraction for jdaddrname; each cookie is set independently of the
                    // other.
                    Pattern pattern1 = Pattern.compile("((?<=jdaddrname\":\")[\\w\\W]*?(?=(?=\")))");
                    Matcher matcher1 = pattern1.matcher(result);
                    if (matcher1.find()) {
                        CookieManager cookieManager = CookieManager.getInstance();
                        CookieUtils.setCookie(LoginActivity.this, cookieManager, "jdaddrname", matcher1.group(0));
                        LogUtils.e("~~~收货地址名称更新成功" + matcher1.group(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callbacks that LoginActivity forwards to: the verification picture from a failed attempt,
     * and each failed-login broadcast.
     */
    public interface ILoginActivityListener
    {
        void showVerifyCode(PicDataInfo picDataInfo);
        void onLoginFailed();
    }

    private class BinPinLoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("PinBindFragment");
                // The check keeps repeated pin-bind broadcasts from replacing a PinBindFragment
                // that is already shown.
                if (fragment == null) {
                    // 跳转到pin绑定
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                            .replace(R.id.activity_login_fragment_container, new PinBindFragment(), "PinBindFragment")
                            .commitAllowingStateLoss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class LoginSuccessBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The address request is asynchronous and may complete after finish().
            loadUserArea();
            finish();
        }
    }
    private class LoginFailedBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every failure broadcast, including the one this Activity sends when going
            // back from pin binding.
            if(null != mLoginActivityListener)
            {
                mLoginActivityListener.onLoginFailed();
            }
        }
    }
}
