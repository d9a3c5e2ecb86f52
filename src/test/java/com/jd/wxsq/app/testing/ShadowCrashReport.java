package com.jd.wxsq.app.testing;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Bugly's crash reporting reads the device's /proc entries and logcat, which Robolectric
 * does not have, and then ends the JVM from its crash handler. Under the host it is not started.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {
	@Implementation
	public static void initCrashReport(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
	}
}
