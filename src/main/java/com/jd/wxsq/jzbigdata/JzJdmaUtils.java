/*
 * Holds static page-tracking state. init only raises a flag. sendPagePv appends each page with a
 * timestamp to a LimitQueue sized 20 of recent pages, and while buglyinit is true it tags crash
 * reports with the login user's wid and nickname. getProcessName finds the current process's name
 * among the running app processes.
 */
package com.jd.wxsq.jzbigdata;

import android.app.ActivityManager;
import android.content.Context;

import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class JzJdmaUtils {

    /**
     * sendPagePv calls CrashReport only while this is true.
     */
    public static boolean buglyinit = false;//Bugly 是否已初始化

    public static String lastPage = "";
    public static String lastPageParam = "";
    public static String lastPageWebViewParam = "";
    public static boolean isInit = false;

    //保存最近访问页面的顺序
    public static LimitQueue<String> mLimitQueue = new LimitQueue<String>(20);
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

    public static void init(Context context) {
        isInit = true;
        LogUtils.v("~~~~~~ JzJdmaUtils init");
    }

    public static void sendPagePv(Context context, String curPage, String curPageParam, long loadTime, HashMap<String, String> map) {
        String wid = "";
        String nickName = "";
        // If no login user can be read, wid and nickname stay empty, and Bugly receives an empty
        // user id.
        try {
            UserInfoBean loginUser = UserDao.getLoginUser();
            loginUser.getPin();
            loginUser.getLoginType();
            wid = ConvertUtil.toString(loginUser.getWid());
            nickName = loginUser.getNickname();
        } catch (Exception e) {

        }

        // Entries are the page name followed by the current time in parentheses, in the yyyy/MM/dd
        // HH:mm:ss pattern.
        mLimitQueue.offer(curPage + "(" + mDateFormat.format(new Date(System.currentTimeMillis())) + ")");
        /**
         * 设置用户ID，便于定位出问题的用户
         */
        if (buglyinit) {
            CrashReport.setUserId(wid);
            CrashReport.putUserData(context, "nickName", nickName);
        }
    }

    public static String getProcessName(Context ctx) {
        String processName = null;

        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) ctx
                .getSystemService(ctx.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am
                .getRunningAppProcesses();
        // Returns null when the process list is null or has no entry with this process's pid.
        if (list != null)
            for (ActivityManager.RunningAppProcessInfo procInfo : list) {
                if (procInfo.pid == pid) {
                    processName = procInfo.processName;
                    break;
                }
            }

        return processName;
    }
}
