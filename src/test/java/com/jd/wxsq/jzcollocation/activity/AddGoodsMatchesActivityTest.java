package com.jd.wxsq.jzcollocation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.wxsq.app.activity.WebBrowserActivity;
import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.jsapi.WQApi;
import com.jd.wxsq.jzcircle.activity.CircleShareActivity;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.fragment.CollocationFragment;
import com.jd.wxsq.jzcollocation.fragment.GoodsPoolFavoriteFragment;
import com.jd.wxsq.jzcollocation.fragment.GoodsMatchesFragment;
import com.jd.wxsq.jzcollocation.fragment.WardrobeFragment;
import com.jd.wxsq.jzcollocation.view.MatchGoodsSurfaceView;
import com.jd.wxsq.jzcollocation.view.NewUserGuideDialog;
import com.jd.wxsq.jzcollocation.view.slideBottomPanel.SlideBottomPanel;
import com.jd.wxsq.jzdal.bean.GoodsImagesPickedBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchImageBean;
import com.jd.wxsq.jzdal.dao.UserDao;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import stubserver.CircleHandler;
import stubserver.CollocationHandler;

/** The goods collocation editor, opened where the app opens it. */
public class AddGoodsMatchesActivityTest extends AppTestBase {

	/** From the me tab's collocation page (event.createCollocation): goods from a category filtered by colour, the category's configured price ranges, a liked goods from the favourites, a sticker; published, the page is answered. */
	@Test
	public void createCollocationFromPoolFiltersFavouritesAndStickers() throws Exception {
		Activity main = launch().get();
		tap(main, "我");
		main.findViewById(R.id.rl_jddapei).performClick();
		signIn(main);
		main.findViewById(R.id.rl_jddapei).performClick();
		Activity page = follow(main, WebBrowserActivity.class);
		WQApi jsApi = (WQApi) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("JSApi");
		jsApi.invoke("event.createCollocation", "{}", "onCreated");
		Activity editor = editor(page);

		tap(editor, "上衣");
		Activity items = follow(editor, GoodsItemActivity.class);
		items.findViewById(R.id.title_filter).performClick();
		Activity filter = follow(items, GoodsPoolFilterActivity.class);
		await("the filter groups", () -> field(filter, "mFilterGroupData") != null);
		tap(filter, "价格");
		View prices = follow(filter, GoodsPoolFilterPriceActivity.class).getWindow().getDecorView();
		await("the configured price ranges", () -> find(prices, "0-99元") != null && find(prices, "150元以上") != null);
		// a range row is its checkbox and range; the custom row alone takes prices, with no checkbox
		assertTrue(((View) find(prices, "0-99元").getParent()).findViewById(R.id.lpr_price) == null
				&& ((View) prices.findViewById(R.id.lpr_price).getParent()).findViewById(R.id.filter_price_checked) == null);
		tap(filter, "颜色");
		Activity colour = follow(filter, GoodsPoolFilterColorActivity.class);
		tap(colour, "黑色");
		colour.findViewById(R.id.confirm_get_category_data).performClick();
		giveResult(colour, filter);
		filter.findViewById(R.id.confirm_get_filter_data).performClick();
		giveResult(filter, items);
		RecyclerView grid = items.findViewById(R.id.goods_item_gv);
		await("the black goods alone", () -> grid.getAdapter().getItemCount() == 2);
		grid.getChildAt(0).performClick();
		Dialog sku = dialog(items);
		sku.findViewById(R.id.add_favorites).performClick();
		await("the like stored", () -> server().requests().toString().contains("AddEnjoy"));
		take(sku, items::isFinishing);
		await("the goods on the canvas", () -> skus().size() == 1);

		tap(editor, "喜欢");
		RecyclerView liked = pool(editor, GoodsPoolFavoriteFragment.class).findViewById(R.id.sbp_scroll_view_item);
		await("the liked goods", () -> liked.getAdapter() != null && liked.getAdapter().getItemCount() == 1);
		liked.getChildAt(0).performClick();
		Dialog likedSku = dialog(editor);
		take(likedSku, () -> !likedSku.isShowing());
		await("the liked goods on the canvas", () -> skus().size() == 2);

		tap(editor, "装饰");
		tap(editor, "贴纸");
		Activity stickers = follow(editor, GoodsDecorationItemActivity.class);
		// tapped until its picture is downloaded (the app asks to wait before)
		await("the sticker dialog", () -> stickers.findViewById(R.id.goods_item_img) != null
				&& stickers.findViewById(R.id.goods_item_img).performClick() && dialog(stickers).findViewById(R.id.goods_decoration_img) != null);
		dialog(stickers).findViewById(R.id.select_item).performClick();
		await("three pictures on the canvas", () -> GoodsImagesPickedBean.getInstance().getGoodsMatchImageCounts() == 3);
		assertEquals(Arrays.asList("1000002", "1000002", ""), skus());

		// published, the page that asked is answered
		editor.findViewById(R.id.activity_title).performClick();
		follow(editor, CircleShareActivity.class).findViewById(R.id.activity_release).performClick();
		await("the page answered", () -> "javascript:onCreated({\"result\":0})".equals(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()));
	}

	/** Saved straight to the draft box; published through the circle's share page, it goes to the circle and to my released collocations. */
	@Test
	public void saveAndPublish() throws Exception {
		Activity editor = editorFromCircle();
		pick(editor, "上衣", 0);
		pick(editor, "裤装", 0);
		// the menu sits at the bottom: a tap on the shade above it closes it
		editor.findViewById(R.id.activity_more).performClick();
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		View shade = menu.getContentView();
		await("the menu laid out", () -> shade.getHeight() > 0);
		long now = SystemClock.uptimeMillis();
		shade.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, shade.getWidth() / 2f, shade.getHeight() / 2f, 0));
		assertFalse(menu.isShowing());
		more(editor, R.id.btn_save);
		await("the canvas saved and cleared", () -> GoodsImagesPickedBean.getInstance().getGoodsMatchImageCounts() == 0);
		CollocationHandler.Collocation saved = server().area(CollocationHandler.class).collocations(user()).get(0);
		assertEquals(Arrays.asList("1000001", "1000008"), saved.skuIds);
		assertTrue(!saved.released && saved.mainlogo.startsWith("jfs/dapei/"));

		pick(editor, "上衣", 1);
		pick(editor, "裤装", 1);
		editor.findViewById(R.id.activity_title).performClick();
		Activity share = follow(editor, CircleShareActivity.class);
		share.findViewById(R.id.activity_release).performClick();
		await("published", share::isFinishing);
		CollocationHandler.Collocation published = server().area(CollocationHandler.class).collocations(user()).get(1);
		assertTrue(published.released && published.skuIds.equals(Arrays.asList("1000002", "1000010")));
		assertTrue(server().area(CircleHandler.class).state.feeds.stream().anyMatch(f -> f.collocationId == published.dapeiId));
		giveResult(share, editor);
		await("the editor closed", editor::isFinishing);

		editor = editorFromCircle();
		more(editor, R.id.btn_open);
		Activity mine = follow(editor, OpenWardrobeAndDraftActivity.class);
		RecyclerView released = pool(mine, CollocationFragment.class, 0).findViewById(R.id.collocation_rv);
		await("the published collocation listed", () -> released.getAdapter().getItemCount() == 2);
	}

	/** From the circle tab's publish menu, a collocation with a text published to the circle, shown in the square once it is refreshed. */
	@Test
	public void publishToCircleFromCircleTab() throws Exception {
		Activity main = launch().get();
		Activity editor = editorFromCircle(main);
		pick(editor, "上衣", 0);
		pick(editor, "裙子", 0);
		editor.findViewById(R.id.activity_title).performClick();
		Activity share = follow(editor, CircleShareActivity.class);
		((EditText) share.findViewById(R.id.share_text)).setText("通勤也好看");
		share.findViewById(R.id.activity_release).performClick();
		await("published", share::isFinishing);
		assertTrue(server().area(CircleHandler.class).state.feeds.stream().anyMatch(f -> f.msg.contains("通勤也好看")));
		Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
		refresh.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) refresh.get(main.findViewById(R.id.id_circle_pull_to_refresh))).onRefresh();
		await("the feed in the square", () -> find(main.getWindow().getDecorView(), "通勤也好看") != null);
	}

	/** Undo takes back the goods added last, one at a time, and redo puts them back; a disabled button takes no tap. */
	@Test
	public void undoAndRedoAddedGoods() throws Exception {
		Activity editor = editorFromCircle();
		pick(editor, "上衣", 0);
		pick(editor, "裤装", 0);
		await("idle", () -> true);
		// the app's undo and redo buttons are named crossed: drawforward steps back
		editor.findViewById(R.id.goods_match_btn_drawforward).performClick();
		assertEquals(Arrays.asList("1000001"), skus());
		editor.findViewById(R.id.goods_match_btn_drawforward).performClick();
		assertTrue(skus().isEmpty() && !editor.findViewById(R.id.goods_match_btn_drawforward).isEnabled());
		// a tap on the disabled button's picture does not reach its click handler
		ViewGroup undo = (ViewGroup) editor.findViewById(R.id.goods_match_btn_drawforward);
		boolean[] clicked = {false};
		undo.setOnClickListener(v -> clicked[0] = true);
		undo.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		undo.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(clicked[0]);
		editor.findViewById(R.id.goods_match_btn_drawback).performClick();
		assertEquals(Arrays.asList("1000001"), skus());
	}

	/** A draft kept on leaving the editor, reopened, dropped once emptied; a saved collocation reopened and deleted. */
	@Test
	public void draftsAndMyCollocations() throws Exception {
		Activity editor = editorFromCircle();
		pick(editor, "裙子", 0);
		// the goods let go by a tap on the empty canvas, the goods panel opened by a tap on its peeking row:
		// the back arrow first closes the panel alone
		SlideBottomPanel panel = editor.findViewById(R.id.sbv);
		for (View v : new View[] {editor.findViewById(R.id.images_container), panel}) {
			long now = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
			await("the goods panel back", panel::isClickable);
		}
		assertTrue(panel.isPanelShowing());
		editor.findViewById(R.id.activity_goback).performClick();
		assertFalse(editor.isFinishing() || panel.isPanelShowing());
		editor.findViewById(R.id.activity_goback).performClick();
		await("the editor closed", editor::isFinishing);
		editor = editorFromCircle();
		await("the draft reopened", () -> skus().equals(Arrays.asList("1000016")));
		editor.findViewById(R.id.goods_match_btn_clean).performClick();
		editor.findViewById(R.id.activity_goback).performClick();
		await("the editor closed", editor::isFinishing);
		editor = editorFromCircle();
		await("idle", () -> true);
		assertEquals(0, GoodsImagesPickedBean.getInstance().getGoodsMatchImageCounts());

		pick(editor, "鞋", 0);
		pick(editor, "包", 0);
		more(editor, R.id.btn_save);
		await("saved", () -> server().area(CollocationHandler.class).collocations(user()).size() == 1);
		long first = server().area(CollocationHandler.class).collocations(user()).get(0).dapeiId;
		RecyclerView list = savedCollocations(editor);
		list.getChildAt(0).performClick();
		// CLEAR_TOP | SINGLE_TOP: the editor below is handed the intent
		controller(editor).newIntent(started(editor, AddGoodsMatchesActivity.class.getName()));
		await("the saved collocation reopened", () -> skus().equals(Arrays.asList("1000025", "1000032")));
		more(editor, R.id.btn_save);
		await("saved again in its place", () -> server().area(CollocationHandler.class).collocations(user()).size() == 1
				&& server().area(CollocationHandler.class).collocations(user()).get(0).dapeiId != first);

		list = savedCollocations(editor);
		View drafts = (View) list.getParent();
		drafts.findViewById(R.id.edit_tv).performClick();
		list.getChildAt(0).performClick();
		drafts.findViewById(R.id.delete_tv).performClick();
		dialog((Activity) drafts.getContext()).findViewById(R.id.jz_alert_dialog_button_yes).performClick();
		await("deleted on the server", () -> server().area(CollocationHandler.class).collocations(user()).isEmpty());
	}

	/** A saved collocation browsed from the wardrobe's list (WardrobeFragment, which no screen of the app hosts) and taken back to the editor. */
	@Test
	public void browseSavedCollocation() throws Exception {
		Activity editor = editorFromCircle();
		pick(editor, "上衣", 2);
		pick(editor, "鞋", 1);
		more(editor, R.id.btn_save);
		await("saved", () -> server().area(CollocationHandler.class).collocations(user()).size() == 1);
		ActivityController<WardrobeHost> host = Robolectric.buildActivity(WardrobeHost.class).setup();
		screens().add(host);
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, WardrobeFragment.newInstance(true)).commitNow();
		tap(host.get(), "搭配草稿");
		View drafts = pool(host.get(), GoodsMatchesFragment.class, 1);
		await("the saved collocation listed", () -> drafts.findViewById(R.id.id_stickynavlayout_innerrecycleview) != null);
		RecyclerView list = drafts.findViewById(R.id.id_stickynavlayout_innerrecycleview);
		await("the saved collocation listed", () -> list.getAdapter().getItemCount() == 2);
		list.getChildAt(0).performClick();
		Activity browse = follow(host.get(), GoodsMatchBrowseActivity.class);
		ViewPager pictures = browse.findViewById(R.id.img_viewpager);
		await("the saved picture shown", () -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 1
				&& ((ImageView) pictures.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		browse.findViewById(R.id.btn_edit).performClick();
		controller(editor).newIntent(started(browse, AddGoodsMatchesActivity.class.getName()));
		await("the collocation back in the editor", () -> skus().equals(Arrays.asList("1000004", "1000026")));
	}

	/** The goods pool's caches live as long as the process (the editor's onDestroy empties them); each test is a new start. */
	@After
	public void endPoolCaches() {
		GoodsItemActivity.mCacheDatas.clear();
		GoodsPoolFavoriteFragment.mFavoriteData.clear();
	}

	/** A screen to hold the wardrobe's fragment, as the app's first tab did. */
	public static class WardrobeHost extends JzBaseActivity {
	}

	/** My collocations' draft box, opened from the editor's menu. */
	static RecyclerView savedCollocations(Activity editor) throws Exception {
		more(editor, R.id.btn_open);
		Activity mine = follow(editor, OpenWardrobeAndDraftActivity.class);
		tap(mine, "草稿箱");
		RecyclerView list = pool(mine, CollocationFragment.class, 1).findViewById(R.id.collocation_rv);
		await("the saved collocation listed", () -> list.getAdapter().getItemCount() == 2);
		return list;
	}

	static String user() {
		return "tk:" + UserDao.getAntiXssToken().replaceAll(".*g_tk=", "");
	}

	static List<String> skus() {
		List<String> skus = new ArrayList<>();
		for (GoodsMatchImageBean b : GoodsImagesPickedBean.getInstance().getGoodsMatchImageBeanList()) {
			skus.add(b.getSkuId());
		}
		return skus;
	}

	/** Signs in on the login screen that from opened. */
	static void signIn(Activity from) throws Exception {
		Activity login = follow(from, LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText("jd_alice");
		((EditText) login.findViewById(R.id.password)).setText("alice2017");
		login.findViewById(R.id.login_jd).performClick();
		await("signed in", login::isFinishing);
	}

	/** The circle tab's publish menu, signed in as jd_alice, a daren (the draft box is theirs): the editor asks the server. */
	static Activity editorFromCircle() throws Exception {
		return editorFromCircle(launch().get());
	}

	static Activity editorFromCircle(Activity main) throws Exception {
		tap(main, "圈子");
		try {
			UserDao.getLoginUser();
		} catch (Exception e) {
			main.findViewById(R.id.circle_publish_btn).performClick();
			signIn(main);
		}
		main.findViewById(R.id.circle_publish_btn).performClick();
		dialog(main).findViewById(R.id.collocation).performClick();
		Activity editor = editor(main);
		await("the daren answered", () -> SharedPreferenceUtils.getString(app(), "draft_white_list_user", "").equals(UserDao.getLoginWid() + "_3"));
		return editor;
	}

	static Activity editor(Activity from) throws Exception {
		Activity editor = follow(from, AddGoodsMatchesActivity.class);
		// The device's part: the canvas surface is created at its laid-out size.
		MatchGoodsSurfaceView canvas = editor.findViewById(R.id.images_container);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(canvas)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, canvas.getWidth(), canvas.getHeight());
		}
		// both genders' categories in (they come in either order), so the women's come first
		await("the goods categories", () -> find(editor.getWindow().getDecorView(), "包") != null);
		return editor;
	}

	/** Puts the cell-th goods of a category on the canvas. */
	static void pick(Activity editor, String category, int cell) throws Exception {
		int count = GoodsImagesPickedBean.getInstance().getGoodsMatchImageCounts();
		tap(editor, category);
		Activity items = follow(editor, GoodsItemActivity.class);
		RecyclerView grid = items.findViewById(R.id.goods_item_gv);
		await("the goods", () -> grid.getChildCount() > cell + 1);
		grid.getChildAt(cell).performClick();
		take(dialog(items), items::isFinishing);
		await("the goods on the canvas", () -> GoodsImagesPickedBean.getInstance().getGoodsMatchImageCounts() == count + 1);
	}

	/** Taps a goods dialog's choice until it is taken (the app asks to wait for the picture first). */
	static void take(Dialog sku, Callable<Boolean> taken) throws Exception {
		View select = sku.findViewById(R.id.select_item);
		await("the goods taken", () -> select.performClick() && taken.call());
	}

	/** Taps an item of the editor's menu, which shows it. */
	static void more(Activity editor, int item) throws Exception {
		editor.findViewById(R.id.activity_more).performClick();
		View row = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(item);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		await("idle", () -> true);
	}

	static View pool(Activity activity, Class<?> type) {
		return pool(activity, type, 0);
	}

	/** The view of the index-th fragment of a type that the activity holds, child fragments too. */
	static View pool(Activity activity, Class<?> type, int index) {
		List<Fragment> all = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
		for (int i = 0; i < all.size(); i++) {
			all.addAll(all.get(i).getChildFragmentManager().getFragments());
			if (type.isInstance(all.get(i)) && index-- == 0) {
				return all.get(i).getView();
			}
		}
		return null;
	}

	private static final List<ActivityController<?>> screens = new ArrayList<>();

	/** The screens started in this start of the app. */
	static List<ActivityController<?>> screens() {
		if (!screens.isEmpty() && screens.get(0).get().getApplication() != app()) {
			screens.clear();
		}
		return screens;
	}

	/** The next screen of a class (or action) that the app started, skipping others it started before (the gender chooser). */
	static Intent started(Activity from, String type) throws Exception {
		ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		await(type + " started", () -> {
			next[0] = shadowOf(from).getNextStartedActivityForResult();
			ResolveInfo r = next[0] == null ? null : app().getPackageManager().resolveActivity(next[0].intent, 0);
			return next[0] != null && type.equals(next[0].intent.getAction()) || r != null && r.activityInfo.name.equals(type);
		});
		requestCodes.put(next[0].intent, next[0].requestCode);
		return next[0].intent;
	}

	/** The request code each screen was started with. */
	private static final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();

	static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		ActivityController<T> next = Robolectric.buildActivity(type, started(from, type.getName())).setup();
		screens().add(next);
		await(type.getSimpleName() + " idle", () -> true);
		return next.get();
	}

	static ActivityController<?> controller(Activity a) {
		for (ActivityController<?> c : screens()) {
			if (c.get() == a) {
				return c;
			}
		}
		return null;
	}

	/** The system's part: screens that finished are destroyed. */
	static void destroyFinished() {
		for (ActivityController<?> c : new ArrayList<>(screens())) {
			if (c.get().isFinishing()) {
				screens.remove(c);
				c.pause().stop().destroy();
			}
		}
	}

	static void giveResult(Activity child, Activity parent) throws Exception {
		shadowOf(parent).callOnActivityResult(requestCodes.get(child.getIntent()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The top dialog of a screen, after the first-use guide over it is tapped away. */
	static Dialog dialog(Activity owner) throws Exception {
		Dialog[] top = new Dialog[1];
		await("a dialog", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				Context c = d.getContext();
				while (c instanceof ContextWrapper && c != owner) {
					c = ((ContextWrapper) c).getBaseContext();
				}
				top[0] = d.isShowing() && c == owner ? d : top[0];
			}
			return top[0] != null;
		});
		if (top[0] instanceof NewUserGuideDialog) {
			((ViewGroup) top[0].findViewById(android.R.id.content)).getChildAt(0).performClick();
			return dialog(owner);
		}
		return top[0];
	}

	static void tap(Activity activity, String text) throws Exception {
		destroyFinished();
		await("'" + text + "' shown", () -> find(activity.getWindow().getDecorView(), text) != null);
		View v = find(activity.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			list.performItemClick(v, list.getPositionForView(v), 0);
		} else {
			v.performClick();
		}
		await("idle", () -> true);
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

}
