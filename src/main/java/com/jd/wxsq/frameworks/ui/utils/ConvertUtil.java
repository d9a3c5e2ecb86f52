package com.jd.wxsq.frameworks.ui.utils;

import android.content.Context;

/**
 * Unit and number conversions used by the views in frameworks.ui.
 */
public class ConvertUtil {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Returns 0 for null or text that is not a whole number.
     */
    public static long toLong(String input) {
        if (input == null) {
            return 0;
        }
        try {
            return Long.parseLong(input.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
