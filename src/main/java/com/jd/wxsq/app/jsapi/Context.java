package com.jd.wxsq.app.jsapi;

/**
 * 
 * when execute JavaScript Command. transfer interaction behavior.
 * 
 */
public interface Context {
	
	/**
	 * add value
	 */
	public void add(String key, Object value);
	
	/**
	 * get value
	 */
	public Object get(String key);
}
