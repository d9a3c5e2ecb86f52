/*
 * Keeps process-wide named counters: addPtag adds to a key's total, starting it if absent, and
 * getPtag returns the live map itself.
 */
package com.jd.wxsq.app.utils;

import java.util.HashMap;

public class PtagUtils {

	private static HashMap<String,Integer> ptag = new HashMap<String,Integer>();
	
	public static void addPtag(String key,int count){
		if(ptag != null && ptag.containsKey(key))
		{
			int oldcount = ptag.get(key);
			oldcount += count;
			ptag.put(key, oldcount);
		}
		else
		{
			ptag.put(key, count);
		}
	}
	
	public static void addPtag(String key){
		addPtag( key,1);
	}
	
	public static void clearPtags(){
		ptag.clear();
	}
	
	public static HashMap getPtag(){
		return ptag;
	}
}
