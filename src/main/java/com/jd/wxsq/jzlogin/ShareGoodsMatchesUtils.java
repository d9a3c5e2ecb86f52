/*
 * Uploads a locally stored outfit image and its goods list to the server, and can then share the
 * result to a social app, reporting each stage through UploadFinishCallBack. The public entry
 * points store the bean and share target in fields, then shareClickHandler picks the first stage
 * still missing: file upload, then record posting (handler message 0), then sharing (message 1).
 * Message 3 is the common failure exit. Stages chain by posting messages to mHander rather than
 * calling each other. The id-based share first asks the local store for the outfit and, if nothing
 * is found, waits for a broadcast from a network thread before sharing the fetched bean.
 */
package com.jd.wxsq.jzlogin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.jd.wxsq.jzdal.GsonUtils;
import com.jd.wxsq.jzdal.IDaoResultListener;
import com.jd.wxsq.jzdal.bean.GoodsImagesPickedBean;
import com.jd.wxsq.jzdal.bean.GoodsMShareHttpBaseBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchImageBean;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.GoodsMatchesDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.BitmapUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.OkHttpUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzui.JzBaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One instance handles one share at a time: each entry call overwrites shareGoodsMatchBean,
 * shareAppID, isSharePhoto and the retry counter, and the async stages read them later.
 */
public class ShareGoodsMatchesUtils
{
	/**
	 * Reused request body; every posting overwrites its items, main logo, topic id and
	 * construction before serializing, so values from an earlier posting do not leak through.
	 */
	private GoodsMShareHttpBaseBean mGoodsMShareHttpBaseBean;
	/**
	 * xUtils client with a 60-second timeout, used only for the multipart image upload.
	 */
	private HttpUtils httpUtils = new HttpUtils(60000);
	private HttpHandler httpHandler = null;
	/**
	 * Target app read by message 1; both share methods set it, uploadfile leaves it as it was.
	 */
	private ShareCircleUtils.ShareAppID shareAppID;
	private GoodsMatchBean shareGoodsMatchBean;
	public static final String MATCHES_DETAIL_URL_HEADER = "http://wqs.jd.com/app/suit/style11/collocation_detail.shtml?id=";
	/**
	 * Status codes passed to UploadFinishCallBack: the FILE pair comes from uploadImg, the QR pair
	 * from the record posting and its failure path.
	 */
	public static final int UPLOAD_FILE_FAILED = -1;
	public static final int UPLOAD_FILE_SUCCESS = 1;
	public static final int UPLOAD_QR_FAILED = -2;
	public static final int UPLOAD_QR_SUCCESS = 2;

	/**
	 * True only after share(bean); the posting step reads it to queue message 1 and clears it once
	 * that message is queued.
	 */
	private boolean isSharePhoto = false;
	/**
	 * Retry budget for message 0 after a response that cannot be parsed; set to 2 before each
	 * first posting, which allows three retries.
	 */
	private int uploadTimeOutCounts = 0;
	private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
	private boolean isDapeiDetailShare = false;
	private long shareDapeiId = 0;
	
	private Activity activity;
	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that builds this instance, and the Toast and loading calls happen there.
	 */
	private final Handler mHander = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				// The uploaded file name becomes the record's main logo, so without it the stage
				// stops here and reports UPLOAD_QR_FAILED.
				if (shareGoodsMatchBean.getgMatchUploadUrl().equals(""))
				{
					Toast.makeText(activity, "上传URL不存在", Toast.LENGTH_SHORT).show();
                    if (activity instanceof JzBaseActivity) {
                        ((JzBaseActivity)activity).dismissLoading();
                    }
					if (mUploadFinishCallBack != null)
					{
						mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_QR_FAILED, "上传URL不存在", shareGoodsMatchBean);
					}
					break;
				}


				List<GoodsMShareHttpBaseBean.Spu> spuList = new ArrayList<GoodsMShareHttpBaseBean.Spu>();
				GoodsImagesPickedBean shareGoodsImagesPickedBean = (GoodsImagesPickedBean) GsonUtils.jsonStringToObjectWithoutExpose(shareGoodsMatchBean.getgMatchesChildJson(), GoodsImagesPickedBean.class);

				// Positions are 1-based and unique per SKU: images with SKU ids A, A, empty, B
				// yield entries (A, 1) and (B, 2), because empty ids and repeats are skipped.
				int position = 0;
				List<String> listSpuImagePicked = new ArrayList<String>();
				for (final GoodsMatchImageBean goodsMatchImageBean : shareGoodsImagesPickedBean.getGoodsMatchImageBeanList())
				{
					if(goodsMatchImageBean.getSkuId().length() > 0 && ! listSpuImagePicked.contains(goodsMatchImageBean.getSkuId()))
					{
						listSpuImagePicked.add(goodsMatchImageBean.getSkuId());
						position ++;
						spuList.add(new GoodsMShareHttpBaseBean.Spu(goodsMatchImageBean.getSpuId(), goodsMatchImageBean.getSkuId(), "", String.valueOf(position)));
					}
				}
				
				mGoodsMShareHttpBaseBean.setItem(spuList);
				mGoodsMShareHttpBaseBean.setMainlogo(shareGoodsMatchBean.getgMatchUploadUrl());
                // A topic id of 0 is sent as an empty string instead of "0".
                mGoodsMShareHttpBaseBean.setTopicid(shareGoodsMatchBean.getTopicid() == 0 ? "" : (String.valueOf(shareGoodsMatchBean.getTopicid())));
				mGoodsMShareHttpBaseBean.setConstruction(GoodsMShareHttpBaseBean.Utils.goodsMatchesListToConstruction(shareGoodsImagesPickedBean));
				String baseString = GsonUtils.objectToJsonStringWithoutExpose(mGoodsMShareHttpBaseBean);
				String userAgent = "";
				userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", userAgent);
				try
				{
					// The cookie and stored User-Agent identify the logged-in user; an empty
					// cookie is sent if no user is available.
					String cookieString = getLoginCookieInfo(activity);
					RequestBody formBody = new FormEncodingBuilder().add("base", baseString).add("type", "json").build();
					Request request = new Request.Builder().url("https://wq.jd.com/bases/dapeiadmin/adduserdapei?_t=" + UserDao.getAntiXssToken()).addHeader("Cookie", cookieString).addHeader("User-Agent", userAgent).post(formBody).build();
					OkHttpUtil.postFormToUrlByAsyc(request, new com.squareup.okhttp.Callback()
					{
						@Override
						public void onFailure(Request request, IOException e)
						{
							Log.i("nick", "!!!!!!!!okhttp falled." + request.toString() + " msg: " + e.getMessage());

							// Network failure goes straight to the failure message, with no retry.
							final Message msg = mHander.obtainMessage();
							msg.what = 3;
							mHander.sendMessageDelayed(msg, 100);
						}

						@Override
						public void onResponse(Response response) throws IOException
						{
							String ret = response.body().string();
							try
							{
								JSONObject jsonObject = new JSONObject(ret);
								// Success needs retCode "0" and a dapei_id of at least two
								// characters; anything else falls through to the failure message
								// below.
								if ("0".equals(jsonObject.getString("retCode")))
								{
									String dapeiId = jsonObject.getString("dapei_id");
									String darenId = jsonObject.getString("daren_id");
									String createTimeString = jsonObject.getString("create_time");
									
									if(dapeiId.length() > 1)
									{
										shareGoodsMatchBean.setgMatchDaPeiId(Long.parseLong(dapeiId));
										shareGoodsMatchBean.setgMatchDaRenId(Long.parseLong(darenId));
										if(createTimeString.length() > 5)
										{
											// create_time is in seconds: 1500000000 becomes
											// 1500000000000 ms. Formatting and then parsing with
											// mDateFormat keeps only whole seconds.
											Date createTime = mDateFormat.parse(mDateFormat.format(new Date(ConvertUtil.toLong(createTimeString) * 1000)));
											shareGoodsMatchBean.setgMatchesCreateTime(new java.sql.Date(createTime.getTime()));
										}
										// The QR URL is the detail-page prefix followed by the
										// server-assigned id.
										String QR_Url = MATCHES_DETAIL_URL_HEADER + String.valueOf(shareGoodsMatchBean.getgMatchDaPeiId());
										shareGoodsMatchBean.setgMatchQRUrl(QR_Url);
	
										HashMap<String, Object> params = new HashMap<String, Object>();
										params.put("imagePath", shareGoodsMatchBean.getgMatchUrl());
										params.put("goodsMatchBean", shareGoodsMatchBean);

										// Saves the bean, now holding its ids and QR URL, to the
										// local store; the listener ignores the result.
										GoodsMatchesDao.sendReq(activity, 1579, params, mOnGoodsMatchesDBResult);

                                        // Only share(bean) continues to the share step; uploadfile
                                        // ends once the record is posted.
                                        if (isSharePhoto) {
                                            final Message msg = mHander.obtainMessage();
                                            msg.what = 1;
                                            mHander.sendMessageDelayed(msg, 100);
                                            isSharePhoto = false;
                                        }

										if (mUploadFinishCallBack != null)
										{
											mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_QR_SUCCESS, "上传成功", shareGoodsMatchBean);
										}
										// Returning here keeps the success path from reaching the
										// failure message queued below.
										return;
									}
								}
								final Message msg = mHander.obtainMessage();
								msg.what = 3;
								mHander.sendMessageDelayed(msg, 100);
								Log.i("nick", "!!!!!!!!okhttp falled. msg:  " + ret);
							}
							catch (Exception e)
							{
								Log.i("nick", "!!!!!!!!okhttp falled. msg: " + e.getMessage());
								e.printStackTrace();

								final Message msg = mHander.obtainMessage();
								// With the budget set to 2, failures retry at 2, 1 and 0, leaving
								// -1; the fourth failure sends message 3. Each retry reposts the
								// whole record after 300 ms.
								if(uploadTimeOutCounts >= 0)//if is timeout then retry 3 counts
								{
									msg.what = 0;
									uploadTimeOutCounts--;
								}
								else
								{
									msg.what = 3;
								}
								mHander.sendMessageDelayed(msg, 300);
							}
						}
					});
				}
				catch (Exception e)
				{
                    // Only a failure while building or queuing the request lands here; it hides
                    // the loading view but calls no callback.
                    if (activity instanceof JzBaseActivity) {
                        ((JzBaseActivity)activity).dismissLoading();
                    }
					e.printStackTrace();
				}
				break;
			case 1:
				// Builds the share card from the logged-in user's avatar, nickname and signature
				// plus the local image path, then hands it to ShareCircleUtils with the stored
				// target app.
				ShareCircleUtils mNewShareUtils = new ShareCircleUtils(activity);
				ShareCircleUtils.CircleShareMsg mCircleShareMsg = new ShareCircleUtils.CircleShareMsg();
				// May be null when there is no user or avatar file; the message is still sent.
				mCircleShareMsg.setHeaderImg(getHeaderBitmap(160, 160));
				mCircleShareMsg.setDapeiId(shareGoodsMatchBean.getgMatchDaPeiId());
				try
				{
					UserInfoBean user = UserDao.getLoginUser();
					if(user != null)
					{					
						mCircleShareMsg.setNickName((user.getNickname()));
						mCircleShareMsg.setSignature((user.getSignature()));
					}
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
				mCircleShareMsg.setShareImgPath(shareGoodsMatchBean.getgMatchUrl());
				mNewShareUtils.share(mCircleShareMsg, shareAppID);
                if (activity instanceof JzBaseActivity) {
                    ((JzBaseActivity)activity).dismissLoading();
                }
				break;
			// Common failure exit for the posting stage: hides loading, reports UPLOAD_QR_FAILED
			// and shows a toast.
			case 3:
				Log.i("nick", " &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  uploadImg onFailure info:  " + 3);
                if (activity instanceof JzBaseActivity) {
                    ((JzBaseActivity)activity).dismissLoading();
                }
				if (mUploadFinishCallBack != null)
				{
					mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_QR_FAILED, "获取QR失败", shareGoodsMatchBean);
				}
				Toast.makeText(activity, "上传图片分享失败,请稍后再试", Toast.LENGTH_LONG).show();
			}
		}
	};
	private OnGoodsMatchesDBResult mOnGoodsMatchesDBResult = new OnGoodsMatchesDBResult();
	
	/**
	 * Listener for saves made after the QR URL is set; it does nothing, so the share flow never
	 * waits on that save.
	 */
	private class OnGoodsMatchesDBResult implements IDaoResultListener
	{
		@Override
		public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp)
		{
		}
	}

    /**
     * Registered only by share(long) when the local lookup finds nothing; it forwards the network
     * thread's completion code and parameters to onNetTransactionResult.
     */
    BroadcastReceiver mGoodsMatchesHandlerThreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.jd.wxsq.app.ACTION_GOODS_MATCHES_NET_COMPLETE".equals(action)) {
                try {
                    int what = intent.getIntExtra("what", 0);
                    HashMap<String, Object> delegateParams = (HashMap<String, Object>) intent.getSerializableExtra("delegateParams");
                    onNetTransactionResult(what, delegateParams);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

	/**
	 * Stores the activity used for toasts, the loading view, preferences, local-store requests and
	 * broadcast registration.
	 */
	public ShareGoodsMatchesUtils(Activity activity)
	{
		this.activity = activity;
		mGoodsMShareHttpBaseBean = new GoodsMShareHttpBaseBean();
	}

	/**
	 * Picks one stage from the bean's state. With no upload name it uploads the file. With an
	 * upload name but no QR URL it posts the record. With both it shares, but only when
	 * isSharePhoto is set. So uploadfile on an already posted bean does nothing and shows no
	 * loading view.
	 */
	private void shareClickHandler()
	{
		//上传图片
		if (shareGoodsMatchBean.getgMatchUploadUrl() == null || shareGoodsMatchBean.getgMatchUploadUrl().length() == 0)
		{
            if (activity instanceof JzBaseActivity) {
                ((JzBaseActivity)activity).showLoading("正在上传图片，请稍等...", false);
            }
			uploadImg(shareGoodsMatchBean.getgMatchUrl());
		}
		//获取QR
		else if (shareGoodsMatchBean.getgMatchQRUrl() == null || shareGoodsMatchBean.getgMatchQRUrl().length() == 0)
		{
			final Message msg = mHander.obtainMessage();
			msg.what = 0;
        	// Resets the retry budget so each new posting gets its full three retries.
        	uploadTimeOutCounts = 2;
			mHander.sendMessageDelayed(msg, 100);
            if (activity instanceof JzBaseActivity) {
                ((JzBaseActivity)activity).showLoading("正在上传图片，请稍等...", false);
            }
		}
		else if (shareGoodsMatchBean.getgMatchUploadUrl().length() > 1 && shareGoodsMatchBean.getgMatchQRUrl().length() > 1 && isSharePhoto)
		{
            final Message msg = mHander.obtainMessage();
            msg.what = 1;
            mHander.sendMessageDelayed(msg, 100);
            if (activity instanceof JzBaseActivity) {
                ((JzBaseActivity)activity).showLoading("正在上传图片，请稍等...", false);
            }
		}

	}

	/**
	 * url is a local file path. A missing file shows a toast, dismisses loading and reports
	 * UPLOAD_FILE_FAILED.
	 */
	private void uploadImg(String url)
	{
		final File file = new File(url);
		if (file.exists())
		{
			String userAgent = "";
			userAgent = SharedPreferenceUtils.getString(activity, "User-Agent", userAgent);
			String cookieString = getLoginCookieInfo(activity);

			RequestParams params = new RequestParams();
			params.addBodyParameter("file", file);
			params.setHeader("Cookie", cookieString);
			params.setHeader("User-Agent", userAgent);
			// The response body is URL-encoded JSON whose "file" array carries the result of the
			// first uploaded file.
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://wq.jd.com/bases/img/cupload?_t=" + UserDao.getAntiXssToken(), params, new RequestCallBack<Object>()
			{
				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{
				}

				@Override
				public void onSuccess(ResponseInfo<Object> objectResponseInfo)
				{
					String result = (String) objectResponseInfo.result;

					try
					{
						String result1 = URLDecoder.decode(result, "utf-8");
						JSONObject obj = (JSONObject) new JSONObject(result1).getJSONArray("file").opt(0);

						if ("0".equals(String.valueOf(obj.get("retCode"))))
						{
							String jsfName = String.valueOf(obj.get("jsfName"));
							// jsfName is the server-side name of the uploaded image, later sent as
							// the record's main logo.
							shareGoodsMatchBean.setgMatchUploadUrl(jsfName);
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("imagePath", shareGoodsMatchBean.getgMatchUrl());
							params.put("goodsMatchBean", shareGoodsMatchBean);
							// Posting starts only from this save callback, so it begins after the
							// stored bean already holds the upload name.
							GoodsMatchesDao.sendReq(activity, 1579, params, new IDaoResultListener()
							{
								@Override
								public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp)
								{
									final Message msg = mHander.obtainMessage();
									msg.what = 0;
                                    uploadTimeOutCounts = 2;
									mHander.sendMessageDelayed(msg, 100);
									if (mUploadFinishCallBack != null)
									{
										mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_SUCCESS, "上传文件成功", shareGoodsMatchBean);
									}
								}
							});
						}
						else
						{
                            if (activity instanceof JzBaseActivity) {
                                ((JzBaseActivity)activity).dismissLoading();
                            }
							if (mUploadFinishCallBack != null)
							{
								mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_FAILED, "上传文件失败,服务器返回错误,请稍后再试", shareGoodsMatchBean);
							}
						}
					}
					catch (Exception e)
					{
						Log.i("nick", " &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&  uploadImg onFailure info:   " + e.getMessage());
                        if (activity instanceof JzBaseActivity) {
                            ((JzBaseActivity)activity).dismissLoading();
                        }
						if (mUploadFinishCallBack != null)
						{
							mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_FAILED, "上传文件失败,服务器返回错误,请稍后再试", shareGoodsMatchBean);
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s)
				{
					Log.i("nick", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& uploadImg onFailure info:  " + s + " " + e.getMessage());
                    if (activity instanceof JzBaseActivity) {
                        ((JzBaseActivity)activity).dismissLoading();
                    }
					if (mUploadFinishCallBack != null)
					{
						mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_FAILED, "上传文件失败,网络异常，请检查您的网络", shareGoodsMatchBean);
					}
				}

				@Override
				public void onCancelled()
				{
					super.onCancelled();
				}
			});
		}
		else
		{
			Toast.makeText(activity, "图片找不到了!", Toast.LENGTH_LONG).show();
            if (activity instanceof JzBaseActivity) {
                ((JzBaseActivity)activity).dismissLoading();
            }
			if (mUploadFinishCallBack != null)
			{
				mUploadFinishCallBack.uploadFinishCallBack(UPLOAD_FILE_FAILED, "图片找不到了!", shareGoodsMatchBean);
			}
			return;
		}
	}

	/**
	 * Decodes a thumbnail of the logged-in user's local avatar file at the given size. It returns
	 * null if the file is missing or any lookup step throws, for example when there is no
	 * logged-in user.
	 */
	private Bitmap getHeaderBitmap(int width, int height)
	{
		UserInfoBean user;
		try
		{
			user = UserDao.getLoginUser();
			File f = new File(user.getHeadimgpath());
			if (f.exists())
			{
				return BitmapUtils.decodeThumbBitmapForFile(user.getHeadimgpath(), width, height);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a semicolon-separated cookie header from the logged-in user, such as
	 * "apptoken=…;buy_uin=…;". The context is used only for the device UUID. It returns an empty
	 * string when there is no user or anything throws.
	 */
	public static String getLoginCookieInfo(Context activity)
	{
		String cookieString = "";
		try
		{
			UserInfoBean user = UserDao.getLoginUser();
			if(user != null)
			{
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("apptoken=").append(user.getApptoken()).append(";");
				stringBuilder.append("buy_uin=").append(user.getWid()).append(";");
				stringBuilder.append("wq_uin=").append(user.getWid()).append(";");
				stringBuilder.append("wg_uin=").append(user.getWid()).append(";");
				stringBuilder.append("pinType=").append(user.getPinType()).append(";");
				stringBuilder.append("wq_skey=" + user.getSkey() + ";");
				stringBuilder.append("wg_skey=" + user.getSkey() + ";");
				stringBuilder.append("userLevel=" + user.getUserLevel() + ";");
				stringBuilder.append("levelName=" + user.getLevelName() + ";");

				stringBuilder.append("cid=4;");
				stringBuilder.append("clientid=" + (Device.getUUID(activity)) + ";");
				stringBuilder.append("visitkey=;");
				stringBuilder.append("PPRD_P=;");
				stringBuilder.append("__jdu=;");
				stringBuilder.append("__wga=;");

				// Nickname is URL-encoded as UTF-8, and the raw name is kept if that encoding
				// fails; a null nickname or avatar URL is sent with an empty value.
				if (user.getNickname() == null)
				{
					stringBuilder.append("nickname=;");
				}
				else
				{
					String name = user.getNickname();
					try
					{
						name = URLEncoder.encode(user.getNickname(), "UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					stringBuilder.append("nickname=" + name + ";");
				}

				if (user.getHeadimgurl() == null)
				{
					stringBuilder.append("picture_url=;");
				}
				else
				{
					stringBuilder.append("picture_url=" + user.getHeadimgurl() + ";");
				}

				cookieString = stringBuilder.toString();
			}
		}
		catch (Exception e)
		{
			cookieString = "";
		}
		return cookieString;
	}

	/**
	 * Upload and post only: clearing isSharePhoto stops the flow before the share step.
	 */
	public void uploadfile(GoodsMatchBean shareGoodsMatchBean)
	{
		this.shareGoodsMatchBean = shareGoodsMatchBean;
		isSharePhoto = false;
		shareClickHandler();
	}

	/**
	 * Only code 5 is handled; it reads the fetched outfit back from the local store and shares it.
	 */
	public void onNetTransactionResult(int what, HashMap<String, Object> result) {
		switch (what) {
			case 5: {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("DapeiId", shareDapeiId);
				GoodsMatchesDao.sendReq(activity, 1569, params, new IDaoResultListener() {
					@Override
					public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp) {
						try {
							GoodsMatchBean mGoodsMatchBean = (GoodsMatchBean) resp.get("result");
							// The receiver is removed after the first handled completion, so later
							// broadcasts do not trigger another share.
							LocalBroadcastManager.getInstance(activity).unregisterReceiver(mGoodsMatchesHandlerThreadReceiver);
							if (mGoodsMatchBean != null) {
								share(mGoodsMatchBean, shareAppID);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * Shares by record id. If the local store already has the outfit it is shared at once;
	 * otherwise it is fetched over the network and shared when the completion broadcast arrives.
	 */
	public void share(final long dapeiId, final ShareCircleUtils.ShareAppID shareApp)
	{
		isDapeiDetailShare = true;
		shareAppID = shareApp;
		shareDapeiId = dapeiId;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DapeiId", shareDapeiId);
		GoodsMatchesDao.sendReq(activity, 1569, params, new IDaoResultListener()
		{
			@Override
			public void onResult(int cmd, HashMap<String, Object> req, HashMap<String, Object> resp)
			{
				try
				{
					GoodsMatchBean mGoodsMatchBean = (GoodsMatchBean) resp.get("result");
					if(mGoodsMatchBean != null)
					{
						share(mGoodsMatchBean, shareAppID);
					}
					else
					{
                        // The receiver is registered before the network request is sent, so a fast
                        // completion broadcast cannot arrive before anything is listening.
                        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.jd.wxsq.app.ACTION_GOODS_MATCHES_NET_COMPLETE");
                        lbm.registerReceiver(mGoodsMatchesHandlerThreadReceiver, intentFilter);

						HashMap<String, Object> params = new HashMap<String, Object>();
						List<String> netDapeiIdList = new ArrayList<String>();
						netDapeiIdList.add(String.valueOf(shareDapeiId));
						// The network thread takes a list of id strings; isShareAction marks this
						// fetch as coming from a share.
						params.put("DapeiId", netDapeiIdList);
						params.put("isShareAction", true);

                        // initialize is called before sendReq on the shared network thread, on
                        // every fetch.
                        GoodsMatchesNetHandlerThread.getInstance().initialize(activity);
                        GoodsMatchesNetHandlerThread.getInstance().sendReq(4, params);
                    }
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Shares a known outfit by running whatever stages it still lacks, then message 1; the share
	 * step also hides the loading view.
	 */
	public void share(final GoodsMatchBean shareGoodsMatchBean, final ShareCircleUtils.ShareAppID shareApp)
	{
		this.shareGoodsMatchBean = shareGoodsMatchBean;
		isSharePhoto = true;
		shareAppID = shareApp;
		shareClickHandler();
	}

	private ShareBitmapFinishCallBack mShareBitmapFinishCallBack;

	public interface ShareBitmapFinishCallBack
	{
		void shareBitmapFinishCallBack(Bitmap shareBimmap);
	}

	public void setShareBitmapFinishCallBack(ShareBitmapFinishCallBack shareBitmapFinishCallBack)
	{
		mShareBitmapFinishCallBack = shareBitmapFinishCallBack;
	}

	private UploadFinishCallBack mUploadFinishCallBack;

	/**
	 * Receives one of the four status constants, a user-facing message and the bean as it stands
	 * after the stage.
	 */
	public interface UploadFinishCallBack
	{
		void uploadFinishCallBack(int uploadStatus, String msg, GoodsMatchBean goodsMatchBean);
	}

	public void setUploadFinishCallBack(UploadFinishCallBack uploadFinishCallBack)
	{
		mUploadFinishCallBack = uploadFinishCallBack;
	}
}
