package com.jd.wxsq.jztool;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 类型转换与尺寸换算。数值转换失败时返回0（或false、""），不抛异常。
 */
public class ConvertUtil {

    @SuppressWarnings("unchecked")
    public static <T> T uncheckedCast(Object obj) {
        return (T) obj;
    }

    /**
     * Numbers keep their value (truncated); text is trimmed and parsed, "12.7" gives 12. Null,
     * empty or unparsable input gives 0.
     */
    public static int toInt(Object input) {
        if (input instanceof Number) {
            return ((Number) input).intValue();
        }
        return (int) toLong(input);
    }

    public static long toLong(Object input) {
        if (input instanceof Number) {
            return ((Number) input).longValue();
        }
        if (input == null) {
            return 0;
        }
        String s = input.toString().trim();
        if (s.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return (long) toDouble(s);
        }
    }

    public static double toDouble(Object input) {
        if (input instanceof Number) {
            return ((Number) input).doubleValue();
        }
        if (input == null) {
            return 0;
        }
        String s = input.toString().trim();
        if (s.length() == 0) {
            return 0;
        }
        try {
            double d = Double.parseDouble(s);
            return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float toFloat(Object input) {
        return (float) toDouble(input);
    }

    /**
     * "true" (any case) or a non-zero number is true; anything else, null included, is false.
     */
    public static boolean toBoolean(Object input) {
        if (input instanceof Boolean) {
            return (Boolean) input;
        }
        if (input == null) {
            return false;
        }
        String s = input.toString().trim();
        return "true".equalsIgnoreCase(s) || toDouble(s) != 0;
    }

    /**
     * Null gives "", anything else its String.valueOf form, e.g. 123L gives "123".
     */
    public static String toString(Object input) {
        return input == null ? "" : String.valueOf(input);
    }

    /**
     * Parses a JSON object, also when it is wrapped as JSONP ("callback({...})"). Text that holds
     * no object gives an empty JSONObject, never null.
     */
    public static JSONObject toJson(String text) {
        if (text != null) {
            int start = text.indexOf('{');
            int end = text.lastIndexOf('}');
            if (start >= 0 && end > start) {
                try {
                    return new JSONObject(text.substring(start, end + 1));
                } catch (Exception e) {
                    LogUtils.e("ConvertUtil.toJson: " + e.getMessage());
                }
            }
        }
        return new JSONObject();
    }

    /**
     * Characters that may not stand in an HTTP header (outside printable ASCII) are percent-encoded
     * as UTF-8, so the cookie string can be sent as a Cookie header.
     */
    public static String getEncodedCookie(String cookie) {
        if (cookie == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cookie.length(); i++) {
            char c = cookie.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
                continue;
            }
            int end = Character.isHighSurrogate(c) && i + 1 < cookie.length() ? i + 2 : i + 1;
            try {
                for (byte b : cookie.substring(i, end).getBytes("UTF-8")) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always there
            }
            i = end - 1;
        }
        return sb.toString();
    }

    /**
     * Reads the stream to its end and decodes it with the given charset. The stream is left open.
     * A read error gives what was read so far.
     */
    public static String getStringFromStream(InputStream inputStream, String charsetName) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            LogUtils.e("ConvertUtil.getStringFromStream: " + e.getMessage());
        }
        try {
            return new String(outputStream.toByteArray(), charsetName);
        } catch (UnsupportedEncodingException e) {
            return new String(outputStream.toByteArray());
        }
    }

    public static int dip2px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Scales against a 720 px design width: 10 on a 1080 px-wide screen gives 15.
     */
    public static float getpx(Context context, float designPx) {
        return getWindowWidthPX(context) / 720.0f * designPx;
    }

    private static DisplayMetrics getWindowMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static int getWindowWidthPX(Context context) {
        return getWindowMetrics(context).widthPixels;
    }

    public static int getWindowHeightPX(Context context) {
        return getWindowMetrics(context).heightPixels;
    }

    public static int getWindowWidthDP(Context context) {
        return px2dip(context, getWindowWidthPX(context));
    }
}
