package com.jd.wxsq.jztool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示格式
 */
public class TimeFormatUtils {

    /**
     * Formats a time in seconds since the epoch relative to now: under a minute (or in the
     * future) "刚刚", then "N分钟前", "N小时前", "昨天 HH:mm", a date of this year as "MM-dd", and
     * older dates as "yyyy-MM-dd".
     */
    public static String format(long seconds) {
        long nowMillis = System.currentTimeMillis();
        long timeMillis = seconds * 1000L;
        long diff = (nowMillis - timeMillis) / 1000L;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 3600) {
            return (diff / 60) + "分钟前";
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowMillis);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        Date date = new Date(timeMillis);
        if (diff < 86400 && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            return (diff / 3600) + "小时前";
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
