/*
 * Runs the login screen. On creation it calls UserDao.logout, sets up a QQ login client and
 * listener, shows a decoded background bitmap and places a LoginFragment in the fragment
 * container. It subscribes on the default EventBus to sticky pin-bind, login-success and
 * login-failure events. Those events swap in a PinBindFragment, fetch the receiving address and
 * finish with RESULT_OK, or pass the failure to the registered ILoginActivityListener.
 * Registration happens in onCreate and is undone in onDestroy, which also recycles the background
 * bitmap.
 */
package com.jd.wxsq.commonbusiness;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.commonbusiness.http.GetRecvAddrV3;
import com.jd.wxsq.event.LoginFailedEvent;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.event.LogoutSuccessEvent;
import com.jd.wxsq.event.PinBindEvent;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jztool.LogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import jd.wjlogin_sdk.model.PicDataInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends JzBaseActivity {
    public Tencent mTencent = null;
    /**
     * Passed to Tencent.handleResultData in onActivityResult, so a QQ login result reaches this
     * QQLoginListener.
     */
    public IUiListener mLoginListener = null;

    /**
     * Gets verification-code and failure callbacks through the setter below. Both callers skip the
     * call while it is still null.
     */
    private ILoginActivityListener mLoginActivityListener;
    private View mLoginBackground;
    /**
     * Kept as a field so onDestroy can recycle it after detaching it from the view.
     */
    private Bitmap mBackground;

    public void setLoginActivityListener(ILoginActivityListener loginActivityListener) {
        mLoginActivityListener = loginActivityListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs on every creation, before the QQ client, the event subscriptions or the fragment
        // exist.
        UserDao.logout(this);

        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", this);
        mLoginListener = new QQLoginListener(this, mTencent);

        mLoginBackground = findViewById(R.id.activity_login_bg);
        mBackground = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg);
        // decodeResource can return null, and then the view keeps the background from its layout.
        if (mBackground != null) {
            mLoginBackground.setBackgroundDrawable(new BitmapDrawable(mBackground));
        }

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // After a recreation the fragment manager restores the existing LoginFragment, so adding
        // one again would stack a second copy.
        if (savedInstanceState == null) {
            try {
                LoginFragment loginFragment = new LoginFragment();
                // The launching intent's extras are handed to the fragment as its arguments.
                loginFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.activity_login_fragment_container, loginFragment, "LoginFragment")
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showVerifyCode(PicDataInfo picDataInfo) {
        if (mLoginActivityListener != null) {
            mLoginActivityListener.showVerifyCode(picDataInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The drawable is detached before the bitmap is recycled, so the view never draws a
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
        boolean isIntercepted = false;
        // Back is intercepted only while a fragment tagged "PinBindFragment" is present, the same
        // tag onPinBind uses.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("PinBindFragment");
        if (fragment != null) {
            isIntercepted = true;
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                    .replace(R.id.activity_login_fragment_container, new LoginFragment(), "LoginFragment")
                    .commitAllowingStateLoss();
            // The cookie clearing and event posts run on a new thread. The LoginFailedEvent still
            // reaches onLoginFailed on the main thread because of its ThreadMode.MAIN.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CookieUtils.cleanCookie(getApplicationContext());
                    EventBus.getDefault().post(new LogoutSuccessEvent());
                    EventBus.getDefault().post(new LoginFailedEvent());
                }
            }).start();
        }
        // When nothing was intercepted, the base class decides.
        return isIntercepted ? isIntercepted : super.shouldInterceptBackEvent();

    }

    /**
     * Because the subscription is sticky, a PinBindEvent posted with postSticky before
     * registration is delivered as soon as onCreate registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPinBind(PinBindEvent pinBindEvent) {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("PinBindFragment");
            // An already shown pin-bind fragment is left in place, so repeated events don't
            // rebuild it.
            if (fragment == null) {
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out)
                        .replace(R.id.activity_login_fragment_container, new PinBindFragment(), "PinBindFragment")
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sticky as well: if a LoginSuccessEvent is still held when this activity registers, it
     * finishes right after opening. RESULT_OK tells a caller that asked for a result (the cart
     * tab) that the login succeeded.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        loadUserArea();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only forwards the failure. The activity stays open so the user can retry.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginFailed(LoginFailedEvent loginFailedEvent) {
        if (mLoginActivityListener != null) {
            mLoginActivityListener.onLoginFailed();
        }
    }

    public void loadUserArea() {
        GetRecvAddrV3.Req req = new GetRecvAddrV3.Req();
        req.r = Math.random();
        req.adid = 0L;
        req.reg = 1;
        req.type = 1;

        // onLoginSuccess calls finish right after this returns, so the listener may run after the
        // activity has finished. The listener uses LoginActivity.this only as the context for
        // setting cookies.
        HttpJson.get(getApplicationContext(), "https://shop.example/deal/recvaddr/getrecvaddrV3", req, "",
                new GetRecvAddrV3Listener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 11101: request code of the QQ login flow
        if (requestCode == 11101) {
            // On success the SDK parses the intent and calls mLoginListener. A cancel is turned
            // into a LoginFailedEvent, and any other result code is ignored.
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(intent, mLoginListener);
            } else if (resultCode == RESULT_CANCELED) {
                EventBus.getDefault().post(new LoginFailedEvent());
            }
        }
    }

    /**
     * Implemented outside this activity. It gets the verification-code picture and the
     * login-failure notice.
     */
    public interface ILoginActivityListener {
        void showVerifyCode(PicDataInfo picDataInfo);

        void onLoginFailed();
    }

    private class GetRecvAddrV3Listener extends HttpListener<GetRecvAddrV3.Req, GetRecvAddrV3.Resp> {

        @Override
        public void onSuccess(String url, GetRecvAddrV3.Req req, GetRecvAddrV3.Resp response) {
            // Only an errCode of "0" stores anything. Any other code leaves the existing cookies
            // untouched.
            if (response.errCode.equals("0")) {
                CookieManager cookieManager = CookieManager.getInstance();
                // The address id and name are written into the WebView CookieManager under
                // "jdAddrId" and "jdaddrname".
                CookieUtils.setCookie(LoginActivity.this, cookieManager, "jdAddrId", response.jdaddrid);
                CookieUtils.setCookie(LoginActivity.this, cookieManager, "jdaddrname", response.jdaddrname);
                LogUtils.v("~~~收货地址名称更新成功" + response.jdaddrid + ", " + response.jdaddrname);
            }
        }

        @Override
        public void onFailure(String url, GetRecvAddrV3.Req req, Exception e) {
            // A failure is only logged, and the existing address cookies stay as they were.
            LogUtils.e("~~~收货地址更新失败" + e.getMessage());
        }
    }
}
