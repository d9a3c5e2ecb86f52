/*
 * Builds dated, randomly named image paths under external storage in
 * com.jd.wxsq.app/goodspool/<type> and writes bitmaps there as PNG files. getLocalImgForNetImage
 * only computes a path and creates nothing. saveBitmapToLocal does its work on a shared pool of
 * three threads and reports the absolute file path through a callback. Both methods name files
 * through formatDate, which locks the one shared SimpleDateFormat because that class is not
 * thread-safe and saves can run at the same time.
 */
package com.jd.wxsq.jzcollocation.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileUtils {

    /**
     * Shared by every save. At most three saves run at once, and any further tasks wait in the
     * pool's queue.
     */
    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);

    /**
     * Synchronizing on the formatter keeps concurrent pool threads from corrupting its internal
     * calendar state.
     */
    private static String formatDate(Date date) {
        synchronized (mDateFormat) {
            return mDateFormat.format(date);
        }
    }

    /**
     * Called on the pool thread, and only when the PNG was written; a failed save makes no call.
     */
    public interface OnFileOperationResult {
        void onSaveSuccess(String path);
    }

    public static String getLocalImgForNetImage(String netImgUrl, String type) {
        //重命名
        Date date = new Date(System.currentTimeMillis()); // 获取当前时间
        // The suffix runs from the last dot to the end, so "x/a.jpg" gives ".jpg". A URL with no
        // dot gives -1, and substring then throws.
        int lastDotIndex = netImgUrl.lastIndexOf(".");
        String netImgSuffix = netImgUrl.substring(lastDotIndex, netImgUrl.length());
        // The UUID keeps names distinct when two images are named within the same second.
        String imgName = "IMG_" + formatDate(date) + "_" + UUID.randomUUID() + netImgSuffix;
        return Environment.getExternalStorageDirectory() + File.separator + "com.jd.wxsq.app" + File.separator + "goodspool" + File.separator + type + File.separator + imgName;
    }

    /**
     * 保存素材文件
     *
     * @param bitmap
     */

    public static void saveBitmapToLocal(final String type, final Bitmap bitmap, final OnFileOperationResult onFileOperationResult) {
        // The caller returns at once; directory creation, file creation and encoding all happen on
        // a pool thread.
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String fileStoreDir = null;
                try {
                    fileStoreDir = Environment.getExternalStorageDirectory() + File.separator + "com.jd.wxsq.app" + File.separator + "goodspool" + File.separator + type;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                File dirFile = new File(fileStoreDir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                //重命名
                Date date = new Date(System.currentTimeMillis()); // 获取当前时间
                String imgName = "IMG_" + formatDate(date) + "_"  + UUID.randomUUID() + ".png";
                File file = new File(fileStoreDir + File.separator + imgName);
                // A failed createNewFile is only logged; opening the FileOutputStream below then
                // creates the file or fails on its own.
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                BufferedOutputStream fos = null;
                try {
                    fos = new BufferedOutputStream(new FileOutputStream(file));
                    // PNG is lossless, so Android ignores the quality value of 80.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Any failure while writing returns here, so the callback never fires for a
                    // partial file.
                    return;
                }

                String savedDir = file.getAbsolutePath();
                if (onFileOperationResult != null) {
                    onFileOperationResult.onSaveSuccess(savedDir);
                }
            }
        });
    }
}
