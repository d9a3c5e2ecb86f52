/*
 * Runs file jobs (copy, delete, delete an album photo, save an image to the gallery) one at a
 * time, in order, on a single background HandlerThread shared as a singleton. A caller must call
 * initialize(context) once to start the thread and create the handler; after that,
 * launchAsyncTransaction passes a job code and a parameter map to it. When a job is done, the
 * handler sends a local broadcast with the job code and a result map, so listeners learn of
 * completion.
 */
package com.jd.wxsq.jzdal.dao;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jztool.FileUtil;

import java.io.File;
import java.util.HashMap;

public class AsyncFileUtils extends HandlerThread {
    public static final String TAG = AsyncFileUtils.class.getSimpleName();

    private static AsyncFileUtils sInstance;

    /**
     * Creates the instance lazily without locking and does not start the thread; that waits for
     * initialize.
     */
    public static AsyncFileUtils getInstance() {
        if (sInstance == null) {
            sInstance = new AsyncFileUtils(TAG);
        }

        return sInstance;
    }

    private Handler mHandler;

    private AsyncFileUtils(String name) {
        super(name);
    }

    /**
     * initialize must run first, or mHandler is still null and this throws. The params keys
     * expected depend on taskType (the AsyncCommands FILE_UTILS_* codes).
     */
    public void launchAsyncTransaction(int taskType, HashMap<String, Object> params) {
        Message msg = Message.obtain();
        msg.what = taskType;
        msg.obj = params;

        mHandler.sendMessage(msg);
    }

    /**
     * The isAlive check keeps a second call from starting the thread again, which Thread.start
     * would reject, and keeps the handler and context from the first call. getLooper blocks until
     * the new thread has prepared its looper.
     */
    public void initialize(Context context) {
        if (!isAlive()) {
            start();
            mHandler = new AsyncFileHandler(context, getLooper());
        }
    }

    private class AsyncFileHandler extends Handler {

        private Context mContext;

        public AsyncFileHandler(Context context, Looper looper) {
            super(looper);
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The map is read with the keys each job code expects: source_path and dest_path,
            // file_path, file_name, or image_url.
            HashMap<String, Object> params = (HashMap<String, Object>) msg.obj;
            HashMap<String, Object> delegateParams = new HashMap<String, Object>();

            switch (msg.what) {
            // The copy runs only when both paths are present, but source_path is echoed into the
            // result map even when it is null.
            case AsyncCommands.FILE_UTILS_COPY: {
                String srcPath = (String) params.get("source_path");
                String descPath = (String) params.get("dest_path");

                if (srcPath != null && descPath != null) {
                    FileUtil.copyFile(srcPath, descPath);
                }
                delegateParams.put("source_path", srcPath);
            }
                break;
            case AsyncCommands.FILE_UTILS_DELETE: {
                String path = (String) params.get("file_path");

                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
                break;
            case AsyncCommands.FILE_UTILS_DELETE_ALBUM_PHOTO: {
                String photoFileName = (String) params.get("file_name");

                if (photoFileName != null) {
                    FileUtil.deleteAlbumFile(mContext, photoFileName);
                }
            }
                break;
            // The file name is the text after the last "/", so "/sdcard/pics/a.jpg" is copied to
            // the DCIM root as "a.jpg" and then added to the gallery. With a URL, the break
            // reaches the broadcast below; a missing or empty URL reaches the return and sends
            // nothing.
            case AsyncCommands.FILE_UTILS_SAVE_IMAGE_TO_ALBUM: {
                String srcImageUrl = (String) params.get("image_url");

                if (srcImageUrl != null && srcImageUrl.length() > 0) {
                    String strName = srcImageUrl.substring(srcImageUrl.lastIndexOf("/") + 1);
                    String descPath = FileUtil.getDcimRoot().getAbsolutePath() + "/" + strName;

                    FileUtil.copyFile(srcImageUrl, descPath);
                    FileUtil.saveImageToGallery(mContext, FileUtil.getDcimRoot().getAbsolutePath() + "/" + strName);
                    break;
                }
            }
                return;
            default:
                break;
            }

            // Sent for FILE_UTILS_COPY, FILE_UTILS_DELETE, FILE_UTILS_DELETE_ALBUM_PHOTO and unknown
            // codes. Only FILE_UTILS_COPY fills delegateParams.
            Intent intent = new Intent("com.jd.wxsq.app.ACTION_IO_ASYNCFILE");
            intent.putExtra("what", msg.what);
            intent.putExtra("delegateParams", delegateParams);

            // A local broadcast stays inside this app's process and is delivered only to receivers
            // registered with LocalBroadcastManager.
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
            lbm.sendBroadcast(intent);
        }
    }
}
