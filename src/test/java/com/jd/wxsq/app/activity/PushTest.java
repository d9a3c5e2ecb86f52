package com.jd.wxsq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.jd.wxsq.jzupgrade.UpgradeBroadcastReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Request;

/** Push. */
public class PushTest extends MainScreenTestBase {
	/** The start registers for push, and the next upgrade check tells the server the token; a tapped notification opens its url in the app's browser. */
	@Test
	public void pushClickOpensItsUrl() throws Exception {
		SettingActivityTest.launchConfigured();
		String token = XGPushConfig.getToken(app());
		assertNotNull(token);
		app().sendBroadcast(new Intent(app(), UpgradeBroadcastReceiver.class)); // its five-minute alarm
		await("the token sent", () -> server().requests().stream().anyMatch(r -> r.path().equals("/mcoss/appup/u2")
				&& Request.parseQuery(r.param("p")).getOrDefault("devicetoken", "").equals(token)));

		XGPushManager.deliverClick(new XGPushClickedResult("{\"url\":\"https://wqs.shop.example/app/my/style2/message.shtml\"}"));
		Intent tapped = new Intent(app(), WebBrowserActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, tapped).setup().get();
		assertEquals("https://wqs.shop.example/app/my/style2/message.shtml", loaded(webView(browser)));
	}
}
