/*
 * Turns strings into numbers, falling back to 0 when a string is empty or cannot be parsed. It
 * also converts between dp and pixels using the application context's display density, and reads
 * window sizes from an Activity context. scacle resizes a bitmap by a fixed factor for a few exact
 * densities. getpx instead scales against the current activity's screen width.
 */
package com.jd.wxsq.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;

import com.jd.wxsq.app.application.SysApplication;

public class ConvertUtil {

    /**
     * 转化成Double类型
     *
     * @return 返回转化值
     */

    public static double toDouble(String input) {
        // Null, empty and unparsable input all return 0, so callers cannot tell a real "0" from
        // bad input.
        if (input == null || input.equals(""))
            return 0;

        double ret = 0;

        try {
            // Double.parseDouble ignores surrounding whitespace but Integer.parseInt and
            // Long.parseLong do not, so " 12" gives 12.0 here and 0 from toInt.
            ret = Double.parseDouble(input);
        } catch (NumberFormatException e1) {
        }

        return ret;
    }


    public static int toInt(String input) {
        if (input == null || input.equals(""))
            return 0;

        int ret = 0;
        try {
            // Out-of-range input such as "3000000000" throws NumberFormatException and yields 0.
            ret = Integer.parseInt(input);
        } catch (NumberFormatException e1) {
        }

        return ret;
    }


    public static long toLong(String input) {
        if (null == input || input.equals("")) {
            return 0;
        }

        long ret = 0;
        try {
            ret = Long.parseLong(input);
        } catch (NumberFormatException e1) {
        }

        return ret;
    }

    public static float getpx(float dp) {
        // Scales against a 720-pixel-wide layout: on a 1080-pixel-wide screen, 10 becomes 1080 /
        // 720 * 10 = 15. SysApplication.currentActivity must be set.
        return (float) (SysApplication.currentActivity.getWindowManager().getDefaultDisplay().getWidth() / 720.0 * dp);
    }

    public static int dip2px(int dip) {
        float scale = SysApplication.context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, for example 10 dip at density 2.75 gives 27.5 + 0.5, which
        // becomes 28.
        return (int) (dip * scale + 0.5);
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     *
     * @param pxValue （DisplayMetrics类中属性density）
     * @return
     */
    public static int px2dip(int pxValue) {
        float scale = SysApplication.context.getResources().getDisplayMetrics().density;
        // Example: 100 px at density 3 gives 33.33 + 0.5, which truncates to 33.
        return (int) (pxValue / scale + 0.5);
    }

    public static int getWindowWidthDP(Context context) {
        // The context must be an Activity, otherwise the cast throws ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        LogUtils.d("########## WindowManager.width::" + width);
        // Example: 1080 pixels at density 3 gives 360 dp.
        int widthDP = ConvertUtil.px2dip(width);
        LogUtils.d("########## WindowManager.widthDP::" + widthDP);
        return widthDP;
    }


    public static int getWindowHeightPX(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int height = metrics.heightPixels;
        LogUtils.d("########## WindowManager.width::" + height);
        return height;
    }


    public static int getWindowWidthPX(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        LogUtils.d("########## WindowManager.width::" + width);
        return width;
    }

    /**
     * 缩放函数
     *
     * @param bitmap
     * @return
     */
    public static Bitmap scacle(Bitmap bitmap) {
        float scal = SysApplication.context.getResources().getDisplayMetrics().density;
        Matrix matrix = new Matrix();
        // Exact float comparisons choose the factor: density 3 keeps size, 2 scales to 0.6, 1.5 to
        // 0.5 and 4 to 1.5. Any other density, such as 2.75, leaves the matrix as identity and the
        // size unchanged.
        if (scal == 3) {
            matrix.postScale(1, 1); //长和宽放大缩小的比例
        } else if (scal == 2) {
            matrix.postScale(0.6f, 0.6f); //长和宽放大缩小的比例
        } else if (scal == 1.5) {
            matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
        } else if (scal == 4) {
            matrix.postScale(1.5f, 1.5f); //长和宽放大缩小的比例
        }
        // The final true enables bilinear filtering while the matrix resizes the bitmap.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    public static ColorStateList getColorStateList(Context context, int colorResId) {
        Resources res = context.getResources();
        ColorStateList colorStateList = res.getColorStateList(colorResId);
        return colorStateList;
    }


    public static Drawable getDrawable(Context context, int id) {
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(id);
        return drawable;
    }

}
