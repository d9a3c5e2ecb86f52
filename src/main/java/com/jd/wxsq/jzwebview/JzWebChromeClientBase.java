package com.jd.wxsq.jzwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;

/**
 * 网页选择文件时打开系统选择器；回调以InputEventBusBean发给页面所在的Activity，
 * 选择结果由它的onActivityResult(requestCode 1)交回
 */
public class JzWebChromeClientBase extends WebChromeClient {

	public static final int FILE_CHOOSER_REQUEST_CODE = 1;

	private SwipeRefreshWebView mSwipeRefreshWebView;
	private PullToRefreshWebView mPullToRefreshWebView;

	public JzWebChromeClientBase(SwipeRefreshWebView refreshWebView) {
		mSwipeRefreshWebView = refreshWebView;
	}

	public JzWebChromeClientBase(PullToRefreshWebView refreshWebView) {
		mPullToRefreshWebView = refreshWebView;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		InputEventBusBean bean = new InputEventBusBean();
		bean.setmUMA(filePathCallback);
		return startChooser(webView.getContext(), bean);
	}

	/**
	 * Android 5.0以下由WebView调用
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		InputEventBusBean bean = new InputEventBusBean();
		bean.setmUM(uploadMsg);
		Context context = mSwipeRefreshWebView != null ? mSwipeRefreshWebView.getContext()
				: mPullToRefreshWebView != null ? mPullToRefreshWebView.getContext() : null;
		if (!startChooser(context, bean)) {
			uploadMsg.onReceiveValue(null);
		}
	}

	private boolean startChooser(Context context, InputEventBusBean bean) {
		if (!(context instanceof Activity)) {
			return false;
		}
		EventBus.getDefault().post(bean);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		((Activity) context).startActivityForResult(Intent.createChooser(intent, "选择图片"), FILE_CHOOSER_REQUEST_CODE);
		return true;
	}
}
