package com.jd.wxsq.jztool;

import android.content.Context;

/**
 * 屏幕尺寸相关配置
 */
public class ConfigUtils {

    public static int getScreenWidthPixel(Context context) {
        return ConvertUtil.getWindowWidthPX(context);
    }

    public static int getScreenHeightPixel(Context context) {
        return ConvertUtil.getWindowHeightPX(context);
    }

    /**
     * Height of the system status bar in pixels, 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
