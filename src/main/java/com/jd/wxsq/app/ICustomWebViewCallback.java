package com.jd.wxsq.app;

/**
 * web 页面设置title等
 */
public interface ICustomWebViewCallback {

	/**
	 * 设置标题栏
	 *
	 * @param pageTitle  webview页面的title
	 * @param attachment 附加参数，作为扩展用途的参数
	 */
	public void setTitleStyle(String pageTitle, String attachment);
}
