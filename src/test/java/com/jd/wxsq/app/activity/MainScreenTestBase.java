package com.jd.wxsq.app.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.commonbusiness.LoginActivity;
import com.jd.wxsq.jzwebview.SwipeRefreshWebView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** What the main screen's tests share: following the intents the app starts, the page a web view loaded, the visible tab. */
@Config(shadows = ShadowPageWebView.class)
public abstract class MainScreenTestBase extends AppTestBase {
	protected static MainActivity main() throws Exception {
		return (MainActivity) launch().get();
	}

	/** Starts the activity that the app's last startActivity names (an implicit intent resolved through the manifest). */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from, intent);
		String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (cls == null) {
			ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
			assertNotNull("nothing handles " + intent, info);
			cls = info.activityInfo.name;
		}
		return (T) Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().get();
	}

	/** The page the web view shows. */
	protected static String loaded(SwipeRefreshWebView view) {
		return view.getUrl();
	}

	protected static SwipeRefreshWebView webView(Activity activity) {
		return webView(activity.getWindow().getDecorView());
	}

	protected static SwipeRefreshWebView webView(View root) {
		return (SwipeRefreshWebView) root.findViewById(R.id.webview_container);
	}

	/** The number a red dot (frameworks.ui.JzRedDot, which draws its text) shows, or null when it is hidden. */
	public static String dot(View dot) throws Exception {
		Field text = dot.getClass().getDeclaredField("mText");
		text.setAccessible(true);
		return dot.isShown() ? (String) text.get(dot) : null;
	}

	/** Whether a user can bring the whole view onto the screen, scrolling to it as the screen does for a view it shows. */
	public static boolean reachable(View view) {
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
	}

	/** The tab fragment on show. */
	protected static Fragment shownTab(FragmentActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/** Signs in with the server's JD account jd_alice on the login screen. */
	protected static void logIn(Activity login) throws Exception {
		((EditText) login.findViewById(R.id.username)).setText("jd_alice");
		((EditText) login.findViewById(R.id.password)).setText("alice2017");
		login.findViewById(R.id.login_jd).performClick();
		await("the login", login::isFinishing);
	}

	/** A user signed in before the test, on the app's login screen. */
	protected static void signIn() throws Exception {
		logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}
}
