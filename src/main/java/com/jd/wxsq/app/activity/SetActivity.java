/*
 * Runs the settings screen: logout or process exit, push and offline toggles stored in
 * SharedPreferences, cache size and clearing, links to feedback, debug tools and About Us, and an
 * app-upgrade check. onCreate wires every view and then starts checkVersionTask. Its background
 * step compares the server's ApkInfo version with the installed versionCode and fills apkInfo and
 * nowVersion. onPostExecute turns the result into isNew and the version labels. update_version
 * reads isNew and apkInfo later, when the user taps the update row, so it does nothing until the
 * check has produced apkInfo.
 */
package com.jd.wxsq.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.JzActivityBase;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.UserInfoBean;
import com.jd.wxsq.app.common.GetUserInfo;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.listener.IHeaderListenerBinder;
import com.jd.wxsq.app.task.AppUpgradeTask;
import com.jd.wxsq.app.upgrade.ApkInfo;
import com.jd.wxsq.app.upgrade.UpgradeInfo;
import com.jd.wxsq.app.utils.Cache_Manager;
import com.jd.wxsq.app.utils.ConfigUtils;
import com.jd.wxsq.app.utils.FileUtil;
import com.jd.wxsq.app.utils.NetworkUtil;
import com.jd.wxsq.app.utils.SwitchButton;
import com.jd.wxsq.app.utils.TitleUtils;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

public class SetActivity extends JzActivityBase implements IHeaderListenerBinder {

    TextView clear_cache;
    /**
     * Keeps 0Byte if measuring fails in onCreate, and is set to 0KB after a clear.
     */
    String cache_size = "0Byte";
    TextView versionInfo;
    private TextView versionView;
    TextView logoutTextview;
    /**
     * 本地版本
     */
    private double nowVersion;
    /**
     * Created by the background task; its obj carries the server ApkInfo that is then copied into
     * apkInfo.
     */
    Message message;
    /**
     * Stays true unless the version check finds a newer server build; update_version offers an
     * upgrade only when it is false.
     */
    boolean isNew = true;
    /**
     * Points at the most recently created SetActivity; it is set before super.onCreate and never
     * cleared in this class.
     */
    public static SetActivity instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.set);
        // Registers this screen with SysApplication under the name 设置页.
        SysApplication.getInstance().addActivity("设置页", this);
        logoutTextview = (TextView) findViewById(R.id.exit_login);

        appHeadView = (LinearLayout) findViewById(R.id.appHead);
        TitleUtils.initTitleView(this, appHeadView, "style2", "设置",this);
        versionView = (TextView) findViewById(R.id.versionView);
        UserInfoBean user = GetUserInfo.getUserInfo();
        // The logout row stays visible only for a non-null user whose state is 1; every other case
        // hides it.
        if (user != null) {
            if(user.getState()==1);
            else{
                logoutTextview.setVisibility(View.GONE);
            }
        }else{
            logoutTextview.setVisibility(View.GONE);
        }

        logoutTextview.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // 退出
                //弹出对话框
                final NewAlertDialog dialog = new NewAlertDialog(SetActivity.this, 2,2);
                dialog.setMessage("请确认您的操作");
                // Clears SysApplication's transactions, then kills the process and exits the VM,
                // so nothing after this handler runs.
                dialog.setYesButton("关闭示例衣橱", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SysApplication.getInstance().clearAllTransactions();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);

                    }
                });
                dialog.setNoButton("退出登录", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clears cookies, deletes the stored head image file if it exists, hides
                        // the row, and finishes with result code 10 for the caller's
                        // onActivityResult.
                        cleanCookie();
                        File f = new File(ConfigUtils.HEAD_IMAGE_NAME);
                        if (f.exists()) {
                            f.delete();
                        }
                        logoutTextview.setVisibility(View.GONE);
                        Toast.makeText(SetActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                        SetActivity.this.setResult(10);
                        dialog.dismiss();
                        SetActivity.this.finish();

                    }
                });
                dialog.show();
            }
        });
        clear_cache = (TextView) findViewById(R.id.cache_size);
        versionInfo = (TextView) findViewById(R.id.version_info);
        boolean notifyMsg = true;
        boolean switchFlow = true;
        try {
            // Both flags are stored as strings, and OfflineState defaults to true when it was
            // never written. A read failure leaves both at the true values declared above.
            String str = getSharedPreferences("PushState", 0).getString("PushState", "");
            notifyMsg = Boolean.parseBoolean(str);
            String str2 = getSharedPreferences("OfflineState", 0).getString("OfflineState", "true");
            switchFlow = Boolean.parseBoolean(str2);


        } catch (Exception e) {
            e.printStackTrace();
        }


        // The switch starts at the stored PushState. Turning it on unregisters push and stores
        // true, and turning it off registers push and stores false, so the stored value always
        // equals the switch position.
        SwitchButton sb = (SwitchButton) findViewById(R.id.wiperSwitch);
        sb.setFlag(notifyMsg);//初始化,设置是否通知消息打开
        sb.setOnChangeListener(new SwitchButton.OnChangeListener() {//设置打开关闭状态监听
            @Override
            public void onChange(SwitchButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    XGPushManager.registerPush(getApplicationContext());
                } else {
                    XGPushManager.unregisterPush(getApplicationContext());
                }
                SharedPreferences mySharedPreferences = getSharedPreferences("PushState", MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putString("PushState", isChecked ? "true" : "false");
                editor.apply();

            }
        });

        //观察离线
        SwitchButton offlineSB = (SwitchButton) findViewById(R.id.offlineSwitch);
        // The offline switch is stored inverted: on writes false and off writes true, and the
        // initial flag is the negation of the stored value. With the default true, the switch
        // starts off.
        offlineSB.setFlag(!switchFlow);//初始化离线开关
        offlineSB.setOnChangeListener(new SwitchButton.OnChangeListener() {//设置打开关闭状态监听
            @Override
            public void onChange(SwitchButton buttonView, boolean isChecked) {
                 SharedPreferences mySharedPreferences = getSharedPreferences("OfflineState", MODE_PRIVATE);
                 SharedPreferences.Editor editor = mySharedPreferences.edit();
                 editor.putString("OfflineState", isChecked ? "false" : "true");
                 editor.apply();

            }
        });
        //显示文件夹的大小
        try {
            // Cache size is the external cache directory plus the module root, and any exception
            // leaves the label at 0Byte.
            long cachesize = Cache_Manager.getFolderSize(getExternalCacheDir()) + Cache_Manager.getFolderSize(FileUtil.getModuleRoot());
            cache_size = Cache_Manager.getFormatSize(cachesize);
        } catch (Exception e) {
        }
        clear_cache.setText(cache_size + "");

        // Starts the upgrade check once per creation; its result fills apkInfo, nowVersion and
        // isNew.
        new checkVersionTask().execute();
    }


    /**
     * 清空缓存
     *
     * @param view1
     */
    public void clear_cache(View view1) {
        // Clears the same two folders that onCreate measured, then sets the label to 0KB without
        // measuring again.
        final NewAlertDialog dialog = new NewAlertDialog(SetActivity.this, 2, 2);
        dialog.setMessage("确定清空缓存？");
        dialog.setYesButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //清空外部缓存和模块目录
                Cache_Manager.cleanCustomCache(getExternalCacheDir().toString());
                Cache_Manager.cleanCustomCache(FileUtil.getModuleRoot().toString());
                cache_size = "0KB";
                clear_cache.setText(cache_size + "");
                dialog.dismiss();
            }
        });
        dialog.setNoButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }


    /**
     * 打开意见反馈页
     *
     * @param view
     */
    public void add_advice(View view) {
        Intent intent = new Intent(this, AdviceActivity.class);
        Bundle bundle = new Bundle();
        // nowVersion is a double, so a versionCode of 24 is passed as the string 24.0; before the
        // check has set it, the value sent is 0.0.
        bundle.putString("versionCode", nowVersion + "");
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void onDebugToolsClick(View view){
        Intent intent=new Intent(this,DebugToolsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * 关于我们
     *
     * @param view
     */
    public void about_us(View view) {
        Intent intent = new Intent(this, AboutUs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * 版本更新
     *
     * @param view
     */
    public void update_version(View view) {
        // With no ApkInfo yet, because there was no network or the check has not finished, tapping
        // does nothing; when isNew is true, the up-to-date toast is shown.
        if (apkInfo != null) {
            if (isNew) {
                //当前版本是最新版本
                Toast.makeText(this, R.string.notify_info, Toast.LENGTH_SHORT).show();
            } else {
                // 更新
                final Dialog dialog = new Dialog(this, R.style.shareDialog_style);
                dialog.setContentView(R.layout.upgrade_dialog);
                View dialogview = dialog.getWindow().getDecorView();
                TextView tv_msg = (TextView) dialogview.findViewById(R.id.tv_msg);
                final Button btn_quxiao = (Button) dialogview.findViewById(R.id.btn_quxiao);
                Button btn_gengxin = (Button) dialogview.findViewById(R.id.btn_gengxin);
                String msg = apkInfo.getTip() + "\n" + apkInfo.getFeature();
                // The dialog text is the tip line and the feature line, plus a mobile-data warning
                // when the device is not on Wi-Fi.
                if (!NetworkUtil.isWifi(this)) {
                    msg += "\n您的手机处于非WIFI网络环境下，可能会占用您的手机流量";
                }
                tv_msg.setText(msg);
                // In force mode, cancelling also broadcasts CLOSE_SYSTEM_DIALOGS through the
                // application context. In both modes, the update button posts a message with what
                // 8 and the current activity to AppUpgradeTask.handler.
                if (apkInfo.getMode().equals("force")) {
                    btn_quxiao.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                            SysApplication.context.sendBroadcast(intent);
                        }
                    });
                    btn_gengxin.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {
                            dialog.dismiss();
                            Message msg = new Message();
                            msg.what = 8;
                            msg.obj = SysApplication.currentActivity;
                            AppUpgradeTask.handler.sendMessage(msg);
                        }
                    });
                } else {
                    btn_quxiao.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {
                            dialog.dismiss();
                        }
                    });
                    btn_gengxin.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {
                            dialog.dismiss();
                            Message msg = new Message();
                            msg.what = 8;
                            msg.obj = SysApplication.currentActivity;
                            AppUpgradeTask.handler.sendMessage(msg);
                        }
                    });
                }
                dialog.show();

            }
        }

    }

    /**
     * Written on the background thread in checkVersionTask and read on the UI thread by
     * update_version.
     */
    ApkInfo apkInfo;

    @Override
    public void bindAppHeader(String style, View view) {
        View goBack = view.findViewById(R.id.activity_goback);
        if (goBack != null) {
            goBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SetActivity.this.finish();
                }
            });
        }
    }

    /**
     * Raw AsyncTask: doInBackground returns a Boolean that is true when no upgrade is needed, and
     * onPostExecute unboxes it.
     */
    private class checkVersionTask extends AsyncTask {


        @Override
        protected Object doInBackground(Object[] objects) {
            Boolean isNewVerion = true;

            // No network, no UpgradeInfo instance or no apkInfo all count as up to date, and each
            // returns early without touching apkInfo.
            if (!NetworkUtil.isNetworkAvailable(SysApplication.context)) {
                return isNewVerion;
            }
            message = new Message();
            UpgradeInfo upgrade;

            try {
                upgrade = UpgradeInfo.getInstance();
                if (upgrade == null) {
                    return isNewVerion;
                }
                upgrade.getUpgradeInfo();
                if (upgrade.apkInfo == null) {
                    return isNewVerion;
                }

                PackageManager packageManager = SetActivity.this.getPackageManager();
                PackageInfo packInfo = packageManager.getPackageInfo(SetActivity.this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                // Example: server version 25 against installed versionCode 24 gives 25 > 24, so
                // isNewVerion is false and the row later shows need_upgrade. An equal or lower
                // server version keeps it true, and both branches store the server ApkInfo.
                double version = packInfo.versionCode;
                double oldVersion = version;
                nowVersion = oldVersion;
                if (upgrade.apkInfo.getVersion() > oldVersion) {
                    isNewVerion = false;
                    message.obj = upgrade.apkInfo;
                } else {
                    isNewVerion = true;
                    message.obj = upgrade.apkInfo;
                }
            } catch (PackageManager.NameNotFoundException e) {
                message.obj = e.getMessage();
                isNewVerion = true;
            }
            apkInfo = (ApkInfo) message.obj;
            return isNewVerion;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Network is checked again on the UI thread. When offline, a dialog on
            // SysApplication.currentActivity reports it and the screen shows no upgrade needed,
            // whatever the task returned.
            if (!NetworkUtil.isNetworkAvailable(SysApplication.context)) {
                // 无网络
                final NewAlertDialog dialog = new NewAlertDialog(SysApplication.currentActivity, 1, 2);
                dialog.setMessage("亲，您的网络好像有点问题哦，请检查是否联网");
                dialog.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                isNew = true;
                versionInfo.setText(R.string.unneed_upgrade);
                versionView.setText("当前版本（" + getVersion() + "）");
            } else {
                // Sets isNew and the upgrade label from the result; the current-version text is
                // the same in both branches.
                boolean isNewVesion = (Boolean) o;
                if (!isNewVesion) {
                    isNew = false;
                    versionInfo.setText(R.string.need_upgrade);
                    versionView.setText("当前版本（" + getVersion() + "）");
                } else {
                    isNew = true;
                    versionInfo.setText(R.string.unneed_upgrade);
                    versionView.setText("当前版本（" + getVersion() + "）");

                }
            }

        }
    }
}
