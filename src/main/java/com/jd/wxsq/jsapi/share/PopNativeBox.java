/*
 * Shows a bottom share menu for a JS command and, when a channel is tapped, shares either a link
 * or a Base64 image to that channel. execute stores params and mapContext in fields and opens the
 * menu; the click listener reads those fields later, so execute must run before any tap. Link
 * shares run ShareUtils runnables on fresh threads, image shares go through ShareCircleUtils with
 * a card built from the stored user profile, and the in-app circle option starts an activity by
 * action string. The result comes back as a ShareSuccess, ShareFailed or ShareCancel event, and
 * each handler unregisters and passes code 0, 1 or 2 with the event's type to mCallback along with
 * the saved mapContext.
 */
package com.jd.wxsq.jsapi.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.commonbusiness.ShareUtils;
import com.jd.wxsq.event.ShareCancel;
import com.jd.wxsq.event.ShareFailed;
import com.jd.wxsq.event.ShareSuccess;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jzdal.bean.UserInfoBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.ConvertUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 分享
 */
public class PopNativeBox extends BaseCommand {
	/**
	 * JSON params kept from execute; the click listener calls getString on title, imgData, desc,
	 * img_url, link and otherData, so a missing key throws and the whole tap is dropped by the
	 * outer catch.
	 */
	private JSONObject shareData;
	/**
	 * Passed back unchanged with every result so the caller can match the answer to its request.
	 */
	private MapContext mapContext;
	private LocalBroadcastManager lbm;
	/**
	 * Set to the channel label of the last tapped item: WX, WXfriend, QQ, QQfriend, WB or QUANZI.
	 */
	private String type = "";

	public PopNativeBox(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
	}

	/**
	 * Returns null at once; the share outcome reaches mCallback later through the EventBus
	 * handlers below. Registration happens when a menu item is tapped, and is guarded because
	 * EventBus throws when the same subscriber registers twice.
	 */
	@Override
	public String execute(final JSONObject params, final MapContext mapContext)
			throws CommandException {
		Activity activity = mActivityRef.get();
		if (activity != null) {
			try {
				shareData = params;
				this.mapContext = mapContext;
				// Channel names are joined by underscores, e.g. "wx_qq_wb" becomes
				// {"wx","qq","wb"}; a missing "channel" key throws before the menu is shown, so
				// nothing appears.
				String[] channelField = shareData.getString("channel").split(
						"_");
				ShareBottomPopupMenu.show(activity, shareItemsOnClick, null, channelField, true);
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return null;
	}

	private View.OnClickListener shareItemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Activity activity = mActivityRef.get();
			if (activity != null) {
				try {
					String title = shareData.getString("title");
					String imgData = shareData.getString("imgData");
					shareData.getBoolean("isBigImg");
					String desc = shareData.getString("desc");
					String imgUrl = shareData.getString("img_url");
					String link = shareData.getString("link");
					String otherData = shareData.getString("otherData");
					final ShareMsg shareMsg = new ShareMsg();
					if (!EventBus.getDefault().isRegistered(PopNativeBox.this)) {
						EventBus.getDefault().register(PopNativeBox.this);
					}

					// An empty imgData selects a plain link share; any other value is treated as
					// Base64 image data and goes through the image branch below.
					if ("".equals(imgData)) {
						shareMsg.setImgUrl(imgUrl);
						shareMsg.setLink(link);
						shareMsg.setTitle(title);
						shareMsg.setContent(desc);
						shareMsg.setShareType(ShareMsg.ShareType.LINK);
						if (v.getId() == R.id.share_wx_friendcircle) {
							type = "WXfriend";
							// Each link share runs on its own new thread, so the tap returns at
							// once and the result arrives only through the EventBus handlers.
							new Thread(new ShareUtils.ShareToWxCircleRunnable(
									activity, shareMsg, false)).start();
						} else if (v.getId() == R.id.share_wx_friend) {
							type = "WX";
							new Thread(new ShareUtils.ShareToWxFriendRunnable(
									activity, shareMsg, false)).start();
						} else if (v.getId() == R.id.share_qq_zone) {
							type = "QQfriend";
							new Thread(new ShareUtils.ShareToQzoneRunnable(
									activity, shareMsg, false)).start();
						} else if (v.getId() == R.id.share_qq_friend) {
							type = "QQ";
							new Thread(new ShareUtils.ShareToQQRunnable(
									activity, shareMsg, false)).start();
						} else if (v.getId() == R.id.share_weibo) {
							type = "WB";
							new Thread(new ShareUtils.ShareToWeiBoRunnable(
									activity, shareMsg, false)).start();
						} else if (v.getId() == R.id.share_jzcircle) {
							type = "QUANZI";
							// The in-app circle is opened by action string rather than a class,
							// carrying otherData as a long id, the image URL, the raw imgData and
							// the login wid.
							Intent intent = new Intent(
									"com.jd.wxsq.jzcircle.activity.CircleShareActivity");
							long dId = ConvertUtil.toLong(otherData);
							intent.putExtra("dapeiId", dId);
							intent.putExtra("imgUrl", imgUrl);
							intent.putExtra("base64Data", imgData);
							long wid = UserDao.getLoginWid();
							intent.putExtra("wid", wid);
							activity.startActivity(intent);
						}

					} else {
						try {
							Bitmap shareImg = null;
							// Invalid Base64 throws IllegalArgumentException, which the inner
							// catch prints, so no share starts and no result event is produced by
							// this class.
							byte[] array = Base64
									.decode(imgData, Base64.DEFAULT);
							// decodeByteArray returns null when the bytes are not a decodable
							// image, so shareImg may be null here.
							shareImg = BitmapFactory.decodeByteArray(array, 0,
									array.length);

							ShareCircleUtils shareCircleUtils = new ShareCircleUtils(
									activity);
							ShareCircleUtils.CircleShareMsg shareCircleMsg = new ShareCircleUtils.CircleShareMsg();
							long dId = ConvertUtil.toLong(otherData);
							shareCircleMsg.setDapeiId(dId);
							shareCircleMsg.setShareImg(shareImg);
							// Nickname, avatar path and signature of the stored user are copied
							// onto the image card before any channel is picked.
							UserInfoBean userInfo = UserDao.get(activity);
							shareCircleMsg.setNickName(userInfo.getNickname());
							shareCircleMsg.setHeaderImgPath(userInfo
									.getHeadimgpath());
							shareCircleMsg.setSignature(userInfo.getSignature());
							if (v.getId() == R.id.share_wx_friendcircle) {
								// Each image channel records its own ptag before calling share;
								// link shares above record none.
								PtagUtils.addPtag("7236.5.12");
								type = "WXfriend";
								shareCircleUtils
										.share(shareCircleMsg,
												ShareCircleUtils.ShareAppID.WX_CIRCLE);
							} else if (v.getId() == R.id.share_wx_friend) {
								type = "WX";
								PtagUtils.addPtag("7236.5.13");
								shareCircleUtils.share(shareCircleMsg,
										ShareCircleUtils.ShareAppID.WX_FRIEND);
							} else if (v.getId() == R.id.share_qq_zone) {
								PtagUtils.addPtag("7236.5.14");
								type = "QQfriend";
								shareCircleUtils.share(shareCircleMsg,
										ShareCircleUtils.ShareAppID.QQ_ZONE);
							} else if (v.getId() == R.id.share_qq_friend) {
								PtagUtils.addPtag("7236.5.15");
								type = "QQ";
								shareCircleUtils.share(shareCircleMsg,
										ShareCircleUtils.ShareAppID.QQ_FRIEND);
							} else if (v.getId() == R.id.share_weibo) {
								PtagUtils.addPtag("7236.5.16");
								type = "WB";
								shareCircleUtils.share(shareCircleMsg,
										ShareCircleUtils.ShareAppID.WEIBO);
							} else if (v.getId() == R.id.share_jzcircle) {
								PtagUtils.addPtag("7236.5.11");
								type = "QUANZI";
								Intent intent = new Intent(
										"com.jd.wxsq.jzcircle.activity.CircleShareActivity");
								intent.putExtra("dapeiId", dId);
								intent.putExtra("imgUrl", imgUrl);
								intent.putExtra("base64Data", imgData);
								long wid = UserDao.getLoginWid();
								intent.putExtra("wid", wid);
								activity.startActivity(intent);
							}
							// The bitmap is recycled as soon as the chosen branch returns, so
							// anything using shareImg must finish with it inside share(); the null
							// check covers a failed decode.
							if (shareImg != null)
								shareImg.recycle();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.getMessage();
				}
			}
		}
	};

	/**
	 * Sticky subscription means a ShareCancel posted earlier is delivered as soon as register
	 * runs; MAIN mode runs the handler on the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onShareCancel(ShareCancel shareCancel) {
		try {
			if (EventBus.getDefault().isRegistered(this)) {
				// Unregistering first makes each registration report one outcome; a later tap
				// registers again.
				EventBus.getDefault().unregister(this);
			}
			// org.json accepts unquoted keys and single quotes, so type "WX" gives
			// {code:2,errorMsg:'cancel',type:WX} with type read as the string "WX"; a type with
			// commas or braces fails to parse and no callback is made.
			String json = "{code:2,errorMsg:'cancel',type:" + shareCancel.type
					+ "}";
			JSONObject obj = new JSONObject(json);
			mCallback.onComplete(obj, mapContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onShareFailed(ShareFailed shareFailed) {
		try {
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
			// Same shape as cancel with code 1; a parse failure is only printed, leaving the
			// caller without a result.
			String json = "{code:1,errorMsg:'failed',type:" + shareFailed.type
					+ "}";

			JSONObject obj = new JSONObject(json);
			mCallback.onComplete(obj, mapContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onShareSuccess(ShareSuccess shareSuccess) {
		try {
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
			// Success uses code 0, and the type comes from the event, not from the field set on
			// tap.
			String json = "{code:0,errorMsg:'success',type:"
					+ shareSuccess.type + "}";
			JSONObject obj = new JSONObject(json);
			mCallback.onComplete(obj, mapContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
