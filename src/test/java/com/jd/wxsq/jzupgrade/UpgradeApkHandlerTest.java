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
import com.jd.wxsq.app.activity.SettingActivityTest;
import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.jztool.FileUtil;
import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** With the server offering a newer, optional release. */
public class UpgradeApkHandlerTest extends AppTestBase {
	/** The main screen offers the release the start's check found; the download lands, the notice says so and the installer opens. */
	@Test
	public void offeredAtStartDownloadedInstalled() throws Exception {
		Dialog dialog = startOffer();
		assertEquals("发现新版本 5.1.121", text(dialog, R.id.jz_alert_dialog_message_title));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.jz_alert_dialog_style_yesno).getVisibility());
		dialog.findViewById(R.id.jz_alert_dialog_button_yes).performClick();

		Intent install = awaitInstaller();
		await("the finished notice", () -> "下载完成，点击安装更新".equals(notice().extras.getString(Notification.EXTRA_TEXT)));
		File apk = new File(FileUtil.getUpdateRoot(), "JZYC_5.1.121.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getCanonicalPath(), new File(install.getData().getPath()).getCanonicalPath());
		assertEquals(SharedPreferenceUtils.getString(app(), "config.upgrade.apk.md5", ""), FileUtil.getMd5ByFile(apk));
		assertEquals(1496275200L, SharedPreferenceUtils.getLong(app(), "appLastUpdateTime", 0));
	}

	/** An optional release is offered at the first start of the day only; refused, nothing loads; settings' check offers it again. */
	@Test
	public void offeredOnceADayYetAlwaysBySettings() throws Exception {
		startOffer().findViewById(R.id.jz_alert_dialog_button_no).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		int shown = ShadowDialog.getShownDialogs().size();
		launch();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertTrue(checkInSettings().isShowing());
		assertFalse(new File(FileUtil.getUpdateRoot(), "JZYC_5.1.121.apk").exists());
	}

	/** A download resumed onto a broken partial file fails and offers a retry, whose tap starts over and installs. */
	@Test
	public void failedDownloadRetried() throws Exception {
		File apk = new File(FileUtil.getUpdateRoot(), "JZYC_5.1.121.apk");
		Files.write(apk.toPath(), "not the release".getBytes("UTF-8"));
		checkInSettings().findViewById(R.id.jz_alert_dialog_button_yes).performClick();
		await("the retry notice", () -> "下载更新失败，点击重试".equals(notice().extras.getString(Notification.EXTRA_TEXT)));
		assertNull(installer());
		assertFalse(apk.exists());

		notice().contentIntent.send();
		awaitInstaller();
		assertEquals(SharedPreferenceUtils.getString(app(), "config.upgrade.apk.md5", ""), FileUtil.getMd5ByFile(apk));
	}

	/** Starts the app once its start's check has stored the release, and returns the dialog the main screen shows. */
	static Dialog startOffer() throws Exception {
		await("the start's upgrade check", () -> !SharedPreferenceUtils.getString(app(), "config.upgrade.apk.url", "").isEmpty());
		launch();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Settings' check for updates, and the dialog it shows. */
	static Dialog checkInSettings() throws Exception {
		await("the start's upgrade check", () -> !SharedPreferenceUtils.getString(app(), "config.upgrade.apk.url", "").isEmpty());
		Activity settings = SettingActivityTest.openSettings();
		settings.findViewById(R.id.check_update).performClick();
		await("the check's answer", () -> !text(settings, R.id.version_info).startsWith("正在"));
		assertEquals("发现新版本", text(settings, R.id.version_info));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	static Intent awaitInstaller() throws Exception {
		await("the installer", () -> installer() != null);
		return installer();
	}

	/** The installer the app started, if it did (the intents it started before are passed over). */
	private static Intent installer() {
		Intent started;
		while ((started = shadowOf(app()).peekNextStartedActivity()) != null
				&& !"application/vnd.android.package-archive".equals(started.getType())) {
			shadowOf(app()).getNextStartedActivity();
		}
		return started;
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
