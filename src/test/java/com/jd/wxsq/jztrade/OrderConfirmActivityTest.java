package com.jd.wxsq.jztrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.jd.wxsq.app.activity.MainScreenTestBase;
import com.jd.wxsq.app.wxapi.WXPayEntryActivity;
import com.jd.wxsq.commonbusiness.QQPayEntryActivity;
import com.jd.wxsq.jztrade.activity.JdPayActivity;
import com.jd.wxsq.jztrade.activity.OrderFinishedActivity;
import com.torrivel.widget.WheelView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The cart, the order confirmation and its payments, against the server's trade area. */
public class OrderConfirmActivityTest extends TradeTestBase {
	private static final String CART = "https://wqs.shop.example/my/cart/shopcart_app.shtml";

	/** The cart tab of the main screen, opened; its web page's view. */
	private static View cartTab(Activity main) {
		main.findViewById(com.jd.wxsq.app.R.id.fun_shopcart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(String.valueOf(com.jd.wxsq.app.R.id.fun_shopcart)).getView();
	}

	/** The order page the app opens through com.jd.jzyc://webViewPage, as its web view loads it. */
	private static String detailPage(Intent intent) throws Exception {
		return page(new JSONObject(intent.getData().getQueryParameter("param")).getString("url"), null);
	}

	/** Waits for the me tab of a new start of the main screen to show the count on its red dot (signed in as jd_alice, who has two seeded unpaid orders and one to receive). */
	private static void meTabShows(int dot, String count) throws Exception {
		Activity main = launch().get();
		main.findViewById(com.jd.wxsq.app.R.id.fun_mine).performClick();
		await("the me tab's counter", () -> count.equals(MainScreenTestBase.dot(main.findViewById(dot))));
	}

	/** What the product page put in the cart is on the cart tab's page, with its total. */
	@Test
	public void cartTabListsWhatWasAdded() throws Exception {
		Activity main = launch().get();
		pick(productPage(main, "1002"), "tv_add", 2);
		dialog("添加成功");
		assertNotNull(webView(cartTab(main)));
		String cart = page(CART, null);
		assertTrue(cart, cart.contains("修身牛仔裤 ¥199.00 x2") && cart.contains("合计：¥398.00"));
	}

	/** The cart page's 去结算 opens the order the server made from the cart; paying online places it. */
	@Test
	public void cartSettlesIntoAnOrder() throws Exception {
		Activity main = launch().get();
		pick(productPage(main, "1002"), "tv_add", 1);
		await("the jeans in the cart", () -> trade().cart.size() == 1);
		pick(productPage(main, "2001"), "tv_add", 1);
		await("the dress in the cart", () -> trade().cart.size() == 2);
		View cart = cartTab(main);
		tap(cart, page(CART, null).replaceAll("(?s).*id=\"settle\" href=\"([^\"]*)\".*", "$1"));
		OrderConfirmActivity order = loaded((OrderConfirmActivity) started(started(main)));
		assertNotNull(inRow(order, "京东自营", "name_tv"));
		assertEquals("¥459.00", ((TextView) inRow(order, "真丝连衣裙", "price_tv")).getText().toString());
		assertEquals("¥658.00", text(order, "total_price_tv"));
		assertNull("the dress can't be paid on delivery", find(order, "pay_upon_arrival_btn"));
		find(order, "jd_pay_btn").performClick();
		await("the order made", () -> trade().orders.size() == 1);
		assertEquals(65800, trade().orders.get(0).total);
		await("the cart emptied", () -> trade().cart.isEmpty());
	}

	/** Coupon, beans and JD card lower the total; a gift, a delivery slot and an invoice are chosen. */
	@Test
	public void choicesChangeTheOrder() throws Exception {
		OrderConfirmActivity order = buyNow("1002", 2);
		assertEquals("¥398.00", text(order, "total_price_tv"));
		Activity coupons = open(order, inRow(order, "京东券", "root_rl"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// a coupon's restriction shows in its labelled row, which the coupon hides when it has none
		assertNotNull(shown(find(coupons, "container_restriction"), "满200减20"));
		find(coupons, "radio_coupon").performClick();
		await("the coupon taken", () -> trade().coupons.get(0).selected);
		assertTrue(find(coupons, "radio_coupon").findViewById(com.jd.wxsq.jztrade.R.id.toggle_icon).getWidth() > 0); // its mark shows it chosen
		find(coupons, "btn_use_coupon").performClick();
		back(order, coupons);
		await("the coupon's price", () -> "¥378.00".equals(text(order, "total_price_tv")));

		find(order, "drop_down_btn").performClick();
		ListPopupWindow beans = shadowOf(app()).getLatestListPopupWindow();
		assertEquals("1000", beans.getListView().getAdapter().getItem(2).toString());
		beans.performItemClick(2);
		await("1000 beans' price", () -> "¥368.00".equals(text(order, "total_price_tv")));

		Activity cards = open(order, inRow(order, "京东卡", "root_rl"));
		find(cards, "radio_card").performClick();
		find(cards, "btn_card").performClick();
		back(order, cards);
		await("the card's price", () -> "¥318.00".equals(text(order, "total_price_tv")));

		Activity promotions = open(order, inRow(order, "促销优惠", "root_rl"));
		find(promotions, "gift_radio").performClick();
		find(promotions, "btn_promotion").performClick();
		back(order, promotions);
		await("the gift taken", () -> inRow(order, "已选1件赠品", "info_tv") != null);

		Activity shipment = open(order, inRow(order, "京东配送", "root_rl"));
		// the slot's row opens the wheel at the bottom of the screen; a tap on the shade above it closes it
		View slotRow = (View) find(shipment, "shipment_time").getParent();
		slotRow.performClick();
		View wheel = shadowOf(app()).getLatestPopupWindow().getContentView();
		touch(wheel, 1 / 3f);
		assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
		slotRow.performClick();
		((WheelView) find(wheel, "wheel_single")).setCurrentItem(3);
		find(wheel, "btn_popup_confirm").performClick();
		String slot = text(shipment, "shipment_time");
		find(shipment, "btn_shipment").performClick();
		back(order, shipment);
		await("the slot chosen", () -> slot.replace(" ", "").equals(text(order, "shipping_time_tv").replace(" ", "")));

		Activity invoice = open(order, inRow(order, "发票信息", "root_rl"));
		await("the invoice options", () -> find(invoice, "radio_normal") != null);
		((View) shown(invoice.getWindow().getDecorView(), "公司").getParent()).performClick();
		((TextView) find(invoice, "company_name")).setText("京东科技");
		((View) shown(invoice.getWindow().getDecorView(), "办公用品").getParent()).performClick();
		find(invoice, "btn_invoice").performClick();
		back(order, invoice);
		await("the invoice shown", () -> inRow(order, "发票信息", "info_tv") != null
				&& "普通发票 京东科技 办公用品".equals(((TextView) inRow(order, "发票信息", "info_tv")).getText().toString()));
	}

	/** WeChat pay answers unpaid; the app opens the order's page, which waits for payment, and the me tab counts it under 待付款. */
	@Test
	public void weChatPayLeavesTheOrderUnpaid() throws Exception {
		installed("com.tencent.mm");
		OrderConfirmActivity order = buyNow("1002", 2);
		find(order, "wechat_pay_btn").performClick();
		await("WeChat's answer", () -> shadowOf(order).peekNextStartedActivity() != null);
		assertTrue(started(order) instanceof WXPayEntryActivity);
		await("the order page opened", order::isFinishing);
		String page = detailPage(shadowOf(order).getNextStartedActivity());
		assertTrue(page, page.contains(trade().orders.get(0).dealId) && page.contains("待付款") && page.contains("¥398.00"));
		meTabShows(com.jd.wxsq.app.R.id.reddot_pay, "3");
	}

	/** Cash on delivery completes the order; the finished page recommends other products; the me tab counts it under 待收货. */
	@Test
	public void cashOnDeliveryFinishesWithRecommendations() throws Exception {
		OrderConfirmActivity order = buyNow("1002", 2);
		find(order, "pay_upon_arrival_btn").performClick();
		dialog("货到付款订单总价：¥398.00").findViewById(R.id.jz_alert_dialog_button_yes).performClick();
		await("the order placed", order::isFinishing);
		Activity finished = started(order);
		assertTrue(finished instanceof OrderFinishedActivity);
		await("the recommendations", () -> find(finished, "left_desc_tv") != null && !text(finished, "left_desc_tv").isEmpty());
		assertEquals("Lily夏日新款碎花连衣裙", text(finished, "left_desc_tv"));
		assertEquals("货到付款", trade().orders.get(0).state);
		meTabShows(com.jd.wxsq.app.R.id.reddot_re, "2");
		// a link to the page that carries no order still opens it
		assertFalse(Robolectric.buildActivity(OrderFinishedActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("com.jd.jzyc://orderFinishedPage"))).setup().get().isFinishing());
	}

	/** The unpaid path: QQ wallet answers unpaid too, and JD online pay opens the cashier page of the unpaid order. */
	@Test
	public void qqWalletAndJdPayLeaveTheOrderUnpaid() throws Exception {
		installed("com.tencent.mobileqq");
		OrderConfirmActivity order = buyNow("1002", 2);
		find(order, "wechat_pay_btn").performClick();
		await("QQ's answer", () -> shadowOf(order).peekNextStartedActivity() != null);
		assertTrue(started(order) instanceof QQPayEntryActivity);
		await("the order page opened", () -> shadowOf(order).peekNextStartedActivity() != null);
		assertTrue(detailPage(shadowOf(order).getNextStartedActivity()).contains("待付款"));

		OrderConfirmActivity again = buyNow("1002", 2);
		find(again, "jd_pay_btn").performClick();
		await("the pay page", () -> shadowOf(again).peekNextStartedActivity() != null);
		Intent pay = shadowOf(again).getNextStartedActivity();
		assertEquals(JdPayActivity.class.getName(), pay.getComponent().getClassName());
		String cashier = page(pay.getStringExtra("url"), pay.getByteArrayExtra("post_data"));
		assertTrue(cashier, cashier.contains(trade().orders.get(1).dealId) && cashier.contains("应付：¥398.00") && cashier.contains("待付款"));
	}

	/** Totals: freight under the vendor's threshold is charged; beans need the pay password, checked by the server. */
	@Test
	public void freightAndPayPassword() throws Exception {
		OrderConfirmActivity shirt = buyNow("1001", 1);
		assertEquals("京东配送 运费¥6.00", text(shirt, "extra_tv"));
		assertEquals("¥85.00", text(shirt, "total_price_tv"));

		OrderConfirmActivity order = buyNow("1002", 2);
		find(order, "drop_down_btn").performClick();
		shadowOf(app()).getLatestListPopupWindow().performItemClick(2);
		await("the password row", () -> find(order, "password_et") != null);
		((TextView) find(order, "password_et")).setText("654321");
		find(order, "jd_pay_btn").performClick();
		dialog("支付密码错误");
		assertTrue(trade().orders.isEmpty());
		((TextView) find(order, "password_et")).setText("123456");
		find(order, "jd_pay_btn").performClick();
		await("the order made", () -> trade().orders.size() == 1);
		assertEquals(3500 - 1000, trade().beans.total);
	}

	/** Stock: what earlier orders took can't be ordered again; the server names the goods, which the app offers to remove. */
	@Test
	public void soldOutIsRefused() throws Exception {
		OrderConfirmActivity first = buyNow("1003", 2);
		find(first, "jd_pay_btn").performClick();
		// the order made, its pay page opens: taken here, or the next product page's start would find it first
		await("the first order's pay page", () -> shadowOf(first).getNextStartedActivity() != null);
		OrderConfirmActivity second = buyNow("1003", 1);
		find(second, "jd_pay_btn").performClick();
		assertNotNull(dialog("轻便运动鞋").findViewById(R.id.delete_btn));
		assertEquals(1, trade().orders.size());
	}
}
