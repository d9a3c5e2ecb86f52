/*
 * Runs a third-party login off the UI thread: doInBackground reads a MapContext whose "type"
 * selects QQ, WeChat or JD credentials, builds a login URL carrying an MD5 check code and fetches
 * the server's JSON reply. onPostExecute hands that JSON to the LoginCallback, and when the reply
 * has an "skey" it also returns the reply as a "cookie" extra to the current activity and finishes
 * that activity. At the end the login buttons on LoginActivity are re-enabled whatever the
 * outcome.
 */
package com.jd.wxsq.app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.jd.wxsq.app.LoginActivity;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.common.Device;
import com.jd.wxsq.app.jsapi.MapContext;
import com.jd.wxsq.app.service.LoginService;
import com.jd.wxsq.app.utils.FileUtil;
import com.jd.wxsq.app.utils.LogUtils;
import com.jd.wxsq.app.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAsyncTask extends AsyncTask<MapContext, Void, JSONObject> {
	private LoginService.LoginCallback mListener;

	public LoginAsyncTask(LoginService.LoginCallback listener) {
		this.mListener = listener;
	}

	/**
	 * Written by doInBackground; onPostExecute works on its own parameter of the same name, which
	 * AsyncTask fills with the returned value.
	 */
	JSONObject jsonResult = null;
	
	
	@Override
	public JSONObject doInBackground(MapContext... m) {

		// Only the first MapContext is used; any further arguments are ignored.
		MapContext mapContext = (MapContext) m[0];

		String uuid = Device.getUUID();

		// 请求服务器
		String siteId = (String) mapContext.get("type");

		switch (siteId) {
		case "QQ":
		{
    		String openid = (String) mapContext.get("openid");
    		String accessToken = (String) mapContext.get("accesstoken");

            jsonResult = loginSQ(openid, accessToken, uuid);
		}
		break;
		
		case "WX":
			String code = (String) mapContext.get("code");

            jsonResult = loginWX(code, uuid);

			break;
		case "JD":
			String a2 = (String) mapContext.get("a2");
			String pin = (String) mapContext.get("pin");

            jsonResult = loginJD(a2, pin, uuid);
            // If the server call yields null, put throws and the exception is caught here, so the
            // task still returns null and the callback gets onError.
            try {
                jsonResult.put("pin", pin);
            } catch (Exception e) {
                e.printStackTrace();
            }

			break;
		default:
			// An unknown type returns null, which onPostExecute reports through onError.
			jsonResult = null;
			break;
		}

		return jsonResult;
	}


	@Override
	protected void onPostExecute(JSONObject jsonResult) {

		if (jsonResult != null) {
            try {
                // JSONObject.get throws JSONException when "skey" is absent, so a reply without it
                // skips both the activity result and onSuccess and ends in onError.
                if (jsonResult.get("skey") != null) {
                    LogUtils.v("Login LoginAsyncTask.onPostExecute()");

                    String function = SysApplication.currentActivity.getIntent().getStringExtra("function");
                    Bundle bundle = new Bundle();
                    bundle.putString("cookie", jsonResult.toString());
                    bundle.putString("function", function);
                    SysApplication.currentActivity.getIntent().putExtras(bundle);

                    SysApplication.currentActivity.setResult(Activity.RESULT_OK, SysApplication.currentActivity.getIntent());
                    SysApplication.currentActivity.finish();
                }
                // Reached only when "skey" exists, after the calling activity has been told to
                // finish.
                mListener.onSuccess(jsonResult.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                mListener.onError();
            }
		} else {
			mListener.onError();
		}

        // 重新启用登录按钮
        try {
            // Runs after both success and failure so the user can try again; each view is
            // null-checked before it is enabled.
            if (SysApplication.currentActivity instanceof LoginActivity) {
                View button = SysApplication.currentActivity.findViewById(R.id.login_jd);
                if (button != null) {
                    button.setEnabled(true);
                }
                button = SysApplication.currentActivity.findViewById(R.id.wx_imageView);
                if (button != null) {
                    button.setEnabled(true);
                }
                button = SysApplication.currentActivity.findViewById(R.id.qq_imageView);
                if (button != null) {
                    button.setEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

	private JSONObject loginSQ(String openid, String accesstoken, String uuid) {
		String wxServiceURL = "https://login.example/mlogin/applogin/AppSQLogin?openid=%1$s&accesstoken=%2$s&checkcode=%3$s&uuid=%4$s";
		// The check code is the MD5 of a fixed prefix joined with the openid; the WX and JD
		// variants use the code and the pin in the same way.
		String checkCode = String.format("2015@applogin_%1$s", openid);
		String url = String.format(wxServiceURL, openid, accesstoken, FileUtil.getMd5(checkCode), uuid);
		LogUtils.v("Login LoginAsyncTask.loginSQ()");
		return NetworkUtil.getJSONFromServer(url);
	}

	private JSONObject loginWX(String code, String uuid) {
		String wxServiceURL = "https://login.example/mlogin/applogin/AppWXLogin?code=%1$s&checkcode=%2$s&uuid=%3$s";
		String checkCode = String.format("2015@applogin_%1$s", code);
		String url = String.format(wxServiceURL, code, FileUtil.getMd5(checkCode), uuid);
		LogUtils.v("Login LoginAsyncTask.loginWX()");
		return NetworkUtil.getJSONFromServer(url);
	}

    private JSONObject loginJD(String a2, String pin, String uuid) {
        String wxServiceURL = "https://login.example/mlogin/applogin/AppPINLogin?a2=%1$s&pin=%2$s&checkcode=%3$s&uuid=%4$s";
        String checkCode = String.format("2015@applogin_%1$s", pin);
		String url = null;
		try {
			// Only the pin is URL-encoded before formatting, and appid is appended after the
			// formatted query.
			url = String.format(wxServiceURL, a2, URLEncoder.encode(pin, "UTF-8"), FileUtil.getMd5(checkCode), uuid);
			url += "&appid=125";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        LogUtils.v("Login LoginAsyncTask.loginJD()");
        return NetworkUtil.getJSONFromServer(url);
    }
}
