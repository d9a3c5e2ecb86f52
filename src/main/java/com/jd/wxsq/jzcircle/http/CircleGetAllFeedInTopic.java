/*
 * Pages through all feeds in a topic: each request sends the cursor ddwScore, and the response
 * returns feeds plus ddwNextScore and dwHasMore to drive the next request.
 */
package com.jd.wxsq.jzcircle.http;

import com.jd.wxsq.jzcircle.bean.Feed;

import java.util.ArrayList;

public final class CircleGetAllFeedInTopic {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleGetAllFeedInTopic";
    
    public static class Req {
    	//用户id
    	public long ddwUserId = 0L;
    	//话题id
    	public long dwTopicId = 0L;
    	//操作类型：0下拉1下拉2详情
    	public int dwOption = 0;
    	//本页说说条数
    	public long dwCounts = 0L;
    	//服务器上流量标记
    	public long dwScrollFlag = 0L;
    	//分页游标
    	public long ddwScore = 0L;
    }
    
    public static class Resp {
    	//返回码，0表示成功，非0参考CLompException.h
    	public int result = 0;
    	//说说信息
    	public ArrayList<Feed> vecFeedInfo =
    			new ArrayList<Feed>();
    	//下一页的分页游标
    	public long ddwNextScore = 0L;
    	//0表示无更多，1表示有更多
    	public int dwHasMore = 0;
    }

}
