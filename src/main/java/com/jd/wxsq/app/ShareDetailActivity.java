/*
 * Shows a local image, uploads it by multipart POST as soon as the page opens (after a
 * confirmation when not on Wi-Fi), and then hands the result to one share command chosen by the
 * flag extra. initView reads the intent extras and binds the views, so it must run before initData
 * starts the upload, whose callbacks write to those views. On success the callback builds a
 * ShareMsg from the server reply, stores it in the local database, and runs the chosen command on
 * a new thread that then finishes the page. The button label doubles as the upload state, and
 * httpHandler holds the running request so the cancel, back and go-back paths can stop it.
 */
package com.jd.wxsq.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.app.application.SysApplication;
import com.jd.wxsq.app.bean.ShareMsg;
import com.jd.wxsq.app.component.NewAlertDialog;
import com.jd.wxsq.app.db.LocalUserDBHelper;
import com.jd.wxsq.app.jsapi.CommandCallback;
import com.jd.wxsq.app.jsapi.MapContext;
import com.jd.wxsq.app.jsapi.share.ShareQQCommand;
import com.jd.wxsq.app.jsapi.share.ShareQQZoneCommand;
import com.jd.wxsq.app.jsapi.share.ShareWXCircleCommand;
import com.jd.wxsq.app.jsapi.share.ShareWXCommand;
import com.jd.wxsq.app.jsapi.share.ShareWeiboCommand;
import com.jd.wxsq.app.utils.NetworkUtil;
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

import org.json.JSONObject;

public class ShareDetailActivity extends JzActivityBase {

	private ImageView share_img;
	private ProgressBar share_pro;
	private Button share_btn;
	/**
	 * Local file path from the intent; it is used both for the preview and as the file that is
	 * uploaded.
	 */
	private String imgUrl = "";
	/**
	 * Selects the share target in onSuccess: wxhy, wxpyq, wb, qzone or qq. Any other value still
	 * uploads and stores the message, but shares nothing and leaves the page open.
	 */
	private String flag = "";
	/**
	 * Share text; onSuccess may replace the default slogan with a longer one before it goes into
	 * the message and the link.
	 */
	private String remark = "";
	private String date = "";
	private TextView share_tv;
	private TextView share_feng;
	private int currentSize;
	private int totalSize = 0;
	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Set by each send in uploadImg and null until the first request starts, which is why every
	 * cancel path checks it.
	 */
	private HttpHandler httpHandler = null;
	/**
	 * Rebuilt on each successful upload and then read by the share thread.
	 */
	private ShareMsg msg = null;
	private LocalUserDBHelper localUserDBHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharedetail);
		SysApplication.getInstance().addActivity("分享页", this);
		// 布局
		initView();
		// 数据
		initData();
		// 事件
		btnClick();
	}

	/**
	 * 事件
	 */
	private void btnClick() {
		share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断文字是取消上传还是点击上传
				String btnstr = share_btn.getText().toString();
				// The label doubles as state: it reads 取消上传 while an upload runs, so a click then
				// offers to cancel, and any other label offers a new upload.
				if ("取消上传".equals(btnstr)) {
					try {
						final NewAlertDialog dialog = new NewAlertDialog(ShareDetailActivity.this, 2, 2);
						dialog.setMessage("确定取消上传图片?");
						dialog.setYesButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The bar and counters are reset only if a request was ever
								// started; the label change makes the next click offer a
								// re-upload.
								if (httpHandler != null) {
									httpHandler.cancel();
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
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					final NewAlertDialog dialog = new NewAlertDialog(ShareDetailActivity.this, 2, 2);
					dialog.setMessage("确定重新上传图片?");
					dialog.setYesButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The label is switched before the request starts, so a click during
							// this upload reaches the cancel branch.
							share_btn.setText("取消上传");
							// 上传图片,微信好友分享朋友圈分享微博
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
	 * 上传图片
	 * 
	 * @param url
	 */
	private void uploadImg(final String url) {
		File file = new File(url);
		// A missing file only shows a toast; no request is sent and httpHandler keeps its previous
		// value.
		if (file.exists()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("file", file);
			// The returned handler is kept so the cancel paths can stop this request; the results
			// arrive in the callback below.
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "http://upload.example/bases/img/cadd", params,
					new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
							// The reply is expected to be a JSON object with an array named file,
							// whose first element carries retCode and jsfName.
							String result = (String) objectResponseInfo.result;
							msg = new ShareMsg();
							msg.setmLocalImg(url);
							try {
								// If the array is empty, opt(0) returns null and obj.get throws,
								// which the catch below turns into the server error toast.
								JSONObject obj = (JSONObject) new JSONObject(result).getJSONArray("file").opt(0);
								// String.valueOf lets retCode match whether it arrives as the
								// number 0 or the string "0"; any other code is reported as an
								// oversized image.
								if (!"0".equals(String.valueOf(obj.get("retCode")))) {
									dismissLoading();
									Toast.makeText(ShareDetailActivity.this, "图片超出大小", Toast.LENGTH_LONG).show();
									return;
								}
								// The public image URL is jsfName appended to a fixed base
								// address.
								String imgURl = "http://img.example/dapei/" + obj.getString("jsfName");
								msg.setImgUrl(imgURl);
								msg.setTitle("搭配大师的穿衣指南");
								// Only the exact default slogan is extended; a custom remark is
								// shared unchanged.
								if ("小衣橱，大时尚！".equals(remark)) {
									remark = "小衣橱，大时尚！帮你一秒女神";
								}
								msg.setContent(remark);
								// The one-argument encode uses the platform default charset for
								// the remark; the image URL and the date are appended as given.
								msg.setLink("http://share.example/app/wardrobe/style10/share.shtml?img="
										+ imgURl + "&note=" + URLEncoder.encode(remark) + "&date=" + date);
								// 加入本地数据库
								localUserDBHelper = new LocalUserDBHelper(ShareDetailActivity.this);
								// The record is stored before any share runs, so a failing insert
								// also lands in the catch below with the server error toast, and
								// nothing is shared.
								localUserDBHelper.insertUserShare(msg);
							} catch (Exception e1) {
								dismissLoading();
								Toast.makeText(ShareDetailActivity.this, "服务器返回错误,请稍后再试", Toast.LENGTH_LONG).show();
								return;
							}
							// Each target runs its command on a new thread and then finishes the
							// page; the callbacks are empty, so the share result is not reported
							// back here.
							if ("wxhy".equals(flag)) {
								new Thread() {
									@Override
									public void run() {
										try {
											ShareWXCommand wx = new ShareWXCommand(getApplicationContext(),
													new CommandCallback() {
														@Override
														public void onStart(JSONObject json, MapContext context) {
														}

														@Override
														public void onError(JSONObject json, MapContext context) {
														}

														@Override
														public void onComplete(JSONObject json, MapContext context) {
														}

														@Override
														public void onCancel(JSONObject json, MapContext context) {
														}
													});
											// The wxhy and wxpyq branches clear the remote image
											// URL before executing, so those commands receive only
											// the local image path; the wb, qzone and qq branches
											// keep the URL.
											msg.setImgUrl("");
											wx.execute(msg, new MapContext());
											finish();
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}.start();
							} else if ("wxpyq".equals(flag)) {
								new Thread() {
									@Override
									public void run() {
										try {
											ShareWXCommand wx = new ShareWXCircleCommand(getApplicationContext(),
													new CommandCallback() {
														@Override
														public void onStart(JSONObject json, MapContext context) {
														}

														@Override
														public void onError(JSONObject json, MapContext context) {
														}

														@Override
														public void onComplete(JSONObject json, MapContext context) {
														}

														@Override
														public void onCancel(JSONObject json, MapContext context) {
														}
													});
											msg.setImgUrl("");
											wx.execute(msg, new MapContext());
											finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							} else if ("wb".equals(flag)) {
								new Thread() {
									@Override
									public void run() {
										try {
											ShareWeiboCommand wx = new ShareWeiboCommand(
													SysApplication.currentActivity, new CommandCallback() {
														@Override
														public void onStart(JSONObject json, MapContext context) {
														}

														@Override
														public void onError(JSONObject json, MapContext context) {
														}

														@Override
														public void onComplete(JSONObject json, MapContext context) {
														}

														@Override
														public void onCancel(JSONObject json, MapContext context) {
														}
													});
											wx.execute(msg, new MapContext());
											finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							} else if ("qzone".equals(flag)) {
								new Thread() {
									@Override
									public void run() {
										try {
											ShareQQZoneCommand wx = new ShareQQZoneCommand(
													SysApplication.currentActivity, new CommandCallback() {
														@Override
														public void onStart(JSONObject json, MapContext context) {
														}

														@Override
														public void onError(JSONObject json, MapContext context) {
														}

														@Override
														public void onComplete(JSONObject json, MapContext context) {
														}

														@Override
														public void onCancel(JSONObject json, MapContext context) {
														}
													});
											wx.execute(msg, new MapContext());
											finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							} else if ("qq".equals(flag)) {
								new Thread() {
									@Override
									public void run() {
										try {
											ShareQQCommand wx = new ShareQQCommand(SysApplication.currentActivity,
													new CommandCallback() {
														@Override
														public void onStart(JSONObject json, MapContext context) {
														}

														@Override
														public void onError(JSONObject json, MapContext context) {
														}

														@Override
														public void onComplete(JSONObject json, MapContext context) {
														}

														@Override
														public void onCancel(JSONObject json, MapContext context) {
														}
													});
											wx.execute(msg, new MapContext());
											finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							}

						}

						@Override
						public void onFailure(HttpException e, String s) {
							// A failure returns the view to its idle state, so the button offers a
							// new upload.
							dismissLoading();
							Toast.makeText(ShareDetailActivity.this, "网络异常，请检查您的网络", Toast.LENGTH_LONG).show();
							share_pro.setProgress(0);
							share_btn.setText("点击上传");
							share_feng.setText("0K");
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							// Sizes are shown in K through integer division by 1000: for example,
							// 2,500,499 bytes shows as 2500K. The bar itself works in raw bytes
							// through setMax and setProgress.
							if (isUploading) {
								share_pro.setMax((int) total);
								totalSize = Math.round(total / 1000);
								share_tv.setText("文件大小" + String.valueOf(totalSize) + "K  已传");
								currentSize = Math.round(current / 1000);
								share_feng.setText(String.valueOf(currentSize) + "K");
								share_pro.setProgress((int) current);
							}
							// Once every byte is sent, a blocking loading dialog covers the wait
							// for the reply. It is dismissed on error or cancel, or in onDestroy
							// when a share branch finishes the page.
							if (current == total) {
								showLoading("请稍等...", false);
							}
						}

						@Override
						public void onCancelled() {
							// A cancel from any path ends here and removes the loading dialog if
							// the last chunk had already shown it.
							super.onCancelled();
							dismissLoading();
						}
					});
		} else {
			Toast.makeText(this, "图片找不到了!", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 数据
	 */
	private void initData() {
		// 判断是否有网络,是否是移动网络
		if (NetworkUtil.isWifi(this)) {
			// 上传图片,微信好友分享朋友圈分享微博
			uploadImg(imgUrl);
		} else {
			// Off Wi-Fi the upload waits for confirmation; declining closes the page without
			// sending anything.
			final NewAlertDialog dialog = new NewAlertDialog(ShareDetailActivity.this, 2, 2);
			dialog.setMessage("您的手机处于非WIFI网络环境下,可能会占用您的手机流量");
			dialog.setYesButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// 上传图片,微信好友分享朋友圈分享微博
					uploadImg(imgUrl);
				}
			});
			dialog.setNoButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ShareDetailActivity.this.finish();
				}
			});
			dialog.show();
		}

	}

	/**
	 * 布局
	 */
	private void initView() {
		// The extras are read first because initData and uploadImg use them as soon as this method
		// returns.
		imgUrl = getIntent().getStringExtra("imgUrl");
		flag = getIntent().getStringExtra("flag");
		remark = getIntent().getStringExtra("remark");
		date = getIntent().getStringExtra("date");
		share_img = (ImageView) findViewById(R.id.share_img);
		ImageLoader.getInstance().displayImage("file://" + imgUrl, share_img);
		share_tv = (TextView) findViewById(R.id.share_tv);
		share_feng = (TextView) findViewById(R.id.share_feng);
		share_btn = (Button) findViewById(R.id.share_btn);
		ImageView activity_goback = (ImageView) findViewById(R.id.activity_goback);
		activity_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same confirmation as the back key in onKeyDown.
				final NewAlertDialog dialog = new NewAlertDialog(ShareDetailActivity.this, 2, 2);
				dialog.setMessage("确定取消上传图片?");
				dialog.setYesButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A started upload is cancelled; the page closes either way.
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
		((TextView) findViewById(R.id.activity_title)).setText("上传");
		share_pro = (ProgressBar) findViewById(R.id.share_pro);
	}

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final NewAlertDialog dialog = new NewAlertDialog(ShareDetailActivity.this, 2, 2);
			dialog.setMessage("确定取消上传图片?");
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
			// Back only asks; the page closes through the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog left open after the last chunk, since a successful share
		// finishes the page without dismissing it.
		dismissLoading();
	}
}
