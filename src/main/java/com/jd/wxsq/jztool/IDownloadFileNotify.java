/*
 * Download progress callbacks: total content length and received-data offset.
 */
package com.jd.wxsq.jztool;

public interface IDownloadFileNotify {
	public void onReceiveData(int offset);
	public void onContentLength(int contentLen);
}
