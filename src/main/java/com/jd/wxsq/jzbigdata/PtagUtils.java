/*
 * Counts clicks per module key in a static map and remembers the last key added. PtagBroadCast
 * reads the map, clears it and reports the counts.
 */
package com.jd.wxsq.jzbigdata;

import java.util.HashMap;

/**
 * 用于记录所有模块被点击次数
 */
public class PtagUtils {
    private static HashMap<String,Integer> ptag = new HashMap<String,Integer>();
    private static String latestPtag = "";
    public static void addPtag(String key,int count){
        if(ptag == null){
            ptag = new HashMap<String, Integer>();
        }
        if(!ptag.containsKey(key)){
            ptag.put(key,count);
        }else{
            // Adds to the existing count, e.g. a key at 2 plus count 3 becomes 5.
            ptag.put(key, ptag.get(key)+count);
        }
        setLatestPtag(key);
    }

    public static void addPtag(String key){
        addPtag(key,1);
    }

    public static void clearPtags(){
        ptag.clear();
    }

    /**
     * Returns the live map rather than a copy, so clearPtags also empties what callers hold.
     */
    public static HashMap<String, Integer> getPtag() {
        return ptag;
    }

    public static String getLatestPtag() {
        return latestPtag == null ? "" : latestPtag;
    }

    private static void setLatestPtag(String latestPtag) {
        PtagUtils.latestPtag = latestPtag;
    }
}
