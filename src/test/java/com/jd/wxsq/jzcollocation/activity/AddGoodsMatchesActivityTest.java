package com.jd.wxsq.jzcollocation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.jsapi.WQApi;
import com.jd.wxsq.jzcollocation.R;
import com.jd.wxsq.jzcollocation.fragment.GoodsPoolFavoriteFragment;
import com.jd.wxsq.jzcollocation.view.MatchGoodsSurfaceView;
import com.jd.wxsq.jzcollocation.view.NewUserGuideDialog;
import com.jd.wxsq.jzdal.bean.GoodsImagesPickedBean;
import com.jd.wxsq.jzdal.bean.GoodsMatchImageBean;
import com.jd.wxsq.jzdal.dao.UserDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** The goods collocation editor (jobs 59-61), opened as the app's pages open it. */
public class AddGoodsMatchesActivityTest extends AppTestBase {

	/** Job 59: from event.createCollocation, goods from a category filtered by colour, a liked goods from the favourites, a sticker. */
	@Test
	public void createCollocationFromPoolFiltersFavouritesAndStickers() throws Exception {
		Activity editor = openEditor();
		tap(editor, "上衣");
		Activity items = follow(editor, GoodsItemActivity.class);
		items.findViewById(R.id.title_filter).performClick();
		Activity filter = follow(items, GoodsPoolFilterActivity.class);
		await("the filter groups", () -> field(filter, "mFilterGroupData") != null);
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
		Dialog sku = dialog();
		sku.findViewById(R.id.add_favorites).performClick();
		await("the like stored", () -> server().requests().toString().contains("AddEnjoy"));
		sku.findViewById(R.id.select_item).performClick();

		tap(editor, "喜欢");
		RecyclerView liked = pool(editor, GoodsPoolFavoriteFragment.class).findViewById(R.id.sbp_scroll_view_item);
		await("the liked goods", () -> liked.getAdapter() != null && liked.getAdapter().getItemCount() == 1);
		liked.getChildAt(0).performClick();
		dialog().findViewById(R.id.select_item).performClick();

		tap(editor, "装饰");
		tap(editor, "贴纸");
		Activity stickers = follow(editor, GoodsDecorationItemActivity.class);
		// tapped until its picture is downloaded (the app asks to wait before)
		await("the sticker dialog", () -> stickers.findViewById(R.id.goods_item_img) != null
				&& stickers.findViewById(R.id.goods_item_img).performClick() && dialog().findViewById(R.id.goods_decoration_img) != null);
		dialog().findViewById(R.id.select_item).performClick();
		await("three pictures on the canvas", () -> GoodsImagesPickedBean.getInstance().getGoodsMatchImageCounts() == 3);
		List<String> skus = new ArrayList<>();
		for (GoodsMatchImageBean b : GoodsImagesPickedBean.getInstance().getGoodsMatchImageBeanList()) {
			skus.add(b.getSkuId());
		}
		assertEquals(Arrays.asList("1000002", "1000002", ""), skus);
	}

	// The user is signed in as the login part leaves a user.
	static Activity openEditor() throws Exception {
		UserDao.set(app(), "{\"wid\":\"1001\",\"skey\":\"k1001\",\"nickname\":\"n\"}");
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		new WQApi(page, new WebView(page)).invoke("event.createCollocation", "{}", "onCreated");
		Activity editor = follow(page, AddGoodsMatchesActivity.class);
		// The device's part: the canvas surface is created at its laid-out size.
		MatchGoodsSurfaceView canvas = editor.findViewById(R.id.images_container);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(canvas)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, canvas.getWidth(), canvas.getHeight());
		}
		await("the goods categories", () -> find(editor.getWindow().getDecorView(), "上衣") != null);
		return editor;
	}

	static View pool(Activity editor, Class<?> tab) {
		for (Fragment f : ((FragmentActivity) editor).getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		await(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
		T next = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
		await(type.getSimpleName() + " idle", () -> true);
		return next;
	}

	static void giveResult(Activity child, Activity parent) throws Exception {
		shadowOf(parent).receiveResult(shadowOf(child).getNextStartedActivity() == null ? child.getIntent() : child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The top dialog, after the first-use guide over it is tapped away. */
	static Dialog dialog() throws Exception {
		Dialog[] top = new Dialog[1];
		await("a dialog", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				Context c = d.getContext();
				while (!(c instanceof Activity)) {
					c = ((ContextWrapper) c).getBaseContext();
				}
				// a finished screen's dialogs go with it
				top[0] = d.isShowing() && !((Activity) c).isFinishing() ? d : top[0];
			}
			return top[0] != null;
		});
		if (top[0] instanceof NewUserGuideDialog) {
			((ViewGroup) top[0].findViewById(android.R.id.content)).getChildAt(0).performClick();
			return dialog();
		}
		return top[0];
	}

	static void tap(Activity activity, String text) throws Exception {
		await("'" + text + "' shown", () -> find(activity.getWindow().getDecorView(), text) != null);
		View v = find(activity.getWindow().getDecorView(), text);
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		v.performClick();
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
