/*
 * Request and response for removing a like, naming the acting user, the feed and the like's
 * sponsor with a string option code; only a result code comes back.
 */
package com.jd.wxsq.jzcircle.http;

public final class CircleLikeDel {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleLikeDel";
    
    public static class Req {
    	//主动方用户id
    	public long ddwUserId = 0L;
    	//说说id
    	public long ddwFeedId = 0L;
    	//赞的发布者id
    	public long ddwLikeSponsorId = 0L;
    	//删除赞操作类型
    	public String dwOption = "";
    }
    
    public static class Resp {
    	//返回码，0表示成功，非0参考CLompException.h
    	public int result = 0;
    }

}
