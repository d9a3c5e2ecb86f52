package com.jd.wxsq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.jd.wxsq.app.Fragment.SpecialFragment;
import com.jd.wxsq.app.R;
import com.jd.wxsq.jsapi.WQApi;
import com.jd.wxsq.jzdal.PropertyInfoUtils;
import com.jd.wxsq.jzdal.dao.ConfigDao;

import org.junit.Test;

import stubserver.MainHandler;

/** The products a coupon applies to. */
public class ProductsForCouponActivityTest extends MainScreenTestBase {
	/** The deals page's coupon link opens the coupon's product list; a keyword narrows it; the page's add-to-cart counts on the cart dot. */
	@Test
	public void productsForCoupon() throws Exception {
		await("the whitelist", () -> ConfigDao.getProperty(app(), PropertyInfoUtils.CONFIG_WHITELIST) != null);
		MainActivity main = main();
		main.findViewById(R.id.fun_special).performClick();
		await("the deals tab", () -> shownTab(main) instanceof SpecialFragment);
		WebView deals = webView(shownTab(main).getView()).getRefreshableView();
		String link = server().area(MainHandler.class).state.special.links.get(1).url;
		shadowOf(deals).getWebViewClient().shouldOverrideUrlLoading(deals, link);
		WebBrowserActivity shell = follow(main);
		assertTrue(shell.isFinishing());
		ProductsForCouponActivity products = follow(shell);
		assertEquals("http://wq.jd.com/search/appsearchco?coupon=100001", loaded(webView(products)));
		assertFalse(products.findViewById(R.id.filter_goback).isShown());

		((EditText) products.findViewById(R.id.keyword_edit_text)).setText("  T恤 ");
		products.findViewById(R.id.search_btn).performClick();
		assertEquals("http://wq.jd.com/search/appsearchco?coupon=100001&key=T%E6%81%A4", loaded(webView(products)));

		WQApi page = (WQApi) shadowOf(webView(products).getRefreshableView()).getJavascriptInterface("JSApi");
		page.invoke("event.addCart", "{}", "");
		page.invoke("event.addCart", "{}", "");
		await("the cart dot", () -> "2".equals(dot(products.findViewById(R.id.add_cart_num))));
	}
}
