package com.jd.wxsq.jzcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.jzcircle.activity.ReleaseAddGoddsActivity;
import com.jd.wxsq.jzhttp.OkHttp;
import com.jd.wxsq.jzcircle.view.AbstractFeedView;
import com.jd.wxsq.jzcircle.view.LikeAvatarView;
import com.jd.wxsq.photopicker.PhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CircleHandler;
import stubserver.CollocationHandler;
import stubserver.LoginHandler;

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
		return find(a.getWindow().getDecorView(), what);
	}

	static TextView find(View root, String what) throws Exception {
		return seek(root, "\"" + what + "\" on the screen", v -> view(v, what));
	}

	/** The shown view that finder picks out under root, scrolling the screen's lists down to it. */
	static <T extends View> T seek(View root, String what, java.util.function.Function<View, T> finder) throws Exception {
		java.util.concurrent.atomic.AtomicReference<T> found = new java.util.concurrent.atomic.AtomicReference<>();
		await(what, () -> {
			found.set(finder.apply(root));
			if (found.get() == null) {
				java.util.List<RecyclerView> lists = new java.util.ArrayList<>();
				lists(root, lists);
				for (RecyclerView list : lists) {
					if (list.canScrollVertically(1)) {
						list.scrollBy(0, Math.max(100, list.getHeight() / 2));
					} else {
						list.scrollToPosition(0); // at the end: from the top again, for what came in above
					}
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
		return card(a.getWindow().getDecorView(), text);
	}

	static View card(View root, String text) throws Exception {
		View v = find(root, text);
		while (!(v instanceof AbstractFeedView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The user pulls a list down to refresh it. */
	static void pull(View list) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(list)).onRefresh();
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
			next = new Intent(next).setClassName(app(), app().getPackageManager().resolveActivity(next, 0).activityInfo.name); // a copy: the app's own intent still matches its result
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

	/** The square lists the feeds, newest first. */
	@Test
	public void square() throws Exception {
		Activity main = circleTab();
		find(main, "第一次发自拍");
		find(main, "周末出游这样穿");
		find(main, "本周精选搭配");
		find(main, "今天的街拍");
		find(main, "白衬衫配半裙");
		// each card holds its own feed's pictures and fits on the screen
		for (String feed : List.of("白衬衫配半裙", "本周精选搭配", "今天的街拍")) {
			assertTrue(feed, card(main, feed).getHeight() < main.getWindow().getDecorView().getHeight());
		}
	}

	/** The detail of the collocation feed "白衬衫配半裙", as its picture in the square opens it. */
	static Activity collocationDetail() throws Exception {
		return collocationDetail(circleTab());
	}

	static Activity collocationDetail(Activity main) throws Exception {
		card(main, "白衬衫配半裙").findViewById(R.id.id_collocation_img).performClick();
		return follow(main);
	}

	/** A collocation feed opens on its goods, their total price, and its comments. */
	@Test
	public void collocationFeedDetail() throws Exception {
		Activity detail = collocationDetail();
		find(detail, "共2件商品");
		assertEquals("￥488.00", ((TextView) detail.findViewById(R.id.tv_total_price)).getText().toString());
		((View) detail.findViewById(R.id.item_imageview).getParent()).performClick(); // a goods picture's tile opens the goods
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().contains("1000003"));
		find(detail, "点图里的单品就能买");
		find(detail, "好看，求链接");
	}

	/** A selfie feed opens on its picture, likes and latest comments; the rest are a tap away. */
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
		// the input bar takes the bottom bar's place only while commenting
		assertFalse(detail.findViewById(R.id.id_collocation_comment).isShown());
		detail.findViewById(R.id.bottom_comment_layout).performClick();
		assertTrue(detail.findViewById(R.id.id_collocation_comment).isShown());
		assertFalse(detail.findViewById(R.id.tv_like).isShown());
	}

	/** An official feed opens on the collocations it gathers. */
	@Test
	public void officialFeedDetail() throws Exception {
		Activity main = circleTab();
		card(main, "本周精选搭配").findViewById(R.id.collocation_container).performClick();
		Activity detail = follow(main);
		find(detail, "本周精选搭配");
		find(detail, "白衬衫配半裙，通勤不出错");
		find(detail, "周末出游这样穿");
	}

	/** A like counts on the card and puts the user among the likers; unliking takes it back. */
	@Test
	public void likeAndLikers() throws Exception {
		Activity main = circleTab();
		login(main, "jd_alice", "alice2017");
		View card = card(main, "周末出游这样穿");
		card.findViewById(R.id.id_like_area).performClick();
		await("liked", () -> ((TextView) card.findViewById(R.id.id_like_count)).getText().toString().equals("1"));
		assertEquals(List.of(10001L), server().area(CircleHandler.class).feed(100004).likes);
		card.findViewById(R.id.id_collocation_img).performClick();
		Activity detail = follow(main);
		// Likers show as avatars in the detail's like bar (its count opens the full list once they fill the bar).
		seek(detail.getWindow().getDecorView(), "Alice among the likers", CircleTest::alicesAvatar).performClick();
		find(follow(detail), "Alice");
		card.findViewById(R.id.id_like_area).performClick();
		await("unliked", () -> ((TextView) card.findViewById(R.id.id_like_count)).getText().toString().equals("喜欢"));
		assertEquals(List.of(), server().area(CircleHandler.class).feed(100004).likes);
	}

	private static View alicesAvatar(View view) {
		if (view instanceof LikeAvatarView && view.isShown() && ((LikeAvatarView) view).getUserId() == 10001) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = alicesAvatar(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** An empty comment is refused; a comment goes to the feed, and its author deletes it. */
	@Test
	public void commentAndDelete() throws Exception {
		Activity main = circleTab();
		login(main, "jd_alice", "alice2017");
		Activity detail = collocationDetail(main);
		find(detail, "好看，求链接");
		detail.findViewById(R.id.ll_comment).performClick();
		detail.findViewById(R.id.id_publish_comment).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.id_collocation_comment)).setText("很适合通勤");
		detail.findViewById(R.id.id_publish_comment).performClick();
		await("sent", () -> "成功发送".equals(ShadowToast.getTextOfLatestToast()));
		CircleHandler circle = server().area(CircleHandler.class);
		assertEquals("很适合通勤", circle.feed(100001).comments.get(2).msg);
		assertEquals(103, circle.messagesFor(20001).get(circle.messagesFor(20001).size() - 1).type);
		View mine = find(detail, "很适合通勤");
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		while (ShadowDialog.getLatestDialog() == before) {
			mine.performLongClick();
			mine = (View) mine.getParent();
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_dialog_button_yes).performClick();
		await("deleted", () -> "成功删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, circle.feed(100001).comments.size());
	}

	/** Deleting one's own feed from its card's menu takes it off the square. */
	@Test
	public void deleteMyFeed() throws Exception {
		CircleHandler.Feed mine = server().area(CircleHandler.class).feed(100005);
		Activity main = circleTab();
		login(main, "jd_alice", "alice2017");
		card(main, "第一次发自拍").findViewById(R.id.item_social_toolbar_more).performClick();
		View delete = follow(main).findViewById(R.id.btn_delete);
		assertTrue(delete.isShown()); // one's own selfie has nothing to share: the menu holds 删除 alone
		delete.performClick();
		await("deleted", () -> server().area(CircleHandler.class).feed(100005) == null);
		await("gone from the square", () -> view(main.findViewById(R.id.circle_view_pager), "第一次发自拍") == null);
		server().area(CircleHandler.class).state.feeds.add(mine);
	}

	/** Following a user from a feed card puts their feeds in the follow page; unfollowing undoes it. */
	@Test
	public void followAndUnfollow() throws Exception {
		Activity main = circleTab();
		// logged out, a pull on the follow page stops its spinner and shows the empty view
		view(main.findViewById(R.id.circle_tab_indicator), "关注").performClick();
		pull(main.findViewById(R.id.fragment_follow_list));
		assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.fragment_follow_list)).isRefreshing());
		assertTrue(main.findViewById(R.id.fragment_follow_noitem).isShown());
		login(main, "jd_alice", "alice2017");
		TextView button = (TextView) card(main, "周末出游这样穿").findViewById(R.id.id_follow_btn);
		assertEquals("关注", button.getText().toString());
		button.performClick();
		await("followed", () -> button.getText().toString().equals("已关注"));
		view(main.findViewById(R.id.circle_tab_indicator), "关注").performClick();
		pull(main.findViewById(R.id.fragment_follow_list));
		assertFalse(card(main.findViewById(R.id.fragment_follow_list), "第一次发自拍").findViewById(R.id.id_follow_btn).isShown()); // one's own feed offers no follow
		TextView again = (TextView) card(main.findViewById(R.id.fragment_follow_list), "周末出游这样穿").findViewById(R.id.id_follow_btn);
		assertEquals("已关注", again.getText().toString());
		again.performClick();
		await("unfollowed", () -> !server().area(CircleHandler.class).follows(10001, 20003));
	}

	/** A user's home page shows their profile, counts and feeds. */
	@Test
	public void userHomePage() throws Exception {
		Activity main = circleTab();
		login(main, "jd_bob", "bob2017");
		card(main, "白衬衫配半裙").findViewById(R.id.id_avatar_img).performClick();
		Activity home = follow(main);
		find(home, "简约通勤，一衣多穿");
		assertEquals("2", ((TextView) home.findViewById(R.id.fans_count_tv)).getText().toString());
		assertEquals("1", ((TextView) home.findViewById(R.id.follow_count_tv)).getText().toString());
		await("the feeds posted", () -> server().requests().toString().contains("CircleGetUserFeedList?ddwWatcherId=10002&ddwUserId=20001"));
		assertTrue(card(home, "分享").getHeight() < home.getWindow().getDecorView().getHeight()); // a posted feed's card fits on the screen
		assertNull(view(home.findViewById(R.id.view_loading_state), "重新加载")); // the feeds tab's own tip, over its list
		((View) home.findViewById(R.id.fans_count_tv).getParent()).performClick(); // the count sits in the row that opens its list
		Activity fans = follow(home);
		find(fans, "街拍阿杰");
		find(fans, "Alice");
	}

	/** One's own home page opens the profile editor; a new nickname is saved and shows on one's feeds. */
	@Test
	public void editMyProfile() throws Exception {
		Activity main = circleTab();
		login(main, "jd_alice", "alice2017");
		card(main, "第一次发自拍").findViewById(R.id.id_avatar_img).performClick();
		Activity home = follow(main);
		find(home, "每天一套搭配");
		assertFalse(home.findViewById(R.id.follow_btn).isShown()); // no follow button on one's own page
		home.findViewById(R.id.avatar_civ).performClick();
		Activity info = follow(home);
		((View) find(info, "Alice").getParent()).performClick(); // the nickname sits in the row that edits it
		Intent ask = shadowOf(info).peekNextStartedActivityForResult().intent;
		// the editor watches every layout for the keyboard and sets the window's input mode each time,
		// which lays the window out again: frames come only as the clock moves, as on a device
		ShadowChoreographer.setPaused(true);
		Activity edit = follow(info);
		assertFalse(edit.findViewById(R.id.emojicons).isShown()); // the emoji panel opens only from 表情
		((EditText) edit.findViewById(R.id.signature_et)).setText("Alice穿搭");
		edit.findViewById(R.id.save_rl).performClick();
		shadowOf(info).receiveResult(ask, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		await("saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Alice穿搭", server().area(CircleHandler.class).user(10001).nickname);
		for (LoginHandler.User u : server().area(LoginHandler.class).state.users) {
			if (u.wid == 10001) {
				u.nickname = "Alice";
			}
		}
	}

	/** Finding friends lists the users one may follow; a search finds them by name; WeChat friends get an invitation. */
	@Test
	public void findAndInviteFriends() throws Exception {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(app().getPackageManager()).installPackage(wx);
		Activity main = circleTab();
		login(main, "jd_alice", "alice2017");
		view(main.findViewById(R.id.circle_tab_indicator), "关注").performClick();
		main.findViewById(R.id.fragment_follow_find).performClick();
		Activity find = follow(main);
		View row = find(find, "街拍阿杰");
		while (!(row.getParent() instanceof RecyclerView)) {
			row = (View) row.getParent();
		}
		View outfit = row.findViewById(R.id.image_view_left); // his outfit, in the row's strip of three pictures across the screen
		assertTrue(outfit.isShown() && outfit.getWidth() > find.getWindow().getDecorView().getWidth() / 4);
		assertNull(view(find.getWindow().getDecorView(), "搭配达人小鹿"));
		StandInWXAPI.lastReq = null;
		find(find, "邀请微信好友").performClick();
		await("the invitation sent", () -> StandInWXAPI.lastReq != null);
		assertTrue(((WXWebpageObject) ((SendMessageToWX.Req) StandInWXAPI.lastReq).message.mediaObject).webpageUrl
				.startsWith("http://wqs.shop.example/promote/2015/wardrobe3/solo.html"));
		find(find, "搜索好友").performClick();
		Activity search = follow(find);
		((EditText) search.findViewById(R.id.search_et)).setText("衣橱");
		find(search, "衣橱君");
		find(search, "衣橱官方");
		((EditText) search.findViewById(R.id.search_et)).setText("");
		await("the results cleared", () -> view(search.getWindow().getDecorView(), "衣橱君") == null);
	}

	/** A hot topic of the square opens on its feeds. */
	@Test
	public void topics() throws Exception {
		Activity main = circleTab();
		find(main, "热门话题");
		View topic = find(main.findViewById(R.id.topic_pager), "晒出你的夏日搭配");
		while (topic.getId() != R.id.ll_topic) {
			topic = (View) topic.getParent();
		}
		topic.performClick();
		Activity detail = follow(main);
		find(detail, "夏日清凉穿搭");
		find(detail, "全部 1");
		find(detail.findViewById(R.id.view_pager), "周末出游这样穿");
		assertNull(view(detail.findViewById(R.id.view_pager), "白衬衫配半裙"));
	}

	/** The device's gallery, holding two photos. */
	public static class Gallery extends ContentProvider {
		static String[] photos;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				for (int i = 0; i < photos.length; i++) {
					c.addRow(new Object[]{i + 1, new File(photos[i]).getName(), photos[i], new File(photos[i]).length()});
				}
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** A selfie of two photos picked from the gallery, labelled with a brand, put in a topic of the picker (which lists them all), with a followed friend @-mentioned, and published shows first in the square. */
	@Test
	public void postSelfie() throws Exception {
		Bitmap b = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		Gallery.photos = new String[2];
		for (int i = 0; i < 2; i++) {
			b.eraseColor(i == 0 ? Color.BLUE : Color.RED);
			File f = new File(app().getFilesDir(), "IMG_" + (i + 1) + ".jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			Gallery.photos[i] = f.getPath();
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
		Activity main = circleTab();
		login(main, "jd_alice", "alice2017");
		main.findViewById(R.id.circle_publish_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.selfie).performClick();
		Activity picker = follow(main);
		RecyclerView photos = picker.findViewById(R.id.photo_picker_photolist);
		await("the gallery", () -> photos.getAdapter() != null && photos.getChildCount() > 2);
		((CheckBox) photos.getChildAt(1).findViewById(R.id.cb_photo_lpsi)).setChecked(true);
		((CheckBox) photos.getChildAt(2).findViewById(R.id.cb_photo_lpsi)).setChecked(true);
		photos.getChildAt(1).findViewById(R.id.iv_photo_lpsi).performClick(); // the preview: its strip of the two picked photos scrolls to the last
		Activity preview = follow(picker);
		await("the preview's strip", () -> ((ViewGroup) preview.findViewById(R.id.image_container)).getChildCount() == 2);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		picker.findViewById(R.id.selected_ok).performClick();
		Activity edit = follow(picker);
		System.out.println("EDIT " + text(edit.getWindow().getDecorView()));
		assertTrue(edit.findViewById(R.id.hint_dot).isShown());
		edit.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0)); // the first touch puts the label hint away
		assertFalse(edit.findViewById(R.id.hint_dot).isShown());
		edit.findViewById(R.id.label).performClick();
		Activity label = follow(edit);
		label.findViewById(R.id.edit_brand).performClick();
		Intent askBrand = shadowOf(label).peekNextStartedActivityForResult().intent;
		Activity brand = follow(label);
		EditText box = brand.findViewById(R.id.edit_search);
		box.setText("Acm");
		find(brand.findViewById(R.id.recycler_view), "Acme");
		// cleared and typed again, the brand is asked for again
		box.setText("");
		box.setText("Acm");
		find(brand.findViewById(R.id.recycler_view), "Acme");
		// an answer that comes after its brand was erased adds nothing
		long sent = server().requests().stream().filter(r -> r.path().endsWith("/SearchBrand")).count();
		box.setText("Ac");
		box.setText("");
		await("the answer", () -> server().requests().stream().filter(r -> r.path().endsWith("/SearchBrand")).count() > sent
				&& OkHttp.getClient().getDispatcher().getRunningCallCount() == 0 && shadowOf(android.os.Looper.getMainLooper()).isIdle());
		assertNull(view(brand.findViewById(R.id.recycler_view), "Acme"));
		// a search the server fails is asked once more by the retry
		CollocationHandler.State goods = server().area(CollocationHandler.class).state;
		List<CollocationHandler.Brand> brands = goods.brands;
		goods.brands = null;
		box.setText("Ac");
		await("the error", () -> brand.findViewById(R.id.item_load_failed).isShown());
		goods.brands = brands;
		long asked = server().requests().stream().filter(r -> r.path().endsWith("/SearchBrand")).count();
		brand.findViewById(R.id.item_load_failed).performClick();
		View row = find(brand.findViewById(R.id.recycler_view), "Acme");
		await("the answers", () -> OkHttp.getClient().getDispatcher().getRunningCallCount() == 0);
		assertEquals(asked + 1, server().requests().stream().filter(r -> r.path().endsWith("/SearchBrand")).count());
		while (!(row.getParent() instanceof RecyclerView)) {
			row = (View) row.getParent();
		}
		row.performClick();
		shadowOf(label).receiveResult(askBrand, shadowOf(brand).getResultCode(), shadowOf(brand).getResultIntent());
		label.findViewById(R.id.finish).performClick();
		await("the label added", label::isFinishing);
		edit.findViewById(R.id.activity_next).performClick();
		Activity release = follow(edit);
		// its add cell opens the picker again, the two photos in its bar: taking the first out of the bar unchecks that photo in the grid
		GridView picked = release.findViewById(R.id.add_item_image_selector);
		picked.getAdapter().getView(2, null, picked).performClick();
		Intent pick = shadowOf(release).getNextStartedActivity();
		pick.putExtra("photos", new ArrayList<>((List<?>) pick.getSerializableExtra("photos"))); // a device hands the picker a copy of the list
		Activity again = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
		RecyclerView grid = again.findViewById(R.id.photo_picker_photolist);
		await("the gallery again", () -> grid.getAdapter() != null && grid.getChildCount() > 2);
		again.findViewById(R.id.item_image_del).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertFalse(((CheckBox) grid.getChildAt(1).findViewById(R.id.cb_photo_lpsi)).isChecked());
		assertTrue(((CheckBox) grid.getChildAt(2).findViewById(R.id.cb_photo_lpsi)).isChecked());
		release.findViewById(R.id.topic_tv).performClick();
		Intent askTopic = shadowOf(release).peekNextStartedActivityForResult().intent;
		Activity topics = follow(release);
		find(topics, "夏日清凉穿搭");
		find(topics, "街拍大赏");
		View topic = find(topics, "通勤一周不重样");
		while (!(topic.getParent() instanceof RecyclerView)) {
			topic = (View) topic.getParent();
		}
		topic.performClick();
		shadowOf(release).receiveResult(askTopic, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
		release.findViewById(R.id.friend_tv).performClick();
		Intent askFriends = shadowOf(release).peekNextStartedActivityForResult().intent;
		Activity friends = follow(release);
		View friend = find(friends, "搭配达人小鹿");
		while (!(friend.getParent() instanceof RecyclerView)) {
			friend = (View) friend.getParent();
		}
		friend.performClick();
		friends.findViewById(R.id.activity_finish).performClick();
		shadowOf(release).receiveResult(askFriends, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		assertEquals("#通勤一周不重样 @搭配达人小鹿 ", ((EditText) release.findViewById(R.id.share_text)).getText().toString());
		((EditText) release.findViewById(R.id.share_text)).append("今天的自拍");
		release.findViewById(R.id.release).performClick();
		await("published", release::isFinishing);
		pull(main.findViewById(R.id.id_circle_pull_to_refresh));
		assertTrue(card(main.findViewById(R.id.id_circle_pull_to_refresh), "今天的自拍").toString().contains("SelfPhotoFeedView"));
		List<CircleHandler.Feed> feeds = server().area(CircleHandler.class).state.feeds;
		CircleHandler.Feed posted = feeds.get(feeds.size() - 1);
		assertEquals(302, posted.topicId);
		assertTrue(posted.msg, posted.msg.contains("{\"type\":\"at\",\"id\":\"20001\",\"name\":\"搭配达人小鹿\""));
		assertEquals(2, posted.detail.getAsJsonObject("desc").getAsJsonArray("pic").size());
		assertEquals("Acme", posted.detail.getAsJsonObject("desc").getAsJsonArray("pic").get(0).getAsJsonObject()
				.getAsJsonArray("label").get(0).getAsJsonObject().get("name").getAsString());
		feeds.remove(posted);
	}

	/** The goods picker of a post comes back when the system rebuilds it. */
	@Test
	public void goodsPickerRebuilt() throws Exception {
		Activity picker = Robolectric.buildActivity(ReleaseAddGoddsActivity.class).setup().recreate().get();
		assertEquals("0/6", ((TextView) picker.findViewById(R.id.selected_count)).getText().toString());
	}

	/** Buying a collocation's goods takes them, in the popup's quantity, to the order. */
	@Test
	public void buyCollocationGoods() throws Exception {
		Activity main = circleTab();
		login(main, "jd_alice", "alice2017");
		Activity detail = collocationDetail(main);
		find(detail, "共2件商品");
		detail.findViewById(R.id.id_buy_btn).performClick();
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals(detail.findViewById(android.R.id.content), detail.findViewById(R.id.rl_root).getParent()); // the whole page steps back behind the popup
		assertNull(view(popup, "更换地址")); // all in stock: no tip to change the address
		assertNotNull(((ImageView) popup.findViewById(R.id.btn_add)).getDrawable()); // the + can be seen
		popup.findViewById(R.id.btn_add).performClick();
		assertEquals("2", ((EditText) popup.findViewById(R.id.et_sum)).getText().toString());
		popup.findViewById(R.id.id_buy_btn).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.jd.wxsq.jztrade.OrderConfirmActivity", order.getAction());
		assertEquals("1000003,,2,1000003,1,0,0$1000019,,2,1000019,1,0,0", order.getStringExtra("commlist"));
		Activity confirm = Robolectric.buildActivity(com.jd.wxsq.jztrade.OrderConfirmActivity.class, order).setup().get();
		for (String goods : List.of("白鹭 黑色衬衫 2", "Zephyr 蓝色半身裙 2")) {
			View row = (View) find(confirm, goods).getParent().getParent();
			assertEquals("x2", ((TextView) row.findViewById(R.id.quantity_tv)).getText().toString());
		}
		View total = (View) find(confirm, "实付款").getParent();
		assertEquals("¥976.00", ((TextView) total.findViewById(R.id.total_price_tv)).getText().toString());
	}

	/** The follow page lists the feeds of the users one follows, and one's own. */
	@Test
	public void followFeed() throws Exception {
		Activity main = circleTab();
		login(main, "jd_alice", "alice2017");
		view(main.findViewById(R.id.circle_tab_indicator), "关注").performClick();
		View list = main.findViewById(R.id.fragment_follow_list);
		find(list, "第一次发自拍");
		find(list, "白衬衫配半裙");
		assertNull(view(list, "周末出游这样穿"));
		assertNull(view(list, "今天的街拍"));
	}

	/** A feed's label opens the feeds that carry it. */
	@Test
	public void feedsByLabel() throws Exception {
		Activity main = circleTab();
		// the card keeps its label view gone (as written, in both branches), so its listener is tapped
		View card = card(main, "白衬衫配半裙");
		assertFalse(card.findViewById(R.id.label_tv).isShown());
		card.findViewById(R.id.label_layout).performClick();
		Activity label = follow(main);
		assertEquals("通勤", ((TextView) label.findViewById(R.id.activity_title)).getText().toString());
		find(label, "白衬衫配半裙");
		assertNull(view(label.getWindow().getDecorView(), "周末出游这样穿"));
	}

	/** Another user's like on alice's feed counts on her circle tab's message button and shows unread on the message page; the notice to everyone is read by each for themselves. */
	@Test
	public void messages() throws Exception {
		com.jd.wxsq.jztool.SharedPreferenceUtils.putInt(app(), "chosen_gender", 2); // chosen on an earlier start
		Activity main = circleTab();
		login(main, "jd_bob", "bob2017");
		card(main, "第一次发自拍").findViewById(R.id.id_like_area).performClick();
		CircleHandler circle = server().area(CircleHandler.class);
		await("liked", () -> circle.feed(100005).likes.contains(10002L));
		main.findViewById(R.id.fun_mine).performClick();
		await("the me tab", () -> main.findViewById(R.id.title_setting) != null);
		// bob reads the notice to everyone on the me tab's message page; it stays unread for alice
		assertTrue(messagePage(main, R.id.title_message).contains("[新] 通知：欢迎来到圈子"));
		main.findViewById(R.id.title_setting).performClick();
		follow(main).findViewById(R.id.exit_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_dialog_button_no).performClick();
		await("logged out", () -> com.jd.wxsq.jzdal.dao.UserDao.getLoginWid() == 0);
		main.findViewById(R.id.fun_circle).performClick();
		login(main, "jd_alice", "alice2017");
		TextView count = main.findViewById(R.id.circle_message_count);
		await("the count", () -> count.isShown() && count.getText().toString().equals("3"));
		String page = messagePage(main, R.id.circle_message_btn);
		assertTrue(page, page.contains("[新] Bob 赞了你") && page.contains("[新] 通知：欢迎来到圈子"));
		circle.feed(100005).likes.remove(10002L);
		circle.state.messages.removeIf(m -> m.from == 10002);
		circle.state.messages.forEach(m -> m.readBy.clear());
	}

	/** The message page a button opens, as the app's web page screen loads it. */
	static String messagePage(Activity main, int button) throws Exception {
		main.findViewById(button).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		open.setClassName(app(), app().getPackageManager().resolveActivity(open, 0).activityInfo.name);
		Activity web = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).create().start().get();
		String url = shadowOf(com.jd.wxsq.jzsearch.SearchTest.webView(web.getWindow().getDecorView())).getLastLoadedUrl();
		assertEquals("http://wqs.shop.example/app/my/style2/message.shtml", url);
		return page(url);
	}

	/** A page as a web view loads it: redirects followed, each address sent the cookies the app's CookieManager holds for it. */
	static String page(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		String cookies = CookieManager.getInstance().getCookie(url);
		if (cookies != null) {
			c.setRequestProperty("Cookie", cookies);
		}
		if (c.getResponseCode() / 100 == 3) {
			return page(new URL(new URL(url), c.getHeaderField("Location")).toString());
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A selfie's detail lists the goods of its label's brand. */
	@Test
	public void selfieGoods() throws Exception {
		Activity main = circleTab();
		card(main, "今天的街拍").findViewById(R.id.id_labelView).performClick();
		Activity detail = follow(main);
		((View) find(detail, "宽松针织开衫外套女").getParent()).performClick(); // the goods' tile opens it
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().contains("100024"));
	}

	/** A comment on a feed its author has deleted meanwhile is refused: the detail says so and closes. */
	@Test
	public void commentOnDeletedFeed() throws Exception {
		Activity main = circleTab();
		login(main, "jd_alice", "alice2017");
		Activity detail = collocationDetail(main);
		find(detail, "好看，求链接");
		CircleHandler.Feed gone = server().area(CircleHandler.class).feed(100001);
		server().area(CircleHandler.class).state.feeds.remove(gone);
		detail.findViewById(R.id.ll_comment).performClick();
		((EditText) detail.findViewById(R.id.id_collocation_comment)).setText("还有同款吗");
		detail.findViewById(R.id.id_publish_comment).performClick();
		await("closed", detail::isFinishing);
		server().area(CircleHandler.class).state.feeds.add(0, gone);
	}
}
