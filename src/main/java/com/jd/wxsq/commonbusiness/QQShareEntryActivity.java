/*
 * Shares a message to QQ friends or Qzone. The activity is started with a "msg" bundle holding a
 * ShareMsg under "shareMsg" and an int under "type". It first checks that QQ is installed and
 * shows a blocking dialog if it is not. It then creates the Tencent API and, 200 ms later,
 * mHandler calls shareQQByLocalURL, which builds the share parameters and calls shareToQQ. Each
 * share outcome is written to SharedPreferences under SHARE_STATUS_KEY by QQIUiListener, either
 * directly or through onActivityResult. shareFlag together with onResume keeps the activity open
 * for the first resume and closes it on the next one, after returning from QQ.
 */
package com.jd.wxsq.commonbusiness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareEntryActivity extends JzBaseActivity {
    /**
     * Created only after QQ is found installed; mHandler relies on it being non-null.
     */
    private Tencent mQQApi;// QQ api

    /**
     * Values of mShareType; mHandler maps FRIEND to cflag 2 and any other value to cflag 1.
     */
    public final static int SHARE_TO_QQ_FRIEND = 0;// 分享给QQ朋友
    public final static int SHARE_TO_QQ_ZONE = 1;// 分享到QQ空间

    private int mShareType = SHARE_TO_QQ_FRIEND;// 分享的类型本地化的常量
    private ShareMsg mShareMsg;// QQ分享的消息实体
    /**
     * Set when QQ is found and cleared by the first onResume, so the activity survives that
     * resume; any later resume finishes it. When QQ is missing it stays false, so the first
     * onResume calls finish.
     */
    private Boolean shareFlag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        showLoading();
        boolean flag = checkAppInstall(this, "com.tencent.mobileqq", "未安装QQ，请先安装!");
        if (flag){
            shareFlag = true;
            mQQApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
            Bundle b = getIntent().getBundleExtra("msg");
            // Without a bundle nothing is scheduled, so no share is attempted.
            if (b == null) {
             finish();
            }else {
                mShareMsg = (ShareMsg) b.get("shareMsg");
                // Unboxing the Object to int throws if the "type" key is missing or holds null.
                mShareType = (int) b.get("type");
                // handleMessage ignores what the message contains and reads only mShareType and
                // mShareMsg, so both must be set before this point.
                mHandler.sendEmptyMessageDelayed(0,200);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10103 is forwarded; Tencent.onActivityResultData delivers the result
        // to a new QQIUiListener, which records the status.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQIUiListener(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shareFlag){
            shareFlag = false;
        }else {
            finish();
        }
    }

    /**
     * Each callback overwrites the same preference key, so a reader sees only the latest outcome.
     * The listener is static and keeps only the Context it is given.
     */
    private static class QQIUiListener implements IUiListener {
        private Context context;

        public QQIUiListener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Object response) {
            SharedPreferenceUtils.putInt(context, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_SUCCESS);
        }

        @Override
        public void onError(UiError e) {
            SharedPreferenceUtils.putInt(context, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_FAILED);
        }

        @Override
        public void onCancel() {
            SharedPreferenceUtils.putInt(context, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_CANCEL);
        }
    }

    // 本地图片的url
    private void shareQQByLocalURL(Activity context, ShareMsg msg, int type) {
        // Builds the share parameters and starts the share. Two request types are possible: type 5
        // with a local image when a local path exists and the share type is not LINK, and type 1
        // with an image URL and app name otherwise.
        final Bundle params = new Bundle();
        //分享图片类型时，imageLocalUrl字段用于传送本地图片路径。
        if (msg.getLocalImgPath() != null && msg.getLocalImgPath().length() > 0 && msg.getShareType() != ShareMsg.ShareType.LINK){
            params.putString("imageLocalUrl", msg.getLocalImgPath());
            params.putInt("req_type", 5);
            params.putString("title", msg.getTitle());
            params.putString("summary", msg.getContent());
            
            if(msg.getLink().contains("?")){
                params.putString("targetUrl", msg.getLink() + "&_share=sq&jzycwt=1");
            }else{
                params.putString("targetUrl", msg.getLink() + "?_share=sq&jzycwt=1");
            }
        }else{
            params.putInt("req_type", 1);
            params.putString("title", msg.getTitle());
            params.putString("summary",  msg.getContent());
            if(msg.getLink().contains("?")){
                params.putString("targetUrl", msg.getLink() + "&_share=sq&jzycwt=1");
            }else{
                params.putString("targetUrl", msg.getLink() + "?_share=sq&jzycwt=1");
            }
            if (msg.getImgUrl() != null && msg.getImgUrl().length() > 0) {
                params.putString("imageUrl", msg.getImgUrl().startsWith("http") ? msg.getImgUrl() : "http:"+msg.getImgUrl());
            }else{
                // Fallback image used when the message has no image URL.
                params.putString("imageUrl", "http://static.example/fd/app/img/base/app_logo_small.png");
            }
            params.putString("appName","示例应用");
        }
        //好友分享传2，QQ空间分享传1
        params.putInt("cflag", type);
        // Reset to SHARE_STATUS_OTHER before the call, so a reader sees it until one of the
        // listener callbacks overwrites it.
        SharedPreferenceUtils.putInt(context, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_OTHER);
        mQQApi.shareToQQ(context, params, new QQIUiListener(context));
    }
    
    /**
     * 检查app是否安装，未安装时弹出提示并关闭页面
     *
     * @param activity      context
     * @param packageName   包名
     * @param uninstallTips 未安装的tips
     * @return 已安装返回 true
     */
    private boolean checkAppInstall(final Activity activity, String packageName, String uninstallTips) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so the
        // catch branch is the usual not-installed path. The null check covers a null return.
        try {
            boolean isWeiXinAppInstalled = true;
            PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (null == info) {
                isWeiXinAppInstalled = false;
                dismissLoading();
                final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
                dialog.setMessage(uninstallTips, "");
                // The dialog cannot be cancelled; the OK button is the only way out, and it closes
                // the activity.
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
            return isWeiXinAppInstalled;
        } catch (Throwable e) {
            final JzAlertDialogWhite dialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
            dialog.setMessage(uninstallTips, "");
            dialog.setCancelable(false);
            dialog.setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
            dialog.show();
            return false;
        }
    }

    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper and
     * runs the share there.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mShareType == SHARE_TO_QQ_FRIEND) {
                shareQQByLocalURL(QQShareEntryActivity.this, mShareMsg, 2);
            } else {
                shareQQByLocalURL(QQShareEntryActivity.this, mShareMsg, 1);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loading indicator started in onCreate, whatever path led to destruction.
        dismissLoading();
    }
}
