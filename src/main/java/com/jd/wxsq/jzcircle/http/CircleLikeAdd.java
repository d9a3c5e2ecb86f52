/*
 * Request and response for liking a feed: the request names the liker, the feed and its owner, and
 * the response returns only a result code.
 */
package com.jd.wxsq.jzcircle.http;

public final class CircleLikeAdd {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleLikeAdd";
    
    public static class Req {
    	//用户id
    	public long ddwUserId = 0L;
    	//说说id
    	public long ddwFeedId = 0L;
    	//说说所有者id
    	public long ddwUserId_oSponsor = 0L;
    }
    
    public static class Resp {
        //返回码，0表示成功，非0参考CLompException.h
    	public int result = 0;
    }

}
