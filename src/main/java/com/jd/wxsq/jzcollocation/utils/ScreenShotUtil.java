/*
 * Captures a window or view as a bitmap and saves it to external storage. shotBitmap ties the
 * steps together. It checks that storage is mounted and has more than 10 MB free, captures the
 * view scaled to 720x960, and writes it as a PNG under FileUtil's match root. It then sends
 * ClothesDao an insert request for a ClothesMatchBean describing the image. The result code is
 * both returned and sent in a message to the given Handler.
 */
package com.jd.wxsq.jzcollocation.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.View;

import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.bean.ClothesMatchBean;
import com.jd.wxsq.jzdal.dao.ClothesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ScreenShotUtil {
    public static Bitmap takeScreenShot(Activity pActivity) {

        View view = pActivity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the status bar height. On a 1080x1920 display with top
        // 72, the crop starts at y=72 and is 1080x1848.
        int stautsHeight = frame.top;

        int width = pActivity.getWindowManager().getDefaultDisplay().getWidth();
        return Bitmap.createBitmap(bitmap, 0, stautsHeight, width, pActivity.getWindowManager().getDefaultDisplay().getHeight() - stautsHeight);
    }

    public static Bitmap takeScreenShot(View view) {
        // Dropping the old cache first forces a fresh capture instead of reusing an earlier
        // drawing.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if(bitmap!=null){
            // The capture is stretched to a fixed 720x960 whatever the view's aspect ratio.
            bitmap = Bitmap.createScaledBitmap(bitmap,720,960,true);
        }else{
            Log.e("nick","++++++++ view.getDrawingCache(): -----> null");
        }
        return bitmap;
    }

    /**
     * 保存图片到sd卡上
     *
     * @param pBitmap
     * @param fileName
     * @return true or false
     */
    public static boolean saveBitmapAsFile(Bitmap pBitmap, String fileName) {
        boolean success = false;
        CompressFormat format = CompressFormat.PNG;
        if (pBitmap != null) {
            try {
                // The extension picks the format, case-insensitively; anything other than .jpg or
                // .jpeg is saved as PNG.
                if (fileName.toUpperCase(Locale.CHINA).endsWith(".PNG")) {
                    format = CompressFormat.PNG;
                } else if (fileName.toUpperCase(Locale.CHINA).endsWith(".JPG") || fileName.toUpperCase(Locale.CHINA).endsWith(".JPEG")) {
                    format = CompressFormat.JPEG;
                }
                FileOutputStream fos = new FileOutputStream(fileName);
                if (fos != null) {
                    pBitmap.compress(format, 100, fos);
                    fos.flush();
                    fos.close();
                    if (!pBitmap.isRecycled()) {
                        // The bitmap is recycled after a successful write, so the caller must not
                        // draw or reuse it afterwards.
                        pBitmap.recycle();
                    }
                    success = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * 获取SD卡剩余容量
     * @return  单位MB
     */
    public static long getSDFreeSize()
    {
        //取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        // For example, 512000 free blocks of 4096 bytes give 2097152000 bytes, which is 2000 MB.
        StatFs sf = new StatFs(path.getPath());
        //获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        //空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        //返回SD卡空闲大小
        return (freeBlocks * blockSize)/1024 /1024; //单位MB
    }


    /**
     * 截图保存
     *
     * @param context
     * @param pHandler
     * @param view
     * @param describe
     * @return
     */
    public static int shotBitmap(Context context, Handler pHandler, View view, String describe) {
        // Result codes: 0 means saved and insert request sent, -1 means storage not mounted, -2
        // means 10 MB or less free, and -3 means capture or save failed.
        int rst = -3;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            if(getSDFreeSize() > 10L) {
                Bitmap bmp = ScreenShotUtil.takeScreenShot(view);
                if (bmp != null) {
                    String path = FileUtil.getMatchRoot().getAbsolutePath();
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
                    // The file name is "IMG" plus the current time in yyyyMMdd_HHmmss form, with a
                    // .png extension, so saveBitmapAsFile writes PNG.
                    String imgName =  path + "/IMG" + timeStamp + ".png";
                    if (ScreenShotUtil.saveBitmapAsFile(bmp, imgName)) {
                        ClothesMatchBean bean = new ClothesMatchBean();
                        bean.setImgUrl(imgName);
                        // An empty description is replaced by a fixed default text.
                        if(describe.length() > 0)
                            bean.setDescribe(describe);
                        else
                            bean.setDescribe("小衣橱，大时尚！");

                        bean.setWid(UserDao.getLoginWid());
                        bean.setCreateTime(new java.sql.Date(System.currentTimeMillis()));
                        HashMap<String, Object> req = new HashMap<String, Object>();
                        req.put("clothesMatchBean", bean);
                        ClothesDao.sendReq(context, AsyncCommands.CLOTHDB_INSERT_MATCH, req, null);
                        rst = 0;
                    }
                }else{
                    rst = -3;
                }
            } else {
                rst = -2;
            }
        } else {
            rst = -1;
        }

        Message mMessage = Message.obtain();
        mMessage.what = 55;
        mMessage.arg1 = rst;
        // Sent for every outcome with what 55, so pHandler must not be null.
        pHandler.sendMessage(mMessage);
        return rst;
    }
}
