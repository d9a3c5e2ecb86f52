/*
 * Holds web view string constants: a user-agent prefix and a local error-page URL.
 */
package com.jd.wxsq.frameworks.ui;

public class JzwebviewConstants {
	// UserAgent字符串标识前缀
	public static final String UsetAgentPrefix = " JZYC/";
	
	
	public static final String URL_ERROR_PAGE = "file:///android_asset/html/err.html";
	
}
