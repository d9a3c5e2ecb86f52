/*
 * One request and response pair serves two endpoints, follow and unfollow, so the caller picks the
 * URL while the body fields stay the same.
 */
package com.jd.wxsq.jzcircle.http;

public final class CircleFollowDaren {
    
    public static final String URL_FOLLOW = "http://wq.jd.com/appcircle/CircleFollowDaren";
    
    public static final String URL_UNFOLLOW = "http://wq.jd.com/appcircle/CircleUnFollowDaren";
    
    public static class Req {
    	//用户id
    	public long ddwUserId = 0L;
    	//达人id
    	public long ddwFollowId = 0L;
    	//关注类型
    	public int dwType = 0;
    }
    
    public static class Resp {
    	//返回码，0表示成功，非0参考CLompException.h
    	public int result = 0;
    }

}
