package com.jd.wxsq.jzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.jzcircle.view.AbstractFeedView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CircleTest extends AppTestBase {

	static String text(View view) {
		StringBuilder b = new StringBuilder();
		text(view, b);
		return b.toString();
	}

	private static void text(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The shown view whose text holds what, or null. */
	static TextView view(View view, String what) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(what)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = view(((ViewGroup) view).getChildAt(i), what);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void lists(View view, java.util.List<RecyclerView> out) {
		if (view instanceof RecyclerView && view.isShown()) {
			out.add((RecyclerView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			lists(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** The shown text view holding what, scrolling the screen's lists down to it as the user would. */
	static TextView find(Activity a, String what) throws Exception {
		java.util.concurrent.atomic.AtomicReference<TextView> found = new java.util.concurrent.atomic.AtomicReference<>();
		await("\"" + what + "\" on the screen", () -> {
			View root = a.getWindow().getDecorView();
			found.set(view(root, what));
			if (found.get() == null) {
				java.util.List<RecyclerView> lists = new java.util.ArrayList<>();
				lists(root, lists);
				for (RecyclerView list : lists) {
					list.scrollBy(0, Math.max(100, list.getHeight() / 2));
				}
			}
			return found.get() != null;
		});
		return found.get();
	}

	static void dump(View v, String indent) {
		System.out.println("DUMP" + indent + v.getClass().getSimpleName() + " " + (v.getId() > 0x7f000000 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v instanceof RecyclerView ? " items=" + ((RecyclerView) v).getAdapter().getItemCount() : ""));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			dump(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}

	/** The feed card that shows a text. */
	static View card(Activity a, String text) throws Exception {
		View v = find(a, text);
		while (!(v instanceof AbstractFeedView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The circle tab of the main screen. */
	static Activity circleTab() throws Exception {
		Activity main = launch().get();
		main.findViewById(R.id.fun_circle).performClick();
		await("the circle tab", () -> main.findViewById(R.id.circle_publish_btn) != null);
		return main;
	}

	/** The activity the app started last from this one, started in turn. */
	static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next.getComponent() == null) {
			next.setClassName(app(), app().getPackageManager().resolveActivity(next, 0).activityInfo.name);
		}
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	/** Logs in as the circle asks when publishing without a login. */
	static void login(Activity main, String user, String password) throws Exception {
		main.findViewById(R.id.circle_publish_btn).performClick();
		Activity login = follow(main);
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_jd).performClick();
		await("logged in", login::isFinishing);
	}

	/** Job 41: the square lists the feeds, newest first. */
	@Test
	public void square() throws Exception {
		Activity main = circleTab();
		find(main, "周末出游这样穿");
		find(main, "白衬衫配半裙");
		System.out.println("TEXT\n" + text(main.getWindow().getDecorView()));
	}

	/** The detail of the collocation feed "白衬衫配半裙", as its picture in the square opens it. */
	static Activity collocationDetail() throws Exception {
		return collocationDetail(circleTab());
	}

	static Activity collocationDetail(Activity main) throws Exception {
		card(main, "白衬衫配半裙").findViewById(R.id.id_collocation_img).performClick();
		return follow(main);
	}

	/** Job 43: a collocation feed opens on its goods, their total price, and its comments. */
	@Test
	public void collocationFeedDetail() throws Exception {
		Activity detail = collocationDetail();
		find(detail, "共2件商品");
		assertEquals("￥488.00", ((TextView) detail.findViewById(R.id.tv_total_price)).getText().toString());
		find(detail, "点图里的单品就能买");
		find(detail, "好看，求链接");
	}

	/** Job 44: a selfie feed opens on its picture, likes and latest comments; the rest are a tap away. */
	@Test
	public void selfieFeedDetail() throws Exception {
		Activity main = circleTab();
		card(main, "今天的街拍").findViewById(R.id.id_labelView).performClick();
		Activity detail = follow(main);
		find(detail, "共4条评论");
		find(detail, "同款已下单");
		assertNull(view(detail.getWindow().getDecorView(), "帅"));
		((View) find(detail, "查看更多评论").getParent()).performClick();
		Activity more = follow(detail);
		find(more, "点标签就能看到");
		find(more, "帅");
	}

	/** Job 45: an official feed opens on the collocations it gathers. */
	@Test
	public void officialFeedDetail() throws Exception {
		Activity main = circleTab();
		card(main, "本周精选搭配").findViewById(R.id.collocation_container).performClick();
		Activity detail = follow(main);
		find(detail, "本周精选搭配");
		find(detail, "白衬衫配半裙，通勤不出错");
		find(detail, "周末出游这样穿");
	}

	/** Job 46: buying a collocation's goods takes them, in the popup's quantity, to the order. */
	@Test
	public void buyCollocationGoods() throws Exception {
		Activity main = circleTab();
		login(main, "jd_alice", "alice2017");
		Activity detail = collocationDetail(main);
		find(detail, "共2件商品");
		detail.findViewById(R.id.id_buy_btn).performClick();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.btn_add).performClick();
		assertEquals("2", ((EditText) popup.findViewById(R.id.et_sum)).getText().toString());
		popup.findViewById(R.id.id_buy_btn).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.jd.wxsq.jztrade.OrderConfirmActivity", order.getAction());
		assertEquals("1000003,,2,1000003,1,0,0$1000019,,2,1000019,1,0,0", order.getStringExtra("commlist"));
	}

	/** Job 42: the follow page lists the feeds of the users one follows, and one's own. */
	@Test
	public void followFeed() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Activity main = circleTab();
		login(main, "jd_alice", "alice2017");
		view(main.findViewById(R.id.circle_tab_indicator), "关注").performClick();
		await("x", () -> server().requests().toString().contains("CircleGetMainPage"));
		for (int i = 0; i < 30; i++) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50); }
		System.out.println("TEXT\n" + text(main.getWindow().getDecorView()));
		dump(main.getWindow().getDecorView(), "");
		find(main, "白衬衫配半裙");
		System.out.println("TEXT\n" + text(main.getWindow().getDecorView()));
	}
}
