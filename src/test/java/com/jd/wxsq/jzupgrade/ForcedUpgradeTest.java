package com.jd.wxsq.jzupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.jd.wxsq.app.R;
import com.jd.wxsq.app.testing.AppTestBase;

import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.ConfigHandler;

/** With the server forcing the newer release (set before the app starts, so its start's check learns it). */
public class ForcedUpgradeTest extends AppTestBase {
	@BeforeClass
	public static void forceRelease() {
		server().area(ConfigHandler.class).state.apk.mode = "force";
	}

	/** Forced: only the upgrade button, back doesn't close it, every start offers it again; the upgrade installs. */
	@Test
	public void forcedUpgradeCannotBeRefused() throws Exception {
		Dialog first = UpgradeApkHandlerTest.startOffer();
		assertEquals(View.GONE, first.findViewById(R.id.jz_alert_dialog_style_yesno).getVisibility());
		assertFalse(first.findViewById(R.id.jz_alert_dialog_button_no).isShown());
		first.onBackPressed();
		assertTrue(first.isShowing());
		Dialog again = UpgradeApkHandlerTest.startOffer();
		assertNotSame(first, again);
		assertEquals("确定升级", UpgradeApkHandlerTest.text(again, R.id.jz_alert_dialog_button_ok));
		again.findViewById(R.id.jz_alert_dialog_button_ok).performClick();
		UpgradeApkHandlerTest.awaitInstaller();
	}
}
