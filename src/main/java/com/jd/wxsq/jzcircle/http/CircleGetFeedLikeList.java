/*
 * Queries who liked a feed. Two response shapes exist: Resp gives a total count with User entries,
 * while RespLike gives Like entries without a total, so the caller picks the class for the reply
 * it expects.
 */
package com.jd.wxsq.jzcircle.http;

import com.jd.wxsq.jzcircle.bean.Like;
import com.jd.wxsq.jzcircle.bean.User;

import java.util.ArrayList;

public final class CircleGetFeedLikeList {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleGetFeedLikeList";
    
    public static class RespLike {
    	//0表示成功，非0参考CLompException.h
    	public int result = 0;
    	//赞人员信息队列
    	public ArrayList<Like> vecLikeInfo =
    			new ArrayList<Like>();
    }
    
    public static class Req {
    	//观察者用户ID
    	public long ddwWatcherId = 0L;
    	//说说id
    	public long ddwFeedId = 0L;
    	//排序值
    	public String ddwScore = "";
    	//赞人员个数
    	public int dwCounts = 0;
    	//服务器流量标记
    	public int dwScrollFlag = 0;
    }
    
    public static class Resp {
    	//返回码，0表示成功，非0参考CLompException.h
    	public int result = 0;
    	//赞的总数
    	public int totalCounts = 0;
    	//赞人员信息队列
    	public ArrayList<User> vecLikeInfo =
    			new ArrayList<User>();
    }

}
