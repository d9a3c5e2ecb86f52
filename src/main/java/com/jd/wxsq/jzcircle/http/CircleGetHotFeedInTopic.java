/*
 * Fetches hot feeds in a topic by index range rather than cursor: the request gives dwStartIndex
 * and dwEndIndex, and the response returns feeds plus a more flag.
 */
package com.jd.wxsq.jzcircle.http;

import com.jd.wxsq.jzcircle.bean.Feed;

import java.util.ArrayList;

public final class CircleGetHotFeedInTopic {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleGetHotFeedInTopic";
    
    public static class Req {
    	//话题id
    	public long dwTopicId = 0L;
    	//用户id
    	public long ddwUserId = 0L;
    	//操作类型0新增
    	public int dwOption = 0;
    	//查询起始索引
    	public int dwStartIndex = 0;
    	//获取数量
    	public int dwEndIndex = 0;
    }
    
    public static class Resp {
    	//返回码，0表示成功，非0参考CLompException.h
    	public int result = 0;
    	//热门说说信息
    	public ArrayList<Feed> vecFeedInfo =
    			new ArrayList<Feed>();
    	//0表示无更多，1表示有更多
    	public int dwHasMore = 0;
    }

}
