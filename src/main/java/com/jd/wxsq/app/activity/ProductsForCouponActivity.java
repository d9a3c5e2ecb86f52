/*
 * Hosts a coupon product list web page in a swipe-refresh web view and wraps it with a native
 * header: a search box, a back button, a cart shortcut with a count dot, and a category filter
 * header. onCreate wires the listeners, loads the URL from the "url" extra, and registers two
 * local broadcast receivers that onDestroy unregisters. A search reloads the same base URL with a
 * key parameter appended. Add-to-cart broadcasts raise the dot count, and opening the cart clears
 * it. Filter broadcasts set mFilterLevel, which the back key and the filter back button lower one
 * step at a time, asking the page to step back each time.
 */
package com.jd.wxsq.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.frameworks.ui.JzRedDot;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzwebview.JzWebViewClientBase;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 优惠券商品列表Activity（优惠券商品列表页面头部：包含搜索框，回退按钮，分类按钮，购物车按钮，加入购物车红点）
 */
public class ProductsForCouponActivity extends JzBaseActivity {

	private View mTransparentGreyCover;// 透明灰色页面遮盖球
	private ImageView mShoppingCartBtn;// 购物车快捷方式
	private Button mSearchBtn; // 搜索按钮
	private EditText mEditText;// 搜索框
	private SwipeRefreshWebView mSwipeRefreshWebView;// H5页面
	private String mUrl;// 优惠券商品列表入口页面URL地址
	private JzRedDot mAddCartDot;// 加入购物车商品数量红点
	private InputMethodManager mInputMethodManager;
	/**
	 * Counts add-to-cart broadcasts since the cart was last opened; setShoppingCartVisibility
	 * changes the dot only while this is nonzero.
	 */
	private int mAddCartNum = 0;// 加入购物车商品数量
	private RelativeLayout mSearchHead;// 搜索框头部
	private RelativeLayout mFilterHead;// 分类筛选头部
	private TextView mFilterTextView;// 分类标题文本框
	/**
	 * Filter depth reported by the page; while it is above zero, back steps the filter instead of
	 * leaving the activity.
	 */
	private int mFilterLevel = 0;// 分类筛选级数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_for_coupon);

		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		Intent intent = getIntent();
		if (intent != null) {
			// mUrl stays null if the extra is absent; it is loaded as is and also used as the
			// prefix in goSearch.
			mUrl = intent.getStringExtra("url"); // 获取URL地址
		}

		// 点击头部返回按钮，实现返回功能
		findViewById(R.id.activity_goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				simulateBackEvent();
			}
		});

		// 页面头部右边的购物车按钮
		mShoppingCartBtn = (ImageView) findViewById(R.id.shopping_cart_btn);
		mShoppingCartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opening the cart hides the dot and resets the count, so the next add-to-cart
					// broadcast shows 1.
					mAddCartDot.setVisibility(View.GONE);
					mAddCartNum = 0;
					Intent intent = new Intent(Intent.ACTION_VIEW);

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("url", "http://cart.example/my/cart/shopcart_app.shtml");
					jsonObj.put("from", "app");
					// The current page URL is passed as ref; the whole JSON is Uri-encoded so it
					// travels as a single param value.
					jsonObj.put("ref", mSwipeRefreshWebView.getUrl());

					intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param=" + Uri.encode(jsonObj.toString())));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 透明灰色页面遮盖球的触屏事件处理器
		mTransparentGreyCover = findViewById(R.id.transparent_grey_cover_view);
		mTransparentGreyCover.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so taps on the cover do not reach views
				// behind it. Calling setSearchBtnVisibility last leaves the cover GONE.
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				setShoppingCartVisibility(true);
				setSearchBtnVisibility(false);
				return true;
			}
		});

		// 输入搜索关键字编辑框
		mEditText = (EditText) findViewById(R.id.keyword_edit_text);
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Both helpers set the cover, so the later call wins: focus gain leaves the cover
				// VISIBLE, and focus loss leaves it GONE.
				if (hasFocus) {
					setShoppingCartVisibility(false);
					setSearchBtnVisibility(true);
				} else {
					setShoppingCartVisibility(true);
					setSearchBtnVisibility(false);
				}
			}
		});
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Returning true only for the search action lets the IME handle other actions
				// itself.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 点击虚拟键盘的右下角的“搜索”按钮
					goSearch(v);
					flag = true;// 标识已经执行了该功能
				}
				return flag;
			}
		});
		mEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setShoppingCartVisibility(false);
				setSearchBtnVisibility(true);
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// 输入关键字按钮文本改变监听器
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				// The background switches on the trimmed text, so input of only spaces keeps the
				// _a background.
				if (!"".equals(text.trim())) {
					mSearchBtn.setBackgroundResource(R.drawable.search_activity_search_button_b);
				} else {
					mSearchBtn.setBackgroundResource(R.drawable.search_activity_search_button_a);
				}
			}
		});

		// 搜索按钮
		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goSearch(v);
			}
		});

		mSwipeRefreshWebView = (SwipeRefreshWebView) findViewById(R.id.webview_container);
		mSwipeRefreshWebView.setEnabled(false);
		mSwipeRefreshWebView.setWebViewClient(new ProductsForCouponWebViewClient(this, mSwipeRefreshWebView));

		mSwipeRefreshWebView.loadUrl(mUrl);
		mAddCartDot = (JzRedDot) findViewById(R.id.add_cart_num);

		mSearchHead = (RelativeLayout) findViewById(R.id.header_rl);
		mFilterHead = (RelativeLayout) findViewById(R.id.header_filter);
		mFilterTextView = (TextView) findViewById(R.id.filter_title);
		ImageView filterGoBack = (ImageView) findViewById(R.id.filter_goback);
		filterGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFilterGoBack();

			}
		});

		// Both receivers are fields initialised at construction, so they exist before registration
		// here; onDestroy removes both.
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
				new IntentFilter("com.jd.wxsq.app.BROADCAST_UI_CHANGESTYLE"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mAddCartBroadcastReceiver,
				new IntentFilter("com.jd.wxsq.app.BROADCAST_COUPON_PRODUCT_ADD_CART"));
	}

	private void goSearch(View v) {
		try {
			// Trimmed input that is empty or only whitespace does nothing. Otherwise runs of
			// whitespace collapse to one space; for example, " red   shoes " becomes "red shoes"
			// and is sent as &key=red+shoes.
			String keyword = mEditText.getText().toString().trim();
			if (!"".equals(keyword)) {
				keyword = keyword.replaceAll("\\s+", " ");

				setShoppingCartVisibility(true);
				setSearchBtnVisibility(false);

				// The key is joined with '&', so mUrl is expected to already carry a query string.
				mSwipeRefreshWebView.loadUrl(mUrl + "&key=" + URLEncoder.encode(keyword, "UTF-8"));

				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSwipeRefreshWebView.onResume();
	}

	// 设置购物车按钮的显示和隐藏
	private void setShoppingCartVisibility(boolean visible) {
		mTransparentGreyCover.setVisibility(visible ? View.VISIBLE : View.GONE);
		mShoppingCartBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
		// When the count is zero the dot stays hidden, so toggling the header never reveals an
		// empty dot.
		if (mAddCartNum != 0) {
			mAddCartDot.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	// 设置搜索按钮的显示和隐藏
	private void setSearchBtnVisibility(boolean visible) {
		mTransparentGreyCover.setVisibility(visible ? View.VISIBLE : View.GONE);
		mSearchBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPause() {
		// The web view is paused before super.onPause, and in onDestroy it is destroyed before the
		// receivers are removed.
		mSwipeRefreshWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mSwipeRefreshWebView.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAddCartBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 分类筛选广播，用于显示或隐藏分类筛选头部及其标题文本
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String style = intent.getStringExtra("style");
			// The level is updated even when style is null. Only a non-null style changes the
			// filter header.
			mFilterLevel = intent.getIntExtra("level", 0);
			if (style != null) {
				// "13" hides the filter header; any other non-null style shows the header with
				// that text as its title. mSearchHead is not changed here.
				if (style.equals("13")) {
					mFilterHead.setVisibility(View.GONE);
				} else {
					mFilterHead.setVisibility(View.VISIBLE);
					mFilterTextView.setText(style);
				}
			}
		}
	};

	/**
	 * 加入购物车广播，用于商品数量红点显示
	 */
	private BroadcastReceiver mAddCartBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The first broadcast after a reset makes the dot visible; for example, a third add
			// shows "3".
			if (mAddCartDot.getVisibility() == View.GONE) {
				mAddCartDot.setVisibility(View.VISIBLE);
			}
			mAddCartNum++;
			mAddCartDot.setText("" + mAddCartNum);
		}
	};

	private class ProductsForCouponWebViewClient extends JzWebViewClientBase {

		public ProductsForCouponWebViewClient(Context context, SwipeRefreshWebView swipeRefreshWebView) {
			super(context, swipeRefreshWebView);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// The config is read on every navigation. Only when it is "true" and the URL is an
			// item view page does the link open as a separate web view page.
			boolean forceOpenH5 = ConfigDao.getVal(webView.getContext(), "config.item.forceH5").equals("true");// 强制使用H5商品详情
			if (forceOpenH5 && url.startsWith("http://item.example/item/view?sku=")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("com.jd.jzyc://webViewPage?param="
						+ Uri.encode("{\"url\":\"" + url + "\", \"from\":\"app\", \"ref\":\""
								+ mSwipeRefreshWebView.getUrl() + "\"}")));
				startActivity(intent);
				// Returning true stops this web view from loading the item URL itself.
				return true;
			} else {
				return super.shouldOverrideUrlLoading(webView, url);
			}
		}
	}

	/**
	 * 拦截Back事件，实现优惠券分类筛选的回退的功能 当优惠券商品分类排序筛选级数不为0时，按下系统自带的返回键时，实现分类回退功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed while any filter level remains; otherwise the base class handles the
		// key.
		if (mFilterLevel > 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			onFilterGoBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 优惠券商品分类筛选回退功能的实现
	 */
	private void onFilterGoBack() {
		// The guard keeps the level from going negative. For example, starting at level 2, two
		// calls run _backStep twice; the second call reaches 0, restoring the search header and
		// hiding the filter header.
		if (mFilterLevel > 0) {
			--mFilterLevel;
			mSwipeRefreshWebView.loadUrl("javascript:window._backStep();");
			if (mFilterLevel == 0) {
				mSearchHead.setVisibility(View.VISIBLE);
				mFilterHead.setVisibility(View.GONE);
			}
		}
	}
}
