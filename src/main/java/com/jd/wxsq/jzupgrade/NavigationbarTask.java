/*
 * Checks a remote theme archive with a HEAD request and downloads it only when its Content-Length
 * differs from the value saved in shared preferences. After a successful download the new length
 * is saved and the zip is handed to ZipExtractorTask to extract into the config root. When the
 * length is unchanged and the zip is already on disk, a local broadcast is sent instead. Failures
 * in either request do nothing.
 */
package com.jd.wxsq.jzupgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.frameworks.network.OkHttpUtil;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.squareup.okhttp.Response;

import java.io.File;

public class NavigationbarTask implements Runnable {
    private Activity mActivity;
    /**
     * Math.random() is evaluated once per task, so the HEAD check and the later download use the
     * same URL.
     */
    private String url = "http://static.example/theme/main.2.theme?t=" + Math.random();

    public NavigationbarTask(Activity activity) {
        this.mActivity = activity;
        Class<Hack> c = Hack.class;
    }

    @Override
    public void run() {
        // The listener gets the Activity as its Context, which it uses for preferences, the
        // download and the broadcast.
        OkHttpUtil.getHeadString(mActivity, url, new GetHeadStringListener(mActivity));
    }

    private class GetHeadStringListener implements OkHttpUtil.GetHeadStringListener {
        private Context mContext;

        public GetHeadStringListener(Context context) {
            this.mContext = context;
            Class<Hack> c = Hack.class;
        }

        @Override
        public void onSuccess(Response response) {
            String currentLength = response.header("Content-Length");
            // The default "0" means a first run, for example a header of "5120", never matches and
            // always downloads. A missing header gives null, which also never matches.
            String LocalLength = SharedPreferenceUtils.getString(mContext, "Content-Length", "0");
            if (!LocalLength.equals(currentLength)) {
                File configRoot = FileUtil.getConfigRoot();
                if (null != configRoot) {
                    String path = configRoot.getAbsolutePath() + "/maintheme.zip";
                    NavigationbarDownloadListener listener = new NavigationbarDownloadListener(mContext);
                    // The length is stored only after the download succeeds, so a failed download
                    // leaves the old value and is retried on the next run.
                    listener.mContentLength = currentLength;
                    OkHttpUtil.downloadFile(mContext, url, path, listener, false);
                }
            } else {
                String path = FileUtil.getConfigRoot().getAbsolutePath() + "/maintheme.zip";
                File f = new File(path);
                // An unchanged length alone does not trigger the broadcast; the zip must also
                // exist on disk.
                if (f.exists()) {
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                    Intent themeIntent = new Intent(
                            "com.jd.wxsq.app.BROADCAST_MAIN_TAB");
                    lbm.sendBroadcast(themeIntent);
                }
            }
        }

        @Override
        public void onFailure() {

        }
    }

    private class NavigationbarDownloadListener implements OkHttpUtil.DownloadListener {

        private Context mContext;
        /**
         * Set from GetHeadStringListener before downloadFile is called; the value written to
         * preferences on success.
         */
        private String mContentLength;

        public NavigationbarDownloadListener(Context context) {
            this.mContext = context;
            Class<Hack> c = Hack.class;
        }

        @Override
        public void onSuccess(String url, String path, long length) {
            SharedPreferenceUtils.putString(mContext, "Content-Length", mContentLength);
            try {
                // Extraction targets the config root, the same directory the zip was downloaded
                // into. Any exception from creating or starting the task is only printed.
                ZipExtractorTask task = new ZipExtractorTask(path, FileUtil.getConfigRoot().getAbsolutePath(), mContext);
                task.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String url) {

        }
    }
}
