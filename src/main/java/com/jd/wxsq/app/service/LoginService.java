/*
 * Bound service that returns a binder whose getService hands back this instance, so code in the
 * same process can call setListener to register a LoginCallback.
 */
package com.jd.wxsq.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class LoginService extends Service {
    private LoginBinder mLocalBinder = new LoginBinder();
    private LoginCallback mListener;

    public class LoginBinder extends Binder {
        public LoginService getService() {
            return LoginService.this;
        }
    }

    public interface LoginCallback {
        public void onSuccess(String msg);
        public void onError();
    }

    /**
     * Only one callback is held; each call replaces the previous one.
     */
    public void setListener(LoginCallback listener) {
        mListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mLocalBinder;
    }

}
