/*
 * Holds one cache entry as a key, its string content and an expiry value; the class only stores
 * these, and neither checks nor applies the expiry itself.
 */
package com.jd.wxsq.app.bean;

public class LocalCache {
	public LocalCache() {
		super();
	}

	public LocalCache(String key, String content, int expires) {
		super();
		mKey = key;
		mContent = content;
		mExpires = expires;
	}

	private String mKey;
	private String mContent;
	private int mExpires;

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		mKey = key;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public int getExpires() {
		return mExpires;
	}

	public void setExpires(int expires) {
		mExpires = expires;
	}

}
