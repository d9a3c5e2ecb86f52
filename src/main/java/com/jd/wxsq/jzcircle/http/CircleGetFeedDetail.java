/*
 * Request for one feed's detail by watcher, user and feed id; its Resp declares no fields of its
 * own.
 */
package com.jd.wxsq.jzcircle.http;

public final class CircleGetFeedDetail {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleGetFeedDetail";
    
    public static class Req {
    	//观察者用户ID
    	public long ddwWatcherId = 0L;
    	//用户id
    	public long ddwUserId = 0L;
    	//好友说说id
    	public long ddwFeedId = 0L;
    	//操作类型：0下拉1下拉2单条
    	public int dwOption = 0;
    	//触发源
    	public String dwSource = "";
    }
    
    public static class Resp {
    }

}
