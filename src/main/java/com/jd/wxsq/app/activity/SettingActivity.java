/*
 * Builds the settings screen, where each row either flips a stored preference, starts work off the
 * main thread, or opens another screen. In onCreate, switches read their starting position from
 * SharedPreferenceUtils and write the new value back on every toggle. A thread measures the cache
 * folders and posts the size back to the UI thread. The clear-cache and check-update rows each run
 * a static AsyncTask that holds the activity through a WeakReference. The update check reads
 * mUpgradeApkHandler, which is created at the very end of onCreate, so it exists before any click
 * can arrive.
 */
package com.jd.wxsq.app.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.utils.TitleUtils;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.event.LogoutSuccessEvent;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.SwitchButton;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.CacheManager;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzupgrade.UpgradeApkHandler;
import com.jd.wxsq.jzupgrade.UpgradeBroadcastReceiver;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends JzBaseActivity {

    /**
     * Created at the end of onCreate; CheckUpdateTask.onPostExecute asks it whether a new version
     * exists and has it show the confirm dialog.
     */
    private UpgradeApkHandler mUpgradeApkHandler;

    public SettingActivity() {
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_setting);

        LinearLayout appHeadView = (LinearLayout) findViewById(R.id.appHead);
        TitleUtils.initTitleView(this, appHeadView, "style2", "设置");

        View goBack = findViewById(R.id.activity_goback);
        if (goBack != null) {
            goBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();

                }
            });
        }

        // 接收推送消息开关
        Boolean pushState = SharedPreferenceUtils.getBoolean(this, "PushStateBoolean",
                true);
        SwitchButton sb = (SwitchButton) findViewById(R.id.push_message_switch);
        // The switch flag is the inverse of the stored value: flag false means push is on. With
        // the default pref true the switch starts at false.
        sb.setFlag(!pushState);
        sb.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                // The state false means "on", so it registers push; state true unregisters. The
                // preference stores !state, so a switch turned to false saves PushStateBoolean =
                // true.
                if (!state) {
                    XGPushManager.registerPush(getApplicationContext());
                }
                else {
                    XGPushManager.unregisterPush(getApplicationContext());
                }
                SharedPreferenceUtils.putBoolean(SettingActivity.this, "PushStateBoolean",
                        !state);
            }
        });


        //离线缓存
        Boolean offlineState = SharedPreferenceUtils.getBoolean(SettingActivity.this, "OfflineStateBoolean", true);
        SwitchButton offlineSB = (SwitchButton) findViewById(R.id.offline_cache_switch);
        // Same inverted mapping as the push switch: OfflineStateBoolean true shows as flag false.
        offlineSB.setFlag(!offlineState);
        offlineSB.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                SharedPreferenceUtils.putBoolean(SettingActivity.this, "OfflineStateBoolean", !state);
            }
        });

        // 清理缓存
        View clearCache = findViewById(R.id.clear_cache);
        clearCache.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClearCache(v);
            }
        });

        // bi home 开关
        SwitchButton mSwitchButton = (SwitchButton) findViewById(R.id.bi_home_switch);
        findViewById(R.id.bi_home_layout);
        // BiGray defaults to 0, so the switch starts at flag true. Only a stored 1 shows flag
        // false, which matches the inverted "false means on" style of the other switches.
        int bi = SharedPreferenceUtils.getInt(SettingActivity.this, "BiGray", 0);
        if (bi == 1){
            mSwitchButton.setFlag(false);
        }else {
            mSwitchButton.setFlag(true);
        }

        mSwitchButton.setOnChangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(SwitchButton sb, boolean state) {
                // Flag true stores BiGray 0 and flag false stores 1. Both branches reset
                // BiGrayWelcomeDialog to 0.
                if(state){
                    SharedPreferenceUtils.putInt(SettingActivity.this, "BiGray", 0);
                    SharedPreferenceUtils.putInt(SettingActivity.this, "BiGrayWelcomeDialog", 0);
                }else {
                    SharedPreferenceUtils.putInt(SettingActivity.this, "BiGray", 1);
                    SharedPreferenceUtils.putInt(SettingActivity.this, "BiGrayWelcomeDialog", 0);
                }

            }
        });

        //获取缓存大小
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The total is the external cache dir plus the module root. Any exception
                    // skips the label update, so the layout's text stays.
                    long cachesizeLong = 0;
                    cachesizeLong += CacheManager.getFolderSize(getExternalCacheDir());
                    cachesizeLong += CacheManager.getFolderSize(FileUtil.getModuleRoot());
                    final String cacheSize = CacheManager.getFormatSize(cachesizeLong);
                    // Views may only be touched on the main thread, so the formatted size is
                    // posted back with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                TextView tvCacheSize = (TextView) findViewById(R.id.cache_size);
                                tvCacheSize.setText(cacheSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        //当前版本号
        String versionName = "";
        // If the package lookup throws, versionName stays empty and the label reads with nothing
        // between the brackets.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packInfo.versionName;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        TextView tvVersionName = (TextView) findViewById(R.id.version_name);
        tvVersionName.setText("当前版本（" + versionName + "）");

        // 检查更新
        View checkUpdate = findViewById(R.id.check_update);
        checkUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCheckUpdate(v);
            }
        });

        // 意见反馈
        View feedBack = findViewById(R.id.feed_back);
        feedBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onFeedBack(v);
            }
        });

        // 关于我们
        View aboutUs = findViewById(R.id.about_us);
        aboutUs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onAboutUs(v);
            }
        });

        // 测试设置
        View testTool = findViewById(R.id.test_tool);
        testTool.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onDebugToolsClick(v);
            }
        });

        int customSign = SharedPreferenceUtils.getInt(SettingActivity.this, "CustomSign", 0);
        // The debug-tools row is shown only when CustomSign is exactly 1; the default 0 and any
        // other value hide it.
        if (customSign != 1) {
            testTool.setVisibility(View.GONE);
        } else {
            testTool.setVisibility(View.VISIBLE);
        }


        View logout = findViewById(R.id.exit_login);
        logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The YES button ("直接关闭") only sends the app-exit broadcast and stays logged in.
                // The NO button ("退出登录") is the one that logs out.
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(SettingActivity.this , JzAlertDialogWhite.STYLE_YESNO);
                dialog.setMessage("请确认您的操作" ,"");
                dialog.setYesButton("直接关闭" , new View.OnClickListener() {//点击"直接关闭"
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();///dismiss关闭弹出的窗口
                        Intent intent = new Intent("com.jd.wxsq.app.ACTION_APP_EXIT");//发送退出广播
                        SettingActivity.this.sendBroadcast(intent);
                    }
                });
                dialog.setNoButton("退出登录", new View.OnClickListener() {//点击"退出登陆"按钮
                    public void onClick(View v) {
                        dialog.dismiss();//dismiss关闭弹出的窗口
                        Toast.makeText(getApplicationContext(), "退出成功", Toast.LENGTH_SHORT).show();
                        // The screen closes right away. Clearing cookies and posting
                        // LogoutSuccessEvent run on a new thread, so they can finish after the
                        // activity is gone; they use the application context for that reason.
                        finish();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CookieUtils.cleanCookie(getApplicationContext());
                                EventBus.getDefault().post(new LogoutSuccessEvent());
                            }
                        }).start();
                    }
                });

                dialog.show();
            }
        });

        // The logout row is made visible only when getLoginUser returns without throwing. If it
        // throws, the row keeps the visibility the layout gives it.
        try {
            UserDao.getLoginUser();
            logout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }



        mUpgradeApkHandler = new UpgradeApkHandler(this);
    }


    /**
     * Shows a yes/no dialog. Only "确定" starts ClearCacheTask, and it sets the label to "正在清空..."
     * until onPostExecute replaces it.
     */
    public void onClearCache(View v) {
        final JzAlertDialogWhite dialog = new JzAlertDialogWhite(this , JzAlertDialogWhite.STYLE_YESNO);
        dialog.setMessage("确定清空缓存？" , "");
        dialog.setYesButton("确定", new View.OnClickListener() {
            public void onClick(View v) {
                ClearCacheTask clearCacheTask = new ClearCacheTask(SettingActivity.this);
                clearCacheTask.execute();
                TextView tvCacheSize = (TextView) findViewById(R.id.cache_size);
                tvCacheSize.setText("正在清空...");
                dialog.dismiss();
            }
        });
        dialog.setNoButton("取消", new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 清空缓存异步操作
     */
    private static class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference lets the activity be collected while the task runs. Both task steps
         * then do nothing if get() returns null.
         */
        private WeakReference<SettingActivity> mActivity = null;

        public ClearCacheTask(SettingActivity activity) {
            this.mActivity = new WeakReference<SettingActivity>(activity);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                SettingActivity mSettingActivity = mActivity.get();
                if (mSettingActivity != null) {
                    // Each folder is cleaned only when its File is non-null. Exceptions are
                    // swallowed, so a partial clean still reaches onPostExecute.
                    if (mSettingActivity.getExternalCacheDir() != null) {
                        CacheManager.cleanCustomCache(mSettingActivity.getExternalCacheDir().toString());
                    }
                    File moduleRoot = FileUtil.getModuleRoot();
                    if (moduleRoot != null) {
                        CacheManager.cleanCustomCache(moduleRoot.toString());
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            SettingActivity mSettingActivity = mActivity.get();
            if (mSettingActivity != null) {
                TextView tvCacheSize = (TextView) mSettingActivity.findViewById(R.id.cache_size);
                // "0KB" is written whenever the activity is still alive, whether or not the clean
                // in doInBackground succeeded.
                tvCacheSize.setText("0KB");
            }
        }
    }

    public void onFeedBack(View v) {
        Intent feedbackintent = new Intent(this, AdviceActivity.class);
        // REORDER_TO_FRONT brings an AdviceActivity already in this task to the front instead of
        // stacking a second copy. The other two launchers below use the same flag.
        feedbackintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(feedbackintent);
    }

    /**
     * 测试设置tool
     *
     * @param v
     */
    public void onDebugToolsClick(View v) {
        Intent intent = new Intent(this, DebugToolsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void onAboutUs(View v) {
        Intent aboutusIntent = new Intent(this, AboutUsActivity.class);
        aboutusIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(aboutusIntent);
    }

    /**
     * The label shows "checking" text at once. CheckUpdateTask replaces it with "发现新版本" or
     * "已经是最新版本" when it finishes, unless the activity has been collected.
     */
    public void onCheckUpdate(View v) {
        TextView tvVersionInfo = (TextView) findViewById(R.id.version_info);
        tvVersionInfo.setText("正在检查是否有新版本...");
        CheckUpdateTask checkUpdateTask = new CheckUpdateTask(this);
        checkUpdateTask.execute();
    }

    /**
     * 检查更新异步操作
     */
    private static class CheckUpdateTask extends AsyncTask<Void, Void, Void> {

        /**
         * Weak for the same reason as in ClearCacheTask: a long check must not hold the activity
         * after it closes.
         */
        private WeakReference<SettingActivity> mActivity = null;

        public CheckUpdateTask(SettingActivity activity) {
            this.mActivity = new WeakReference<SettingActivity>(activity);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SettingActivity mSettingActivity = mActivity.get();
            if (mSettingActivity != null) {
                // The receiver is created here and its onReceive is called directly, with the
                // activity as context and a null intent, on the background thread. No broadcast is
                // sent.
                UpgradeBroadcastReceiver upgrade = new UpgradeBroadcastReceiver();
                upgrade.onReceive(mSettingActivity, null);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            SettingActivity mSettingActivity = mActivity.get();
            if (mSettingActivity != null) {
                // The result is not passed from doInBackground. Instead it asks the activity's
                // mUpgradeApkHandler, which was made in onCreate, whether a newer version is
                // known, and if so has it show the confirm dialog.
                if (mSettingActivity.mUpgradeApkHandler.hasNewVersion()) {
                    TextView tvVersionInfo = (TextView) mSettingActivity.findViewById(R.id.version_info);
                    tvVersionInfo.setText("发现新版本");
                    mSettingActivity.mUpgradeApkHandler.showConfirm(mSettingActivity);
                } else {
                    TextView tvVersionInfo = (TextView) mSettingActivity.findViewById(R.id.version_info);
                    tvVersionInfo.setText("已经是最新版本");
                }
            }
        }
    }

}
