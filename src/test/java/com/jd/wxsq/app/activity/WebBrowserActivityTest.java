package com.jd.wxsq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.jzdal.PropertyInfoUtils;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Web pages in the app's shell, its whitelist and the URL filters that send links to native screens. */
public class WebBrowserActivityTest extends MainScreenTestBase {
	private static final String ERR = "file:///android_asset/html/err.html";

	@Before
	public void config() throws Exception {
		await("the whitelist", () -> ConfigDao.getProperty(app(), PropertyInfoUtils.CONFIG_WHITELIST) != null);
	}

	/** Opens a page the way the app's screens do (com.jd.jzyc://webViewPage?param={url, from, ref}). */
	private static WebBrowserActivity open(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.jd.jzyc://webViewPage?param="
				+ Uri.encode("{\"url\":\"" + url + "\", \"from\":\"app\", \"ref\":\"test\"}")));
		return Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
	}

	/** The me tab's help row opens its page in the shell; an item link on it opens the native item screen. */
	@Test
	public void pageInShellAndItemLink() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.fun_mine).performClick();
		await("the me tab", () -> main.findViewById(R.id.rl_jdhelp) != null);
		main.findViewById(R.id.rl_jdhelp).performClick();
		WebBrowserActivity page = follow(main);
		assertEquals("http://wqs.shop.example/app/my/style2/help.shtml?ptag=37868.2.14", loaded(webView(page)));
		WebView web = webView(page).getRefreshableView();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wq.shop.example/item/view?sku=100001"));
		Intent item = shadowOf(page).getNextStartedActivity();
		assertEquals("com.jd.wxsq.jzitem.ProInfoActivity", item.getComponent().getClassName());
		assertEquals("100001", item.getStringExtra("sku"));
	}

	/** Only whitelisted hosts (or their subdomains) load, as pages or as links on them; "//" links get a scheme, https when the server asks for it. */
	@Test
	public void whitelist() throws Exception {
		assertEquals(ERR, loaded(webView(open("https://evil.example.org/x.html"))));
		assertEquals(ERR, loaded(webView(open("https://notmall.example/x.html"))));
		WebView pay = webView(open("https://pay.example/x.html")).getRefreshableView();
		assertEquals("https://pay.example/x.html", pay.getUrl());
		// a link on the page to a host outside the list gets the error page too
		assertTrue(shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "https://evil.example.org/y.html"));
		assertEquals(ERR, pay.getUrl());
		assertEquals("http://wqs.shop.example/x.shtml", loaded(webView(open("//wqs.shop.example/x.shtml"))));
		SharedPreferenceUtils.putInt(app(), "isHttps", 1);
		assertEquals("https://wqs.shop.example/x.shtml", loaded(webView(open("http://wqs.shop.example/x.shtml"))));
	}

	/** Item, topic, trade, search, coupon and login links go to their native screens instead of loading; chat pages load without pull-to-refresh. */
	@Test
	public void urlFilters() throws Exception {
		String[][] cases = {
				{"https://wq.shop.example/item/view?sku=100002", "com.jd.wxsq.jzitem.ProInfoActivity"},
				{"https://wqs.circle.example/circle/circlebasictopicdetail.html?tid=7&tname=夏天", "com.jd.wxsq.jzcircle.activity.TopicDetailActivity"},
				{"https://wqs.shop.example/order/jzyc.confirm.shtml?commlist=100001,,1,100001,1,0,0", "com.jd.wxsq.jztrade.OrderConfirmActivity"},
				{"https://wqs.shop.example/app/search/style13/search.shtml?key=%E8%A1%AC%E8%A1%AB", "com.jd.wxsq.jzsearch.SearchResultActivity"},
				{"http://wq.jd.com/search/appsearchco?coupon=100001", "com.jd.wxsq.app.activity.ProductsForCouponActivity"},
				{"https://wq.shop.example/mlogin/h5v1/login?rurl=x", "com.jd.wxsq.commonbusiness.LoginActivity"}};
		for (String[] c : cases) {
			WebBrowserActivity page = open(c[0]);
			Intent started = shadowOf(page).getNextStartedActivity();
			String target = started.getComponent() != null ? started.getComponent().getClassName()
					: app().getPackageManager().resolveActivity(started, 0).activityInfo.name;
			assertEquals(c[0], c[1], target);
			assertTrue(c[0], page.isFinishing());
		}
		WebBrowserActivity chat = open("https://wqs.shop.example/wqmsg/dongdong/goodsquery?chat=1");
		assertEquals("https://wqs.shop.example/wqmsg/dongdong/goodsquery?chat=1", loaded(webView(chat)));
		assertFalse(webView(chat).isEnabled());
	}
}
