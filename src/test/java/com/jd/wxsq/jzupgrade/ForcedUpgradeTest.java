package com.jd.wxsq.jzupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.testing.AppTestBase;

import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.ConfigHandler;

/** Job 39 with the server forcing the newer release (set before the app starts, so its start's check learns it). */
public class ForcedUpgradeTest extends AppTestBase {
	@BeforeClass
	public static void forceRelease() {
		server().area(ConfigHandler.class).state.apk.mode = "force";
	}

	/** Job 39, forced: the dialog has only the upgrade button and back doesn't close it; the upgrade installs. */
	@Test
	public void forcedUpgradeCannotBeRefused() throws Exception {
		Dialog dialog = UpgradeApkHandlerTest.checkForUpdate();
		assertEquals(View.GONE, dialog.findViewById(R.id.jz_alert_dialog_style_yesno).getVisibility());
		assertEquals("确定升级", UpgradeApkHandlerTest.text(dialog, R.id.jz_alert_dialog_button_ok));
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.jz_alert_dialog_button_ok).performClick();
		UpgradeApkHandlerTest.awaitInstaller();
	}
}
