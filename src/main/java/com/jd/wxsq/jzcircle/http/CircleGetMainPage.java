/*
 * Loads the main page feed stream a page at a time: the request passes a timestamp, a cursor and a
 * count, and the response returns feeds with ddwNextScore and dwHasMore. Topic is a small holder
 * for a topic's name, text, id and cover image.
 */
package com.jd.wxsq.jzcircle.http;

import com.jd.wxsq.jzcircle.bean.Feed;

import java.util.ArrayList;

public final class CircleGetMainPage {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleGetMainPage";
 
    public static class Req {
    	//请求的时间戳，方便服务器端缓存
    	public long t = 0L;
    	//用户id
    	public long ddwUserId = 0L;
    	//操作类型:0常规
    	public int dwOption = 0;
    	//排序值，首次调用此值为0，再次调用时此值为前一次返回的ddwNextScore
    	public long ddwScore = 0L;
    	//亮秀条数，注意最大值有限制，超过按照最大值处理即可。一页显示的是dwCounts条说说，而不是是feed条数
    	public int dwCounts = 0;
    	//触发源：android ios h5
    	public String dwSource = "";
    }
    
    public static class Resp {
    	//返回码，0表示成功，非0参考CLompException.h中定义
    	public int result = 0;
    	//下一页的分页游标值(最后一条说说的时间)
    	public long ddwNextScore = 0L;
    	//0表示无更多，1表示有更多
    	public int dwHasMore = 0;
    	//亮秀
    	public ArrayList<Feed> vecFeedInfo =
    			new ArrayList<Feed>();
    }

    public static class Topic {
    	//话题内容
    	public String sTopicExplain = "";
    	//话题名称
    	public String sTopicName = "";
    	//话题id
    	public long dwTopicId = 0L;
    	//小封面图
    	public String sTopicMiniPic = "";
    }

}
