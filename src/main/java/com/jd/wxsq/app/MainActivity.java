/*
 * Hosts the app's five bottom tabs (brand, match, wardrobe, shopping bag, mine) and swaps one
 * long-lived fragment per tab into R.id.main_content when the radio group's checked button
 * changes. The selected tab is tracked as an index in mCurrentTabIndex. That index can be set from
 * saved state in onCreate, from a URI query in onStart, or from intent extras in onNewIntent, and
 * onResume then checks the matching button. onCreate also does one-time setup: push registration,
 * first-click guide dialogs, a launcher shortcut, an upgrade thread and a repeating statistics
 * alarm. Back presses walk the current web view's history before offering to exit, and exiting
 * cancels that alarm and kills the process.
 */
package com.jd.wxsq.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jd.wxsq.app.Fragment.BaseFragment;
import com.jd.wxsq.app.Fragment.BrandFragment;
import com.jd.wxsq.app.Fragment.MatchFragment;
import com.jd.wxsq.app.Fragment.MineFragment;
import com.jd.wxsq.app.Fragment.ShoppingBagFragment;
import com.jd.wxsq.app.Fragment.WardrobeFragment;
import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.component.ProgressWebView;
import com.jd.wxsq.app.component.RadioTextImageButton;
import com.jd.wxsq.app.component.RadioTextImageButtonGroup;
import com.jd.wxsq.app.listener.IHeaderListenerBinder;
import com.jd.wxsq.app.receiver.PtagBroadCast;
import com.jd.wxsq.app.task.UpgradeTask;
import com.jd.wxsq.app.utils.LogUtils;
import com.jd.wxsq.app.utils.PtagUtils;
import com.jd.wxsq.app.utils.SharedPreferenceUtils;
import com.jd.wxsq.app.utils.ShortcutUtils;
import com.jd.wxsq.app.view.GuideDialog;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序的主Activity, 包含品牌/搭配/衣橱/购物袋/我的五个切换Fragment
 */
public class MainActivity extends JzActivityBase implements IHeaderListenerBinder {

    public static final String TAG = MainActivity.class.getSimpleName();
    public RadioTextImageButtonGroup mRadioBtnGroup;
    public Fragment currentFragment = null;
    /**
     * Keyed by the radio button view id, so the checked-change listener, onKeyDown,
     * onActivityResult and onNewIntent can all look up a tab's fragment straight from an
     * R.id.fun_* value.
     */
    private HashMap<Integer, BaseFragment> mFragmentMap = new HashMap<Integer, BaseFragment>();
    private String key;
    /**
     * Tab indices 1 to 5 run contiguously, so onStart can validate a requested tab with a single
     * range check from BRAND to MINE.
     */
    public static final int FRAGMENT_TAB_INDEX_BRAND = 1;
    public static final int FRAGMENT_TAB_INDEX_MATCH = 2;
    public static final int FRAGMENT_TAB_INDEX_WARDROBE = 3;
    public static final int FRAGMENT_TAB_INDEX_SHOPPING_BAG = 4;
    public static final int FRAGMENT_TAB_INDEX_MINE = 5;

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Written by the tab listener, onCreate, onStart and onNewIntent, and read by onResume to pick
     * which button to check; it defaults to the brand tab.
     */
    int mCurrentTabIndex = FRAGMENT_TAB_INDEX_BRAND;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restoring the saved index here lets a recreated activity reopen the same tab when
        // onResume runs.
        if (savedInstanceState != null) {
            mCurrentTabIndex = savedInstanceState.getInt("current_tab_index", FRAGMENT_TAB_INDEX_BRAND);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //保存Activity到容器
        SysApplication.getInstance().addActivity("主页", this);

        //获取手机分辨率
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        LogUtils.e("真实分辨率：" + width + "*" + height + "  每英寸:" + densityDpi);
        LogUtils.e("clientid: " + SysApplication.getInstance().getClientid());

        //判断推送接口是否注册
        SharedPreferences Preferences = getSharedPreferences("PushState", MODE_PRIVATE);
        // parseBoolean returns true only for the text "true" in any case, so a missing value (the
        // "" default) or any other text counts as not registered, and registration is attempted.
        boolean push_service = Boolean.parseBoolean(Preferences.getString("PushState", ""));
        if (!push_service) {
            Context mContext = getApplicationContext();
            XGPushManager.registerPush(mContext);
        }

        // Each tab's fragment is created once here and reused, so switching back to a tab replaces
        // the content with the same instance rather than a fresh one.
        BaseFragment brand = new BrandFragment();
        BaseFragment match = new MatchFragment();
        BaseFragment wardrobe = new WardrobeFragment();
        BaseFragment shoppingbag = new ShoppingBagFragment();
        BaseFragment mine = new MineFragment();

        mFragmentMap.put(R.id.fun_brand, brand);
        mFragmentMap.put(R.id.fun_match, match);
        mFragmentMap.put(R.id.fun_wardrobe, wardrobe);
        mFragmentMap.put(R.id.fun_shopping_bag, shoppingbag);
        mFragmentMap.put(R.id.fun_mine, mine);

        // 启动升级检查任务
        new Thread(new UpgradeTask()).start();

        // 启动更新Ptag统计数据的定时器
        this.updatePtag();

        appHeadView = (LinearLayout) findViewById(R.id.appHead);
        mRadioBtnGroup = (RadioTextImageButtonGroup) findViewById(R.id.main_radio);
        mRadioBtnGroup.setVisibility(View.VISIBLE);
        // The listener maps the checked id to its fragment, shows it with a replace transaction,
        // records the tab index, and adds one statistics count keyed to that tab.
        mRadioBtnGroup.setOnCheckedChangeListener(new RadioTextImageButtonGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioTextImageButtonGroup group, int checkedId) {
                RadioTextImageButton radio = (RadioTextImageButton) group.findViewById(checkedId);
                radio.setChecked(true);
                currentFragment = mFragmentMap.get(checkedId);
                //替换Fragment
                getSupportFragmentManager().beginTransaction().replace(R.id.main_content, currentFragment).commit();
                switch (checkedId) {
                    case R.id.fun_brand:
                        mCurrentTabIndex = FRAGMENT_TAB_INDEX_BRAND;
                        PtagUtils.addPtag("37784.2.2", 1);
                        break;
                    case R.id.fun_match:
                        mCurrentTabIndex = FRAGMENT_TAB_INDEX_MATCH;
                        PtagUtils.addPtag("37784.2.1", 1);
                        break;
                    case R.id.fun_wardrobe:
                        mCurrentTabIndex = FRAGMENT_TAB_INDEX_WARDROBE;
                        PtagUtils.addPtag("37784.2.3", 1);
                        break;
                    case R.id.fun_shopping_bag:
                        mCurrentTabIndex = FRAGMENT_TAB_INDEX_SHOPPING_BAG;
                        PtagUtils.addPtag("37784.2.4", 1);
                        break;
                    case R.id.fun_mine:
                        mCurrentTabIndex = FRAGMENT_TAB_INDEX_MINE;
                        PtagUtils.addPtag("37784.2.5", 1);
                        break;

                    default:
                        break;
                }
            }
        });

        //设置底部栏的引导提示
        boolean isFristClickbtn1 = SharedPreferenceUtils.getBoolean("isFristClickbtn1", true);
        // Only the first three tabs get a guide. Each click listener is one-shot: it shows the
        // guide, stores false under its flag, and removes itself, so the guide appears once per
        // stored preference set.
        final RadioTextImageButton btn1 = (RadioTextImageButton) mRadioBtnGroup.findViewById(R.id.fun_brand);
        if (isFristClickbtn1) {
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];
                    mRadioBtnGroup.getLocationOnScreen(location);
                    // The guide's y offset is the bottom edge of the tab bar on screen, for
                    // example a top of 1700 plus a height of 120 gives 1820.
                    GuideDialog dialog = new GuideDialog(MainActivity.this, 1, location[1] + mRadioBtnGroup.getHeight());
                    dialog.show();
                    SharedPreferenceUtils.putBoolean("isFristClickbtn1", false);
                    btn1.setOnClickListener(null);
                }
            });
        }
        boolean isFristClickbtn2 = SharedPreferenceUtils.getBoolean("isFristClickbtn2", true);
        final RadioTextImageButton btn2 = (RadioTextImageButton) mRadioBtnGroup.findViewById(R.id.fun_match);
        if (isFristClickbtn2) {
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];
                    mRadioBtnGroup.getLocationOnScreen(location);
                    GuideDialog dialog = new GuideDialog(MainActivity.this, 2, location[1] + mRadioBtnGroup.getHeight());
                    dialog.show();
                    SharedPreferenceUtils.putBoolean("isFristClickbtn2", false);
                    btn2.setOnClickListener(null);
                }
            });
        }
        boolean isFristClickbtn3 = SharedPreferenceUtils.getBoolean("isFristClickbtn3", true);
        final RadioTextImageButton btn3 = (RadioTextImageButton) mRadioBtnGroup.findViewById(R.id.fun_wardrobe);
        if (isFristClickbtn3) {
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];
                    mRadioBtnGroup.getLocationOnScreen(location);
                    GuideDialog dialog = new GuideDialog(MainActivity.this, 3, location[1] + mRadioBtnGroup.getHeight());
                    dialog.show();
                    SharedPreferenceUtils.putBoolean("isFristClickbtn3", false);
                    btn3.setOnClickListener(null);
                }
            });
        }

        //创建快捷方式
        if (SharedPreferenceUtils.getInt("shortcut", 0) == 0){
            // The stored int goes from 0 to 1 after the shortcut is created, so later launches
            // skip creation.
            ShortcutUtils.createShortcut();
            SharedPreferenceUtils.putInt("shortcut", 1);
        }

    }

    /**
     * Back while a fragment tagged "SearchFragment" exists returns to the brand fragment and
     * re-shows the tab bar. Otherwise Back first steps back in the current web view's history, and
     * only when there is no history does it show an exit confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = false;
        Fragment search = this.getSupportFragmentManager().findFragmentByTag("SearchFragment");
        if (search != null && keyCode == KeyEvent.KEYCODE_BACK) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, mFragmentMap.get(R.id.fun_brand)).commit();
            mRadioBtnGroup.setVisibility(View.VISIBLE);
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // This is null when the current fragment is missing or cannot supply a web view;
                // in that case the flow goes straight to the exit dialog.
                ProgressWebView webView = this.getWebView();
                if (webView != null) {
                    if (webView.getWebView().canGoBack()) {
                        webView.getWebView().goBack();
                        return true;
                    }
                }

                // 返回键退出
                final NewAlertDialog dialog = new NewAlertDialog(this, 2, 2);
                dialog.setMessage("确定退出程序吗？");
                dialog.setYesButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Confirming exit cancels the repeating alarm set up by updatePtag. The
                        // PendingIntent is rebuilt with the same target class and request code 0
                        // so that it matches the one that was scheduled.
                        dialog.dismiss();
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        Intent mIntent = new Intent(MainActivity.this, PtagBroadCast.class);
                        PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mIntent, 0);
                        alarmManager.cancel(pIntent);
                        // Moves the stored "thisSplash" time into "lastSplash", falling back to
                        // the current time when "thisSplash" was never stored.
                        SharedPreferenceUtils.putLong("lastSplash", SharedPreferenceUtils.getLong("thisSplash", System.currentTimeMillis()));
                        SysApplication.getInstance().clearAllTransactions();

                        // The process is killed right after clearing the application's registered
                        // activities, so nothing after this line runs.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
                dialog.setNoButton("取消", new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 handles a returned "result" string. Request 3 skips straight to the refresh
        // step. Any other request code returns early, so only requests 1 and 3 can refresh the
        // mine page.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    if (scanResult
                            .toLowerCase(Locale.CHINA).startsWith(
                                    "http://")
                            || scanResult
                            .toLowerCase(Locale.CHINA)
                            .startsWith("https://")) {
                        Intent intent = new Intent(this,
                                SecondLevelActivity.class);
                        // REORDER_TO_FRONT brings an existing SecondLevelActivity to the front
                        // instead of stacking a new instance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra(Intent.EXTRA_TEXT, scanResult);
                        this.startActivity(intent);
                    } else {
                        // 不是支持的网址, 给出提示
                        Toast.makeText(this,
                                "不被支持的网址",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 3:
                break;
            default:
                return;
        }
        // 刷新"我的"页面
        if (resultCode == RESULT_OK) {
            MineFragment mineFragment = ((MineFragment) mFragmentMap.get(R.id.fun_mine));
            if (mineFragment.pullToRefreshWebView != null) {
                mineFragment.pullToRefreshWebView.getRefreshableView().reload();
            }
        }
    }

    /**
     * Both header callbacks are empty here, so header style and title requests have no effect on
     * this activity.
     */
    @Override
    public void bindAppHeader(String style, View view) {
    }


    @Override
    public void setTitleStyle(String style, String title) {

    }

    /**
     * Casting currentFragment to BaseFragment and asking it for its web view. A null
     * currentFragment, for example before any tab was checked, throws inside the try, so the
     * method returns null instead.
     */
    @Override
    protected ProgressWebView getWebView() {
        ProgressWebView ret = null;
        try {
            ret = ((BaseFragment) this.currentFragment).getWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Schedules a broadcast to PtagBroadCast every 300000 ms (5 × 60 × 1000), starting five
     * minutes from now. RTC does not wake a sleeping device, so deliveries may be delayed until it
     * wakes.
     */
    private void updatePtag() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent mIntent = new Intent(MainActivity.this, PtagBroadCast.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mIntent, 0);
        // 5分钟更新一次
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 5 * 60 * 1000, 5 * 60 * 1000, pIntent);
    }

    @Override
    protected void onResume() {
        // Selects the button for whatever index onCreate, onStart or onNewIntent last set; since
        // onStart runs before onResume, a tab taken from the launch URI wins over the default.
        switch (mCurrentTabIndex) {
            case FRAGMENT_TAB_INDEX_BRAND:
                mRadioBtnGroup.check(R.id.fun_brand);
                break;
            case FRAGMENT_TAB_INDEX_MATCH:
                mRadioBtnGroup.check(R.id.fun_match);
                break;
            case FRAGMENT_TAB_INDEX_WARDROBE:
                mRadioBtnGroup.check(R.id.fun_wardrobe);
                break;
            case FRAGMENT_TAB_INDEX_SHOPPING_BAG:
                mRadioBtnGroup.check(R.id.fun_shopping_bag);
                break;
            case FRAGMENT_TAB_INDEX_MINE:
                mRadioBtnGroup.check(R.id.fun_mine);
                break;
            default:
                break;
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 把intent存起来
        setIntent(intent);
        mCurrentTabIndex = intent.getIntExtra("num", FRAGMENT_TAB_INDEX_BRAND);
        int index = intent.getIntExtra("secondNum", 0);
        // Only the match tab is switched immediately, and its sub-page index is passed on; other
        // tab values wait for onResume to check the button.
        if (mCurrentTabIndex == FRAGMENT_TAB_INDEX_MATCH && isVisible()) {
            mRadioBtnGroup.check(R.id.fun_match);
            MatchFragment fragment = ((MatchFragment) mFragmentMap.get(R.id.fun_match));
            if (fragment != null) {
                fragment.checkFragment(index);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // 保存当前选中的tab栏
            outState.putInt("current_tab_index", mCurrentTabIndex);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 是否有切换到指定的tab栏中
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String queryStr = data.getQuery();
                // The first six characters are dropped and the rest is parsed as JSON with an int
                // "tab". For example, a query of six prefix characters followed by {"tab":3} gives
                // 3 and selects the wardrobe tab. The minimum length of 8 leaves at least "{}"
                // after the prefix.
                if (queryStr != null && queryStr.length() >= 8) {
                    try {
                        queryStr = queryStr.substring(6);
                        JSONObject json = new JSONObject(queryStr);
                        int tab = json.getInt("tab");
                        // Values outside 1 to 5 are ignored, and malformed JSON or a missing "tab"
                        // is only logged; in both cases mCurrentTabIndex keeps its earlier value.
                        if (tab >= FRAGMENT_TAB_INDEX_BRAND && tab <= FRAGMENT_TAB_INDEX_MINE) {
                            mCurrentTabIndex = tab;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
