/*
 * Shows a locally stored picture, uploads it as a multipart POST, and after a successful upload
 * records and shares it. onCreate runs initView, then initData, then btnClick. initView reads the
 * Intent extras and binds the views. initData starts the upload, either at once on Wi-Fi or after
 * a mobile-data warning. btnClick attaches the cancel or retry button. UploadImageRequestCallBack
 * drives the progress views and the share step, sharing the activity fields httpHandler, msg,
 * remark, flag and date with the dialogs.
 */
package com.jd.wxsq.jzcollocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzdal.AsyncCommands;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.commonbusiness.ShareUtils;
import com.jd.wxsq.jztool.NetworkUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareDetailActivity extends JzBaseActivity {

    /**
     * These defaults are replaced in initView by the Intent extras, which are null when the extra
     * is absent.
     */
    private String imgUrl = "";
    private String flag = "";
    private String remark = "";
    private String date = "";


    private Button share_btn;
    private TextView share_tv;
    private TextView share_feng;
    private ProgressBar share_pro;


    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Stays null until uploadImg sends the first request, so every cancel path checks it before
     * calling cancel().
     */
    private HttpHandler httpHandler = null;

    /**
     * Built afresh on each successful upload and passed to both the share-record insert and the
     * share runnable.
     */
    private ShareMsg msg = null;


    /**
     * initView must run before initData and btnClick, because both read imgUrl and the views that
     * initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharedetail);
        transparentStatusBar(R.id.status_bar);
        setStatusBarDarkMode(true);
        initView();
        initData();
        btnClick();
    }

    /**
     * 按钮点击事件
     */
    private void btnClick() {
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label doubles as upload state: the cancel label means a user-started
                // upload is running, and any other label offers a re-upload.
                String btnstr = share_btn.getText().toString();
                if ("取消上传".equals(btnstr)) {
                    try {
                        JzAlertDialogWhite dialog = new JzAlertDialogWhite(ShareDetailActivity.this, JzAlertDialogWhite.STYLE_YESNO);
                        dialog.setMessage("确定取消上传图片?","");
                        dialog.setYesButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // If no request has ever been sent, confirming only closes the
                                // dialog and leaves the progress views untouched.
                                if (httpHandler != null) {
                                    httpHandler.cancel();
                                    // Resets the bar, label and counter to the same idle state
                                    // that onFailure sets.
                                    share_pro.setProgress(0);
                                    share_btn.setText("点击上传");
                                    share_feng.setText("0K");
                                }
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
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    JzAlertDialogWhite dialog = new JzAlertDialogWhite(ShareDetailActivity.this, JzAlertDialogWhite.STYLE_YESNO);
                    dialog.setMessage("确定重新上传图片?","");
                    dialog.setYesButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The label is switched before the request is sent so that a later tap
                            // on the button offers cancellation.
                            share_btn.setText("取消上传");
                            uploadImg(imgUrl);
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

            }
        });
    }

    /**
     * The argument is a local file path, not a URL; a missing file only shows a toast and leaves
     * httpHandler unchanged.
     */
    private void uploadImg(String url) {
        File file = new File(url);
        if (file.exists()) {
            // The stored User-Agent is sent as the request header and falls back to an empty
            // string when none was saved.
            String userAgent = SharedPreferenceUtils.getString(ShareDetailActivity.this, "User-Agent", "");
            RequestParams params = new RequestParams();
            params.addBodyParameter("file", file);
            params.setHeader("User-Agent", userAgent);
            // Each call replaces httpHandler, so the cancel paths reach only the most recent
            // request; the anti-XSS token goes in the query string.
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://wq.shop.example/bases/img/cadd?_t=" +UserDao.getAntiXssToken(),
                    params,
                    new UploadImageRequestCallBack(url));
        } else {
            Toast.makeText(ShareDetailActivity.this, "图片找不到了!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 数据初始化
     */
    private void initData() {

        // On Wi-Fi the upload starts immediately; otherwise the user must first accept the
        // mobile-data warning.
        if (NetworkUtil.isWifi(this)) {
            uploadImg(imgUrl);
        } else {
            JzAlertDialogWhite dialog = new JzAlertDialogWhite(this, JzAlertDialogWhite.STYLE_YESNO);
            dialog.setMessage("", "您的手机处于非WIFI网络环境下,可能会占用您的手机流量");
            dialog.setYesButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    uploadImg(imgUrl);
                }
            });
            dialog.setNoButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Declining the warning closes the screen without uploading anything.
                    finish();

                }
            });
            dialog.show();
        }

    }

    /**
     * 读取传入参数并初始化界面
     */
    private void initView() {
        Intent intent = getIntent();
        imgUrl = intent.getStringExtra("imgUrl");
        flag = intent.getStringExtra("flag");
        remark = intent.getStringExtra("remark");
        date = intent.getStringExtra("date");
        ImageView share_img = (ImageView) this.findViewById(R.id.share_img);
        // imgUrl is a filesystem path, so the file scheme is prefixed for the image loader to read
        // it locally.
        ImageLoader.getInstance().displayImage("file://" + imgUrl, share_img);
        share_tv = (TextView) this.findViewById(R.id.share_tv);
        share_feng = (TextView) this.findViewById(R.id.share_feng);
        share_btn = (Button) this.findViewById(R.id.share_btn);
        ImageView activity_goback = (ImageView) this.findViewById(R.id.activity_goback);
        activity_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JzAlertDialogWhite dialog = new JzAlertDialogWhite(ShareDetailActivity.this, JzAlertDialogWhite.STYLE_YESNO);
                dialog.setMessage("确定取消上传图片?","");
                dialog.setYesButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A started upload is cancelled; the screen finishes either way.
                        if (httpHandler != null) {
                            httpHandler.cancel();
                        }
                        finish();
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
        });
        ((TextView) this.findViewById(R.id.activity_title)).setText("上传");
        // The progress bar is bound here, so it exists before initData can trigger the first
        // onLoading callback.
        share_pro = (ProgressBar) this.findViewById(R.id.share_pro);
    }

    /**
     * Always returns true after showing the dialog; the screen finishes only when the user
     * confirms.
     */
    @Override
    protected boolean shouldInterceptBackEvent() {
        JzAlertDialogWhite dialog = new JzAlertDialogWhite(ShareDetailActivity.this, JzAlertDialogWhite.STYLE_YESNO);
        dialog.setMessage("确定取消上传图片?","");
        dialog.setYesButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (httpHandler != null) {
                    httpHandler.cancel();
                }
                finish();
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
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the wait indicator that onLoading opens once all bytes are sent, so it does not
        // outlive the activity.
        dismissLoading();
    }

    /**
     * Keeps the path it was created with, so a successful upload records the exact file that was
     * sent, even if imgUrl changes later.
     */
    private class UploadImageRequestCallBack extends RequestCallBack<String> {
        private String mUrl;

        public UploadImageRequestCallBack(String url) {
            mUrl = url;
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // A failed request returns the screen to the idle state of zero progress and the
            // upload label.
            dismissLoading();
            Toast.makeText(ShareDetailActivity.this, "网络异常，请检查您的网络", Toast.LENGTH_LONG).show();
            share_pro.setProgress(0);
            share_btn.setText("点击上传");
            share_feng.setText("0K");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

            if (isUploading) {
                // Progress uses raw byte counts cast to int, and sizes are shown in units of 1000
                // bytes using long division. For example, total 2,345,678 gives 2345 and the text
                // shows 2345K.
                share_pro.setMax((int) total);
                int sa = Math.round(total / 1000);
                String size = String.valueOf(sa);
                share_tv.setText("文件大小" + size + "K  已传");

                share_feng.setText(String.valueOf(Math.round(current / 1000)) + "K");
                share_pro.setProgress((int) current);
            }
            // This check sits outside the isUploading branch. Once current reaches total, a
            // blocking wait indicator is shown until success, failure or cancellation dismisses
            // it.
            if (current == total) {
                showLoading("请稍等...", false);
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            dismissLoading();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String result = responseInfo.result;
            msg = new ShareMsg();
            msg.setLocalImgPath(mUrl);
            try {
                // The response is expected as an object whose "file" array holds the result first.
                // An empty array makes opt(0) return null, and the resulting exception falls into
                // the catch below.
                JSONObject json = new JSONObject(result);
                JSONArray jsonArray = json.getJSONArray("file");
                JSONObject job = (JSONObject) jsonArray.opt(0);
                // retCode is compared by its string form, so a numeric 0 and the string "0" both
                // pass; any other code is reported as an oversized image.
                if (!"0".equals(String.valueOf(job.get("retCode")))) {
                    dismissLoading();
                    Toast.makeText(ShareDetailActivity.this, "图片超出大小", Toast.LENGTH_LONG).show();
                    return;
                }
                // The public image address is a fixed prefix plus the server-assigned jsfName.
                String imgURl = "http://img.shop.example/dapei/" + job.getString("jsfName");
                msg.setImgUrl(imgURl);
                msg.setTitle("搭配大师的穿衣指南");
                // Only the exact default slogan is lengthened; any other remark is shared
                // unchanged.
                if ("小衣橱，大时尚！".equals(remark)) {
                    remark = "小衣橱，大时尚！帮你一秒女神";
                }
                msg.setContent(remark);
                // Only the remark is URL-encoded with UTF-8; the image address and date are
                // concatenated as they are.
                String url = "http://wqs.shop.example/app/wardrobe/style10/share.shtml?img=" + imgURl + "&note=" + URLEncoder.encode(remark, "UTF-8") + "&date=" + date;
                msg.setLink(url);
                HashMap<String, Object> req = new HashMap<String, Object>();
                req.put("shareMsg", msg);
                // The share is saved through the DAO with no callback, before any share thread
                // starts.
                UserDao.sendReq(ShareDetailActivity.this, AsyncCommands.USERDB_INSERT_USER_SHARE, req, null);
            } catch (Exception e) {
                // Any parse, missing-key or encoding error stops the flow here, so no share is
                // attempted.
                dismissLoading();
                Toast.makeText(ShareDetailActivity.this, "服务器返回错误,请稍后再试", Toast.LENGTH_LONG).show();
                return;
            }

            // The flag extra picks one of four share targets, and each runnable runs on its own
            // thread. Any other flag value starts no share.
            if ("wxhy".equals(flag)) {
                new Thread(new ShareUtils.ShareToWxFriendRunnable(ShareDetailActivity.this, msg, true)).start();
            } else if ("wxpyq".equals(flag)) {
                new Thread(new ShareUtils.ShareToWxCircleRunnable(ShareDetailActivity.this, msg, true)).start();
            } else if ("qzone".equals(flag)) {
                new Thread(new ShareUtils.ShareToQzoneRunnable(ShareDetailActivity.this, msg, true)).start();
            } else if ("qq".equals(flag)) {
                new Thread(new ShareUtils.ShareToQQRunnable(ShareDetailActivity.this, msg, true)).start();
            }
        }
    }


}
