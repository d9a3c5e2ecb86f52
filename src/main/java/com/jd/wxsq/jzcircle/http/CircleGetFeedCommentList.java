/*
 * Pages through a feed's comments: the request sends a cursor and count, and the response returns
 * Comment items from the dal bean package with the next cursor and a more flag.
 */
package com.jd.wxsq.jzcircle.http;

import com.jd.wxsq.jzdal.bean.Comment;

import java.util.ArrayList;

public final class CircleGetFeedCommentList {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleGetFeedCommentList";
    
    public static class Req {
    	//说说id
    	public long ddwFeedId = 0L;
    	//观察者id
    	public long ddwWatcherId = 0L;
    	//排序值
    	public long ddwScore = 0L;
    	//评论条数
    	public int dwCounts = 0;
    }
    
    public static class Resp {
    	//返回码，0表示成功，非0参考CLompException.h
    	public int result = 0;
    	//下一页分页游标，本页有数据时ddwNextScore为本次取得的最后一条评论id
    	public long ddwNextScore = 0L;
    	//0表示无更多，1表示有更多
    	public int dwHasMore = 0;
        //评论队列信息
    	public ArrayList<Comment> vecCommentInfo =
    			new ArrayList<Comment>();
    }

}
