package com.jd.wxsq.jztool;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理
 */
public class CacheManager {

    /** Total bytes of all files under the folder (0 for null or a missing folder). */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * Size for display, two decimals: "0K" below 1 KB, then "12.50KB", "3.00MB", "1.25GB", "1.00TB".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kiloByte;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /** Deletes everything inside the folder at the path; the folder itself stays. */
    public static void cleanCustomCache(String filePath) {
        if (filePath != null) {
            FileUtil.deleteFiles(new File(filePath));
        }
    }
}
