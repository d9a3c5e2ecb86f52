/*
 * Shows a bottom share sheet as its own activity and passes icon taps on to a share handler held
 * in static fields. Each static show overload stores its listeners, message, delete label or
 * channel list in those fields and then starts the activity. initView reads them to choose which
 * icons and whether the delete button appear, and wires the clicks; onDestroy resets them all so
 * the next launch starts clean. A share tap first checks that the target app is installed, then
 * hides the sheet. The status under SHARE_STATUS_KEY is reset in initView and read back in
 * onResume, which shows a toast, may send a local broadcast and may close the sheet.
 */
package com.jd.wxsq.jzlogin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzui.JzAlertDialogWhite;
import com.jd.wxsq.jzui.JzToast;
import com.jd.wxsq.jzui.PictureBottomPopupMenu;

public class ShareBottomPopupMenu extends PictureBottomPopupMenu implements JzToast.JzToastOnDismissListener {
    public static final String SHARE_STATUS_KEY = "ShareStatus";
    /**
     * Boolean preference key, set true when the WX friend icon is tapped while
     * SHARE_WX_FRIEND_WITH_TX_SDK is false; onResume then treats coming back from another app as a
     * finished share.
     */
    public static final String SHARE_METHOD_NO_SDK = "ahare_method_no_sdk";  //用于判断微信好友是否使用的是非SDK方式分享

    /**
     * onResume handles success, cancel and failed by value and treats any other stored number the
     * same as SHARE_STATUS_OTHER.
     */
    public static final int SHARE_STATUS_OTHER = 0;
    public static final int SHARE_STATUS_SUCCESS = 1;
    public static final int SHARE_STATUS_CANCEL = 2;
    public static final int SHARE_STATUS_FAILED = 3;

    /**
     * Static so the show methods can set it before the activity exists; it is cleared on cancel,
     * delete, share and outside taps and in onDestroy.
     */
    protected static View.OnClickListener sDeleteListener = null;

    /**
     * Message used by OnShareItemClickListener; only the show overload that takes a CircleShareMsg
     * sets it.
     */
    private static ShareCircleUtils.CircleShareMsg mCircleShareMsg = null;

    //为true时显示“商圈”图标并为其设置监听，分享结果还会发送广播
    private static boolean IsFromPopNativeBox = false;

    //标记微信好友分享的方式，true是微信Sdk的方式，false是无SDK方式
    public static   boolean SHARE_WX_FRIEND_WITH_TX_SDK = false;  //用于微信好友和朋友圈使用

    /**
     * An empty value keeps the delete button's text from the layout; initView replaces it only
     * when the length is above zero.
     */
    protected static String deleteButtonText = "";
    /**
     * Null or empty makes viewIconByChannel fall back to its default channel set.
     */
    protected static String[] channelItem = null;
    private LinearLayout shareLayout;
    private LinearLayout mllWb, mllWxcircle, mllWxfriend, mllQQfriend, mllQQzone, mllJzcircle;
    /**
     * Separator views; viewIconByChannel makes each one visible together with one of the icon
     * layouts.
     */
    private View mVWxcircle, mVWxfriend, mVQQfriend, mVQQzone, mVJzcircle;
    /**
     * 商圈分享的回调接口
     */
    public interface OnShareItemClickCallBackListener {
        /**
         * Each callback runs right after OnShareItemClickListener has handed the message to
         * ShareCircleUtils for the matching target, not when the share result is known.
         */
        void OnWXFriendClicked();

        void OnWXCircleClicked();

        void OnQQFriendClicked();

        void OnQQZoneClicked();

        void OnWeiBoClicked();
    }

    /**
     * Only ever makes views visible; an icon whose code is missing from the list keeps the
     * visibility the layout gives it.
     */
    public void viewIconByChannel(String[] channelItem) {
        // A null or empty list selects every channel; "quanzi" is included only when the sheet was
        // opened with PopNativeBox set.
        if ((channelItem == null) || (channelItem.length < 1)) {
            if (IsFromPopNativeBox)
                channelItem = new String[]{"WX", "WXfriend", "QQ", "QQfriend", "weibo", "quanzi"};
            else
                channelItem = new String[]{"WX", "WXfriend", "QQ", "QQfriend", "weibo"};
        }
        // Unknown codes are skipped and repeated codes are harmless. For {"QQ", "weibo"}, the QQ
        // friend layout, mVWxfriend, mVQQfriend and the weibo layout become visible.
        for (int i = 0; i < channelItem.length; i++) {
            switch (channelItem[i]) {
                case "WX": //朋友圈
                    mllWxcircle.setVisibility(View.VISIBLE);
                    mVJzcircle.setVisibility(View.VISIBLE);
                    break;
                case  "WXfriend": //微信好友
                    mllWxfriend.setVisibility(View.VISIBLE);
                    mVWxcircle.setVisibility(View.VISIBLE);
                    break;
                case  "QQ": //QQ好友
                    mllQQfriend.setVisibility(View.VISIBLE);
                    mVWxfriend.setVisibility(View.VISIBLE);
                    break;
                case  "QQfriend": //QQ空间
                    mllQQzone.setVisibility(View.VISIBLE);
                    mVQQzone.setVisibility(View.VISIBLE);
                    break;
                case  "weibo": //微博
                    mVQQfriend.setVisibility(View.VISIBLE);
                    mllWb.setVisibility(View.VISIBLE);
                    break;
                case "quanzi": //商圈
                    mllJzcircle.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The show overloads set only some of the static fields, so resetting every one here keeps a
     * later launch from inheriting channels, a delete label or listeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteButtonText = "";
        channelItem = null;
        mCircleShareMsg = null;
        IsFromPopNativeBox = false;
        mOnShareItemClickCallBackListener = null;
        sListener = null;
        sDeleteListener = null;
    }

    /**
     * Returns silently when context or listener is null. It leaves channelItem and
     * deleteButtonText as they are, relying on onDestroy having reset them.
     */
    public static void show(Context context, View.OnClickListener listener, View.OnClickListener deleteListener) {
        if (context == null || listener == null) {
            return;
        }
        sListener = listener;
        sDeleteListener = deleteListener;
        Intent intent = new Intent(context, ShareBottomPopupMenu.class);
        context.startActivity(intent);
    }

    /**
     * 分享相关展示
     *
     * @param context            上下文
     * @param msg                分享内容
     * @param callBackListener   分享按钮按下并分享后的回调接口
     * @param deleteListener     删除按钮点击监听函数，若不存在删除按钮，传null即可
     */
    public static void show(Context context, ShareCircleUtils.CircleShareMsg msg,
                            OnShareItemClickCallBackListener callBackListener, View.OnClickListener deleteListener) {
        // Only context is checked; msg and callBackListener may be null. Taps go to
        // OnShareItemClickListener, which shares msg itself.
        if (context == null) {
            return;
        }
        mCircleShareMsg = msg;
        sListener = new OnShareItemClickListener();  //OnShareItemClickListener为静态内部类
        sDeleteListener = deleteListener;
        mOnShareItemClickCallBackListener = callBackListener;
        Intent intent = new Intent(context, ShareBottomPopupMenu.class);
        context.startActivity(intent);
    }

    /**
     * deleteText replaces the delete button label in initView when it is non-empty.
     */
    public static void show(Context context, View.OnClickListener listener, String deleteText, View.OnClickListener deleteListener) {
        if (context == null || listener == null) {
            return;
        }
        deleteButtonText = deleteText;
        sListener = listener;
        sDeleteListener = deleteListener;

        Intent intent = new Intent(context, ShareBottomPopupMenu.class);
        context.startActivity(intent);
    }
    /*用于动态调整分享界面上的icon*/
    public static void show(Context context, View.OnClickListener listener, View.OnClickListener deleteListener, String[] channel, boolean PopNativeBox) {
        if (context == null || listener == null) {
            return;
        }

        // Besides the default channel set, this flag decides whether the quanzi icon gets a
        // listener and whether onResume sends broadcasts for success, cancel and failure.
        IsFromPopNativeBox = PopNativeBox;
        channelItem = channel;
        sListener = listener;
        sDeleteListener = deleteListener;
        Intent intent = new Intent(context, ShareBottomPopupMenu.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Called from the superclass; everything below reads the static fields the show methods
        // filled in.
        setContentView(R.layout.activity_share_bottom_popup_menu);
        // Clears any status and no-SDK flag left from an earlier share, so onResume reacts only to
        // a share started from this sheet.
        SharedPreferenceUtils.putInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
        SharedPreferenceUtils.putBoolean(this, SHARE_METHOD_NO_SDK, false);
        findViewById(R.id.root_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a share icon was tapped, a tap on the background no longer closes the
                // sheet, leaving onResume to decide when to close it.
                if (shareIconClickFlag == false) {    //只有尚未点击分享icon时，才触发finish事件
                    sListener = null;
                    sDeleteListener = null;
                    finish();
                }
            }
        });
        //声明朋友圈，微信好友，QQ空间，QQ好友，新浪微博，商圈图标的布局
        mllWb = (LinearLayout) findViewById(R.id.ll_wb);
        mllQQfriend = (LinearLayout) findViewById(R.id.ll_qqfriend);
        mllQQzone = (LinearLayout) findViewById(R.id.ll_qqzone);
        mllWxcircle = (LinearLayout) findViewById(R.id.ll_wxcircle);
        mllWxfriend = (LinearLayout) findViewById(R.id.ll_wxfriend);
        mllJzcircle = (LinearLayout) findViewById(R.id.ll_jzcircle);
        mVWxcircle = (View) findViewById(R.id.view_wxcircle);
        mVWxfriend = (View) findViewById(R.id.view_wxfriend);
        mVQQzone = (View) findViewById(R.id.view_qqzone);
        mVQQfriend = (View) findViewById(R.id.view_qqfriend);
        mVJzcircle = (View) findViewById(R.id.view_quanzi);

        //调用图标显示函数
        viewIconByChannel(channelItem);

        /*qq分享微信分享功能*/
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        View shareToWxCircle = findViewById(R.id.share_wx_friendcircle);
        View shareToWx = findViewById(R.id.share_wx_friend);
        View shareToQzone = findViewById(R.id.share_qq_zone);
        View shareToQq = findViewById(R.id.share_qq_friend);
        View shareToWB = findViewById(R.id.share_weibo);
        View shareToquanzi = findViewById(R.id.share_jzcircle);

        TextView delete = (TextView) findViewById(R.id.btn_delete);
        // An empty label leaves the layout text in place.
        if (deleteButtonText.length() > 0) {
            delete.setText(deleteButtonText);
        }

        View cancel = findViewById(R.id.btn_cancel);

        //先检查对应应用是否安装，再交给sListener处理
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first accepted tap sets sListener to null, so any later tap on these icons
                // does nothing.
                if (sListener != null) {
                    int id = v.getId();
                    if (id == R.id.share_wx_friendcircle) {
                        // Both WeChat targets check the same package; the QQ targets share one
                        // package too.
                        checkAppInstall(ShareBottomPopupMenu.this, v, "com.tencent.mm", "未安装微信，请先安装!");
                    } else if (id == R.id.share_wx_friend) {
                        checkAppInstall(ShareBottomPopupMenu.this, v, "com.tencent.mm", "未安装微信，请先安装!");
                    } else if (id == R.id.share_qq_zone) {
                        checkAppInstall(ShareBottomPopupMenu.this, v, "com.tencent.mobileqq", "未安装QQ，请先安装!");
                    } else if (id == R.id.share_qq_friend) {
                        checkAppInstall(ShareBottomPopupMenu.this, v, "com.tencent.mobileqq", "未安装QQ，请先安装!");
                    } else if (id == R.id.share_weibo) {
                        checkAppInstall(ShareBottomPopupMenu.this, v, "com.sina.weibo", "未安装新浪微博，请先安装!");
                    }
                    // Cleared only after checkAppInstall, which runs synchronously and calls
                    // sListener when the app is installed.
                    sListener = null;
                    sDeleteListener = null;
                    /* 防止闪屏现象：在用户点击分享按钮后马上隐藏分享界面*/
                    shareLayout.setVisibility(View.GONE);

                    // Marks a WX friend share that does not go through the SDK, so onResume can
                    // report it without a stored status.
                    if(v.getId() == R.id.share_wx_friend && SHARE_WX_FRIEND_WITH_TX_SDK == false){  //SHARE_WX_FRIEND_WITH_TX_SDK为false表示微信好友分享时使用了非腾讯的SDK方式
                        SharedPreferenceUtils.putBoolean(ShareBottomPopupMenu.this, SHARE_METHOD_NO_SDK, true);
                    }
                    // Set even when checkAppInstall showed the not-installed dialog; that dialog's
                    // button closes the activity itself.
                    shareIconClickFlag = true;
                }
            }
        };

        if (IsFromPopNativeBox) {
            // The listener object is attached directly, so this icon skips the install check and
            // the hiding of shareLayout, and it keeps working after the field is set to null.
            shareToquanzi.setOnClickListener(sListener);//设置商圈的响应函数
        }

        shareToWxCircle.setOnClickListener(listener);
        shareToWx.setOnClickListener(listener);
        shareToQzone.setOnClickListener(listener);

        shareToQq.setOnClickListener(listener);
        shareToWB.setOnClickListener(listener);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sListener = null;
                sDeleteListener = null;
                finish();
            }
        });

        // Runs sDeleteListener once, then drops both listeners and closes the sheet; a tap with no
        // listener does nothing.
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
            // Visibility follows whether a delete listener was passed to show, not whether a label
            // was given.
            if (sDeleteListener == null) {
                delete.setVisibility(View.GONE);
            } else {
                delete.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each handled status is reset to SHARE_STATUS_OTHER right after its toast, so returning
        // again does not repeat it.
        int shareStatus = SharedPreferenceUtils.getInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
        switch (shareStatus) {
            case SHARE_STATUS_SUCCESS:
                JzToast.makeText(ShareBottomPopupMenu.this, "分享成功", 1000).show();
                SharedPreferenceUtils.putInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
                if (IsFromPopNativeBox) {
                    //分享成功后发送一个广播
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                    lbm.sendBroadcast(new Intent("com.jd.wxsq.app.BROADCAST_SHARE_SUCCESS"));
                }
                break;
            case SHARE_STATUS_CANCEL:
                JzToast.makeText(ShareBottomPopupMenu.this, "分享取消", 1000).show();
                SharedPreferenceUtils.putInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
                if (IsFromPopNativeBox) {
                    //分享取消后也发送一个广播
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                    lbm.sendBroadcast(new Intent("com.jd.wxsq.app.BROADCAST_SHARE_CANCEL"));
                }
                break;
            case SHARE_STATUS_FAILED:
                JzToast.makeText(ShareBottomPopupMenu.this, "分享失败,请稍后再试", 1000).show();
                SharedPreferenceUtils.putInt(this, SHARE_STATUS_KEY, SHARE_STATUS_OTHER);
                if (IsFromPopNativeBox) {
                    //分享失败后也发送一个广播
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                    lbm.sendBroadcast(new Intent("com.jd.wxsq.app.BROADCAST_SHARE_FAILED"));
                }
                break;
            // On the first resume after launch alreadyOnStopFlag is still false, so the sheet
            // stays open.
            default:
                boolean shareM = SharedPreferenceUtils.getBoolean(this, SHARE_METHOD_NO_SDK, false);
                // A non-SDK WX friend share counts as complete once the user has left and come
                // back. The success broadcast here is sent whether or not IsFromPopNativeBox is
                // set, and the sheet is not closed in this branch.
                if(shareM == true && SHARE_WX_FRIEND_WITH_TX_SDK==false && alreadyOnStopFlag == true){
                    JzToast.makeText(ShareBottomPopupMenu.this, "分享完成", 1000).show();

                    SharedPreferenceUtils.putBoolean(this, SHARE_METHOD_NO_SDK, false);
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                    lbm.sendBroadcast(new Intent("com.jd.wxsq.app.BROADCAST_SHARE_SUCCESS"));
                }else {
                    // Returning from another app without a stored status closes the sheet.
                    if (alreadyOnStopFlag == true) {     //已经历过onStop时才关闭自身
                        finish();
                    }
                }
                break;
        }


    }

    @Override
    protected void onStop() {
        super.onStop();

        // Lets onResume tell the first resume after launch apart from a return after leaving the
        // screen.
        alreadyOnStopFlag = true;
    }

    /**
     * Set by the share icon listener and read by the background tap handler.
     */
    private boolean shareIconClickFlag = false;  //用于标记当前是否已点击了分享图标
    private boolean alreadyOnStopFlag = false;   //是否已执行过onStop

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Callback from JzToast.JzToastOnDismissListener; it closes the sheet.
        finish();
    }

    /*
   * 将动作和点击事件响应写在一起*/
    private static OnShareItemClickCallBackListener mOnShareItemClickCallBackListener = null;

    /**
     * Default share handler used by the show overload that takes a CircleShareMsg; it maps the
     * tapped view id to a ShareCircleUtils target. An id outside the five share icons does
     * nothing.
     */
    private static class OnShareItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                // Needs the view's context to be an Activity; any exception from this cast or from
                // sharing is caught below.
                ShareCircleUtils share = new ShareCircleUtils((Activity) v.getContext());
                if (id == R.id.share_wx_friendcircle) {
                    share.share(mCircleShareMsg, ShareCircleUtils.ShareAppID.WX_CIRCLE);
                    if (mOnShareItemClickCallBackListener != null)
                        mOnShareItemClickCallBackListener.OnWXCircleClicked();
                } else if (id == R.id.share_wx_friend) {
                    share.share(mCircleShareMsg, ShareCircleUtils.ShareAppID.WX_FRIEND);
                    if (mOnShareItemClickCallBackListener != null)
                        mOnShareItemClickCallBackListener.OnWXFriendClicked();
                } else if (id == R.id.share_qq_zone) {
                    share.share(mCircleShareMsg, ShareCircleUtils.ShareAppID.QQ_ZONE);
                    if (mOnShareItemClickCallBackListener != null)
                        mOnShareItemClickCallBackListener.OnQQZoneClicked();
                } else if (id == R.id.share_qq_friend) {
                    share.share(mCircleShareMsg, ShareCircleUtils.ShareAppID.QQ_FRIEND);
                    if (mOnShareItemClickCallBackListener != null)
                        mOnShareItemClickCallBackListener.OnQQFriendClicked();
                } else if (id == R.id.share_weibo) {
                    share.share(mCircleShareMsg, ShareCircleUtils.ShareAppID.WEIBO);
                    if (mOnShareItemClickCallBackListener != null)
                        mOnShareItemClickCallBackListener.OnWeiBoClicked();
                }
            } catch (Exception e) {
                // The exception is only printed, so a failed share here leaves no status in
                // preferences.
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查应用程序是否安装,若已安装就交给sListener处理,若没有安装就提示用户需要安装程序
     *
     * @param activity   应用程序的上下文
     * @param v          被点击的View
     * @param appName    应用程序的包名
     * @param uninstallTip 没有安装需要的提醒语
     */
    private void checkAppInstall(final Activity activity, final View v, String appName, String uninstallTip) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // null check and the catch block show the same dialog.
            PackageInfo info = activity.getPackageManager().getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity, 1);
                dialog.setMessage(uninstallTip, "");
                dialog.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Closing the activity from the dialog also ends the sheet, since the tap
                        // handler already hid shareLayout.
                        activity.finish();
                    }
                });

                dialog.show();
            } else {
                // The app is installed, so the tap goes on to the stored handler with the original
                // view, whose id identifies the target.
                sListener.onClick(v);
            }
        } catch (PackageManager.NameNotFoundException e) {
            final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity, 1);
            dialog.setMessage(uninstallTip, "");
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
