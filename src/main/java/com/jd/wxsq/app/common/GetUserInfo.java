/*
 * Loads the locally stored login user and discards it, logging it out, once its saved time is more
 * than 30 days old.
 */
package com.jd.wxsq.app.common;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.app.db.LocalUserDBHelper;

/** 
 * @ClassName: GetUserInfo */
public class GetUserInfo {
    /**
     * 获取信息
     *
     * @return
     */
    public static UserInfoBean getUserInfo() {
    	UserInfoBean user = null;
        LocalUserDBHelper userdb = new LocalUserDBHelper(SysApplication.currentActivity);
        try {
            user = userdb.getLoginUser();
            if (user != null) {
            	// 登录信息超过30天则失效
            	long expireTime = user.getTime() + (86400000l * 30);
            	if(expireTime < System.currentTimeMillis()) {
            		
            		userdb.logout();
            		user = null;
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database helper is closed on every path, including when the read or logout
            // throws.
            userdb.close();
        }
        
        return user;
    } 
    
}
