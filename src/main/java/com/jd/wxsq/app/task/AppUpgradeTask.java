/*
 * Decides whether the installed app needs the newer APK described by UpgradeInfo and drives the
 * whole upgrade UI. run compares that info with the installed versionCode and posts a result to a
 * static Handler created in the constructor. The handler turns each message code into UI work: the
 * update dialog, error dialogs, progress updates, starting the download or launching the
 * installer. downLoadApk fetches the file on its own thread, and the download callbacks post
 * progress through the same handler, so no worker thread touches a view. Message payloads are
 * Object arrays whose slot order is shared between each sender and its handler case.
 */
package com.jd.wxsq.app.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.upgrade.ApkInfo;
import com.jd.wxsq.app.upgrade.UpgradeInfo;
import com.jd.wxsq.app.utils.Cache_Manager;
import com.jd.wxsq.app.utils.FileUtil;
import com.jd.wxsq.app.utils.IDownloadFileNotify;
import com.jd.wxsq.app.utils.NetworkUtil;
import com.jd.wxsq.app.view.DownloadProgress;

import java.io.File;

public class AppUpgradeTask implements Runnable, IDownloadFileNotify {

    /**
     * Payloads by code: NEED_UPDATE carries ApkInfo, CHECK_UPDATE_ERROR a String, DOWNLOAD_APK an
     * Activity, SET_PROGRESS_MAX and SET_PROGRESS carry [DownloadProgress, Integer], INSTALL_APK
     * carries [DownloadProgress, File], and DOWN_UPDATE_ERROR carries [DownloadProgress, String,
     * Activity].
     */
    public static final int NEED_UPDATE = 1;
    public static final int UNNEED_UPDATE = 2;
    public static final int CHECK_UPDATE_ERROR = 3;
    public static final int DOWN_UPDATE_ERROR = 4;
    public static final int SET_PROGRESS_MAX = 5;
    public static final int SET_PROGRESS = 6;
    public static final int INSTALL_APK = 7;
    public static final int DOWNLOAD_APK = 8;
    /**
     * Static and replaced by every new instance, so messages posted through it are handled by the
     * most recently constructed task, using that task's dialog fields.
     */
    public static Handler handler = null;
    private Dialog dialog = null;
    private DownloadProgress downloadProgress;

    public AppUpgradeTask() {
        // The no-argument Handler binds to the constructing thread's Looper, so the task must be
        // built on the UI thread. run can then execute on a worker and still have its results
        // shown.
        handler = new Handler() {
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {

                // 升级
                case NEED_UPDATE:
                    ApkInfo apk = (ApkInfo) msg.obj;
                    AppUpgradeTask.this.showUpdateDialog(apk);
                    break;
                // 请求升级出错
                case CHECK_UPDATE_ERROR:
                    String checkError = (String) msg.obj;
                    AppUpgradeTask.this.showErr(checkError);
                    break;
                // 无需升级
                case UNNEED_UPDATE:
                    break;
                // 下载失败
                case DOWN_UPDATE_ERROR:
                    Object[] downErrobjs = (Object[]) msg.obj;
                    ((DownloadProgress) downErrobjs[0]).dismiss();
                    AppUpgradeTask.this.showErr((String) downErrobjs[1], (Activity) downErrobjs[2]);
                    break;
                // 设置进度条最大值
                case SET_PROGRESS_MAX:
                    Object[] objme = (Object[]) msg.obj;
                    ((DownloadProgress) objme[0]).setProgressBarMax((Integer) objme[1]);
                    // The Integer is converted to a long through string concatenation so it can be
                    // formatted as a size label.
                    String addsize = Cache_Manager.getFormatSize(Long.valueOf("" + objme[1]));
                    ((DownloadProgress) objme[0]).setAppsize(addsize);
                    break;
                // 刷新下载进度
                case SET_PROGRESS:
                    Object[] objs = (Object[]) msg.obj;
                    ((DownloadProgress) objs[0]).setProgress((Integer) objs[1]);
                    // The received amount is formatted with the same size formatter and passed to
                    // setDownloadSpeed as display text.
                    String a = Cache_Manager.getFormatSize(Long.valueOf("" + objs[1]));
                    String speed = String.valueOf(a);
                    ((DownloadProgress) objs[0]).setDownloadSpeed(speed);
                    break;
                // 安装应用
                case INSTALL_APK:
                    Object[] objs1 = (Object[]) msg.obj;
                    ((DownloadProgress) objs1[0]).dismiss();
                    AppUpgradeTask.this.installApk((File) objs1[1]);
                    break;
                // 开始下载安装包
                case DOWNLOAD_APK:
                    AppUpgradeTask.this.downLoadApk((Activity) msg.obj);
                    break;

                }
            }
        };
    }

    /**
     * Same as the overload below except the dialog is attached to the given activity. In "force"
     * mode, OK also broadcasts CLOSE_SYSTEM_DIALOGS, and the mode is read when the button is
     * clicked.
     */
    private void showErr(String msg,final Activity activity) {
        final NewAlertDialog dialog = new NewAlertDialog(activity, 1,2);
        dialog.setMessage(msg);
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (UpgradeInfo.getInstance().apkInfo.getMode().equals("force")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                    SysApplication.context.sendBroadcast(intent);
                }
            }
        });
        dialog.show();
    }
    private void showErr(String msg) {
        final NewAlertDialog dialog = new NewAlertDialog(SysApplication.currentActivity, 1,2);
        dialog.setMessage(msg);
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (UpgradeInfo.getInstance().apkInfo.getMode().equals("force")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                    SysApplication.context.sendBroadcast(intent);
                }
            }
        });
        dialog.show();
    }

    private void showUpdateDialog(ApkInfo apkInfo) {
        // Dismissing the earlier dialog keeps at most one update dialog from this instance on
        // screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(SysApplication.currentActivity, R.style.shareDialog_style);
        dialog.setContentView(R.layout.upgrade_dialog);

        // 获取dialog界面View
        View view = dialog.getWindow().getDecorView();
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        Button btn_quxiao = (Button) view.findViewById(R.id.btn_quxiao);
        Button btn_gengxin = (Button) view.findViewById(R.id.btn_gengxin);

        String msg = apkInfo.getTip() + "\n" + apkInfo.getFeature();
        if (!NetworkUtil.isWifi(SysApplication.context)) {
            msg = msg + "\n您的手机处于非WIFI网络环境下，可能会占用您的手机流量";
        }
        tv_msg.setText(msg);

        // The two modes differ only in cancel: in "force" mode, cancel also broadcasts
        // CLOSE_SYSTEM_DIALOGS. The update button always posts DOWNLOAD_APK with the current
        // activity instead of calling downLoadApk directly, so the download starts from the
        // handler.
        if (apkInfo.getMode().equals("force")) {
            btn_quxiao.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppUpgradeTask.this.dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                    SysApplication.context.sendBroadcast(intent);
                }
            });
            btn_gengxin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppUpgradeTask.this.dialog.dismiss();
                    Message msg = new Message();
                    msg.what = AppUpgradeTask.DOWNLOAD_APK;
                    msg.obj = SysApplication.currentActivity;
                    AppUpgradeTask.handler.sendMessage(msg);
                }
            });
        } else {
            btn_quxiao.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppUpgradeTask.this.dialog.dismiss();
                }
            });
            btn_gengxin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppUpgradeTask.this.dialog.dismiss();
                    Message msg = new Message();
                    msg.what = AppUpgradeTask.DOWNLOAD_APK;
                    msg.obj = SysApplication.currentActivity;
                    AppUpgradeTask.handler.sendMessage(msg);
                }
            });
        }

        dialog.show();
    }

    @Override
    public void run() {
        Message message = new Message();
        try {
            UpgradeInfo upgrade = UpgradeInfo.getInstance();
            PackageManager packageManager = SysApplication.context.getPackageManager();
            // 获取当前应用的版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(SysApplication.context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            // The int versionCode is widened to double for the comparison with the server version.
            double versionCode = packInfo.versionCode;
            // "optional" mode reports no update even if the server version is newer. Any other
            // mode compares versions: server 12 against installed 10 gives NEED_UPDATE, while 10
            // against 10 gives UNNEED_UPDATE.
            if (upgrade.apkInfo.getMode().equals("optional")) {
                message.what = UNNEED_UPDATE;
            } else {
                if (upgrade.apkInfo.getVersion() > versionCode) {
                    message.what = NEED_UPDATE;
                    message.obj = upgrade.apkInfo;
                } else {
                    message.what = UNNEED_UPDATE;
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Log.e("Main", "CheckError", e);
            message.what = CHECK_UPDATE_ERROR;
            message.obj = e.getMessage();
        }
        handler.sendMessage(message);
    }

    private File getFileFromServer(ApkInfo apkInfo) throws Exception {
        // The file goes in the update root and is named from the version. The download gets the
        // expected md5 and this object as its notifier, and a false result becomes an exception
        // that downLoadApk reports as DOWN_UPDATE_ERROR.
        File f = new File(FileUtil.getUpdateRoot(), "JZYC_" + apkInfo.getVersion() + ".apk");
        if (!NetworkUtil.resumeDownloadFile(apkInfo.getUrl(), f, apkInfo.getMd5(), this)) {
            throw new RuntimeException("下载安装包失败");
        }
        return f;
    }

    @Override
    public void onReceiveData(int cunrrentReceive) {
        Message message1 = new Message();
        message1.what = SET_PROGRESS;
        message1.obj = new Object[] { downloadProgress, cunrrentReceive };
        handler.sendMessage(message1);

    }

    @Override
    public void onContentLength(int contentLength) {
        Message message = new Message();
        message.what = SET_PROGRESS_MAX;
        message.obj = new Object[] { downloadProgress,
                contentLength };
        handler.sendMessage(message);

    }

    /**
     * Must run on the UI thread because it creates and shows the progress view; the DOWNLOAD_APK
     * case calls it from the handler. downloadProgress is set before the thread starts, so the
     * download callbacks and result messages refer to this view.
     */
    public void downLoadApk(final Activity activity) {
        downloadProgress = new DownloadProgress(activity);
        downloadProgress.show();
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    UpgradeInfo upgradeInfo = UpgradeInfo.getInstance();
                    File file = getFileFromServer(upgradeInfo.apkInfo);
                    msg.what = INSTALL_APK;
                    msg.obj = new Object[] { downloadProgress, file };
                } catch (Exception e) {
                    msg.what = DOWN_UPDATE_ERROR;
                    msg.obj = new Object[] { downloadProgress, e.getMessage(), activity };

                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Opens the file with a VIEW intent using the APK MIME type. FLAG_ACTIVITY_NEW_TASK is needed
     * because the intent is started from the application context rather than an activity.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SysApplication.context.startActivity(intent);
    }
}
