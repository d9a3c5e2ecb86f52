/*
 * Hosts a pull-to-refresh web view whose header style and title follow the page, and decides the
 * first page and the Back behaviour from how the activity was started: a push-notification click
 * (URL taken from its JSON custom content) or an intent whose data query carries JSON with url,
 * ref and from. Once the first page has finished loading, a tapped http(s) link either opens the
 * search-result screen (a path segment "style13" plus a key parameter) or is handed to a new
 * ACTION_VIEW intent that carries the same JSON param with from set to "app". Three local
 * broadcast receivers are registered in onCreate and unregistered in onDestroy, and each acts only
 * when the broadcast's hash-code extra equals this instance's hashCode. Share buttons call the
 * outfit-sharing helper when the launch URL was a collocation_detail page; otherwise, if the
 * target app is installed, they run the page's window.nativeShare JavaScript.
 */
package com.jd.wxsq.app.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.utils.TitleUtils;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareCircleUtils;
import com.jd.wxsq.commonbusiness.ShareGoodsMatchesUtils;
import com.jd.wxsq.frameworks.ui.JzAlertDialogWhite;
import com.jd.wxsq.jzbigdata.JzJdmaUtils;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.OnHeaderChangeListener;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdjustKeyboardWebBrowserActivity extends JzBaseActivity {
	public static final String TAG = AdjustKeyboardWebBrowserActivity.class.getSimpleName();
	
	/**
	 * Header bar; hidden for style "style10" and when an item view page starts loading, shown for
	 * every other style.
	 */
	public LinearLayout mAppHeaderView = null;

	private SetBackHomeReceiver mSetBackHomeReceiver;
	private WebViewGoBackReceiver mWebViewGoBackReceiver;
	private PullToRefreshConfigChangeReceiver mPullToRefreshConfigChangeReceiver;
	private PackageManager mPackageManager;

	/**
	 * STANDARD lets Back simply fall through; XIN_GE_PUSH and WEB_SCHEME make Back, once web
	 * history is empty, also open MainActivity.
	 */
	private static final int START_MODE_STANDARD = 0;
	private static final int START_MODE_XIN_GE_PUSH = 1;
	private static final int START_MODE_WEB_SCHEME = 2;
	
	/**
	 * Set in createWebView from the launch path and written into the saved state under
	 * "mStartMode".
	 */
	private int mStartMode = START_MODE_STANDARD;
	
	protected SwipeRefreshWebView mSwipeRefreshWebView;

	/**
	 * URL from an intent-data launch; stays "" after a push launch, and onPause reports whatever
	 * value it holds.
	 */
	private String mUrl = "";

	/**
	 * Last header style applied; onStyleChange compares against it so an unchanged style does not
	 * rebuild the header.
	 */
	private String mCurrentStyle = "style2";
	private PopupWindow mSharePopupWindow;
	//分享时的页面所需的dapeiId
	private long shareDapeiId = 0;
	//当前是搭配还是普通页面
	private ShareMode mShareMode = ShareMode.LINK;
	/**
	 * Tab and sub-tab strings from SetBackHomeReceiver, placed into the mainPage JSON when the
	 * back button is pressed.
	 */
	private String mSetBackHomeNum = "0";
	private String mSetBackHomeSubNum = "0";

	private TextView mTitleTextView;

	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web_browser);
		mPackageManager = getPackageManager();
		
		mAppHeaderView = (LinearLayout) findViewById(R.id.appHead);

		// Needs mAppHeaderView found first; it also sets mTitleTextView, which the title listener
		// in createWebView relies on.
		setupHeaderBar(mCurrentStyle);

		createWebView();

		// Receiver
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);

		// Local broadcasts only reach receivers in this process; all three receivers are removed
		// again in onDestroy.
		mSetBackHomeReceiver = new SetBackHomeReceiver();
		lbm.registerReceiver(mSetBackHomeReceiver,
				new IntentFilter("com.jd.wxsq.app.BROADCAST_UI_SETBACKHOME"));

		mWebViewGoBackReceiver = new WebViewGoBackReceiver();
		lbm.registerReceiver(mWebViewGoBackReceiver,
				new IntentFilter("com.jd.wxsq.app.BROADCAST_UI_WEBVIEWGOBACK"));

		mPullToRefreshConfigChangeReceiver = new PullToRefreshConfigChangeReceiver();
		lbm.registerReceiver(
				mPullToRefreshConfigChangeReceiver,
				new IntentFilter(
						"com.jd.wxsq.app.BROADCAST_UI_PULL_TO_REFRESH_CONFIG_CHANGE"));

		// Created last, which is fine because only share clicks in PHOTO mode use it.
		mShareGoodsMatchesUtils = new ShareGoodsMatchesUtils(AdjustKeyboardWebBrowserActivity.this);
	}

	/**
	 * Wires header and title callbacks, installs the link-routing client, then picks the start
	 * mode and first URL: a push click result wins, otherwise the intent's data URI is parsed.
	 */
	protected void createWebView() {
		// Create webView
		mSwipeRefreshWebView = (SwipeRefreshWebView)findViewById(R.id.webview_container);
		mSwipeRefreshWebView
				.setOnHeaderChangeListener(new OnHeaderChangeListener() {
					@Override
					public void onStyleChange(String style) {
						// Null, empty or unchanged styles are ignored, so the header is rebuilt
						// only on a real change.
						if (style != null && !style.equals("") &&
								!style.equals(mCurrentStyle)) {
							mCurrentStyle = style;

							setupHeaderBar(style);
						}
					}

					@Override
					public void onTitleChange(String title) {
						if (mTitleTextView != null && title != null) {
							mTitleTextView.setText(title);
						}
					}
				});

		mSwipeRefreshWebView
				.setWebViewClient(new WebBrowserWebViewClient(this, mSwipeRefreshWebView));

		// Pull-to-refresh starts off and is switched on only by a config-0 broadcast.
		mSwipeRefreshWebView.setEnabled(false);

			// 信鸽推送
			XGPushClickedResult click = XGPushManager.onActivityStarted(this);
			// A non-null result means the activity was opened from a notification click, and the
			// intent data is then not read at all.
			if (click != null) { 
				// 判断是否来自信鸽的打开方式
				mStartMode = START_MODE_XIN_GE_PUSH;
				
				// The custom content must be JSON with a "url" key; a missing key or bad JSON
				// throws, gets caught, and nothing loads. No Referer header is sent and mUrl stays
				// "".
				String customContent = click.getCustomContent();
				if (customContent != null && customContent.length() != 0) {
					try {
						JSONObject json = new JSONObject(customContent);
						
						// url
						String pushURL = json.getString("url");
						if (pushURL != null) {
							mSwipeRefreshWebView.loadUrl(pushURL);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			} else {
				// 如果当前是用URL方式打开页面
				mStartMode = START_MODE_WEB_SCHEME;
				
				// 解析参数
				Uri uri = getIntent().getData();
				if (uri != null) {
					String query = uri.getQuery();
					if (query != null) {
						if (query.length() >= 8) {
							try {
								String jsonString = query.substring(6);

								JSONObject json = new JSONObject(jsonString);

								// referer
								String ref = "";
								// "ref" is optional; a Referer header is added only when it is
								// present and non-empty.
								if (json.has("ref")) {
									ref = json.getString("ref");
								}

								Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
								if (ref != null && !ref.equals("")) {
									additionalHttpHeaders.put("Referer", ref);
								}

								// url
								mUrl = json.getString("url");
								if (mUrl != null) {
									mSwipeRefreshWebView.loadUrl(mUrl ,
											additionalHttpHeaders);
									// For outfit detail pages the "id" query value becomes the
									// share id. A missing or non-numeric id throws
									// NumberFormatException (Long.valueOf(null) does too), which
									// is caught, so share mode stays LINK.
									if(mUrl.contains("collocation_detail")){
										try {
											Uri parse = Uri.parse(mUrl);
											String idStr = parse.getQueryParameter("id");
											shareDapeiId = Long.valueOf(idStr);
											mShareMode = ShareMode.PHOTO;
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}
								}
								
								// from "app" means the page was opened by a link inside the app,
								// so Back just closes it; any other value, or no "from" key, keeps
								// WEB_SCHEME.
								if (json.has("from")) {
									String from = json.getString("from");
									if (from != null && from.equals("app")) {
										// H5点击链接启动，按返回键时应跳转到前一个webView
										mStartMode = START_MODE_STANDARD;
									} else {
										// 外部启动
										mStartMode = START_MODE_WEB_SCHEME;
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}	
		}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// save mStartMode
		outState.putInt("mStartMode", mStartMode);

		// Web view history is saved alongside the start mode.
		mSwipeRefreshWebView.saveState(outState);
	}

	/**
	 * Returns true when the web view could go back in its history; otherwise returns false, first
	 * opening MainActivity for push and external launches. CLEAR_TOP with SINGLE_TOP reuses an
	 * existing MainActivity and clears activities above it.
	 */
	@Override
	protected boolean shouldInterceptBackEvent() {
		// webView是否可以后退
		if (mSwipeRefreshWebView != null && mSwipeRefreshWebView.canGoBack()) {
			mSwipeRefreshWebView.goBack();

			return true;
		} else {
			if (mStartMode == START_MODE_XIN_GE_PUSH || mStartMode == START_MODE_WEB_SCHEME) {
				// 信鸽推送或外部启动，返回键时应跳转到首页
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}

			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		mSwipeRefreshWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mSwipeRefreshWebView.onPause();
		// LastPage
		if(!mUrl.startsWith("javascript:")) {
			JzJdmaUtils.lastPageWebViewParam = mUrl;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Receivers must be unregistered here, or LocalBroadcastManager keeps references to this
		// destroyed activity.
		mSwipeRefreshWebView.onDestroy();

		// Receiver
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		lbm.unregisterReceiver(mSetBackHomeReceiver);
		lbm.unregisterReceiver(mWebViewGoBackReceiver);
		lbm.unregisterReceiver(mPullToRefreshConfigChangeReceiver);
	}

	/**
	 * Routes link taps: search links go to the search screen, other http(s) links go to a new
	 * intent, and other schemes go to the base client.
	 */
	private class WebBrowserWebViewClient extends JzWebViewClientBase {
		public WebBrowserWebViewClient(Context context, SwipeRefreshWebView swipeRefreshWebView) {
			super(context, swipeRefreshWebView);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			// Item view pages hide the header; only a later style change through setupHeaderBar
			// shows it again.
			if (url.startsWith("http://wq.jd.com/item/view?")) {
				mAppHeaderView.setVisibility(View.GONE);
			}
		}

		/**
		 * False until the first page finishes; it never resets, so only that first load and its
		 * redirects stay inside this web view.
		 */
		boolean mPageFinished = false;
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			mPageFinished = true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!mPageFinished) {
				// 等待当前的此页加载完成
				return false;
			}
			
			if (url != null) {
			try {
				// Non-http(s) schemes are left to the base client's handling.
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					return super.shouldOverrideUrlLoading(view, url);
				}

					URL myUrl = new URL(url);
					String path = myUrl.getPath();
					if (path != null) {
						String[] pathParts = path.split("/");
						
						boolean jumpToSearchResultActivity = false;
						for (String part : pathParts) {
							if (part.equals("style13")) {
								String allQuery = myUrl.getQuery();
								// No query means no keyword, so the loop ends and the link falls
								// through to the generic new-page intent.
								if (allQuery == null) {
									break;
								}

									String encodedKey = "";
									
									String[] queryParams = allQuery.split("&");
									for (String e : queryParams) {
										if (e.startsWith("key=")) {
											encodedKey = e.substring(4);
											break;
										}
									}
									
									if (!encodedKey.equals("")) {
										jumpToSearchResultActivity = true;
										
										Intent intent = new Intent();
										intent.setAction("com.jd.wxsq.jzsearch.SearchResultActivity");
										// REORDER_TO_FRONT brings an existing search-result
										// activity forward instead of stacking a new one.
										intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										
										// URLDecoder turns '+' into a space and %XX sequences into
										// UTF-8 characters.
										String decodedKey = URLDecoder.decode(encodedKey, "UTF-8");
										intent.putExtra("keyword", decodedKey);
										
										startActivity(intent);
										break;
									}
							}
						}

						if (jumpToSearchResultActivity) {
							return true;
						}

						{
							// Every other http(s) link becomes an ACTION_VIEW intent whose param
							// JSON holds the link, from "app" and the current page as ref;
							// returning true stops this web view from navigating.
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("com.jd.jzyc://adjustKeyboardWebViewPage" + "?param=" + Uri.encode(
									"{" +
										"\"url\":" + "\"" + url + "\"" +
										", \"from\":" + "\"app\"" +
										", \"ref\":" + "\"" + mSwipeRefreshWebView.getUrl() + "\"" +
									"}")));

							startActivity(intent);
						}
						return true;
					}
			} catch (Exception e) {
				// A malformed URL or an intent with no handler lands here, and the method then
				// returns false so the link loads in place.
				e.printStackTrace();
			}
			}

			return false;
		}
	}

	/**
	 * Re-binds the back, share and title views on every visible style, so any back-button override
	 * from SetBackHomeReceiver is replaced by the default simulateBackEvent handler.
	 */
	private void setupHeaderBar(String style) {
		// 隐藏或显示头部
		if (style.equals("style10")) {
			mAppHeaderView.setVisibility(View.GONE);
		} else {
			mAppHeaderView.setVisibility(View.VISIBLE);
			
			TitleUtils.initTitleView(this, mAppHeaderView, style, "");
			
			View goBack = findViewById(R.id.activity_goback);
			if (goBack != null) {
				goBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						simulateBackEvent();
					}
				});
			}
			
			View title_photo=findViewById(R.id.title_photo);
			if(title_photo != null){
				title_photo.setOnClickListener(mOnShareClickListener);
			}

			mTitleTextView = (TextView) findViewById(R.id.activity_title);
			if (mTitleTextView != null) {
				mTitleTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the title scrolls the page to the top.
						mSwipeRefreshWebView.scrollToTop();
					}
				});
			}
		}
	}

	private OnShareClickListener mOnShareClickListener = new OnShareClickListener();
	private class OnShareClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Opens the share menu; its item taps go to mOnShareItemClickListener.
			ShareBottomPopupMenu.show(AdjustKeyboardWebBrowserActivity.this, mOnShareItemClickListener,null);
		}
	}
	
	private OnShareItemClickListener mOnShareItemClickListener = new OnShareItemClickListener();
	private class OnShareItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Dispatches by the tapped item's view id to one of five share listeners; other ids do
			// nothing, and exceptions are only printed.
			try {
				int id = v.getId();
				if (id == R.id.share_wx_friendcircle) {
					mWXCircleOnClickListener.onClick(v);
				} else if (id == R.id.share_wx_friend) {
					mWXOnClickListener.onClick(v);
				} else if (id == R.id.share_qq_zone) {
					mQZShareOnClickListener.onClick(v);
				} else if (id == R.id.share_qq_friend) {
					mQQShareOnClickListener.onClick(v);
				} else if (id == R.id.share_weibo) {
					mWBOnClickListener.onClick(v);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * On a matching broadcast, stores num and subNum and makes the back button open the mainPage
	 * scheme. Example: num "2", subNum "0" gives param {"tab":"2", "subTab":"0"}.
	 */
	private class SetBackHomeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int hashCode = AdjustKeyboardWebBrowserActivity.this.hashCode();
			// A missing extra reads as 0, which matches only an instance whose hashCode is 0.
			int fromHashCode = intent.getIntExtra("from_context_hash_code", 0);

			if (hashCode == fromHashCode) {
				// getStringExtra returns null when the extra is absent, and null then appears as
				// text in the JSON.
				mSetBackHomeNum = intent.getStringExtra("num");
				mSetBackHomeSubNum = intent.getStringExtra("subNum");

				View goBack = findViewById(R.id.activity_goback);
				if (goBack != null) {
					goBack.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
									Intent.FLAG_ACTIVITY_SINGLE_TOP);

							intent.setData(Uri.parse("com.jd.jzyc://mainPage" + "?param=" + Uri.encode(
									"{" +
									"\"tab\":\"" + mSetBackHomeNum + "\", " +
									"\"subTab\":\"" + mSetBackHomeSubNum + "\"" +
									"}")));

							startActivity(intent);
						}
					});
				}
			}
		}
	}

	/**
	 * A matching broadcast triggers simulateBackEvent, the same call the header back button makes.
	 */
	private class WebViewGoBackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int hashCode = AdjustKeyboardWebBrowserActivity.this.hashCode();
			int fromHashCode = intent.getIntExtra("from_context_hash_code", 0);

			if (hashCode == fromHashCode) {
				simulateBackEvent();
			}
		}
	}

	private class PullToRefreshConfigChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int hashCode = AdjustKeyboardWebBrowserActivity.this.hashCode();
			int fromHashCode = intent.getIntExtra("from_context_hash_code", 0);

			if (hashCode == fromHashCode) {
				// Config 0 enables pull-to-refresh and 3 disables it; 1, 2, any other value, and a
				// missing extra (read as 1) leave it unchanged.
				int config = intent.getIntExtra("config", 1);
				switch (config) {
				case 0:
					mSwipeRefreshWebView.setEnabled(true);
					break;
				case 3:
					mSwipeRefreshWebView.setEnabled(false);
					break;
				case 1:
				case 2:
				default:
					break;
				}
			}
		}
	}
	
	// QQ点击
	private QQShareOnClickListener mQQShareOnClickListener = new QQShareOnClickListener();
	/**
	 * In PHOTO mode, shares the outfit id to a QQ friend; otherwise checks that QQ is installed
	 * and asks the page to share through window.nativeShare('QQfriend').
	 */
	private class QQShareOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mShareMode == ShareMode.PHOTO) {
				mShareGoodsMatchesUtils.share(shareDapeiId,
						ShareCircleUtils.ShareAppID.QQ_FRIEND);
			} else {
				try {
					// getPackageInfo throws NameNotFoundException for an app that is not
					// installed, so the catch block shows the same "not installed" dialog as the
					// null branch.
					PackageInfo packageInfo = mPackageManager.getPackageInfo(
							"com.tencent.mobileqq", PackageManager.GET_ACTIVITIES);
					if (packageInfo != null) {
						// 安装了QQ，才能够分享
						// 关闭选择分享的窗口
						if (mSharePopupWindow != null) {
							mSharePopupWindow.dismiss();
						}

						// javascript
						mSwipeRefreshWebView.loadUrl("javascript:window.nativeShare('QQfriend')");
					} else {
						// 没安装QQ
						final JzAlertDialogWhite qqdialog = new JzAlertDialogWhite(
								AdjustKeyboardWebBrowserActivity.this, JzAlertDialogWhite.STYLE_OK);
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
					final JzAlertDialogWhite qqdialog = new JzAlertDialogWhite(
							AdjustKeyboardWebBrowserActivity.this, JzAlertDialogWhite.STYLE_OK);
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
		}
	}
	
	// QZone点击
	private QZShareOnClickListener mQZShareOnClickListener = new QZShareOnClickListener();
	/**
	 * Same flow as the QQ friend share, with the same package check, but it targets QQ Zone and
	 * passes 'QQ' to the page.
	 */
	private class QZShareOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mShareMode == ShareMode.PHOTO) {
				mShareGoodsMatchesUtils.share(shareDapeiId, ShareCircleUtils.ShareAppID.QQ_ZONE);
			} else {
				try {
					PackageInfo packageInfo = mPackageManager.getPackageInfo("com.tencent.mobileqq", PackageManager.GET_ACTIVITIES);
					if (packageInfo != null) {
						// 安装了QQ，才能够分享
						// 关闭选择分享的窗口
						if (mSharePopupWindow != null) {
							mSharePopupWindow.dismiss();
						}
						// javascript
						mSwipeRefreshWebView.loadUrl("javascript:window.nativeShare('QQ')");
					} else {
						// 没安装QQ
						final JzAlertDialogWhite qqdialog = new JzAlertDialogWhite(AdjustKeyboardWebBrowserActivity.this, JzAlertDialogWhite.STYLE_OK);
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
					final JzAlertDialogWhite qqdialog = new JzAlertDialogWhite(AdjustKeyboardWebBrowserActivity.this, JzAlertDialogWhite.STYLE_OK);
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
		}
	}
	
	// WX点击
	private WXOnClickListener mWXOnClickListener = new WXOnClickListener();
	/**
	 * In PHOTO mode, shares the outfit to a WeChat friend; otherwise checks for the WeChat package
	 * and passes 'WXfriend' to the page.
	 */
	private class WXOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mShareMode == ShareMode.PHOTO) {
				mShareGoodsMatchesUtils.share(shareDapeiId, ShareCircleUtils.ShareAppID.WX_FRIEND);
			} else {
				try {
					PackageInfo packageInfo = mPackageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
					if (packageInfo != null) {
						// 安装了微信，才能够分享
						// 关闭选择分享的窗口
						if (mSharePopupWindow != null) {
							mSharePopupWindow.dismiss();
						}

						// javascript
						mSwipeRefreshWebView.loadUrl("javascript:window.nativeShare('WXfriend')");
					} else {
						// 没安装微信
						final JzAlertDialogWhite wxdialog = new JzAlertDialogWhite(AdjustKeyboardWebBrowserActivity.this, JzAlertDialogWhite.STYLE_OK);
						wxdialog.setMessage("未安装微信，请先安装!", "");
						wxdialog.setOkButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								wxdialog.dismiss();
							}
						});
						wxdialog.show();
					}
				} catch (Exception e) {
					final JzAlertDialogWhite wxdialog = new JzAlertDialogWhite(AdjustKeyboardWebBrowserActivity.this, JzAlertDialogWhite.STYLE_OK);
					wxdialog.setMessage("未安装微信，请先安装!", "");
					wxdialog.setOkButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wxdialog.dismiss();
						}
					});
					wxdialog.show();
				}
			}
		}
	}
	
	// 微信朋友圈点击
	private WXCircleOnClickListener mWXCircleOnClickListener = new WXCircleOnClickListener();
	/**
	 * Same as the WeChat friend share, but targets the WeChat circle and passes 'WX' to the page.
	 */
	private class WXCircleOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mShareMode == ShareMode.PHOTO) {
				mShareGoodsMatchesUtils.share(shareDapeiId, ShareCircleUtils.ShareAppID.WX_CIRCLE);
			} else {
				try {
					PackageInfo packageInfo=mPackageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
					if (packageInfo != null) {
						//安装了微信，才能够分享
						//关闭选择分享的窗口
						if (mSharePopupWindow != null) {
							mSharePopupWindow.dismiss();
						}
						//javascript
						mSwipeRefreshWebView.loadUrl("javascript:window.nativeShare('WX')");
					}else{
						//没安装微信
						final JzAlertDialogWhite wxdialog=new JzAlertDialogWhite(AdjustKeyboardWebBrowserActivity.this,JzAlertDialogWhite.STYLE_OK);
						wxdialog.setMessage("未安装微信，请先安装!","");
						wxdialog.setOkButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								wxdialog.dismiss();
							}
						});
						wxdialog.show();
					}
				} catch (Exception e) {
					final JzAlertDialogWhite wxdialog=new JzAlertDialogWhite(AdjustKeyboardWebBrowserActivity.this,JzAlertDialogWhite.STYLE_OK);
					wxdialog.setMessage("未安装微信，请先安装!","");
					wxdialog.setOkButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wxdialog.dismiss();
						}
					});
					wxdialog.show();
				}
			}
		}
	}
	
	// 新浪微博
	private WBOnClickListener mWBOnClickListener = new WBOnClickListener();
	/**
	 * In PHOTO mode, shares the outfit to Weibo; otherwise checks for the Weibo package and passes
	 * 'Weibo' to the page.
	 */
	private class WBOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (mShareMode == ShareMode.PHOTO) {
				mShareGoodsMatchesUtils.share(shareDapeiId,ShareCircleUtils.ShareAppID.WEIBO);
			} else {
				try {
					PackageInfo packageInfo = mPackageManager.getPackageInfo("com.sina.weibo", PackageManager.GET_ACTIVITIES);
					if (packageInfo != null) {
						// 安装了微博，才能够分享
						// 关闭选择分享的窗口
						if (mSharePopupWindow != null) {
							mSharePopupWindow.dismiss();
						}

						// javascript
						mSwipeRefreshWebView.loadUrl("javascript:window.nativeShare('Weibo')");
					} else {
						// 没安装微博
						final JzAlertDialogWhite wbdialog = new JzAlertDialogWhite(AdjustKeyboardWebBrowserActivity.this, JzAlertDialogWhite.STYLE_OK);
						wbdialog.setMessage("未安装微博，请先安装!", "");
						wbdialog.setOkButton("确定", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								wbdialog.dismiss();
							}
						});
						wbdialog.show();
					}
				} catch (Exception e) {
					// 没安装微博
					final JzAlertDialogWhite wbdialog = new JzAlertDialogWhite(AdjustKeyboardWebBrowserActivity.this, JzAlertDialogWhite.STYLE_OK);
					wbdialog.setMessage("未安装微博，请先安装!", "");
					wbdialog.setOkButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							wbdialog.dismiss();
						}
					});
					wbdialog.show();
				}
			}
		}
	};
	/**
	 * Created in onCreate; used only by the share listeners when mShareMode is PHOTO.
	 */
	ShareGoodsMatchesUtils mShareGoodsMatchesUtils;
	/**
	 * LINK is the default; PHOTO is set only when an intent-data launch URL contains
	 * collocation_detail and has a numeric id.
	 */
	private enum ShareMode{
		LINK, PHOTO
	}
}
