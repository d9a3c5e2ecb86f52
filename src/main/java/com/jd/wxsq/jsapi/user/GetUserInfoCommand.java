/*
 * Returns the stored login user as a JSON string and downgrades a login older than thirty days to
 * logged out. execute loads the user from UserDao; parseCacheToJSON copies its fields, persists
 * any expiry through UserDao.set, and only then writes time and state, so the reply carries the
 * updated state.
 */
package com.jd.wxsq.jsapi.user;

import android.app.Activity;

import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;

import org.json.JSONObject;

public class GetUserInfoCommand extends BaseCommand {
    public GetUserInfoCommand(Activity activityContext, CommandCallback callback) {
        super(activityContext, callback);
    }

    /**
     * Any exception becomes a CommandException with code -1, including a null user and a missing
     * activity, where parseCacheToJSON returns null and the toString call throws.
     */
    @Override
    public String execute(JSONObject params, MapContext mapContext) throws CommandException {
        String loginInfo = null;

        try {
            UserInfoBean cache = UserDao.getLoginUser();
            loginInfo = parseCacheToJSON(cache).toString();
        } catch (Exception e) {
            throw new CommandException("用户信息不存在", -1);
        }

        return loginInfo;
    }

    /**
     * Returns null without an activity, since UserDao.set needs it; failures while filling the
     * object are rethrown as CommandException carrying the original message.
     */
    protected JSONObject parseCacheToJSON(UserInfoBean cacheBean) throws CommandException {
        JSONObject responseJson = null;
        Activity activity = mActivityRef.get();
        if(activity == null){
            return null;
        }

        try {
            responseJson = new JSONObject();

            responseJson.put("nickname", cacheBean.getNickname());
            responseJson.put("apptoken", cacheBean.getApptoken());
            responseJson.put("headimgurl", cacheBean.getHeadimgurl());
            responseJson.put("pin", cacheBean.getPin());
            responseJson.put("skey", cacheBean.getSkey());
            responseJson.put("wid", cacheBean.getWid());

            // 2592000000 ms is 30 days; a state-1 login saved 31 days ago is set to logged out and
            // written back, while other states are left alone.
            if(cacheBean.getState()==1 && ( cacheBean.getTime()+ 2592000000L < System.currentTimeMillis())){
                //超过一个月，认为登录态失效了
                cacheBean.setState(UserDao.LOGIN_STATE_LOGOUT);
                UserDao.set(activity, cacheBean);
            }

            // Put after the expiry check so the response matches what was just persisted.
            responseJson.put("time", cacheBean.getTime());
            responseJson.put("state", cacheBean.getState());
            responseJson.put("type", cacheBean.getLoginType());
            responseJson.put("pinType", cacheBean.getPinType());
            responseJson.put("userLevel", cacheBean.getUserLevel());
            responseJson.put("levelName", cacheBean.getLevelName());
            responseJson.put("vipRank", cacheBean.getVipRank());

        } catch (Exception e) {
            throw new CommandException(e.getMessage());
        }

        return responseJson;
    }
}
