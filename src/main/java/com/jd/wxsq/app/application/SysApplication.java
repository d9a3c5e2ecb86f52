/*
 * Sets up the app process. attachBaseContext installs multidex and Nuwa, then loads a verified
 * patch.jar only when the stored base version equals the installed version code; otherwise it
 * deletes leftover patch files. onCreate stores the instance and context in every process, but
 * runs the remaining setup only in the "com.jd.wxsq.app" process. That setup covers launch
 * counters in preferences, cookie cleanup, DNS resolution, a worker thread for upgrade and address
 * data, and a connectivity receiver. GetChannelTask reads the channel from an APK entry off the
 * main thread, then starts crash reporting and CPA registration with it. A name-keyed activity
 * registry lets callers finish every registered activity at once.
 */
package com.jd.wxsq.app.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jiajixin.nuwa.Nuwa;

import com.jd.cpa.security.CpaHelper;
import com.jd.cpa.security.OnDevRepCallback;
import com.jd.cpa.security.ResultType;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.utils.JtestUtils;
import com.jd.wxsq.frameworks.jzaop.receiver.NetworkStateChangeReceiver;
import com.jd.wxsq.frameworks.network.ResolveDnsAsyncTask;
import com.jd.wxsq.jzbigdata.JzJdmaUtils;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzupgrade.DataBaseUtil;
import com.jd.wxsq.jzupgrade.ProvinceTask;
import com.jd.wxsq.jzupgrade.UpgradeBroadcastReceiver;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SysApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate before the process check, so it is set in every process once onCreate
     * has run, and null before that.
     */
    private static SysApplication instance;
    public static Context context;
    /**
     * The activity in front, set by the activities themselves.
     */
    public static Activity currentActivity;
    public static String editPhotoType = "";
    public static int checkType;
    public static int checkUpdateTimes;
    /**
     * A LinkedHashMap keeps insertion order, so clearAllTransactions finishes activities from the
     * oldest registered to the newest.
     */
    private final Map<String, Activity> mActivities = new LinkedHashMap<String, Activity>();

    public static SysApplication getInstance() {
        return instance;
    }

    /**
     * Keeps the activity under name (one per name) until removeActivity or clearAllTransactions.
     */
    public void addActivity(String name, Activity activity) {
        // Adding a second activity under an existing name replaces the earlier one without
        // finishing it. The name keeps its original position in the order.
        mActivities.put(name, activity);
    }

    public void removeActivity(Activity activity) {
        // Removes only the first entry whose value equals the activity, so an activity registered
        // under two names stays under the other one.
        mActivities.values().remove(activity);
    }

    /**
     * Finishes every activity kept by addActivity.
     */
    public void clearAllTransactions() {
        for (Activity activity : mActivities.values()) {
            activity.finish();
        }
        // Clearing runs after the loop because removing entries while iterating values() would
        // throw ConcurrentModificationException.
        mActivities.clear();
    }

    public String getClientid() {
        // Returns the same UUID that initCpa passes to CPA registration.
        return Device.getUUID(this);
    }

    private void initDebugInfo() {
    }

    /**
     * 初始化 Bugly
     */
    private void initBugly() {
        // Crash reporting cannot start yet because its UserStrategy needs the channel, which
        // GetChannelTask reads from the APK in the background. Initialisation finishes in
        // onPostExecute.
        new GetChannelTask().execute();
    }

    private void initCpa(String channel) {
        // The callbacks below are empty, so the app does not act on the outcome of the
        // registration.
        String mStrUUID = Device.getUUID(this);
        // 京东联盟SDK的初始化
        CpaHelper.registerCpa(this, new OnDevRepCallback() {
            @Override
            public void onSuccess(String json) {
            }

            @Override
            public void onError(ResultType resultType) {
            }

            @Override
            public void onFail(ResultType resultType) {

            }
        }, mStrUUID, channel, "50966", channel);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

        // Nuwa and the patch run here rather than in onCreate, so patched classes are in place
        // before onCreate or any activity uses them.
        Nuwa.init(this);
        //init patch
        String version = SharedPreferenceUtils.getString(this, "mBaseVersion", "");
        String patchVersion = SharedPreferenceUtils.getString(this, "mPatchVersion", "");
        // Builds one flag per base/patch pair. For example, base "120" and patch "3" give
        // "patch_applied_120_3", which is set to true only after a verified load.
        String patchFlag = "patch_applied_" + version + "_" + patchVersion;

        String patchLocation = getFilesDir().getAbsolutePath() + "/patch.jar";
        File patchFile = new File(patchLocation);

        // Goes ahead only when the installed versionCode matches the stored base version, for
        // example 120 and "120". After an app upgrade they differ, and the else branch deletes
        // patch.jar and the Nuwa dex files.
        if (Device.getVersionCode(this) == ConvertUtil.toInt(version)) {
            if (patchFile.exists()) {
                SecurityChecker securityChecker = new SecurityChecker(this);
                // On a failed check the file and all five stored patch preferences are cleared. On
                // the next start no patch exists, and the empty mBaseVersion no longer matches.
                if (securityChecker.verifyApk(patchFile)) {
                    LogUtils.d("AndFix: verifyApk ok");
                    Nuwa.loadPatch(this, patchFile.getAbsolutePath());
                    SharedPreferenceUtils.putBoolean(this, patchFlag, true);
                } else {
                    patchFile.delete();
                    SharedPreferenceUtils.putString(this, "mMD5", "");
                    SharedPreferenceUtils.putString(this, "mUrl", "");
                    SharedPreferenceUtils.putString(this, "mBaseVersion", "");
                    SharedPreferenceUtils.putString(this, "mUpdateTime", "");
                    SharedPreferenceUtils.putString(this, "mPatchVersion", "");
                    LogUtils.e("AndFix: verifyApk failed. refuse to load patch");
                }
            }
        } else {
            if (patchFile.exists()) {
                patchFile.delete();
            }
            // clear patch dex
            File nuwaPatch = new File(getFilesDir().getAbsolutePath() + "/nuwa/patch.dex");
            if (nuwaPatch.exists()) {
                nuwaPatch.delete();
            }
            File nuwaFile = new File(getFilesDir().getAbsolutePath() + "/nuwaopt/patch.dex");
            if (nuwaFile.exists()) {
                nuwaFile.delete();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        JtestUtils.init(this);

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        // If no running process matches this pid, the name stays empty and the process counts as
        // non-main.
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                processName = processInfo.processName;
                break;
            }
        }
        LogUtils.d("SysApplication: processName = " + processName);
        // instance, context and JtestUtils are set in every process, but everything below runs
        // only in the main process.
        if (!processName.equals("com.jd.wxsq.app")) {
            // 如果不是"com.jd.wxsq.app"主进程则直接返回
            LogUtils.d("SysApplication: not the main process. return directly");
            return;
        }


        initDebugInfo();
        initBugly();     // 初始化 Bugly
        StatService.trackCustomEvent(this, "onCreate", "");

        long firstSplashTime = SharedPreferenceUtils.getLong(this, "fristSplash", 0);
        // On the first start fristSplash is 0, so checkType becomes 1, the time is stamped and bi
        // becomes 1. Later starts write checkType 2 and set bi to 2 only if it is still 0, so bi
        // keeps whichever value was set first.
        if (0 == firstSplashTime) {
            SharedPreferenceUtils.putInt(this, "checkType", 1);
            SharedPreferenceUtils.putLong(this, "fristSplash", System.currentTimeMillis());
            if (SharedPreferenceUtils.getInt(this, "bi", 0) == 0) {
                SharedPreferenceUtils.putInt(this, "bi", 1);
            }
        } else {
            SharedPreferenceUtils.putInt(this, "checkType", 2);
            if (SharedPreferenceUtils.getInt(this, "bi", 0) == 0) {
                SharedPreferenceUtils.putInt(this, "bi", 2);
            }
        }
        int count = SharedPreferenceUtils.getInt(this, "splashCount", 0);
        // Counts main-process starts: 0 becomes 1 on the first launch and rises by one on each
        // launch after that.
        count = count + 1;
        SharedPreferenceUtils.putInt(this, "splashCount", count);
        SharedPreferenceUtils.putLong(this, "thisSplash", System.currentTimeMillis());


        // With no stored login user, cookies are cleared so no earlier session is sent.
        if (SharedPreferenceUtils.getString(this, "UserDao.LoginUser", "").equals("")) {
            CookieUtils.cleanCookie(this);
        }

        ResolveDnsAsyncTask.getInstance(this).execute();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Calls onReceive directly with a null intent, so this receiver's upgrade work
                // runs on this worker thread at startup.
                UpgradeBroadcastReceiver upgradeBroadcastReceiver = new UpgradeBroadcastReceiver();
                upgradeBroadcastReceiver.onReceive(getApplicationContext(), null);
                UpgradeBroadcastReceiver.loadMetadataXml();
                final String loadAddress = "loadAddress";
                boolean isload = SharedPreferenceUtils.getBoolean(SysApplication.this, loadAddress, false);
                // The address database is copied only while loadAddress is false. A failed copy is
                // only printed, and ProvinceTask still runs afterwards on the same thread.
                if (!isload) {
                    try {
                        DataBaseUtil dbUtil = new DataBaseUtil(SysApplication.this, "itemaddress.db", R.raw.itemaddress);
                        dbUtil.copyDataBase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ProvinceTask pro = new ProvinceTask(SysApplication.this);
                pro.run();
            }
        }).start();

        NetworkStateChangeReceiver mNetWorkReceiver = new NetworkStateChangeReceiver();
        registerReceiver(mNetWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        try {
            // Exceptions here are only printed, so a failing user load does not stop startup.
            UserDao.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取渠道号
    private class GetChannelTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... ignored) {
            // An entry "META-INF/CHANNEL_abc" yields "abc". With no matching entry,
            // "unknown".split returns one element, so [1] throws, the exception is caught and
            // "unknown" is kept. An entry of exactly "META-INF/CHANNEL_" likewise throws and
            // leaves the full entry name.
            String channel = "unknown";
            try {
                String sourceDir = getApplicationInfo().sourceDir;

                ZipFile zipfile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ConvertUtil.uncheckedCast(entries.nextElement());
                    String entryName = entry.getName();
                    if (entryName.startsWith("META-INF/CHANNEL_")) {
                        channel = entryName;
                        break;
                    }
                }
                zipfile.close();
                channel = channel.split("CHANNEL_")[1];
            } catch (Exception e) {
                e.getMessage();
            }
            LogUtils.v("Upgrade UpgradeInfo.downloadUpgradeXml() Channel[" + channel + "]");
            // The channel is stored before onPostExecute runs, so other code can read CHANNEL from
            // preferences once this task finishes.
            SharedPreferenceUtils.putString(SysApplication.this, "CHANNEL", channel);
            return channel;
        }

        @Override
        protected void onPostExecute(String channel) {
            // 初始化 Bugly
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(getApplicationContext());
            userStrategy.setAppChannel(channel);
            userStrategy.setCrashHandleCallback(new CrashHandler());
            CrashReport.initCrashReport(SysApplication.this, "YOUR_BUGLY_APP_ID", false, userStrategy);
            JzJdmaUtils.buglyinit = true;

            // 初始化京东SDK的代码，里面有 channel 的代码
            initCpa(channel);
        }
    }

    /**
     * Attaches extra fields to each crash report. userAction is the string form of
     * JzJdmaUtils.mLimitQueue at crash time, and synchronized serialises concurrent crash
     * callbacks on this handler.
     */
    private class CrashHandler extends CrashReport.CrashHandleCallback {

        @Override
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("crashType", ConvertUtil.toString(crashType));
            map.put("crashTypeMsg", errorType);
            map.put("crashMessage", errorMessage);
            map.put("userAction", JzJdmaUtils.mLimitQueue.toString());
            return map;
        }
    }
}
