/*
 * Wraps a HashMap of named objects: add replaces any earlier value under that key, and get returns
 * null for absent keys.
 */
package com.jd.wxsq.commonbusiness;

import java.util.HashMap;
import java.util.Map;

public class MapContext {

    private Map<String, Object> mMap = new HashMap<String,Object>();

    public MapContext() {
    }

    public Object get(String key) {
        return mMap.get(key);
    }

    public void add(String key, Object object) {
        mMap.put(key, object);
    }
}
