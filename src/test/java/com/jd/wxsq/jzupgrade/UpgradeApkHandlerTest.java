package com.jd.wxsq.jzupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.activity.SettingActivity;
import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 39 with the server offering a newer, optional release. */
public class UpgradeApkHandlerTest extends AppTestBase {
	/** Job 39: the settings' check finds the release; the download lands and the installer opens. */
	@Test
	public void checkDownloadInstall() throws Exception {
		Dialog dialog = checkForUpdate();
		assertEquals("发现新版本 5.1.121", text(dialog, R.id.jz_alert_dialog_message_title));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.jz_alert_dialog_style_yesno).getVisibility());
		dialog.findViewById(R.id.jz_alert_dialog_button_yes).performClick();

		Intent install = awaitInstaller();
		File apk = new File(FileUtil.getUpdateRoot(), "JZYC_5.1.121.apk");
		assertEquals(apk.getCanonicalPath(), new File(install.getData().getPath()).getCanonicalPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(SharedPreferenceUtils.getString(app(), "config.upgrade.apk.md5", ""), FileUtil.getMd5ByFile(apk));
		assertEquals(1496275200L, SharedPreferenceUtils.getLong(app(), "appLastUpdateTime", 0));
	}

	/** Refusing downloads nothing; a download resumed onto a broken partial file fails and offers a retry, which starts over. */
	@Test
	public void refusedThenFailedThenRetried() throws Exception {
		File apk = new File(FileUtil.getUpdateRoot(), "JZYC_5.1.121.apk");
		checkForUpdate().findViewById(R.id.jz_alert_dialog_button_no).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(apk.exists());

		Files.write(apk.toPath(), "not the release".getBytes("UTF-8"));
		checkForUpdate().findViewById(R.id.jz_alert_dialog_button_yes).performClick();
		await("the retry notice", () -> "下载更新失败，点击重试".equals(notice().extras.getString(Notification.EXTRA_TEXT)));
		assertNull(shadowOf(app()).peekNextStartedActivity());
		assertFalse(apk.exists());

		notice().contentIntent.send();
		awaitInstaller();
		assertEquals(SharedPreferenceUtils.getString(app(), "config.upgrade.apk.md5", ""), FileUtil.getMd5ByFile(apk));
	}

	/** Opens settings as the me tab does, taps check for updates and waits for the dialog. */
	static Dialog checkForUpdate() throws Exception {
		await("the start's upgrade check", () -> !SharedPreferenceUtils.getString(app(), "config.upgrade.apk.url", "").isEmpty());
		Intent intent = new Intent(app(), SettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Activity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		settings.findViewById(R.id.check_update).performClick();
		await("the check's answer", () -> !text(settings, R.id.version_info).startsWith("正在"));
		assertEquals("发现新版本", text(settings, R.id.version_info));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	static Intent awaitInstaller() throws Exception {
		await("the installer", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		return install;
	}

	static Notification notice() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(0);
	}

	static String text(Object screen, int id) {
		View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
