package com.jd.wxsq.jztool;

import android.text.TextUtils;

/**
 * 输入校验
 */
public class VerifyUtils {

    /**
     * 手机号: the whole text is 11 digits, 1 first, then 3, 5, 7 or 8.
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        return mobiles.matches("[1][3578]\\d{9}");
    }
}
