/*
 * Runs a bottom-sheet activity that offers share targets, checks that the target app is installed,
 * and then hands the tapped icon to a share click listener. The static show overloads store the
 * payload, optional callbacks, delete-button label and channel list in static fields, then start
 * the activity. The payload is a GoodsMatchBean, a CircleShareMsg or the caller's own click
 * listener. initView reads those statics to choose visible icons and wire the buttons, and finish
 * clears them all. The outcome of a share is read in onResume from a status int and a boolean kept
 * in SharedPreferences, which initView resets on each creation, and is shown as a toast and in
 * some cases posted on the EventBus. Because the state is static, only one menu's state exists at
 * a time, and a new show call overwrites the previous one.
 */
package com.jd.wxsq.commonbusiness;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.commonbusiness.http.FeedShareReport;
import com.jd.wxsq.commonbusiness.http.NullHttpListener;
import com.jd.wxsq.event.ShareCancel;
import com.jd.wxsq.event.ShareFailed;
import com.jd.wxsq.event.ShareSuccess;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.frameworks.ui.JzToast;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import org.greenrobot.eventbus.EventBus;

public class ShareBottomPopupMenu extends PictureBottomPopupMenu implements JzToast.JzToastOnDismissListener {

    /**
     * Container of the share icons; initView hides it when a built-in payload listener is used
     * without an item callback.
     */
    private View mShareContainerLayout;

    /**
     * Preference key holding one of the SHARE_STATUS_* codes below; initView writes OTHER, and
     * onResume turns any other code into a toast and writes OTHER back, so each result is shown
     * once.
     */
    public static final String SHARE_STATUS_KEY = "ShareStatus";
    public static final int SHARE_STATUS_OTHER = 0;
    public static final int SHARE_STATUS_SUCCESS = 1;
    public static final int SHARE_STATUS_CANCEL = 2;
    public static final int SHARE_STATUS_FAILED = 3;
    /**
     * Preference key for a boolean set when the WXfriend icon is tapped while
     * SHARE_WX_FRIEND_WITH_TX_SDK is false; onResume then reports that share as done without any
     * status code.
     */
    public static final String SHARE_METHOD_NO_SDK = "ahare_method_no_sdk";
    /**
     * Global switch: when true, tapping WXfriend does not set the SHARE_METHOD_NO_SDK flag, and
     * onResume's no-status branch never reports success.
     */
    public static boolean SHARE_WX_FRIEND_WITH_TX_SDK = false;
    /**
     * Delete handler set by show; when it is null, initView hides the delete button, and a delete
     * tap runs it once and then nulls it.
     */
    protected static View.OnClickListener sDeleteListener = null;
    /**
     * Label for the delete button; an empty value keeps the layout's text. finish resets it to
     * empty, so a label does not carry over to the next show.
     */
    protected static String deleteButtonText = "";
    /**
     * Set right after startActivity is requested rather than when the activity appears; cleared by
     * finish and onDismiss.
     */
    private static boolean isShowing = false;
    /**
     * Each channel has a row plus a paired view, and viewIconByChannel makes one pair visible per
     * channel code.
     */
    private LinearLayout mllWb;
    private LinearLayout mllQQfriend;
    private LinearLayout mllQQzone;
    private LinearLayout mllWxcircle;
    private LinearLayout mllWxfriend;

    private LinearLayout mllJzcircle;
    private View mVWxcircle;
    private View mVWxfriend;
    private View mVQQzone;
    private View mVQQfriend;
    private View mVJzcircle;
    private View mVWeibo;
    //渠道
    protected static String[] channelItem = null;
    /**
     * True only when the five-argument listener overload is called with fromPopNativeBox set. It
     * adds "quanzi" to the default channels, wires the quanzi icon, and gates the EventBus posts
     * in onResume.
     */
    private static boolean IsFromPopNativeBox = false;

    /**
     * Makes the row and paired view visible for each known code. Rows not named keep whatever
     * visibility the layout gives them. For example, {"WX","weibo"} reveals only the ll_wxcircle
     * and ll_wb pairs. Null or empty input falls back to five defaults, or six with "quanzi" in
     * native-box mode.
     */
    public void viewIconByChannel(String[] channelItem) {
        // The parameter shadows the static field, so assigning defaults here does not change
        // ShareBottomPopupMenu.channelItem.
        if (channelItem == null || channelItem.length < 1) {
            if (IsFromPopNativeBox) {
                channelItem = new String[]{"WX", "WXfriend", "QQ", "QQfriend", "weibo", "quanzi"};
            } else {
                channelItem = new String[]{"WX", "WXfriend", "QQ", "QQfriend", "weibo"};
            }
        }
        for (int i = 0; i < channelItem.length; i++) {
            // Unknown codes fall through with no effect since there is no default case; a null
            // entry makes this string switch throw NullPointerException.
            switch (channelItem[i]) {
                case "WX":
                    mllWxcircle.setVisibility(View.VISIBLE);
                    mVWxcircle.setVisibility(View.VISIBLE);

                    break;
                case "WXfriend":
                    mllWxfriend.setVisibility(View.VISIBLE);
                    mVWxfriend.setVisibility(View.VISIBLE);
                    break;
                // The codes map crosswise here: "QQ" reveals the ll_qqfriend pair, and "QQfriend"
                // below reveals the ll_qqzone pair.
                case "QQ":
                    mllQQfriend.setVisibility(View.VISIBLE);
                    mVQQfriend.setVisibility(View.VISIBLE);
                    break;
                case "QQfriend":
                    mllQQzone.setVisibility(View.VISIBLE);
                    mVQQzone.setVisibility(View.VISIBLE);

                    break;
                case "weibo":
                    mllWb.setVisibility(View.VISIBLE);
                    mVWeibo.setVisibility(View.VISIBLE);
                    break;
                case "quanzi":
                    mllJzcircle.setVisibility(View.VISIBLE);
                    mVJzcircle.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Resets every static the show overloads set, so the next show starts with no leftover
     * payload, listener, label or channel list.
     */
    @Override
    public void finish() {
        deleteButtonText = "";
        channelItem = null;
        mCircleShareMsg = null;
        mOnShareItemClickCallBackListener = null;
        sListener = null;
        sDeleteListener = null;
        isShowing = false;
        mGoodsMatchBean = null;
        super.finish();
    }

    public static boolean isShowing() {
        return isShowing;
    }

    /**
     * GoodsMatchBean form: installs a new OnShareGoodsMatchBeanItemClickListener as sListener, so
     * icon taps share through ShareGoodsMatchesUtils. A null context returns without opening
     * anything. deleteButtonText and channelItem are left at their current values.
     */
    public static void show(Context context, GoodsMatchBean goodsMatchBean, OnShareItemClickCallBackListener listener, View.OnClickListener deleteListener) {
        if (context == null)
            return;
        IsFromPopNativeBox = false;
        mGoodsMatchBean = goodsMatchBean;
        sListener = new OnShareGoodsMatchBeanItemClickListener();
        sDeleteListener = deleteListener;
        mOnShareItemClickCallBackListener = listener;
        Intent it = new Intent(context, ShareBottomPopupMenu.class);
        // If this menu is already on top of the task, Android delivers the intent to that instance
        // instead of creating a second copy, even though the statics above were just replaced.
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(it);
        isShowing = true;
    }

    /**
     * The label is a static read during initView, so it is set before delegating to the overload
     * that starts the activity.
     */
    public static void show(Context context, GoodsMatchBean goodsMatchBean, OnShareItemClickCallBackListener listener, String deleteButtonText, View.OnClickListener deleteListener) {
        if (context == null)
            return;
        ShareBottomPopupMenu.deleteButtonText = deleteButtonText;
        show(context, goodsMatchBean, listener, deleteListener);
    }

    /**
     * CircleShareMsg form: taps share through ShareCircleUtils. Having mCircleShareMsg set also
     * makes the icon handler send the feed share report.
     */
    public static void show(Context context, ShareCircleUtils.CircleShareMsg circleMsg, OnShareItemClickCallBackListener listener, View.OnClickListener deleteListener) {
        if (context == null)
            return;
        IsFromPopNativeBox = false;
        mCircleShareMsg = circleMsg;
        sListener = new OnShareCircleMsgItemClickListener();
        sDeleteListener = deleteListener;
        mOnShareItemClickCallBackListener = listener;
        Intent it = new Intent(context, ShareBottomPopupMenu.class);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(it);
        isShowing = true;
    }

    /**
     * Stores the label first for the same reason as the GoodsMatchBean label overload, then
     * delegates.
     */
    public static void show(Context context, ShareCircleUtils.CircleShareMsg circleMsg, OnShareItemClickCallBackListener listener, String deleteButtonText, View.OnClickListener deleteListener) {
        if (context == null)
            return;
        ShareBottomPopupMenu.deleteButtonText = deleteButtonText;
        show(context, circleMsg, listener, deleteListener);
    }


    /**
     * Caller-listener form with default channels and native-box mode off.
     */
    public static void show(Context context, View.OnClickListener onShareIconClickListener, View.OnClickListener deleteListener) {
        show(context, onShareIconClickListener, deleteListener, null, false);
    }

    /**
     * A null listener returns without opening the menu. This form leaves
     * mOnShareItemClickCallBackListener unset, and since sListener is not a built-in class,
     * initView keeps the share container visible.
     */
    public static void show(Context context, View.OnClickListener onShareIconClickListener, View.OnClickListener deleteListener, String[] channelItem, boolean fromPopNativeBox) {
        if (context == null || onShareIconClickListener == null)
            return;
        IsFromPopNativeBox = fromPopNativeBox;
        ShareBottomPopupMenu.channelItem = channelItem;
        sListener = onShareIconClickListener;
        sDeleteListener = deleteListener;

        Intent it = new Intent(context, ShareBottomPopupMenu.class);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(it);
        isShowing = true;
    }

    private LinearLayout shareLayout;
    /**
     * Set once an icon tap has been handled; from then on, taps on the root background no longer
     * close the menu, and closing is left to onResume, cancel or the install dialog.
     */
    private boolean shareIconClickFlag = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share_bottom_popup_menu);
        // Clears results left by an earlier share so onResume does not report them for this one.
        SharedPreferenceUtils.putInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
        SharedPreferenceUtils.putBoolean(this, SHARE_METHOD_NO_SDK, false);
        // A tap on the background closes the menu only while no icon has been handled yet.
        findViewById(R.id.root_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!shareIconClickFlag) {
                    sListener = null;
                    sDeleteListener = null;
                    finish();
                }
            }
        });
        mllWb = (LinearLayout) findViewById(R.id.ll_wb);
        mllQQfriend = (LinearLayout) findViewById(R.id.ll_qqfriend);
        mllQQzone = (LinearLayout) findViewById(R.id.ll_qqzone);
        mllWxcircle = (LinearLayout) findViewById(R.id.ll_wxcircle);
        mllWxfriend = (LinearLayout) findViewById(R.id.ll_wxfriend);
        mllJzcircle = (LinearLayout) findViewById(R.id.ll_jzcircle);

        mVWxcircle = findViewById(R.id.view_wxcircle);
        mVWxfriend = findViewById(R.id.view_wxfriend);
        mVQQzone = findViewById(R.id.view_qqzone);
        mVQQfriend = findViewById(R.id.view_qqfriend);
        mVJzcircle = findViewById(R.id.view_quanzi);
        mVWeibo = findViewById(R.id.view_wb);
        // Reads the static list; the fallback defaults inside viewIconByChannel are not written
        // back.
        viewIconByChannel(channelItem);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        mShareContainerLayout = findViewById(R.id.share_container);
        // A built-in payload listener without an item callback hides the whole share icon
        // container.
        if (mOnShareItemClickCallBackListener == null
                && (sListener instanceof OnShareCircleMsgItemClickListener || sListener instanceof OnShareGoodsMatchBeanItemClickListener))
            mShareContainerLayout.setVisibility(View.GONE);
        View shareToWxCircle = findViewById(R.id.share_wx_friendcircle);

        View shareToWx = findViewById(R.id.share_wx_friend);

        View shareToQzone = findViewById(R.id.share_qq_zone);
        View shareToQq = findViewById(R.id.share_qq_friend);
        View shareToWB = findViewById(R.id.share_weibo);
        View shareToquanzi = findViewById(R.id.share_jzcircle);
        final TextView delete = (TextView) findViewById(R.id.btn_delete);
        if (deleteButtonText.length() > 0) {
            delete.setText(deleteButtonText);
        }
        View cancel = findViewById(R.id.btn_cancel);
        // Shared handler for the five app icons. Each id is paired with the package whose presence
        // checkAppInstall verifies before calling sListener. The steps after the check run even
        // when the package is missing, because the check only opens a dialog in that case.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // sListener is nulled after the first handled tap, on cancel and on a background
                // tap, so later taps do nothing.
                if (sListener != null) {
                    int i = v.getId();
                    if (i == R.id.share_wx_friendcircle) {
                        checkAppInstall(ShareBottomPopupMenu.this, v, "com.tencent.mm", "未安装微信，请先安装!");
                    } else if (i == R.id.share_wx_friend) {
                        checkAppInstall(ShareBottomPopupMenu.this, v, "com.tencent.mm", "未安装微信，请先安装!");

                    } else if (i == R.id.share_qq_zone) {
                        checkAppInstall(ShareBottomPopupMenu.this, v, "com.tencent.mobileqq", "未安装QQ，请先安装!");

                    } else if (i == R.id.share_qq_friend) {
                        checkAppInstall(ShareBottomPopupMenu.this, v, "com.tencent.mobileqq", "未安装QQ，请先安装!");

                    } else if (i == R.id.share_weibo) {
                        checkAppInstall(ShareBottomPopupMenu.this, v, "com.sina.weibo", "未安装新浪微博，请先安装!");
                    }
                    // The report is sent only for circle messages with a positive feed id and
                    // creator wid and a logged-in user with a positive wid; for example, feedId 0
                    // skips it. It goes out after the share listener ran, its response goes to a
                    // NullHttpListener, and exceptions are printed and swallowed.
                    if (mCircleShareMsg != null) {
                        //调用分享上报接口
                        try {
                            UserInfoBean user = UserDao.getLoginUser();
                            if (mCircleShareMsg.getFeedId() > 0 && mCircleShareMsg.getDapeiCreatorWid() > 0 && user != null && user.getWid() > 0) {
                                FeedShareReport.Req req = new FeedShareReport.Req();
                                req.creatorId = mCircleShareMsg.getDapeiCreatorWid();
                                req.feedId = mCircleShareMsg.getFeedId();
                                req.sharerId = user.getWid();
                                HttpString.get(getApplicationContext(), "http://api.shop.example/appcircle/FeedShareReport", req, "", new NullHttpListener());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    sListener = null;
                    sDeleteListener = null;
                    // Hides the icon row, but the activity stays open so onResume can report the
                    // result when the user returns.
                    shareLayout.setVisibility(View.GONE);
                    // Records a WXfriend share made without the SDK so onResume can report it as
                    // done on return.
                    if (v.getId() == R.id.share_wx_friend) {
                        //只有没有腾讯sdk才记录以下标识
                        if (!SHARE_WX_FRIEND_WITH_TX_SDK) {
                            SharedPreferenceUtils.putBoolean(ShareBottomPopupMenu.this, SHARE_METHOD_NO_SDK, true);
                        }
                    }
                    shareIconClickFlag = true;
                }
            }
        };
        // In native-box mode only, the quanzi icon gets sListener directly. That icon skips the
        // install check, report and flag steps above, and it keeps the listener captured now even
        // after the static is nulled.
        if (IsFromPopNativeBox) {
            shareToquanzi.setOnClickListener(sListener);
        }
        shareToWxCircle.setOnClickListener(listener);
        shareToWx.setOnClickListener(listener);
        shareToQzone.setOnClickListener(listener);
        shareToQq.setOnClickListener(listener);
        shareToWB.setOnClickListener(listener);
        // Cancel drops both listeners and closes, whether or not an icon was already handled.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sListener = null;
                sDeleteListener = null;
                finish();
            }
        });
        // Delete runs the caller's handler once, then clears both listeners and closes; without a
        // handler, the button is hidden below and taps are ignored.
        if (delete != null) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sDeleteListener != null) {
                        sDeleteListener.onClick(v);
                        sDeleteListener = null;
                        sListener = null;
                        finish();
                    }
                }
            });

            if (sDeleteListener == null) {
                delete.setVisibility(View.GONE);
            } else {
                delete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on first show and on each return from the share target app. A stored status code
     * produces a toast and is reset to OTHER. In native-box mode it is also posted as
     * ShareSuccess, ShareCancel or ShareFailed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int shareStatus = SharedPreferenceUtils.getInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
        switch (shareStatus) {
            case SHARE_STATUS_SUCCESS:
                JzToast.makeText(this, "分享成功", JzToast.DELAY_1000).show();
                SharedPreferenceUtils.putInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
                if (IsFromPopNativeBox) {
                    EventBus.getDefault().post(new ShareSuccess());
                }
                break;
            case SHARE_STATUS_CANCEL:
                JzToast.makeText(this, "分享取消", JzToast.DELAY_1000).show();
                SharedPreferenceUtils.putInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
                if (IsFromPopNativeBox) {
                    ShareCancel shareCancel = new ShareCancel();
                    EventBus.getDefault().post(shareCancel);
                }
                break;
            case SHARE_STATUS_FAILED:
                JzToast.makeText(this, "分享失败,请稍后再试", JzToast.DELAY_1000).show();
                SharedPreferenceUtils.putInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
                if (IsFromPopNativeBox) {
                    ShareFailed shareFailed = new ShareFailed();
                    EventBus.getDefault().post(shareFailed);
                }
                break;
            // With no status code and after a stop, a WXfriend share made without the SDK is
            // treated as success: a toast, a cleared flag, and ShareSuccess posted in every mode,
            // with the menu left open. Any other return after a stop closes the menu. On the first
            // resume alreadyOnStopFlag is false, so nothing happens.
            default:
                boolean sharedWithoutSdk = SharedPreferenceUtils.getBoolean(this, SHARE_METHOD_NO_SDK, false);
                if (sharedWithoutSdk && !SHARE_WX_FRIEND_WITH_TX_SDK && alreadyOnStopFlag) {
                    /*不经腾讯sdk分享微信好友就写死成功*/
                    JzToast.makeText(this, "分享完成", JzToast.DELAY_1000).show();
                    SharedPreferenceUtils.putBoolean(this, SHARE_METHOD_NO_SDK, false);
                    EventBus.getDefault().post(new ShareSuccess());
                } else if (alreadyOnStopFlag) {
                    finish();
                }
                break;
        }
    }

    /**
     * Set by onStop and never reset, so it tells onResume that the activity has left the
     * foreground at least once.
     */
    private boolean alreadyOnStopFlag = false;

    @Override
    protected void onStop() {
        super.onStop();
        alreadyOnStopFlag = true;
    }

    /**
     * Toast dismissal callback: clears the showing flag and closes the menu.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        isShowing = false;
        finish();
    }


    /**
     * Payload and callback statics written by show, read by the inner listeners and cleared in
     * finish.
     */
    private static ShareCircleUtils.CircleShareMsg mCircleShareMsg = null;

    private static GoodsMatchBean mGoodsMatchBean = null;

    private static OnShareItemClickCallBackListener mOnShareItemClickCallBackListener = null;

    /**
     * Built-in listener for GoodsMatchBean payloads: maps the tapped icon id to a ShareAppID,
     * shares mGoodsMatchBean through ShareGoodsMatchesUtils, then notifies the optional callback.
     * The view's context must be a JzBaseActivity; otherwise the cast throws, and like any
     * exception here it is printed and ignored, so neither the share nor the callback happens.
     */
    private static class OnShareGoodsMatchBeanItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                int i = v.getId();
                ShareGoodsMatchesUtils share = new ShareGoodsMatchesUtils((JzBaseActivity) v.getContext());
                if (i == R.id.share_wx_friendcircle) {
                    share.share(mGoodsMatchBean, ShareCircleUtils.ShareAppID.WX_CIRCLE);
                    if (mOnShareItemClickCallBackListener != null) {
                        mOnShareItemClickCallBackListener.OnWXCircleClicked();
                    }

                } else if (i == R.id.share_wx_friend) {
                    share.share(mGoodsMatchBean, ShareCircleUtils.ShareAppID.WX_FRIEND);
                    if (mOnShareItemClickCallBackListener != null) {
                        mOnShareItemClickCallBackListener.OnWXFriendClicked();
                    }
                } else if (i == R.id.share_qq_zone) {
                    share.share(mGoodsMatchBean, ShareCircleUtils.ShareAppID.QQ_ZONE);
                    if (mOnShareItemClickCallBackListener != null) {
                        mOnShareItemClickCallBackListener.OnQQZoneClicked();
                    }
                } else if (i == R.id.share_qq_friend) {
                    share.share(mGoodsMatchBean, ShareCircleUtils.ShareAppID.QQ_FRIEND);
                    if (mOnShareItemClickCallBackListener != null) {
                        mOnShareItemClickCallBackListener.OnQQFriendClicked();
                    }
                } else if (i == R.id.share_weibo) {
                    share.share(mGoodsMatchBean, ShareCircleUtils.ShareAppID.WEIBO);
                    if (mOnShareItemClickCallBackListener != null) {
                        mOnShareItemClickCallBackListener.OnWeiBoClicked();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same id mapping for CircleShareMsg payloads through ShareCircleUtils; here the view's
     * context only needs to be an Activity.
     */
    private static class OnShareCircleMsgItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                int i = v.getId();
                ShareCircleUtils share = new ShareCircleUtils((Activity) v.getContext());
                if (i == R.id.share_wx_friendcircle) {
                    share.share(mCircleShareMsg, ShareCircleUtils.ShareAppID.WX_CIRCLE);
                    if (mOnShareItemClickCallBackListener != null) {
                        mOnShareItemClickCallBackListener.OnWXCircleClicked();
                    }
                } else if (i == R.id.share_wx_friend) {
                    share.share(mCircleShareMsg, ShareCircleUtils.ShareAppID.WX_FRIEND);
                    if (mOnShareItemClickCallBackListener != null) {
                        mOnShareItemClickCallBackListener.OnWXFriendClicked();
                    }
                } else if (i == R.id.share_qq_zone) {
                    share.share(mCircleShareMsg, ShareCircleUtils.ShareAppID.QQ_ZONE);
                    if (mOnShareItemClickCallBackListener != null) {
                        mOnShareItemClickCallBackListener.OnQQZoneClicked();
                    }
                } else if (i == R.id.share_qq_friend) {
                    share.share(mCircleShareMsg, ShareCircleUtils.ShareAppID.QQ_FRIEND);
                    if (mOnShareItemClickCallBackListener != null) {
                        mOnShareItemClickCallBackListener.OnQQFriendClicked();
                    }
                } else if (i == R.id.share_weibo) {
                    share.share(mCircleShareMsg, ShareCircleUtils.ShareAppID.WEIBO);
                    if (mOnShareItemClickCallBackListener != null) {
                        mOnShareItemClickCallBackListener.OnWeiBoClicked();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Optional per-icon notifications, called only by the two built-in listeners, each after the
     * matching share call returns.
     */
    public interface OnShareItemClickCallBackListener {
        void OnWXCircleClicked();

        void OnWXFriendClicked();

        void OnQQZoneClicked();

        void OnQQFriendClicked();

        void OnWeiBoClicked();

    }

    /**
     * Looks up the package by name. If it is found, the tap is forwarded to sListener. Otherwise a
     * non-cancelable OK dialog shows uninstallTip, and its button dismisses the dialog and closes
     * the activity. getPackageInfo throws NameNotFoundException for a missing package, so the
     * catch is the usual not-installed path, and the null branch treats a null result the same
     * way. Because Throwable is caught, a failure inside sListener.onClick also ends in that
     * dialog.
     */
    private void checkAppInstall(final Activity activity, final View v, String appName, String uninstallTip) {
        try {
            final PackageInfo info = activity.getPackageManager().getPackageInfo(appName, PackageManager.GET_SIGNATURES);
            if (info == null) {
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
                dialog.setMessage(uninstallTip, "");
                dialog.setCancelable(false);
                dialog.setOkButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                dialog.show();
            } else {
                // sListener is non-null here because the icon handler checked it before calling.
                sListener.onClick(v);
            }
        } catch (Throwable e1) {
            // not installed: getPackageInfo throws
            final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
            dialog.setMessage(uninstallTip, "");
            dialog.setCancelable(false);
            dialog.setOkButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
            dialog.show();
        }
    }

}
