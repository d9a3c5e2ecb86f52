package com.jd.wxsq.jztool;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return ConvertUtil.getWindowWidthPX(context);
    }
}
