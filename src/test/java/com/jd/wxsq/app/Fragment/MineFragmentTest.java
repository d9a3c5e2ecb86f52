package com.jd.wxsq.app.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.activity.MainActivity;
import com.jd.wxsq.app.activity.MainScreenTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The me tab: its counters from the server and its personal pages. */
public class MineFragmentTest extends MainScreenTestBase {
	private static MainActivity meTab() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.fun_mine).performClick();
		await("the me tab", () -> shownTab(main) instanceof MineFragment);
		return main;
	}

	private static String opened(MainActivity main, int row) throws Exception {
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return intent.getData() == null ? intent.getComponent().getShortClassName()
				: new JSONObject(intent.getData().getQueryParameter("param")).getString("url");
	}

	/** Signing in from the me tab shows the user and the server's unread messages and order counts. */
	@Test
	public void countersFromServer() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		MainActivity main = (MainActivity) controller.get();
		main.findViewById(R.id.fun_mine).performClick();
		await("the me tab", () -> shownTab(main) instanceof MineFragment);
		assertNull(dot(main.findViewById(R.id.fragment_mine_unread)));
		main.findViewById(R.id.img_header).performClick();
		controller.pause();
		logIn(follow(main));
		controller.resume();
		assertEquals("Alice", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
		await("the counters", () -> "2".equals(dot(main.findViewById(R.id.fragment_mine_unread)))
				&& "2".equals(dot(main.findViewById(R.id.reddot_pay))) && "1".equals(dot(main.findViewById(R.id.reddot_re))));
		assertNull(dot(main.findViewById(R.id.reddot_pick)));
		assertSame(main.findViewById(R.id.ll_pay), main.findViewById(R.id.reddot_pay).getParent());
		assertSame(main.findViewById(R.id.ll_take), main.findViewById(R.id.reddot_re).getParent());
	}

	/** Signed in, each row opens its personal page in the app's web page screen. */
	@Test
	public void personalPages() throws Exception {
		signIn();
		MainActivity main = meTab();
		String site = "http://wqs.shop.example";
		assertEquals(site + "/order/orderlist_merge_jzycapp.shtml?ptag=37868.2.5", opened(main, R.id.ll_order));
		assertEquals(site + "/order/orderlist_merge_jzycapp.shtml?ptag=37868.2.6&tab=2#wechat_redirect", opened(main, R.id.ll_pay));
		assertEquals(site + "/app/refund/style2/myOrder.shtml?ptag=37868.2.8", opened(main, R.id.ll_return));
		assertEquals(site + "/my/coupon/app.shtml?ptag=37868.2.9", opened(main, R.id.rl_jdticket));
		assertEquals(site + "/my/my_address_app.shtml?ptag=37868.2.12", opened(main, R.id.rl_jdadd));
		assertEquals(site + "/app/my/style2/favorite.shtml?ptag=37868.2.13", opened(main, R.id.rl_jdcollect));
		assertEquals(site + "/app/my/style2/message.shtml", opened(main, R.id.title_message));
	}

	/** Signed out, the personal pages ask for a login first; help and recently viewed open without one. */
	@Test
	public void pagesNeedLogin() throws Exception {
		MainActivity main = meTab();
		assertEquals("com.jd.wxsq.commonbusiness.LoginActivity", opened(main, R.id.ll_order));
		assertEquals("com.jd.wxsq.commonbusiness.LoginActivity", opened(main, R.id.rl_jdcollect));
		assertEquals("com.jd.wxsq.commonbusiness.LoginActivity", opened(main, R.id.img_header));
		assertEquals("http://wqs.shop.example/app/my/style2/help.shtml?ptag=37868.2.14", opened(main, R.id.rl_jdhelp));
		assertTrue(reachable(main.findViewById(R.id.rl_jdstorage)));
		assertEquals("http://wqs.shop.example/app/my/style2/recently.shtml?ptag=37868.2.11", opened(main, R.id.rl_jdstorage));
	}
}
