package com.jd.wxsq.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.wxsq.app.Fragment.BiChannelFragment;
import com.jd.wxsq.app.Fragment.BrandFragment;
import com.jd.wxsq.app.Fragment.MineFragment;
import com.jd.wxsq.app.Fragment.ShopcartFragment;
import com.jd.wxsq.app.Fragment.SpecialFragment;
import com.jd.wxsq.app.R;
import com.jd.wxsq.app.view.TabView;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.jzdal.PropertyInfoUtils;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import stubserver.ConfigHandler;
import stubserver.MainHandler;

/** The main screen's jobs, from the launcher on. */
public class MainActivityTest extends MainScreenTestBase {
	/** The featured page is on the whitelist once the start's config has arrived (as on every start after the first). */
	private static MainActivity mainWithConfig() throws Exception {
		await("the whitelist", () -> ConfigDao.getProperty(app(), PropertyInfoUtils.CONFIG_WHITELIST) != null);
		return main();
	}

	private static String pageParam(Intent intent) throws Exception {
		return new JSONObject(intent.getData().getQueryParameter("param")).getString("url");
	}

	/** The start fetches the server's splash ad; the next start shows it counting down, and a tap opens its page. */
	@Test
	public void startShowsAdFromServer() throws Exception {
		main();
		await("the ad saved", () -> SharedPreferenceUtils.getInt(app(), "ppms_ItemId", 0) == 27148001
				&& new File(FileUtil.getAppRoot(), "advertisement_name.jpg").exists());
		MainActivity again = main();
		assertEquals(View.VISIBLE, again.findViewById(R.id.ad_container).getVisibility());
		assertEquals("3", ((TextView) again.findViewById(R.id.index_tv)).getText().toString());
		again.findViewById(R.id.ad_img).performClick();
		assertEquals("https://wqs.shop.example/app/brand/style4/special.shtml", pageParam(shadowOf(again).getNextStartedActivity()));
		assertEquals(View.GONE, main().findViewById(R.id.ad_container).getVisibility());
	}

	/** On first run the gender chooser opens; two taps on the lower half choose male. */
	@Test
	public void firstRunChoosesGender() throws Exception {
		MainActivity main = main();
		ChooseGenderActivity chooser = follow(main);
		View root = chooser.findViewById(R.id.root_rl);
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			float y = root.getHeight() - 5;
			long t = SystemClock.uptimeMillis();
			root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		}
		assertTrue(chooser.isFinishing());
		assertEquals(1, SharedPreferenceUtils.getInt(app(), "chosen_gender", -1));
		await("the featured tab shows it", () -> "男".equals(((TextView) main.findViewById(R.id.brand_gender)).getText().toString()));
	}

	/** The tabs switch by tapping, and a com.jd.jzyc://mainPage link opens the tab it names. */
	@Test
	public void tabsAndMainPageLink() throws Exception {
		ActivityController<? extends android.app.Activity> controller = launch();
		MainActivity main = (MainActivity) controller.get();
		assertTrue(shownTab(main) instanceof BrandFragment);
		main.findViewById(R.id.fun_special).performClick();
		await("the deals tab", () -> shownTab(main) instanceof SpecialFragment);
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.jd.jzyc://mainPage?param="
				+ Uri.encode("{\"tab\":\"mine\",\"nosplash\":true}"))));
		await("the me tab", () -> shownTab(main) instanceof MineFragment);
		main.findViewById(R.id.fun_brand).performClick();
		await("the featured tab", () -> shownTab(main) instanceof BrandFragment);
	}

	/** Signed out, the cart tab opens the login screen; after a sign-in there the cart tab shows that user's cart. */
	@Test
	public void cartTabAfterSignIn() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.fun_shopcart).performClick();
		Intent request = shadowOf(main).peekNextStartedActivity();
		LoginActivity login = follow(main);
		logIn(login);
		shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		await("the cart tab", () -> shownTab(main) instanceof ShopcartFragment);
		assertEquals("https://wqs.shop.example/my/cart/shopcart_app.shtml", loaded(webView(shownTab(main).getView())));
		assertEquals("jd_alice", UserDao.getLoginUser().getPin());
	}

	/** The navigation bar takes the server's theme (colours and icons from main.3.theme). */
	@Test
	public void themedNavigationBar() throws Exception {
		MainActivity main = main();
		TabView brand = (TabView) main.findViewById(R.id.fun_brand);
		TextView label = (TextView) brand.getChildAt(1);
		await("the theme's colour", () -> label.getCurrentTextColor() == 0xFFE4393C);
		assertTrue(new File(FileUtil.getConfigRoot(), "brand_p_3x").exists());
		assertTrue(((android.widget.ImageView) brand.getChildAt(0)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
	}

	/** The featured tab loads the brand page; a link on it opens in the app's web page screen. */
	@Test
	public void featuredTab() throws Exception {
		MainActivity main = mainWithConfig();
		WebView web = webView(main).getRefreshableView();
		assertEquals(BrandFragment.URL_BRAND, loaded(webView(main)));
		String link = server().area(MainHandler.class).state.brand.links.get(2).url;
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		WebBrowserActivity page = follow(main);
		assertEquals(link, loaded(webView(page)));
	}

	/** Featured tab, BI branch: a server that puts the install in the BI group makes it the personal page, welcomed once by a popup that a tap anywhere closes; its channel links open the BI channel screen. */
	@Test
	public void featuredTabForBiGroup() throws Exception {
		ConfigHandler.Custom custom = server().area(ConfigHandler.class).state.custom;
		custom.biGray = 1;
		try {
			await("the BI group", () -> SharedPreferenceUtils.getInt(app(), "BiGray", 0) == 1);
			MainActivity main = mainWithConfig();
			assertEquals(BrandFragment.URL_BI_BRAND, loaded(webView(main)));
			BiWelcomePopupActivity welcome = follow(main);
			View screen = welcome.getWindow().getDecorView();
			long t = SystemClock.uptimeMillis();
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.getWidth() / 2, screen.getHeight() / 2, 0));
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, screen.getWidth() / 2, screen.getHeight() / 2, 0));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(welcome.isFinishing());
			WebView web = webView(main).getRefreshableView();
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "com.jd.jzyc://biChannel?param=2"));
			shadowOf(Looper.getMainLooper()).idle();
			BiChannelActivity channel = follow(main);
			await("the channel page", () -> {
				android.support.v4.app.Fragment page = channel.getSupportFragmentManager().findFragmentByTag("BiChannelFragment");
				return page != null && BiChannelFragment.BI_CHANNEL_NEW_FANSHION.equals(loaded((SwipeRefreshWebView) page.getView()));
			});
		} finally {
			custom.biGray = 0;
		}
	}

	/** The deals tab loads the deals page; its links open in the app's web page screen. */
	@Test
	public void dealsTab() throws Exception {
		MainActivity main = mainWithConfig();
		main.findViewById(R.id.fun_special).performClick();
		await("the deals tab", () -> shownTab(main) instanceof SpecialFragment);
		SpecialFragment special = (SpecialFragment) shownTab(main);
		String url = "https://wqs.shop.example/app/brand/style4/special.shtml";
		assertEquals(url, loaded(webView(special.getView())));
		WebView web = webView(special.getView()).getRefreshableView();
		String link = server().area(MainHandler.class).state.special.links.get(2).url;
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, pageParam(shadowOf(main).getNextStartedActivity()));
	}

	/** Losing the network shows the notice; tapping it opens the no-network screen. */
	@Test
	public void noNetworkNotice() throws Exception {
		MainActivity main = main();
		View tips = main.findViewById(R.id.no_network_tips_area);
		assertEquals(View.GONE, tips.getVisibility());
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await("the notice", () -> tips.getVisibility() == View.VISIBLE);
		tips.performClick();
		NetworkUnavailableActivity notice = follow(main);
		assertEquals("无网络连接", ((TextView) notice.findViewById(R.id.header_title)).getText().toString());
	}

	/** mainPage's tab values: names and the numbers pages send (1 featured, 2-4 circle, 5 me, 6 cart); unknown ones fall back to featured. */
	@Test
	public void mainPageTabMapping() throws Exception {
		signIn();
		ActivityController<? extends android.app.Activity> controller = launch();
		MainActivity main = (MainActivity) controller.get();
		String[][] cases = {{"special", "SpecialFragment"}, {"mine", "MineFragment"}, {"1", "BrandFragment"},
				{"5", "MineFragment"}, {"6", "ShopcartFragment"}, {"brand", "BrandFragment"}, {"shopcart", "ShopcartFragment"},
				{"3", "CircleFragment"}, {"spring", "BrandFragment"}};
		for (String[] c : cases) {
			controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.jd.jzyc://mainPage?param="
					+ Uri.encode("{\"tab\":\"" + c[0] + "\"}"))));
			await("tab " + c[0], () -> shownTab(main).getClass().getSimpleName().equals(c[1]));
		}
	}
}
