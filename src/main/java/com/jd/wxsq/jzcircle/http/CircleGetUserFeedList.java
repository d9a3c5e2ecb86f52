/*
 * Pages through one user's feeds as seen by a watcher. Resp and OfficialResp carry the same cursor
 * and more flag but differ in item type, Feed versus OfficialFeed, so the caller chooses the class
 * for the item kind it expects.
 */
package com.jd.wxsq.jzcircle.http;

import com.jd.wxsq.jzcircle.bean.Feed;
import com.jd.wxsq.jzcircle.bean.OfficialFeed;

import java.util.ArrayList;

public final class CircleGetUserFeedList {
    
    public static final String url = "http://wq.jd.com/appcircle/CircleGetUserFeedList";
    
    public static class Req {
    	//观察者用户ID
    	public long ddwWatcherId = 0L;
    	//用户id
    	public long ddwUserId = 0L;
    	//操作类型：0达人说说1上拉2单条3官方6点击头像
    	public int dwOption = 0;
    	//排序值，首次调用此值为0，再次调用时此值为前一次返回的ddwNextScore
    	public long ddwScore = 0L;
    	//亮秀条数，注意最大值有限制，超过按照最大值处理即可。一页显示的是dwCounts条说说，而不是是feed条数
    	public int dwCounts = 0;
    	//触发源：android ios h5
    	public String dwSource = "";
    }
    
    public static class Resp {
    	//返回码，0表示成功，非0参考CLompException.h 中定义
    	public int result = 0;
    	//说说信息
    	public ArrayList<Feed> vecFeedInfo =
    			new ArrayList<Feed>();
    	//下一页的分页游标值
    	public long ddwNextScore = 0L;
    	//0表示无更多，1表示有更多
    	public int dwHasMore = 0;
    }
    
    /**
     * Paging fields mirror Resp, so the same cursor loop works with either response.
     */
    public static class OfficialResp {
    	//返回码，0表示成功，非0参考CLompException.h 中定义
    	public int result = 0;
    	//说说信息
    	public ArrayList<OfficialFeed> vecFeedInfo =
    			new ArrayList<OfficialFeed>();
    	//下一页的分页游标值
    	public long ddwNextScore = 0L;
    	//0表示无更多，1表示有更多
    	public int dwHasMore = 0;
    }

}
