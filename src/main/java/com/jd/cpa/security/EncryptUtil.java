/*
 * Loads the native "jdcpaEncryptUtil" library and declares native signing and encryption methods
 * implemented there. Callers should run tryLoadLibrary before any native method. If they don't,
 * the call throws UnsatisfiedLinkError.
 */
package com.jd.cpa.security;

import android.content.Context;
import android.util.Log;

public class EncryptUtil {

	private static final String TAG = EncryptUtil.class.getSimpleName();

	private static final int RETRY_TIMES = 3;

	public static boolean load = false;

	/**
	 * Makes up to three attempts and stops at the first success. load holds the result of the last
	 * attempt.
	 */
	public static void tryLoadLibrary() {
		for (int i = 0; i < RETRY_TIMES; i++) {
			try {
				System.loadLibrary("jdcpaEncryptUtil");
				load = true;
				if (CpaConfig.Logable) {
					Log.i(TAG, "load library successful " + i);
				}
				break;
			} catch (UnsatisfiedLinkError e) {
				load = false;
				if (CpaConfig.Logable) {
					Log.e(TAG, "load library UnsatisfiedLinkError " + i);
					e.printStackTrace();
				}
			}
		}
	}

	public static native String getSignFromJni(Context context, String functionId, String body, String uuid, String client, String clientVersion);

	public static native byte[] encrypt(Context context, byte[] dst, int flag, boolean all, int srcLength, int key);

	public static native byte[] encryptHead(Context context, byte[] jBytes, int srcLength, boolean all);
}
