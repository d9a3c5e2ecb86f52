package com.jd.wxsq.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jd.wxsq.app.Fragment.MineFragment;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.activity.MainActivity;
import com.jd.wxsq.app.activity.MainScreenTestBase;
import com.jd.wxsq.app.activity.WebBrowserActivity;
import com.jd.wxsq.jzdal.PropertyInfoUtils;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.MainHandler;

/** H5 pages calling native functions through JSApi.invoke(cmd, paramJson, callback). */
public class WQApiTest extends MainScreenTestBase {
	private WebBrowserActivity page;

	/** A featured-tab link opened in the app's shell; its page scripts see the bridge as "JSApi". */
	private WebBrowserActivity page() throws Exception {
		await("the whitelist", () -> ConfigDao.getProperty(app(), PropertyInfoUtils.CONFIG_WHITELIST) != null);
		MainActivity main = main();
		WebView web = webView(main).getRefreshableView();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server().area(MainHandler.class).state.brand.links.get(2).url);
		page = follow(main);
		return page;
	}

	/** What the page's script gets back from JSApi.invoke. */
	private JSONObject call(String cmd, String params) throws Exception {
		WQApi api = (WQApi) shadowOf(webView(page).getRefreshableView()).getJavascriptInterface("JSApi");
		return new JSONObject(api.invoke(cmd, params, "cb"));
	}

	/** The script the bridge ran in the page last (a command's later answer: javascript:cb({...})). */
	private String answered() {
		return shadowOf(webView(page).getRefreshableView()).getLastLoadedUrl();
	}

	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** Every command the bridge lists answers the page, signed in, with its parameters. */
	@Test
	public void everyCommandAnswers() throws Exception {
		signIn();
		page();
		String[][] params = {{"cache.setCache", "{key:'look',content:'v1',expires:60}"}, {"cache.getCache", "{key:'look'}"},
				{"cache.updateCache", "{key:'look',content:'v2',expires:60}"}, {"cache.deleteCache", "{key:'look'}"},
				{"event.hideTitle", "{num:1}"}, {"event.jump", "{url:'https://wqs.shop.example/app/my/style2/help.shtml'}"},
				{"event.lightBottom", "{num:'5',num2:'0'}"}, {"event.onChangeStyle", "{style:'13',level:0}"},
				{"event.onWebViewForward", "{res:1}"}, {"event.setBackHome", "{num:'5',num2:'0'}"},
				{"event.openItemDetail", "{skuId:'100001'}"}, {"pay.qqPay", "{dealId:'9001'}"}};
		Properties config = new Properties();
		config.load(app().getAssets().open("jsapiConfig.properties"));
		WQApi api = (WQApi) shadowOf(webView(page).getRefreshableView()).getJavascriptInterface("JSApi");
		assertEquals(new TreeSet<>(config.stringPropertyNames()), new TreeSet<>(Arrays.asList(api.listCommands().split(","))));
		Map<String, String> args = new LinkedHashMap<>();
		for (String[] p : params) {
			args.put(p[0], p[1]);
		}
		for (String cmd : new TreeSet<>(config.stringPropertyNames())) {
			args.putIfAbsent(cmd, "{}");
		}
		for (Map.Entry<String, String> cmd : args.entrySet()) {
			JSONObject answer = call(cmd.getKey(), cmd.getValue());
			assertEquals(cmd.getKey() + " " + answer, "0", answer.getString("code"));
		}
		assertEquals("5.1.120", call("device.deviceAppVersion", "{}").getString("data"));
		assertEquals("1", call("user.logout", "{}").getString("data"));
	}

	/** cache.db through the cache commands: set replaces, update keeps the key, an expired entry has no content, a deleted one is gone. */
	@Test
	public void cacheRules() throws Exception {
		page();
		call("cache.setCache", "{key:'k',content:'a',expires:60}");
		call("cache.setCache", "{key:'k',content:'b',expires:60}");
		assertEquals("b", call("cache.getCache", "{key:'k'}").getString("data"));
		assertEquals("0", call("cache.updateCache", "{key:'k',content:'c',expires:60}").getString("code"));
		assertEquals("c", call("cache.getCache", "{key:'k'}").getString("data"));
		assertTrue(app().getDatabasePath("cache.db").exists());
		call("cache.updateCache", "{key:'k',content:'d',expires:-5}");
		JSONObject expired = call("cache.getCache", "{key:'k'}");
		assertEquals("0", expired.getString("code"));
		assertFalse(expired.has("data"));
		call("cache.deleteCache", "{key:'k'}");
		JSONObject gone = call("cache.getCache", "{key:'k'}");
		assertEquals(-1, gone.getInt("code"));
		assertEquals("缓存不存在", gone.getString("errorMsg"));
		assertEquals("解析json串失败", call("cache.setCache", "{key:'k',content:'x'}").getString("errorMsg"));
	}

	/** Device and environment values follow the settings and the device; an unknown command is refused. */
	@Test
	public void deviceAndEnvValues() throws Exception {
		page();
		assertEquals("yes", call("device.deviceUseLocalFile", "{}").getString("data"));
		SharedPreferenceUtils.putBoolean(app(), "OfflineStateBoolean", false);
		assertEquals("no", call("device.deviceUseLocalFile", "{}").getString("data"));
		assertEquals("0", call("env.hasWX", "{}").getString("data"));
		install("com.tencent.mm");
		assertEquals("1", call("env.hasWX", "{}").getString("data"));
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("no", call("device.networkAvailable", "{}").getString("data"));
		JSONObject unknown = call("device.fly", "{}");
		assertEquals(-1, unknown.getInt("code"));
		assertEquals("device.fly not defined", unknown.getString("errorMsg"));
	}

	/** event.lightBottom opens the main page on the tab it names; setBackHome makes the page's back arrow do the same. */
	@Test
	public void eventsSwitchTabs() throws Exception {
		page();
		call("event.lightBottom", "{num:5,num2:0}");
		MainActivity main = follow(page);
		await("the me tab", () -> shownTab(main) instanceof MineFragment);
		call("event.setBackHome", "{num:'5',num2:'0'}");
		await("the back arrow", () -> {
			page.findViewById(R.id.activity_goback).performClick();
			Intent home = shadowOf(page).getNextStartedActivity();
			return home != null && home.getData().toString().contains(android.net.Uri.encode("\"tab\":\"5\""));
		});
	}

	/** Pay and share go to the WeChat and QQ stand-ins, which answer every pay unpaid; the page hears it through its callback. */
	@Test
	public void payAndShareThroughStandIns() throws Exception {
		page();
		install("com.tencent.mm");
		install("com.tencent.mobileqq");
		call("pay.wxPay", "{appid:'wx1',partnerid:'p1',prepayid:'pp1',noncestr:'n',timestamp:'1',sign:'s'}");
		Activity wx = follow(page);
		await("the WeChat pay answer", () -> "javascript:cb({\"code\":2})".equals(answered()));
		assertEquals("com.jd.wxsq.app.wxapi.WXPayEntryActivity", wx.getClass().getName());
		call("pay.qqPay", "{dealId:'9001'}");
		await("QQ called back", () -> shadowOf(page).peekNextStartedActivity() != null);
		follow(page);
		await("the QQ pay answer", () -> "javascript:cb({\"code\":2})".equals(answered()));

		call("share.shareWXCircle", "{title:'t',desc:'d',link:'https://wqs.shop.example/x?a=1',img_url:''}");
		SendMessageToWX.Req share = (SendMessageToWX.Req) StandInWXAPI.lastReq;
		assertEquals(1, share.scene);
		assertEquals("https://wqs.shop.example/x?a=1&_share=wx&jzycwt=1", ((WXWebpageObject) share.message.mediaObject).webpageUrl);

		call("event.openCCSPage", "{dapeiId:'7',imgUrl:'',base64Data:''}");
		Activity dapei = follow(page);
		List<Bitmap> targets = new ArrayList<>();
		for (int id : new int[] {R.id.share_jz_circle, R.id.share_qq_friend, R.id.share_qq_zone, R.id.share_wb, R.id.share_wx_friend, R.id.share_wx_friendcircle}) {
			Bitmap target = ((BitmapDrawable) ((ImageView) dapei.findViewById(id)).getDrawable()).getBitmap();
			assertTrue(targets.stream().noneMatch(target::sameAs)); // each share target shows its own name
			targets.add(target);
		}
	}

	/** user.login opens the login screen and answers the page when the login is through; getUserInfo and logout follow the user. */
	@Test
	public void userLoginInfoLogout() throws Exception {
		page();
		assertEquals("用户信息不存在", call("user.getUserInfo", "{}").getString("errorMsg"));
		call("user.login", "{}");
		logIn(follow(page));
		await("the login answer", () -> answered().startsWith("javascript:cb({\"ec\":0,\"message\":\"success\""));
		assertEquals("Alice", new JSONObject(call("user.getUserInfo", "{}").getString("data")).getString("nickname"));
		call("user.logout", "{}");
		assertFalse(UserDao.getLoginWid() != 0);
		assertEquals(-1, call("user.getUserInfo", "{}").getInt("code"));
	}
}
