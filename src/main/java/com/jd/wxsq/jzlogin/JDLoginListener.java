/*
 * Carries a login on after the login SDK reports success: it builds a sign-in URL from the SDK's
 * token and pin, requests it, and stores the returned user JSON as both cookie and user record. It
 * then fetches the profile and downloads the head image. Control moves through three callbacks in
 * order: this listener's onSuccess, then AppPinLoginListener.onSuccess, then
 * GetDarenCallback.onResponse. Each hands on the same response JSONObject, which later steps
 * enrich and save again. Failure paths send ACTION_USER_LOGIN_FAILED as a local broadcast. A
 * parsed profile yields ACTION_USER_LOGIN_SUCCESS, and the head-image step then sends
 * ACTION_USER_LOGIN_DOWNLOADIMG_SUCCESS; both carry the cookie JSON as the "cookie" extra.
 */
package com.jd.wxsq.jzlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.jztool.OkHttpUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.model.WUserSigInfo;

import org.json.JSONObject;

public class JDLoginListener implements OnLoginCallback {

    /**
     * The Activity is the Context for the SDK, the HTTP calls, the broadcasts and the toasts, and
     * onFail also casts it to LoginActivity.
     */
    private Activity mActivity;

    public JDLoginListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onSuccess() {
        WJLoginHelper wjLoginHelper = null;
        try {
            // Any exception from here on, such as a null local user, is caught below and reported
            // as a failed login.
            wjLoginHelper = new WJLoginHelper(mActivity, WjLoginClientInfo.get());
            WUserSigInfo userSigInfo = wjLoginHelper.getLocalUser();
            // The check code is the MD5 of CHECKCODE_TEXT with the raw pin substituted; the pin is
            // URL-encoded only for the query parameter, not for the hash.
            String checkCode = String.format(JzloginConstants.CHECKCODE_TEXT, wjLoginHelper.getPin());
            // Fills the four positional slots of JD_LOGIN_URL in the order a2, pin, checkcode,
            // uuid, then appends the appid parameter; for example a pin "a b" goes into the URL as
            // "a+b" under URLEncoder's form encoding.
            String loginUrl = String.format(JzloginConstants.JD_LOGIN_URL,
                    userSigInfo.getA2(),
                    URLEncoder.encode(wjLoginHelper.getPin(), "UTF-8"),
                    FileUtil.getMd5(checkCode),
                    Device.getUUID(mActivity)) + "&appid=<app-id>";

            // The pin is handed to the response listener so it can be written into the user JSON
            // that the server reply is stored as.
            OkHttpUtil.get(mActivity, loginUrl, new AppPinLoginListener(wjLoginHelper.getPin()));
        } catch (Exception e) {
            e.printStackTrace();
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(JzloginConstants.ACTION_USER_LOGIN_FAILED));
        }
    }

    @Override
    public void onError(String s) {
        // Failure is broadcast first; s is then reinterpreted: if it is JSON with an errMsg field
        // that text replaces it, otherwise the raw string stays, so {"errMsg":"timeout"} is shown
        // as the fixed failure prefix followed by timeout.
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(JzloginConstants.ACTION_USER_LOGIN_FAILED));
        try {
            JSONObject jsonObject = new JSONObject(s);
            s = jsonObject.getString("errMsg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(mActivity, "登录失败：" + s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo) {
        // The jump result is dropped, so handling is the same as the two-argument form.
        onFail(failResult, picDataInfo);
    }

    @Override
    public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(JzloginConstants.ACTION_USER_LOGIN_FAILED));
        try {
            // A non-null picture goes to LoginActivity.showVerifyCode; any exception here, for
            // example when the Activity is not a LoginActivity, is caught and the toast is
            // skipped.
            if (null != picDataInfo) {
                ((LoginActivity) mActivity).showVerifyCode(picDataInfo);
            }
            Toast.makeText(mActivity, failResult.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds "JD_" + wid + ".jpg" under root and returns root's own path joined with '/', after
     * rejecting names whose canonical form leaves root; for example root /data/h with wid "1"
     * gives /data/h/JD_1.jpg, while wid "/../../x" resolves to /data/x.jpg, fails the prefix test
     * and throws IOException.
     */
    private static String getHeadImagePath(File root, String wid) throws IOException {
        String fileName = "JD_" + wid + ".jpg";
        File file = new File(root, fileName);
        String rootPath = root.getCanonicalPath();
        // The trailing separator makes the prefix test exact: without it a sibling such as
        // /data/h2 would pass as lying inside /data/h.
        if (!rootPath.endsWith(File.separator)) {
            rootPath += File.separator;
        }
        if (!file.getCanonicalPath().startsWith(rootPath)) {
            throw new IOException("Invalid head image name: " + fileName);
        }
        return root.getPath() + "/" + fileName;
    }

    /**
     * Handles the reply to the sign-in URL; mPin is the pin captured when that request was built.
     */
    private class AppPinLoginListener implements OkHttpUtil.GetJsonListener {

        private String mPin;

        public AppPinLoginListener(String pin) {
            mPin = pin;
        }

        @Override
        public void onFailure() {
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(JzloginConstants.ACTION_USER_LOGIN_FAILED));
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                // Any exception in this block, including an IOException from getHeadImagePath,
                // ends in the failure broadcast below.
                final String headImagePath = getHeadImagePath(FileUtil.getHeadImageRoot(),
                        CookieUtils.getWid(response));
                final String nickname = CookieUtils.getNickname(response);
                final String headImgUrl = CookieUtils.getHeadImgUrl(response);

                // Enriches the server JSON in place with pin, nickname, local head-image path,
                // image URL, login type and a millisecond timestamp; GetDarenCallback receives
                // this same object and later rewrites nickname and URL.
                response.put(JzloginConstants.PIN, mPin);
                response.put(JzloginConstants.NICKNAME, nickname);
                response.put("headimgpath", headImagePath);
                response.put(JzloginConstants.HEADIMG_URL, headImgUrl);
                response.put("loginType", "JD");
                response.put("time", System.currentTimeMillis());

                // Both stores are written before the profile call because that call reads its
                // Cookie header back through CookieUtils.getCookies and its token from UserDao.
                CookieUtils.setCookie(mActivity, response.toString());
                UserDao.set(mActivity, response.toString());

                // The stored User-Agent falls back to an empty string when none is saved.
                String userAgent = SharedPreferenceUtils.getString(mActivity, "User-Agent", "");
                String uri = "http://wq.shop.example/bases/daren/getdaren?_t=" + UserDao.getAntiXssToken();
                Request request = new Request.Builder()
                        .url(uri)
                        .addHeader("Cookie", CookieUtils.getCookies(mActivity))
                        .addHeader("User-Agent", userAgent)
                        .get()
                        .build();
                // The profile fetch goes on in GetDarenCallback; this method returns without
                // broadcasting success.
                OkHttpUtil.getUrlFromHttpByAsyn(request, new GetDarenCallback(mActivity, response));
            } catch (Exception e) {
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(JzloginConstants.ACTION_USER_LOGIN_FAILED));
                LogUtils.e("Login JDLoginListener.onSuccess() authorization success, but DB operation failed.");
            }
        }
    }

    private static class GetDarenCallback implements Callback {

        private Context mContext;
        private JSONObject mJson;

        public GetDarenCallback(Context context, JSONObject json) {
            // Keeps the application context, which stays valid if the Activity finishes before the
            // reply arrives.
            mContext = context.getApplicationContext();
            mJson = json;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(JzloginConstants.ACTION_USER_LOGIN_FAILED));
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // An IOException while reading the body propagates out of onResponse before either
            // block below runs.
            String json = response.body().string();
            try {
                JSONObject result = ConvertUtil.toJson(json);
                // With a null parse result, this block sends no broadcast and the head-image step
                // below still runs.
                if(result != null) {
                    // Only the first darenlist entry is used; a missing key, an empty array or a
                    // non-integer vipRank throws into the catch and broadcasts failure.
                    JSONObject daren = result.getJSONArray("darenlist").getJSONObject(0);
                    String nickname = daren.getString("nickName");
                    String headimgurl = daren.getString("log");
                    String signature = daren.getString("signature");
                    int vipRank = daren.getInt("vipRank");
                    // Updates the stored user with the four profile fields, then copies nickname
                    // and URL into mJson and re-saves the cookie so both stores agree.
                    UserInfoBean user = UserDao.getLoginUser();
                    user.setHeadimgurl(headimgurl);
                    user.setNickname(nickname);
                    user.setSignature(signature);
                    user.setVipRank(vipRank);
                    UserDao.set(mContext, user);
                    mJson.put(JzloginConstants.HEADIMG_URL, headimgurl);
                    mJson.put(JzloginConstants.NICKNAME, nickname);
                    CookieUtils.setCookie(mContext, mJson.toString());
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                    Intent intent = new Intent(JzloginConstants.ACTION_USER_LOGIN_SUCCESS);
                    // The extra carries the full enriched JSON, not just the profile fields.
                    intent.putExtra("cookie", mJson.toString());
                    localBroadcastManager.sendBroadcast(intent);
                }
            } catch (Exception e) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(JzloginConstants.ACTION_USER_LOGIN_FAILED));
            }


            // Runs whether or not the profile step succeeded, so a failure broadcast can be
            // followed by the image broadcast.
            try {
                // The target is the local head-image path saved by AppPinLoginListener; the URL
                // comes from the profile when that step succeeded, otherwise from the sign-in
                // reply.
                UserInfoBean user = UserDao.getLoginUser();
                // 下载头像到本地
                File headImageFile = new File(user.getHeadimgpath());

                NetworkUtil.DownloadSpeed downloadSpeed = new NetworkUtil.DownloadSpeed();
                // A failed download is only logged, and the DOWNLOADIMG_SUCCESS broadcast below is
                // still sent.
                if (!NetworkUtil.downloadFile(user.getHeadimgurl(), headImageFile, downloadSpeed)) {
                    LogUtils.e("JDLoginListener download user head image failed.");
                }

                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                Intent intent = new Intent(JzloginConstants.ACTION_USER_LOGIN_DOWNLOADIMG_SUCCESS);
                intent.putExtra("cookie", mJson.toString());
                localBroadcastManager.sendBroadcast(intent);
            } catch (Exception e) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(JzloginConstants.ACTION_USER_LOGIN_FAILED));
            }
        }
    }

}
