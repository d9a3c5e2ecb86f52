/*
 * Holds a user-agent marker string and the bundled error-page asset URL.
 */
package com.jd.wxsq.jzwebview;

public class JzwebviewConstants {
	public static final String UsetAgentPrefix = " JZYC/";
	
	public static final String URL_ERROR_PAGE = "file:///android_asset/html/err.html";
}
