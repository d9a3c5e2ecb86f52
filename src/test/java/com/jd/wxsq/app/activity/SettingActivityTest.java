package com.jd.wxsq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.tencent.android.tpush.XGPushConfig;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SettingsHandler;

/** The settings screen and what it opens, from the main screen's me tab. */
public class SettingActivityTest extends MainScreenTestBase {
	/** The push switch (which the next start honours), the offline switch, and clearing the cache. */
	@Test
	public void switchesAndClearCache() throws Exception {
		Activity settings = openSettings();
		assertNotNull(XGPushConfig.getToken(app()));
		View push = settings.findViewById(R.id.push_message_switch);
		assertEquals("接收推送消息", ((TextView) ((ViewGroup) push.getParent()).getChildAt(0)).getText().toString());
		Bitmap on = drawn(push);
		push.performClick();
		assertFalse(drawn(push).sameAs(on)); // off looks unlike on
		assertFalse(SharedPreferenceUtils.getBoolean(app(), "PushStateBoolean", true));
		assertNull(XGPushConfig.getToken(app()));

		settings = openSettings();
		assertNull(XGPushConfig.getToken(app()));
		settings.findViewById(R.id.push_message_switch).performClick();
		assertNotNull(XGPushConfig.getToken(app()));
		settings.findViewById(R.id.offline_cache_switch).performClick();
		assertFalse(SharedPreferenceUtils.getBoolean(app(), "OfflineStateBoolean", true));

		File cached = new File(settings.getExternalCacheDir(), "page.html");
		File module = new File(FileUtil.getModuleRoot(), "special/1.1/special.shtml");
		module.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[4096]);
		Files.write(module.toPath(), new byte[4096]);
		settings.findViewById(R.id.clear_cache).performClick();
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_dialog_button_ok).isShown());
		ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_dialog_button_yes).performClick();
		Activity shown = settings;
		await("the cache cleared", () -> "0KB".equals(text(shown, R.id.cache_size)));
		assertFalse(cached.exists());
		assertFalse(module.exists());
	}

	private static Bitmap drawn(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** About us opens the about page and the user agreement in the app's browser. */
	@Test
	public void aboutOpensItsPages() throws Exception {
		Activity settings = openSettings();
		settings.findViewById(R.id.about_us).performClick();
		Activity about = follow(settings);
		about.findViewById(R.id.app_info).performClick();
		String page = webPage(about);
		assertEquals("https://wqs.shop.example/sinclude/update/wx/20180101/app_about.shtml", page);
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>关于我们</h1>"));
		}
		about.findViewById(R.id.registration_protocol).performClick();
		assertEquals("https://wqs.shop.example/sinclude/update/wx/20180101/app_reg.shtml", webPage(about));
		about.findViewById(R.id.appHead).findViewById(R.id.activity_goback).performClick(); // the title bar's back is the one that goes back
		assertTrue(about.isFinishing());
	}

	/** Feedback is refused while empty, then reaches the server with the signed-in user's pin and the form clears. */
	@Test
	public void feedbackSent() throws Exception {
		signIn();
		Activity settings = openSettings();
		settings.findViewById(R.id.feed_back).performClick();
		Activity advice = follow(settings);
		SettingsHandler box = server().area(SettingsHandler.class);
		int before = box.feedbacks().size();
		advice.findViewById(R.id.advice_submit).performClick();
		assertEquals("建议的内容或是联系方式不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) advice.findViewById(R.id.advice)).setText("搭配页面 & 购物车很好用");
		((EditText) advice.findViewById(R.id.phone)).setText("13800000000");
		advice.findViewById(R.id.advice_submit).performClick();
		await("the thanks", () -> ShadowToast.getTextOfLatestToast().startsWith("提交成功"));
		assertEquals(before + 1, box.feedbacks().size());
		SettingsHandler.Feedback sent = box.feedbacks().get(before);
		assertEquals("搭配页面 & 购物车很好用", sent.feedback);
		assertEquals("13800000000", sent.contact);
		assertEquals("5.1.120", sent.appVersion);
		assertEquals("jd_alice", sent.pin);
		assertEquals("", text(advice, R.id.advice));
	}

	/** The hidden word in the feedback box opens the developer tools: a test page, and the cipher test's u2 address. */
	@Test
	public void developerTools() throws Exception {
		Activity settings = openSettings();
		settings.findViewById(R.id.feed_back).performClick();
		Activity advice = follow(settings);
		((EditText) advice.findViewById(R.id.advice)).setText("DebugMode6666");
		advice.findViewById(R.id.advice_submit).performClick();
		Activity tools = follow(advice);
		assertTrue(tools instanceof DebugToolsActivity);

		tools.findViewById(R.id.buttonDebug).performClick();
		assertEquals("http://wqs.shop.example/app/test/api_test.shtml", webPage(tools));
		assertTrue(reachable(tools.findViewById(R.id.jni_btn)));
		((EditText) tools.findViewById(R.id.jni_edit_text)).setText("devid=1&os=1");
		tools.findViewById(R.id.jni_btn).performClick();
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(copied, copied.startsWith("http://wq.shop.example/mcoss/appup/u2?p=") && copied.contains("&v=1.2"));
	}

	/** Starts the app, taps the me tab and its settings button. */
	public static Activity openSettings() throws Exception {
		return settingsOf(launchConfigured());
	}

	/** Starts the main screen once the start's config (the web pages' domain whitelist) is in, as on a device that ran before. */
	public static Activity launchConfigured() throws Exception {
		awaitStartConfig();
		return main();
	}

	private static Activity settingsOf(Activity main) throws Exception {
		main.findViewById(R.id.fun_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.title_setting).performClick();
		return follow(main);
	}

	/** The page that the app's browser, opened by from's last link, loads. */
	private static String webPage(Activity from) throws Exception {
		WebBrowserActivity browser = follow(from);
		return loaded(webView(browser));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
