/*
 * Hosts a five-tab bottom navigation and swaps one content fragment per tab, creating each
 * fragment only the first time its tab is selected. onCreate restores the current tab index and
 * any saved fragments, registers for EventBus events, starts two repeating alarms, builds the tab
 * views and runs startup tasks such as the ad, push registration, channel logo and the upgrade
 * prompt. The 1-based field mCurrentTabIndex is written by the tab listeners and by
 * handleUriStartupParams, which reads a JSON payload from the launch URI; onStart and onNewIntent
 * then re-select that tab. refurbishTab restyles the tabs from a downloaded manifest when its date
 * window covers the current time, and a second back press within two seconds cancels the tag alarm
 * and broadcasts an exit action.
 */
package com.jd.wxsq.app.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.jd.wxsq.app.Fragment.BrandFragment;
import com.jd.wxsq.app.Fragment.MineFragment;
import com.jd.wxsq.app.Fragment.ShopcartFragment;
import com.jd.wxsq.app.Fragment.SpecialFragment;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.task.NavigationbarTask;
import com.jd.wxsq.app.utils.AdvertisementManager;
import com.jd.wxsq.app.view.MainTabViewLayout;
import com.jd.wxsq.app.view.TabView;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.JzBaseFragment;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.event.MainNaviChangeEvent;
import com.jd.wxsq.frameworks.jzaop.event.NetworkChangeEvent;
import com.jd.wxsq.jzbigdata.JzJdmaUtils;
import com.jd.wxsq.jzbigdata.PtagBroadCast;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzcircle.fragment.CircleFragment;
import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.LogUtils;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzupgrade.UpgradeApkHandler;
import com.jd.wxsq.jzupgrade.UpgradeBroadcastReceiver;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends JzBaseActivity {
    /**
     * View ids of the five tabs in display order. Index i goes with tab number i + 1, mTags[i] and
     * mFragments[i], and String.valueOf(mIds[i]) is the key under which fragments are saved to and
     * restored from the state bundle.
     */
    private static final int[] mIds = {
            R.id.fun_brand,
            R.id.fun_special,
            R.id.fun_circle,
            R.id.fun_shopcart,
            R.id.fun_mine
    };


    /**
     * Tag strings set on the TabViews in the same order as mIds. refurbishTab looks tabs up by
     * matching the manifest's ico.id against these tags.
     */
    private static final String[] mTags = {"main_navi_brand", "main_navi_special", "main_navi_circle", "main_navi_shopcart", "main_navi_me"};

    /**
     * One slot per tab. A slot stays null until its fragment is created by a tab listener,
     * restored in onCreate, or filled by the brand default.
     */
    private final JzBaseFragment[] mFragments = new JzBaseFragment[mIds.length];
    /**
     * 1-based selected tab: 1 brand, 2 special, 3 circle, 4 shopcart, 5 mine. It must stay within
     * 1..mIds.length before it is used as mFragments[mCurrentTabIndex - 1].
     */
    private int mCurrentTabIndex = 1;

    private MainTabViewLayout mMainTabViewLayout;
    private TabView mBrandTab;
    private TabView mSpecialTab;
    private TabView mCircleTab;
    private TabView mShopCartTab;
    private TabView mMineTab;
    private RelativeLayout mNoNetworkTipsArea;

    /**
     * Time of the last back press that only showed the toast. It starts at 0, so the first press
     * never exits.
     */
    private long mLastPressBackTime;
    private UpgradeApkHandler mUpgradeApkHandler;
    private static final int REQUEST_LOGIN_FROM_SHOPCART = 77;
    /**
     * Last tab whose fragment was actually shown. The shopcart listener re-selects it when login
     * is required.
     */
    private TabView mLastSelectedTab;

    /**
     * Parses manifest dates after '-' has been replaced by '/', in year/month/day
     * hour:minute:second form. It is only used from refurbishTab, which runs on the main thread
     * through a MAIN-mode subscription.
     */
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

    /**
     * Gson target for manifest.json. bg is a colour string for Integer.decode, sdate and edate
     * bound the active window, and ico holds per-tab overrides. ver is not read here.
     */
    private static class MainTheme
    {
        public String edate;

        public String bg;
        public int ver;
        public String sdate;
        public List<Ico> ico;

        /**
         * Per-tab override. id is matched against the TabView tag strings, ico_normal and
         * ico_pressed are file name stems that get "_3x" appended, and text_normal and
         * text_pressed are colour strings.
         */
        public static class Ico
        {
            public String ico_pressed;
            public String id;
            public String text_normal;
            public String ico_normal;
            public String text;
            public String text_pressed;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLoginSuccess(LoginSuccessEvent event) {
    }

    /**
     * Re-reads the manifest and restyles the tabs on each navigation change event. Because the
     * subscription is sticky, an event posted before registration is delivered as soon as register
     * is called in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMainNaviChange(MainNaviChangeEvent mainNaviChange) {
        refurbishTab();
    }

    /**
     * Shows the no-network bar only while the event reports the network as unavailable. Being
     * sticky, the last posted state is redelivered on registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNetworkChange(NetworkChangeEvent networkChangeEvent) {
        if (networkChangeEvent.mIsAvailable) {
            mNoNetworkTipsArea.setVisibility(View.GONE);
        } else {
            mNoNetworkTipsArea.setVisibility(View.VISIBLE);
        }
    }

    public MainActivity()
    {
        // The local is never read; the statement only makes this class refer to Hack.
        Class<Hack> c = Hack.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //设置广告
        ad();

        //计算使用哪一个tab
        mCurrentTabIndex = 1;

        //处理Fragment逻辑
        if (savedInstanceState != null) {
            // The index defaults to 1 when the bundle lacks it. Each fragment is fetched under
            // String.valueOf(mIds[i]), the same key onSaveInstanceState writes, and a tab that was
            // never saved comes back null.
            mCurrentTabIndex = savedInstanceState.getInt("current_tab_index", 1);
            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < mIds.length; i++) {
                mFragments[i] = (JzBaseFragment) fm.getFragment(savedInstanceState, String.valueOf(mIds[i]));
            }
        }
        // Brand is the default tab on a fresh start, so its slot is filled even when nothing was
        // restored.
        if (mFragments[0] == null) {
            mFragments[0] = new BrandFragment();
        }
        // Attaches the current tab's fragment into main_content, tagged with the string form of
        // that tab's view id.
        initializeWithFragment(R.id.main_content, mFragments[mCurrentTabIndex - 1], String.valueOf(mIds[mCurrentTabIndex - 1]));

        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //定时器
        setupPtagTimer();

        //升级
        mUpgradeApkHandler = new UpgradeApkHandler(getApplicationContext());
        // Both alarms are registered on every onCreate. AlarmManager replaces an earlier alarm
        // that uses an equal PendingIntent, so the alarms do not pile up.
        setupUpgradeTimer();

        //下载底部菜单
        new NavigationbarTask(this).run();

        //大数据JZBusiness初始化
        JzJdmaUtils.init(this);

        //设置推送
        Boolean pushState = SharedPreferenceUtils.getBoolean(this, "PushStateBoolean", true);
        // The preference defaults to true, so push registration happens unless false was stored
        // explicitly.
        if (pushState == true) {
            XGPushManager.registerPush(getApplicationContext());
        }

        // Each tab gets a name, normal and selected icons, a listener that switches fragments, and
        // a tag from mTags. Its view id matches the entry at the same index in mIds.
        try {
            //添加标签
            mBrandTab = new TabView(this)
                    .setName("精选")
                    .setImageNormalDrawableResource(this, R.drawable.main_navi_brand_a)
                    .setImageSelectedDrawableResource(this, R.drawable.main_navi_brand_b)
                    .addTabSelectedListener(new OnBrandTabClickListener())
                    .setTagString(mTags[0]);
            mBrandTab.setId(R.id.fun_brand);

            mSpecialTab = new TabView(this)
                    .setName("优惠")
                    .setImageNormalDrawableResource(this, R.drawable.main_navi_special_a)
                    .setImageSelectedDrawableResource(this, R.drawable.main_navi_special_b)
                    .addTabSelectedListener(new OnSpecialTabClickListener())
                    .setTagString(mTags[1]);
            mSpecialTab.setId(R.id.fun_special);

            mCircleTab = new TabView(this)
                    .setName("圈子")
                    .setImageNormalDrawableResource(this, R.drawable.main_navi_circle_a)
                    .setImageSelectedDrawableResource(this, R.drawable.main_navi_circle_b)
                    .addTabSelectedListener(new OnCircleTabClickListener())
                    .setTagString(mTags[2]);
            mCircleTab.setId(R.id.fun_circle);

            mShopCartTab = new TabView(this)
                    .setName("购物车")
                    .setImageNormalDrawableResource(this, R.drawable.main_navi_shopcart_a)
                    .setImageSelectedDrawableResource(this, R.drawable.main_navi_shopcart_b)
                    .addTabSelectedListener(new OnShopcartTabClickListener())
                    .setTagString(mTags[3]);
            mShopCartTab.setId(R.id.fun_shopcart);

            mMineTab = new TabView(this)
                    .setName("我")
                    .setImageNormalDrawableResource(this, R.drawable.main_navi_mine_a)
                    .setImageSelectedDrawableResource(this, R.drawable.main_navi_mine_b)
                    .addTabSelectedListener(new OnMeClickTabListener())
                    .setTagString(mTags[4]);
            mMineTab.setId(R.id.fun_mine);

            mMainTabViewLayout = (MainTabViewLayout) findViewById(R.id.activity_main_root);
            // Tabs are added in the same order as mIds and mTags.
            mMainTabViewLayout.addTab(mBrandTab);
            mMainTabViewLayout.addTab(mSpecialTab);
            mMainTabViewLayout.addTab(mCircleTab);
            mMainTabViewLayout.addTab(mShopCartTab);
            mMainTabViewLayout.addTab(mMineTab);
            // A restored index outside 1..5 falls back to selecting the brand tab object.
            if (mCurrentTabIndex >= 1 && mCurrentTabIndex <= mIds.length) {
                mMainTabViewLayout.setSelectedTab(mCurrentTabIndex);
            } else {
                mMainTabViewLayout.setSelectedTab(mBrandTab);
            }

            //网络不可用
            mNoNetworkTipsArea = (RelativeLayout) findViewById(R.id.no_network_tips_area);
            mNoNetworkTipsArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, NetworkUnavailableActivity.class);
                    startActivity(intent);
                }
            });

            // Sets the initial visibility from the current network state; later changes come
            // through onNetworkChange.
            if (NetworkUtil.isNetworkAvailable(this)) {
                mNoNetworkTipsArea.setVisibility(View.GONE);
            } else {
                mNoNetworkTipsArea.setVisibility(View.VISIBLE);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The channel defaults to "unknown" and is passed to the analytics configuration before
        // the key is set.
        String channel = SharedPreferenceUtils.getString(this, "CHANNEL", "unknown");
        AnalyticsConfig.setChannel(channel);
        AnalyticsConfig.setAppkey(this, "YOUR_UMENG_APPKEY");

        // At most one channel logo is shown: a channel containing either of the first two
        // substrings wins, otherwise one containing "360" shows the other logo. Missing views are
        // skipped.
        if (channel != null && (channel.contains("yingyongbao") || channel.contains("yyb"))) {
            View yybLogo = findViewById(R.id.yingyongbao_logo);
            if (yybLogo != null) {
                yybLogo.setVisibility(View.VISIBLE);
            }
        } else if (channel != null && (channel.contains("360"))) {
            View qh360Logo = findViewById(R.id.qh360_logo);
            if (qh360Logo != null) {
                qh360Logo.setVisibility(View.VISIBLE);
            }
        }

        // -1 means no gender has been stored yet, so the chooser opens on top without animation on
        // each onCreate until a value is saved.
        if (SharedPreferenceUtils.getInt(this, "chosen_gender", -1) == -1) {
            Intent intent = new Intent(this, ChooseGenderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }

        // Runs last because it needs mUpgradeApkHandler, which is created earlier in this method.
        checkNewApk();
    }

    /**
     * Hides the splash overlay in the same way as the nosplash path of handleUriStartupParams,
     * then logs the call.
     */
    public void goneSplash() {
        View view = findViewById(R.id.main_splash);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        LogUtils.i("goneSplash--->");
    }

    private void ad() {
        boolean showAd = SharedPreferenceUtils.getBoolean(this, "main_ad", false);

        // The flag is written once the ad has been shown, so the ad appears at most once per install.
        if (!showAd) {
            AdvertisementManager advertisementManager = new AdvertisementManager(this);
            if (advertisementManager.showAd()) {
                SharedPreferenceUtils.putBoolean(this, "main_ad", true);
            }
            // refreshAd runs whenever the flag is unset, even when showAd returned false and
            // nothing was stored.
            advertisementManager.refreshAd();
        }
    }

    /**
     * 两秒内再按一次Back键退出
     */
    @Override
    protected boolean shouldInterceptBackEvent() {
        // Returns true on both paths. Example: a press at 10000 ms shows the toast and stores
        // 10000; a press at 11500 ms gives 1500 < 2000 and exits; a press at 12500 ms gives 2500,
        // so the toast shows again and the time is reset.
        long now = System.currentTimeMillis();
        if (now - mLastPressBackTime < 2000) {

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, PtagBroadCast.class);
            // Builds a PendingIntent equal to the one from setupPtagTimer (same receiver class,
            // request code 0), so cancel matches and stops that repeating alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
            alarmManager.cancel(pendingIntent);
            // Copies the stored "thisSplash" time into "lastSplash", using the current time when
            // "thisSplash" is absent.
            SharedPreferenceUtils.putLong(this, "lastSplash", SharedPreferenceUtils.getLong(getApplicationContext(), "thisSplash", System.currentTimeMillis()));
            // Lets the analytics library save its session data before the app goes away.
            MobclickAgent.onKillProcess(this);

            // Exit is signalled by broadcasting this action rather than by finishing the activity
            // here.
            sendBroadcast(new Intent("com.jd.wxsq.app.ACTION_APP_EXIT"));
        } else {
            Toast.makeText(this, "再按一次退出京致衣橱", Toast.LENGTH_SHORT).show();
            mLastPressBackTime = now;
        }

        return true;
    }

    /**
     * RTC alarms do not wake a sleeping device. The interval is 300000 ms, which is 5 minutes, and
     * the first trigger is also 5 minutes after this call.
     */
    private void setupUpgradeTimer() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, UpgradeBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 300000, 300000, pendingIntent);
        //5分钟运行一次，第一次也需要等5分钟
    }

    /**
     * Same schedule as the upgrade timer. This is the alarm that shouldInterceptBackEvent cancels
     * on exit.
     */
    private void setupPtagTimer() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, PtagBroadCast.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 300000, 300000, pendingIntent);
        //5分钟运行一次，第一次也需要等5分钟
    }

    private void checkNewApk() {
        try {
            if (mUpgradeApkHandler.hasNewVersion()) {
                Date now = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                // The key is the date digits followed by the APK version, so the prompt appears at
                // most once per day for each version unless force mode is on.
                String today = dateFormat.format(now) + mUpgradeApkHandler.getApkVerion();
                String lastApkCheckUpdateDay = SharedPreferenceUtils.getString(this, "LastApkCheckUpdateDay", "");
                if (!today.equals(lastApkCheckUpdateDay) || mUpgradeApkHandler.isForceMode()) {
                    // Optional mode never shows the dialog here. The key is stored only when the
                    // dialog is shown, so a skipped check does not use up the day.
                    if (!mUpgradeApkHandler.isOptionalMode()) {
                        mUpgradeApkHandler.showConfirm(MainActivity.this);
                        SharedPreferenceUtils.putString(this, "LastApkCheckUpdateDay", today);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleUriStartupParams reads the new URI instead of the
        // one the activity was created with.
        setIntent(intent);
        try {
            handleUriStartupParams();
            //刷新
            if (mCurrentTabIndex >= 1 && mCurrentTabIndex <= mIds.length) {
                // Re-selects the tab chosen by the URI. Exceptions from both steps are caught and
                // only printed.
                mMainTabViewLayout.setSelectedTab(mCurrentTabIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Only non-null fragments are stored, under the same keys that onCreate reads back.
            outState.putInt("current_tab_index", mCurrentTabIndex);
            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < mIds.length; i++) {
                if (mFragments[i] != null) {
                    fm.putFragment(outState, String.valueOf(mIds[i]), mFragments[i]);
                }
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The URI is handled first so its tab choice overrides the current index. All tabs are
        // then deselected before the current one is selected again.
        handleUriStartupParams();
        mBrandTab.setSelected(false);
        mSpecialTab.setSelected(false);
        mCircleTab.setSelected(false);
        mShopCartTab.setSelected(false);
        mMineTab.setSelected(false);

        if (mCurrentTabIndex >= 1 && mCurrentTabIndex <= mIds.length) {
            mMainTabViewLayout.setSelectedTab(mCurrentTabIndex);
        }
    }

    private void handleUriStartupParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // Clearing the data prevents the same URI from being applied again on a later
                // onStart.
                intent.setData(null);

                String queryString = uri.getQuery();
                // 查询串形如 param={...}，去掉前缀后为JSON
                if (queryString != null && queryString.length() >= 8) {
                    try {
                        String pureJson = queryString.substring(6);
                        JSONObject jsonObject = new JSONObject(pureJson);
                        // getString throws when "tab" is missing. The catch then leaves the index
                        // unchanged, and nosplash is not read.
                        String tag = jsonObject.getString("tab");
                        // Several keys map to each tab: "2", "3" and "4" go to circle, "5" to mine
                        // and "6" to shopcart. Any unknown value falls back to brand.
                        switch (tag) {
                            case "brand":
                            case "1":
                                mCurrentTabIndex = 1;
                                SharedPreferenceUtils.putString(this, "mainPage_brand_param_string", pureJson);
                                break;
                            case "special":
                                mCurrentTabIndex = 2;
                                SharedPreferenceUtils.putString(this, "mainPage_special_param_string", pureJson);
                                break;
                            case "circle":
                            case "2":
                            case "3":
                            case "4":
                                mCurrentTabIndex = 3;
                                SharedPreferenceUtils.putString(this, "mainPage_circle_param_string", pureJson);
                                break;
                            case "shopcart":
                            case "6":
                                mCurrentTabIndex = 4;
                                SharedPreferenceUtils.putString(this, "mainPage_shopcart_param_string", pureJson);
                                break;
                            case "mine":
                            case "5":
                                mCurrentTabIndex = 5;
                                SharedPreferenceUtils.putString(this, "mainPage_mine_param_string", pureJson);
                                break;
                            default:
                                mCurrentTabIndex = 1;
                                SharedPreferenceUtils.putString(this, "mainPage_brand_param_string", pureJson);
                                break;
                        }

                        // getBoolean throws when "nosplash" is missing. The tab choice has already
                        // been applied by then, so only the splash stays visible.
                        Boolean bNosplash = jsonObject.getBoolean("nosplash");
                        if (bNosplash) {
                            //去掉闪屏
                            View view = findViewById(R.id.main_splash);
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the sticky events of every type on the default bus, not only the ones this
        // activity subscribes to.
        EventBus.getDefault().removeAllStickyEvents();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void refurbishTab() {
        // The JSON is read from manifest.json under the config root. A missing file yields "", and
        // parsing then fails inside the try. The method stops at the first failure, and changes
        // already applied stay.
        String strMainPath = FileUtil.getConfigRoot().getPath() + "/manifest.json";
        String strjson = getJsonFromSD(strMainPath);
        try {
            MainTheme mainTheme = GsonUtils.jsonStringToObject(strjson, MainTheme.class);
            // Replacing '-' with '/' lets both date styles fit mSimpleDateFormat.
            mainTheme.sdate = mainTheme.sdate.replaceAll("-", "/");
            mainTheme.edate = mainTheme.edate.replaceAll("-", "/");
            long lStartTime = mSimpleDateFormat.parse(mainTheme.sdate).getTime();
            long lEndTime = mSimpleDateFormat.parse(mainTheme.edate).getTime();
            long lCurrentTime = System.currentTimeMillis();
            // Both ends of the window are inclusive.
            if (lCurrentTime >= lStartTime && lCurrentTime <= lEndTime) {
                //颜色
                GradientDrawable gradientDrawable = new GradientDrawable();
                // Integer.decode accepts "#", "0x" or decimal forms, and the OR forces full
                // opacity. Example: "#ff0000" gives 0xff0000, which becomes 0xffff0000.
                gradientDrawable.setColor(0xff000000 | Integer.decode(mainTheme.bg));
                mMainTabViewLayout.setTabBackgroundDrawable(gradientDrawable);

                for (MainTheme.Ico ico : mainTheme.ico) {
                    // Overrides whose id matches no tab tag are skipped.
                    TabView tabView = mMainTabViewLayout.getTabViewByTag(ico.id);
                    if (tabView != null) {
                        String normalIconPath = FileUtil.getConfigRoot().getPath() + "/" + ico.ico_normal + "_3x";
                        String pressedIconPath = FileUtil.getConfigRoot().getPath() + "/" + ico.ico_pressed + "_3x";

                        Bitmap normalIcon = BitmapFactory.decodeFile(normalIconPath);
                        Bitmap pressedIcon = BitmapFactory.decodeFile(pressedIconPath);
                        tabView.setName(ico.text);
                        tabView.setNameNormalColor(0xff000000 | Integer.decode(ico.text_normal))
                                .setNameSelectedColor(0xff000000 | Integer.decode(ico.text_pressed));

                        // If either icon file is missing or can't be decoded, the existing icons
                        // stay, but the name and colours set above are still applied.
                        if (normalIcon != null && pressedIcon != null) {
                            tabView.setImageNormalDrawable(this, new BitmapDrawable(getResources(), normalIcon))
                                    .setImageSelectedDrawable(this, new BitmapDrawable(getResources(), pressedIcon));
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins lines without newlines, which is enough for JSON. Any read error is printed and yields
     * "".
     */
    private String getJsonFromSD(String path) {
        String strResult = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                strResult = strResult + strLine;
            }
        } catch (Exception e) {
            e.printStackTrace();
            strResult = "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When login started from the shopcart tab succeeds, the shopcart tab is selected again,
        // and its listener runs once more with a user now logged in.
        if (requestCode == REQUEST_LOGIN_FROM_SHOPCART && resultCode == Activity.RESULT_OK) {
            mMainTabViewLayout.setSelectedTab(mShopCartTab);
        }
    }

    /**
     * Each listener follows the same pattern: it records the tab, sets the index, creates and adds
     * its fragment under a fixed tag string on first use, and otherwise shows the fragment found
     * by that tag.
     */
    private class OnMeClickTabListener implements TabView.TabSelectedListener {
        @Override
        public void onTabSelected(TabView tabView) {
            mLastSelectedTab = tabView;

            mCurrentTabIndex = 5;
            PtagUtils.addPtag("37784.2.5", 1);
            if (mFragments[4] == null) {
                mFragments[4] = new MineFragment();
                addFragment(mFragments[4], "2131558414");
            } else {
                showFragment("2131558414");
            }
        }
    }

    private class OnShopcartTabClickListener implements TabView.TabSelectedListener {
        @Override
        public void onTabSelected(TabView tabView) {
            //如果没有登录，弹出登录界面，如果登录就OK了
            try {
                // Only used as a login test: any exception counts as not logged in, and the return
                // value is ignored.
                UserDao.getLoginUser();
            } catch (Exception e) {
                Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                startActivityForResult(loginIntent, REQUEST_LOGIN_FROM_SHOPCART);

                // mLastSelectedTab and mCurrentTabIndex are left untouched. Example: from tab 2,
                // tapping shopcart without a login opens the login screen, and the posted runnable
                // re-selects tab 2 after this selection call returns.
                final TabView lastSelectedTab = mLastSelectedTab;
                tabView.post(new Runnable() {
                    @Override
                    public void run() {
                        mMainTabViewLayout.setSelectedTab(lastSelectedTab);
                    }
                });

                return;
            }

            mLastSelectedTab = tabView;

            mCurrentTabIndex = 4;
            if (mFragments[3] == null) {
                mFragments[3] = new ShopcartFragment();
                addFragment(mFragments[3], "2131558415");
            } else {
                showFragment("2131558415");
            }
        }
    }

    private class OnCircleTabClickListener implements TabView.TabSelectedListener {
        @Override
        public void onTabSelected(TabView tabView) {
            mLastSelectedTab = tabView;

            mCurrentTabIndex = 3;
            // The first open (stored 0) sends one tag and sets the flag to 1; every later open
            // sends a different tag with a count of 1.
            int isCircleFresher = SharedPreferenceUtils.getInt(MainActivity.this, "MainActivity.CircleFresher", 0);
            if (isCircleFresher == 0) {
                PtagUtils.addPtag("7181.5.6");
                SharedPreferenceUtils.putInt(MainActivity.this, "MainActivity.CircleFresher", 1);

            } else {
                PtagUtils.addPtag("7181.5.7", 1);
            }

            if (mFragments[2] == null) {
                mFragments[2] = new CircleFragment();
                addFragment(mFragments[2], "2131558413");
            } else {
                showFragment("2131558413");
            }
        }
    }

    private class OnSpecialTabClickListener implements TabView.TabSelectedListener {
        @Override
        public void onTabSelected(TabView tabView) {
            mLastSelectedTab = tabView;

            mCurrentTabIndex = 2;
            // Unlike the other tabs, the special tab sends no tag on selection.
            if (mFragments[1] == null) {
                mFragments[1] = new SpecialFragment();
                addFragment(mFragments[1], "2131558416");
            } else {
                showFragment("2131558416");
            }
        }
    }


    private class OnBrandTabClickListener implements TabView.TabSelectedListener {
        @Override
        public void onTabSelected(TabView tabView) {
            mLastSelectedTab = tabView;

            mCurrentTabIndex = 1;
            PtagUtils.addPtag("37784.2.1", 1);
            // Normally already filled by onCreate, so this branch usually only shows the existing
            // fragment.
            if (mFragments[0] == null) {
                mFragments[0] = new BrandFragment();
                addFragment(mFragments[0], "2131558412");
            } else {
                showFragment("2131558412");
            }
        }
    }

}
