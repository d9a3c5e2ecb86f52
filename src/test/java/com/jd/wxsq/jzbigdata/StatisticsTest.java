package com.jd.wxsq.jzbigdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.activity.SettingActivityTest;
import com.jd.wxsq.app.activity.MainScreenTestBase;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.ConfigHandler;
import stubserver.Request;

/** Usage statistics: page views, the clicks counted in PtagUtils and sent by the PtagBroadCast alarm; AppStatReporter. */
public class StatisticsTest extends MainScreenTestBase {
	/** A results page's view reaches the log endpoint at once, the me tab's click with the five-minute alarm. */
	@Test
	public void pageViewAndClickLogged() throws Exception {
		Activity main = SettingActivityTest.launchConfigured();
		WebView page = webView(main).getRefreshableView();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://wqs.shop.example/app/search/style13/search.shtml?key=%E8%A1%AC%E8%A1%AB");
		follow(follow(main));
		await("the page view", () -> logs("wg_wx.000000").stream().anyMatch(r -> r.param("url").contains("key=%E8%A1%AC%E8%A1%AB")));

		main.findViewById(R.id.fun_mine).performClick();
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(PtagBroadCast.class.getName())) {
				assertEquals(5 * 60 * 1000, alarm.interval);
				alarm.operation.send();
			}
		}
		await("the click", () -> logs("wg_wx.000001").stream().anyMatch(r -> target(r).contains("37784.2.5:1")));
	}

	/** The queue: counts add up per key, one report carries them all and empties it, an empty queue sends nothing. */
	@Test
	public void clicksSentOnceThenQueueEmpty() throws Exception {
		int before = logs("wg_wx.000001").size();
		PtagUtils.addPtag("37784.2.5", 1);
		PtagUtils.addPtag("37784.2.5", 1);
		PtagUtils.addPtag("7181.5.6");
		alarm();
		await("the click report", () -> logs("wg_wx.000001").size() == before + 1);
		String target = target(logs("wg_wx.000001").get(before));
		assertEquals(new HashSet<>(Arrays.asList("37784.2.5:2", "7181.5.6:1")), new HashSet<>(Arrays.asList(target.split("\\|"))));
		assertEquals("7181.5.6", PtagUtils.getLatestPtag());
		assertTrue(PtagUtils.getPtag().isEmpty());

		alarm();
		Thread.sleep(500);
		assertEquals(before + 1, logs("wg_wx.000001").size());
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
		app().sendBroadcast(new android.content.Intent(app(), PtagBroadCast.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The log endpoint's reports of one type (t): wg_wx.000000 page views, wg_wx.000001 clicks. */
	private static List<Request> logs(String type) {
		return server().area(ConfigHandler.class).stats().stream().filter(r -> type.equals(r.param("t"))).toList();
	}

	/** A click report's target, a field of its v, which joins name=value pairs with '$'. */
	private static String target(Request click) {
		for (String pair : click.param("v").split("\\$")) {
			if (pair.startsWith("target=")) {
				return URLDecoder.decode(pair.substring("target=".length()), StandardCharsets.UTF_8);
			}
		}
		return "";
	}
}
