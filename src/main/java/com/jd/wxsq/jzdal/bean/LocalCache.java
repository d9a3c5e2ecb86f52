/*
 * Plain holder for one cache record: a string key, its string content and an int expiry, all set
 * through the constructor or setters.
 */
package com.jd.wxsq.jzdal.bean;

public class LocalCache {
	private String mKey;
	private String mContent;
	/**
	 * Stored as given; nothing here sets its unit or compares it to the current time.
	 */
	private int mExpires;
	
	public LocalCache(){}
	
	public LocalCache(String key, String content, int expires) {
		mKey = key;
		mContent = content;
		mExpires = expires;
	}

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
