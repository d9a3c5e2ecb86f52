/*
 * Shows one product in three pager pages (product, description, comments), building the pager only
 * after the first layout pass. In the default mode, where currentItem is 5, it fetches related
 * items and their prices and two comment feeds, and it fetches size data on every path. It hands
 * each result to the fragment found under the pager's tag, mostly through that fragment's handler.
 * CurrentItem 1 or 2 locks the pager on that single page and shows a plain title instead of the
 * tabs. A shared static list holds at most three open instances. Opening a fourth finishes the
 * oldest.
 */
package com.jd.wxsq.jzitem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.ShareBottomPopupMenu;
import com.jd.wxsq.commonbusiness.ShareUtils;
import com.jd.wxsq.event.LoginSuccessEvent;
import com.jd.wxsq.frameworks.ui.CanOrNotScrollViewPager;
import com.jd.wxsq.jzbigdata.PtagUtils;
import com.jd.wxsq.jzdal.CookieUtils;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzhttp.HttpJson;
import com.jd.wxsq.jzhttp.HttpListener;
import com.jd.wxsq.jzhttp.HttpString;
import com.jd.wxsq.jzitem.bean.BiItemBean;
import com.jd.wxsq.jzitem.bean.CommentItemBean;
import com.jd.wxsq.jzitem.bean.CommentTotalBean;
import com.jd.wxsq.jzitem.bean.SizeCompareBean;
import com.jd.wxsq.jzitem.bean.SizeRecommendBean;
import com.jd.wxsq.jzitem.bean.SizeTryBean;
import com.jd.wxsq.jzitem.fragment.CommentFragment;
import com.jd.wxsq.jzitem.fragment.InfoH5Fragment;
import com.jd.wxsq.jzitem.fragment.ProFragment;
import com.jd.wxsq.jzitem.http.Diviner;
import com.jd.wxsq.jzitem.http.GetAllCmdetail;
import com.jd.wxsq.jzsearch.http.PriceInfo;
import com.jd.wxsq.jzitem.http.ProductPage;
import com.jd.wxsq.jzitem.http.View2;
import com.jd.wxsq.jzitem.utils.CommentUtils;
import com.jd.wxsq.jzitem.utils.ProContants;
import com.jd.wxsq.jztool.AddressUtils;
import com.jd.wxsq.jztool.ConvertUtil;
import com.jd.wxsq.jztool.Device;
import com.jd.wxsq.jztool.ImageLoader;
import com.jd.wxsq.jztool.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProInfoActivity extends JzBaseActivity implements View.OnClickListener {
	public final static String URL_SHOPPING_BAG = "http://wqs.jd.com/my/cart/jdshopcart_jzycapp.shtml";

	/**
	 * Read from the intent extras in onCreate. A null sku or "0" closes the screen before initView
	 * runs.
	 */
	public String sku = "";
	public String currentURL = "";
	public String refURL = "";
	public String dapeiid = "";
	public String ptag = "";
	/**
	 * Only the value 2 changes behaviour: the back icon and the back key then open the main page
	 * before finishing.
	 */
	private int mStartMode = 0;
	/**
	 * DivinerListener replaces this list on each successful response. PriceDataCallBack then
	 * writes prices into it, matching on sku.
	 */
	public ArrayList<BiItemBean> mBiItemBeanList = new ArrayList<BiItemBean>();
	public CanOrNotScrollViewPager mViewPager;
	/**
	 * 5 is the full tabbed mode, and only then do getBiItem and getCommentIndexItem send requests.
	 * Values 1 and 2 pin the pager to that page.
	 */
	public int currentItem = 5;
	public TextView mJsapiTitle;
	public TextView mCartNum;
	private ImageView mIvBack;
	private ImageView mIvShare;
	private RelativeLayout mTitleCar;
	private RelativeLayout mTitletab;
	public TextView mTvPro;
	public TextView mTvInfo;
	public TextView mTvComment;
	private View mViewPro;
	private View mViewInfo;
	private View mViewComm;
	private android.widget.PopupWindow mPopWindow;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from HTTP
	 * callbacks run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Wraps initViewDelay so that onCreate can queue the pager setup for after the first layout.
	 */
	private Runnable mLoadingRunnable = new Runnable() {
		@Override
		public void run() {
			initViewDelay();
		}
	};
	
	/**
	 * One shared instance for both comment listeners. Each listener fills its own fields and posts
	 * it, and the runnable acts only once all three fields are set.
	 */
	private LoadCommentRunnable mLoadCommentRunnable = new LoadCommentRunnable();
	
	/**
	 * GetAllCmdetailListener replaces each of these three beans at the start of its own section.
	 * If parsing fails partway, the later beans keep their previous values, which are null before
	 * the first success.
	 */
	public SizeRecommendBean sizeRecommendBean;
	public SizeTryBean sizeTryBean;
	public SizeCompareBean sizeCompareBean;

	/**
	 * Builds the share message from the product fragment's bean: its first image, a detail link
	 * carrying the sku, and the sku name. If the image list is missing or empty, the image URL
	 * falls back to empty. Each share target runs on its own new thread, and an id that matches no
	 * target sends nothing.
	 */
	private View.OnClickListener mShareItemOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				ProFragment mProFragment = (ProFragment) ConvertUtil
						.uncheckedCast(getFragmentByIndex(0));
				final ShareMsg shareMsg = new ShareMsg();
				try {
					shareMsg.setImgUrl("http://img30.360buyimg.com/popshop/s128x128_"+ mProFragment.mProInfoBean.getImageList().get(0));
				} catch (Exception e) {
					shareMsg.setImgUrl("");
				}
				shareMsg.setLink("http://wqs.jd.com/app/item/style10/detail.shtml?sku="+ sku);
				shareMsg.setTitle(mProFragment.mProInfoBean.getSkuName());
				int i = v.getId();
				if (i == R.id.share_wx_friendcircle) {
					new Thread(new ShareUtils.ShareToWxCircleRunnable(
							ProInfoActivity.this, shareMsg, false)).start();
					// Only this share target records a tracking tag.
					PtagUtils.addPtag("17058.3.1", 1);

				} else if (i == R.id.share_wx_friend) {
					new Thread(new ShareUtils.ShareToWxFriendRunnable(
							ProInfoActivity.this, shareMsg, false)).start();

				} else if (i == R.id.share_qq_zone) {
					new Thread(new ShareUtils.ShareToQzoneRunnable(
							ProInfoActivity.this, shareMsg, false)).start();
				} else if (i == R.id.share_qq_friend) {
					new Thread(new ShareUtils.ShareToQQRunnable(
							ProInfoActivity.this, shareMsg, false)).start();

				} else if (i == R.id.share_weibo) {
					new Thread(new ShareUtils.ShareToWeiBoRunnable(
							ProInfoActivity.this, shareMsg, false)).start();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_info);
		
		try {
			// Keeps at most three instances in the shared list. Example: the list is [A,B,C] and D
			// starts, so the list becomes [A,B,C,D], A is finished and removed, and [B,C,D] is
			// left.
			if (ProContants.itemActivityList.size() < 3) {
				ProContants.itemActivityList.add(this);
			} else {
				ProContants.itemActivityList.add(this);
				ProContants.itemActivityList.get(0).finish();
				ProContants.itemActivityList.remove(0);
			}

			// The activity is already in the list here, so an early finish still reaches
			// onDestroy, which removes its own entry. Missing extras throw and end up in the
			// toast below.
			sku = getIntent().getExtras().getString("sku");
			mStartMode = getIntent().getExtras().getInt("mStartMode");
			refURL = getIntent().getExtras().getString("refURL");
			currentURL = getIntent().getExtras().getString("currentURL");

		} catch (Exception e) {

			e.printStackTrace();
			Toast.makeText(this, "网络开小差了，请重试", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Checked after the try, because extras that exist but lack the sku key give a null sku
		// without throwing.
		if (sku == null || sku.equals("0")) {
			Toast.makeText(this, "该商品已被删除!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// Must run before the CurrentItem branch below, which hides views that initView looks up.
		initView();
		Bundle bundle = getIntent().getExtras();
		// Defaults to 5 when the key is absent. Modes 1 and 2 swap the tab bar, the cart and the
		// share icon for a fixed title and skip the loading indicator.
		currentItem = bundle == null ? 5 : bundle.getInt("CurrentItem", 5);
		if (1 == currentItem) {
			mTitletab.setVisibility(View.GONE);
			mTitleCar.setVisibility(View.GONE);
			mIvShare.setVisibility(View.GONE);
			mJsapiTitle.setVisibility(View.VISIBLE);
			mJsapiTitle.setText("商品详情");
		}else if (2 == currentItem) {
			mTitletab.setVisibility(View.GONE);
			mTitleCar.setVisibility(View.GONE);
			mIvShare.setVisibility(View.GONE);
			mJsapiTitle.setVisibility(View.VISIBLE);
			mJsapiTitle.setText("评论");
		}else {
			showLoading("", true);
		}
		// The decor view post waits until the window is attached. The second post through mHandler
		// queues initViewDelay behind that layout pass.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				mHandler.post(mLoadingRunnable);
			}
		});
		// onLoginSuccess is a sticky subscriber, so a login event posted before this activity
		// existed is delivered at once and starts a size fetch.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

	}

	/**
	 * Sets up the pager and reads CurrentItem again. In mode 1 or 2 it locks swiping and jumps to
	 * that page, and mode 1 also requests item data for the description page. It then extracts
	 * dapeiid and ptag from currentURL and configures the cart badge.
	 */
	public void initViewDelay() {
		
		try {
			// A limit of 3 keeps all three pages alive, so each fragment stays findable by tag
			// once the pager has added it.
			mViewPager.setOffscreenPageLimit(3);
			mViewPager.setAdapter(new ProInfoPagerAdapter(getSupportFragmentManager()));
			mViewPager.setOnPageChangeListener(new ProInfoOnPageChangeListener());
			
			currentItem = getIntent().getExtras().getInt("CurrentItem", 5);
			if (1 == currentItem) {
				mViewPager.setIsCanNotScroll(true);
				mViewPager.setIsCanNotScroll(true);
				mViewPager.setCurrentItem(currentItem);

				View2.Req reqv2 = new View2.Req();
				reqv2.sku = getIntent().getExtras().getString("sku");
				reqv2.areaid = "1_72_4139_0";
				reqv2.u_source = "qq";
				reqv2.t = Math.random();

				// View2Listener passes the returned skuId to the description fragment.
				HttpJson.get(this, "http://wq.jd.com/item/view2", reqv2, "", new View2Listener());
			}
			if (2 == currentItem) {
				mViewPager.setIsCanNotScroll(true);
				mViewPager.setIsCanNotScroll(true);
				mViewPager.setCurrentItem(currentItem);
			}

			// Lookbehind patterns take the digit run after each key. For example,
			// "...?dapeiid=123&ptag=45" gives dapeiid "123" and ptag "45". A key with no digits
			// after it leaves the field at its empty default.
			if (currentURL != null) {
				Pattern pattern = Pattern.compile("(?<=dapeiid=)[\\d]+");
				Matcher matcher = pattern.matcher((CharSequence) currentURL);

				if (matcher.find()) {
					dapeiid = matcher.group(0);
				}
				Pattern pattern2 = Pattern.compile("(?<=ptag=)[\\d]+");
				Matcher matcher2 = pattern2.matcher((CharSequence) currentURL);

				if (matcher2.find()) {
					this.ptag = matcher2.group(0);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			
		}
		initCart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache(this);
		// Removes this instance by identity. The size check only skips the call on an empty list.
		if (ProContants.itemActivityList.size() > 0) {
			ProContants.itemActivityList.remove(this);
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		mJsapiTitle = (TextView) findViewById(R.id.tv_jsapititle);
		mTitleCar = (RelativeLayout) findViewById(R.id.rl_cart);
		mTitletab = (RelativeLayout) findViewById(R.id.rl_titletab);

		mViewPro = findViewById(R.id.view_pro);
		mViewInfo = findViewById(R.id.view_info);
		mViewComm = findViewById(R.id.view_commet);

		mTvPro = (TextView) findViewById(R.id.tv_pro);
		mTvInfo = (TextView) findViewById(R.id.tv_info);
		mTvComment = (TextView) findViewById(R.id.tv_comment);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvShare = (ImageView) findViewById(R.id.iv_share);
		mCartNum = (TextView) findViewById(R.id.tl_cartnum);

		mTvPro.setOnClickListener(this);
		mTvInfo.setOnClickListener(this);
		mTvComment.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mIvBack.setOnClickListener(this);

		mViewPager = (CanOrNotScrollViewPager) findViewById(R.id.vp_pro);

		// The transparent background together with outside touchability lets a tap outside the
		// popup dismiss it.
		mPopWindow = new PopupWindow(this);
		mPopWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopWindow.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		View shareView = View.inflate(this, R.layout.view_top, null);
		mPopWindow.setContentView(shareView);
		mPopWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.transparent));
		mPopWindow.setOutsideTouchable(true);

		View mMsg = shareView.findViewById(R.id.tv_msg);
		mMsg.setOnClickListener(this);
		View mSearch = shareView.findViewById(R.id.tv_search);
		mSearch.setOnClickListener(this);
		View mHome = shareView.findViewById(R.id.tv_home);
		mHome.setOnClickListener(this);
		View mShare = shareView.findViewById(R.id.tv_share);
		mShare.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// The tabs only move the pager. ProInfoOnPageChangeListener recolours the tab labels when
		// the page changes.
		if (v.getId() == R.id.tv_pro) {
			PtagUtils.addPtag("7126.3.1");
			mViewPager.setCurrentItem(0);
		}
		if (v.getId() == R.id.tv_info) {
			PtagUtils.addPtag("7126.3.2");
			mViewPager.setCurrentItem(1);
		}
		if (v.getId() == R.id.tv_comment) {
			PtagUtils.addPtag("7126.3.3");
			mViewPager.setCurrentItem(2);
		}

		if (v.getId() == R.id.iv_back) {

			// With start mode 2 the main page is opened with clear-top and single-top flags, so an
			// existing instance in the task is reused. This activity then finishes in either mode.
			if (mStartMode == 2) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				String param = "{\"tab\":\"1\"}";
				param = Uri.encode(param);
				String uriString = "com.jd.jzyc://mainPage?param=" + param;
				intent.setData(Uri.parse(uriString));
				startActivity(intent);
			}
			finish();
		}

		if (v.getId() == R.id.iv_share) {
			// The share icon toggles the popup. Its left edge sits at the icon's right edge minus
			// getpx(120), and its top at the icon's bottom plus getpx(12). Example: icon x=600,
			// width 48, getpx(120)=360 gives a popup x of 288.
			if (!mPopWindow.isShowing()) {
				int[] location = new int[2];
				mIvShare.getLocationOnScreen(location);
				mPopWindow.showAtLocation(
						mIvShare,
						Gravity.LEFT | Gravity.TOP,
						location[0]
								+ mIvShare.getWidth()
								- (int) ConvertUtil.getpx(
										getApplicationContext(), 120),
						location[1]
								+ mIvShare.getHeight()
								+ (int) ConvertUtil.getpx(
										getApplicationContext(), 12));

			} else {
				mPopWindow.dismiss();
			}
		}

		// Opens the message page through the app's webViewPage scheme. The parameter is
		// URI-encoded JSON naming the URL, the source and this activity as referrer.
		if (v.getId() == R.id.tv_msg) {
			PtagUtils.addPtag("7126.3.7");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String url = "http://wqs.jd.com/app/my/style2/message.shtml";
			String param = "{\"url\":\"" + url
					+ "\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}";
			param = Uri.encode(param);
			String uriString = "com.jd.jzyc://webViewPage?param=" + param;
			intent.setData(Uri.parse(uriString));
			startActivity(intent);
		}
		if (v.getId() == R.id.tv_search) {
			PtagUtils.addPtag("7126.3.8");
			Intent intent = new Intent();
			// Search is opened by an implicit action string, so it resolves to whichever activity
			// declares that action.
			intent.setAction("com.jd.wxsq.jzsearch.SearchActivity");
			startActivity(intent);
		}
		if (v.getId() == R.id.tv_home) {
			PtagUtils.addPtag("7126.3.6");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			String param = "{\"tab\":\"1\"}";
			param = Uri.encode(param);
			String uriString = "com.jd.jzyc://mainPage?param=" + param;
			intent.setData(Uri.parse(uriString));
			startActivity(intent);

		}
		// Dismisses the popup, then shows the bottom share menu only once the product fragment
		// holds its bean. Before that, the tap does nothing.
		if (v.getId() == R.id.tv_share) {
			PtagUtils.addPtag("7126.3.5");
			if (mPopWindow.isShowing())
				mPopWindow.dismiss();
			// 分享
			try {
				ProFragment mProFragment = (ProFragment) ConvertUtil
						.uncheckedCast(getFragmentByIndex(0));
				if (mProFragment.mProInfoBean != null) {
					showSharePopupMenuWindow(mIvShare);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Moves the pager to page 1, the description page, which triggers the usual tab recolouring.
	 */
	public void changeVpPage() {
		mViewPager.setCurrentItem(1);

	}

	/**
	 * Joins the sku of each bean with commas, joins the province, city and district ids with
	 * underscores, and requests prices. Example: skus 11 and 22 with area ids 1, 2 and 3 give
	 * skuids "11,22" and area "1_2_3".
	 */
	private void getPriceInfo() {
		StringBuffer skuids = new StringBuffer();
		for (int i = 0; i < this.mBiItemBeanList.size(); i++) {
			if (this.mBiItemBeanList.get(i).getSku() != null) {
				skuids.append(this.mBiItemBeanList.get(i).getSku()).append(",");
				// The trailing comma is trimmed when the last bean is reached, so "11,22," becomes
				// "11,22".
				if (i == this.mBiItemBeanList.size() - 1) {
					// 去掉最后一个逗号
					skuids.setLength(skuids.length() - 1);
				}
			}

		}
		StringBuilder areaStringBuilder = new StringBuilder();
		areaStringBuilder.append(AddressUtils.getmCurrentProviceId(this))
				.append("_")
				.append(AddressUtils.getmCurrentCityId(this))
				.append("_")
				.append(AddressUtils.getmCurrentDistrictId(this));

		PriceInfo.Req reqPriceInfo = new PriceInfo.Req();
		reqPriceInfo.skuids = skuids.toString();
		reqPriceInfo.area = areaStringBuilder.toString();
		HttpString.get(this, "http://pe.3.cn/prices/pcpmgets", reqPriceInfo, "",
				new PriceDataCallBack());
	}

	/**
	 * Parses the price response, writes each price into the matching bean, then signals the
	 * product fragment's BiHandler. It sends 1 after a non-empty array is applied and 0 if parsing
	 * fails. An empty array or a failed request sends nothing.
	 */
	private class PriceDataCallBack extends
			HttpListener<PriceInfo.Req, String> {
		@Override
		public void onFailure(String url, PriceInfo.Req req, Exception e) {
		}

		@Override
		public void onSuccess(String url, PriceInfo.Req req, String resp) {
			String datejson = resp;
			// A reaPriceCb(...) wrapper is stripped to the text between the first "(" and the
			// first ")". For example, reaPriceCb([{"id":"11"}]) becomes [{"id":"11"}].
			if (datejson.startsWith("reaPriceCb")) {
				datejson = datejson.substring(datejson.indexOf("(") + 1,
						datejson.indexOf(")"));
			}
			try {
				ProFragment mProFragment = (ProFragment) ConvertUtil
						.uncheckedCast(getFragmentByIndex(0));
				ProFragment.BiHandler biIndexHandler = new ProFragment.BiHandler(mProFragment);
				try {
					JSONArray json = new JSONArray(datejson);
					if (json != null && json.length() > 0) {
						for (int i = 0; i < json.length(); i++) {
							JSONObject object = (JSONObject) json.opt(i);
							String skuid = object.getString("id");
							// Only the first bean with a matching sku is updated, and ids that
							// match no bean are skipped.
							for (int j = 0; j < mBiItemBeanList.size(); j++) {
								if (skuid.equals(mBiItemBeanList.get(j)
										.getSku())) {
									mBiItemBeanList
											.get(j)
											.setPrice(
													object.getString("p"));
									break;
								}
							}

						}

						biIndexHandler.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					biIndexHandler.sendEmptyMessage(0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Requests related items only in full mode. The p value depends only on sku length: fewer than
	 * ten characters uses one value, ten or more uses the other.
	 */
	public void getBiItem(String sku) {
		if (currentItem == 5) {
			Diviner.Req reqDiviner = new Diviner.Req();
			reqDiviner.sku = sku;
			if (sku.length() < 10)
				reqDiviner.p = "902026";
			else
				reqDiviner.p = "630006";
			reqDiviner.uuid = Device.getUUID(this);
			HttpJson.get(this, "http://diviner.jd.com/diviner", reqDiviner, "", new DivinerListener());
		}
	}

	/**
	 * When success equals "true", rebuilds mBiItemBeanList from resp.data, using jp as the initial
	 * price, and chains into getPriceInfo for current prices. Any other flag does nothing. A
	 * failed request sends 0 to the product fragment's BiHandler.
	 */
	private class DivinerListener extends HttpListener<Diviner.Req, Diviner.Resp> {

		@Override
		public void onFailure(String url, Diviner.Req req, Exception e) {
			try {
				ProFragment mProFragment = (ProFragment) ConvertUtil.uncheckedCast(getFragmentByIndex(0));
				ProFragment.BiHandler biIndexHandler = new ProFragment.BiHandler(mProFragment);
				biIndexHandler.sendEmptyMessage(0);
			} catch (Exception e2) {
				e2.getMessage();
			}

		}

		@Override
		public void onSuccess(String url, Diviner.Req req, Diviner.Resp resp) {
			try {
				try {
					if (resp.success.equals("true")) {
						mBiItemBeanList = new ArrayList<BiItemBean>();
						for (Diviner.Data data : resp.data) {
							BiItemBean mBiTemBean = new BiItemBean();
							mBiTemBean.setName(data.t);
							mBiTemBean.setImgUrl(data.img);
							mBiTemBean.setSku(data.sku);
							mBiTemBean.setPrice(data.jp);
							mBiItemBeanList.add(mBiTemBean);
						}
						getPriceInfo();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	/**
	 * In full mode, sends two independent comment requests for the same id. Their results meet in
	 * mLoadCommentRunnable, which waits until both have arrived.
	 */
	public void getCommentIndexItem(String id) {
		if (currentItem == 5) {
			ProductPage.Req reqComment = new ProductPage.Req();
			HttpJson.get(ProInfoActivity.this, ProductPage.url(id, 4, 0),reqComment, "", new ProductPage4Listener());
			
			ProductPage.Req reqCommentTotal = new ProductPage.Req();
			HttpJson.get(ProInfoActivity.this, ProductPage.url(id, 0, 0),reqCommentTotal, "", new ProductPage0Listener());
		}
	}
	
	private class ProductPage4Listener extends HttpListener<ProductPage.Req, ProductPage.Resp>{
		/**
		 * Forces GBK decoding for this response only. ProductPage0Listener keeps the default
		 * decoder.
		 */
		public ProductPage4Listener(){
			mDecoder=Decoder.ForceGbk;
		}
					
		@Override
		public void onFailure(String url, ProductPage.Req req, Exception e) {
		}

		@Override
		public void onSuccess(String url, ProductPage.Req req, ProductPage.Resp resp) {
			// Whichever response arrives first runs the shared runnable while the other's fields
			// are still null, so that run sends nothing.
			mLoadCommentRunnable.piccommentItem=CommentUtils.getCommentItemArrayList(resp.comments);
			mHandler.post(mLoadCommentRunnable);
		}
		
	}
	
	private class ProductPage0Listener extends HttpListener<ProductPage.Req, ProductPage.Resp>{

		@Override
		public void onFailure(String url, ProductPage.Req req, Exception e) {
		}
			
		@Override
		public void onSuccess(String url, ProductPage.Req req, ProductPage.Resp resp) {
			mLoadCommentRunnable.totalcommentItem = CommentUtils.getCommentItemArrayList(resp.comments);
			mLoadCommentRunnable.commentTotalBean = CommentUtils.getCommentTotalBean(resp.productCommentSummary,resp.hotCommentTagStatistics);
			mHandler.post(mLoadCommentRunnable);
		}
		
	}
	
	/**
	 * Runs on the main thread after each comment response. When all three fields are set, it picks
	 * up to two comments for the product page and sends one bundle to both the product and the
	 * comment fragments. The fields are only ever assigned, never cleared, so any later post sends
	 * again.
	 */
	private class LoadCommentRunnable implements Runnable{
		public ArrayList<CommentItemBean> piccommentItem = null;
		public ArrayList<CommentItemBean> totalcommentItem = null;
		public CommentTotalBean commentTotalBean = null;

		@Override
		public void run() {
			if (piccommentItem != null && totalcommentItem != null && commentTotalBean != null) {

				ArrayList<CommentItemBean> indexCommentItemList = new ArrayList<CommentItemBean>();
				// 首页取两条评论：先按星级从高到低取无图评论，再用一条带图评论替换第二条
				int i = 5;
				// Scans star ratings from 5 down to 1. Each pass takes, in list order, comments
				// with no images whose star text equals that rating, and it stops at two. Example:
				// text comments rated [3,4] give the 4-star one, then the 3-star one.
				if (totalcommentItem.size() > 0) {
					out: do {
						for (int k = 0; k < totalcommentItem.size(); k++) {
							CommentItemBean mcCommentTotalItem = totalcommentItem.get(k);
							// 优先去没有带图
							if (mcCommentTotalItem.getImgUrl().size() == 0&& mcCommentTotalItem.getRatingStarNum().equals(""+ i)) {
								indexCommentItemList.add(mcCommentTotalItem);
								if (indexCommentItemList.size() == 2) {
									break out;
								}
							}
						}
						i--;
					} while (i > 0);
				}
				// Reset so the picture scan below also starts from five stars.
				i = 5;
				ProFragment mProFragment = null;
				CommentFragment mCommentFragment = null;
				// If a lookup fails it is printed, and the handlers below are built around a null
				// fragment.
				try {
					mProFragment = (ProFragment) ConvertUtil.uncheckedCast(getFragmentByIndex(0));
					mCommentFragment = (CommentFragment) ConvertUtil.uncheckedCast(getFragmentByIndex(2));
				} catch (Exception e) {
					e.printStackTrace();
				}
				ProFragment.CommentHandler commentIndexHandler = new ProFragment.CommentHandler(
						mProFragment);
				CommentFragment.CommentHandler commentHandler = new CommentFragment.CommentHandler(
						mCommentFragment);
				try {
					// Takes the first picture comment at the highest rating present and puts it in
					// slot two. It replaces the second text comment when there are two, otherwise
					// it appends. Example: [A,B] plus picture comments rated 3 and 5 gives [A, the
					// 5-star picture].
					if (piccommentItem.size() > 0) {
						out: do {
							for (int k = 0; k < piccommentItem.size(); k++) {
								CommentItemBean mcCommentPicItem = piccommentItem.get(k);
								if (mcCommentPicItem.getRatingStarNum().equals(""+ i)) {
									if (indexCommentItemList.size() == 2) {
										indexCommentItemList.remove(1);
										indexCommentItemList.add(mcCommentPicItem);
										break out;
									} else {
										indexCommentItemList.add(mcCommentPicItem);
										break out;
									}
								}
							}
							i--;
						} while (i > 0);
					}
					Bundle bundle = new Bundle();
					bundle.putParcelable("CommentTotalBean", commentTotalBean);
					bundle.putParcelableArrayList("indexCommentItemList",indexCommentItemList);
					bundle.putParcelableArrayList("totalcommentItem",totalcommentItem);
					// Two Message objects are needed because one Message cannot be queued twice
					// while in use. Both carry the same Bundle.
					Message msg = new Message();
					msg.setData(bundle);
					Message msg2 = new Message();
					msg2.setData(bundle);
					commentIndexHandler.sendMessage(msg);
					commentHandler.sendMessage(msg2);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		
	}

	/**
	 * Points the cart icon at the shopping bag web page, then sets the badge from the cartNum
	 * cookie. If UserDao.getLoginUser throws, the badge is hidden, the cookie is set to empty and
	 * the method returns.
	 */
	public void initCart() {

		mTitleCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PtagUtils.addPtag("7126.3.4");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				
				String param = "{\"url\":\"" + URL_SHOPPING_BAG + "\", \"from\":\"app\", \"ref\":\"ProInfoActivity\"}";
				param = Uri.encode(param);
				String uriString = "com.jd.jzyc://webViewPage?param=" + param;
				intent.setData(Uri.parse(uriString));
				ProInfoActivity.this.startActivity(intent);

			}
		});
		try {
			UserDao.getLoginUser();
		} catch (Exception e1) {
			try {
				mCartNum.setVisibility(View.GONE);
				CookieManager cookieManager = CookieManager.getInstance();
				CookieUtils.setCookie(ProInfoActivity.this, cookieManager,"cartNum", "");
			} catch (Exception e) {
				LogUtils.e("~~~cookieManager 不能在webview创建后初始化cookieManager error");
				e.printStackTrace();
			}
			return;
		}
		String cartnumber = "";
		cartnumber = CookieUtils.getCookies(ProInfoActivity.this,"http://mall.example/");
		// A count of 0 hides the badge. One or two digits are shown as they are at size 8, and
		// three or more show "99+" at size 6. Examples: cartNum=7 shows 7, cartNum=150 shows 99+.
		// If "cartNum" appears with no digits after it, the badge is left as it was.
		if (cartnumber.contains("cartNum")) {
			Pattern pattern = Pattern.compile("(?<=cartNum=)[\\d]+");
			Matcher matcher = pattern.matcher((CharSequence) cartnumber);
			if (matcher.find()) {
				String number = matcher.group(0);
				if ("0".equals(number)){
					mCartNum.setVisibility(View.GONE);
				} else {
					if (matcher.group(0).length() > 2) {
						mCartNum.setText("99+");
						mCartNum.setTextSize(6);
					}else {
						mCartNum.setText(matcher.group(0));
						mCartNum.setTextSize(8);
					}
					mCartNum.setVisibility(View.VISIBLE);
				}
			}
		} else {
			mCartNum.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent _event) {
		// The back key is consumed here with the same handling as the back icon.
		if ((_keyCode == KeyEvent.KEYCODE_BACK)) {
			// 处理返回

			if (mStartMode == 2) {
				Intent intent= new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				String param = "{\"tab\":\"1\"}";
				param = Uri.encode(param);
				String uriString = "com.jd.jzyc://mainPage?param=" + param;
				intent.setData(Uri.parse(uriString));
				startActivity(intent);
			}
			finish();
			return true;
		} else {
			// Any key other than back gets the default handling.
			return super.onKeyDown(_keyCode, _event);
		}
	}

	/**
	 * The menu's item clicks go to mShareItemOnClick, which reads the product fragment at click
	 * time.
	 */
	public void showSharePopupMenuWindow(View v) {
		ShareBottomPopupMenu.show(this, mShareItemOnClick, null);
	}

	/**
	 * 获取尺码推荐
	 */
	public String sizeRecommedReserve = null;
	/**
	 * Requests size data for a ware id. A null or empty argument falls back to the product
	 * fragment's description number. If that lookup fails, the request is sent with the argument
	 * as given.
	 */
	public void fetchSizeData(String descriptionNum) {
		GetAllCmdetail.Req req = new GetAllCmdetail.Req();
		if (TextUtils.isEmpty(descriptionNum)) {
			try {
				ProFragment mProFragment = (ProFragment) ConvertUtil.uncheckedCast(getFragmentByIndex(0));
				descriptionNum = mProFragment.mProInfoBean.getDescriptionNum();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		req.wareid = descriptionNum;
		HttpJson.get(this, "http://wq.jd.com/cmdetail/GetAllCmdetail", req, "", new GetAllCmdetailListener());
	}

	/**
	 * Rebuilds the size beans in a fixed order: recommendation rows, then try-on rows, then the
	 * comparison table parsed from strContent. sizeRecommedReserve then takes strReserve from the
	 * entry flagged as default. With several defaults the last one wins, and with none the old
	 * value stays. An exception stops all the steps that follow it.
	 */
	private class GetAllCmdetailListener extends HttpListener<GetAllCmdetail.Req, GetAllCmdetail.Resp> {
		
		@Override
		public void onFailure(String url, GetAllCmdetail.Req req, Exception e) {

		}

		@Override
		public void onSuccess(String url, GetAllCmdetail.Req req, GetAllCmdetail.Resp resp) {
			try {
				
				sizeRecommendBean = new SizeRecommendBean();
				for (GetAllCmdetail.Recommend obj : resp.cmdetail.oResult.RecommendList) {
					sizeRecommendBean.addRecommendListItem(
							String.valueOf(obj.nHeight),
							String.valueOf(obj.nWeight),
							String.valueOf(obj.strSize));
				}

				sizeTryBean = new SizeTryBean();
				for (GetAllCmdetail.Suggest obj : resp.cmdetail.oResult.SuggestList) {
					sizeTryBean.addRecommendListItem(obj.strModel_name,
								String.valueOf(obj.ddHeight),
								String.valueOf(obj.ddWeight), obj.strSize,
								obj.strSuggest);
				}

				sizeCompareBean = new SizeCompareBean();
				// An empty strContent leaves the comparison bean empty, while a null one throws
				// and skips the reserve step.
				if (resp.cmdetail.oResult.strContent.length()>0) {
					// 解析resp.cmdetail.oResult.strContent
					JSONArray oJsonArray;
					oJsonArray = new JSONArray(resp.cmdetail.oResult.strContent);

					LinkedHashMap<String, String> sizeValues = new LinkedHashMap<String, String>();
					// Each array element is one row. The entry under the fixed label key becomes
					// the row's label, and every other key and value goes into sizeValues.
					for(int i=0;i<oJsonArray.length();++i) {
						Iterator<String> sIterator;
						sIterator = oJsonArray.getJSONObject(i).keys();
						String strGjm = "";
						
						// 这里如果就用找到第一个"国际码"也放进来，那获取的就不是size了
						while(sIterator.hasNext()){  
							// 获得key
							String key = sIterator.next();
							if (key.equals("国际码")) {
								strGjm = oJsonArray.getJSONObject(i).getString(key);
							} else {
								sizeValues.put(key, oJsonArray.getJSONObject(i).getString(key));
							}
						}
					
						sizeCompareBean.addRecommendListItem(strGjm, sizeValues);
					}
				}
				
				for (GetAllCmdetail.CmInfoPo obj : resp.personcminfo.vecCmInfoPoList) {
					if (obj.dwIsDefault == 1) {
						sizeRecommedReserve = obj.strReserve;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Delivered on the main thread, including at registration when a sticky login event already
	 * exists. It refetches size data using the product fragment's description number.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onLoginSuccess(LoginSuccessEvent event) {
		try {
			fetchSizeData("");
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
	}
	
	/**
	 * Three fixed pages. getItem returns a fragment already registered under the pager tag for
	 * that position when it has the right type, so fragments restored after recreation are reused.
	 * Otherwise it creates a new one.
	 */
	public class ProInfoPagerAdapter extends FragmentPagerAdapter {
		public ProInfoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			FragmentManager fm = getSupportFragmentManager();

			List<Fragment> fragmentList = fm.getFragments();
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (fragmentList == null || fragmentList.size() <= 0) {
					fragment = new ProFragment();
				} else {
					Fragment f = getFragmentByIndex(0);
					if (f instanceof ProFragment ) {
						fragment = getFragmentByIndex(0);
					}else {
						fragment = new ProFragment();
					}
				}
				break;
			case 1:
				if (fragmentList == null || fragmentList.size() <= 1) {
					fragment = new InfoH5Fragment();
				} else {
					Fragment f = getFragmentByIndex(1);
					if (f instanceof InfoH5Fragment ) {
						fragment = getFragmentByIndex(1);
					}else {
						fragment = new InfoH5Fragment();
					}
				}
				break;
			case 2:
				if (fragmentList == null || fragmentList.size() <= 2) {
					fragment = new CommentFragment();
				} else {
					Fragment f = getFragmentByIndex(2);
					if (f instanceof CommentFragment ) {
						fragment = getFragmentByIndex(2);
					}else {
						fragment = new CommentFragment();
					}
				}
				break;
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	public class ProInfoOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				mTvPro.setTextColor(getResources().getColor(R.color.e11644));
				mTvInfo.setTextColor(getResources().getColor(R.color.txtcolor));
				mTvComment.setTextColor(getResources().getColor(
						R.color.txtcolor));
				mViewPro.setBackgroundColor(getResources().getColor(
						R.color.e11644));
				mViewInfo.setBackgroundColor(getResources().getColor(
						R.color.white));
				mViewComm.setBackgroundColor(getResources().getColor(
						R.color.white));

				break;
			case 1:
				mTvPro.setTextColor(getResources().getColor(R.color.txtcolor));
				mTvInfo.setTextColor(getResources().getColor(R.color.e11644));
				mTvComment.setTextColor(getResources().getColor(
						R.color.txtcolor));
				mViewInfo.setBackgroundColor(getResources().getColor(
						R.color.e11644));
				mViewPro.setBackgroundColor(getResources().getColor(
						R.color.white));
				mViewComm.setBackgroundColor(getResources().getColor(
						R.color.white));

				break;
			case 2:
				mTvPro.setTextColor(getResources().getColor(R.color.txtcolor));
				mTvInfo.setTextColor(getResources().getColor(R.color.txtcolor));
				mTvComment.setTextColor(getResources().getColor(R.color.e11644));
				mViewComm.setBackgroundColor(getResources().getColor(
						R.color.e11644));
				mViewPro.setBackgroundColor(getResources().getColor(
						R.color.white));
				mViewInfo.setBackgroundColor(getResources().getColor(
						R.color.white));
				break;
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
	
	/**
	 * Passes the returned skuId to the description fragment's loadUrl. A missing fragment or field
	 * is printed and ignored, and a failed request does nothing.
	 */
	private class View2Listener extends HttpListener<View2.Req, View2.Resp>{
			
		@Override
		public void onFailure(String url, View2.Req req, Exception e) {
		}

		@Override
		public void onSuccess(String url, View2.Req req, View2.Resp resp) {
			try {
				InfoH5Fragment mInfoFragment = (InfoH5Fragment) ConvertUtil.uncheckedCast(getFragmentByIndex(1));
				mInfoFragment.loadUrl(resp.item.skuId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null until the pager has added the fragment for that index, which is why callers
	 * wrap the result in try blocks.
	 */
	public Fragment getFragmentByIndex(int index) {
		return getSupportFragmentManager().findFragmentByTag(ProInfoActivity.makeFragmentName(mViewPager.getId(), index));
	}

	/**
	 * Must match the tag that FragmentPagerAdapter assigns to each page. For example, view id 100
	 * and index 2 give "android:switcher:100:2".
	 */
	public static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}
}
