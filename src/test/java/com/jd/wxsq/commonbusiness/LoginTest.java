package com.jd.wxsq.commonbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.wxsq.app.activity.SettingActivity;
import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.app.wxapi.WXEntryActivity;
import com.jd.wxsq.jzcircle.activity.PersonalHomeActivity;
import com.jd.wxsq.jzdal.dao.UserDao;

import jd.wjlogin_sdk.common.WJLoginHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LoginHandler;
import stubserver.Request;

/** The account jobs, from the app's start: the me tab opens the login screen. */
public class LoginTest extends AppTestBase {

	/** How many requests the server had when the test began. */
	private static int sinceRequest;

	@Before
	public void markRequests() {
		sinceRequest = server().requests().size();
	}

	@After
	public void serverStateBack() {
		server().area(LoginHandler.class).state.bindRequired = false;
		server().area(LoginHandler.class).state.sessionSeconds = 2592000;
	}

	private static Activity open(Class<? extends Activity> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that from started last, as Android would. */
	private static Activity follow(Activity from, Class<? extends Activity> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void installed(String app) {
		PackageInfo info = new PackageInfo();
		info.packageName = app;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** The main screen of the last openLogin. */
	private static Activity main;

	/** The login screen as the me tab's avatar opens it for a user who is not logged in. */
	private static Activity openLogin() throws Exception {
		main = launch().get();
		main.findViewById(R.id.fun_mine).performClick();
		await("the me tab", () -> main.findViewById(R.id.img_header) != null);
		main.findViewById(R.id.img_header).performClick();
		return follow(main, LoginActivity.class);
	}

	private static Activity login(String account, String password) throws Exception {
		Activity login = openLogin();
		type(login, R.id.username, account);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_jd).performClick();
		return login;
	}

	private static String cookies() {
		return String.valueOf(CookieManager.getInstance().getCookie("mall.example"));
	}

	/** Log in with a JD account; an empty field and a wrong password are refused. */
	@Test
	public void jdLogin() throws Exception {
		Activity login = login("jd_alice", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.password, "alice2017");
		login.findViewById(R.id.login_jd).performClick();
		await("the login screen closed", login::isFinishing);
		assertEquals("jd_alice", UserDao.getLoginUser().getPin());
		assertEquals("Alice", UserDao.getLoginUser().getNickname());
		assertTrue(cookies().contains("wq_skey=" + UserDao.getLoginUser().getSkey()));
		assertEquals("Alice", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
		await("the default address kept", () -> cookies().contains("jdAddrId="));
		String head = UserDao.getLoginUser().getHeadimgpath();
		await("the head image saved whole", () -> BitmapFactory.decodeFile(head) != null);

		Activity again = open(LoginActivity.class, null); // as the pages' user.login opens it
		assertEquals("jd_alice", ((EditText) again.findViewById(R.id.username)).getText().toString());
		type(again, R.id.password, "wrong");
		again.findViewById(R.id.login_jd).performClick();
		await("the refusal", () -> "账号或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		assertTrue(again.findViewById(R.id.login_jd).isEnabled());
	}

	/** Log in with QQ. */
	@Test
	public void qqLogin() throws Exception {
		installed("com.tencent.mobileqq");
		Activity login = openLogin();
		login.findViewById(R.id.qq_imageView).performClick();
		await("the login screen closed", login::isFinishing);
		assertEquals("QQ", UserDao.getLoginUser().getLoginType());
		assertTrue(UserDao.getLoginUser().getNickname().startsWith("QQ用户"));
	}

	/** Log in with WeChat; WeChat answers through app.wxapi.WXEntryActivity. */
	@Test
	public void wxLogin() throws Exception {
		installed("com.tencent.mm");
		Activity login = openLogin();
		login.findViewById(R.id.wx_imageView).performClick();
		Activity entry = follow(login, WXEntryActivity.class);
		await("both screens closed", () -> login.isFinishing() && entry.isFinishing());
		assertEquals("WX", UserDao.getLoginUser().getLoginType());
	}

	/** A WeChat login that must bind a JD account closes WeChat's answer screen on the bind form. */
	@Test
	public void wxLoginToBind() throws Exception {
		server().area(LoginHandler.class).state.bindRequired = true;
		installed("com.tencent.mm");
		Activity login = openLogin();
		login.findViewById(R.id.wx_imageView).performClick();
		Activity entry = follow(login, WXEntryActivity.class);
		await("the bind form's captcha shown", () -> captchaShown() != null);
		await("the answer screen closed", entry::isFinishing);
		assertFalse(login.isFinishing());
	}

	/** A QQ login that must bind a JD account binds one (account, password, captcha). */
	@Test
	public void bindQqLoginToJdAccount() throws Exception {
		server().area(LoginHandler.class).state.bindRequired = true;
		installed("com.tencent.mobileqq");
		Activity login = openLogin();
		login.findViewById(R.id.qq_imageView).performClick();
		await("the captcha shown", () -> captchaShown() != null);
		type(login, R.id.username, "jd_bob");
		type(login, R.id.password, "bob2017");
		type(login, R.id.autoCode, server().area(LoginHandler.class).picCode(captchaShown()));
		login.findViewById(R.id.login_jd).performClick();
		await("the login screen closed", login::isFinishing);
		assertEquals("jd_bob", UserDao.getLoginUser().getPin());
		assertEquals("QQ", UserDao.getLoginUser().getLoginType());
	}

	/** The bind form refuses a wrong captcha and a wrong password; back leaves it and drops the QQ login. */
	@Test
	public void bindRefusals() throws Exception {
		server().area(LoginHandler.class).state.bindRequired = true;
		installed("com.tencent.mobileqq");
		Activity login = openLogin();
		login.findViewById(R.id.qq_imageView).performClick();
		await("the captcha shown", () -> captchaShown() != null);
		String first = captchaShown();
		type(login, R.id.username, "jd_bob");
		type(login, R.id.password, "bob2017");
		type(login, R.id.autoCode, "0");
		login.findViewById(R.id.login_jd).performClick();
		await("the refusal", () -> "图片验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

		login.findViewById(R.id.imageViewAutoCode).performClick();
		await("a new captcha", () -> !first.equals(captchaShown()));
		type(login, R.id.password, "bob2016");
		type(login, R.id.autoCode, server().area(LoginHandler.class).picCode(captchaShown()));
		login.findViewById(R.id.login_jd).performClick();
		await("the refusal", () -> "用户名或者密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.findViewById(R.id.login_jd).isEnabled());

		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		await("the QQ login dropped", () -> UserDao.getJson(app()).isEmpty());
		assertFalse(login.isFinishing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.qq_imageView).getVisibility());
	}

	/** The id of the last captcha picture the app fetched in this test, or null. */
	private static String captchaShown() {
		String cid = null;
		List<Request> requests = server().requests();
		for (Request r : requests.subList(sinceRequest, requests.size())) {
			if (r.path().startsWith("/piccode/")) {
				cid = r.path().substring(9, r.path().length() - 4);
			}
		}
		return cid;
	}

	/** Register a phone number (image code, SMS code, password), then log in with it. */
	@Test
	public void register() throws Exception {
		Activity login = openLogin();
		login.findViewById(R.id.regist_jd).performClick();
		Activity number = follow(login, RegistActivity.class);
		type(number, R.id.tv_regist, "13912345678");
		type(number, R.id.regist_autoCode, WJLoginHelper.lastImageCode);
		((CheckBox) number.findViewById(R.id.agree)).setChecked(true);
		assertTrue(number.findViewById(R.id.btn_next).isEnabled());
		number.findViewById(R.id.btn_next).performClick();
		await("the number checked", number::isFinishing);

		Activity sms = follow(number, RegistMsgCodeActivity.class);
		WJLoginHelper.lastMessageCode = null;
		sms.findViewById(R.id.btn_getcode).performClick();
		await("the SMS", () -> WJLoginHelper.lastMessageCode != null);
		type(sms, R.id.et_msgcode, WJLoginHelper.lastMessageCode);
		sms.findViewById(R.id.btn_next).performClick();
		await("the SMS code checked", sms::isFinishing);

		Activity password = follow(sms, RegistSetpwdActivity.class);
		type(password, R.id.et_pwd, "secret88");
		password.findViewById(R.id.btn_finish).performClick();
		await("registered", password::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		Activity next = login("13912345678", "secret88");
		await("the login screen closed", next::isFinishing);
		assertEquals("13912345678", UserDao.getLoginUser().getPin());
	}

	/** Log out from the settings screen. */
	@Test
	public void logout() throws Exception {
		Activity login = login("jd_alice", "alice2017");
		await("logged in", login::isFinishing);
		String skey = UserDao.getLoginUser().getSkey();
		String token = "apptoken=" + UserDao.getLoginUser().getApptoken();
		main.findViewById(R.id.title_setting).performClick();
		Activity settings = follow(main, SettingActivity.class);
		settings.findViewById(R.id.exit_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_dialog_button_no).performClick();
		await("the user gone", () -> UserDao.getJson(app()).isEmpty());
		assertTrue(settings.isFinishing());
		assertFalse(cookies().contains(skey));
		assertFalse(cookies().contains(token));
	}

	/** Once the server has ended the session, the user's own home page (its profile answered with code 13) opens the login screen. */
	@Test
	public void reloginWhenSessionEnds() throws Exception {
		Activity login = login("jd_alice", "alice2017");
		await("logged in", login::isFinishing);
		server().area(LoginHandler.class).state.sessionSeconds = 0;
		Intent own = new Intent(app(), PersonalHomeActivity.class).putExtra("userId", UserDao.getLoginUser().getWid());
		Activity home = open(PersonalHomeActivity.class, own);
		await("an activity started", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent relogin = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(),
				app().getPackageManager().resolveActivity(relogin, 0).activityInfo.name);
		open(LoginActivity.class, relogin);
		assertTrue(UserDao.getJson(app()).isEmpty());
	}
}
