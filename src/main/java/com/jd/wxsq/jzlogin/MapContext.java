/*
 * Wraps a HashMap keyed by name, so add overwrites an existing key and get returns null for an
 * absent one.
 */
package com.jd.wxsq.jzlogin;

import java.util.HashMap;
import java.util.Map;

public class MapContext {
	private Map<String, Object>		mMap = new HashMap<String, Object>();
	
	public Object get(String name) {
		return mMap.get(name);
	}

	public void add(String name, Object value) {
		mMap.put(name, value);
	}
}
