package com.jd.wxsq.jztrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jztrade.TradeTestBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.ConfigHandler;

/** The H5 order confirmation, which the server's config turns on for this version. */
public class H5OrderViewActivityTest extends TradeTestBase {

	@BeforeClass
	public static void forceH5Orders() {
		ConfigHandler.Property force = new ConfigHandler.Property();
		force.key = "config.order.forceH5.version.android";
		force.value = "200";
		force.updtime = 1496275300;
		force.type = "insert";
		server().area(ConfigHandler.class).state.properties.add(force);
	}

	/** 立即购买 opens the H5 order page, which shows the order the server makes of the goods picked; a page off the whitelist is not shown. */
	@Test
	public void buyNowOpensTheH5Order() throws Exception {
		await("the config", () -> "200".equals(ConfigDao.getVal(app(), "config.order.forceH5.version.android")));
		Activity item = productPage(launch().get(), "1001");
		pick(item, "tv_buy", 1);
		Activity h5 = started(item);
		assertTrue(h5 instanceof H5OrderViewActivity);
		String url = shadowOf((WebView) find(h5, "web_view")).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://wqs.jd.com/order/jzyc.confirm.shtml?") && url.contains("commlist=1001,,1,1001,1,0,0"));
		String order = page(url, null);
		assertTrue(order, order.contains("纯棉圆领T恤 ¥79.00 x1") && order.contains("运费：¥6.00") && order.contains("实付款：¥85.00"));
		// opened by a link with a page off the whitelist, it shows the error page
		Activity outside = Robolectric.buildActivity(H5OrderViewActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("com.jd.jzyc://orderView?param=" + Uri.encode("{\"url\":\"https://evil.example.org/x.html\"}")))).setup().get();
		assertEquals("file:///android_asset/html/err.html", shadowOf((WebView) find(outside, "web_view")).getLastLoadedUrl());
	}
}
