package com.jd.wxsq.jzitem;

import static com.jd.wxsq.jzsearch.SearchTest.fetch;
import static com.jd.wxsq.jzsearch.SearchTest.follow;
import static com.jd.wxsq.jzsearch.SearchTest.fromMainScreen;
import static com.jd.wxsq.jzsearch.SearchTest.next;
import static com.jd.wxsq.jzsearch.SearchTest.tap;
import static com.jd.wxsq.jzsearch.SearchTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ItemHandler;

/** The product screen, opened from a product link of the main screen, against the server's catalogue. */
public class ProInfoTest extends AppTestBase {

	private static Activity product(String sku) throws Exception {
		Activity product = fromMainScreen("https://wq.shop.example/item/view?sku=" + sku);
		await("the product", () -> text(product, R.id.tv_title).length() > 0 && text(product, R.id.shop_name).length() > 0);
		return product;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the app's last toast (a JzToast dialog). */
	private static String toast() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : d.findViewById(R.id.jz_toast_text);
		return t == null ? "" : t.getText().toString();
	}

	/** Signs in as the login screen leaves it: the user record with its session key. */
	private static String signIn() throws Exception {
		UserDao.set(app(), new JSONObject().put("pin", "jd_alice").put("wid", 1001).put("skey", "alice-skey").put("nickname", "Alice"));
		return UserDao.getAntiXssToken().replaceAll(".*g_tk=", "");
	}

	private static ItemHandler items() {
		return server().area(ItemHandler.class);
	}

	/** The product's goods page (name, price, shop, reviews), its detail page and its reviews tab. */
	@Test
	public void viewProduct() throws Exception {
		Activity product = product("100001");
		assertEquals("Lily夏日新款碎花连衣裙", text(product, R.id.tv_title));
		assertTrue(text(product, R.id.tv_price).endsWith("199.00"));
		assertEquals("Lily官方旗舰店", text(product, R.id.shop_name));
		int reviews = items().catalogue.product("100001").reviews.size();
		await("the reviews", () -> text(product, R.id.tv_commentTotalCount).equals(String.valueOf(reviews)));

		// the promotions: a panel at the bottom under a shade; a tap on the list keeps it, a tap on the shade closes it
		await("the promotions", () -> product.findViewById(R.id.ll_sale).isShown());
		product.findViewById(R.id.ll_sale).performClick();
		PopupWindow sales = shadowOf(app()).getLatestPopupWindow();
		View shade = sales.getContentView();
		shadowOf(Looper.getMainLooper()).idle();
		tap(shade, shade.findViewById(R.id.lv_sale));
		assertTrue(sales.isShowing());
		tap(shade, shade.getWidth() / 2f, shade.getHeight() / 4f);
		assertFalse(sales.isShowing());

		// the recommended products, two to a page: a tap on the second one's picture opens it
		await("the recommendations", () -> product.findViewById(R.id.pager_layout).isShown());
		ViewPager recommended = product.findViewById(R.id.BI_viewpager);
		View page = recommended.getChildAt(0);
		shadowOf(product).clearNextStartedActivities();
		tap(recommended, page.findViewById(R.id.item2_imageview));
		Intent other = shadowOf(product).getNextStartedActivity();
		assertEquals(((TextView) page.findViewById(R.id.item2_title)).getText().toString(),
				items().catalogue.product(other.getStringExtra("sku")).name);

		product.findViewById(R.id.tv_info).performClick();
		SwipeRefreshWebView detail = (SwipeRefreshWebView) product.findViewById(R.id.webview_container);
		String url = shadowOf(webView(detail)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("skudesc.shtml?mobile=1&guess=1&sku=100001"));
		assertTrue(fetch(url).contains("Lily夏日新款碎花连衣裙，品牌：Lily"));

		product.findViewById(R.id.tv_comment).performClick();
		assertEquals(2, ((ViewPager) product.findViewById(R.id.vp_pro)).getCurrentItem());
		await("the reviews tab", () -> text(product, R.id.commentCount).equals(String.valueOf(reviews)));
		product.findViewById(R.id.goodCount_layout).performClick(); // the chosen kind of reviews shows in red
		assertEquals(0xFFE11644, ((TextView) product.findViewById(R.id.goodCount)).getCurrentTextColor());
		assertEquals(0xFF666666, ((TextView) product.findViewById(R.id.commentCount)).getCurrentTextColor());
	}

	/** The SKU popup's option (colour or size) with this text. */
	private static void pick(View popup, int group, String option) {
		ViewGroup options = popup.findViewById(group);
		for (int i = 0; i < options.getChildCount(); i++) {
			if (((RadioButton) options.getChildAt(i)).getText().toString().equals(option)) {
				options.getChildAt(i).performClick();
			}
		}
	}

	/** Pick another SKU (the red dress in M instead of S), put it in the cart (the cart count changes) and buy it now (order confirmation opens with it). */
	@Test
	public void pickSkuAddToCartBuyNow() throws Exception {
		signIn();
		Activity product = product("200101");
		assertEquals("真丝连衣裙", text(product, R.id.tv_title));
		await("the buttons", () -> product.findViewById(R.id.tv_add).hasOnClickListeners());
		product.findViewById(R.id.tv_add).performClick();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals("仅剩12件", ((TextView) popup.findViewById(R.id.tv_stock)).getText().toString());
		pick(popup, R.id.fl_size, "M");
		await("red M's stock", () -> ((TextView) popup.findViewById(R.id.tv_stock)).getText().toString().equals("仅剩30件"));
		popup.findViewById(R.id.btn_confirm).performClick();
		await("in the cart", () -> text(product, R.id.tl_cartnum).equals("1") && product.findViewById(R.id.tl_cartnum).isShown());
		assertTrue(server().requests().toString().contains("/deal/mshopcart/addcmdy?scene=2&type=0&commlist=2001%2C%2C1%2C2001"));

		product.findViewById(R.id.tv_buy).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();
		Intent confirm = shadowOf(product).getNextStartedActivity();
		assertEquals("com.jd.wxsq.jztrade.OrderConfirmActivity", app().getPackageManager().resolveActivity(confirm, 0).activityInfo.name);
		assertEquals("2001,,1,2001,1,0,0", confirm.getStringExtra("commlist"));
	}

	/** A shop coupon is handed out once. */
	@Test
	public void shopCoupon() throws Exception {
		String shopper = signIn();
		Activity product = product("100001");
		await("the coupons", () -> text(product, R.id.tv_ticketa_b).equals("满399减50"));
		product.findViewById(R.id.rl_ticketa).performClick();
		await("handed out", () -> toast().startsWith("领取成功"));
		assertTrue(items().couponsOf(shopper).contains("lily-399-50"));
		product.findViewById(R.id.rl_ticketa).performClick();
		await("only once", () -> toast().startsWith("您已经领过这张优惠券"));
	}

	/** Favourite the product and its shop, and undo both. */
	@Test
	public void favourites() throws Exception {
		String shopper = signIn();
		Activity product = product("100001");
		await("the favourite buttons", () -> product.findViewById(R.id.rl_fav).hasOnClickListeners()
				&& product.findViewById(R.id.rl_coshop).hasOnClickListeners());
		product.findViewById(R.id.rl_fav).performClick();
		await("kept", () -> text(product, R.id.tv_fav).equals("已收藏"));
		assertTrue(items().favouriteProducts(shopper).contains("100001"));
		product.findViewById(R.id.rl_fav).performClick();
		await("dropped", () -> toast().equals("取消成功"));
		assertFalse(items().favouriteProducts(shopper).contains("100001"));

		product.findViewById(R.id.rl_coshop).performClick();
		await("shop kept", () -> text(product, R.id.co_shop).equals("已收藏"));
		assertTrue(items().favouriteShops(shopper).contains("57022"));
		product.findViewById(R.id.rl_coshop).performClick();
		await("shop dropped", () -> text(product, R.id.co_shop).equals("收藏店铺"));
		assertFalse(items().favouriteShops(shopper).contains("57022"));
	}

	/** Customer service, when the shop's is online, opens its page about the product. */
	@Test
	public void customerService() throws Exception {
		signIn();
		Activity product = product("100001");
		await("service online", () -> product.findViewById(R.id.rl_customer).hasOnClickListeners());
		product.findViewById(R.id.rl_customer).performClick();
		ActivityController<? extends Activity> chat = next(product).create().start();
		String url = shadowOf(webView(chat.get().getWindow().getDecorView())).getLastLoadedUrl();
		chat.resume();
		assertTrue(url, url.startsWith("http://wq.shop.example/wqmsg/dongdong/goodsquery?skuid=100001"));
		String page = fetch(url);
		assertTrue(page, page.contains("Lily官方旗舰店 客服在线") && page.contains("Lily夏日新款碎花连衣裙"));
	}

	/** Share the product to a WeChat friend: WeChat gets the product's link. */
	@Test
	public void share() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app().getPackageManager()).installPackage(wechat);
		Activity product = product("100001");
		product.findViewById(R.id.iv_share).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share).performClick();
		follow(product).findViewById(R.id.share_wx_friend).performClick();
		await("WeChat's request", () -> StandInWXAPI.lastReq instanceof SendMessageToWX.Req);
		SendMessageToWX.Req req = (SendMessageToWX.Req) StandInWXAPI.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("Lily夏日新款碎花连衣裙", req.message.title);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith("http://wqs.jd.com/app/item/style10/detail.shtml?sku=100001"));
	}

	/** A product the catalogue lacks is reported deleted and its screen closes. */
	@Test
	public void deletedProduct() throws Exception {
		Activity product = fromMainScreen("https://wq.shop.example/item/view?sku=999999");
		await("closed", product::isFinishing);
		assertEquals("该商品已被删除!", toast());
	}

	/** Not signed in, favouriting asks for sign-in. */
	@Test
	public void favouriteNeedsSignIn() throws Exception {
		Activity product = product("100001");
		await("the favourite button", () -> product.findViewById(R.id.rl_fav).hasOnClickListeners());
		product.findViewById(R.id.rl_fav).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
	}

	/** A sold-out product can't be put in the cart. */
	@Test
	public void soldOutSku() throws Exception {
		signIn();
		Activity product = product("100019");
		await("the stock", () -> text(product, R.id.tv_freight).length() > 0);
		product.findViewById(R.id.tv_add).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		TextView tip = popup.getContentView().findViewById(R.id.tv_NoStockTips);
		assertTrue(tip.getText().toString(), tip.getText().toString().startsWith("无货"));
		assertFalse(popup.getContentView().findViewById(R.id.btn_confirm).performClick());
	}
}
