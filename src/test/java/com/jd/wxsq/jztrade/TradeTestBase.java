package com.jd.wxsq.jztrade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.commonbusiness.LoginActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TradeHandler;

/** The trade part's tests: a signed-in shopper, the trade area of the server back at its data, and the screen helpers. */
public abstract class TradeTestBase extends AppTestBase {
	private final java.util.Map<Activity, IntentForResult> requests = new java.util.HashMap<>();

	@Before
	public void signedInShopper() throws Exception {
		server().area(TradeHandler.class).reset();
		// the gender was chosen on an earlier start; the shopper signs in on the login screen
		com.jd.wxsq.jztool.SharedPreferenceUtils.putInt(app(), "chosen_gender", 2);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(com.jd.wxsq.app.R.id.username)).setText("jd_alice");
		((TextView) login.findViewById(com.jd.wxsq.app.R.id.password)).setText("alice2017");
		login.findViewById(com.jd.wxsq.app.R.id.login_jd).performClick();
		await("signed in", login::isFinishing);
	}

	protected static TradeHandler.State trade() {
		return server().area(TradeHandler.class).state;
	}

	/** The app on the phone whose package the app looks for (WeChat, QQ). */
	protected static void installed(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** The first web view in the view. */
	protected static WebView webView(View v) {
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

	/** A link of the web page the view shows, tapped (the page's part): the web view's client takes it. */
	protected static void tap(View page, String link) {
		WebView web = webView(page);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
	}

	/** The product page that a link of the main screen's featured page opens, through the web page screen. */
	protected static Activity productPage(Activity main, String sku) throws Exception {
		awaitStartConfig();
		tap(main.findViewById(com.jd.wxsq.app.R.id.webview_container), "http://wqs.jd.com/app/item/style10/detail.shtml?sku=" + sku);
		Activity item = started(started(main));
		await("the product", () -> find(item, "tv_price") != null && !text(item, "tv_price").isEmpty());
		return item;
	}

	/** The product page's 加入购物车 (tv_add) or 立即购买 (tv_buy), with count pieces picked in its sku popup. */
	protected static void pick(Activity item, String button, int count) {
		find(item, button).performClick();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		for (int i = 1; i < count; i++) {
			find(popup, "btn_add").performClick();
		}
		find(popup, "btn_confirm").performClick();
	}

	/** 立即购买 of the sku from the app's start: the order screen it opens, its rows loaded. */
	protected static OrderConfirmActivity buyNow(String sku, int count) throws Exception {
		Activity item = productPage(launch().get(), sku);
		pick(item, "tv_buy", count);
		return loaded((OrderConfirmActivity) started(item));
	}

	protected static OrderConfirmActivity loaded(OrderConfirmActivity order) throws Exception {
		await("the order's rows", () -> find(order, "total_price_tv") != null && find(order, "jd_pay_btn") != null);
		return order;
	}

	/** The activity the app started from this one. */
	protected static Activity started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			// an implicit intent (an action, a com.jd.jzyc link) goes to the activity the manifest names
			Class<? extends Activity> type = Class.forName(app().getPackageManager().resolveActivity(next, 0).activityInfo.name).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity started for a result by a click on the view. */
	protected Activity open(Activity from, View clicked) throws Exception {
		clicked.performClick();
		IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity child = Robolectric.buildActivity(type, request.intent).setup().get();
		requests.put(child, request);
		return child;
	}

	/** The finished child's result handed back to the one that asked for it. */
	protected void back(Activity to, Activity child) throws Exception {
		await("the screen closed", child::isFinishing);
		shadowOf(to).receiveResult(requests.get(child).intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Lays the screen out (every row of its lists bound) and finds the first shown view of that id. */
	protected static View find(Activity a, String id) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 9000);
		return find(root, id);
	}

	protected static View find(View v, String id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() > 0 && v.getResources().getResourceEntryName(v.getId()).equals(id)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A finger's tap at the middle of the view (laid out), at that part of its height. */
	protected static void touch(View v, float part) {
		shadowOf(Looper.getMainLooper()).idle();
		com.jd.wxsq.jzsearch.SearchTest.tap(v, v.getWidth() / 2f, v.getHeight() * part);
	}

	/** The row of the screen's list that shows the text. */
	protected static View row(Activity a, String text) {
		find(a, "");
		for (View v = shown(a.getWindow().getDecorView(), text); v != null; v = (View) v.getParent()) {
			if (v.getParent() instanceof android.support.v7.widget.RecyclerView) {
				return v;
			}
		}
		return null;
	}

	/** The view of that id in the row that shows the text. */
	protected static View inRow(Activity a, String text, String id) {
		View row = row(a, text);
		return row == null ? null : find(row, id);
	}

	/** The first shown view whose text holds the text. */
	protected static View shown(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static String text(Activity a, String id) {
		return ((TextView) find(a, id)).getText().toString();
	}

	/** How many dialogs holding the text were shown. */
	protected static int shownDialogs(String text) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += shown(d.getWindow().getDecorView(), text) != null ? 1 : 0;
		}
		return n;
	}

	/** The shown dialog (the app's toasts are dialogs too) that holds the text. */
	protected static View dialog(String text) throws Exception {
		View[] found = new View[1];
		await("a dialog saying " + text, () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && shown(d.getWindow().getDecorView(), text) != null) {
					found[0] = d.getWindow().getDecorView();
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** A page as a web view would load it (GET, or POST with a form body), through the JVM's route to the server. */
	protected static String page(String url, byte[] form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form);
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
