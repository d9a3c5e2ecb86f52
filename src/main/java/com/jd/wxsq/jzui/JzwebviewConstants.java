/*
 * String constants for the web view, including its local error page.
 */
package com.jd.wxsq.jzui;

public class JzwebviewConstants {

	public static final String UsetAgentPrefix = " JZYC/";

	/**
	 * JzWebView loads this page in place of URLs that are not on the whitelist.
	 */
	public static final String URL_ERROR_PAGE  = "file:///android_asset/html/err.html";
}
