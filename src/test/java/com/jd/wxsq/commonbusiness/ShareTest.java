package com.jd.wxsq.commonbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.jd.wxsq.app.activity.BiChannelActivity;
import com.jd.wxsq.app.frameworks.commons.R;
import com.jd.wxsq.app.testing.AppTestBase;
import com.jd.wxsq.jzdal.bean.ShareMsg;
import com.jd.wxsq.jztool.SharedPreferenceUtils;
import com.jd.wxsq.app.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;

/** Sharing a page to WeChat friends and moments, QQ, QZone and Weibo. */
public class ShareTest extends AppTestBase {

	/** Opens the share menu from the screen and taps one target; returns what the app started next, if any. */
	private static Intent share(Activity screen, int target) throws Exception {
		screen.findViewById(R.id.bi_channel_share).performClick();
		Intent menuIntent = shadowOf(screen).getNextStartedActivity();
		Activity menu = Robolectric.buildActivity(ShareBottomPopupMenu.class, menuIntent).setup().get();
		menu.findViewById(target).performClick();
		await("the share started", () -> shadowOf(screen).peekNextStartedActivity() != null || StandInWXAPI.lastReq != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** A channel page opened by its link, with the app it shares to installed. */
	private static Activity channelWith(String app, int channel) {
		PackageInfo info = new PackageInfo();
		info.packageName = app;
		shadowOf(app().getPackageManager()).installPackage(info);
		return Robolectric.buildActivity(BiChannelActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("com.jd.jzyc://biChannel?param=" + channel))).setup().get();
	}

	private static void wx(Activity screen, int target, int scene) throws Exception {
		StandInWXAPI.lastReq = null;
		share(screen, target);
		SendMessageToWX.Req req = (SendMessageToWX.Req) StandInWXAPI.lastReq;
		assertEquals(scene, req.scene);
		assertEquals("http://app.example/app/brand/style11/brand_new.shtml?PTAG=38129.2.1&_share=wx&jzycwt=1",
				((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	private static Bundle qq(Activity screen, int target) throws Exception {
		Tencent.lastShareParams = null;
		Intent entry = share(screen, target);
		Robolectric.buildActivity(QQShareEntryActivity.class, entry).setup();
		await("QQ got the message", () -> Tencent.lastShareParams != null);
		assertEquals("http://app.example/app/brand/style11/brand_new.shtml?PTAG=38129.2.1&_share=sq&jzycwt=1",
				Tencent.lastShareParams.getString("targetUrl"));
		return Tencent.lastShareParams;
	}

	@Test
	public void shareChannelPage() throws Exception {
		for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(app().getPackageManager()).installPackage(info);
		}
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("com.jd.jzyc://biChannel?param=2"));
		// A configuration change rebuilds the screen; it keeps its channel.
		Activity screen = Robolectric.buildActivity(BiChannelActivity.class, open).setup().recreate().get();

		wx(screen, R.id.share_wx_friend, SendMessageToWX.Req.WXSceneSession);
		wx(screen, R.id.share_wx_friendcircle, SendMessageToWX.Req.WXSceneTimeline);
		assertEquals(2, qq(screen, R.id.share_qq_friend).getInt("cflag"));
		assertEquals(1, qq(screen, R.id.share_qq_zone).getInt("cflag"));

		Intent weibo = share(screen, R.id.share_weibo);
		Robolectric.buildActivity(WeiBoEntryActivity.class, weibo).setup();
		await("Weibo got the message", () -> WeiboShareSDK.lastRequest != null);
		assertEquals("http://app.example/app/brand/style11/brand_new.shtml?PTAG=38129.2.1&_share=wb&jzycwt=1",
				WeiboShareSDK.lastRequest.multiMessage.mediaObject.actionUrl);
	}

	/** A page whose picture cannot be had still goes to Weibo, and Weibo's answer stands when the app comes back. */
	@Test
	public void weiboShareOutcome() throws Exception {
		Activity screen = channelWith("com.sina.weibo", 2);
		WeiboShareSDK.lastRequest = null;
		Intent weibo = share(screen, R.id.share_weibo);
		((ShareMsg) weibo.getBundleExtra("msg").get("shareMsg")).setImgUrl("https://images.example/none.png");
		ActivityController<WeiBoEntryActivity> entry = Robolectric.buildActivity(WeiBoEntryActivity.class, weibo).setup();
		await("Weibo got the message", () -> WeiboShareSDK.lastRequest != null);
		assertNull(WeiboShareSDK.lastRequest.multiMessage.imageObject);

		entry.pause().stop();
		entry.newIntent(new Intent().putExtra("wb_errCode", 0)).restart().start().resume();
		assertEquals(JzloginConstants.SHARE_STATUS_SUCCESS, SharedPreferenceUtils.getInt(app(), JzloginConstants.SHARE_STATUS_KEY, -1));
	}

	/** Without Weibo the share page says so, and stays until that is read. */
	@Test
	public void weiboNotInstalled() throws Exception {
		ActivityController<WeiBoEntryActivity> entry = Robolectric.buildActivity(WeiBoEntryActivity.class, new Intent()).setup();
		assertFalse(entry.get().isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.jz_alert_dialog_button_ok).performClick();
		assertTrue(entry.get().isFinishing());
	}

	/** WeChat's answer to a share comes back through WXEntryActivity and the share menu shows it, then closes. */
	@Test
	public void wxShareAnswerShown() throws Exception {
		Activity screen = channelWith("com.tencent.mm", 0);
		screen.findViewById(R.id.bi_channel_share).performClick();
		ActivityController<ShareBottomPopupMenu> menu = Robolectric.buildActivity(ShareBottomPopupMenu.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		StandInWXAPI.lastReq = null;
		menu.get().findViewById(R.id.share_wx_friendcircle).performClick();
		await("WeChat got the message", () -> StandInWXAPI.lastReq != null);
		menu.pause().stop();

		Intent answer = new Intent().putExtra(StandInWXAPI.EXTRA_TYPE, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
				.putExtra(StandInWXAPI.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
		menu.restart().start().resume();
		assertEquals("分享成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.jz_toast_text)).getText().toString());
		await("the menu closed", () -> menu.get().isFinishing());
	}
}
