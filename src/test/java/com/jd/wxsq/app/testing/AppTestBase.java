package com.jd.wxsq.app.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import com.jd.wxsq.jzdal.dao.ConfigDao;
import com.jd.wxsq.jzhttp.OkHttp;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Runs the app as Robolectric starts it from the manifest (SysApplication first), with this JVM routed to
 * the replacement server. Every test class extends this one, so all share one sandbox and one server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	private static StubServer server;

	/**
	 * Singletons the app keeps for the life of its process. Each test is a new start of the app in the
	 * same JVM, so they go with the test, as they would with the process.
	 */
	private static final String[][] PROCESS_SINGLETONS = {
		{"com.jd.wxsq.frameworks.network.ResolveDnsAsyncTask", "mInstance"},
		{"com.jd.wxsq.jzdal.dao.ItemAddDao", "sInstance"},
		{"com.jd.wxsq.jzdal.dao.ItemAddDao$DBHelper", "sInstance"},
		{"com.jd.wxsq.jzdal.dao.UserDao", "mUserInfoBean"},
		{"org.greenrobot.eventbus.EventBus", "defaultInstance"},
		{"com.jd.wxsq.jzbigdata.PtagUtils", "ptag"},
		{"com.jd.wxsq.jzdal.bean.GoodsImagesPickedBean", "instance"},
		{"com.jd.wxsq.jzdal.dao.GoodsMatchesDao", "sInstance"},
		{"com.jd.wxsq.jzdal.dao.GoodsMatchesSqliteOpenHelper", "sInstance"},
		{"com.jd.wxsq.jzdal.dao.ClothesDao", "sInstance"},
		{"com.jd.wxsq.jzdal.dao.ClothesDao$DBHelper", "sInstance"},
		{"com.jd.wxsq.jzcollocation.bean.ImagesPickedBean", "instance"},
		{"com.jd.wxsq.jzdal.dao.AsyncFileUtils", "sInstance"},
		{"com.jd.wxsq.commonbusiness.GoodsMatchesNetHandlerThread", "instance"},
		{"com.jd.wxsq.jzdal.PropertyInfoUtils", "sWhiteListPropertyInfo"},
		{"com.jd.wxsq.jzdal.dao.CacheDao", "sInstance"},
		{"com.jd.wxsq.jzdal.dao.CacheSqliteOpenHelper", "sInstance"},
	};

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			server.routeJvm();
		}
	}

	@After
	public void endProcess() throws Exception {
		// requests still out answer on the main looper: here, not in the next test's start, where the app is gone
		await("the app's requests", () -> OkHttp.getClient().getDispatcher().getRunningCallCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
		for (String[] singleton : PROCESS_SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			if (field.get(null) instanceof HandlerThread) {
				((HandlerThread) field.get(null)).quit();
			}
			field.set(null, null);
		}
	}

	protected static StubServer server() {
		return server;
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (its clock 50 ms a turn) until cond holds; the app does its HTTP on background threads. */
	protected static void await(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 60000; // a slow machine: the app waits on its own threads and the server
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (Boolean.TRUE.equals(cond.call())) {
				return;
			}
			Thread.sleep(50);
		}
		List<?> requests = server.requests();
		fail("timed out waiting for " + what + "; the server's last requests: " + requests.subList(Math.max(0, requests.size() - 20), requests.size()));
	}

	/** Waits for the start's config, the web pages' domain whitelist among it, as on a device that ran before. */
	protected static void awaitStartConfig() throws Exception {
		await("the start's config", () -> !ConfigDao.getVal(app(), "config.webview.domain.whitelist").isEmpty());
	}

	/** Starts the launcher activity that the manifest names, as the home screen would. */
	protected static ActivityController<? extends Activity> launch() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}
}
