package com.jd.wxsq.jztool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.util.UUID;

/**
 * 设备与应用信息。Phone identifiers that the platform refuses (no permission, no SIM) read as
 * null internally and as "" to callers.
 */
public class Device {

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String getDeviceId(Context context) {
        try {
            return getTelephony(context).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设备唯一标识: a UUID built from the hashes of the Android ID and the device ID, so it stays
     * the same across calls and reinstalls. A missing ID counts as the text "null".
     */
    public static String getUUID(Context context) {
        String androidId = getAndroidId(context);
        if (androidId == null) {
            androidId = "null";
        }
        String deviceId = getDeviceId(context);
        if (deviceId == null) {
            deviceId = "null";
        }
        UUID uuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | (deviceId.hashCode() & 0xffffffffL));
        return uuid.toString();
    }

    /** MD5 of the device ID (IMEI), or "" when the device has none. */
    public static String getMd5DeviceId(Context context) {
        String deviceId = getDeviceId(context);
        return deviceId == null || deviceId.length() == 0 ? "" : FileUtil.getMd5(deviceId);
    }

    /** SIM subscriber ID (IMSI), or "". */
    public static String getSubscriberId(Context context) {
        try {
            String id = getTelephony(context).getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** Phone number of line 1, or "". */
    public static String getLineNumber(Context context) {
        try {
            String number = getTelephony(context).getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Tracking token sent as JZTK: the MD5 of the device UUID, so one device always sends the same
     * token.
     */
    public static String getJztk(Context context) {
        return FileUtil.getMd5(getUUID(context));
    }

    /** 渠道号, stored as "CHANNEL" at start from the APK's META-INF/CHANNEL_ entry. */
    public static String getAppChannel(Context context) {
        return SharedPreferenceUtils.getString(context, "CHANNEL", "unknown");
    }

    private static PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        // This value is returned whenever the package lookup throws.
        String versionName = "1.0.0";
        try {
            versionName = getPackageInfo(context).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /** versionCode of the installed package, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getUrlencodedModel() {
        return urlencode(Build.MODEL);
    }

    public static String getUrlencodedManufacturer() {
        return urlencode(Build.MANUFACTURER);
    }

    private static String urlencode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
