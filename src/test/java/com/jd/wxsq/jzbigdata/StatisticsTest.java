package com.jd.wxsq.jzbigdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jd.wxsq.app.testing.AppTestBase;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import stubserver.ConfigHandler;
import stubserver.Request;

/** Job 70, usage statistics: the clicks counted in PtagUtils and sent by the PtagBroadCast alarm; AppStatReporter. */
public class StatisticsTest extends AppTestBase {
	/** The queue: counts add up per key, one report carries them all and empties it, an empty queue sends nothing. */
	@Test
	public void clicksSentOnceThenQueueEmpty() throws Exception {
		PtagUtils.addPtag("37784.2.5", 1);
		PtagUtils.addPtag("37784.2.5", 1);
		PtagUtils.addPtag("7181.5.6");
		alarm();
		await("the click report", () -> clicks().size() == 1);
		String target = URLDecoder.decode(field(clicks().get(0).param("v"), "target"), "UTF-8");
		assertEquals(new HashSet<>(Arrays.asList("37784.2.5:2", "7181.5.6:1")), new HashSet<>(Arrays.asList(target.split("\\|"))));
		assertEquals("7181.5.6", PtagUtils.getLatestPtag());
		assertTrue(PtagUtils.getPtag().isEmpty());

		alarm();
		Thread.sleep(500);
		assertEquals(1, clicks().size());
	}

	/** A reply that doesn't parse is reported to the monitor, unless it came from a statistics endpoint. */
	@Test
	public void parseErrorsReportedButNotTheStatisticsOwn() throws Exception {
		AppStatReporter.reportBizJsonParseError(app(), "http://log.shop.example/log.gif?t=wg_wx.000001");
		AppStatReporter.reportBizJsonParseError(app(), "http://wq.shop.example/bases/orderlist/GetOrderSiteCount?t=1");
		await("the report", () -> !reports().isEmpty());
		Thread.sleep(500);
		assertEquals(1, reports().size());
		assertEquals("131|1|1|0|http://wq.shop.example/bases/orderlist/GetOrderSiteCount?t=1", reports().get(0).param("contents"));
	}

	private static List<Request> reports() {
		return server().area(ConfigHandler.class).stats().stream()
				.filter(r -> r.path().endsWith("biz.json")).toList();
	}

	/** What the alarm MainActivity sets up delivers every five minutes. */
	private static void alarm() {
		app().sendBroadcast(new Intent(app(), PtagBroadCast.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Request> clicks() {
		return server().area(ConfigHandler.class).stats().stream()
				.filter(r -> "wg_wx.000001".equals(r.param("t"))).toList();
	}

	/** A field of the report's v, which joins name=value pairs with '$'. */
	private static String field(String v, String name) {
		for (String pair : v.split("\\$")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}
}
