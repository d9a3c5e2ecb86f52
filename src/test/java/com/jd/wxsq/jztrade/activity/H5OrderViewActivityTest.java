package com.jd.wxsq.jztrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jztrade.TradeTestBase;
import com.jd.wxsq.jztrade.TradeUrlFilter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.ConfigHandler;

/** The H5 order confirmation (job 26), which the server's config turns on for this version. */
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

	/** Job 26: the confirm link opens the H5 order page, which shows the order the server makes of its goods. */
	@Test
	public void confirmLinkOpensTheH5Order() throws Exception {
		await("the config", () -> "200".equals(ConfigDao.getVal(app(), "config.order.forceH5.version.android")));
		String url = "http://wqs.jd.com/order/jzyc.confirm.shtml?commlist=1001,,1,1001,1,0,0";
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		TradeUrlFilter.INSTANCE.action(page, null, url);
		Activity h5 = started(page);
		assertTrue(h5 instanceof H5OrderViewActivity);
		WebView web = (WebView) find(h5, "web_view");
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String order = page(url, null);
		assertTrue(order, order.contains("纯棉圆领T恤 ¥79.00 x1") && order.contains("运费：¥6.00") && order.contains("实付款：¥85.00"));
	}
}
