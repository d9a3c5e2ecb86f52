package com.jd.wxsq.jzsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.ConfigHandler;

/** Search, from the main screen's page links and the search box, against the server's catalogue. */
public class SearchTest extends AppTestBase {

	/** The activity the app started last from this one, to be started. */
	public static ActivityController<? extends Activity> next(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next.getComponent() == null) {
			next.setClassName(app(), app().getPackageManager().resolveActivity(next, 0).activityInfo.name);
		}
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** The activity the app started last from this one, started in turn. */
	public static Activity follow(Activity from) throws Exception {
		return next(from).setup().get();
	}

	public static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	/** A finger's tap at (x, y) of the view, as the screen hands it down; the click it posts runs. */
	public static void tap(View v, float x, float y) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the middle of the view, handed down from the given ancestor. */
	public static void tap(View ancestor, View v) {
		int[] a = new int[2], b = new int[2];
		ancestor.getLocationInWindow(a);
		v.getLocationInWindow(b);
		tap(ancestor, b[0] - a[0] + v.getWidth() / 2f, b[1] - a[1] + v.getHeight() / 2f);
	}

	/** The shopper taps a link of the main screen's featured page (the page's part), which the app follows to its screen. */
	public static Activity fromMainScreen(String link) throws Exception {
		Activity main = launch().get();
		awaitStartConfig();
		WebView page = webView(main.findViewById(R.id.webview_container));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		return follow(follow(main));
	}

	/** The search box, as the category screen opens it. */
	static Activity searchBox() throws Exception {
		Intent category = new Intent("com.jd.wxsq.app.CategoryAndSearchActivity").setPackage(app().getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(app().getPackageManager().resolveActivity(category, 0)
				.activityInfo.name).asSubclass(Activity.class), category).setup().get();
		screen.findViewById(R.id.classify_search).performClick();
		return follow(screen);
	}

	static List<String> titles(RecyclerView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The search box shows the server's hot words and suggests while typing; an empty query searches nothing; a search is kept in the history. */
	@Test
	public void typeASearch() throws Exception {
		Activity search = searchBox();
		await("the server's hot words", () -> SharedPreferenceUtils.getString(app(), "hot_keyword_json_array", "").contains("小白鞋"));
		EditText box = search.findViewById(R.id.search_edit_text);
		box.setText("衬");
		ListView tips = search.findViewById(R.id.search_tip_listView);
		await("suggestions", () -> tips.getAdapter().getCount() > 1);
		assertEquals("衬衫", ((SearchTipItem) tips.getAdapter().getItem(0)).getKeyword());

		box.setText(" ");
		search.findViewById(R.id.go).performClick();
		assertNull(shadowOf(search).getNextStartedActivity());

		box.setText("衬");
		await("suggestions again", () -> tips.getAdapter().getCount() > 1);
		tips.performItemClick(tips.getChildAt(0), 0, 0);
		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("衬衫", results.getStringExtra("keyword"));
		assertEquals("%E8%A1%AC%E8%A1%AB\t", SharedPreferenceUtils.getString(app(), "KEYWORD_HISTORY", ""));
	}

	/** A keyword link on the main screen opens native results; sort by price, narrow by brand, load the next page; another keyword finds other items. */
	@Test
	public void nativeResults() throws Exception {
		Activity results = fromMainScreen("https://wqs.shop.example/app/search/style13/search.shtml?key=%E8%A1%AC%E8%A1%AB");
		RecyclerView list = results.findViewById(R.id.gv_result);
		await("the first page", () -> titles(list).size() > 1);
		assertEquals(11, list.getAdapter().getItemCount()); // ten shirts and the load-more row
		results.findViewById(R.id.sort_price).performClick(); // price, from the lowest
		await("by price", () -> titles(list).indexOf("男士短袖休闲衬衫") == 0);

		list.smoothScrollToPosition(10);
		await("the second page", () -> list.getAdapter().getItemCount() == 12);

		results.findViewById(R.id.screen_a).performClick(); // the colours drop down over a shade: a tap on the shade closes them
		PopupWindow colours = shadowOf(app()).getLatestPopupWindow();
		View shade = colours.getContentView();
		shadowOf(Looper.getMainLooper()).idle();
		tap(shade, shade.getWidth() / 2f, shade.getHeight() - 5f);
		assertFalse(colours.isShowing());

		results.findViewById(R.id.screen_brand).performClick();
		View brands = shadowOf(app()).getLatestPopupWindow().getContentView();
		GridView grid = brands.findViewById(R.id.gv_brand);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			if (text((ViewGroup) row, R.id.tv_brand).equals("Lily")) {
				row.findViewById(R.id.screen_popview).performClick();
			}
		}
		brands.findViewById(R.id.btn_confirm).performClick();
		await("Lily's shirts", () -> titles(list).equals(List.of("法式复古方领碎花衬衫", "真丝印花衬衫女")));
		// a fresh search after the second page looks up prices from its own first item, not from the old page's offset
		await("Lily's prices", () -> server().requests().stream().anyMatch(r -> r.path().equals("/prices/pcpmgets")
				&& "100003,100028".equals(r.param("skuids"))));

		Activity search = searchBox();
		((EditText) search.findViewById(R.id.search_edit_text)).setText("连衣裙");
		search.findViewById(R.id.go).performClick();
		RecyclerView dresses = follow(search).findViewById(R.id.gv_result);
		await("dresses", () -> titles(dresses).size() > 1);
		for (String title : titles(dresses)) {
			assertTrue(title, title.contains("连衣裙"));
		}
	}

	/** With the H5 results switched on by the server's config, a search opens the H5 result page, whose product links open the product's page in it. */
	@Test
	public void h5Results() throws Exception {
		ConfigHandler.Property forceH5 = new ConfigHandler.Property();
		forceH5.key = "config.search.forceH5.version.android";
		forceH5.value = "999";
		forceH5.updtime = 1600000000;
		forceH5.type = "update";
		server().area(ConfigHandler.class).state.properties.add(forceH5);
		await("the first config", () -> ConfigDao.getVal(app(), "config.wardrobe.filter.enable").equals("true"));
		app().sendBroadcast(new Intent().setClassName(app(), "com.jd.wxsq.jzupgrade.UpgradeBroadcastReceiver"));
		await("the H5 switch", () -> "999".equals(ConfigDao.getVal(app(), forceH5.key)));

		Activity search = searchBox();
		((EditText) search.findViewById(R.id.search_edit_text)).setText("连衣裙");
		search.findViewById(R.id.go).performClick();
		ActivityController<? extends Activity> h5 = next(search).create().start();
		assertEquals(SearchResultH5Activity.class, h5.get().getClass());
		WebView page = webView(h5.get().getWindow().getDecorView());
		String url = shadowOf(page).getLastLoadedUrl();
		h5.resume();
		assertTrue(url, url.startsWith("http://wqs.jd.com/app/search/style13/search.shtml?key=%E8%BF%9E%E8%A1%A3%E8%A3%99"));
		Matcher link = Pattern.compile("href=\"([^\"]+sku=\\d+)\">[^>]+>([^<]+)</a>").matcher(fetch(url));
		assertTrue(link.find());
		assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
		assertTrue(fetch(link.group(1)).contains("<h1>" + link.group(2) + "</h1>"));

		h5.visible().get().findViewById(R.id.filter_btn).performClick(); // the page's filter opens: the keyword shows as the title in the chips' place
		assertTrue(h5.get().findViewById(R.id.title_tv).isShown());
		assertFalse(h5.get().findViewById(R.id.keyword_tv).isShown());
	}

	/** What a web view that loads the url gets. */
	public static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** CheckKeyword calls a word sensitive: no suggestions are asked for. */
	@Test
	public void sensitiveWordGetsNoSuggestions() throws Exception {
		Activity search = searchBox();
		((EditText) search.findViewById(R.id.search_edit_text)).setText("高仿");
		await("the keyword check", () -> server().requests().toString().contains("CheckKeyword?key=%E9%AB%98%E4%BB%BF"));
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(server().requests().toString().contains("suggest.shop.example"));
		assertEquals(0, ((ListView) search.findViewById(R.id.search_tip_listView)).getAdapter().getCount());
	}
}
