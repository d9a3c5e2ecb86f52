/*
 * Shares a message to QQ through the Tencent SDK and reports the outcome to the command callback.
 * The JSON execute checks that the QQ package is installed, then builds a ShareMsg and shares it
 * with its own image URL; the ShareMsg overload shares with a fixed logo; ShareImgToQQ shares a
 * local image file. Both link paths reset the stored share status first, and QQIUiListener then
 * overwrites it with success, failed or cancel and forwards a JSON built from a string resource.
 * The type field picks friend (2) or zone, and subclasses change it in their constructor.
 */
package com.jd.wxsq.jsapi.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.commonbusiness.JzloginConstants;
import com.jd.wxsq.commonbusiness.MapContext;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jsapi.BaseCommand;
import com.jd.wxsq.jsapi.CommandCallback;
import com.jd.wxsq.jsapi.CommandException;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ShareQQCommand extends BaseCommand {
	protected int type = 2; // 2是好友，1是空间

	public ShareQQCommand(Activity activityContext, CommandCallback callback) {
		super(activityContext, callback);
	}

	@Override
	public String execute(JSONObject params, MapContext mapContext) throws CommandException {
		String s = null;
		Activity activity = mActivityRef.get();
		if (activity != null) {
			try {
				// getPackageInfo throws NameNotFoundException when QQ is absent, so that case
				// normally lands in the catch below rather than the null branch.
				final PackageInfo info = activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
				if (info != null) {
					ShareMsg msg = ShareMsg.fromJson(params);
					// shareQQByImgURL always returns null, so execute returns null; the real
					// result reaches mCallback later through QQIUiListener.
					s = shareQQByImgURL(msg, type, mapContext);
				} else {
					
					final JzAlertDialogWhite qqdialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
					qqdialog.setMessage("未安装QQ，请先安装!", "");
					qqdialog.setOkButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							qqdialog.dismiss();
						}
					});
					qqdialog.show();
				}
			} catch (Exception e) {
				// Any exception in the try, including a bad ShareMsg JSON or a failing share call,
				// shows the same not-installed dialog.
				final JzAlertDialogWhite qqdialog = new JzAlertDialogWhite(activity, JzAlertDialogWhite.STYLE_OK);
				qqdialog.setMessage("未安装QQ，请先安装!", "");
				qqdialog.setOkButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						qqdialog.dismiss();
					}
				});
				qqdialog.show();
			}
		}
		return s;
	}


	/**
	 * Overload for callers that already hold a ShareMsg; it skips the install check and always
	 * uses the fixed logo image.
	 */
	public String execute(ShareMsg msg, MapContext mapContext) throws CommandException {
		return shareQQByLocalURL(msg, type, mapContext);
	}

	protected String shareQQByImgURL(ShareMsg msg, int type, MapContext mapContext) {
		Activity activity = mActivityRef.get();
		if (activity != null) {
			Tencent QQApi = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());

			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", msg.getTitle());
			params.putString("summary", msg.getContent());
			// Appends the share markers with the right separator: "page?x=1" becomes
			// "page?x=1&_share=sq&jzycwt=1", while "page" becomes "page?_share=sq&jzycwt=1".
			if (msg.getLink().contains("?")) {
				params.putString("targetUrl", msg.getLink() + "&_share=sq&jzycwt=1");
			} else {
				params.putString("targetUrl", msg.getLink() + "?_share=sq&jzycwt=1");
			}
			params.putString("imageUrl", msg.getImgUrl());
			params.putString("appName", "京致衣橱");
			// Only type 2 adds cflag; any other type sends the request without it.
			if (type == 2) {
				params.putInt("cflag", 2);
			}

			// ShareStatus is reset before sharing. The listener then records success on complete,
			// failure on error and cancel on cancel.
			SharedPreferenceUtils.putInt(activity, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_OTHER);
			QQApi.shareToQQ(activity, params, new QQIUiListener(activity, mapContext));
		}
		return null;
	}

	protected String shareQQByLocalURL(ShareMsg msg, int type, MapContext mapContext) {
		Activity activity = mActivityRef.get();
		if (activity != null) {
			Tencent QQApi = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());

			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", msg.getTitle());
			params.putString("summary", msg.getContent());
			if (msg.getLink().contains("?")) {
				params.putString("targetUrl", msg.getLink() + "&_share=sq&jzycwt=1");
			} else {
				params.putString("targetUrl", msg.getLink() + "?_share=sq&jzycwt=1");
			}
			// Fixed logo image in place of msg.getImgUrl(); otherwise identical to
			// shareQQByImgURL.
			params.putString("imageUrl", "http://static.example/fd/app/img/base/app_logo_small.png");
			params.putString("appName", "京致衣橱");
			if (type == 2) {
				params.putInt("cflag", 2);
			}

			SharedPreferenceUtils.putInt(activity, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_OTHER);
			QQApi.shareToQQ(activity, params, new QQIUiListener(activity, mapContext));
		}
		return null;
	}

	/**
	 * Shares a local image (req_type 5) without resetting the stored status; type 0 sets cflag 2
	 * and any other value sets 1, overwriting the cflag put just before. Results carry a new empty
	 * MapContext.
	 */
	public void ShareImgToQQ(String shareImgUrl, int type) throws CommandException {
		Activity activity = mActivityRef.get();
		if (activity != null) {
			Tencent QQApi = Tencent.createInstance("YOUR_QQ_APP_ID",activity.getApplicationContext());
			final Bundle params = new Bundle();
			params.putString("imageLocalUrl", shareImgUrl);
			params.putInt("req_type", 5);
			params.putInt("cflag", 1);
			if (type == 0) {
				params.putInt("cflag", 2);
			} else {
				params.putInt("cflag", 1);
			}
			QQApi.shareToQQ(activity, params, new QQIUiListener(activity,
					new MapContext()));
		}
	}

	/**
	 * Context is used only to load the result format string; each callback rechecks mActivityRef
	 * and reports nothing once the activity is gone.
	 */
	private class QQIUiListener implements IUiListener {
		private Context context;
		private MapContext mapContext;

		public QQIUiListener(Context context, MapContext mapContext) {
			this.context = context;
			this.mapContext = mapContext;
		}

		@Override
		public void onComplete(Object response) {
			Activity activity = mActivityRef.get();
			if (activity != null) {
				SharedPreferenceUtils.putInt(activity, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_SUCCESS);

				// The resource's placeholders are filled with code 0 and two nulls, which
				// String.format renders as "null" for string slots.
				String returnMsg = String.format(context.getString(R.string.command_execute_result_msg), Integer.valueOf(0), null, null);
				if (mCallback != null) {
					try {
						// A format that does not parse as JSON is printed and the caller gets no
						// result.
						mCallback.onComplete(new JSONObject(returnMsg), mapContext);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onError(UiError e) {
			Activity activity = mActivityRef.get();
			if (activity != null) {
				SharedPreferenceUtils.putInt(activity, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_FAILED);

				// Passes the SDK's errorCode and errorMessage through to the caller via onError
				// instead of onComplete.
				String returnMsg = String.format(context.getString(R.string.command_execute_result_msg), Integer.valueOf(e.errorCode), e.errorMessage,
						null);

				try {
					if (mCallback != null) {
						mCallback.onError(new JSONObject(returnMsg), mapContext);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		@Override
		public void onCancel() {
			Activity activity = mActivityRef.get();
			if (activity != null) {
				SharedPreferenceUtils.putInt(activity, JzloginConstants.SHARE_STATUS_KEY, JzloginConstants.SHARE_STATUS_CANCEL);
				if (mCallback != null) {
					// Cancel reports code 2 with a user-cancelled message through
					// mCallback.onCancel.
					String returnMsg = String.format(context.getString(R.string.command_execute_result_msg), Integer.valueOf(2), "用户取消了分享", null);
					try {
						mCallback.onCancel(new JSONObject(returnMsg), mapContext);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
